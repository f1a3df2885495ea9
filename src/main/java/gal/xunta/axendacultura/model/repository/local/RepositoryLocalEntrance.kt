/*
 * Fixed in-memory set of the two entrance entities. An Int id matches when it equals either the
 * Spanish or the Galician code.
 */
package gal.xunta.axendacultura.model.repository.local

import gal.xunta.axendacultura.model.entity.local.entrance.EntityLocalEntrance
import gal.xunta.axendacultura.model.entity.local.entrance.EntityLocalEntranceFree
import gal.xunta.axendacultura.model.entity.local.entrance.EntityLocalEntrancePreviousRegistration

object RepositoryLocalEntrance : RepositoryLocalEnumSuper<EntityLocalEntrance.Id, EntityLocalEntrance>(
    EntityLocalEntrancePreviousRegistration,
    EntityLocalEntranceFree
) {

    fun getById(id: Int, default: EntityLocalEntrance): EntityLocalEntrance =
        getByIdOrNull(id) ?: default

    /**
     * Returns null when no entity has the id under either code, and getById then substitutes the
     * caller's default.
     */
    fun getByIdOrNull(id: Int): EntityLocalEntrance? =
        getAll().firstOrNull { id == it.id.idSpanish || id == it.id.idGalician }
}
