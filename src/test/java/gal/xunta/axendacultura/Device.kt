package gal.xunta.axendacultura

import android.app.Dialog
import android.app.Service
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import gal.xunta.axendacultura.view.main.ActivityMain
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * What a device and its user do, for the start command's host and the tests: starts ActivityMain against the
 * backend stand-in, runs the main looper and asked-for services, finds views by id name, text or hint, taps,
 * types, goes back, refreshes, scrolls and prints what the screen shows.
 */
class Device {

    val activity: ActivityMain = Backend.url.let { Robolectric.buildActivity(ActivityMain::class.java).setup().get() }

    fun tap(key: String) = clickable(find(key))!!.performClick()

    fun type(key: String, text: String) = (find(key) as EditText).setText(text)

    fun back() = activity.onBackPressed()

    fun refresh() = views().filterIsInstance<SwipeRefreshLayout>().first { it.isShown }.let { layout ->
        layout.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(layout) as SwipeRefreshLayout.OnRefreshListener?)?.onRefresh()
    }

    fun scroll() = views().filterIsInstance<RecyclerView>().first { it.isShown }.let {
        it.scrollToPosition(it.adapter!!.itemCount - 1)
        it.scrollBy(0, 1)
    }

    fun dialogButton(text: String) = all(dialog()!!.window!!.decorView)
        .first { it is TextView && it.text.toString().equals(text, true) && it.isClickable }.performClick()

    /** The texts the screen shows now, dialogs included. */
    fun texts(): List<String> = views().filter { it.isShown }.mapNotNull { (it as? TextView)?.text?.toString() }.filter { it.isNotBlank() }

    /** Runs the main looper while the app's background threads post their results, and starts asked-for services. */
    fun settle(seconds: Double = 1.0) {
        val end = System.currentTimeMillis() + (seconds * 1000).toLong()
        do {
            shadowOf(Looper.getMainLooper()).idle()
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

    fun find(key: String): View = views().filter { it.isShown }.firstOrNull {
        name(it) == key || (it as? TextView)?.text?.toString()?.equals(key, true) == true ||
                (it as? TextView)?.hint?.toString()?.equals(key, true) == true
    } ?: error("no view shows \"$key\"")

    private fun clickable(view: View): View? =
        if (view.isClickable) view else (view.parent as? View)?.let { clickable(it) }

    fun show(step: String) {
        println("== $step")
        roots().forEachIndexed { index, root ->
            if (index > 0) println("-- dialog")
            all(root).filter { it.isShown }.forEach { view ->
                val states = listOfNotNull(
                    (view as? CompoundButton)?.let { if (it.isChecked) "checked" else "unchecked" },
                    if (!view.isEnabled) "disabled" else null
                )
                val text = (view as? TextView)?.text?.toString().orEmpty()
                val hint = (view as? TextView)?.hint?.toString().orEmpty()
                if (text.isNotBlank() || hint.isNotBlank() || states.isNotEmpty()) {
                    println("  " + listOfNotNull(name(view)?.let { "[$it]" }, text.takeIf { it.isNotBlank() },
                        hint.takeIf { it.isNotBlank() }?.let { "(hint: $it)" }, states.joinToString(" ").takeIf { it.isNotEmpty() })
                        .joinToString(" "))
                }
            }
        }
    }

    fun png(file: File) {
        val view = roots().last()
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  saved ${file.absolutePath}")
    }
}
