/*
 * Drives the alert settings through a Device. Each screen test walks from the first screens to the
 * alert settings, logs in where needed and acts on the screen. It then checks both the texts shown
 * and what RepositoryRemoteUser or RepositoryRemoteAlert read back from the server. The conversion
 * test skips the screen flow and checks EntityRemoteAlert.toFilter and
 * EntityRemoteRequestCreateAlert directly.
 */
package gal.xunta.axendacultura.alert

import androidx.recyclerview.widget.RecyclerView
import gal.xunta.axendacultura.Device
import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilterPlaceProvinceAndMunicipalities
import gal.xunta.axendacultura.model.entity.remote.EntityRemoteAlert
import gal.xunta.axendacultura.model.entity.remote.EntityRemoteRequestCreateAlert
import gal.xunta.axendacultura.model.entity.remote.EntityRemoteTerm
import gal.xunta.axendacultura.model.repository.remote.RepositoryRemoteAlert
import gal.xunta.axendacultura.model.repository.remote.RepositoryRemoteUser
import gal.xunta.axendacultura.push.device
import gal.xunta.axendacultura.view.alert.FragmentDialogAlertSettingsInterval
import gal.xunta.axendacultura.view.event.results.FragmentEventResults
import gal.xunta.axendacultura.view.settings.FragmentSettings
import gal.xunta.axendacultura.view.alert.ViewHolderFactoryAlertInterval
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AlertTest {

    @Test
    fun alertSettingsLoggedOutThenToggleIntervalAndSave() {
        val device = alertSettings()
        // Logged out, the settings offer the login button and no new-alert entry.
        assertTrue(device.texts().toString(), device.find("buttonLogin").isShown && "Nova alerta" !in device.texts())
        login(device)
        // The profile may start with alerts on or off, so the test records which and checks the
        // toggle against it.
        val on = RepositoryRemoteUser.getProfile().receiveAlerts.isTrue()

        device.tap("linearLayoutReceiveAlerts"); device.settle()
        save(device)
        // Tapping the row and saving flips the value the server keeps.
        assertEquals(!on, RepositoryRemoteUser.getProfile().receiveAlerts.isTrue())
        // When alerts were on, that save turned them off; this tap turns them on again, so the
        // next save stores them on together with the new interval.
        if (on) device.tap("linearLayoutReceiveAlerts").also { device.settle() }
        // The interval field opens the interval dialog, where tapping a row picks it and the
        // settings then show it.
        device.tap("editTextAlertInterval"); device.settle()
        device.tap("30 días"); device.settle()
        assertTrue(device.texts().toString(), "30 días" in device.texts())
        save(device)

        val profile = RepositoryRemoteUser.getProfile()
        assertTrue(profile.receiveAlerts.isTrue())
        assertEquals("30", profile.alertsInterval.getValue("15"))
    }

    @Test
    fun namedAlertFromTheFilterIsCreatedListedShownAndDeleted() {
        val device = alertSettings()
        login(device)
        // Alerts are switched on and saved first when the profile has them off, so the test runs
        // the same from either state.
        if (!RepositoryRemoteUser.getProfile().receiveAlerts.isTrue()) device.tap("linearLayoutReceiveAlerts").also { save(device) }

        // The new alert starts from the event filter: a search text, then the filter button.
        device.tap("frameLayoutNewAlert"); device.settle()
        device.type("editTextFilterText", "concerto"); device.settle()
        device.tap("buttonFilter"); device.settle()
        // Until a name is typed, find reaches no accept button on screen.
        assertTrue(runCatching { device.find("buttonAccept") }.isFailure)
        device.type("editTextName", "Os meus concertos"); device.settle()
        // Accepting waits two seconds for the server, after which the alert is listed by name both
        // on screen and on the server.
        device.tap("buttonAccept"); device.settle(2.0)
        assertTrue(device.texts().toString(), "Os meus concertos" in device.texts())
        assertTrue("Os meus concertos" in RepositoryRemoteAlert.getAlerts().alerts.map { it.name })

        // Two backs leave the alert screens; the alert results are then opened directly through
        // the navigation manager.
        device.back(); device.settle(); device.back(); device.settle()
        device.activity.navigationManager.open(FragmentEventResults().setTitle(R.string.alert_title).setEventsOrigin(FragmentEventResults.EventsOrigin.Alerts))
        // The new alert's events follow those of the user's earlier alert.
        device.waitFor("O gato e a lúa (1ª sesión)"); device.scroll(); device.settle()
        // Scrolling to the list's end brings the new alert's concert into view.
        assertTrue(device.texts().toString(), "Concerto sinfónico" in device.texts())

        // The toolbar's right icon leads to the alert list, where the new alert is opened, shows
        // its filter text and is deleted.
        device.tap("fragmentToolbar_imageViewRight")
        device.waitFor("Os meus concertos")
        device.tap("Os meus concertos"); device.settle()
        assertTrue(device.texts().toString(), "concerto" in device.texts())
        device.tap("Eliminar alerta"); device.settle(2.0)
        assertFalse(device.texts().toString(), "Os meus concertos" in device.texts())
        assertFalse("Os meus concertos" in RepositoryRemoteAlert.getAlerts().alerts.map { it.name })
    }

    /** An alert read back from the server gives the filter it was made from; unknown or repeated terms drop out. */
    @Test
    fun alertGivesItsFilterBack() {
        alertSettings()
        // Place 15078 comes twice and 1 is not known; typology 99999 is not known and audience 29
        // repeats.
        val alert = EntityRemoteAlert("1", "Concertos", "gaita", listOf(term(15078), term(15078), term(1)),
            listOf(term(7), term(99999)), listOf(term(71)), listOf(term(29), term(29)))

        val filter = alert.toFilter()

        assertEquals("gaita", filter.text)
        assertNull((filter.place as EntityLocalEventFilterPlaceProvinceAndMunicipalities).province)
        val request = EntityRemoteRequestCreateAlert("Concertos", filter)
        // The request holds 97 besides 7 and 90 besides 71, ids the alert never listed, so they
        // come from the conversion and not from the alert.
        assertEquals(setOf(7, 97), request.typologies)
        assertEquals(setOf(71, 90), request.entrances)
        assertEquals(setOf(29), request.audiences)
        assertEquals(setOf(15078), request.places)
    }

    /** The interval dialog offers 7, 15 and 30 days and marks the current one. */
    @Test
    fun intervalDialogOffersThreeChoicesAndMarksTheCurrentOne() {
        val device = alertSettings()
        // The dialog is opened directly with 15 days selected, so only the middle row should be
        // marked.
        device.activity.navigationManager.open(FragmentDialogAlertSettingsInterval().setSelectedInterval("15"), "FragmentDialogAlertSettingsInterval")
        device.settle()

        val rows = device.views().filterIsInstance<RecyclerView>().last { it.isShown }
        // Each row on screen is read through its view holder, in screen order.
        val shown = (0 until rows.childCount).map { rows.getChildViewHolder(rows.getChildAt(it)) as ViewHolderFactoryAlertInterval.ViewHolder }
        assertEquals(listOf("7 días", "15 días", "30 días"), shown.map { it.textViewInterval.text.toString() })
        // A row counts as marked when its image was made from the checkbox_marked drawable.
        assertEquals(listOf(false, true, false), shown.map { shadowOf(it.imageViewIntervalSelected.drawable).createdFromResId == R.drawable.checkbox_marked })
    }

    private fun term(tid: Int) = EntityRemoteTerm(tid, "", 0)

    /**
     * From the start command's first screens to the alert settings, through the settings as the left menu opens them (the
     * drawer's slide needs the clock to move, which settle leaves still).
     */
    private fun alertSettings() = device().apply {
        // Accepting the first screen, then configuring and applying the filter, reaches the main
        // screen with its left toolbar icon.
        tap("Aceptar"); waitFor("buttonConfigureFilter")
        tap("buttonConfigureFilter"); settle()
        tap("buttonFilter"); waitFor("fragmentToolbar_imageViewLeft")
        activity.navigationManager.open(FragmentSettings()); waitFor("buttonAlertSettings")
        tap("buttonAlertSettings"); settle()
    }

    /**
     * The confirmation dialog is closed with its positive button, since while a dialog shows
     * Device reaches only views inside it.
     */
    private fun save(device: Device) {
        device.tap("buttonSaveSettings"); device.settle(2.0)
        assertTrue(device.texts().toString(), "Gardouse a configuración de alertas." in device.texts())
        device.tap("buttonPositive"); device.settle()
    }

    /**
     * Login counts as done once the settings show the receive-alerts row; waitFor fails the test
     * after twenty seconds otherwise.
     */
    private fun login(device: Device) {
        device.tap("buttonLogin"); device.settle()
        device.type("editTextUser", "proba")
        device.type("editTextPassword", "proba1234")
        device.tap("buttonLogin")
        device.waitFor("linearLayoutReceiveAlerts")
    }
}
