/*
 * Holds a point's coordinates. Gson reads the longitude from "lonxitude" and the latitude from
 * "latitude".
 */
package gal.xunta.axendacultura.model.entity.remote

import com.google.gson.annotations.SerializedName

data class EntityRemoteLocation(
    @SerializedName("lonxitude")
    val longitude: Double,
    @SerializedName("latitude")
    val latitude: Double
) : EntityRemoteSuper()
