/*
 * Holds a titled video link that Gson parses from the "titulo" and "url" fields.
 */
package gal.xunta.axendacultura.model.entity.remote

import com.google.gson.annotations.SerializedName

data class EntityRemoteEventVideo(
    @SerializedName("titulo")
    val title: String,
    @SerializedName("url")
    val url: String
) : EntityRemoteSuper()
