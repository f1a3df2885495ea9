/*
 * Validates portal registration input, then runs the registration task. It reports success, task
 * failure or invalid input as three separate events, all launched through async.
 */
package gal.xunta.axendacultura.viewmodel.login

import android.app.Application

import gal.xunta.axendacultura.common.extension.async
import gal.xunta.axendacultura.model.task.TaskRegisterPortal
import gal.xunta.axendacultura.viewmodel.common.MutableLiveEvent
import gal.xunta.axendacultura.viewmodel.common.ViewModelSuper

class ViewModelFragmentRegisterPortal(application: Application) : ViewModelSuper(application) {

    // Result register portal
    val registerPortalResultSuccess = MutableLiveEvent<Void>()
    val registerPortalResultFailure = MutableLiveEvent<Exception>()
    val registerPortalResultFailureEmptyUserOrEmailOrRxpd = MutableLiveEvent<Void>()
    fun registerPortal(user: String, email: String, rxpdAccepted: Boolean) = async(this) {
        // One event covers all three invalid cases, so an observer cannot tell a blank user from a
        // blank email or an unaccepted rxpd flag. The task is skipped in each case.
        if (user.isBlank() || email.isBlank() || !rxpdAccepted) {
            registerPortalResultFailureEmptyUserOrEmailOrRxpd.postValue()
        } else try {
            // Only user and email are passed on, because the rxpd flag is used solely by the check
            // above.
            TaskRegisterPortal(user, email).execute()
            registerPortalResultSuccess.postValue()
        } catch (ex: Exception) {
            registerPortalResultFailure.postEvent(ex)
        }
    }
}
