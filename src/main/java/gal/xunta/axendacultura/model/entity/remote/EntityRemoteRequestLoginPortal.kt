package gal.xunta.axendacultura.model.entity.remote

import com.google.gson.annotations.SerializedName

/**
 * The user value is sent under the JSON key "username".
 */
class EntityRemoteRequestLoginPortal(
    @SerializedName("username")
    val user: String,
    val password: String
) : EntityRemoteSuper()
