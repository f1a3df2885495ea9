/*
 * Runs the account cancellation task through async and reports the outcome as one of two events
 * instead of a return value. The success event carries no payload, and the failure event carries
 * the caught exception.
 */
package gal.xunta.axendacultura.viewmodel.login

import android.app.Application

import gal.xunta.axendacultura.common.extension.async
import gal.xunta.axendacultura.model.task.TaskCancelAccount
import gal.xunta.axendacultura.viewmodel.common.MutableLiveEvent
import gal.xunta.axendacultura.viewmodel.common.ViewModelSuper

class ViewModelFragmentLoginAccount(application: Application) : ViewModelSuper(application) {

    // Cancel account
    val cancelAccountResultSuccess = MutableLiveEvent<Void>()
    val cancelAccountResultFailure = MutableLiveEvent<Exception>()
    fun cancelAccount() = async(this) {
        try {
            TaskCancelAccount().execute()
            // Posted only after execute returns without throwing, so a failed task never reaches
            // the success event.
            cancelAccountResultSuccess.postValue()
        } catch (ex: Exception) {
            cancelAccountResultFailure.postEvent(ex)
        }
    }
}
