/*
 * Runs the main screen: a toolbar whose left button opens the drawer menu and whose right button
 * opens event search, a tab bar child, and three tab fragments stacked in one container. On first
 * creation, init adds all three tabs to the hidden container. The tab bar then calls back through
 * the Listener methods, and showFragment reveals the container and shows only the tab with the
 * matching tag. The view model's download start and finish events drive refresh animations and
 * updates in whichever tabs exist. Location success or failure each trigger a download of the main
 * screen events.
 */
package gal.xunta.axendacultura.view.main

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.drawerlayout.widget.DrawerLayout
import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilter
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilterPlaceAroundMe
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceUserEventsFilter
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalPreference
import gal.xunta.axendacultura.view.common.FragmentAlert
import gal.xunta.axendacultura.view.common.FragmentSuper
import gal.xunta.axendacultura.view.common.metrics.ScreenMain
import gal.xunta.axendacultura.view.common.metrics.sendMetricsCurrentScreen
import gal.xunta.axendacultura.view.event.FragmentEventFilterAndResultsAndDetail
import gal.xunta.axendacultura.view.event.filter.FragmentEventFilter
import gal.xunta.axendacultura.view.event.results.FragmentEventResults
import gal.xunta.axendacultura.viewmodel.common.ExceptionLocationDisabled
import gal.xunta.axendacultura.viewmodel.main.ViewModelFragmentMain

/**
 * Main screen. Shows a tab bar that toggles container for the rest of fragments (from TODAY, FEATURED and MY CALENDAR).
 */
class FragmentMain: FragmentSuper<ViewModelFragmentMain>(
    viewModelClass = ViewModelFragmentMain::class,
    layoutResourceId = R.layout.fragment_main
), FragmentMainTabBar.Listener, FragmentEventFilter.Listener {

    /**
     * Looked up once and cached. The tab getters below look up on every access and use safe casts,
     * so they yield null until init's transaction has committed.
     */
    private val fragmentLeftMenu: FragmentLeftMenu by lazy { childFragmentManager.findFragmentById(R.id.fragmentLeftMenu) as FragmentLeftMenu }
    private val fragmentMainTabBar: FragmentMainTabBar get() = childFragmentManager.findFragmentById(R.id.fragmentMainTabBar) as FragmentMainTabBar
    /**
     * These tags must match the ones used in init and in the tab selection handlers, or lookups
     * and showFragment will miss the fragment.
     */
    private val fragmentMainTabToday: FragmentMainTabToday? get() = childFragmentManager.findFragmentByTag("FragmentMainTabToday") as? FragmentMainTabToday
    private val fragmentMainTabMyCalendar: FragmentMainTabMyCalendar? get() = childFragmentManager.findFragmentByTag("FragmentMainTabMyCalendar") as? FragmentMainTabMyCalendar
    private val fragmentMainTabFeatured: FragmentMainTabFeatured? get() = childFragmentManager.findFragmentByTag("FragmentMainTabFeatured") as? FragmentMainTabFeatured

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        fragmentToolbar?.setTitle(R.string.app_name)

        fragmentToolbar?.setLeftButtonImageAsMenu()
        fragmentToolbar?.setLeftButtonOnClickListener {
            fragmentLeftMenu.open()
        }

        fragmentToolbar?.setRightButtonImage(R.drawable.magnify)
        fragmentToolbar?.setRightButtonOnClickListener {
            // Tablets open a combined filter, results and detail screen. Phones open the filter
            // alone with this fragment as listener, so the chosen filter comes back through
            // onFilter.
            if (isTablet()) {
                navigationManager.open(FragmentEventFilterAndResultsAndDetail())
            } else {
                navigationManager.open(FragmentEventFilter().setListenerFragment(this))
            }
        }

        fragmentLeftMenu.init(requireView().findViewById(R.id.drawerLayout))

        // On restore, the child fragment manager re-creates the tab fragments itself, so adding
        // them again here would duplicate them.
        if (savedInstanceState == null) {
            init()
        }
    }

    override fun observeViewModel() {

        // Safe calls skip any tab that has not been added yet.
        observe(viewModel.downloadMainScreenEventsStart) {
            fragmentMainTabFeatured?.showRefreshAnimation()
            fragmentMainTabMyCalendar?.showRefreshAnimation()
            fragmentMainTabToday?.showRefreshAnimation()
        }

        observe(viewModel.downloadMainScreenEventsFinish) {
            fragmentMainTabFeatured?.let {
                it.hideRefreshAnimation()
                it.onUpdate()
            }
            fragmentMainTabMyCalendar?.let {
                it.hideRefreshAnimation()
                it.onUpdate()
            }
            fragmentMainTabToday?.let {
                it.hideRefreshAnimation()
                it.onUpdate()
            }
        }

        observe(viewModel.getLocationSuccess) {filterPlaceAroundMeAcquireLocation ->
            RepositoryLocalPreference.get<EntityLocalEventFilter>(PreferenceUserEventsFilter).let { filter ->
                if (filter.isPlaceAroundMe) {
                    // Only when the stored filter reports isPlaceAroundMe: its place is replaced
                    // by a new around-me place built from the acquired location, keeping the
                    // previous radius. The double-bang assertions require a non-null location
                    // value and a non-null placeAroundMe in that case.
                    RepositoryLocalPreference.save(
                        PreferenceUserEventsFilter,
                        filter.setPlace(
                            EntityLocalEventFilterPlaceAroundMe(
                                EntityLocalEventFilterPlaceAroundMe.Location(filterPlaceAroundMeAcquireLocation!!.value!!),
                                filter.placeAroundMe!!.radiusInKilometers
                            )
                        )
                    )
                }
            }
            // Runs whether or not the filter was updated, so events are fetched after every
            // successful location.
            viewModel.downloadMainScreenEvents()
        }

        observe(viewModel.getLocationFailure) { event ->
            viewModel.downloadMainScreenEvents()
            if (event?.value is ExceptionLocationDisabled) {
                navigationManager.open(FragmentAlert().message(getString(R.string.event_filter_place_around_me_getting_location_error_location_disabled_extended_explanation)).positiveButton(getString(R.string.generic_accept)), "FragmentAlertLocationDisabled")
            }
        }
    }

    private fun init() {
        // The container stays hidden until the first showFragment call. All three tabs are added
        // unhidden in one transaction, so they overlap until a tab is selected.
        requireView().findViewById<FrameLayout>(R.id.frameLayoutContainer).visibility = View.GONE
        val transaction = childFragmentManager.beginTransaction()
        transaction.add(requireView().findViewById<FrameLayout>(R.id.frameLayoutContainer).id, FragmentMainTabToday(),"FragmentMainTabToday")
        transaction.add(requireView().findViewById<FrameLayout>(R.id.frameLayoutContainer).id, FragmentMainTabMyCalendar(),"FragmentMainTabMyCalendar")
        transaction.add(requireView().findViewById<FrameLayout>(R.id.frameLayoutContainer).id, FragmentMainTabFeatured(),"FragmentMainTabFeatured").commit()
    }

    override fun onResume() {
        super.onResume()
        onVisible()
    }

    /**
     * Only fragments whose id equals the container's id, meaning the three tabs, are toggled; the
     * tab bar and left menu are left alone. For example, "FragmentMainTabToday" shows Today and
     * hides MyCalendar and Featured. An unknown tag hides all three.
     */
    private fun showFragment(tag: String) {
        requireView().findViewById<FrameLayout>(R.id.frameLayoutContainer).visibility = View.VISIBLE
        val transaction = childFragmentManager.beginTransaction()
        childFragmentManager.fragments.forEach { fragment ->
            if (fragment.id == requireView().findViewById<FrameLayout>(R.id.frameLayoutContainer).id) {
                if (fragment.tag == tag) transaction.show(fragment)
                else transaction.hide(fragment)
            }
        }
        transaction.commit()
    }

    fun getDrawerLayout(): DrawerLayout = requireView().findViewById(R.id.drawerLayout)

    override fun onTabFeaturedSelected() {
        showFragment("FragmentMainTabFeatured")
    }

    override fun onTabMyCalendarSelected() {
        showFragment("FragmentMainTabMyCalendar")
    }

    override fun onTabTodaySelected() {
        showFragment("FragmentMainTabToday")
    }

    /**
     * The fragment tag is ignored; results always open as a new screen with the given filter.
     */
    override fun onFilter(filter: EntityLocalEventFilter, fragmentTag: String?) {
        navigationManager.open(FragmentEventResults().setFilter(filter))
    }

    fun selectTabMyCalendar() {
        // The tab bar posts this to its view model, so the switch reaches onTabMyCalendarSelected
        // later through the tab bar's observer, not synchronously.
        fragmentMainTabBar.selectTabMyCalendar()
    }

    override fun onVisible() {
        // Called on every resume, so the metric is sent each time. Whether anything is fetched is
        // left to the view model.
        sendMetricsCurrentScreen(ScreenMain)
        viewModel.downloadMainScreenEventsIfNecessary()
    }
}
