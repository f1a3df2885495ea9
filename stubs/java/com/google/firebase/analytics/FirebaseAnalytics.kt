// Stand-in for Firebase Analytics (not served here): only what the app calls.
package com.google.firebase.analytics

import android.app.Activity
import android.content.Context
import android.util.Log

/**
 * Records each screen name it is given, in memory and in the log (tag FirebaseAnalytics).
 */
class FirebaseAnalytics private constructor() {

    val screens: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    fun setCurrentScreen(activity: Activity, screenName: String?, screenClassOverride: String?) {
        screens.add(screenName ?: "")
        Log.i("FirebaseAnalytics", "screen $screenName (${screenClassOverride ?: activity.javaClass.simpleName})")
    }

    companion object {

        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(@Suppress("UNUSED_PARAMETER") context: Context) = instance
    }
}
