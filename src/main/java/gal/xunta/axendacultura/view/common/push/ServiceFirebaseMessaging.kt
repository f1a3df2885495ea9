/*
 * Receives Firebase pushes and token changes. Each message becomes a NotificationAlert, and any
 * failure while building or posting it is logged with the raw payload. Each new token is passed to
 * WorkerRegisterDevice.
 */
package gal.xunta.axendacultura.view.common.push

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import gal.xunta.axendacultura.common.extension.logError

class ServiceFirebaseMessaging : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        try {
            NotificationAlert(remoteMessage.data).notify(this)
        } catch (e: Exception) {
            logError(remoteMessage.data.toString(), e)
        }
    }

    override fun onNewToken(token: String) {
        WorkerRegisterDevice.start(this, token)
    }
}
