/*
 * Provides the two halves of the logout sequence. beforeLogout() unregisters the device from push
 * notifications. afterLogout() signs out of Google and removes every login preference that
 * TaskLoginSuper writes, plus the stored favorite events. TaskLogout calls beforeLogout() before
 * its remote logout and afterLogout() after it.
 */
package gal.xunta.axendacultura.model.task

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import gal.xunta.axendacultura.common.Application
import gal.xunta.axendacultura.common.extension.logError
import gal.xunta.axendacultura.model.entity.local.event.category.EntityLocalEventCategory
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceLoginProfile
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceLoginSessionId
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceLoginSessionName
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceLoginToken
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceLoginType
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceLoginUser
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalEvent
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalPreference
import gal.xunta.axendacultura.model.repository.remote.RepositoryRemotePushNotifications

abstract class TaskLogoutSuper : TaskSuper<Unit>() {
    /**
     * Unregistering runs while the session preferences still exist; a failure is only logged, so
     * logout continues.
     */
    protected fun beforeLogout() {
        try {
            RepositoryRemotePushNotifications.unregisterDevice()
        } catch (e: Exception) {
            logError(e)
        }

    }

    protected fun afterLogout() {
        try {
            // signOut() is called whatever the login type was; it returns a Google task that is
            // not awaited here, and any exception thrown while building or calling the client is
            // logged and ignored.
            val googleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build()
            GoogleSignIn.getClient(Application.context, googleSignInOptions).signOut()
        } catch (e: Exception) {
            logError(e)
        }
        // Clears the same six preferences that TaskLoginSuper.execute saves, so no session data
        // remains for the next login.
        RepositoryLocalPreference.clear(PreferenceLoginType)
        RepositoryLocalPreference.clear(PreferenceLoginUser)
        RepositoryLocalPreference.clear(PreferenceLoginToken)
        RepositoryLocalPreference.clear(PreferenceLoginSessionId)
        RepositoryLocalPreference.clear(PreferenceLoginSessionName)
        RepositoryLocalPreference.clear(PreferenceLoginProfile)
        // Only FAVORITE events are removed; NEXT and TODAY events cached by the other tasks
        // remain.
        RepositoryLocalEvent.deleteByCategory(EntityLocalEventCategory.FAVORITE)
    }
}
