/*
 * Wraps the user-account REST calls: anonymous token, portal login, logout, registration and
 * password reset, profile fetch, hybridauth lookup, login and registration, and account
 * cancellation. Each method builds a request entity, passes it to the inherited Retrofit service
 * and executes it synchronously through run(). run() returns the response body or throws
 * ExceptionHttp or ExceptionServerError. Logout, getProfile and cancelPortal send a cookie, a
 * token and a user id, all read from local preferences at call time. Portal login and registration
 * take the anonymous token as a parameter, so the caller must fetch it first.
 */
package gal.xunta.axendacultura.model.repository.remote

import gal.xunta.axendacultura.model.entity.local.preference.PreferenceLoginProfile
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
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalPreference
import gal.xunta.axendacultura.model.repository.remote.rest.RepositoryRemoteRestSuper
import gal.xunta.axendacultura.model.repository.remote.rest.run
import gal.xunta.axendacultura.model.repository.remote.rest.service.ServiceUser

/**
 * The single instance creates its ServiceUser proxy once, when the superclass initializes, and
 * shares it across every call.
 */
object RepositoryRemoteUser : RepositoryRemoteRestSuper<ServiceUser>(ServiceUser::class) {

    //Users

    fun getAnonymousTokenPortal(): EntityRemoteResponseAnonymousTokenPortal {
        // Sends no session data; the token in the response is what loginPortal and registerPortal
        // expect as anonymousToken.
        return service.getAnonymousTokenPortal().run()
    }

    fun loginPortal(
        anonymousToken: String, user: String, password: String,
    ): EntityRemoteResponseLogin {
        // The credentials travel in the request body, while the anonymous token is passed to the
        // service as a separate argument.
        return service.loginPortal(anonymousToken, EntityRemoteRequestLoginPortal(user, password))
            .run()
    }

    fun logoutPortal(): Any {
        // The cookie has the form sessionName=sessionId, so an empty preference yields just "=".
        return service.logoutPortal(getLoginCookie(), getLoginToken()).run()
    }

    @Throws(Exception::class)
    fun registerPortal(
        anonymousToken: String, user: String, email: String,
    ): EntityRemoteResponseRegisterPortal {
        return service.registerPortal(
            anonymousToken, EntityRemoteRequestRegisterPortal(user, email)
        ).run()
    }

    @Throws(Exception::class)
    fun requestNewPasswordPortal(user: String): Any {
        // Makes two requests in order; if fetching the token fails, run throws and the reset
        // request is never sent.
        val token = getAnonymousTokenPortal().token
        return service.requestNewPasswordPortal(token, EntityRemoteRequestNewPasswordPortal(user))
            .run()
    }

    @Throws(Exception::class)
    fun getProfile(): EntityRemoteLoginProfile {
        // The user id comes from the stored login profile, so it reflects whatever profile was
        // saved most recently.
        return service.getProfile(
            getLoginCookie(), getLoginToken(), RepositoryLocalPreference.get(PreferenceLoginProfile).userId
        ).run()
    }

    fun profileExistsHybridauth(
        provider: String, identifier: String,
    ): EntityRemoteResponseProfileExistsHybridauth {
        // This call uses neither a session nor an anonymous token.
        return service.profileExistsHybridauth(
            EntityRemoteRequestProfileExistsHybridauth(
                provider, identifier
            )
        ).run()
    }

    fun loginHybridauth(
        provider: String, identifier: String,
    ): EntityRemoteResponseLogin {
        return service.loginHybridauth(
            EntityRemoteRequestLoginHybridauth(
                EntityRemoteRequestLoginHybridauth.Profile(provider, identifier)
            )
        ).run()
    }

    fun registerHybridauth(
        provider: String, identifier: String, displayName: String, email: String,
    ): Any {
        // displayName and email are each passed twice, filling two fields of the Profile apiece.
        return service.registerHybridauth(
            EntityRemoteRequestRegisterHybridauth(
                EntityRemoteRequestRegisterHybridauth.Profile(
                    provider, identifier, displayName, displayName, email, email
                )
            )
        ).run()
    }

    //Cancels

    @Throws(Exception::class)
    fun cancelPortal(): List<Boolean> {
        // Uses the same cookie, token and stored user id as getProfile.
        return service.cancelPortal(
            getLoginCookie(), getLoginToken(), RepositoryLocalPreference.get(PreferenceLoginProfile).userId
        ).run()
    }

}
