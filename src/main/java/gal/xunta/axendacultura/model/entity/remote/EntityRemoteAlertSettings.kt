/*
 * Carries the user's alert preferences in the JSON shape enable, email, mobile and interval, and
 * can also be built from a login profile.
 */
package gal.xunta.axendacultura.model.entity.remote

import com.google.gson.annotations.SerializedName

class EntityRemoteAlertSettings(
    @SerializedName("enable") val receiveAlerts: Boolean,
    @SerializedName("email") val receiveAlertsEmail: Boolean,
    @SerializedName("mobile") val receiveAlertsMobile: Boolean,
    @SerializedName("interval") val alertsInterval: Int
) : EntityRemoteSuper() {
    /**
     * The interval falls back to 15 whenever the text from getValue("15") does not parse as an
     * Int. For example, "30" gives 30 while "abc" gives 15.
     */
    constructor(userProfile: EntityRemoteLoginProfile) : this(
        receiveAlerts = userProfile.receiveAlerts.isTrue(),
        receiveAlertsEmail = userProfile.receiveAlertsEmail.isTrue(),
        receiveAlertsMobile = userProfile.receiveAlertsMobile.isTrue(),
        alertsInterval = userProfile.alertsInterval
            .getValue("15")
            .toIntOrNull() ?: 15
    )
}
