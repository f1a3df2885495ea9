package gal.xunta.axendacultura.model.entity.local

/**
 * A Super class for entities that represent our enums, compared by their id.
 */
abstract class EntityLocalEnumSuper<K>(val id: K): EntityLocalSuper() {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is EntityLocalEnumSuper<*>) {
            return false
        }
        // Ids are compared with equals(), so two null ids match, and so do any two subclasses
        // holding equal ids.
        return when (id) {
            other.id -> true
            else -> false
        }
    }

    override fun hashCode(): Int {
        // A null id hashes to 0, which keeps this consistent with equals().
        return id?.hashCode() ?: 0
    }
}
