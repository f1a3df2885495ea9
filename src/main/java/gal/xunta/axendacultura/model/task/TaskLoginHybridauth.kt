/*
 * Logs in through a provider account named by loginType.provider and identifier. It asks the
 * server whether a profile exists, registers one with the display name and email if not, and then
 * logs in. TaskLoginSuper.execute calls login() and stores the result.
 */
package gal.xunta.axendacultura.model.task

import gal.xunta.axendacultura.model.entity.local.login.EntityLocalLoginType
import gal.xunta.axendacultura.model.entity.remote.EntityRemoteResponseLogin
import gal.xunta.axendacultura.model.repository.remote.RepositoryRemoteUser

class TaskLoginHybridauth(loginType: EntityLocalLoginType,
                          private val identifier: String,
                          private val displayName: String,
                          private val email: String) : TaskLoginSuper(loginType, displayName) {
    override fun login(): EntityRemoteResponseLogin {
        val profileExists = RepositoryRemoteUser.profileExistsHybridauth(loginType.provider, identifier).profileExists
        // Registration only runs for an identifier with no profile; if it throws, the login call
        // is never made.
        if (!profileExists) {
            RepositoryRemoteUser.registerHybridauth(loginType.provider, identifier, displayName, email)
        }
        return RepositoryRemoteUser.loginHybridauth(loginType.provider, identifier)
    }
}
