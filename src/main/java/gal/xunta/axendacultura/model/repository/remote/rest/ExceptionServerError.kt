/*
 * Holds the parsed server error body alongside the HTTP code and message, so callers can inspect
 * both.
 */
package gal.xunta.axendacultura.model.repository.remote.rest

import gal.xunta.axendacultura.model.entity.remote.EntityRemoteServerErrors

/**
 * Excepción en caso de error en el servidor.
 */
class ExceptionServerError(
    httpCode: Int, httpMessage: String?, val serverErrors: EntityRemoteServerErrors
) : ExceptionHttp(httpCode, httpMessage) {

    override fun toString(): String {
        return "ExceptionServerError(httpCode=$httpCode, httpMessage=$httpMessage, serverErrors=$serverErrors)"
    }

    override fun isUserNotLoggedIn(): Boolean {
        // Reports logged out when the code is 406 or the parsed server errors say so.
        return super.isUserNotLoggedIn() || serverErrors.isUserNotLoggedIn()
    }

}
