package gal.xunta.axendacultura.view.common.extension

import android.content.res.ColorStateList
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import gal.xunta.axendacultura.R

/**
 * Changes at runtime the color tint of a ImageView.
 *
 * @param colorAsResourceId the id o resource of tint color.
 *
 */
fun AppCompatImageView.setImageTint(@ColorRes colorAsResourceId: Int) = ContextCompat.getColor(context, colorAsResourceId).let {
    // A single-color list applies the same tint in every view state and replaces any tint set in
    // XML.
    ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(it))
}

fun AppCompatImageView.setChecked(checked: Boolean) {
    setImageResource(if (checked) R.drawable.checkbox_marked else R.drawable.checkbox_blank_outline)
}
