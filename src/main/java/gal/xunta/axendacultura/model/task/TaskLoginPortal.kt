/*
 * Logs in with a portal user name and password, first fetching an anonymous token and then passing
 * it with the credentials to the portal login; TaskLoginSuper stores the result.
 */
package gal.xunta.axendacultura.model.task

import gal.xunta.axendacultura.model.entity.local.login.EntityLocalLoginTypePortal
import gal.xunta.axendacultura.model.entity.remote.EntityRemoteResponseLogin
import gal.xunta.axendacultura.model.repository.remote.RepositoryRemoteUser

class TaskLoginPortal(user: String,
                      private val password: String) : TaskLoginSuper(EntityLocalLoginTypePortal, user) {
    public override fun login(): EntityRemoteResponseLogin {
        // A new anonymous token is requested on every login and used only for this call.
        val token = RepositoryRemoteUser.getAnonymousTokenPortal().token
        return RepositoryRemoteUser.loginPortal(token, user, password)
    }
}
