package gal.xunta.axendacultura.model.repository.remote.rest

import gal.xunta.axendacultura.model.entity.local.preference.PreferenceLoginSessionId
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceLoginSessionName
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceLoginToken
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalPreference
import kotlin.reflect.KClass

/**
 * Repositorio remoto para obtener entidades usando REST.
 */
abstract class RepositoryRemoteRestSuper<T : Any> (
    service: KClass<T>
) {

    //ATRIBUTOS

    /**
     * Servicio para realizar peticiones REST.
     */
    protected val service: T = RetrofitAxendaCultura.createService(service.java)

    //MÉTODOS

    /**
     * Obtiene la cookie del usuario logeado.
     */
    protected fun getLoginCookie(): String {
        // Builds the value in cookie form, e.g. name "SESS" and id "abc" give "SESS=abc".
        with(RepositoryLocalPreference) {
            return get(PreferenceLoginSessionName) +
                    "=" +
                    get(PreferenceLoginSessionId)
        }
    }

    /**
     * Obtiene el token del usuario logeado.
     */
    protected fun getLoginToken(): String {
        with(RepositoryLocalPreference) {
            // Preferences are read on every call, so each request uses the token stored at that
            // moment.
            return get(PreferenceLoginToken)
        }
    }

}
