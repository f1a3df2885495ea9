/*
 * Logs out of the portal. It unregisters push notifications, calls the portal logout, and then
 * clears local session data through TaskLogoutSuper.
 */
package gal.xunta.axendacultura.model.task

import gal.xunta.axendacultura.model.repository.remote.RepositoryRemoteUser
import gal.xunta.axendacultura.model.repository.remote.rest.ExceptionHttp
import java.net.HttpURLConnection.HTTP_NOT_ACCEPTABLE

class TaskLogout : TaskLogoutSuper() {
    public override fun execute() {
        beforeLogout()
        try {
            RepositoryRemoteUser.logoutPortal()
        } catch (e: Exception) {
            when (e) {
                is ExceptionHttp -> {
                    // An HTTP 406 reply from logout is tolerated and local cleanup still runs; any
                    // other failure propagates and skips afterLogout(), leaving the session
                    // stored.
                    if (e.httpCode != HTTP_NOT_ACCEPTABLE) {
                        throw e
                    }
                }
                else -> throw e
            }
        }

        afterLogout()
    }
}
