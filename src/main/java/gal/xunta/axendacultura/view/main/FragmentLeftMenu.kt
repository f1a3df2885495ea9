/*
 * Side-drawer menu that turns each entry tap into a navigation call on the shared
 * navigationManager and keeps the login entry's label in step with the stored login type. init
 * must be called with the host DrawerLayout once the view exists, because it stores the drawer
 * that isOpen, open, close and closeAndThen use and attaches every click listener. Before init,
 * those members fail on the uninitialized lateinit. The fragment also serves as the filter
 * listener for the phone filter screen and as the login listener, relabelling the login entry on
 * login or logout.
 */
package gal.xunta.axendacultura.view.main

import android.os.Handler
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.drawerlayout.widget.DrawerLayout
import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilter
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilterDateToday
import gal.xunta.axendacultura.model.entity.local.login.EntityLocalLoginTypeNone
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceLoginType
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalPreference
import gal.xunta.axendacultura.view.about.FragmentAbout
import gal.xunta.axendacultura.view.common.FragmentSuper
import gal.xunta.axendacultura.view.common.navigation.extension.firstFragment
import gal.xunta.axendacultura.view.event.FragmentEventFilterAndResultsAndDetail
import gal.xunta.axendacultura.view.event.filter.FragmentEventFilter
import gal.xunta.axendacultura.view.event.results.FragmentEventResults
import gal.xunta.axendacultura.view.login.FragmentLogin
import gal.xunta.axendacultura.view.login.FragmentLoginAccount
import gal.xunta.axendacultura.view.login.ListenerLogin
import gal.xunta.axendacultura.view.settings.FragmentSettings
import gal.xunta.axendacultura.viewmodel.common.ViewModelGeneric

class FragmentLeftMenu : FragmentSuper<ViewModelGeneric>(ViewModelGeneric::class, R.layout.fragment_left_menu),
        FragmentEventFilter.Listener, ListenerLogin {

    // Interface.-------------------------------------------------------------------------------------------------------

    private lateinit var drawerLayout : DrawerLayout

    // Init.------------------------------------------------------------------------------------------------------------

    /** Init. */
    fun init(drawerLayout : DrawerLayout) {
        // Save reference.
        this.drawerLayout = drawerLayout

        // Main.
        view!!.findViewById<AppCompatTextView>(R.id.textViewMain).setOnClickListener {
            // Close.
            val fragmentOld = navigationManager.navigationContainer.getFragmentManager(navigationManager.activity).firstFragment{ it is FragmentMain }
            // The safe cast yields null when no FragmentMain is in the fragment manager, and that
            // null is passed to close as is. This entry then opens a fresh FragmentMain and does
            // not close the drawer.
            navigationManager.close(fragmentOld as? FragmentMain)

            // Open.
            navigationManager.open(FragmentMain())
        }

        // Events - My calendar.
        view!!.findViewById<AppCompatTextView>(R.id.textViewMyCalendar).setOnClickListener {
            // Runs before the drawer closes, so the tab switch is already made when the drawer
            // slides away.
            closeAndThen {
                // If no FragmentMain is present the safe call skips the tab selection and the tap
                // only closes the drawer.
                val fragmentOld = navigationManager.navigationContainer.getFragmentManager(navigationManager.activity).firstFragment{ it is FragmentMain }
                (fragmentOld as? FragmentMain)?.selectTabMyCalendar()
            }
        }

        // Events - Today.
        view!!.findViewById<AppCompatTextView>(R.id.textViewToday).setOnClickListener {
            closeAndThen {
                // Both branches apply a filter for today. Tablets get the combined filter, results
                // and detail screen, while phones get the results list titled with the
                // featured-today string.
                if (this.isTablet()) {
                    navigationManager.open(FragmentEventFilterAndResultsAndDetail().setFilter(EntityLocalEventFilter(EntityLocalEventFilterDateToday)))
                } else {
                    navigationManager.open(FragmentEventResults().setTitle(R.string.main_tab_featured_today).setFilter(EntityLocalEventFilter(EntityLocalEventFilterDateToday)))
                }
            }
        }

        // Events - Filter.
        view!!.findViewById<AppCompatTextView>(R.id.textViewFilter).setOnClickListener {
            closeAndThen {
                if (this.isTablet()) {
                    navigationManager.open(FragmentEventFilterAndResultsAndDetail())
                } else {
                    // On phones this fragment is registered as the filter's listener, so the
                    // chosen filter comes back through onFilter.
                    navigationManager.open(FragmentEventFilter().setListenerFragment(this))
                }
            }
        }

        // Login.
        // Init.
        view!!.findViewById<AppCompatTextView>(R.id.textViewLogin).setText(
                if (RepositoryLocalPreference.get(PreferenceLoginType) == EntityLocalLoginTypeNone) { R.string.login }
                else { R.string.login_account }
        )

        // Click.
        view!!.findViewById<AppCompatTextView>(R.id.textViewLogin).setOnClickListener {
            // The preference is read again at tap time, so the destination follows the stored
            // login type even if the label has not been refreshed yet.
            if (RepositoryLocalPreference.get(PreferenceLoginType) == EntityLocalLoginTypeNone) {
                closeAndThen {
                    navigationManager.open(FragmentLogin())
                }
            } else {
                closeAndThen {
                    navigationManager.open(FragmentLoginAccount())
                }
            }
        }

        // Alerts.
        view!!.findViewById<AppCompatTextView>(R.id.textViewAlerts).setOnClickListener {
            closeAndThen{
                // Alerts take their events from an origin setting instead of a filter.
                navigationManager.open(FragmentEventResults().setTitle(R.string.alert_title).setEventsOrigin(FragmentEventResults.EventsOrigin.Alerts))
            }
        }

        // Settings.
        view!!.findViewById<AppCompatTextView>(R.id.textViewSettings).setOnClickListener {
            closeAndThen {
                navigationManager.open(FragmentSettings())
            }
        }

        // About.
        view!!.findViewById<AppCompatTextView>(R.id.textViewAbout).setOnClickListener {
            closeAndThen {
                navigationManager.open(FragmentAbout())
            }
        }

        // Listener.
        drawerLayout.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerStateChanged(newState: Int) {
                // Fires when the drawer is settling and not yet fully open, as when it animates
                // open. The label is then recomputed from the stored preference, so a login change
                // made elsewhere shows up.
                if (newState == DrawerLayout.STATE_SETTLING && drawerLayout.isDrawerOpen(Gravity.START).not()) {
                    view!!.findViewById<AppCompatTextView>(R.id.textViewLogin).setText(
                            if (RepositoryLocalPreference.get(PreferenceLoginType) == EntityLocalLoginTypeNone) { R.string.login }
                            else { R.string.login_account }
                    )
                }
            }
        })
    }

    // Listener.--------------------------------------------------------------------------------------------------------

    override fun onFilter(filter : EntityLocalEventFilter, fragmentTag : String?) {
        // Reached from the phone filter screen. Results open with the chosen filter, and
        // fragmentTag plays no part.
        navigationManager.open(FragmentEventResults().setFilter(filter))
    }

    override fun onLogin() {
        // Keeps the label in step right after a login, without waiting for the drawer listener.
        view!!.findViewById<AppCompatTextView>(R.id.textViewLogin).setText(R.string.login_account)
    }

    override fun onLogout() {
        // After a logout the entry reads as plain login again, matching the preference check in
        // init.
        view!!.findViewById<AppCompatTextView>(R.id.textViewLogin).setText(R.string.login)
    }

    // Open & close.----------------------------------------------------------------------------------------------------

    /** Is opened. */
    val isOpen : Boolean get() = drawerLayout.isDrawerOpen(Gravity.START)

    /** Open. */
    fun open() {
        drawerLayout.openDrawer(Gravity.START)
    }

    /** Close. */
    fun close() {
        drawerLayout.closeDrawer(Gravity.START)
    }

    /** Close and then. */
    fun closeAndThen(task : () -> Unit) {
        // The task runs at once and the drawer closes 200 ms later through a Handler on the
        // calling thread's looper. The new screen is therefore already opened when the close
        // animation starts.
        task()
        Handler().postDelayed({
            drawerLayout.closeDrawer(Gravity.START)
        }, 200)
    }

    // Observers.-------------------------------------------------------------------------------------------------------

    /** Observe event ViewModel. */
    override fun observeViewModel() {
        // NOP
    }
}
