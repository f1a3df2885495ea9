/*
 * Builds a municipality from a remote term, mapping tid to id and parentTid to provinceId;
 * toString yields the name, and equality ignores it.
 */
package gal.xunta.axendacultura.model.entity.local

import gal.xunta.axendacultura.model.entity.remote.EntityRemoteTerm

data class EntityLocalMunicipality(

        val id: Int,

        val name: String,

        val provinceId: Int): EntityLocalSuper() {

    constructor(entityRemoteTerm: EntityRemoteTerm): this(
        entityRemoteTerm.tid,
        entityRemoteTerm.name,
        entityRemoteTerm.parentTid)

    override fun toString(): String {
        return name
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is EntityLocalMunicipality) {
            return false
        }
        return when {
            id != other.id -> false
            provinceId != other.provinceId -> false
            else -> true
        }
    }

    /**
     * For id 5 and provinceId 2 this gives 157; name is left out to match equals.
     */
    override fun hashCode(): Int {
        return id * 31 + provinceId
    }
}
