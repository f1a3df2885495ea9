/*
 * Builds a province from a remote term's tid and name; unlike municipalities, equality and hashing
 * use both id and name.
 */
package gal.xunta.axendacultura.model.entity.local

import gal.xunta.axendacultura.model.entity.remote.EntityRemoteTerm

data class EntityLocalProvince(

        val id: Int,

        val name: String): EntityLocalSuper() {

    constructor(entityRemoteTerm: EntityRemoteTerm): this(
        entityRemoteTerm.tid,
        entityRemoteTerm.name)

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is EntityLocalProvince) {
            return false
        }
        return when {
            id != other.id -> false
            name != other.name -> false
            else -> true
        }
    }

    /**
     * Hash is 31 times id plus the name's hash, so provinces that are equal always hash alike.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + name.hashCode()
        return result
    }
}
