/*
 * Shared login flow in which subclasses supply login(). execute() calls it, stores the login type,
 * user name, token, session id, session name and profile as preferences, loads favorite events,
 * and then registers the device for push notifications. A failure in login() or in the favorites
 * fetch propagates out of execute(), while a push-registration failure is only logged.
 */
package gal.xunta.axendacultura.model.task

import gal.xunta.axendacultura.common.extension.logError
import gal.xunta.axendacultura.model.entity.local.login.EntityLocalLoginType
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceLoginProfile
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceLoginSessionId
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceLoginSessionName
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceLoginToken
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceLoginType
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceLoginUser
import gal.xunta.axendacultura.model.entity.remote.EntityRemoteResponseLogin
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalPreference
import gal.xunta.axendacultura.model.repository.remote.RepositoryRemotePushNotifications

abstract class TaskLoginSuper(val loginType: EntityLocalLoginType,
                              val user: String) : TaskSuper<Unit>() {
    public override fun execute() {
        // login() runs first so that nothing is saved if it throws; preferences from an earlier
        // session are left as they were.
        val login = login()
        RepositoryLocalPreference.save(PreferenceLoginType, loginType)
        RepositoryLocalPreference.save(PreferenceLoginUser, user)
        RepositoryLocalPreference.save(PreferenceLoginToken, login.token)
        RepositoryLocalPreference.save(PreferenceLoginSessionId, login.sessionId)
        RepositoryLocalPreference.save(PreferenceLoginSessionName, login.sessionName)
        RepositoryLocalPreference.save(PreferenceLoginProfile, login.profile)
        // Runs after the session preferences are written; if it throws, those preferences stay
        // saved while execute() still fails.
        TaskGetFavoriteEvents().execute()
        // A push registration failure is logged and swallowed, so the login still completes.
        try {
            RepositoryRemotePushNotifications.registerDevice()
        } catch (e: Exception) {
            logError(e)
        }

    }

    /**
     * Performs only the remote login; saving its result is left to execute().
     */
    @Throws(Exception::class)
    abstract fun login(): EntityRemoteResponseLogin
}
