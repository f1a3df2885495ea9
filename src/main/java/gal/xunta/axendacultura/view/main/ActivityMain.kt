package gal.xunta.axendacultura.view.main

import android.content.Intent
import android.os.Bundle
import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEvent
import gal.xunta.axendacultura.view.common.ActivitySuper
import gal.xunta.axendacultura.view.common.navigation.NavigationManager
import gal.xunta.axendacultura.view.common.navigation.identification.NavigationContainer
import gal.xunta.axendacultura.view.event.ListenerEvent
import gal.xunta.axendacultura.view.login.ListenerLogin
import gal.xunta.axendacultura.view.splash.FragmentSplash
import gal.xunta.axendacultura.viewmodel.main.ViewModelActivityMain

/**
 * The only activity. Every screen is a fragment opened through navigationManager in its container.
 */
class ActivityMain : ActivitySuper<ViewModelActivityMain>(ViewModelActivityMain::class, R.layout.activity_main) {

    companion object {

        /**
         * Kept for the life of the process; cleared when the app is left.
         */
        var state: Any? = null
    }

    /**
     * The root navigation manager; fragments reach theirs through it.
     */
    val navigationManager by lazy { NavigationManager(this, NavigationContainer(null, R.id.frameLayoutActivityMain)) }

    override fun observeViewModel() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // After recreation the fragment manager restores the open fragments itself.
        if (savedInstanceState == null) {
            navigationManager.open(FragmentSplash())
        }
    }

    override fun onBackPressed() {
        // An open left menu is closed first. Otherwise the navigation manager closes the top
        // fragment, and the activity goes back itself only when no fragment is left.
        val fragmentLeftMenu = navigationManager.getFragment<FragmentLeftMenu>()
        if (fragmentLeftMenu?.isOpen == true) {
            fragmentLeftMenu.close()
        } else if (navigationManager.canGoBack()) {
            super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results asked for by a fragment reach it through super. The update flow is started for
        // this activity, so its result is handed to the splash, which checks its request code.
        super.onActivityResult(requestCode, resultCode, data)
        navigationManager.getFragment<FragmentSplash>()?.onActivityResult(requestCode, resultCode, data)
    }

    fun notifyEventChanged(event: EntityLocalEvent) {
        navigationManager.getFragments { it is ListenerEvent }.forEach { (it as ListenerEvent).onEventChanged(event) }
    }

    fun notifyLogin() {
        navigationManager.getFragments { it is ListenerLogin }.forEach { (it as ListenerLogin).onLogin() }
    }

    fun notifyLogout() {
        navigationManager.getFragments { it is ListenerLogin }.forEach { (it as ListenerLogin).onLogout() }
    }
}
