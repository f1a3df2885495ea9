/*
 * Adds two chained append helpers to SpannableStringBuilder. The vararg form appends text and
 * attaches every given span to exactly that new range. The flag form turns a color and a
 * strikethrough flag into those spans.
 */
package gal.xunta.axendacultura.view.common.extension

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan

fun SpannableStringBuilder.append(
    text: CharSequence,
    vararg whats: Any
): SpannableStringBuilder {
    // The length before appending is where the new text starts, e.g. a builder holding 5 chars
    // that appends "abc" gets spans from 5 to 8.
    val start = length
    append(text)
    whats.forEach {
        // EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge unstyled.
        setSpan(it, start, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return this
}

/**
 * A colorInt of -1 means no color.
 */
fun SpannableStringBuilder.append(
    text: CharSequence,
    colorInt: Int = -1,
    strikethrough: Boolean = false
): SpannableStringBuilder {
    return when {
        colorInt == -1 && !strikethrough -> {
            append(text)
        }
        colorInt == -1 && strikethrough -> {
            append(text, StrikethroughSpan())
        }
        strikethrough -> {
            append(text, ForegroundColorSpan(colorInt), StrikethroughSpan())
        }
        else -> {
            append(text, ForegroundColorSpan(colorInt))
        }
    }
}
