/*
 * Resolves a color resource with the view's context and sets it as the text color.
 */
package gal.xunta.axendacultura.view.common.extension

import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

fun TextView.setTextColorAsResourceId(@ColorRes colorAsResourceId: Int) {
    setTextColor(ContextCompat.getColor(context, colorAsResourceId))
}
