/*
 * Runs the search screens end to end through Device: the filter screen and its saved user filter,
 * the results list and map with paging and retry, and the tablet's filter, results and detail
 * panes. start saves the walkthrough preference before Device is created, then passes the first
 * prompt. checked reads a filter button's tick, and fragment takes the newest open fragment of a
 * type from the navigation manager. The results test swaps the service of RepositoryRemoteEvent by
 * reflection for one that throws, to reach the error state, and then puts the real one back.
 */
package gal.xunta.axendacultura.event

import android.Manifest
import android.location.Location
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.Cluster
import gal.xunta.axendacultura.Device
import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilter
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceShowWalkthrough
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceUserEventsFilter
import gal.xunta.axendacultura.model.entity.local.typology.EntityLocalTypologyConcerts
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalPreference
import gal.xunta.axendacultura.model.repository.remote.RepositoryRemoteEvent
import gal.xunta.axendacultura.model.repository.remote.rest.RepositoryRemoteRestSuper
import gal.xunta.axendacultura.model.repository.remote.rest.service.ServiceEvent
import gal.xunta.axendacultura.view.event.FragmentEventDetail
import gal.xunta.axendacultura.view.event.FragmentEventFilterAndResultsAndDetail
import gal.xunta.axendacultura.view.event.filter.FragmentEventFilterPlace
import gal.xunta.axendacultura.view.event.results.FragmentEventResults
import gal.xunta.axendacultura.view.event.results.FragmentEventResultsTabMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.IOException
import java.lang.reflect.Proxy

/** The search jobs as a user runs them: the filter screen, its results (list and map) and the tablet's three panes. */
@RunWith(RobolectricTestRunner::class)
class EventSearchTest {

    /**
     * The preference is saved before Device() is built, so the app reads it when it starts. let
     * discards the save's result.
     */
    private fun start(walkthrough: Boolean = false) = RepositoryLocalPreference.save(PreferenceShowWalkthrough, walkthrough).let {
        Device()
    }.apply {
        settle(2.0)
        tap("Aceptar")
        settle(3.0)
    }

    /**
     * A filter button counts as set only when its imageViewCheck is VISIBLE. GONE and INVISIBLE
     * both read as unset.
     */
    private fun Device.checked(button: String) = find(button).findViewById<View>(R.id.imageViewCheck).visibility == View.VISIBLE

    /**
     * last() takes the most recently added match, which is the top one when several are stacked.
     * It throws if none is open.
     */
    private inline fun <reified T> Device.fragment() = activity.navigationManager.getFragments { it is T }.last() as T

    @Test
    fun filterScreen() {
        val device = start(walkthrough = true)
        device.tap("buttonConfigureFilter")
        device.settle()
        device.tap("Tipoloxía")
        device.settle()
        device.tap("Concertos")
        device.settle()
        assertTrue(device.checked("fragmentButtonTypology"))
        device.tap("Gardar")
        device.settle(3.0)
        // Gardar stores the filter as the user preference, whose typologies are exactly concerts.
        assertEquals(listOf(EntityLocalTypologyConcerts.id), RepositoryLocalPreference[PreferenceUserEventsFilter].typologies.map { it.id })
        // The featured tab's filter opens the saved one.
        device.tap("imageViewFilter")
        device.settle()
        assertEquals("Concertos", (device.find("textViewFilterTypologies") as android.widget.TextView).text.toString())
        device.back()
        device.settle()

        // The toolbar search opens a filter that does not carry the saved typology, as the
        // unticked typology check further down shows.
        device.tap("fragmentToolbar_imageViewRight")
        device.settle()
        device.type("editTextFilterText", "concerto")
        device.tap("Data")
        device.settle()
        device.tap("Este mes")
        device.settle()
        device.tap("Lugar")
        device.settle()
        device.tap("radioButtonProvinceAndMunicipalities")
        device.settle()
        device.tap("A Coruña")
        device.settle(2.0)
        // Typing narrows the municipality list, so Santiago can be tapped.
        device.type("editTextSearchText", "santiago")
        device.settle()
        device.tap("Santiago de Compostela")
        device.settle()
        device.back()
        device.settle()
        val shown = device.texts()
        // The summary shows the text, the date label and a line containing the municipality. The
        // texts list is the failure message.
        assertTrue(shown.toString(), listOf("concerto", "Este mes").all { it in shown } && shown.any { "Santiago de Compostela" in it })
        assertTrue(device.checked("fragmentButtonDate") && device.checked("fragmentButtonPlace") && !device.checked("fragmentButtonTypology"))
        device.tap("Buscar")
        device.settle(3.0)
        assertTrue(device.texts().toString(), "Concerto sinfónico" in device.texts())
        device.back()
        device.settle()
        device.tap("imageViewFilterClear")
        device.settle()
        // Clearing unticks date and place and removes the date label.
        assertFalse(device.checked("fragmentButtonDate") || device.checked("fragmentButtonPlace") || "Este mes" in device.texts())
        // Around me: with no Play services here the location can't be had, and the code's own message shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        device.tap("Lugar")
        device.settle()
        device.tap("radioButtonAroundMe")
        device.settle()
        assertTrue(device.texts().toString(), "Non se puido obter a túa localización." in device.texts())
        device.tap("Aceptar")
        device.settle()
        // A place found around me again, after the province, starts at the default radius, which the field shows.
        val located = { device.fragment<FragmentEventFilterPlace>().viewModel.getLocationSuccess.postEvent(Location("").apply { latitude = 42.88; longitude = -8.54 }); device.settle() }
        located()
        device.type("editTextAroundMeRadiusInKilometers", "5")
        device.tap("radioButtonProvinceAndMunicipalities")
        device.settle()
        located()
        assertEquals("20.0", (device.find("editTextAroundMeRadiusInKilometers") as TextView).text.toString())
        // With online only set, the place button stays ticked and the online-only row is shown.
        device.tap("checkboxOnlineOnly")
        device.settle()
        assertTrue(device.checked("fragmentButtonPlace") && device.find("linearLayoutFilterOnlineOnly").isShown)
    }

    @Test
    fun results() {
        val device = start()
        device.tap("fragmentToolbar_imageViewRight")
        device.settle()
        device.tap("Buscar")
        device.settle(3.0)
        val results = device.fragment<FragmentEventResults>()
        // The empty filter returns 13 events.
        assertEquals(13, results.getAllEvents().size)
        // All 13 came on the first page: scrolling to the end asks for no more.
        device.scroll()
        device.settle()
        // The page stays 0 and no loading row shows, so the end of the list asked for nothing.
        assertEquals(0, results.viewModel.currentPage)
        assertFalse(device.views().any { it.id == R.id.linearLayoutLoadingMoreEvents && it.isShown })
        // A later page comes as a new list; the one the screen holds is left as it is.
        val firstPage = results.getAllEvents()
        // Page 1 is requested on the view model directly, with an empty filter.
        results.viewModel.getEvents(1, EntityLocalEventFilter())
        device.settle()
        // An identity check: the screen now returns a different list object, while the one held
        // keeps its 13 items.
        assertTrue(firstPage !== results.getAllEvents() && firstPage.size == 13)

        device.tap("Mapa")
        device.settle()
        val map = device.fragment<FragmentEventResultsTabMap>()
        // A hand-built cluster of the first two results goes to onClusterClick, which lists both
        // titles in a dialog.
        map.onClusterClick(object : Cluster<FragmentEventResultsTabMap.ClusterElement> {
            override fun getPosition() = LatLng(42.88, -8.54)
            override fun getItems() = results.getAllEvents().take(2).map { FragmentEventResultsTabMap.ClusterElement(it) }
            override fun getSize() = 2
        })
        device.settle()
        assertTrue(results.getAllEvents().take(2).all { it.title in device.texts() })
        device.tap(results.getAllEvents()[0].title!!)
        device.settle(2.0)
        // The map's events dialog opens the event's own detail, without the list's swipe.
        device.fragment<FragmentEventDetail>()
        device.back()
        device.settle()

        device.tap("Eventos")
        device.settle()
        // The list is still scrolled to its end.
        device.tap(results.getAllEvents().last().title!!)
        device.settle(2.0)
        // Opened from the list, the detail shows inside a pager.
        assertTrue(device.views().any { it.id == R.id.viewPager && it.isShown })
        // Swiping to another event and leaving at once: the list's delayed scroll finds no view.
        (device.views().first { it.id == R.id.viewPager && it.isShown } as ViewPager).currentItem = 0
        device.back()
        // Only the main looper is run here, so its pending posts run between the two backs, with
        // no settle in between.
        shadowOf(Looper.getMainLooper()).idle()
        device.back()
        device.settle()

        // No results, then an error the user can retry.
        device.type("editTextFilterText", "zzzz")
        device.settle()
        device.tap("Buscar")
        device.settle(3.0)
        assertTrue(device.texts().toString(), "Non hai eventos" in device.texts())
        device.back()
        device.settle()
        val field = RepositoryRemoteRestSuper::class.java.getDeclaredField("service").apply { isAccessible = true }
        val real = field.get(RepositoryRemoteEvent)
        // From now on every service call throws IOException, which gives the search an error
        // state.
        field.set(RepositoryRemoteEvent, Proxy.newProxyInstance(ServiceEvent::class.java.classLoader, arrayOf(ServiceEvent::class.java)) { _, _, _ ->
            throw IOException("no network")
        })
        device.tap("Buscar")
        device.settle(3.0)
        // The real service is back before Reintentar, so the retry reaches it again and gets the
        // empty answer for zzzz.
        field.set(RepositoryRemoteEvent, real)
        device.tap("Reintentar")
        device.settle(3.0)
        assertTrue(device.texts().toString(), "Non hai eventos" in device.texts() && "Reintentar" !in device.texts())
    }

    @Test
    @Config(qualifiers = "sw768dp-w1024dp-h768dp-land")
    fun tabletThreePanes() {
        val device = start()
        // The tablet today tab shows a mosaic instead of a list.
        assertTrue(device.views().any { it.id == R.id.frameLayoutTodayEvents })
        device.tap("fragmentToolbar_imageViewRight")
        device.settle(3.0)
        val panes = device.fragment<FragmentEventFilterAndResultsAndDetail>()
        // The filter pane shows at first and the detail pane is hidden.
        assertTrue(panes.isFilterVisible && !panes.isDetailVisible && "Buscar" in device.texts())
        val events = panes.getFragmentEventResults()!!.getAllEvents()
        assertEquals(13, events.size)
        device.tap(events[1].title!!)
        device.settle(2.0)
        // Picking a result swaps the filter pane for the detail pane, and back swaps them again.
        assertTrue(!panes.isFilterVisible && panes.isDetailVisible)
        device.back()
        device.settle()
        assertTrue(panes.isFilterVisible && !panes.isDetailVisible)
        device.type("editTextFilterText", "concerto")
        device.settle()
        device.tap("Buscar")
        device.settle(3.0)
        // Only the titles equal to the concert are kept, so the check is that it appears exactly
        // once, whatever else matches concerto.
        assertEquals(listOf("Concerto sinfónico"), panes.getFragmentEventResults()!!.getAllEvents().map { it.title }.filter { it == "Concerto sinfónico" })
    }
}
