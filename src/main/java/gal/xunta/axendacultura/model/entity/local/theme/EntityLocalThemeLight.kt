/*
 * Light theme, saved as "light", which turns AppCompat night mode off.
 */
package gal.xunta.axendacultura.model.entity.local.theme

import androidx.appcompat.app.AppCompatDelegate

object EntityLocalThemeLight : EntityLocalTheme("light", AppCompatDelegate.MODE_NIGHT_NO)
