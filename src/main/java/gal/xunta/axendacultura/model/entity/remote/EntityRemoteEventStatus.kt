/*
 * Carries an event status as the key that Gson reads from "chave".
 */
package gal.xunta.axendacultura.model.entity.remote

import com.google.gson.annotations.SerializedName

data class EntityRemoteEventStatus(
    @SerializedName("chave")
    val id: String
) : EntityRemoteSuper()
