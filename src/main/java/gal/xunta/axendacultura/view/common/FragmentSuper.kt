/*
 * Provides a base fragment that binds a screen to its view model, inflates a given layout and,
 * before attaching, wraps its context for the stored language. Its lazy properties resolve the
 * view model, the navigation managers from the hosting ActivityMain and an optional embedded
 * toolbar, so they must be read only once the fragment is attached to that activity.
 * observeViewModel runs from onActivityCreated, after the view exists, and the LiveData helpers
 * bind observers to the view lifecycle. The remaining members are helpers for child fragments,
 * dialogs, resources, sharing, and passing a listener fragment identifier through the arguments
 * bundle.
 */
package gal.xunta.axendacultura.view.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.annotation.ColorRes
import androidx.annotation.Dimension
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.common.extension.logError
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEvent
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceLanguage
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalPreference
import gal.xunta.axendacultura.view.common.extension.isPermissionGranted
import gal.xunta.axendacultura.view.common.navigation.NavigationManager
import gal.xunta.axendacultura.view.common.navigation.extension.getFragmentIdentifier
import gal.xunta.axendacultura.view.common.navigation.identification.FragmentIdentifier
import gal.xunta.axendacultura.view.main.ActivityMain
import gal.xunta.axendacultura.viewmodel.common.ViewModelSuper

import kotlin.reflect.KClass

abstract class FragmentSuper<T : ViewModelSuper>(private val viewModelClass: KClass<T>, @LayoutRes protected val layoutResourceId: Int) : Fragment() {

    /**
     * Created on first access; the provider scopes the model to this fragment, so it survives
     * configuration changes and every read returns the same instance.
     */
    val viewModel by lazy { ViewModelProviders.of(this).get(viewModelClass.java) }
    /**
     * The cast throws if the host activity is not ActivityMain. This is the manager that the
     * activity's manager returns for this fragment, while navigationManagerFullScreen is the
     * activity's own manager.
     */
    val navigationManager by lazy { (activity as ActivityMain).navigationManager.getNavigationManager(this) }
    val navigationManagerFullScreen by lazy { (activity as ActivityMain).navigationManager }
    /**
     * Null when the layout has no FragmentToolbar at that id. Lazy caches the first result, so
     * reading this before the child fragment exists stores null for good.
     */
    val fragmentToolbar by lazy { childFragmentManager.findFragmentById(R.id.fragmentToolbar) as? FragmentToolbar }

    /**
     * Called from onActivityCreated; subclasses register their LiveData observers here.
     */
    abstract fun observeViewModel()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        observeViewModel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layoutResourceId, container, false)
    }

    override fun onAttach(context: Context) {
        // The language preference is read on every attach, and the wrapped context is handed to
        // the superclass, so resources resolved through it use that language.
        super.onAttach(ContextWrapperLanguage.newInstance(context, RepositoryLocalPreference[PreferenceLanguage]))
    }

    /**
     * Returns true by default; subclasses may override it to return false.
     */
    open fun canBeClosed(): Boolean {
        return true
    }

    open fun onVisible() {

    }

    /**
     * Bound to the view lifecycle, so an observer registered on each view creation is removed with
     * that view.
     */
    fun <T> LiveData<T>.observe(observer: (T) -> Unit) {
        observe(this@FragmentSuper.viewLifecycleOwner, Observer { t -> observer(t) })
    }

    /**
     * The JVM name avoids a signature clash with the extension above, which compiles to the same
     * parameters (a LiveData and a function).
     */
    @JvmName("observeIn")
    fun <T> observe(liveData: LiveData<T>, observer: (T) -> Unit) = liveData.observe(observer)

    fun @receiver:Dimension(unit = Dimension.DP) Int.dpToPx(): Int {
        // Scales by the current display density: 8 dp at a density of 2.0 gives 16 px. toInt
        // truncates, so 8 dp at 1.5 with 0.3 extra would still drop the fraction.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), context?.resources?.displayMetrics).toInt()
    }

    inline fun <reified A : Activity> startActivity() {
        startActivity(Intent(context, A::class.java))
    }

    inline fun <reified A : Activity> startActivityForResult(requestCode: Int) {
        startActivityForResult(Intent(context, A::class.java), requestCode)
    }

    /**
     * The default tag matches dismissProgressDialog's, so calls that use the defaults on both
     * sides open and close the same dialog.
     */
    fun showProgressDialog(@StringRes messageResourceId: Int = R.string.generic_please_wait, tag: String = "FragmentDialogProgress") {
        navigationManager.openProgress(messageResourceId, tag)

    }

    fun dismissProgressDialog(tag: String = "FragmentDialogProgress") {
        navigationManager.closeProgress(tag)
    }

    fun DialogFragment.show(tag: String) {
        // Skips showing when a fragment with this tag already exists in this fragment's child
        // manager, which prevents duplicates.
        if (this@FragmentSuper.childFragmentManager.findFragmentByTag(tag) == null) {
            show(this@FragmentSuper.childFragmentManager, tag)
        }
    }

    /**
     * requireContext throws when the fragment is not attached.
     */
    fun isPermissionGranted(permission: String): Boolean {
        return requireContext().isPermissionGranted(permission)
    }

    /**
     * Hides the soft keyboard for the root view's window. Any exception, such as requireView
     * failing when there is no view, is logged and swallowed.
     */
    protected fun hideKeyboard() {
        try {
            if (context != null) {
                val inputMethodManager = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(requireView().rootView.windowToken, 0)
            }
        } catch (e: Exception) {
            logError(e)
        }
    }

    fun share(title: String, content: String) {
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.type = "text/plain"
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
        sendIntent.putExtra(Intent.EXTRA_TEXT, content)
        // The chooser shows title as its heading, and content is sent as plain text.
        startActivity(Intent.createChooser(sendIntent, title))
    }

    fun ViewGroup.replaceFragment(fragment: Fragment, tag: String? = null) {
        // The container's id is the target. commit is asynchronous, so getFragment may not see the
        // new fragment until the transaction runs.
        childFragmentManager.beginTransaction().replace(id, fragment, tag).commit()
    }

    fun ViewGroup.removeFragment() {
        val fragment = childFragmentManager.findFragmentById(id)
        if (fragment != null) {
            childFragmentManager.beginTransaction().remove(fragment).commit()
        }
    }

    /**
     * The JVM name avoids a clash with the extension above, for the same reason as observeIn.
     */
    @JvmName("replaceFragmentIn")
    fun replaceFragment(viewGroup: ViewGroup, fragment: Fragment, tag: String? = null) = viewGroup.replaceFragment(fragment, tag)

    @JvmName("removeFragmentIn")
    fun removeFragment(viewGroup: ViewGroup) = viewGroup.removeFragment()

    fun ViewGroup.getFragment(): Fragment? {
        return childFragmentManager.findFragmentById(id)
    }

    fun notifyEventChanged(event: EntityLocalEvent) {
        (activity as? ActivityMain)?.notifyEventChanged(event)
    }

    fun notifyLogin() {
        (activity as? ActivityMain)?.notifyLogin()
    }

    fun notifyLogout() {
        (activity as? ActivityMain)?.notifyLogout()
    }

    protected fun @receiver:StringRes Int.asString(): String {
        return getString(this)
    }

    protected fun @receiver:ColorRes Int.asColorInt(): Int {
        return ContextCompat.getColor(requireContext(), this)
    }

    protected fun @receiver:ColorRes Int.asColorStateList(): ColorStateList {
        return ColorStateList.valueOf(this.asColorInt())
    }

    // Returns the fragment arguments, creating an empty bundle first if none is set
    protected fun arguments(): Bundle {
        if (arguments == null) {
            arguments = Bundle()
        }
        return requireArguments()
    }

    fun setListenerFragment(listenerFragment: Fragment): FragmentSuper<T> {
        // Stores the identifier under a fixed key so that listenerFragment can resolve it later
        // through the navigation manager. Returns this so the call can be chained.
        arguments().putSerializable("listenerFragment_fragmentIdentifier", listenerFragment.getFragmentIdentifier())
        return this
    }

    val listenerFragment: Fragment? get() {
        // The safe cast yields null when nothing was stored under the key.
        val fragmentIdentifier = arguments().getSerializable("listenerFragment_fragmentIdentifier") as? FragmentIdentifier
        return (activity as ActivityMain).navigationManager.getFragment(fragmentIdentifier)
    }

    /**
     * Read from a boolean resource, so the result follows the resource set chosen for the current
     * configuration.
     */
    fun isPortrait(): Boolean {
        return resources.getBoolean(R.bool.isPortrait)
    }

    fun isTablet(): Boolean {
        return resources.getBoolean(R.bool.isTablet)
    }

}
