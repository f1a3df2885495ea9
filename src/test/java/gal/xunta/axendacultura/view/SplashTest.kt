/*
 * Robolectric tests of the splash screen's first start. Each test drives a Device by finding and
 * tapping views through their shown text, then waits for the walkthrough's buttonConfigureFilter
 * view. The paths covered are the plain start, an activity recreated while the alert is open, and
 * a start whose download fails while Backend is stopped.
 */
package gal.xunta.axendacultura.view

import gal.xunta.axendacultura.Backend
import gal.xunta.axendacultura.Device
import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalMunicipality
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalProvince
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplashTest {

    /**
     * Labels are looked up from string resources rather than written out, so the tests follow
     * whatever text the app shows.
     */
    private fun Device.string(id: Int) = activity.getString(id)

    @Test
    fun firstStartDownloadsInitialDataAndOpensTheWalkthrough() {
        val device = Device()
        device.waitFor(device.string(R.string.generic_accept))
        // No Play Store here: the update check fails and its alert leads on to the initial download.
        device.tap(device.string(R.string.generic_accept))

        assertTrue(device.waitFor("buttonConfigureFilter").isShown)
        // Pontevedra municipalities are present in local storage only if the initial download
        // stored data.
        assertTrue(RepositoryLocalMunicipality.getByProvince(RepositoryLocalProvince.pontevedra).isNotEmpty())
    }

    /** A splash recreated by the system (a rotation) goes on from the update check's alert and closes. */
    @Test
    fun recreatedSplashGoesOnToTheWalkthrough() {
        val device = Device()
        device.waitFor(device.string(R.string.generic_accept))
        // The activity is recreated while the alert is up, and the same Accept tap must still
        // carry the flow on.
        device.activity.recreate()
        device.settle()
        device.tap(device.string(R.string.generic_accept))

        assertTrue(device.waitFor("buttonConfigureFilter").isShown)
    }

    @Test
    fun failedInitialDownloadOffersRetry() {
        // Only the first Accept and the failed download happen inside whileStopped. The retry tap
        // comes after it returns, which is what lets the second download succeed.
        val device = Backend.whileStopped {
            Device().apply {
                waitFor(string(R.string.generic_accept)).performClick()
                assertTrue(waitFor(string(R.string.splash_error_in_initial_data_download)).isShown)
            }
        }
        device.tap(device.string(R.string.generic_retry))

        assertTrue(device.waitFor("buttonConfigureFilter").isShown)
    }
}
