package gal.xunta.axendacultura.model.repository.remote.rest

import java.net.HttpURLConnection.HTTP_NOT_ACCEPTABLE

/**
 * Excepción en caso de error HTTP.
 */
open class ExceptionHttp(val httpCode: Int, val httpMessage: String?) :
    Exception("Error HTTP: code=$httpCode, message=$httpMessage") {

    /**
     * Retorna si se debe a un error por usuario no logeado.
     */
    open fun isUserNotLoggedIn(): Boolean {
        // This API signals a missing or expired session with HTTP 406.
        return httpCode == HTTP_NOT_ACCEPTABLE
    }

}
