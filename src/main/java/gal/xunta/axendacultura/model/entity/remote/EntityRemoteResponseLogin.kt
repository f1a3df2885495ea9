/*
 * Login result holding session id, session name, token and user profile, mapped from the sessid,
 * session_name and user keys.
 */
package gal.xunta.axendacultura.model.entity.remote

import com.google.gson.annotations.SerializedName

class EntityRemoteResponseLogin(
    @SerializedName("sessid")
    val sessionId: String,
    @SerializedName("session_name")
    val sessionName: String,
    val token: String,
    @SerializedName("user")
    val profile: EntityRemoteLoginProfile
) : EntityRemoteSuper()
