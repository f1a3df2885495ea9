/*
 * Models one event as returned by the server, with Gson binding the Galician JSON keys to English
 * property names. Nested values such as date, place, typology, images and links are themselves
 * remote entities. Only dateOriginal, status and online are declared nullable. Equality and
 * hashing use the id alone. So two copies that differ in favorite, title or any other field count
 * as the same event in sets, map keys and distinct() calls.
 */
package gal.xunta.axendacultura.model.entity.remote

import com.google.gson.annotations.SerializedName

/**
 * Because equals and hashCode are written out below, the data class generates only copy, toString
 * and the componentN functions from all the fields.
 */
data class EntityRemoteEvent(
    @SerializedName("id") val id: Int,
    @SerializedName("traducionId") val translationId: Int,
    @SerializedName("dataOrixinal") val dateOriginal: EntityRemoteEventDate?,
    @SerializedName("data") val date: EntityRemoteEventDate,
    @SerializedName("estado") val status: EntityRemoteEventStatus?,
    @SerializedName("lugarCelebracion") val place: EntityRemoteEventPlace,
    @SerializedName("titulo") val title: String,
    @SerializedName("entrada") val entry: String,
    @SerializedName("tipoEvento") val typology: EntityRemoteTypology,
    @SerializedName("corpo") val body: String,
    @SerializedName("entidadeRelacionada") val relatedEntity: EntityRemoteRelatedEntity,
    @SerializedName("tipoPublico") val audienceType: List<EntityRemoteTerm>,
    @SerializedName("tipoEntrada") val entranceType: List<EntityRemoteTerm>,
    @SerializedName("imaxe") val image: EntityRemoteEventImage,
    @SerializedName("url") val url: String,
    @SerializedName("detalleEvento") val detail: String,
    @SerializedName("favorito") val favorite: Boolean,
    @SerializedName("nid") val nid: Int,
    @SerializedName("imaxes") val images: List<EntityRemoteEventImage>,
    @SerializedName("videos") val videos: List<EntityRemoteEventVideo>,
    @SerializedName("ligazons") val links: List<EntityRemoteEventLink>,
    @SerializedName("docAnexos") val attachedDocuments: List<EntityRemoteEventAttachedDocument>,
    @SerializedName("eventoOnline") val online: Int?
) : EntityRemoteSuper() {
    // Events are identified by their id only
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EntityRemoteEvent) return false
        return id == other.id
    }

    override fun hashCode(): Int {
        // Returning the id itself keeps hashCode consistent with equals. Equal ids give equal
        // hashes, so id 42 hashes to 42 whatever the other fields hold.
        return id
    }
}
