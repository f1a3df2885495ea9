/*
 * Declares the Retrofit endpoints for a user's alerts. They list the event ids that alerts cover,
 * create, list and delete alerts, and save alert settings. Every method needs the session cookie
 * value and the CSRF token as headers, so a logged-in session must exist first. Each method
 * returns an unexecuted Call that the caller runs.
 */
package gal.xunta.axendacultura.model.repository.remote.rest.service

import gal.xunta.axendacultura.model.entity.remote.EntityRemoteAlertSettings
import gal.xunta.axendacultura.model.entity.remote.EntityRemoteRequestCreateAlert
import gal.xunta.axendacultura.model.entity.remote.EntityRemoteResponseAlertEventsIds
import gal.xunta.axendacultura.model.entity.remote.EntityRemoteResponseAlerts
import gal.xunta.axendacultura.model.entity.remote.EntityRemoteResponseCreateAlert
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface ServiceAlert {

    @GET("alertas_multiples.json")
    fun getAlertEventsIds(
        @Header("Cookie") sessid: String,
        @Header("X-CSRF-Token") xCsrfToken: String): Call<EntityRemoteResponseAlertEventsIds>

    @POST("alertas_multiples.json")
    fun saveAlert(
            @Header("Cookie") sessid: String,
            @Header("X-CSRF-Token") xCsrfToken: String,
            @Body alert: EntityRemoteRequestCreateAlert): Call<EntityRemoteResponseCreateAlert>

    /**
     * The userId goes into the path, so the list returned belongs to whichever user is named
     * there.
     */
    @GET("alertas_multiples/{userId}/alerts.json")
    fun getAlerts(
            @Header("Cookie") sessid: String,
            @Header("X-CSRF-Token") xCsrfToken: String,
            @Path("userId") userId: String): Call<EntityRemoteResponseAlerts>

    /**
     * The response body is typed Any, so callers can only read success or failure from it.
     */
    @DELETE("alertas_multiples/{alertId}")
    fun deleteAlert(
            @Header("Cookie") sessid: String,
            @Header("X-CSRF-Token") xCsrfToken: String,
            @Path("alertId") alertId: String
    ): Call<Any>

    /**
     * The settings object is sent as the JSON body to a config path shared by all alerts, not to a
     * single alert.
     */
    @POST("alertas_multiples/config.json")
    fun saveSettings(
            @Header("Cookie") sessid: String,
            @Header("X-CSRF-Token") xCsrfToken: String,
            @Body settings: EntityRemoteAlertSettings
    ): Call<Any>
}
