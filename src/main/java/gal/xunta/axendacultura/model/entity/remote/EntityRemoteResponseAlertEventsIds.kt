/*
 * Response listing alert ids: listaAlertas decodes as a map from string keys to Event objects
 * holding only eventId.
 */
package gal.xunta.axendacultura.model.entity.remote

import com.google.gson.annotations.SerializedName

class EntityRemoteResponseAlertEventsIds(
    @SerializedName("listaAlertas")
    val events: Map<String, Event>
) : EntityRemoteResponse() {

    class Event(
        @SerializedName("eventId")
        val id: String
    )
}
