/*
 * Opens and closes fragments in one navigation container through fragment transactions. Each
 * opened fragment stores its container in its arguments under a fixed key. close reads that key to
 * remove the fragment from the right fragment manager. canGoBack and getNavigationManager use it
 * to find navigable fragments and to find the manager that owns a nested fragment. After a
 * removal, the last fragment left in that manager has onVisible called if it is a FragmentSuper.
 */
package gal.xunta.axendacultura.view.common.navigation

import android.os.Bundle
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.view.common.FragmentProgress
import gal.xunta.axendacultura.view.common.FragmentSuper
import gal.xunta.axendacultura.view.common.navigation.extension.filterFragments
import gal.xunta.axendacultura.view.common.navigation.extension.firstFragment
import gal.xunta.axendacultura.view.common.navigation.extension.getFragment
import gal.xunta.axendacultura.view.common.navigation.identification.FragmentIdentifier
import gal.xunta.axendacultura.view.common.navigation.identification.NavigationContainer
import gal.xunta.axendacultura.view.common.navigation.query.fragment.FragmentQuery
import gal.xunta.axendacultura.view.main.ActivityMain

class NavigationManager(
    val activity: FragmentActivity,
    val navigationContainer: NavigationContainer
) {

    /**
     * The container is recorded before the add. commit is asynchronous, so the fragment is only
     * present afterwards, which is when onFinish runs.
     */
    fun open(
        fragment: Fragment, tag: String? = null, onFinish: (() -> Unit)? = null
    ) {
        setNavigationContainer(fragment, navigationContainer)
        navigationContainer.getFragmentManager(activity).beginTransaction()
            .add(
                navigationContainer.navigationContainerViewId,
                fragment,
                // Without an explicit tag, the class name plus the instance hash is used
                tag ?: fragment::class.qualifiedName + "@" + fragment.hashCode()
            )
            .apply { onFinish?.let { runOnCommit { it() } } }
            .commit()
    }

    /**
     * Null is ignored. If the fragment has no record, this manager's container is used. The record
     * is cleared before removal, so canGoBack stops counting the fragment even while the removal
     * is still pending.
     */
    fun close(
        fragmentToClose: Fragment?
    ) {
        if (fragmentToClose != null) {
            val fragmentNavigationContainer = getNavigationContainer(fragmentToClose) ?: navigationContainer
            setNavigationContainer(fragmentToClose, null)
            fragmentNavigationContainer.getFragmentManager(activity).beginTransaction()
                .remove(fragmentToClose)
                .runOnCommit {
                    (fragmentNavigationContainer.getFragmentManager(activity)
                        .fragments
                        .lastOrNull() as? FragmentSuper<*>)?.onVisible()
                }
                .commit()
        }
    }

    /**
     * A tag that matches nothing yields null, so nothing is closed.
     */
    fun close(tag: String?) {
        close(
            navigationContainer.getFragmentManager(activity).findFragmentByTag(tag)
        )
    }

    /**
     * Closes the first fragment of type T in the container's own manager, if there is one.
     */
    inline fun <reified T : Fragment> close() {
        val fragment = getFragment<T>()
        close(fragment)
    }

    fun goBack() {
        activity.onBackPressed()
    }

    // Returns true when no navigable fragment is left to handle the back press
    fun canGoBack(): Boolean {
        val fragments = navigationContainer.getRootFragmentManager(activity)
            .filterFragments { getNavigationContainer(it) != null }
        val fragment = fragments.lastOrNull()
        return if (fragment == null) {
            true
        } else {
            // A fragment that is not a FragmentSuper gives null here, which counts as closable.
            val canFragmentBeClosed = (fragment as? FragmentSuper<*>)?.canBeClosed() != false
            if (canFragmentBeClosed) {
                if (fragments.size == 1) {
                    // The shared ActivityMain.state is reset before the activity finishes.
                    ActivityMain.state = null
                    activity.finish()
                } else {
                    close(fragment)
                }
            }
            false
        }
    }

    private fun setNavigationContainer(
        fragment: Fragment,
        navigationContainer: NavigationContainer?
    ) {
        // Makes sure a Bundle exists so the record can always be stored.
        if (fragment.arguments == null) {
            fragment.arguments = Bundle()
        }
        // Passing null clears the record.
        fragment.arguments?.putSerializable(
            "navigationManager_navigationContainer",
            navigationContainer
        )
    }

    private fun getNavigationContainer(fragment: Fragment): NavigationContainer? {
        return fragment.arguments?.getSerializable("navigationManager_navigationContainer") as? NavigationContainer
    }

    /**
     * The default tag matches closeProgress's default, so the pair needs no explicit tag.
     */
    fun openProgress(
        @StringRes messageResourceId: Int = R.string.generic_please_wait,
        tag: String? = "FragmentProgress"
    ) {
        open(
            FragmentProgress().message(messageResourceId),
            tag
        )
    }

    fun closeProgress(tag: String? = "FragmentProgress") {
        close(tag)
    }

    /**
     * Searches the root fragment manager, not only this container's manager.
     */
    fun getFragments(fragmentQuery: FragmentQuery): List<Fragment> {
        return navigationContainer.getRootFragmentManager(activity).filterFragments {
            fragmentQuery.matches(it)
        }
    }

    fun getFragments(predicate: (Fragment) -> Boolean): List<Fragment> {
        return navigationContainer.getRootFragmentManager(activity).filterFragments(predicate)
    }

    /**
     * Uses a reified type check on the container's own manager. It returns null when no fragment
     * matches.
     */
    inline fun <reified T> getFragment(): T? {
        return navigationContainer.getFragmentManager(activity).firstFragment {
            it is T
        } as? T
    }

    fun getFragment(fragmentIdentifier: FragmentIdentifier?): Fragment? {
        return navigationContainer.getRootFragmentManager(activity).getFragment(fragmentIdentifier)
    }

    /**
     * Walks up the parent fragments to the nearest one with a container record and builds a
     * manager for that container. If none has a record, it returns this manager. For example, a
     * child of an opened fragment gets a manager for its parent's container.
     */
    fun getNavigationManager(fragment: Fragment): NavigationManager {
        return getNavigationContainer(fragment)
            ?.let { NavigationManager(activity, it) }
            ?: fragment.parentFragment
                ?.let { getNavigationManager(it) }
            ?: this
    }
}
