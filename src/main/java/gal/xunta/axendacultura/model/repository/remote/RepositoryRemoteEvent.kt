package gal.xunta.axendacultura.model.repository.remote

import gal.xunta.axendacultura.common.extension.addDays
import gal.xunta.axendacultura.common.extension.toYearDashMonthDashDay
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEvent
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilter
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilterDateNextDays
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilterDateToday
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceLanguage
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalPreference
import gal.xunta.axendacultura.model.repository.remote.rest.RepositoryRemoteRestSuper
import gal.xunta.axendacultura.model.repository.remote.rest.run
import gal.xunta.axendacultura.model.repository.remote.rest.service.ServiceEvent
import java.util.Date

object RepositoryRemoteEvent : RepositoryRemoteRestSuper<ServiceEvent>(ServiceEvent::class) {
    /**
     * Featured events use a fixed page size of 20 and set place_today and place_end_date to 1;
     * getEvents always passes null for both. The !! throws if no language is stored.
     */
    fun getFeaturedEvents() =
        service.getEvents(
            langcode = RepositoryLocalPreference[PreferenceLanguage]!!.id,
            items_per_page = 20,
            place_today = 1,
            place_end_date = 1
        ).run()

    /**
     * Copies the caller's filter but forces today's date, asking for the first page (0) with 20
     * items.
     */
    fun getTodayEvents(filter: EntityLocalEventFilter) =
        getEvents(
            page = 0,
            filter = filter.copy(date = EntityLocalEventFilterDateToday),
            limit = 20,
        )

    /**
     * Same as getTodayEvents but with the next-days date range.
     */
    fun getNextEvents(filter: EntityLocalEventFilter) =
        getEvents(
            page = 0,
            filter = filter.copy(date = EntityLocalEventFilterDateNextDays),
            limit = 20,
        )

    /**
     * Searches around the user send 0 items per page instead of limit. Id lists are comma-joined,
     * for example [3, 7] becomes "3,7"; an empty list is sent as null rather than an empty string.
     */
    fun getEvents(page: Int, filter: EntityLocalEventFilter, limit: Int = 60) =
        service.getEvents(
            langcode = RepositoryLocalPreference[PreferenceLanguage]!!.id,
            items_per_page = if (filter.isPlaceAroundMe) 0 else limit,
            place_today = null,
            place_end_date = null,
            page = page,
            dateMin = filter.date?.startDate.toYearDashMonthDashDay(),
            // Searches around the user default to the next 15 days when no end date is set
            dateMax = (if (filter.isPlaceAroundMe && filter.date?.endDate == null) {
                // For example, a search started today ends 15 days from now.
                addDays(Date(), 15)
            } else {
                filter.date?.endDate
            }).toYearDashMonthDashDay(),

            typologies = filter.typologiesAsListOfId.joinToString(",").takeIf { it.isNotEmpty() },
            relatedEntityId = filter.relatedEntityId?.toString(),

            importanceOfEvents = filter.entrancesAsListOfId.joinToString(",").takeIf { it.isNotEmpty() },
            audiences = filter.audiencesAsListOfId.joinToString(",").takeIf { it.isNotEmpty() },
            spaceId = filter.spaceId?.toString(),

            province = filter.placeProvinceAndMunicipalities?.province?.id,
            municipalities = filter.placeProvinceAndMunicipalities?.municipalitiesAsListOfId?.joinToString(",")?.takeIf { it.isNotEmpty() },

            freetext = filter.text,
            centerPoint = filter.placeAroundMe?.location?.let { "${it.longitude},${it.latitude}" },
            geoRange = filter.placeAroundMe?.radiusInKilometers,
            online = if (filter.onlineOnly) 1 else null,
        ).run()

    fun getEvent(eventId: Int) =
        service.getEvent(eventId).run()

    /**
     * Favorites use the inherited login cookie and token rather than building them here.
     */
    fun getFavoriteEvents() =
        service.getFavorites(
            cookie = loginCookie,
            token = loginToken,
        ).run()

    @Throws(Exception::class)
    fun markAsFavorite(eventId: Int) =
        service.markAsFavorite(
            cookie = loginCookie,
            token = loginToken,
            eventId = eventId
        ).run()

    @Throws(Exception::class)
    fun unmarkAsFavorite(eventId: Int) =
        service.unmarkAsFavorite(
            cookie = loginCookie,
            token = loginToken,
            eventId = eventId
        ).run()

    fun getRelatedEvents(event: EntityLocalEvent) =
        service.getRelatedEvents(
            langcode = RepositoryLocalPreference[PreferenceLanguage]!!.id,
            nid = event.nid
        ).run()
}
