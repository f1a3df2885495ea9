/*
 * Declares the Retrofit endpoints that register and unregister this device for push notifications
 * under the current session. Both need the session cookie value and CSRF token headers, and their
 * responses are read only as success or failure.
 */
package gal.xunta.axendacultura.model.repository.remote.rest.service

import gal.xunta.axendacultura.model.entity.remote.EntityRemoteRequestRegisterDevice
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface ServicePushNotifications {

    @POST("push_notifications.json")
    fun registerDevice(
                @Header("Cookie") sessid: String,
                @Header("X-CSRF-Token") xCsrfToken: String,
                @Body requestRegisterDevice: EntityRemoteRequestRegisterDevice): Call<Any>

    /**
     * The device's push token goes into the path to name the registration to remove.
     */
    @DELETE("push_notifications/{gcmToken}.json")
    fun unregisterDevice(
            @Header("Cookie") sessid: String,
            @Header("X-CSRF-Token") xCsrfToken: String,
            @Path("gcmToken") gcmToken: String): Call<Any>
}
