/*
 * Declares the Retrofit endpoints for user accounts. One group covers the portal's own login,
 * registration, logout, password reset and cancellation; another covers the hybridauth login,
 * registration and profile-exists check; a last call fetches a profile. Portal login, registration
 * and password reset send a CSRF token from getAnonymousTokenPortal, so that call must come before
 * them. Calls on an existing session also send the session cookie value. The hybridauth calls send
 * no headers, only their request bodies.
 */
package gal.xunta.axendacultura.model.repository.remote.rest.service

import gal.xunta.axendacultura.model.entity.remote.EntityRemoteLoginProfile
import gal.xunta.axendacultura.model.entity.remote.EntityRemoteRequestLoginHybridauth
import gal.xunta.axendacultura.model.entity.remote.EntityRemoteRequestLoginPortal
import gal.xunta.axendacultura.model.entity.remote.EntityRemoteRequestNewPasswordPortal
import gal.xunta.axendacultura.model.entity.remote.EntityRemoteRequestProfileExistsHybridauth
import gal.xunta.axendacultura.model.entity.remote.EntityRemoteRequestRegisterHybridauth
import gal.xunta.axendacultura.model.entity.remote.EntityRemoteRequestRegisterPortal
import gal.xunta.axendacultura.model.entity.remote.EntityRemoteResponseAnonymousTokenPortal
import gal.xunta.axendacultura.model.entity.remote.EntityRemoteResponseLogin
import gal.xunta.axendacultura.model.entity.remote.EntityRemoteResponseProfileExistsHybridauth
import gal.xunta.axendacultura.model.entity.remote.EntityRemoteResponseRegisterPortal
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface ServiceUser {

    /**
     * This POST has no body. Its response carries the CSRF token used by the portal calls made
     * before a session exists.
     */
    @POST("user/token.json")
    fun getAnonymousTokenPortal(): Call<EntityRemoteResponseAnonymousTokenPortal>

    @POST("user/login.json")
    fun loginPortal(@Header("X-CSRF-Token") token: String,
                    @Body requestUserLogin: EntityRemoteRequestLoginPortal): Call<EntityRemoteResponseLogin>

    /**
     * Portal and hybridauth logins both return EntityRemoteResponseLogin, so callers can treat a
     * successful result the same way whichever route was used.
     */
    @POST("hybridauth/login.json")
    fun loginHybridauth(@Body requestLoginHybridauth: EntityRemoteRequestLoginHybridauth): Call<EntityRemoteResponseLogin>

    @POST("user/logout.json")
    fun logoutPortal(@Header("Cookie") sessid: String,
                     @Header("X-CSRF-Token") token: String): Call<Any>

    /**
     * This needs only the anonymous CSRF token, since no session exists yet when an account is
     * being created.
     */
    @POST("user/register.json")
    fun registerPortal(@Header("X-CSRF-Token") token: String,
                       @Body requestRegisterPortal: EntityRemoteRequestRegisterPortal): Call<EntityRemoteResponseRegisterPortal>

    @POST("hybridauth/register.json")
    fun registerHybridauth(@Body requestRegisterHybridauth: EntityRemoteRequestRegisterHybridauth): Call<Any>

    @POST("user/request_new_password")
    fun requestNewPasswordPortal(@Header("X-CSRF-Token") token: String,
                                 @Body requestNewPasswordPortal: EntityRemoteRequestNewPasswordPortal): Call<Any>

    @POST("hybridauth/profile_exists.json")
    fun profileExistsHybridauth(@Body requestProfileExistsHybridauth: EntityRemoteRequestProfileExistsHybridauth): Call<EntityRemoteResponseProfileExistsHybridauth>

    @GET("user/{userId}.json")
    fun getProfile(@Header("Cookie") sessid: String,
                   @Header("X-CSRF-Token") token: String,
                   @Path("userId") userId: String): Call<EntityRemoteLoginProfile>

    /**
     * The response is a list of booleans. TaskCancelAccount treats the account as cancelled only
     * when the first element is true.
     */
    @POST("user/{userId}/cancel.json")
    fun cancelPortal(@Header("Cookie") sessid: String,
                     @Header("X-CSRF-Token") token: String,
                     @Path("userId") userId: String): Call<List<Boolean>>
}
