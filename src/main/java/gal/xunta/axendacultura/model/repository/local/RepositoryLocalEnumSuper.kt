/*
 * In-memory registry keyed by each entity's id. The vararg entities fill a HashMap at
 * construction, and save or saveAll add entries later. Reads come from getAll or from getById with
 * a caller default.
 */
package gal.xunta.axendacultura.model.repository.local

import gal.xunta.axendacultura.model.entity.local.EntityLocalEnumSuper

abstract class RepositoryLocalEnumSuper<K, T : EntityLocalEnumSuper<K>>(
    vararg entities: T
) : RepositoryLocalSuper() {
    private val map: HashMap<K, T> = hashMapOf()

    init {
        // If two entities share an id, the one listed later replaces the earlier one; save behaves
        // the same way.
        entities.forEach { map[it.id] = it }
    }

    fun getAll(): List<T> = map.values.toList()

    fun getById(
        id: K,
        default: T
    ): T = map[id] ?: default

    fun save(entity: T) {
        map[entity.id] = entity
    }

    fun saveAll(entities: Collection<T>) {
        entities.forEach { save(it) }
    }
}
