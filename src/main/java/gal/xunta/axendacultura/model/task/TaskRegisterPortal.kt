/*
 * Registers a new portal account with a user name and email, using a freshly fetched anonymous
 * token.
 */
package gal.xunta.axendacultura.model.task

import gal.xunta.axendacultura.model.repository.remote.RepositoryRemoteUser

class TaskRegisterPortal(private val user: String,
                         private val email: String) : TaskSuper<Unit>() {
    public override fun execute() {
        val token = RepositoryRemoteUser.getAnonymousTokenPortal().token
        val responseRegisterPortal = RepositoryRemoteUser.registerPortal(token, user, email)
        // A response with a blank userId or uri counts as a failed registration and is turned into
        // an exception, even though the call itself returned.
        if (responseRegisterPortal.userId.isBlank() || responseRegisterPortal.uri.isBlank()) {
            throw Exception("responseRegisterPortal.userId.isBlank() || responseRegisterPortal.uri.isBlank()")
        }
    }
}
