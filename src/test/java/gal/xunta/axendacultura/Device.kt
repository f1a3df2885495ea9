package gal.xunta.axendacultura

import android.app.Activity
import android.app.Dialog
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.Rect
import android.os.Looper
import android.provider.CalendarContract
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.providers.calendar.CalendarProvider
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.Status
import com.google.firebase.messaging.FirebaseMessagingService
import com.squareup.picasso.PicassoProvider
import gal.xunta.axendacultura.view.main.ActivityMain
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration
import java.util.Date

/**
 * What a device and its user do, for the start command's host and the tests: starts ActivityMain against the
 * backend stand-in, runs the main looper and asked-for services, finds views by id name, text, hint or content
 * description on the screen a finger reaches, taps, types, goes back, refreshes, scrolls, answers permission prompts,
 * Google's sign-in and notifications, and prints what the screen shows and what the device opens.
 */
class Device {

    // Robolectric creates none of the manifest's providers; Picasso takes its context from its own. The calendar
    // provider is the device's own, here a stand-in.
    private var controller = Backend.url.let { Robolectric.setupContentProvider(PicassoProvider::class.java) }
        .let { Robolectric.setupContentProvider(CalendarProvider::class.java, CalendarContract.AUTHORITY) }
        .let { Robolectric.buildActivity(ActivityMain::class.java).setup() }

    /** The activity shown now: AppCompat recreates it on a theme change. */
    val activity: ActivityMain get() = controller.get()

    private var asked: ShadowActivity.PermissionsRequest? = null

    private var calendarEvents = 0

    fun tap(key: String) = find(key).let { view -> link(view, key)?.onClick(view) ?: clickable(view)!!.performClick() }

    fun type(key: String, text: String) = (find(key) as EditText).setText(text)

    fun back() = activity.onBackPressed()

    fun refresh() = views().filterIsInstance<SwipeRefreshLayout>().first { it.isShown && seen(it) }.let { layout ->
        layout.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(layout) as SwipeRefreshLayout.OnRefreshListener?)?.onRefresh()
    }

    /** Scrolls the page or list shown to its end, as a finger's swipes do. */
    fun scroll() = views().first { (it is ScrollView || it is NestedScrollView || it is RecyclerView) && it.isShown && seen(it) }.let {
        if (it is RecyclerView) it.run {
            scrollToPosition(adapter!!.itemCount - 1)
            scrollBy(0, 1)
        } else it.scrollTo(0, (it as ViewGroup).getChildAt(0).bottom)
    }

    fun dialogButton(text: String) = all(dialog()!!.window!!.decorView)
        .first { it is TextView && it.text.toString().equals(text, true) && it.isClickable }.performClick()

    /** Answers the last permission prompt as its system dialog does: the result comes back to the prompt the activity started. */
    fun answer(allow: Boolean) = shadowOf(activity).lastRequestedPermission!!.requestedPermissions.let { permissions ->
        shadowOf(activity.application).run { if (allow) grantPermissions(*permissions) else denyPermissions(*permissions) }
        shadowOf(activity).receiveResult(activity.packageManager.buildRequestPermissionsIntent(permissions), Activity.RESULT_OK,
            Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS,
                IntArray(permissions.size) { if (allow) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }))
    }

    /** Hands a push message with data to the app's messaging service, as Firebase does. */
    fun push(data: JSONObject) = FirebaseMessagingService.deliver(activity,
        Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).apply { data.keys().forEach { putExtra(it, data.getString(it)) } })

    /** Taps the notification shown: its intent starts ActivityMain anew, in place of the one shown. */
    fun openNotification() = notifications().let { manager ->
        val shown = manager.activeNotifications.first()
        shown.notification.contentIntent.send()
        if (shown.notification.flags and Notification.FLAG_AUTO_CANCEL != 0) manager.cancel(shown.tag, shown.id)
        val intent = shadowOf(activity.application).nextStartedActivity
        controller.pause().stop().destroy()
        controller = Robolectric.buildActivity(ActivityMain::class.java, intent).setup()
    }

    /** Answers Google's sign-in activity (Play services' own) with the account id, email and name, or, with none, cancelled. */
    fun google(account: List<String>?) {
        val data = account?.let { (id, email, name) ->
            Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zaa(JSONObject(mapOf("id" to id, "email" to email,
                "displayName" to name, "obfuscatedIdentifier" to id, "grantedScopes" to JSONArray(),
                "expirationTime" to "${System.currentTimeMillis() / 1000 + 3600}")).toString()))
        } ?: Intent().putExtra("googleSignInStatus", Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED))
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent,
            if (account == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, data)
    }

    /** The texts the screen shows now, dialogs included. */
    fun texts(): List<String> = views().filter { it.isShown && seen(it) }.mapNotNull { (it as? TextView)?.text?.toString() }.filter { it.isNotBlank() }

    /** Runs the main looper while the app's background threads post their results, and starts asked-for services. */
    fun settle(seconds: Double = 1.0) {
        val end = System.currentTimeMillis() + (seconds * 1000).toLong()
        do {
            // The clock moves on as on a device, so animations such as the drawer's run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // A frame, as the screen draws one: animations such as the drawer's move on it.
            activity.window.decorView.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
            generateSequence { shadowOf(activity.application).nextStartedService }.forEach { intent ->
                @Suppress("UNCHECKED_CAST")
                Robolectric.buildService(Class.forName(intent.component!!.className) as Class<Service>, intent).create().startCommand(0, 1)
            }
            Thread.sleep(50)
        } while (System.currentTimeMillis() < end)
    }

    /** Settles until a view shows key (see find), as a user waits for a screen, for seconds at the most. */
    fun waitFor(key: String, seconds: Double = 20.0): View {
        val end = System.currentTimeMillis() + (seconds * 1000).toLong()
        while (true) {
            settle(0.2)
            runCatching { return find(key) }.onFailure { if (System.currentTimeMillis() > end) throw it }
        }
    }

    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    private fun roots(): List<View> = listOfNotNull(activity.window.decorView, dialog()?.window?.decorView)

    private fun all(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { all(group.getChildAt(it)) } } ?: emptyList())

    fun views(): List<View> = roots().reversed().flatMap { all(it) }

    private fun name(view: View): String? =
        if (view.id > 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null

    /** The link (a ClickableSpan) of view's text whose words are key. */
    private fun link(view: View, key: String) = ((view as? TextView)?.text as? Spanned)?.let { text ->
        text.getSpans(0, text.length, ClickableSpan::class.java)
            .firstOrNull { text.substring(text.getSpanStart(it), text.getSpanEnd(it)).trim().equals(key, true) }
    }

    /** The first view in screen order that shows key as its id name, text, hint, content description or link, where a finger reaches it. */
    fun find(key: String): View = views().filter { it.isShown }.firstOrNull {
        (name(it) == key || (it as? TextView)?.text?.toString()?.equals(key, true) == true ||
                (it as? TextView)?.hint?.toString()?.equals(key, true) == true ||
                it.contentDescription?.toString()?.equals(key, true) == true || link(it, key) != null) && reached(it)
    } ?: error("no view shows \"$key\"")

    private fun clickable(view: View): View? =
        if (view.isClickable) view else (view.parent as? View)?.let { clickable(it) }

    /** Where view stands in its window. */
    private fun rect(view: View) = IntArray(2).also { view.getLocationInWindow(it) }.let { (x, y) -> Rect(x, y, x + view.width, y + view.height) }

    /**
     * Whether the visible part of a view drawn over view (later, and not inside it) for which over holds lies on view's centre, taken within
     * the branch that holds view and not the other: a screen under another is covered however far it is scrolled.
     */
    private fun covered(view: View, over: (View) -> Boolean): Boolean {
        val drawn = all(view.rootView)
        val inside = all(view).toSet()
        val path = generateSequence(view) { it.parent as? View }.toList()
        return drawn.drop(drawn.indexOf(view) + 1).any { other ->
            val area = Rect()
            other !in inside && other.isShown && over(other) && other.getGlobalVisibleRect(area) && run {
                val others = generateSequence(other) { it.parent as? View }.toSet()
                val bounds = rect(path.takeWhile { it !in others }.last())
                val centre = rect(view)
                area.contains(centre.centerX().coerceIn(bounds.left, maxOf(bounds.left, bounds.right - 1)),
                    centre.centerY().coerceIn(bounds.top, maxOf(bounds.top, bounds.bottom - 1)))
            }
        }
    }

    /** On the screen across (a pager's other pages and a closed drawer lie beside it), and under no opaque view. */
    private fun seen(view: View) = rect(view).let { it.right > 0 && it.left < view.rootView.width } &&
            !covered(view) { it.background?.opacity == PixelFormat.OPAQUE }

    /** Seen, in the dialog when one shows, and under no view that takes the touch first. */
    private fun reached(view: View) = seen(view) && dialog().let { it == null || view.rootView == it.window?.decorView } &&
            !covered(view) { it.isClickable }

    private fun notifications() = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /** Prints what the screen shows, dialogs included, and the device's part: what it opens, asks, stores and notifies. */
    fun show(step: String) {
        println("== $step")
        roots().forEachIndexed { index, root ->
            if (index > 0) println("-- dialog")
            all(root).filter { it.isShown && seen(it) }.forEach { view ->
                val states = listOfNotNull(
                    (view as? CompoundButton)?.let { if (it.isChecked) "checked" else "unchecked" },
                    if (!view.isEnabled) "disabled" else null
                )
                val text = (view as? TextView)?.text?.toString().orEmpty()
                val hint = (view as? TextView)?.hint?.toString().orEmpty()
                val description = view.contentDescription?.toString().orEmpty()
                if (text.isNotBlank() || hint.isNotBlank() || description.isNotBlank() || states.isNotEmpty()) {
                    println("  " + listOfNotNull(name(view)?.let { "[$it]" }, text.takeIf { it.isNotBlank() },
                        hint.takeIf { it.isNotBlank() }?.let { "(hint: $it)" }, description.takeIf { it.isNotBlank() }?.let { "<$it>" },
                        states.joinToString(" ").takeIf { it.isNotEmpty() }).joinToString(" "))
                }
            }
        }
        // The permission prompt's own activity is printed as the question it asks.
        generateSequence { shadowOf(activity.application).nextStartedActivity }.filter { it.action != PackageManager.ACTION_REQUEST_PERMISSIONS }
            .forEach { println("-- the device opens " + opened(it)) }
        shadowOf(activity).lastRequestedPermission?.takeIf { it !== asked }?.let {
            asked = it
            println("-- the device asks to allow ${it.requestedPermissions.joinToString()} (allow | deny)")
        }
        activity.contentResolver.query(CalendarContract.Events.CONTENT_URI,
            arrayOf(CalendarContract.Events.TITLE, CalendarContract.Events.DTSTART, CalendarContract.Events.EVENT_LOCATION), null, null, null)?.use {
            while (it.moveToNext()) if (it.position >= calendarEvents) println("-- calendar: ${it.getString(0)}, ${Date(it.getLong(1))}, ${it.getString(2)}")
            calendarEvents = it.count
        }
        notifications().activeNotifications.forEach {
            println("-- notification: ${it.notification.extras.getCharSequence(Notification.EXTRA_TITLE)}: ${it.notification.extras.getCharSequence(Notification.EXTRA_TEXT)}")
        }
    }

    /** An intent's action (or activity), data and text, and those of the intent a chooser offers. */
    private fun opened(intent: Intent): String = listOfNotNull(intent.action ?: intent.component?.className, intent.dataString,
        intent.getCharSequenceExtra(Intent.EXTRA_TITLE), intent.getCharSequenceExtra(Intent.EXTRA_TEXT)).joinToString(" ") +
            (intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)?.let { ": " + opened(it) } ?: "")

    fun png(file: File) {
        val view = roots().last()
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        // A check's animated tick starts on its first draw, which is this one: it is drawn as it ends, as a device shows it.
        view.jumpDrawablesToCurrentState()
        view.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  saved ${file.absolutePath}")
    }
}
