/*
 * Drives three sign-in actions: portal login, portal password reset and Google login. Each is
 * launched with async and answered only through events. Every action has its own success event and
 * its own failure event carrying the exception. The two portal actions add a separate event for
 * blank input, so the caller can tell invalid input from a task or repository error. Input checks
 * run before any task or repository call, so blank fields never reach them.
 */
package gal.xunta.axendacultura.viewmodel.login

import android.app.Application

import gal.xunta.axendacultura.common.extension.async
import gal.xunta.axendacultura.model.entity.local.login.EntityLocalLoginTypeGoogle
import gal.xunta.axendacultura.model.repository.remote.RepositoryRemoteUser
import gal.xunta.axendacultura.model.task.TaskLoginHybridauth
import gal.xunta.axendacultura.model.task.TaskLoginPortal
import gal.xunta.axendacultura.viewmodel.common.MutableLiveEvent
import gal.xunta.axendacultura.viewmodel.common.ViewModelSuper

class ViewModelFragmentNotLoggedIn(application: Application) : ViewModelSuper(application) {

    // Login portal
    val loginPortalResultSuccess = MutableLiveEvent<Unit>()
    val loginPortalResultFailure = MutableLiveEvent<Exception>()
    val loginPortalResultFailureEmptyUserOrPassword = MutableLiveEvent<Unit>()
    fun loginPortal(user: String, password: String) = async(this) {
        // Both fields must contain a non-whitespace character. For example, a password of three
        // spaces skips the task and posts only the blank-input event.
        if (user.isNotBlank() && password.isNotBlank()) {
            try {
                TaskLoginPortal(user, password).execute()
                loginPortalResultSuccess.postEvent(Unit)
            } catch (ex: Exception) {
                // Any exception from the task is forwarded unchanged, so the observer decides how
                // to present it.
                loginPortalResultFailure.postEvent(ex)
            }
        } else loginPortalResultFailureEmptyUserOrPassword.postEvent(Unit)
    }

    // Request new portal password
    val requestNewPasswordPortalResultSuccess = MutableLiveEvent<Unit>()
    val requestNewPasswordPortalResultFailure = MutableLiveEvent<Exception>()
    val requestNewPasswordPortalResultFailureEmptyUser = MutableLiveEvent<Unit>()
    fun requestNewPasswordPortal(user: String) = async(this) {
        // Checked first, so a blank user never reaches the repository and only the blank-input
        // event is posted.
        if (user.isBlank()) {
            requestNewPasswordPortalResultFailureEmptyUser.postEvent(Unit)
        } else try {
            RepositoryRemoteUser.requestNewPasswordPortal(user)
            requestNewPasswordPortalResultSuccess.postEvent(Unit)
        } catch (ex: Exception) {
            requestNewPasswordPortalResultFailure.postEvent(ex)
        }
    }

    // Login Google
    val loginGoogleResultSuccess = MutableLiveEvent<Unit>()
    val loginGoogleResultFailure = MutableLiveEvent<Exception>()
    /**
     * There is no blank check here: the three values go straight to the hybrid login task, tagged
     * with the Google login type.
     */
    fun loginGoogle(identifier: String, displayName: String, email: String) = async(this) {
        try {
            TaskLoginHybridauth(EntityLocalLoginTypeGoogle, identifier, displayName, email).execute()
            loginGoogleResultSuccess.postEvent(Unit)
        } catch (ex: Exception) {
            loginGoogleResultFailure.postEvent(ex)
        }
    }
}
