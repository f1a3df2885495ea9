/*
 * Holds the event search criteria as an immutable value. Each setter returns a new filter with one
 * field replaced. matches() tests one event against the date, text, place, typology, audience,
 * entrance and online criteria, and every check must pass. A null, empty or false field means that
 * criterion is unused. The id lists flatten each selected item into its Galician and Spanish ids.
 */
package gal.xunta.axendacultura.model.entity.local.event

import gal.xunta.axendacultura.common.extension.toDate
import gal.xunta.axendacultura.common.extension.toYearDashMonthDashDay
import gal.xunta.axendacultura.model.entity.local.EntityLocalSuper
import gal.xunta.axendacultura.model.entity.local.audience.EntityLocalAudience
import gal.xunta.axendacultura.model.entity.local.entrance.EntityLocalEntrance
import gal.xunta.axendacultura.model.entity.local.typology.EntityLocalTypology
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalMunicipality

/**
 * Every property is a val, so the setters below rebuild the whole object instead of mutating it.
 */
@Suppress("CanConvertToDataClass")
open class EntityLocalEventFilter(val date: EntityLocalEventFilterDate? = null,
                                  val typologies: List<EntityLocalTypology> = emptyList(),
                                  val relatedEntityId: Int? = null,
                                  val relatedEntityName: String? = null,
                                  val entrances: List<EntityLocalEntrance> = emptyList(),
                                  val audiences: List<EntityLocalAudience> = emptyList(),
                                  val spaceId: Int? = null,
                                  val text: String? = null,
                                  val place: EntityLocalEventFilterPlace? = null,
                                  val onlineOnly: Boolean = false) : EntityLocalSuper() {

    companion object {
        /**
         * As a companion const it becomes a static field of the class, which Java serialization
         * reads as the class version.
         */
        const val serialVersionUID: Long = 1
    }


    /**
     * The receiver stays unchanged, so callers must keep the returned filter or the change is
     * lost.
     */
    fun setDate(date: EntityLocalEventFilterDate?) = EntityLocalEventFilter(date, typologies, relatedEntityId, relatedEntityName, entrances, audiences, spaceId, text, place, onlineOnly)


    fun setTypologies(typologies: List<EntityLocalTypology>) = EntityLocalEventFilter(date, typologies, relatedEntityId, relatedEntityName, entrances, audiences, spaceId, text, place, onlineOnly)

    /**
     * Id and name are replaced together, and passing two nulls clears the related entity.
     */
    fun setRelatedEntity(relatedEntityId: Int?, relatedEntityName: String?) = EntityLocalEventFilter(date, typologies, relatedEntityId, relatedEntityName, entrances, audiences, spaceId, text, place, onlineOnly)

    fun setText(text: String?) = EntityLocalEventFilter(date, typologies, relatedEntityId, relatedEntityName, entrances, audiences, spaceId, text, place, onlineOnly)

    fun setAudiences(audiences: List<EntityLocalAudience>) = EntityLocalEventFilter(date, typologies, relatedEntityId, relatedEntityName, entrances, audiences, spaceId, text, place, onlineOnly)

    fun setEntrances(entrances: List<EntityLocalEntrance>) = EntityLocalEventFilter(date, typologies, relatedEntityId, relatedEntityName, entrances, audiences, spaceId, text, place, onlineOnly)

    fun setPlace(place: EntityLocalEventFilterPlace?) = EntityLocalEventFilter(date, typologies, relatedEntityId, relatedEntityName, entrances, audiences, spaceId, text, place, onlineOnly)

    fun setOnlineOnly(onlineOnly: Boolean) = EntityLocalEventFilter(date, typologies, relatedEntityId, relatedEntityName, entrances, audiences, spaceId, text, place, onlineOnly)


    /**
     * For two selected typologies this yields four ids: the Galician id then the Spanish id of
     * each item, in selection order. An empty selection yields an empty list.
     */
    val typologiesAsListOfId get() = typologies.map { listOf(it.id.idGalician, it.id.idSpanish) }.flatten()
    val entrancesAsListOfId get() = entrances.map { listOf(it.id.idGalician, it.id.idSpanish) }.flatten()
    val audiencesAsListOfId get() = audiences.map { listOf(it.id.idGalician, it.id.idSpanish) }.flatten()

    /**
     * Null both when no place is set and when the place is a different subtype.
     */
    val placeAroundMe: EntityLocalEventFilterPlaceAroundMe? get() = place as? EntityLocalEventFilterPlaceAroundMe
    val placeProvinceAndMunicipalities: EntityLocalEventFilterPlaceProvinceAndMunicipalities? get() = place as? EntityLocalEventFilterPlaceProvinceAndMunicipalities


    val isPlaceAroundMe get() = place is EntityLocalEventFilterPlaceAroundMe


    /**
     * An empty text counts as unset here, and relatedEntityName is not consulted.
     */
    fun isEmpty(): Boolean {
        return date == null && typologies.isEmpty() && relatedEntityId == null && entrances.isEmpty() && audiences.isEmpty() && spaceId == null && text.isNullOrEmpty() && place == null && !onlineOnly
    }


    /**
     * All checks are evaluated before being combined, so each must hold for the event to match.
     */
    fun matches(event: EntityLocalEvent): Boolean {
        val eventStartDateNotFormatted = event.dateStart.toDate()
        val eventStartDate = eventStartDateNotFormatted.toYearDashMonthDashDay()

        val eventEndDateNotFormatted = event.dateEnd.toDate()
        // When the end date reduces to null, the end falls back to the start, so the event spans
        // its start day only.
        val eventEndDate = eventEndDateNotFormatted.toYearDashMonthDashDay() ?: eventStartDate

        val filterStartDateNotFormatted = date?.startDate
        val filterStartDate = filterStartDateNotFormatted.toYearDashMonthDashDay()

        val filterEndDateNotFormatted = date?.endDate
        val filterEndDate = filterEndDateNotFormatted.toYearDashMonthDashDay()

        // Matches when the filter start falls within the event's span; otherwise fails if the
        // filter starts after the event ends or ends (an open end never does) before it starts.
        // Example: event on days 10–12, filter days 5–11 passes through to the last branch and
        // matches.
        val matchesDate = if (date != null) {
            // When a date preset is set, both the filter start and the event start must be
            // non-null here or the !! throws. Every shown preset supplies a non-null startDate.
            if (filterStartDate!! >= eventStartDate!! && filterStartDate <= eventEndDate!!) {
                true
            } else if (filterStartDate > eventEndDate!! || (filterEndDate != null && filterEndDate < eventStartDate)) {
                false
            } else {
                true
            }
        } else {
            true
        }

        // Matching is a case-insensitive substring search across body, title and entry, and a null
        // field never matches. Text "Concert" matches a title "concerto". An empty text matches
        // any event with at least one non-null field.
        val matchesText = text == null || with(event) { body?.contains(text, true) == true || title?.contains(text, true) == true || entry?.contains(text, true) == true }

        // An event without a municipality always passes. With one, it passes unless a
        // province-and-municipalities place is set whose list lacks that municipality, so an
        // around-me place never rejects here.
        val matchesPlace = if (event.placeMunicipalityId != null) {
            ((place as? EntityLocalEventFilterPlaceProvinceAndMunicipalities)?.municipalities?.contains(RepositoryLocalMunicipality.getById(event.placeMunicipalityId)) ?: true)
        } else {
            true
        }

        // With typologies selected, an event without a typologyId fails, and otherwise its
        // typology must equal one of them.
        val matchesTypologies = typologies.isEmpty() || (event.typologyId != null && typologies.contains(event.typology))

        // One shared audience is enough; selecting A and B matches an event whose audiences are B
        // and C.
        val matchesAudiences = audiences.isEmpty() || audiences.intersect(event.audienceTypes).isNotEmpty()

        val matchesEntrances = entrances.isEmpty() || entrances.intersect(event.entranceTypes).isNotEmpty()

        // With onlineOnly off, every event passes this check.
        val matchesOnline = !onlineOnly || event.online

        return matchesDate && matchesText && matchesPlace && matchesTypologies && matchesAudiences && matchesEntrances && matchesOnline
    }
}
