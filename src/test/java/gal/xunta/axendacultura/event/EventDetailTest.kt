package gal.xunta.axendacultura.event

import android.Manifest
import android.content.Intent
import androidx.viewpager.widget.ViewPager
import gal.xunta.axendacultura.Device
import gal.xunta.axendacultura.model.entity.local.event.category.EntityLocalEventCategory
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalEvent
import gal.xunta.axendacultura.model.repository.remote.RepositoryRemoteEvent
import gal.xunta.axendacultura.model.task.TaskLoginPortal
import gal.xunta.axendacultura.view.event.FragmentDialogEventMap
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
        val device = mainScreen()
        device.tap("linearLayoutTabToday"); device.settle()
        device.tap("O gato e a lúa (1ª sesión)"); device.settle(2.0)
        assertTrue(device.texts().toString(), device.texts().containsAll(listOf("O gato e a lúa (1ª sesión)", "O gato e a lúa (2ª sesión)")))

        device.tap("imageViewFavorite"); device.settle()
        assertTrue(device.texts().toString(), "Inicia sesión para engadir eventos ao teu calendario." in device.texts())
        device.tap("Aceptar"); device.settle()

        device.tap("imageViewCalendar"); device.settle()
        assertEquals(Manifest.permission.READ_CALENDAR, shadowOf(device.activity).lastRequestedPermission?.requestedPermissions?.first())
        device.tap("imageViewShare"); device.settle()
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(device.activity).nextStartedActivity?.action)
        device.tap("imageViewMap"); device.settle()
        assertNotNull(device.activity.navigationManager.getFragment<FragmentDialogEventMap>())
        device.tap("linearLayoutDirections"); device.settle()
        assertNotNull(shadowOf(device.activity).nextStartedActivity)
        device.back(); device.settle()

        device.views().filterIsInstance<ViewPager>().first { it.isShown }.let { it.currentItem = it.currentItem + 1 }; device.settle()
        assertTrue(device.texts().toString(), "O gato e a lúa (1ª sesión)" !in device.texts())
        device.tap("textViewTagName"); device.settle(2.0)
        assertNotNull(device.activity.navigationManager.getFragment<FragmentEventResults>())
    }

    /** A favourite marked in the detail is stored by the server and reaches the lists behind it through notifyEventChanged. */
    @Test
    fun favouriteMarkedInTheDetailShowsInMyCalendar() {
        val device = mainScreen()
        TaskLoginPortal("proba", "proba1234").execute()
        device.activity.notifyLogin(); device.settle()
        device.tap("linearLayoutTabToday"); device.settle()
        device.tap("Concerto sinfónico"); device.settle(2.0)

        device.tap("imageViewFavorite"); device.settle(2.0)
        device.back(); device.settle()
        device.tap("linearLayoutTabMyCalendar"); device.settle()

        assertTrue(RepositoryRemoteEvent.getFavoriteEvents().favoriteEventsIds.isNotEmpty())
        assertTrue(device.texts().toString(), "Concerto sinfónico" in device.texts())
    }

    /** Logged out, the server refuses the mark: the user-not-logged-in outcome, and no local favourite is kept. */
    @Test
    fun favouriteToggleWithoutSessionFailsAsNotLoggedIn() {
        val device = mainScreen()
        val viewModel = ViewModelFragmentMainTabFeatured(device.activity.application)
        val event = RepositoryLocalEvent.getByCategory(EntityLocalEventCategory.TODAY).first()
        var outcome: Any? = null
        viewModel.markEventAsFavoriteResultFailureUserNotLoggedIn.observeForever { outcome = it }
        viewModel.markEventAsFavorite(event)
        device.settle(2.0)
        assertNotNull(outcome)
        assertTrue(RepositoryLocalEvent.getByCategory(EntityLocalEventCategory.FAVORITE).isEmpty())
    }

    private fun mainScreen() = Device().apply {
        settle(2.0); tap("Aceptar"); settle(3.0)
        tap("buttonConfigureFilter"); settle()
        tap("buttonFilter"); settle(3.0)
    }
}
