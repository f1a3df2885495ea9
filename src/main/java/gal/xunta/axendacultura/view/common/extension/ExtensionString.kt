/*
 * Parses nullable HTML into Spanned, treating null as empty text and using legacy mode from API 24
 * on.
 */
package gal.xunta.axendacultura.view.common.extension

import android.os.Build
import android.text.Html
import android.text.Spanned

fun String?.toSpannedHtml(): Spanned {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(this ?: "", Html.FROM_HTML_MODE_LEGACY)
    } else {
        @Suppress("DEPRECATION")
        Html.fromHtml(this ?: "")
    }
}
