/*
 * Drives Settings and About from the left drawer menu of the main screen, on an app past its first
 * run. main() switches the walkthrough off and dismisses the start alert. menu pumps drawer frames
 * before and after tapping the item, so the drawer opens fully and then closes. The dark-theme
 * test clears AppCompat's static activity set and resets the default night mode at both ends, to
 * simulate a process restart and to leave later tests on the library default.
 */
package gal.xunta.axendacultura.settings

import android.content.res.Configuration
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.drawerlayout.widget.DrawerLayout
import gal.xunta.axendacultura.Device
import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.model.entity.local.language.EntityLocalLanguageGalician
import gal.xunta.axendacultura.model.entity.local.language.EntityLocalLanguageSpanish
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceLanguage
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceShowWalkthrough
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceTheme
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceUserEventsFilter
import gal.xunta.axendacultura.model.entity.local.theme.EntityLocalThemeSystem
import gal.xunta.axendacultura.model.entity.local.typology.EntityLocalTypologyConcerts
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalPreference
import gal.xunta.axendacultura.view.about.FragmentAbout
import gal.xunta.axendacultura.view.alert.FragmentAlertSettings
import gal.xunta.axendacultura.view.common.ContextWrapperLanguage
import gal.xunta.axendacultura.view.main.FragmentMain
import gal.xunta.axendacultura.view.settings.FragmentSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Settings and About, reached from the left drawer menu of the main screen, on an app past its first run.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    private fun main(): Device {
        // With the walkthrough off, dismissing "Aceptar" leads straight to the main screen.
        RepositoryLocalPreference.save(PreferenceShowWalkthrough, false)
        return Device().apply { settle(); tap("Aceptar"); settle(3.0) }
    }

    /** Opens the left drawer menu, drawing frames while it slides as a device does, and taps [item] in it. */
    private fun Device.menu(item: String) = apply {
        tap("fragmentToolbar_imageViewLeft")
        val drawer = views().filterIsInstance<DrawerLayout>().first()
        // Sixty 16 ms frames, about one second, pump the looper and the drawer's scroll so the
        // slide animation completes.
        val frames = { repeat(60) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); drawer.computeScroll() } }
        frames()
        tap(item)
        // The menu closes itself 200 ms after the tap.
        frames()
        settle(2.0)
    }

    @Test
    fun spanishChangesTheTextsAndTheEvents() {
        val device = main().menu("textViewSettings")
        device.tap("radioButtonSpanish")
        device.settle(3.0)

        // The Settings screen itself must switch to Spanish texts.
        assertTrue("Mis intereses" in device.texts())
        device.back()
        device.settle(2.0)
        // Back on the main screen, the events themselves must also come back with their Spanish
        // titles.
        assertTrue("Mar de piedra: la costa gallega" in device.texts())
    }

    /**
     * AppCompat applies a night mode to the activities it keeps in a static set, which in this JVM still holds those of
     * earlier tests; a device's process holds only its own.
     */
    private fun forgetOtherActivities() =
        (AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates").apply { isAccessible = true }.get(null) as MutableCollection<*>).clear()

    @Test
    fun darkThemeIsAppliedAndKeptAcrossARestart() {
        val settings = main().menu("textViewSettings")
        forgetOtherActivities()
        settings.tap("radioButtonThemeDark")
        // Choosing dark sets the default night mode at once, before any restart.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())

        // A new process: night mode back to the library's default, then Application and ActivityMain again.
        forgetOtherActivities()
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        // Running Application.onCreate again with the night mode reset means the dark mode must
        // come back from the stored preference.
        RuntimeEnvironment.getApplication().onCreate()
        val device = main()
        // Only the night bits of uiMode are compared.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, device.activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
        assertTrue((device.menu("textViewSettings").find("radioButtonThemeDark") as AppCompatRadioButton).isChecked)
        forgetOtherActivities()
        // Restores the default so later tests in this JVM don't start in night mode.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }

    @Test
    fun userEventsFilterSavedFromSettingsRebuildsTheMainScreen() {
        val device = main().menu("textViewSettings")
        // The main screen's instance is kept so it can be compared after the filter is saved.
        val main = device.activity.navigationManager.getFragment<FragmentMain>()
        device.tap("buttonUserEventsFilter")
        device.settle()
        // The filter editor is driven by its visible labels, with "Gardar" saving it.
        device.tap("Tipoloxía")
        device.settle()
        device.tap("Concertos")
        device.settle()
        device.tap("Gardar")
        device.settle(3.0)

        assertEquals(listOf(EntityLocalTypologyConcerts.id), RepositoryLocalPreference[PreferenceUserEventsFilter].typologies.map { it.id })
        assertNotNull(device.activity.navigationManager.getFragment<FragmentSettings>())
        // Saving the filter rebuilds the main screen as a new instance, while Settings stays open.
        assertTrue(main !== device.activity.navigationManager.getFragment<FragmentMain>())
    }

    @Test
    fun alertSettingsOpenFromSettings() {
        val device = main().menu("textViewSettings")
        device.tap("buttonAlertSettings")
        device.settle(2.0)

        assertNotNull(device.activity.navigationManager.getFragment<FragmentAlertSettings>())
    }

    @Test
    fun aboutOpensFromTheMenuAndGoesBack() {
        val device = main().menu("textViewAbout")
        // The toolbar title shows that About is the screen now open.
        assertEquals("Acerca de", (device.find("fragmentToolbar_textViewTitle") as TextView).text.toString())

        // On About the left toolbar image goes back and closes the screen.
        device.tap("fragmentToolbar_imageViewLeft"); device.settle()
        assertNull(device.activity.navigationManager.getFragment<FragmentAbout>())
    }

    @Test
    fun languageContextAndUnknownStoredIds() {
        // The wrapper resolves strings in the language it is given, whatever the app's current
        // language.
        val spanish = ContextWrapperLanguage.newInstance(RuntimeEnvironment.getApplication(), EntityLocalLanguageSpanish)
        assertEquals("Mis intereses", spanish.getString(R.string.walkthrough_filter_title))
        // An unknown stored language id falls back to Galician, and an unknown theme id to the
        // system theme, whose night mode is MODE_NIGHT_FOLLOW_SYSTEM.
        assertEquals(EntityLocalLanguageGalician, PreferenceLanguage.convertStringToValue("fr"))
        assertEquals(EntityLocalThemeSystem, PreferenceTheme.convertStringToValue("sepia"))
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, PreferenceTheme.defaultValue.nightMode)
    }
}
