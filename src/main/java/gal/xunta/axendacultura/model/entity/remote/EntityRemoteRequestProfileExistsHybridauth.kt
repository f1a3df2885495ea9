/*
 * Carries a provider and an identifier to ask whether a Hybridauth profile exists.
 */
package gal.xunta.axendacultura.model.entity.remote

class EntityRemoteRequestProfileExistsHybridauth(
    val provider: String,
    val identifier: String
) : EntityRemoteSuper()
