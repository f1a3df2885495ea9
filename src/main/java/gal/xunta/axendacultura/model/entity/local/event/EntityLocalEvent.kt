/*
 * Holds one cultural event in flat, storable form, built either from a remote event or by copying
 * another local event. Nested lists (images, videos, links, documents, entrance and audience
 * types) are kept as JSON strings and parsed again on each access to their properties. Status and
 * typology are stored as ids and resolved through the local repositories, with fixed defaults.
 * Identity rests only on the category plus id key.
 */
package gal.xunta.axendacultura.model.entity.local.event

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.reflect.TypeToken
import gal.xunta.axendacultura.common.extension.logError
import gal.xunta.axendacultura.common.extension.toJson
import gal.xunta.axendacultura.model.entity.local.EntityLocalSuper
import gal.xunta.axendacultura.model.entity.local.audience.EntityLocalAudience
import gal.xunta.axendacultura.model.entity.local.entrance.EntityLocalEntrance
import gal.xunta.axendacultura.model.entity.local.event.category.EntityLocalEventCategory
import gal.xunta.axendacultura.model.entity.local.event.status.EntityLocalEventStatus
import gal.xunta.axendacultura.model.entity.local.event.status.EntityLocalEventStatusCancelled
import gal.xunta.axendacultura.model.entity.local.event.status.EntityLocalEventStatusNone
import gal.xunta.axendacultura.model.entity.local.event.status.EntityLocalEventStatusPostponed
import gal.xunta.axendacultura.model.entity.local.typology.EntityLocalTypology
import gal.xunta.axendacultura.model.entity.local.typology.EntityLocalTypologyOthers
import gal.xunta.axendacultura.model.entity.remote.EntityRemoteEvent
import gal.xunta.axendacultura.model.entity.remote.EntityRemoteEventAttachedDocument
import gal.xunta.axendacultura.model.entity.remote.EntityRemoteEventImage
import gal.xunta.axendacultura.model.entity.remote.EntityRemoteEventLink
import gal.xunta.axendacultura.model.entity.remote.EntityRemoteEventVideo
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalAudience
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalEntrance
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalEventStatus
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalTypology
import java.io.Serializable

/**
 * All data fields are immutable, so a change of category or selection means building a new
 * instance through the secondary constructors rather than mutating this one.
 */
class EntityLocalEvent(
    val key: Key,
    val translationId: Int?,
    val dateOriginalStart: String?,
    val dateOriginalEnd: String?,
    val dateStart: String?,
    val dateEnd: String?,
    val statusId: String?,
    val placeName: String?,
    val placeSpaceId: String?,
    val placeMunicipalityId: Int?,
    val placeMunicipalityName: String?,
    val placeMunicipalityParentId: Int?,
    val placeLocationLatitude: Double?,
    val placeLocationLongitude: Double?,
    val title: String?,
    val entry: String?,
    val typologyId: Int?,
    val typologyName: String?,
    val typologyImageUrl: String?,
    val typologyParentId: Int?,
    val body: String?,
    val relatedEntityId: Int?,
    val relatedEntityName: String?,
    val relatedEntityExternal: Int?,
    val imageUrl: String?,
    val imageUrlThumbnail: String?,
    val url: String?,
    val detail: String?,
    val nid: Int?,
    val imagesJson: String?,
    val videosJson: String?,
    val linksJson: String?,
    val attachedDocumentsJson: String?,
    val entranceTypesJson: String?,
    val audienceTypesJson: String?,
    val online: Boolean
) : EntityLocalSuper() {

    /**
     * Starts false for every constructor and is only set by the copying constructor that takes a
     * selected flag; it takes no part in equals or hashCode.
     */
    var selected = false
        private set

    /**
     * Data class, so two keys are equal only when both category and id match; the same remote id
     * under two categories gives two distinct events.
     */
    data class Key(
        val category: EntityLocalEventCategory,
        val id: Int
    ) : Serializable

    /**
     * Flattens the remote nested objects into columns, leaving typologyImageUrl null. Entrance and
     * audience entries are resolved through the repositories before serialising, and ids the
     * repository does not know are dropped by mapNotNull. Online becomes true only when the remote
     * value is exactly 1, so 0, 2 or any other value gives false.
     */
    constructor(
        category: EntityLocalEventCategory,
        eventRemote: EntityRemoteEvent
    ) : this(
        Key(category, eventRemote.id),
        eventRemote.translationId,
        eventRemote.dateOriginal?.start,
        eventRemote.dateOriginal?.end,
        eventRemote.date.start,
        eventRemote.date.end,
        eventRemote.status?.id,
        eventRemote.place.name,
        eventRemote.place.spaceId,
        eventRemote.place.municipality.tid,
        eventRemote.place.municipality.name,
        eventRemote.place.municipality.parentTid,
        eventRemote.place.location.latitude,
        eventRemote.place.location.longitude,
        eventRemote.title,
        eventRemote.entry,
        eventRemote.typology.tid,
        eventRemote.typology.name,
        null,
        eventRemote.typology.parentTid,
        eventRemote.body,
        eventRemote.relatedEntity.tid,
        eventRemote.relatedEntity.name,
        eventRemote.relatedEntity.external,
        eventRemote.image.url,
        eventRemote.image.urlThumbnail,
        eventRemote.url,
        eventRemote.detail,
        eventRemote.nid,
        eventRemote.images.toJson(),
        eventRemote.videos.toJson(),
        eventRemote.links.toJson(),
        eventRemote.attachedDocuments.toJson(),
        eventRemote.entranceType.mapNotNull { RepositoryLocalEntrance.getByIdOrNull(it.tid) }.toJson(),
        eventRemote.audienceType.mapNotNull { RepositoryLocalAudience.getByIdOrNull(it.tid) }.toJson(),
        eventRemote.online == 1
    )

    /**
     * Copies every field under a new category while keeping the id, so the result has a different
     * key and is not equal to the source; selected starts again at false.
     */
    constructor(
        category: EntityLocalEventCategory,
        eventLocal: EntityLocalEvent
    ) : this(
        Key(category, eventLocal.key.id),
        eventLocal.translationId,
        eventLocal.dateOriginalStart,
        eventLocal.dateOriginalEnd,
        eventLocal.dateStart,
        eventLocal.dateEnd,
        eventLocal.statusId,
        eventLocal.placeName,
        eventLocal.placeSpaceId,
        eventLocal.placeMunicipalityId,
        eventLocal.placeMunicipalityName,
        eventLocal.placeMunicipalityParentId,
        eventLocal.placeLocationLatitude,
        eventLocal.placeLocationLongitude,
        eventLocal.title,
        eventLocal.entry,
        eventLocal.typologyId,
        eventLocal.typologyName,
        eventLocal.typologyImageUrl,
        eventLocal.typologyParentId,
        eventLocal.body,
        eventLocal.relatedEntityId,
        eventLocal.relatedEntityName,
        eventLocal.relatedEntityExternal,
        eventLocal.imageUrl,
        eventLocal.imageUrlThumbnail,
        eventLocal.url,
        eventLocal.detail,
        eventLocal.nid,
        eventLocal.imagesJson,
        eventLocal.videosJson,
        eventLocal.linksJson,
        eventLocal.attachedDocumentsJson,
        eventLocal.entranceTypesJson,
        eventLocal.audienceTypesJson,
        eventLocal.online
    )

    /**
     * Keeps the same key, so the copy equals the original and shares its hash, letting it replace
     * the original in sets or maps while only the selection flag differs.
     */
    constructor(
        eventLocal: EntityLocalEvent,
        selected: Boolean
    ) : this(
        eventLocal.key,
        eventLocal.translationId,
        eventLocal.dateOriginalStart,
        eventLocal.dateOriginalEnd,
        eventLocal.dateStart,
        eventLocal.dateEnd,
        eventLocal.statusId,
        eventLocal.placeName,
        eventLocal.placeSpaceId,
        eventLocal.placeMunicipalityId,
        eventLocal.placeMunicipalityName,
        eventLocal.placeMunicipalityParentId,
        eventLocal.placeLocationLatitude,
        eventLocal.placeLocationLongitude,
        eventLocal.title,
        eventLocal.entry,
        eventLocal.typologyId,
        eventLocal.typologyName,
        eventLocal.typologyImageUrl,
        eventLocal.typologyParentId,
        eventLocal.body,
        eventLocal.relatedEntityId,
        eventLocal.relatedEntityName,
        eventLocal.relatedEntityExternal,
        eventLocal.imageUrl,
        eventLocal.imageUrlThumbnail,
        eventLocal.url,
        eventLocal.detail,
        eventLocal.nid,
        eventLocal.imagesJson,
        eventLocal.videosJson,
        eventLocal.linksJson,
        eventLocal.attachedDocumentsJson,
        eventLocal.entranceTypesJson,
        eventLocal.audienceTypesJson,
        eventLocal.online
    ) {
        // Needed in the body because selected is not a primary-constructor parameter and has a
        // private setter.
        this.selected = selected
    }

    /**
     * Resolved from typologyParentId, not typologyId; a null parent is looked up as -1, and
     * EntityLocalTypologyOthers is passed as the default.
     */
    val typology: EntityLocalTypology
        get() = RepositoryLocalTypology.getById(typologyParentId ?: -1, EntityLocalTypologyOthers)

    /**
     * Needs a non-blank end that differs from the start. Example: start "A", end "A" gives false;
     * start null, end "B" gives true, because the nullable equals returns false for null against
     * "B".
     */
    fun hasDateRange() = !dateEnd.isNullOrBlank() && !dateStart.equals(dateEnd)

    /**
     * Only the value 1 counts; null, 0 or any other number yields false.
     */
    val isRelatedEntityExternal get() = relatedEntityExternal == 1

    /**
     * A null statusId is passed as an empty string, with EntityLocalEventStatusNone given as the
     * default.
     */
    val status: EntityLocalEventStatus
        get() = RepositoryLocalEventStatus.getById(statusId ?: "", EntityLocalEventStatusNone)

    /**
     * These checks and isStatusNone compare the repository result against fixed status objects, so
     * each one triggers a fresh repository lookup.
     */
    val isStatusCancelled get() = status == EntityLocalEventStatusCancelled

    val isStatusPostponed get() = status == EntityLocalEventStatusPostponed

    fun isStatusNone() = status == EntityLocalEventStatusNone

    /**
     * Equality ignores every field except key, so an updated copy with a different title or date
     * still equals the stored one; hashCode below follows the same rule.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EntityLocalEvent) return false
        if (key != other.key) return false
        return true
    }

    override fun hashCode() = key.hashCode()

    companion object {

        // TypeTokens keep the generic element type that erasure would otherwise lose, letting Gson
        // build typed lists; they are created once here and shared by every instance.
        val typeTokenListEntityRemoteEventLink =
            object : TypeToken<List<EntityRemoteEventLink>>() {}.type
        val typeTokenListEntityRemoteEventAttachedDocument =
            object : TypeToken<List<EntityRemoteEventAttachedDocument>>() {}.type
        val typeTokenListEntityRemoteEventImage =
            object : TypeToken<List<EntityRemoteEventImage>>() {}.type
        val typeTokenListEntityRemoteEventVideo =
            object : TypeToken<List<EntityRemoteEventVideo>>() {}.type
        val typeTokenListEntityLocalEntrance =
            object : TypeToken<List<EntityLocalEntrance>>() {}.type
        val typeTokenListEntityLocalAudience =
            object : TypeToken<List<EntityLocalAudience>>() {}.type
        // Elements without an "id.idGalician" value are looked up with -1
        val jsonDeserializerListEntityLocalEntrance =
            JsonDeserializer<List<EntityLocalEntrance>> { json, _, _ ->
                json
                    ?.asJsonArray
                    ?.mapNotNull { jsonElement ->
                        RepositoryLocalEntrance.getByIdOrNull(
                            jsonElement
                                .asJsonObject
                                ?.get("id")
                                ?.asJsonObject
                                ?.get("idGalician")
                                ?.asInt ?: -1
                        )
                    }
            }
        // Mirrors the entrance deserializer: each element must be an object whose "id" object
        // holds an integer "idGalician". Entries the repository cannot resolve are skipped, and an
        // element that is not an object throws, which the audienceTypes getter catches.
        val jsonDeserializerListEntityLocalAudience =
            JsonDeserializer<List<EntityLocalAudience>> { json, _, _ ->
                json
                    ?.asJsonArray
                    ?.mapNotNull { jsonElement ->
                        RepositoryLocalAudience.getByIdOrNull(
                            jsonElement
                                .asJsonObject
                                ?.get("id")
                                ?.asJsonObject
                                ?.get("idGalician")
                                ?.asInt ?: -1
                        )
                    }
            }
    }

    /**
     * A new Gson parses linksJson on every access. A null string makes fromJson return null, which
     * orEmpty turns into an empty list. Malformed JSON is logged together with the raw string and
     * also yields an empty list.
     */
    val links: List<EntityRemoteEventLink> get() = try {
        Gson()
            .fromJson<List<EntityRemoteEventLink>>(linksJson, typeTokenListEntityRemoteEventLink)
            .orEmpty()
    } catch (e: Exception) {
        // logError is called on the raw JSON string, so the log shows the text that failed to
        // parse.
        linksJson.logError(e)
        emptyList()
    }

    /**
     * Same parse-on-access pattern as links, using the attached-document list type.
     */
    val attachedDocuments: List<EntityRemoteEventAttachedDocument> get() = try {
        Gson()
            .fromJson<List<EntityRemoteEventAttachedDocument>>(
                attachedDocumentsJson,
                typeTokenListEntityRemoteEventAttachedDocument
            )
            .orEmpty()
    } catch (e: Exception) {
        attachedDocumentsJson.logError(e)
        emptyList()
    }

    /**
     * Same parse-on-access pattern, with an empty list on null or malformed imagesJson.
     */
    val images: List<EntityRemoteEventImage> get() = try {
        Gson()
            .fromJson<List<EntityRemoteEventImage>>(imagesJson, typeTokenListEntityRemoteEventImage)
            .orEmpty()
    } catch (e: Exception) {
        imagesJson.logError(e)
        emptyList()
    }

    /**
     * Same parse-on-access pattern, with an empty list on null or malformed videosJson.
     */
    val videos: List<EntityRemoteEventVideo> get() = try {
        Gson()
            .fromJson<List<EntityRemoteEventVideo>>(videosJson, typeTokenListEntityRemoteEventVideo)
            .orEmpty()
    } catch (e: Exception) {
        videosJson.logError(e)
        emptyList()
    }

    /**
     * The custom deserializer is registered for the exact list type, so elements are resolved
     * through RepositoryLocalEntrance instead of being built reflectively. A builder and Gson
     * instance are created on each access.
     */
    val entranceTypes: List<EntityLocalEntrance> get() = try {
        GsonBuilder()
            .registerTypeAdapter(
                typeTokenListEntityLocalEntrance,
                jsonDeserializerListEntityLocalEntrance
            )
            .create()
            .fromJson<List<EntityLocalEntrance>>(entranceTypesJson, typeTokenListEntityLocalEntrance)
            .orEmpty()
    } catch (e: Exception) {
        entranceTypesJson.logError(e)
        emptyList()
    }

    /**
     * Uses the same repository-resolving approach as entranceTypes, with the audience deserializer
     * and type token; any exception leads to an empty list after logging.
     */
    val audienceTypes: List<EntityLocalAudience> get() = try {
        GsonBuilder()
            .registerTypeAdapter(
                typeTokenListEntityLocalAudience,
                jsonDeserializerListEntityLocalAudience
            )
            .create()
            .fromJson<List<EntityLocalAudience>>(audienceTypesJson, typeTokenListEntityLocalAudience)
            .orEmpty()
    } catch (e: Exception) {
        audienceTypesJson.logError(e)
        emptyList()
    }

}
