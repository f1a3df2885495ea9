/*
 * Drives the event detail through Device, starting from the main screen's Today tab, which
 * todayTab reaches by passing the first-run prompts. One test walks the detail's actions in turn:
 * related events, the favourite login prompt, the calendar permission refused and then granted,
 * share, map and directions, a swipe and a tag. Another logs in, marks and unmarks a favourite,
 * and follows it into My calendar. The third calls the featured view model directly with no
 * session and observes its not-logged-in outcome.
 */
package gal.xunta.axendacultura.event

import android.Manifest
import android.content.Intent
import android.provider.CalendarContract
import androidx.viewpager.widget.ViewPager
import gal.xunta.axendacultura.Device
import gal.xunta.axendacultura.model.entity.local.event.category.EntityLocalEventCategory
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalEvent
import gal.xunta.axendacultura.model.repository.remote.RepositoryRemoteEvent
import gal.xunta.axendacultura.model.task.TaskGetFavoriteEvents
import gal.xunta.axendacultura.model.task.TaskLoginPortal
import gal.xunta.axendacultura.view.event.FragmentDialogEventMap
import gal.xunta.axendacultura.view.event.FragmentEventDetailSwipe
import gal.xunta.axendacultura.view.event.results.FragmentEventResults
import gal.xunta.axendacultura.viewmodel.main.ViewModelFragmentMainTabFeatured
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EventDetailTest {

    @Test
    fun detailShowsTheEventSwipesAndOpensItsActions() {
        val device = todayTab()
        device.tap("O gato e a lúa (1ª sesión)")
        // Related events open a list whose venue line is waited for before going on.
        device.waitFor("textViewRelatedEvents"); device.tap("textViewRelatedEvents")
        device.waitFor("Auditorio Municipal de Ourense, Ourense")

        // No session exists in this test, so the favourite star shows a login prompt instead of
        // marking.
        device.tap("imageViewFavorite")
        device.waitFor("Inicia sesión para engadir eventos ao teu calendario.")
        device.tap("Aceptar"); device.settle()
        // Reads the location of every calendar-provider event, so each check sees what the
        // add-to-calendar action has written so far.
        val calendar = { device.activity.contentResolver.query(CalendarContract.Events.CONTENT_URI, arrayOf(CalendarContract.Events.EVENT_LOCATION), null, null, null)!!
            .use { generateSequence { if (it.moveToNext()) it.getString(0) else null }.toList() } }
        device.tap("imageViewCalendar"); device.settle()
        // The first tap asks for READ_CALENDAR before anything is written.
        assertEquals(Manifest.permission.READ_CALENDAR, shadowOf(device.activity).lastRequestedPermission?.requestedPermissions?.first())
        device.answer(allow = false); device.settle()
        // After the refusal, nothing reaches the calendar.
        assertEquals(emptyList<String>(), calendar())
        // Asked again after a refusal, the prompt is answered anew
        device.tap("imageViewCalendar"); device.settle()
        device.answer(allow = true); device.settle()
        // Aceptar confirms the add. The entry carries the venue of the event being viewed.
        device.tap("Aceptar"); device.settle()
        assertEquals(listOf("Teatro Rosalía de Castro, A Coruña"), calendar())
        device.tap("imageViewShare"); device.settle()
        // nextStartedActivity takes the share intent off Robolectric's queue, so the later
        // ACTION_VIEW check sees only the intent started by the directions tap.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(device.activity).nextStartedActivity?.action)
        device.tap("imageViewMap"); device.settle()
        assertNotNull(device.activity.navigationManager.getFragment<FragmentDialogEventMap>())
        device.tap("linearLayoutDirections"); device.settle()
        assertEquals(Intent.ACTION_VIEW, shadowOf(device.activity).nextStartedActivity?.action)
        // Back closes the map dialog and returns to the detail.
        device.back(); device.settle()

        // Moves the visible pager on by one page, as a swipe would.
        device.views().filterIsInstance<ViewPager>().first { it.isShown }.let { it.currentItem = it.currentItem + 1 }; device.settle()
        // Exactly one swipe fragment is open, and its selected event is now the next one.
        assertEquals("Cinema galego en liña", (device.activity.navigationManager.getFragments { it is FragmentEventDetailSwipe }.single() as FragmentEventDetailSwipe).getSelectedEvent()?.title)
        device.tap("textViewTagName"); device.settle()
        assertNotNull(device.activity.navigationManager.getFragment<FragmentEventResults>())
    }

    /** Marked in the detail, the server stores the favourite and notifyEventChanged brings it to My calendar; unmarked, it goes. */
    @Test
    fun favouriteMarkedInTheDetailReachesMyCalendar() {
        val device = todayTab()
        // Logs in directly through the task. The following lines clear the server's favourites and
        // reload them, so the count below starts from 0.
        TaskLoginPortal("proba", "proba1234").execute()
        // The stand-in's favourites outlive each test
        RepositoryRemoteEvent.getFavoriteEvents().favoriteEventsIds.forEach { RepositoryRemoteEvent.unmarkAsFavorite(it) }
        TaskGetFavoriteEvents().execute()
        // Tells the activity about a login made outside the UI.
        device.activity.notifyLogin(); device.settle()
        device.tap("O gato e a lúa (1ª sesión)"); device.waitFor("imageViewFavorite")

        // The longer settle lets the remote mark finish. Exactly one favourite id is on the server
        // after it.
        device.tap("imageViewFavorite"); device.settle(2.0)
        assertEquals(1, RepositoryRemoteEvent.getFavoriteEvents().favoriteEventsIds.size)
        device.back(); device.settle()
        device.tap("linearLayoutTabMyCalendar")
        device.waitFor("O gato e a lúa (1ª sesión)")

        device.tap("O gato e a lúa (1ª sesión)"); device.waitFor("imageViewFavorite")
        device.tap("imageViewFavorite"); device.settle(2.0)
        device.back(); device.settle()
        // Unmarking removes the id from the server, and My calendar then shows its empty text.
        assertTrue(RepositoryRemoteEvent.getFavoriteEvents().favoriteEventsIds.isEmpty())
        device.waitFor("Non hai eventos")
    }

    /** Logged out, the server refuses the mark: the user-not-logged-in outcome, and no local favourite is kept. */
    @Test
    fun favouriteToggleWithoutSessionFailsAsNotLoggedIn() {
        val device = todayTab()
        // Built directly rather than through a fragment. observeForever needs no lifecycle owner,
        // and outcome keeps whatever the failure LiveData posts.
        val viewModel = ViewModelFragmentMainTabFeatured(device.activity.application)
        val event = RepositoryLocalEvent.getByCategory(EntityLocalEventCategory.TODAY).first()
        var outcome: Any? = null
        viewModel.markEventAsFavoriteResultFailureUserNotLoggedIn.observeForever { outcome = it }

        viewModel.markEventAsFavorite(event)
        device.settle(2.0)

        assertNotNull(outcome)
        // The failed mark leaves no FAVORITE rows locally.
        assertTrue(RepositoryLocalEvent.getByCategory(EntityLocalEventCategory.FAVORITE).isEmpty())
    }

    /** The main screen's Today tab after the first run's walkthrough. */
    private fun todayTab() = Device().apply {
        // Each waitFor comes before its tap, so the view exists when it is tapped. The four steps
        // pass the first-run prompt and filter setup, then open Today.
        waitFor("Aceptar"); tap("Aceptar")
        waitFor("buttonConfigureFilter"); tap("buttonConfigureFilter")
        waitFor("buttonFilter"); tap("buttonFilter")
        waitFor("linearLayoutTabToday"); tap("linearLayoutTabToday")
        waitFor("O gato e a lúa (1ª sesión)")
    }
}
