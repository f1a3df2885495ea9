/*
 * Checks push-device registration against the backend, and that a push message shows a
 * notification that opens the app. device() creates WorkManager's start-up provider before the
 * Device. background runs a task on its own thread and waits for it to finish. work builds
 * WorkerRegisterDevice directly and calls doWork, so the worker's result is returned to the
 * caller. devices() reads the tokens that the backend process has stored for the user "proba", so
 * each assertion is checked on the server side.
 */
package gal.xunta.axendacultura.push

import android.app.NotificationManager
import android.content.Context
import androidx.startup.InitializationProvider
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import androidx.work.workDataOf
import com.google.firebase.messaging.FirebaseMessaging
import gal.xunta.axendacultura.Backend
import gal.xunta.axendacultura.Device
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceLoginToken
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalPreference
import gal.xunta.axendacultura.model.repository.remote.RepositoryRemotePushNotifications
import gal.xunta.axendacultura.model.task.TaskLoginPortal
import gal.xunta.axendacultura.model.task.TaskLogout
import gal.xunta.axendacultura.view.common.push.WorkerRegisterDevice
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URI
import java.util.UUID
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class PushTest {

    @Test
    fun deviceIsRegisteredAfterStartAndLoginAndRemovedOnLogout() {
        val device = device()
        val token = FirebaseMessaging.getInstance().token.result
        background { TaskLoginPortal("proba", "proba1234").execute() }
        // Logging in must register the Firebase token for this device.
        assertTrue(token in devices())

        // The token is removed first, so that only the worker can add it back.
        background { RepositoryRemotePushNotifications.unregisterDevice() }
        WorkerRegisterDevice.start(device.activity.application)
        device.settle()
        val queued = WorkManager.getInstance(device.activity).getWorkInfosByTag(WorkerRegisterDevice::class.java.name).get()
        // Exactly one work request carries the worker's class name as its tag.
        assertEquals(1, queued.size)
        // WorkManager's schedulers run no work under Robolectric, so the queued worker is run here with its token.
        assertEquals(ListenableWorker.Result.success(), work(device.activity.application, "pushToken" to token))
        assertTrue(token in devices())

        // Logout must remove the token from the server.
        background { TaskLogout().execute() }
        assertFalse(token in devices())
    }

    @Test
    fun pushMessageShowsTheAlertNotificationThatOpensTheApp() {
        val device = device()
        val app = device.activity.application
        // The payload key "cultura" holds a JSON string; its "content" is expected as the
        // notification text.
        device.push(JSONObject().put("cultura", """{"type": "alert", "content": "Hai 2 eventos novos para as túas alertas"}"""))
        device.settle()

        val notification = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        assertEquals("Hai 2 eventos novos para as túas alertas", shadowOf(notification).contentText)
        val shown = device.activity
        device.openNotification(); device.settle()
        // Opening the notification starts a new activity and destroys the one that was showing.
        assertTrue(device.activity !== shown && shown.isDestroyed)
    }

    /** The worker registers its token only for a session; any failure is logged and never retried. */
    @Test
    fun workerRegistersOnlyWithASessionAndNeverRetries() {
        val app = device().activity.application
        // A local shorthand that binds the application, so each call passes only its input pairs.
        fun work(vararg input: Pair<String, String>) = work(app, *input)

        // With no session the worker still returns success, and the token must not reach the
        // server.
        assertEquals(ListenableWorker.Result.success(), work("pushToken" to "logged-out"))
        background { TaskLoginPortal("proba", "proba1234").execute() }
        // With no pushToken input the worker also returns success.
        assertEquals(ListenableWorker.Result.success(), work())
        assertEquals(ListenableWorker.Result.success(), work("pushToken" to "registered"))
        // A stale login token makes the server refuse the registration, yet the result is still
        // success, not a retry.
        RepositoryLocalPreference.save(PreferenceLoginToken, "stale")
        assertEquals(ListenableWorker.Result.success(), work("pushToken" to "refused"))

        // Only the three tokens used here are kept, so tokens left by other tests don't count;
        // only "registered" may be stored.
        assertEquals(listOf("registered"), devices().filter { it in listOf("logged-out", "registered", "refused") })
    }

    /**
     * Attempt count 0; both executors run work on the calling thread, so doWork returns a finished
     * result. The progress and foreground updaters hand back futures that are never completed.
     */
    private fun work(app: Context, vararg input: Pair<String, String>) = WorkerRegisterDevice(app, WorkerParameters(UUID.randomUUID(),
        workDataOf(*input), listOf(), WorkerParameters.RuntimeExtras(), 0, { it.run() }, WorkManagerTaskExecutor { it.run() },
        WorkerFactory.getDefaultWorkerFactory(), { _, _, _ -> SettableFuture.create() }, { _, _, _ -> SettableFuture.create() })).doWork()

    /** Login and logout reach the server from the app's background threads, as its view models run them. */
    private fun background(task: () -> Unit) = thread { task() }.join()

    /** The push tokens the backend stand-in keeps for the demo user (its users.json). */
    private fun devices(): List<String> {
        // The backend process is found by matching this port against its --port argument;
        // findFirst().get() throws if there is no such process.
        val port = URI(Backend.url).port.toString()
        val args = ProcessHandle.allProcesses().map { it.info().arguments().orElse(arrayOf()) }
            .filter { it.contains("--port") && it[it.indexOf("--port") + 1] == port }.findFirst().get()
        // users.json lives in the directory given after --state.
        val users = JSONObject(File(args[args.indexOf("--state") + 1], "users.json").readText()).getJSONObject("users")
        // The user entry is picked by the name "proba", and its "dispositivos" array holds one
        // object per registered token.
        val devices = users.getJSONObject(users.keys().asSequence().first { users.getJSONObject(it).getString("name") == "proba" })
            .getJSONArray("dispositivos")
        return (0 until devices.length()).map { devices.getJSONObject(it).getString("token") }
    }
}

/**
 * The device as Android runs the app: WorkManager's start-up provider is created too (Device creates Picasso's),
 * which Robolectric leaves out.
 */
internal fun device(): Device {
    // Registers the start-up provider under the authority passed here before the app starts.
    Robolectric.setupContentProvider(InitializationProvider::class.java, "gal.xunta.axendacultura.androidx-startup")
    return Device().apply { settle(2.0) }
}
