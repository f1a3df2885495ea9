/*
 * Fetches event listings from the remote event service by turning the app's local event filter
 * into the service's query parameters. It also fetches one event, the events related to an event,
 * and the user's favourites. getTodayEvents and getNextEvents replace the filter's date and then
 * go through getEvents with page 0 and a page size of 20. The listing calls and getRelatedEvents
 * read the stored language at call time and throw if none is set. The favourite calls authenticate
 * with getLoginCookie and getLoginToken instead of language.
 */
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
     * Featured events use a fixed page size of 20 and set featured and publish to 1;
     * getEvents always passes null for both. The !! throws if no language is stored.
     */
    fun getFeaturedEvents() =
        service.getEvents(
            languageId = RepositoryLocalPreference[PreferenceLanguage]!!.id,
            limit = 20,
            featured = 1,
            publish = 1
        ).run()

    /**
     * The date the caller set on the filter is replaced with the today range through setDate
     * before the query is built.
     */
    fun getTodayEvents(filter: EntityLocalEventFilter) =
        getEvents(
            page = 0,
            filter = filter.setDate(EntityLocalEventFilterDateToday),
            limit = 20,
        )

    /**
     * Same as getTodayEvents, but the date is replaced with the next-days range.
     */
    fun getNextEvents(filter: EntityLocalEventFilter) =
        getEvents(
            page = 0,
            filter = filter.setDate(EntityLocalEventFilterDateNextDays),
            limit = 20,
        )

    /**
     * Multi-valued criteria are sent as comma-joined id strings, and an empty list becomes null
     * through takeIf rather than an empty string. An around-me search forces limit to 0 whatever
     * the caller passed. Its location is sent longitude first, so longitude -8.5 and latitude 42.9
     * become "-8.5,42.9". onlineOnly is sent as 1 or null, never 0.
     */
    fun getEvents(page: Int, filter: EntityLocalEventFilter, limit: Int = 60) =
        service.getEvents(
            languageId = RepositoryLocalPreference[PreferenceLanguage]!!.id,
            limit = if (filter.isPlaceAroundMe) 0 else limit,
            featured = null,
            publish = null,
            page = page,
            startDate = filter.date?.startDate.toYearDashMonthDashDay(),
            // Searches around the user default to the next 15 days when no end date is set
            endDate = (if (filter.isPlaceAroundMe && filter.date?.endDate == null) {
                // For example, an around-me search with no end date sends today plus 15 days,
                // formatted by toYearDashMonthDashDay. The start date still comes from the filter
                // as it is.
                Date().addDays(15)
            } else {
                // In every other case the filter's own end date is used, which is null when the
                // filter has no date at all.
                filter.date?.endDate
            }).toYearDashMonthDashDay(),

            typology = filter.typologiesAsListOfId.joinToString(",").takeIf { it.isNotEmpty() },
            relatedEntityTid = filter.relatedEntityId?.toString(),

            entrance = filter.entrancesAsListOfId.joinToString(",").takeIf { it.isNotEmpty() },
            audience = filter.audiencesAsListOfId.joinToString(",").takeIf { it.isNotEmpty() },
            spaceId = filter.spaceId?.toString(),

            provinceTid = filter.placeProvinceAndMunicipalities?.province?.id,
            municipalitiesTid = filter.placeProvinceAndMunicipalities?.municipalitiesAsListOfId?.joinToString(",")?.takeIf { it.isNotEmpty() },

            text = filter.text,
            location = filter.placeAroundMe?.location?.let { "${it.longitude},${it.latitude}" },
            radiusInKilometers = filter.placeAroundMe?.radiusInKilometers,
            onlineOnly = if (filter.onlineOnly) 1 else null,
        ).run()

    /**
     * Only the event id is sent: no language, session or token.
     */
    fun getEvent(eventId: Int) =
        service.getEvent(eventId).run()

    /**
     * Favourites belong to the logged-in user, so this call sends the session cookie and CSRF
     * token.
     */
    fun getFavoriteEvents() =
        service.getFavorites(
            sessid = getLoginCookie(),
            xCsrfToken = getLoginToken(),
        ).run()

    /**
     * The event is identified only by its id, with the same session cookie and token as
     * getFavoriteEvents.
     */
    @Throws(Exception::class)
    fun markAsFavorite(eventId: Int) =
        service.markAsFavorite(
            sessid = getLoginCookie(),
            xCsrfToken = getLoginToken(),
            eventId = eventId
        ).run()

    /**
     * Mirrors markAsFavorite with the same arguments, calling the service's unmark endpoint.
     */
    @Throws(Exception::class)
    fun unmarkAsFavorite(eventId: Int) =
        service.unmarkAsFavorite(
            sessid = getLoginCookie(),
            xCsrfToken = getLoginToken(),
            eventId = eventId
        ).run()

    /**
     * Related events are looked up by the event's nid in the stored language; the !! throws if no
     * language is stored.
     */
    fun getRelatedEvents(event: EntityLocalEvent) =
        service.getRelatedEvents(
            languageId = RepositoryLocalPreference[PreferenceLanguage]!!.id,
            nid = event.nid
        ).run()
}
