/*
 * Answer to whether a profile already exists, read from the boolean profile_exists key.
 */
package gal.xunta.axendacultura.model.entity.remote

import com.google.gson.annotations.SerializedName

class EntityRemoteResponseProfileExistsHybridauth(
    @SerializedName("profile_exists")
    val profileExists: Boolean
) : EntityRemoteSuper()
