/*
 * Carries a device token for registration, with the type defaulting to "android".
 */
package gal.xunta.axendacultura.model.entity.remote

class EntityRemoteRequestRegisterDevice(
    val token: String,
    val type: String = "android"
): EntityRemoteSuper()
