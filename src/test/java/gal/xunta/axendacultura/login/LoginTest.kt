/*
 * Drives the login, register, forgotten-password and account screens on a Robolectric Device by
 * tapping views by id or visible text, and checks the result on screen and in the stored login
 * preferences. Every test starts from loginScreen, which dismisses the start alert and opens
 * FragmentLogin through the navigation manager. The helper loggedInAs turns the two login
 * preferences into a single user name, or null when logged out. Some tests call tasks such as
 * TaskLoginPortal, TaskRegisterPortal and TaskLoginHybridauth directly, so that a session or a
 * server-side user exists before the screen under test is used.
 */
package gal.xunta.axendacultura.login

import android.webkit.WebView
import gal.xunta.axendacultura.Device
import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.model.entity.local.login.EntityLocalLoginTypeGoogle
import gal.xunta.axendacultura.model.entity.local.login.EntityLocalLoginTypeNone
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceLoginType
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceLoginUser
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalPreference
import gal.xunta.axendacultura.model.repository.remote.RepositoryRemoteUser
import gal.xunta.axendacultura.model.repository.remote.rest.ExceptionHttp
import gal.xunta.axendacultura.model.task.TaskGetFavoriteEvents
import gal.xunta.axendacultura.model.task.TaskLoginHybridauth
import gal.xunta.axendacultura.model.task.TaskLoginPortal
import gal.xunta.axendacultura.model.task.TaskRegisterPortal
import gal.xunta.axendacultura.view.alert.FragmentAlertSettings
import gal.xunta.axendacultura.view.login.FragmentDialogRxpd
import gal.xunta.axendacultura.view.login.FragmentLogin
import gal.xunta.axendacultura.view.login.FragmentLoginAccount
import gal.xunta.axendacultura.view.login.FragmentLoginRegister
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    /** The app past its start alert, with the login screen opened as the left menu opens it. */
    private fun loginScreen() = Device().apply {
        // The first settle lets the start alert appear so the "Aceptar" tap finds it. The second
        // lets the alert close before the login screen is opened.
        settle(2.0); tap("Aceptar"); settle(2.0)
        activity.navigationManager.open(FragmentLogin()); settle()
    }

    /**
     * Resolves the string resource through the activity, so it is in the app's current language.
     * On failure the message lists every visible text, which shows what was on screen instead.
     */
    private fun Device.shows(id: Int) = activity.getString(id).let { assertTrue(texts().toString(), it in texts()) }

    /**
     * Reads the user name only when the stored login type is not EntityLocalLoginTypeNone, so a
     * user name left behind after logout still reads as null.
     */
    private fun Device.loggedInAs() = RepositoryLocalPreference[PreferenceLoginType].takeIf { it != EntityLocalLoginTypeNone }
        ?.let { RepositoryLocalPreference[PreferenceLoginUser] }

    @Test
    fun loginWithUserAndPassword() {
        val device = loginScreen()
        device.type("editTextUser", "proba"); device.type("editTextPassword", "proba1234")
        // This file uses settle(3.0) after every step that reaches the server, and the shorter
        // settles after purely local steps.
        device.tap("buttonLogin"); device.settle(3.0)

        assertEquals("proba", device.loggedInAs())
        // A successful login also closes the login screen, so no FragmentLogin is left in the
        // navigation manager.
        assertNull(device.activity.navigationManager.getFragment<FragmentLogin>())
    }

    @Test
    fun loginErrorsShowTheirMessages() {
        val device = loginScreen()
        // With both fields empty the expected message is the empty user-or-password one, not the
        // generic login error.
        device.tap("buttonLogin"); device.settle()
        device.shows(R.string.login_error_empty_user_or_password)
        // Dismisses the error dialog so the fields can be typed into again.
        device.tap("buttonPositive"); device.settle()

        // "mala" is not the password "proba1234" that logs this user in elsewhere, so the generic
        // error must show and no session may be stored.
        device.type("editTextUser", "proba"); device.type("editTextPassword", "mala")
        device.tap("buttonLogin"); device.settle(3.0)
        device.shows(R.string.login_error)
        assertNull(device.loggedInAs())
    }

    @Test
    fun forgotPasswordSendsTheRequest() {
        val device = loginScreen()
        // Registers "esquecida" on the server first, so the forgotten-password request names a
        // user that exists; the screen takes the user name from editTextUser.
        TaskRegisterPortal("esquecida", "esquecida@proba.gal").execute()
        device.type("editTextUser", "esquecida")
        device.tap("textViewPasswordForgot"); device.settle(3.0)
        device.shows(R.string.login_password_forgot_instructions)
    }

    @Test
    fun forgotPasswordErrors() {
        val device = loginScreen()
        // With the user field empty, the empty-user message is shown instead of a request result.
        device.tap("textViewPasswordForgot"); device.settle()
        device.shows(R.string.login_password_forgot_error_empty_user)
        device.tap("buttonPositive"); device.settle()

        // No test here registers "ninguen", so the request fails and the forgot-password error is
        // expected.
        device.type("editTextUser", "ninguen")
        device.tap("textViewPasswordForgot"); device.settle(3.0)
        device.shows(R.string.login_password_forgot_error)
    }

    @Test
    fun googleLoginAsksForTheRxpdThenSignsInAndLogsInThroughHybridauth() {
        val device = loginScreen()
        device.tap("buttonLoginWithGoogle"); device.settle()
        device.shows(R.string.login_rxpd_must_accept_rxpd_to_continue)
        // The first pass declines: buttonNeutral opens the FragmentDialogRxpd text, and back
        // closes it.
        device.tap("buttonNeutral"); device.settle()
        assertNotNull(device.activity.navigationManager.getFragment<FragmentDialogRxpd>())
        device.back(); device.settle()

        device.tap("buttonLoginWithGoogle"); device.settle()
        // The second pass accepts the consent with buttonPositive, which leads on to Google
        // sign-in.
        device.tap("buttonPositive"); device.settle()
        // The account Google's sign-in hands back: the fragment registers its profile, then logs in with it.
        device.google(listOf("g-1001", "google@proba.gal", "Proba Google")); device.settle(3.0)
        // The Google display name, not the id or the email, is what gets stored as the login user.
        assertEquals("Proba Google", device.loggedInAs())
        // A profile the server knows logs in at once.
        TaskLoginHybridauth(EntityLocalLoginTypeGoogle, "g-1001", "Proba Google", "google@proba.gal").execute()
        assertEquals(EntityLocalLoginTypeGoogle, RepositoryLocalPreference[PreferenceLoginType])
    }

    @Test
    fun googleSignInCancelledShowsTheLoginError() {
        val device = loginScreen()
        device.tap("buttonLoginWithGoogle"); device.settle()
        device.tap("buttonPositive"); device.settle()
        // google(null) is a sign-in that returns no account, and it must end in the generic login
        // error.
        device.google(null); device.settle()
        device.shows(R.string.login_error)
    }

    @Test
    fun registerWithTheRxpdConsent() {
        val device = loginScreen()
        device.tap("buttonRegister"); device.settle()
        // The consent link text opens the conditions in a WebView, which must load the raw
        // rxpd.html resource.
        device.tap("as condicións de protección de datos"); device.settle()
        val webView = device.views().filterIsInstance<WebView>().first()
        assertEquals("file:///android_res/raw/rxpd.html", shadowOf(webView).lastLoadedUrl)
        device.back(); device.settle()

        device.type("editTextUser", "nova"); device.type("editTextEmail", "nova@proba.gal")
        device.tap("buttonRegister"); device.settle()
        // Registering without ticking the consent row only shows the must-accept message.
        device.shows(R.string.login_rxpd_must_accept_rxpd_to_continue)
        device.tap("buttonPositive"); device.settle()
        // Tapping the row ticks the consent, so the next register tap goes through to the server.
        device.tap("linearLayoutRxpd")
        device.tap("buttonRegister"); device.settle(3.0)
        device.shows(R.string.login_register_ok_message)
        device.tap("buttonPositive"); device.settle()
        // Dismissing the success dialog also closes the register screen.
        assertNull(device.activity.navigationManager.getFragment<FragmentLoginRegister>())
    }

    @Test
    fun registerShowsTheServersFormErrors() {
        val device = loginScreen()
        device.tap("buttonRegister"); device.settle()
        // "proba" already exists (other tests log in with it) and "non-é-correo" is no email
        // address, so both server errors must be shown together.
        device.type("editTextUser", "proba"); device.type("editTextEmail", "non-é-correo")
        device.tap("linearLayoutRxpd")
        device.tap("buttonRegister"); device.settle(3.0)
        val texts = device.texts().toString()
        assertTrue(texts, "O nome proba xa está en uso." in texts && "non é válido" in texts)
    }

    @Test
    fun accountScreenShowsTheUserAndLogsOut() {
        val device = loginScreen()
        // Logs in through the task rather than the form, so the account screen opens with a
        // session already in place.
        TaskLoginPortal("proba", "proba1234").execute()
        device.activity.navigationManager.open(FragmentLoginAccount()); device.settle()
        assertTrue(device.texts().toString(), "proba" in device.texts())

        device.tap("buttonLogout"); device.settle()
        // Logout asks for confirmation first; only buttonPositive ends the session and closes the
        // account screen.
        device.tap("buttonPositive"); device.settle(3.0)
        assertNull(device.loggedInAs())
        assertNull(device.activity.navigationManager.getFragment<FragmentLoginAccount>())
    }

    @Test
    fun cancelAccountDeletesTheUserAndLogsOut() {
        val device = loginScreen()
        // Creates the Google profile "g-2002" so that cancelling the account has a server-side
        // profile to delete.
        TaskLoginHybridauth(EntityLocalLoginTypeGoogle, "g-2002", "Baixa", "baixa@proba.gal").execute()
        device.activity.navigationManager.open(FragmentLoginAccount()); device.settle()

        device.tap("buttonCancelAccount"); device.settle()
        device.tap("buttonPositive"); device.settle(3.0)
        assertNull(device.loggedInAs())
        // Checks on the server, by the provider name "Google", that the profile is gone, not just
        // the local session.
        assertFalse(RepositoryRemoteUser.profileExistsHybridauth("Google", "g-2002").profileExists)
    }

    @Test
    fun aSessionTheServerNoLongerKnowsLogsTheAppOutAndOpenScreensFollow() {
        val device = loginScreen()
        // FragmentAlertSettings is opened before logging in so the test can check that a screen
        // already open follows both login and logout.
        device.activity.navigationManager.open(FragmentAlertSettings()); device.settle()
        TaskLoginPortal("proba", "proba1234").execute()
        device.activity.notifyLogin(); device.settle(2.0)
        assertTrue(device.find("frameLayoutLoggedIn").isShown)

        // Ends the session on the server only, leaving the local preferences in place.
        RepositoryRemoteUser.logoutPortal()
        val error = runCatching { TaskGetFavoriteEvents().execute() }.exceptionOrNull()
        // The next server call must fail with ExceptionHttp reporting user-not-logged-in, and by
        // then the local session must have been cleared.
        assertTrue("$error", error is ExceptionHttp && error.isUserNotLoggedIn())
        assertNull(device.loggedInAs())
        device.activity.notifyLogout(); device.settle()
        assertTrue(device.find("frameLayoutNotLoggedIn").isShown)
    }
}
