package gal.xunta.axendacultura

import androidx.startup.InitializationProvider
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command's host (scripts/start.sh): runs the app under Robolectric as a device would, Application then
 * ActivityMain, against the backend stand-in, follows the steps file named by start.steps (one a line) and prints
 * what the screen shows after each:
 *   tap <text or id> | type <id or hint> <text> | back | refresh | scroll | dialog <button text> | wait <seconds> |
 *   png <file> | allow | deny | push <data as JSON> | open notification | google <id> <email> <name> | google cancel
 * start.keep=<folder> keeps the app's data folder there between runs; start.tablet=true starts on a tablet's screen.
 * It asserts nothing.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {

    @Test
    fun start() {
        val keep = System.getProperty("start.keep")?.takeIf { it.isNotEmpty() }?.let { File(it) }
        val data = File(RuntimeEnvironment.getApplication().applicationInfo.dataDir)
        // Robolectric creates none of the manifest's providers: WorkManager's start, as on a device.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "gal.xunta.axendacultura.androidx-startup")
        keep?.takeIf { it.exists() }?.let {
            // The kept data is the app's on its next start: the app starts again on it.
            it.copyRecursively(data, overwrite = true)
            RuntimeEnvironment.getApplication().onCreate()
        }
        if (System.getProperty("start.tablet") == "true") RuntimeEnvironment.setQualifiers("sw768dp-w1024dp-h768dp-land")
        val device = Device()
        device.settle(3.0)
        device.show("start")
        val steps = System.getProperty("start.steps")?.takeIf { it.isNotEmpty() }?.let { File(it).readLines() }.orEmpty()
        steps.map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.forEach { step ->
            val (command, argument) = (step.split(" ", limit = 2) + "").let { it[0] to it[1] }
            runCatching {
                when (command) {
                    "tap" -> device.tap(argument)
                    "type" -> argument.split(" ", limit = 2).let { (field, text) -> device.type(field, text) }
                    "back" -> device.back()
                    "refresh" -> device.refresh()
                    "scroll" -> device.scroll()
                    "dialog" -> device.dialogButton(argument)
                    "wait" -> device.settle(argument.toDoubleOrNull() ?: 1.0)
                    "png" -> device.png(File(argument))
                    "allow", "deny" -> device.answer(command == "allow")
                    "push" -> device.push(JSONObject(argument))
                    "open" -> device.openNotification()
                    "google" -> device.google(argument.split(" ", limit = 3).takeIf { argument != "cancel" })
                    else -> println("? unknown step: $step")
                }
            }.onFailure { println("? $step: ${it.message}") }
            device.settle()
            device.show(step)
        }
        keep?.let { data.copyRecursively(it, overwrite = true) }
    }
}
