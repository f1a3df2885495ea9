// Stand-in for Firebase Cloud Messaging (not served here): only what the app calls.
package com.google.firebase.messaging

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

/**
 * Declared in the manifest with the action MESSAGING_EVENT. A start intent with ACTION_NEW_TOKEN
 * and a "token" extra reaches onNewToken; any other start intent is a message, its extras the
 * message data, and reaches onMessageReceived.
 */
open class FirebaseMessagingService : Service() {

    open fun onMessageReceived(remoteMessage: RemoteMessage) {}

    open fun onNewToken(token: String) {}

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action == ACTION_NEW_TOKEN) {
            intent.getStringExtra("token")?.let { onNewToken(it) }
        } else if (intent != null) {
            onMessageReceived(RemoteMessage(intent.extras ?: android.os.Bundle()))
        }
        stopSelf(startId)
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {

        const val ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT"
        const val ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN"

        /**
         * Starts the app's service declared for ACTION_MESSAGING_EVENT with the intent, if any.
         */
        fun deliver(context: Context, intent: Intent) {
            val service = context.packageManager.queryIntentServices(
                Intent(ACTION_MESSAGING_EVENT).setPackage(context.packageName), 0
            ).firstOrNull()?.serviceInfo ?: return
            context.startService(intent.setClassName(service.packageName, service.name))
        }
    }
}
