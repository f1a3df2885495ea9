/*
 * Pairs an attached document's file name with its path from the ruta key. Two documents are equal
 * only when both the name and the path match.
 */
package gal.xunta.axendacultura.model.entity.remote

import com.google.gson.annotations.SerializedName

data class EntityRemoteEventAttachedDocument(
    @SerializedName("nomeArquivo") val fileName: String,
    @SerializedName("ruta") val url: String
) : EntityRemoteSuper() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EntityRemoteEventAttachedDocument) return false
        if (fileName != other.fileName) return false
        if (url != other.url) return false
        return true
    }

    override fun hashCode(): Int {
        // Multiplying the first hash by 31 before adding the second makes the order matter, so
        // swapping name and path gives a different hash. Int overflow wraps silently.
        return fileName.hashCode() * 31 + url.hashCode()
    }
}
