/*
 * Checks the rules under the event filter: how EntityLocalEventFilter becomes the query of the
 * events request, what the server answers, the date preset ranges, local overlap matching, the
 * around-me radius and paging. request replaces the private service field of RepositoryRemoteEvent
 * with a proxy that forwards each call to the real service and records the URL of any Call it
 * returns. It puts the real service back in finally, so later tests are unaffected. Expected dates
 * are built with the same date extensions and compared as day strings, so they hold on whatever
 * day the tests run.
 */
package gal.xunta.axendacultura.event

import gal.xunta.axendacultura.Backend
import gal.xunta.axendacultura.common.extension.addDays
import gal.xunta.axendacultura.common.extension.addMonths
import gal.xunta.axendacultura.common.extension.toJson
import gal.xunta.axendacultura.common.extension.toLastDayOfMonth
import gal.xunta.axendacultura.common.extension.toYearDashMonthDashDay
import gal.xunta.axendacultura.model.entity.local.EntityLocalMunicipality
import gal.xunta.axendacultura.model.entity.local.audience.EntityLocalAudienceChild
import gal.xunta.axendacultura.model.entity.local.entrance.EntityLocalEntranceFree
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEvent
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilter
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilterDate
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilterDateNextDays
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilterDateNextMonth
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilterDateNextWeek
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilterDateRange
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilterDateThisMonth
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilterDateThisWeek
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilterDateToday
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilterPlaceAroundMe
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilterPlaceProvinceAndMunicipalities
import gal.xunta.axendacultura.model.entity.local.event.category.EntityLocalEventCategory
import gal.xunta.axendacultura.model.entity.local.typology.EntityLocalTypologyConcerts
import gal.xunta.axendacultura.model.entity.remote.EntityRemoteEvent
import gal.xunta.axendacultura.model.repository.remote.RepositoryRemoteEvent
import gal.xunta.axendacultura.model.repository.remote.rest.RepositoryRemoteRestSuper
import gal.xunta.axendacultura.model.repository.remote.rest.service.ServiceEvent
import com.google.gson.Gson
import okhttp3.HttpUrl
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Call
import java.lang.reflect.Proxy
import java.util.Date

/** The rules the filter and results jobs rest on: a filter's request, the date presets, the radius and paging. */
@RunWith(RobolectricTestRunner::class)
class EventFilterRulesTest {

    /** Runs RepositoryRemoteEvent.getEvents against the stand-in and returns the query it sent with the answer. */
    private fun request(filter: EntityLocalEventFilter, page: Int = 0, limit: Int = 20) = Backend.url.let {
        // service is declared on the shared superclass, so it is looked up there and opened by
        // reflection.
        val field = RepositoryRemoteRestSuper::class.java.getDeclaredField("service").apply { isAccessible = true }
        val real = field.get(RepositoryRemoteEvent) as ServiceEvent
        var url: HttpUrl? = null
        // The proxy changes no result: it invokes the same method on the real service and only
        // notes the request URL. url stays null if no Call comes back.
        field.set(RepositoryRemoteEvent, Proxy.newProxyInstance(ServiceEvent::class.java.classLoader, arrayOf(ServiceEvent::class.java)) { _, method, args ->
            method.invoke(real, *args).also { if (it is Call<*>) url = it.request().url() }
        })
        // The real service is put back even when getEvents throws.
        try {
            // url!! fails the test if no request was built during the call.
            RepositoryRemoteEvent.getEvents(page, filter, limit).let { url!! to it }
        } finally {
            field.set(RepositoryRemoteEvent, real)
        }
    }

    /**
     * Compares dates only by year, month and day, so times within the same day compare equal.
     */
    private fun day(date: Date?) = date.toYearDashMonthDashDay()

    @Test
    fun filterBecomesTheQueryTheServiceGets() {
        // Municipality 15009 under province 32. The place is given no province, only this
        // municipality.
        val betanzos = EntityLocalMunicipality(15009, "Betanzos", 32)
        val filter = EntityLocalEventFilter(date = EntityLocalEventFilterDateThisMonth, typologies = listOf(EntityLocalTypologyConcerts),
            entrances = listOf(EntityLocalEntranceFree), audiences = listOf(EntityLocalAudienceChild), text = "gaita",
            place = EntityLocalEventFilterPlaceProvinceAndMunicipalities(null, listOf(betanzos)), onlineOnly = true)

        val (url, _) = request(filter, page = 2)

        assertEquals("gl", url.queryParameter("idioma"))
        // The page number passes through unchanged, and the limit is the default 20.
        assertEquals("2", url.queryParameter("paxina"))
        assertEquals("20", url.queryParameter("limite"))
        // This month runs from today to the month's last day.
        assertEquals(day(Date()), url.queryParameter("inicio"))
        assertEquals(day(Date().toLastDayOfMonth()), url.queryParameter("fin"))
        assertEquals("7,97", url.queryParameter("tipoloxia"))
        // The entrance ids are sorted before comparing, so the order the filter sends them in does
        // not matter.
        assertEquals("71,90", url.queryParameter("entrada")!!.split(",").sorted().joinToString(","))
        assertEquals("29,29", url.queryParameter("publico"))
        assertEquals("15009", url.queryParameter("concello"))
        // The null province sends no provincia parameter.
        assertNull(url.queryParameter("provincia"))
        assertEquals("gaita", url.queryParameter("texto"))
        assertEquals("1", url.queryParameter("eventoOnline"))
        // coords is sent only for an around-me place.
        assertNull(url.queryParameter("coords"))
        // An empty filter sends none of the filter's parameters.
        assertEquals(setOf("campos", "idioma", "limite", "paxina"), request(EntityLocalEventFilter()).first.queryParameterNames())
    }

    @Test
    fun stubAnswersTheFilteredQuery() {
        // The typology reaches the server: concerts return exactly these two titles, and
        // online-only returns one event.
        val (_, concerts) = request(EntityLocalEventFilter(typologies = listOf(EntityLocalTypologyConcerts)))
        assertEquals(setOf("Concerto sinfónico", "Recital de gaita"), concerts.events.map { it.title }.toSet())
        val (_, online) = request(EntityLocalEventFilter(onlineOnly = true))
        assertEquals(listOf("Cinema galego en liña"), online.events.map { it.title })
    }

    @Test
    fun aroundMeSendsPlaceRadiusAllItemsAndFifteenDays() {
        val place = EntityLocalEventFilterPlaceAroundMe(EntityLocalEventFilterPlaceAroundMe.Location(42.88, -8.54), 5.0)

        val (url, answer) = request(EntityLocalEventFilter(place = place))

        // coords goes longitude first: Location(42.88, -8.54) is sent as -8.54,42.88.
        assertEquals("-8.54,42.88", url.queryParameter("coords"))
        assertEquals("5.0", url.queryParameter("kms"))
        // Around me sends a limit of 0 instead of the default 20, and an end date 15 days after
        // today.
        assertEquals("0", url.queryParameter("limite"))
        assertEquals(day(Date().addDays(15)), url.queryParameter("fin"))
        // The answer is not empty, yet the Muralla walk is missing from it, so the place does
        // narrow the results.
        assertTrue(answer.events.isNotEmpty() && answer.events.none { it.title == "Roteiro pola Muralla" })
        // The radius is capped at 20 km and kept below it.
        assertEquals(20.0, place.setRadiusInKilometers(35.0).radiusInKilometers, 0.0)
        assertEquals(2.5, place.setRadiusInKilometers(2.5).radiusInKilometers, 0.0)
    }

    @Test
    fun datePresetsCoverTheirRanges() {
        val today = day(Date())
        // Turns a preset into a pair of day strings. A null end stays null, as the next-days check
        // shows.
        fun range(date: EntityLocalEventFilterDate) = day(date.startDate) to day(date.endDate)

        assertEquals(today to today, range(EntityLocalEventFilterDateToday))
        // Next days start tomorrow and have no end.
        assertEquals(day(Date().addDays(1)) to null, range(EntityLocalEventFilterDateNextDays))
        val thisWeek = range(EntityLocalEventFilterDateThisWeek)
        val nextWeek = range(EntityLocalEventFilterDateNextWeek)
        assertEquals(today, thisWeek.first)
        // Next week starts the day after this week ends and spans seven days, so its end is its
        // start plus 6.
        assertEquals(day(EntityLocalEventFilterDateThisWeek.endDate.addDays(1)), nextWeek.first)
        assertEquals(day(EntityLocalEventFilterDateNextWeek.startDate.addDays(6)), nextWeek.second)
        assertEquals(today to day(Date().toLastDayOfMonth()), range(EntityLocalEventFilterDateThisMonth))
        // Next month starts the day after this month's last day and ends on the last day of the
        // following month.
        assertEquals(day(EntityLocalEventFilterDateThisMonth.endDate.addDays(1)), range(EntityLocalEventFilterDateNextMonth).first)
        assertEquals(day(Date().addMonths(1).toLastDayOfMonth()), range(EntityLocalEventFilterDateNextMonth).second)
        // A new Range defaults to tomorrow through one month after tomorrow.
        assertEquals(day(Date().addDays(1)) to day(Date().addDays(1).addMonths(1)), range(EntityLocalEventFilterDateRange()))
    }

    /** An alert's events are kept when the filter's dates overlap theirs; an open end takes every later event. */
    @Test
    fun dateFilterKeepsTheEventsItOverlaps() {
        // A real event from the answer is the template, so the parsed events differ from it only
        // in their dates.
        val remote = request(EntityLocalEventFilter()).second.events.first()
        // Serialises the template, replaces its data object with just inicio and fin, and parses
        // it back as a local event of category ANY.
        fun event(start: Date?, end: Date?) = EntityLocalEvent(EntityLocalEventCategory.ANY, Gson().fromJson(JSONObject(remote.toJson())
            .put("data", JSONObject().put("inicio", day(start)).put("fin", day(end))).toString(), EntityRemoteEvent::class.java))
        // Next month's start plus 14 days falls inside next month, whatever that month's length.
        val midNextMonth = EntityLocalEventFilterDateNextMonth.startDate.addDays(14)

        assertTrue(EntityLocalEventFilter(date = EntityLocalEventFilterDateNextMonth).matches(event(midNextMonth, midNextMonth.addDays(1))))
        // An open-ended event starting in 5 days overlaps next days, which run from tomorrow.
        assertTrue(EntityLocalEventFilter(date = EntityLocalEventFilterDateNextDays).matches(event(Date().addDays(5), null)))
        // An event that ran from three to two days ago ended before tomorrow, so there is no
        // overlap.
        assertFalse(EntityLocalEventFilter(date = EntityLocalEventFilterDateNextDays).matches(event(Date().addDays(-3), Date().addDays(-2))))
        // The event starts after this week's last day, so an open end on the event's side does not
        // make it match.
        assertFalse(EntityLocalEventFilter(date = EntityLocalEventFilterDateThisWeek).matches(event(midNextMonth, null)))
    }

    @Test
    fun pagesEndAtTheTotal() {
        // Pages start at 0 with 5 items each, so page 2 skips 10 items. With 13 in total, page 2
        // holds 3 and page 3 is empty.
        val (_, first) = request(EntityLocalEventFilter(), page = 0, limit = 5)
        val (_, last) = request(EntityLocalEventFilter(), page = 2, limit = 5)
        val (_, past) = request(EntityLocalEventFilter(), page = 3, limit = 5)

        assertEquals(5, first.events.size)
        assertEquals(first.totalNumberOfItems - 10, last.events.size)
        assertTrue(past.events.isEmpty())
    }
}
