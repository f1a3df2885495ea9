/*
 * Registers and unregisters this device's Firebase Cloud Messaging token with the remote push
 * service for the stored session. Requests carry the same "name=id" session cookie and CSRF token
 * read from preferences. The token-fetching methods block on Tasks.await, which throws
 * IllegalStateException on the main thread, so they must run on a background thread.
 * registerDevice() only fetches the token and hands it to registerDevice(String), which decides
 * whether to send anything.
 */
package gal.xunta.axendacultura.model.repository.remote

import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import gal.xunta.axendacultura.model.entity.local.login.EntityLocalLoginTypeNone
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceLoginSessionId
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceLoginSessionName
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceLoginToken
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceLoginType
import gal.xunta.axendacultura.model.entity.remote.EntityRemoteRequestRegisterDevice
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalPreference
import gal.xunta.axendacultura.model.repository.remote.rest.RepositoryRemoteRestSuper
import gal.xunta.axendacultura.model.repository.remote.rest.run
import gal.xunta.axendacultura.model.repository.remote.rest.service.ServicePushNotifications

object RepositoryRemotePushNotifications :
    RepositoryRemoteRestSuper<ServicePushNotifications>(ServicePushNotifications::class) {

    @Throws(Exception::class)
    fun unregisterDevice() {
        // Tasks.await rethrows a failed token task wrapped in ExecutionException. A null or empty
        // token makes the method return quietly without a request. Unlike registerDevice, there is
        // no check on login type here.
        Tasks.await(FirebaseMessaging.getInstance().getToken())?.takeIf { it.isNotEmpty() }
            ?.let {
                // The token itself tells the service which device registration to remove.
                service.unregisterDevice(
                    sessid = "${RepositoryLocalPreference[PreferenceLoginSessionName]}=${RepositoryLocalPreference[PreferenceLoginSessionId]}",
                    xCsrfToken = RepositoryLocalPreference[PreferenceLoginToken],
                    gcmToken = it,
                ).run()
            }
    }

    @Throws(Exception::class)
    fun registerDevice(pushToken: String) {
        // Nothing is sent, and no error is raised, when the stored login type is
        // EntityLocalLoginTypeNone or the token is empty.
        if (RepositoryLocalPreference[PreferenceLoginType] != EntityLocalLoginTypeNone && pushToken.isNotEmpty()) {
            service.registerDevice(
                sessid = "${RepositoryLocalPreference[PreferenceLoginSessionName]}=${RepositoryLocalPreference[PreferenceLoginSessionId]}",
                xCsrfToken = RepositoryLocalPreference[PreferenceLoginToken],
                requestRegisterDevice = EntityRemoteRequestRegisterDevice(pushToken),
            ).run()
        }
    }

    @Throws(Exception::class)
    fun registerDevice() {
        // token is the property form of getToken(); a null result becomes "", which the overload
        // above then skips.
        Tasks.await(FirebaseMessaging.getInstance().token).let {
            registerDevice(it ?: "")
        }
    }
}
