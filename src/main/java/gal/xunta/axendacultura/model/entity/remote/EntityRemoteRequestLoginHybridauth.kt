/*
 * Wraps a provider and an identifier as the nested profile of a Hybridauth login request.
 */
package gal.xunta.axendacultura.model.entity.remote

class EntityRemoteRequestLoginHybridauth(val profile: Profile): EntityRemoteSuper() {
    class Profile(
        val provider: String,
        val identifier: String
    )
}
