/*
 * Typology record read from JSON, with name and parentTid taken from the keys nome and tid_sup.
 * Equality and hashCode use tid alone, so two records with the same tid but different names count
 * as equal.
 */
package gal.xunta.axendacultura.model.entity.remote

import com.google.gson.annotations.SerializedName

import gal.xunta.axendacultura.model.entity.local.typology.EntityLocalTypology
import gal.xunta.axendacultura.model.entity.local.typology.EntityLocalTypologyOthers
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalTypology

open class EntityRemoteTypology(
    @Suppress("CanBeParameter") val tid: Int,
    @field:SerializedName("nome")
    val name: String,
    @field:SerializedName("tid_sup")
    val parentTid: Int
) : EntityRemoteSuper() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EntityRemoteTypology) return false

        return tid == other.tid
    }

    override fun hashCode(): Int {
        return tid
    }

    /**
     * Passes tid to RepositoryLocalTypology.getById, with EntityLocalTypologyOthers as the default
     * for that lookup.
     */
    fun toLocalTypology(): EntityLocalTypology {
        return RepositoryLocalTypology.getById(
            id = tid,
            default = EntityLocalTypologyOthers
        )
    }
}
