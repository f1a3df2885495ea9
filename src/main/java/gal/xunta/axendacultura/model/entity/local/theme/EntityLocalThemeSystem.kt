/*
 * Default theme, saved as "system", whose night mode follows the device setting.
 */
package gal.xunta.axendacultura.model.entity.local.theme

import androidx.appcompat.app.AppCompatDelegate

object EntityLocalThemeSystem : EntityLocalTheme("system", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
