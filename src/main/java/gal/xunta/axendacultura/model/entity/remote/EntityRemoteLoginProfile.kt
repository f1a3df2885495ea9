/*
 * Models a user's alert settings as Gson maps them from Drupal-style "field_alertas*" entries,
 * with the user id taken from "uid". Each setting is a mutable property, and its setter replaces
 * it with a newly built field wrapper instead of changing the existing one.
 */
package gal.xunta.axendacultura.model.entity.remote

import com.google.gson.annotations.SerializedName

import gal.xunta.axendacultura.model.entity.remote.drupal.EntityRemoteDrupalField
import gal.xunta.axendacultura.model.entity.remote.drupal.EntityRemoteDrupalFieldBoolean

class EntityRemoteLoginProfile(
    @SerializedName("uid")
    val userId: String,
    @SerializedName("field_alertas")
    var receiveAlerts: EntityRemoteDrupalFieldBoolean,
    @SerializedName("field_alertas_email")
    var receiveAlertsEmail: EntityRemoteDrupalFieldBoolean,
    @SerializedName("field_alertas_mobile")
    var receiveAlertsMobile: EntityRemoteDrupalFieldBoolean,
    @SerializedName("field_alertas_interval")
    var alertsInterval: EntityRemoteDrupalField<String>
) : EntityRemoteSuper() {

    /**
     * Supplies a default instance with an empty user id, default-constructed flag wrappers and an
     * alert interval of "15".
     */
    @Suppress("unused")
    constructor() : this(
        "",
        EntityRemoteDrupalFieldBoolean(),
        EntityRemoteDrupalFieldBoolean(),
        EntityRemoteDrupalFieldBoolean(),
        EntityRemoteDrupalField("15")
    )

    /**
     * Wraps the plain Boolean in a new field object, so callers never build the Drupal field type
     * themselves.
     */
    fun setReceiveAlerts(receive: Boolean) {
        receiveAlerts = EntityRemoteDrupalFieldBoolean(receive)
    }

    fun setReceiveAlertsEmail(receive: Boolean) {
        receiveAlertsEmail = EntityRemoteDrupalFieldBoolean(receive)
    }

    fun setReceiveAlertsMobile(receive: Boolean) {
        receiveAlertsMobile = EntityRemoteDrupalFieldBoolean(receive)
    }

    /**
     * Stores the interval string as given in a fresh field wrapper.
     */
    fun setAlertsInterval(interval: String) {
        alertsInterval = EntityRemoteDrupalField(interval)
    }

}
