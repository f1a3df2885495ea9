/*
 * Context helpers: a permission check that reports granted below API level 23, where runtime
 * permissions don't exist, and a color lookup from a resource id.
 */
package gal.xunta.axendacultura.view.common.extension

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

fun Context.isPermissionGranted(permission: String) = (Build.VERSION.SDK_INT < 23) || (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)

@ColorInt
fun Context.asColorInt(@ColorRes colorAsResourceId: Int) = ContextCompat.getColor(this, colorAsResourceId)
