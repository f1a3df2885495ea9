/*
 * Base for the server's standard responses, mapping the paging keys and request date; none of them
 * can be set from outside, so only deserialization fills them.
 */
package gal.xunta.axendacultura.model.entity.remote

import com.google.gson.annotations.SerializedName

abstract class EntityRemoteResponse : EntityRemoteSuper() {
    @SerializedName("elementosPorPaxina")
    var itemsPerPage: Int = 0
        private set

    @SerializedName("totalResultados")
    var totalNumberOfItems: Int = 0
        private set

    @SerializedName("dataPeticion")
    val requestDate: String = ""
}
