/*
 * Runs the main screen on a Robolectric Device: the first-run walkthrough, the tabs,
 * pull-to-refresh, the left menu, the today task and the My calendar states, all against the
 * backend found at Backend.url. firstRun dismisses the start alert, opens the walkthrough's
 * filter, saves it unchanged and waits for the today tab. drawn renders the window frame by frame
 * so the drawer finishes sliding in before an item is tapped. These tests mostly wait with waitFor
 * until a text or id appears, rather than settling for a fixed time.
 */
package gal.xunta.axendacultura.main

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import gal.xunta.axendacultura.Backend
import gal.xunta.axendacultura.Device
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilter
import gal.xunta.axendacultura.model.entity.local.event.category.EntityLocalEventCategory
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceUserEventsFilter
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalEvent
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalPreference
import gal.xunta.axendacultura.model.repository.remote.RepositoryRemoteEvent
import gal.xunta.axendacultura.model.task.TaskGetFavoriteEvents
import gal.xunta.axendacultura.model.task.TaskGetTodayEvents
import gal.xunta.axendacultura.model.task.TaskLoginPortal
import gal.xunta.axendacultura.view.about.FragmentAbout
import gal.xunta.axendacultura.view.event.filter.FragmentEventFilter
import gal.xunta.axendacultura.view.event.results.FragmentEventResults
import gal.xunta.axendacultura.view.login.FragmentLogin
import gal.xunta.axendacultura.view.main.FragmentMain
import gal.xunta.axendacultura.view.settings.FragmentSettings
import gal.xunta.axendacultura.view.walkthrough.FragmentWalkthrough
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainTest {

    @Test
    fun walkthroughEndsInTheMainScreenWithTheDefaultFilterAndIsNotShownAgain() {
        // firstRun saves the walkthrough filter untouched, so the stored user filter is expected
        // to be empty.
        val device = firstRun()

        assertNotNull(device.activity.navigationManager.getFragment<FragmentMain>())
        assertTrue(RepositoryLocalPreference[PreferenceUserEventsFilter].isEmpty())
        // A second Device is a fresh start of the app; after its alert it must go straight to the
        // tabs, with no walkthrough.
        val again = Device().apply { waitFor("Aceptar"); tap("Aceptar"); waitFor("linearLayoutTabToday") }
        assertNull(again.activity.navigationManager.getFragment<FragmentWalkthrough>())
    }

    @Test
    fun mainScreenTabsRefreshAndLeftMenu() {
        val device = firstRun()
        device.waitFor("Roteiro pola Muralla")

        device.tap("linearLayoutTabToday")
        device.waitFor("O gato e a lúa (1ª sesión)")
        device.refresh(); device.settle()
        // first { it.isShown } picks the visible SwipeRefreshLayout, and it throws if none is
        // shown. After refresh and settle it must have stopped refreshing and still list the
        // event.
        assertFalse(device.views().filterIsInstance<SwipeRefreshLayout>().first { it.isShown }.isRefreshing)
        assertTrue(device.texts().toString(), "O gato e a lúa (1ª sesión)" in device.texts())
        // All four of the stand-in's events of today, past one screen's height too
        device.scroll(); device.waitFor("Concerto sinfónico", 2.0)

        device.tap("linearLayoutTabMyCalendar")
        // With no session, My calendar shows the login button instead of events.
        device.waitFor("buttonLogin")

        // Each pair is a menu item id and the screen class it must open. The menu is opened again
        // each round because back leaves the opened screen.
        listOf("textViewToday" to FragmentEventResults::class, "textViewFilter" to FragmentEventFilter::class,
            "textViewLogin" to FragmentLogin::class, "textViewAbout" to FragmentAbout::class, "textViewSettings" to FragmentSettings::class
        ).forEach { (item, screen) ->
            device.tap("fragmentToolbar_imageViewLeft"); device.drawn()
            // Waits for the item until the drawer has slid in far enough to show it.
            device.waitFor(item); device.tap(item); device.settle()
            // isInstance also accepts subclasses of the screen class; the item id is used as the
            // failure message.
            assertTrue(item, device.activity.navigationManager.getFragments { screen.isInstance(it) }.isNotEmpty())
            device.back(); device.settle(0.5)
        }
    }

    /** The today task keeps only what the server gives for today under the user's filter, replacing the stored list. */
    @Test
    fun todayTaskKeepsTodaysEventsOfTheUserFilter() {
        Device().settle()
        // A text filter of "gato" leaves exactly one of the server's events for today, "O gato e a
        // lúa (1ª sesión)".
        RepositoryLocalPreference.save(PreferenceUserEventsFilter, EntityLocalEventFilter(text = "gato"))

        TaskGetTodayEvents().execute()

        // An exact one-item list checks both the filter and that the task replaced the stored
        // TODAY list instead of adding to it.
        assertEquals(listOf("O gato e a lúa (1ª sesión)"), RepositoryLocalEvent.getByCategory(EntityLocalEventCategory.TODAY).map { it.title })
    }

    /** Logged in with no favourites My calendar shows no events; a failed download shows the error with its retry. */
    @Test
    fun myCalendarNoFavouritesAndErrorStates() {
        val device = firstRun()
        TaskLoginPortal("proba", "proba1234").execute()
        // The stand-in's favourites outlive each test
        RepositoryRemoteEvent.getFavoriteEvents().favoriteEventsIds.forEach { RepositoryRemoteEvent.unmarkAsFavorite(it) }
        // Downloads the now-empty favourites before notifyLogin, so My calendar opens with nothing
        // to show.
        TaskGetFavoriteEvents().execute()
        device.activity.notifyLogin()
        device.tap("linearLayoutTabMyCalendar")
        device.waitFor("Non hai eventos")
        // A logged-in user must not be offered "Iniciar sesión".
        assertFalse(device.texts().toString(), "Iniciar sesión" in device.texts())

        // While the backend is stopped the refresh fails and shows buttonRetry; once the backend
        // is back, retry must load the empty list again.
        Backend.whileStopped { device.refresh(); device.waitFor("buttonRetry") }
        device.tap("buttonRetry")
        device.waitFor("Non hai eventos")
    }

    /** Draws the window as a device does each frame: the drawer slides open in draw passes. */
    private fun Device.drawn() = repeat(5) { settle(0.2); activity.window.decorView.let { it.draw(Canvas(Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888))) } }

    /** From the start command's first screens: the update check's alert, then the walkthrough's filter, saved as it is. */
    private fun firstRun() = Device().apply {
        waitFor("Aceptar"); tap("Aceptar")
        waitFor("buttonConfigureFilter"); tap("buttonConfigureFilter")
        waitFor("buttonFilter"); tap("buttonFilter")
        // Waiting for the today tab id means FragmentMain is up before a test queries the
        // navigation manager.
        waitFor("linearLayoutTabToday")
    }
}
