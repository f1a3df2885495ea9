/*
 * Holds a related entity read from JSON, with its tid, a name from "nome" and an external value
 * from "externa". Equality and hashing depend on tid alone.
 */
package gal.xunta.axendacultura.model.entity.remote

import com.google.gson.annotations.SerializedName

open class EntityRemoteRelatedEntity(
    val tid: Int,
    @SerializedName("nome")
    val name: String,
    @SerializedName("externa")
    val external: Int
) : EntityRemoteSuper() {

    /**
     * Two instances with the same tid but different names compare equal, so a set keeps only one
     * of them.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EntityRemoteRelatedEntity) return false

        if (tid != other.tid) return false

        return true
    }

    /**
     * Returns tid itself, which matches equals comparing only tid.
     */
    override fun hashCode(): Int {
        return tid
    }
}
