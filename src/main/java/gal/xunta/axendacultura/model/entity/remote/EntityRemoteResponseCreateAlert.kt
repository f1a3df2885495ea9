/*
 * Response carrying the newly created alert under the alert key.
 */
package gal.xunta.axendacultura.model.entity.remote

class EntityRemoteResponseCreateAlert(
    val alert: EntityRemoteAlert
) : EntityRemoteResponse()
