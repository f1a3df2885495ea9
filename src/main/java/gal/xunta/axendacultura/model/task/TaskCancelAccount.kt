/*
 * Cancels the logged-in portal account. It wraps the remote cancel call between the beforeLogout
 * and afterLogout steps inherited from TaskLogoutSuper.
 */
package gal.xunta.axendacultura.model.task

import gal.xunta.axendacultura.common.extension.logError
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceLoginProfile
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalPreference
import gal.xunta.axendacultura.model.repository.remote.RepositoryRemoteUser

class TaskCancelAccount : TaskLogoutSuper() {

    override fun execute() {
        beforeLogout()

        logError("USERID = ${RepositoryLocalPreference[PreferenceLoginProfile].userId}")

        val responseCancelSuccess = RepositoryRemoteUser.cancelPortal()

        logError(responseCancelSuccess.toString())
        // An empty list, a null first element or a false one all count as failure. The exception
        // is thrown before afterLogout, so afterLogout runs only once the server has confirmed the
        // cancellation.
        if (responseCancelSuccess.getOrNull(0) != true) {
            throw Exception("TaskCancelAccount result == false")
        }

        afterLogout()
    }
}
