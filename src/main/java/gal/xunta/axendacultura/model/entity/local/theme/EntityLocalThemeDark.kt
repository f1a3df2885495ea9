/*
 * Dark theme, saved as "dark", which turns AppCompat night mode on.
 */
package gal.xunta.axendacultura.model.entity.local.theme

import androidx.appcompat.app.AppCompatDelegate

object EntityLocalThemeDark : EntityLocalTheme("dark", AppCompatDelegate.MODE_NIGHT_YES)
