/*
 * Base activity that gets a view model of the subclass's class, inflates the subclass's layout and
 * wraps every base context in the saved language. onCreate runs observeViewModel before
 * setContentView, so subscriptions exist before the layout is shown. viewModel and fragmentToolbar
 * are each resolved lazily on first use. setLanguage switches the language at runtime by rewriting
 * the locale of this activity, its base context and the application context.
 */
package gal.xunta.axendacultura.view.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.model.entity.local.language.EntityLocalLanguage
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceLanguage
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalPreference
import gal.xunta.axendacultura.viewmodel.common.ViewModelSuper
import java.util.Locale
import kotlin.reflect.KClass

abstract class ActivitySuper <T: ViewModelSuper>(
    private val viewModelClass: KClass<T>,
    @LayoutRes
    private val layoutResourceId: Int): AppCompatActivity() {

    val viewModel: T by lazy { ViewModelProviders.of(this).get(viewModelClass.java) }

    /**
     * Resolved once and then cached; reading it before setContentView finds no fragment and keeps
     * null for the activity's lifetime.
     */
    val fragmentToolbar: FragmentToolbar? by lazy { supportFragmentManager.findFragmentById(R.id.fragmentToolbar) as? FragmentToolbar }

    abstract fun observeViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        observeViewModel()

        setContentView(layoutResourceId)
    }

    override fun attachBaseContext(newBase: Context?) {
        // newBase must be non-null; the saved language preference is applied here, before any
        // resources are loaded.
        super.attachBaseContext(ContextWrapperLanguage.newInstance(newBase!!, RepositoryLocalPreference.get(PreferenceLanguage)))
    }

    fun <T> LiveData<T>.observe(observer: (T) -> Unit) {
        this.observe(this@ActivitySuper, Observer { observer(it) })
    }

    inline fun <reified A: Activity> startActivity() {
        startActivity(Intent(this, A::class.java))
    }

    inline fun <reified A: Activity> startActivityForResult(requestCode: Int) {
        startActivityForResult(Intent(this, A::class.java), requestCode)
    }

    @Suppress("deprecation")
    private fun setLanguage(context: Context, language: EntityLocalLanguage) {
        val res = context.resources

        val config = Configuration(res.configuration)

        val locale = Locale(language.id)
        // Changes the JVM default locale for the whole process, not only this context.
        Locale.setDefault(locale)
        config.locale = locale

        res.updateConfiguration(config, res.displayMetrics)
    }

    fun setLanguage(language: EntityLocalLanguage) {
        setLanguage(this, language)
        setLanguage(baseContext, language)
        setLanguage(applicationContext, language)
    }

    /**
     * Skips showing when a fragment with the same tag is already attached, so repeated calls do
     * not stack duplicate dialogs.
     */
    fun DialogFragment.show(tag: String) {
        if (supportFragmentManager.findFragmentByTag(tag) == null) {
            show(supportFragmentManager, tag)
        }
    }
}
