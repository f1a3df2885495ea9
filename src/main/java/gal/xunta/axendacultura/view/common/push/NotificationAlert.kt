/*
 * Turns a push payload into a system notification that opens the main activity when tapped. The
 * public constructor takes the "cultura" entry from the message data, parses it as JSON and passes
 * its "type" and "content" strings to the primary constructor. getValue and getString throw when a
 * key is missing, so a malformed payload fails while the object is being built. notify makes sure
 * the high-importance channel exists on Android O and later, then posts the notification that
 * toNotification builds.
 */
package gal.xunta.axendacultura.view.common.push

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.view.main.ActivityMain
import org.json.JSONObject

class NotificationAlert(val type: String, val content: String) {

    /**
     * The builder in toNotification and the channel created in notify both use this id, so they
     * must stay identical for the notification to land in that channel.
     */
    private val notificationChannelId = "AxendaCultura_Channel_Id"

    companion object {

        /**
         * Every alert is posted under this single id, so a new push replaces the notification
         * still shown from the previous one instead of stacking.
         */
        private const val NOTIFICATION_ALARM_ID = 0
    }

    constructor(map: Map<String, String>) : this(JSONObject(map.getValue("cultura")))

    private constructor(jsonObject: JSONObject) : this(
        jsonObject.getString("type"),
        jsonObject.getString("content")
    )

    private fun toNotification(context: Context): Notification {
        val builder = NotificationCompat
            .Builder(context, notificationChannelId)
            .setDefaults(Notification.DEFAULT_ALL)
            .setAutoCancel(true)
            .setWhen(System.currentTimeMillis())
            .setSmallIcon(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) R.drawable.notification_smallicon else R.mipmap.ic_launcher)
            .setContentTitle(context.getString(R.string.app_name))//title notification
            .setContentText(content)//desc notification
            .setStyle(NotificationCompat.BigTextStyle().setBigContentTitle(context.getString(R.string.app_name)).bigText(content))
            .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setVibrate(longArrayOf(1000, 1000, 1000, 1000, 1000))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
        val notificationIntent = Intent(context, ActivityMain::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // The request code is the hash of type, so alerts of one type share a PendingIntent slot
        // and different types get separate ones. FLAG_ONE_SHOT lets each intent fire only once.
        builder.setContentIntent(
            PendingIntent.getActivity(
                context,
                type.hashCode(),
                notificationIntent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_ONE_SHOT else PendingIntent.FLAG_ONE_SHOT
            )
        )
        return builder.build()
    }

    fun notify(context: Context) {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        if (notificationManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel is created only on the first call; later calls find it and skip
                // straight to posting.
                if (notificationManager.getNotificationChannel(notificationChannelId) == null) {
                    val mChannel = NotificationChannel(
                        notificationChannelId,
                        context.getString(R.string.app_name),
                        NotificationManager.IMPORTANCE_HIGH
                    )
                    mChannel.enableLights(true)
                    mChannel.enableVibration(true)
                    notificationManager.createNotificationChannel(mChannel)
                }
            }
            notificationManager.notify(NOTIFICATION_ALARM_ID, toNotification(context))
        }
    }
}
