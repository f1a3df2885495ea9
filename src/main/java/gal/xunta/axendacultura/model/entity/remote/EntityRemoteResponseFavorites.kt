/*
 * Response giving favourite events as bare integer ids from listaFavoritos.
 */
package gal.xunta.axendacultura.model.entity.remote

import com.google.gson.annotations.SerializedName

class EntityRemoteResponseFavorites(
    @SerializedName("listaFavoritos")
    val favoriteEventsIds: List<Int>
) : EntityRemoteResponse()
