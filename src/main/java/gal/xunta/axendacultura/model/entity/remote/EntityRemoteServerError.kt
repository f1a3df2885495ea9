/*
 * Describes one server error by code and message, read from codigo and mesaxe.
 */
package gal.xunta.axendacultura.model.entity.remote

import com.google.gson.annotations.SerializedName

data class EntityRemoteServerError(
    @SerializedName("codigo")
    val code: Int,
    @SerializedName("mesaxe")
    val message: String
) : EntityRemoteSuper() {

    // Errors are identified by their code only
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EntityRemoteServerError) return false

        // Because message is ignored, two errors with code 54 and different texts count as equal,
        // so a set keeps only one of them.
        return code == other.code
    }

    override fun hashCode(): Int {
        return code
    }
}
