/*
 * Describes where an event takes place. Gson maps "nome", "espazoId", "concello" and
 * "localizacion" onto a named space, its municipality and its coordinates.
 */
package gal.xunta.axendacultura.model.entity.remote

import com.google.gson.annotations.SerializedName

data class EntityRemoteEventPlace(
    @SerializedName("nome")
    val name: String,
    @SerializedName("espazoId")
    val spaceId: String,
    @SerializedName("concello")
    val municipality: EntityRemoteMunicipality,
    @SerializedName("localizacion")
    val location: EntityRemoteLocation
) : EntityRemoteSuper()
