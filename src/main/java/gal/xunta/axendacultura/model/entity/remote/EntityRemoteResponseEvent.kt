/*
 * Response wrapping a single event, read from the evento key.
 */
package gal.xunta.axendacultura.model.entity.remote

import com.google.gson.annotations.SerializedName

class EntityRemoteResponseEvent(
    @SerializedName("evento")
    val event: EntityRemoteEvent
) : EntityRemoteResponse()
