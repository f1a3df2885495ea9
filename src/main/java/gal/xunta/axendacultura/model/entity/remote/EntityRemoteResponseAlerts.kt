/*
 * Response whose listaAlertas key decodes into a list of alerts.
 */
package gal.xunta.axendacultura.model.entity.remote

import com.google.gson.annotations.SerializedName

class EntityRemoteResponseAlerts(
    @SerializedName("listaAlertas")
    val alerts: List<EntityRemoteAlert>
) : EntityRemoteResponse()
