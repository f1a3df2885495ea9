// Stand-in for Firebase Cloud Messaging (not served here): only what the app calls.
package com.google.firebase.messaging

import android.os.Bundle

/**
 * A push message; data holds the string entries of the bundle it is made from.
 */
class RemoteMessage(private val bundle: Bundle) {

    val data: Map<String, String>
        get() = bundle.keySet().mapNotNull { key -> bundle.getString(key)?.let { key to it } }.toMap()
}
