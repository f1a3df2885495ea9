/*
 * Request body for creating a portal user, with keys renamed to the server's field names.
 */
package gal.xunta.axendacultura.model.entity.remote

import com.google.gson.annotations.SerializedName

import gal.xunta.axendacultura.model.entity.remote.drupal.EntityRemoteDrupalField

/**
 * Defaults send status "1" and an acceptance field holding 1, so callers usually give only user
 * and email.
 */
class EntityRemoteRequestRegisterPortal(
    @SerializedName("name")
    val user: String,
    @SerializedName("mail")
    val email: String,
    val status: String = "1",
    @SerializedName("field_lin_e_acepto_as_condici_ns")
    val acceptRxpd: EntityRemoteDrupalField<Int> = EntityRemoteDrupalField(1)
) : EntityRemoteSuper()
