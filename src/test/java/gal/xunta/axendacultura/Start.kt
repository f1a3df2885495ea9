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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The start command's host (scripts/start.sh): runs the app under Robolectric as a device would, Application then
 * ActivityMain, against the backend stand-in, follows the steps file named by start.steps (one a line) and prints what the screen shows after each:
 *   tap <text or id> | type <id or hint> <text> | back | refresh | scroll | dialog <button text> | wait <seconds> |
 *   png <file>
 * start.keep=<folder> keeps the app's data folder there between runs. It asserts nothing.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {

    private lateinit var activity: ActivityMain

    @Test
    fun start() {
        Backend.url
        val keep = System.getProperty("start.keep")?.takeIf { it.isNotEmpty() }?.let { File(it) }
        val data = File(org.robolectric.RuntimeEnvironment.getApplication().applicationInfo.dataDir)
        keep?.takeIf { it.exists() }?.copyRecursively(data, overwrite = true)
        activity = Robolectric.buildActivity(ActivityMain::class.java).setup().get()
        settle(3.0)
        show("start")
        val steps = System.getProperty("start.steps")?.takeIf { it.isNotEmpty() }?.let { File(it).readLines() }.orEmpty()
        steps.map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.forEach { step ->
            val (command, argument) = (step.split(" ", limit = 2) + "").let { it[0] to it[1] }
            when (command) {
                "tap" -> clickable(find(argument))?.performClick()
                "type" -> argument.split(" ", limit = 2).let { (field, text) -> (find(field) as EditText).setText(text) }
                "back" -> activity.onBackPressed()
                "refresh" -> views().filterIsInstance<SwipeRefreshLayout>().firstOrNull { it.isShown }?.let { refresh(it) }
                "scroll" -> views().filterIsInstance<RecyclerView>().firstOrNull { it.isShown }?.let { it.scrollToPosition(it.adapter!!.itemCount - 1); it.scrollBy(0, 1) }
                "dialog" -> (dialog()!!.window!!.decorView.let { all(it) }.first { it is TextView && it.text.toString().equals(argument, true) && it.isClickable }).performClick()
                "wait" -> settle(argument.toDoubleOrNull() ?: 1.0)
                "png" -> png(File(argument))
                else -> println("? unknown step: $step")
            }
            settle(1.0)
            show(step)
        }
        keep?.let { data.copyRecursively(it, overwrite = true) }
    }

    /** Runs the main looper while the app's background threads post their results, and starts asked-for services. */
    private fun settle(seconds: Double) {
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

    private fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    private fun roots(): List<View> = listOfNotNull(activity.window.decorView, dialog()?.window?.decorView)

    private fun all(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { all(group.getChildAt(it)) } } ?: emptyList())

    private fun views(): List<View> = roots().reversed().flatMap { all(it) }

    private fun name(view: View): String? =
        if (view.id > 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null

    private fun find(key: String): View = views().filter { it.isShown }.firstOrNull {
        name(it) == key || (it as? TextView)?.text?.toString()?.equals(key, true) == true ||
                (it as? TextView)?.hint?.toString()?.equals(key, true) == true
    } ?: error("no view shows \"$key\"")

    private fun clickable(view: View): View? =
        if (view.isClickable) view else (view.parent as? View)?.let { clickable(it) }

    private fun refresh(layout: SwipeRefreshLayout) {
        layout.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(layout) as SwipeRefreshLayout.OnRefreshListener?)?.onRefresh()
    }

    private fun show(step: String) {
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

    private fun png(file: File) {
        val view = roots().last()
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  saved ${file.absolutePath}")
    }
}
