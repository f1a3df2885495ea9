/*
 * Holds the anonymous portal token; data class equality compares the token.
 */
package gal.xunta.axendacultura.model.entity.remote

data class EntityRemoteResponseAnonymousTokenPortal(
    val token: String
) : EntityRemoteSuper()
