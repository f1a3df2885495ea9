/*
 * Carries the user name, serialised as "name", for a new-password request.
 */
package gal.xunta.axendacultura.model.entity.remote

import com.google.gson.annotations.SerializedName

class EntityRemoteRequestNewPasswordPortal(
    @SerializedName("name")
    val user: String
) : EntityRemoteSuper()
