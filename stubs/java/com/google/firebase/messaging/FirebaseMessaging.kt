// Stand-in for Firebase Cloud Messaging (not served here): only what the app calls.
package com.google.firebase.messaging

import android.app.Application
import android.content.Context
import android.content.Intent
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

/**
 * The push token is made once on the device (a random UUID), kept in the app's SharedPreferences
 * and handed to the app's FirebaseMessagingService (onNewToken) when it is new.
 */
class FirebaseMessaging private constructor() {

    // Both the property and the getter form are called by the app, as with the Java library.
    val token: Task<String>
        @JvmName("tokenTask") get() = getToken()

    @Synchronized
    fun getToken(): Task<String> {
        val context = application()
        val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        var token = preferences.getString(KEY_TOKEN, null)
        if (token == null) {
            token = UUID.randomUUID().toString()
            preferences.edit().putString(KEY_TOKEN, token).apply()
            FirebaseMessagingService.deliver(context, Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", token))
        }
        return Tasks.forResult(token)
    }

    companion object {

        private const val PREFERENCES = "com.google.firebase.messaging"
        private const val KEY_TOKEN = "token"
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance() = instance

        private fun application() =
            Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Application
    }
}
