/*
 * Describes where navigation fragments go: the identifier of a container fragment, where null
 * means the activity itself, plus the container view id. Because it is serializable, the container
 * is stored by identifier and found again among an activity's fragment managers when needed.
 */
package gal.xunta.axendacultura.view.common.navigation.identification

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import gal.xunta.axendacultura.view.common.navigation.extension.getFragment
import gal.xunta.axendacultura.view.common.navigation.extension.getFragmentIdentifier

import java.io.Serializable

class NavigationContainer private constructor(private  val navigationContainerFragmentIdentifier: FragmentIdentifier?, @IdRes val navigationContainerViewId: Int): Serializable {

    constructor(navigationContainerFragment: Fragment?, @IdRes navigationContainerViewId: Int): this(navigationContainerFragment.getFragmentIdentifier(), navigationContainerViewId)

    /**
     * If no fragment matches the identifier, as with a null one, the activity's own manager is
     * returned.
     */
    fun getFragmentManager(activity: FragmentActivity) =
        activity.supportFragmentManager.getFragment(navigationContainerFragmentIdentifier)?.childFragmentManager ?: activity.supportFragmentManager

    fun isRootNavigationContainer() = navigationContainerFragmentIdentifier == null

    fun getRootFragmentManager(activity: FragmentActivity) =
            activity.supportFragmentManager

    companion object {

        const val serialVersionUID: Long = 1L

    }

}
