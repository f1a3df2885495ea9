/*
 * Response whose listaAxenda key decodes into the list of events.
 */
package gal.xunta.axendacultura.model.entity.remote

import com.google.gson.annotations.SerializedName

class EntityRemoteResponseEvents(
    @SerializedName("listaAxenda")
    val events: List<EntityRemoteEvent>
) : EntityRemoteResponse()
