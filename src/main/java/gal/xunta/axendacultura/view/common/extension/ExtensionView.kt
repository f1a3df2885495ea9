/*
 * Adds view helpers: a recursive tag search, a background tint, a recursive touch blocker, and
 * launchers that start VIEW intents for a web page, an image or map navigation. The launchers
 * accept a null receiver, start activities from its context, and log any exception through
 * logError instead of throwing it.
 */
package gal.xunta.axendacultura.view.common.extension

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.children
import gal.xunta.axendacultura.common.extension.logError

/**
 * Depth-first search. The tag of a ViewGroup child is never compared, only its descendants are, so
 * a tagged container is not returned.
 */
fun ViewGroup.findChildViewByTag(tag: String): View? {
    for (child in children) {
        if (child is ViewGroup) {
            val viewFound = child.findChildViewByTag(tag)
            if (viewFound != null) return viewFound
        } else if (child.tag == tag) {
            return child
        }
    }
    return null
}

fun View?.launchBrowser(url: String?) {
    if (url == null) return
    try {
        // Does nothing when the url, the view or its context is null.
        this?.context?.let {
            it.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(
                        when {
                            url == null || !url.startsWith("http://") && !url.startsWith(
                                "https://"
                            ) -> "http://$url"
                            else -> url
                        }
                    )
                )
            )
        }
    } catch (e: Exception) {
        this.logError(e)
    }
}

fun View?.launchImageViewer(url: String?) {
    if (url == null) return
    try {
        val uri = Uri.parse(
            when {
                url == null || !url.startsWith("http://") && !url.startsWith(
                    "https://"
                ) -> "http://$url"
                else -> url
            }
        )
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = uri
        // setDataAndType sets the same uri again together with the image MIME type, so the intent
        // targets image viewers.
        intent.setDataAndType(uri, "image/*")
        this?.context?.let {
            it.startActivity(intent)
        }
    } catch (e: Exception) {
        this.logError(e)
    }
}

/**
 * Builds a google.navigation URI bound to one package. If that app is missing, startActivity
 * throws and the error is only logged.
 */
fun View?.launchGoogleMapsDirections(latitude: Double?, longitude: Double?) {
    try {
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("google.navigation:q=$latitude,$longitude")
        )
        intent.setPackage("com.google.android.apps.maps")
        this?.context?.let {
            it.startActivity(intent)
        }
    } catch (e: Exception) {
        this.logError(e)
    }
}

/**
 * Resolves the color resource and wraps it in a single-state tint list.
 */
fun View.setBackgroundTint(@ColorRes colorAsResourceId: Int) {
    ViewCompat.setBackgroundTintList(
        this,
        ColorStateList.valueOf(ContextCompat.getColor(context, colorAsResourceId))
    )
}

/**
 * Installs the shared consuming listener on this view and recursively on every descendant, so
 * neither containers nor leaves react to touches.
 */
fun View.setNotTouchable() {
    setOnTouchListener(onTouchListenerVoid)
    if (this is ViewGroup) {
        val childCount = this.childCount
        for (i in 0 until childCount) {
            this.getChildAt(i).setNotTouchable()
        }
    }
}

// Consumes every touch event so the view ignores user input
private val onTouchListenerVoid = object : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return true
    }
}
