/*
 * Holds an event image's full-size path and an optional thumbnail path, compared by both. The same
 * full-size path with and without a thumbnail counts as two different images.
 */
package gal.xunta.axendacultura.model.entity.remote

import com.google.gson.annotations.SerializedName

data class EntityRemoteEventImage(
    @SerializedName("ruta") val url: String,
    @SerializedName("ruta_thumb") val urlThumbnail: String?
) : EntityRemoteSuper() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EntityRemoteEventImage) return false
        if (url != other.url) return false
        if (urlThumbnail != other.urlThumbnail) return false
        return true
    }

    override fun hashCode(): Int {
        var result = url.hashCode()
        // A missing thumbnail contributes 0. An image with url "a" and no thumbnail therefore
        // hashes to 31 times "a".hashCode().
        result = 31 * result + (urlThumbnail?.hashCode() ?: 0)
        return result
    }
}
