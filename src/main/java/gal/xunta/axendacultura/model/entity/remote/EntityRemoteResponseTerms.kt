/*
 * Response whose listaTermos key decodes into a list of terms.
 */
package gal.xunta.axendacultura.model.entity.remote

import com.google.gson.annotations.SerializedName

class EntityRemoteResponseTerms(
    @SerializedName("listaTermos")
    val terms: List<EntityRemoteTerm>
) : EntityRemoteResponse()
