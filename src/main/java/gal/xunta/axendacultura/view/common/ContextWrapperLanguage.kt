/*
 * Builds a context wrapper whose resources use the given language, for use from attachBaseContext.
 */
package gal.xunta.axendacultura.view.common

import android.annotation.TargetApi
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import gal.xunta.axendacultura.model.entity.local.language.EntityLocalLanguage
import java.util.Locale

@Suppress("unused")
class ContextWrapperLanguage private constructor (base: Context) : ContextWrapper(base) {
    companion object {
        @Suppress("deprecation")
        @TargetApi(Build.VERSION_CODES.N_MR1)
        fun newInstance(context: Context, language: EntityLocalLanguage): ContextWrapper {
            val configuration = context.resources.configuration
            val locale = Locale(language.id)
            // Also sets the process-wide default locale.
            Locale.setDefault(locale)

            // setLocale exists from API 24; earlier versions assign the deprecated field instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                configuration.setLocale(locale)
            } else {
                configuration.locale = locale
            }

            // From API 25, a separate configuration context carries the locale; on older versions
            // the existing resources are updated in place and the original context is wrapped.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                ContextWrapperLanguage(context.createConfigurationContext(configuration))
            } else {
                context.resources.updateConfiguration(configuration, context.resources.displayMetrics)
                ContextWrapperLanguage(context)
            }
        }
    }
}
