package gal.xunta.axendacultura.main

import gal.xunta.axendacultura.Device
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilter
import gal.xunta.axendacultura.model.entity.local.event.category.EntityLocalEventCategory
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceShowWalkthrough
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceUserEventsFilter
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalEvent
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalPreference
import gal.xunta.axendacultura.model.task.TaskGetTodayEvents
import gal.xunta.axendacultura.view.about.FragmentAbout
import gal.xunta.axendacultura.view.main.FragmentMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainTest {

    @Test
    fun walkthroughEndsInTheMainScreenWithTheDefaultFilterAndIsNotShownAgain() {
        val device = firstRun()

        assertNotNull(device.activity.navigationManager.getFragment<FragmentMain>())
        assertTrue(RepositoryLocalPreference[PreferenceUserEventsFilter].isEmpty())
        assertFalse(RepositoryLocalPreference[PreferenceShowWalkthrough])
        val again = Device().apply { settle(2.0); tap("Aceptar"); settle(3.0) }
        assertNotNull(again.activity.navigationManager.getFragment<FragmentMain>())
        assertFalse(again.texts().toString(), again.texts().contains("Os meus intereses"))
    }

    @Test
    fun mainScreenTabsRefreshEmptyStatesAndLeftMenu() {
        val device = firstRun()
        assertTrue(device.texts().toString(), "Concerto sinfónico" in device.texts())

        device.tap("linearLayoutTabToday"); device.settle()
        assertTrue(device.texts().toString(), "O gato e a lúa (1ª sesión)" in device.texts())
        device.refresh(); device.settle(2.0)
        assertTrue(device.texts().toString(), "O gato e a lúa (1ª sesión)" in device.texts())

        device.tap("linearLayoutTabMyCalendar"); device.settle()
        assertTrue(device.texts().toString(), "Non hai eventos" in device.texts() && "buttonLogin".let { device.find(it).isShown })

        device.tap("fragmentToolbar_imageViewLeft"); device.settle()
        device.tap("textViewAbout"); device.settle()
        assertNotNull(device.activity.navigationManager.getFragment<FragmentAbout>())
    }

    /** The today task keeps only what the server gives for today under the user's filter, replacing the stored list. */
    @Test
    fun todayTaskKeepsTodaysEventsOfTheUserFilter() {
        Device().settle(2.0)
        RepositoryLocalPreference.save(PreferenceUserEventsFilter, EntityLocalEventFilter(text = "gato"))

        TaskGetTodayEvents().execute()

        assertEquals(listOf("O gato e a lúa (1ª sesión)"), RepositoryLocalEvent.getByCategory(EntityLocalEventCategory.TODAY).map { it.title })
    }

    /** From the start command's first screens: the update check's alert, then the walkthrough's filter, saved as it is. */
    private fun firstRun() = Device().apply {
        settle(2.0); tap("Aceptar"); settle(3.0)
        tap("buttonConfigureFilter"); settle()
        tap("buttonFilter"); settle(3.0)
    }
}
