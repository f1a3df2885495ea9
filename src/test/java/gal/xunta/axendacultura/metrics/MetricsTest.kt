/*
 * Walks a fixed path through main, filter, results and the event map, then checks the screen names
 * recorded through FirebaseAnalytics. The walkthrough preference is switched off before the Device
 * is created, so the main screen comes first. The recorded list is cleared before the app settles,
 * so only this walk counts. distinct() allows a screen to be reported more than once, but the
 * order of first reports must match.
 */
package gal.xunta.axendacultura.metrics

import android.os.Looper
import androidx.drawerlayout.widget.DrawerLayout
import com.google.firebase.analytics.FirebaseAnalytics
import gal.xunta.axendacultura.Device
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceShowWalkthrough
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalPreference
import gal.xunta.axendacultura.view.common.metrics.ScreenDialogEventMap
import gal.xunta.axendacultura.view.common.metrics.ScreenEventFilter
import gal.xunta.axendacultura.view.common.metrics.ScreenEventResults
import gal.xunta.axendacultura.view.common.metrics.ScreenMain
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MetricsTest {

    @Test
    fun eachScreenSendsItsName() {
        RepositoryLocalPreference.save(PreferenceShowWalkthrough, false)
        val device = Device()
        val screens = FirebaseAnalytics.getInstance(device.activity).screens.apply { clear() }
        device.settle()
        device.tap("Aceptar")
        device.settle(3.0)
        device.tap("fragmentToolbar_imageViewLeft")
        // Frames drawn while the left drawer menu slides open.
        val drawer = device.views().filterIsInstance<DrawerLayout>().first()
        // Thirty 16 ms frames advance the main looper and the drawer's scroll, so the drawer has
        // finished opening before textViewFilter is tapped.
        repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); drawer.computeScroll() }
        device.tap("textViewFilter")
        device.settle(2.0)
        device.tap("buttonFilter")
        device.settle(3.0)
        device.tap("Recital de gaita")
        device.settle(2.0)
        device.tap("imageViewMap")
        device.settle()

        assertEquals(listOf(ScreenMain, ScreenEventFilter, ScreenEventResults, ScreenDialogEventMap).map { it.name }, screens.distinct())
    }
}
