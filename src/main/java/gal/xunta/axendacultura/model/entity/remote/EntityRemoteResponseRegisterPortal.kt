/*
 * Registration result giving the new user's uid and uri as strings.
 */
package gal.xunta.axendacultura.model.entity.remote

import com.google.gson.annotations.SerializedName

class EntityRemoteResponseRegisterPortal(
    @SerializedName("uid")
    val userId: String,
    @SerializedName("uri")
    val uri: String
) : EntityRemoteSuper()
