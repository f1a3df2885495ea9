package gal.xunta.axendacultura.model.repository.remote.rest

import com.google.gson.Gson
import gal.xunta.axendacultura.common.extension.logError
import gal.xunta.axendacultura.model.entity.remote.EntityRemoteServerErrors
import gal.xunta.axendacultura.model.task.TaskLogout
import retrofit2.Call

/**
 * Método de extensión para ejecutar una llamada de forma sincrona.
 * Si termina satisfactoriamente retorna el cuerpo de la respuesta.
 * Si el usuario no esta logeado cierra la sesión.
 * Si no lanza una excepción.
 */
@Throws(Exception::class)
fun <T> Call<T>?.run(): T {
    try {
        // A null call or a null response throws here and is logged and rethrown by the outer
        // catch.
        with(this?.execute()!!) {
            if (isSuccessful) {
                // A successful response with an empty body also throws.
                return body()!!
            }
            val jsonString = errorBody()?.string()
            // An error body that cannot be parsed is logged and then handled as a plain HTTP
            // error. Only a parsed body can trigger a logout, so a bare 406 just throws.
            val serverErrors = try {
                Gson().fromJson(jsonString, EntityRemoteServerErrors::class.java)
            } catch (exception: Exception) {
                jsonString.logError(jsonString ?: "")
                jsonString.logError(exception)
                null
            }
            if (serverErrors == null) {
                throw ExceptionHttp(code(), message())
            } else {
                if (serverErrors.isUserNotLoggedIn()) {
                    try {
                        // A failed logout is only logged, so the server error still reaches the
                        // caller.
                        TaskLogout().execute()
                    } catch (exception: Exception) {
                        this@run.logError(exception)
                    }
                }
                throw ExceptionServerError(code(), message(), serverErrors)
            }
        }
    } catch (exception: Exception) {
        // Every failure, including those thrown above, is logged here and rethrown unchanged.
        logError(exception)
        throw exception
    }
}
