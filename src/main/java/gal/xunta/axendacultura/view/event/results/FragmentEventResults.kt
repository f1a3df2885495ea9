/*
 * Shows events in two child tabs, a list and a map, fed either by a paged search driven by a
 * filter (Filtered) or by the user's alert events narrowed locally by the filter (Alerts). All
 * settings live in the arguments bundle, written by chainable setters before the fragment is
 * opened. onViewCreated sets up the toolbar, and on first creation init adds both tabs and starts
 * loading. The view model's success and failure LiveData are routed by observeViewModel into the
 * tabs, the optional parent fragment, or a placeholder in frameLayoutNoEvents.
 */
package gal.xunta.axendacultura.view.event.results

import android.os.Bundle
import android.view.View
import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEvent
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilter
import gal.xunta.axendacultura.model.entity.local.login.EntityLocalLoginTypeNone
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceLoginType
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalPreference
import gal.xunta.axendacultura.view.alert.FragmentAlertSettings
import gal.xunta.axendacultura.view.common.FragmentSuper
import gal.xunta.axendacultura.view.common.metrics.ScreenEventResults
import gal.xunta.axendacultura.view.common.metrics.sendMetricsCurrentScreen
import gal.xunta.axendacultura.view.common.navigation.extension.getFragmentIdentifier
import gal.xunta.axendacultura.view.common.navigation.identification.FragmentIdentifier
import gal.xunta.axendacultura.view.event.FragmentEventDetailSwipe
import gal.xunta.axendacultura.view.event.FragmentEventFilterAndResultsAndDetail
import gal.xunta.axendacultura.view.event.FragmentNoAlertEvents
import gal.xunta.axendacultura.view.event.FragmentNoAlertEventsNoSession
import gal.xunta.axendacultura.view.event.FragmentNoEventsNoResults
import gal.xunta.axendacultura.view.event.FragmentNoEventsNoResultsError
import gal.xunta.axendacultura.view.event.filter.FragmentEventFilter
import gal.xunta.axendacultura.view.login.ListenerLogin
import gal.xunta.axendacultura.viewmodel.common.ViewModelGeneric
import kotlinx.android.synthetic.main.fragment_event_results.*

class FragmentEventResults : FragmentSuper<ViewModelGeneric>(ViewModelGeneric::class, R.layout.fragment_event_results), FragmentEventResultsTabBar.Listener, FragmentNoEventsNoResultsError.Listener, FragmentAlertSettings.Listener, ListenerLogin, FragmentEventFilter.Listener, FragmentEventDetailSwipe.Listener {

    // Falls back to event_results_title both when there is no arguments bundle and when the key is
    // absent.
    private val title: Int get() = arguments?.getInt("title", R.string.event_results_title) ?: R.string.event_results_title
    // Returns this so the setters can be chained when building the fragment.
    fun setTitle(title: Int) = this.apply { arguments().putInt("title", title) }

    // requireArguments throws if no bundle was set. A missing or wrong-typed value yields a fresh
    // empty filter on every read, so changing that default instance is not stored.
    val filter: EntityLocalEventFilter get() = requireArguments().getSerializable("filter") as? EntityLocalEventFilter ?: EntityLocalEventFilter()
    fun setFilter(filter: EntityLocalEventFilter) = this.apply { arguments().putSerializable("filter", filter) }

    // Stored by enum name; valueOf throws on a name that is not a constant, and a missing value
    // means Filtered.
    val eventsOrigin: EventsOrigin get() = arguments?.getString("eventsOrigin", EventsOrigin.Filtered.name)?.let { EventsOrigin.valueOf(it) } ?: EventsOrigin.Filtered
    fun setEventsOrigin(eventsOrigin: EventsOrigin) = this.apply { arguments().putString("eventsOrigin", eventsOrigin.name) }

    @Suppress("UNCHECKED_CAST")
    val events: List<EntityLocalEvent> get() = arguments?.getSerializable("events") as? ArrayList<EntityLocalEvent> ?: listOf()
    // Wrapped in an ArrayList because putSerializable needs a Serializable type, which the List
    // interface is not.
    fun setEvents(events: List<EntityLocalEvent>) = this.apply { arguments().putSerializable("events", ArrayList(events)) }

    // Looked up through navigationManager by the stored identifier on every read; null when none
    // was set or the found fragment is of another type.
    val fragmentEventFilterAndResultsAndDetail: FragmentEventFilterAndResultsAndDetail? get() = navigationManager.getFragment(arguments?.getSerializable("fragmentEventFilterAndResultsAndDetailIdentifier") as? FragmentIdentifier) as? FragmentEventFilterAndResultsAndDetail
    fun setFragmentEventFilterAndResultsAndDetail(fragmentEventFilterAndResultsAndDetail: FragmentEventFilterAndResultsAndDetail) = this.apply { arguments().putSerializable("fragmentEventFilterAndResultsAndDetailIdentifier", fragmentEventFilterAndResultsAndDetail.getFragmentIdentifier()) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        sendMetricsCurrentScreen(ScreenEventResults)

        setToolbarLeftButton()
        fragmentToolbar?.setTitle(title)
        // Only alert mode gets the search and settings buttons, and their clicks do nothing while
        // the login type is EntityLocalLoginTypeNone.
        if (eventsOrigin == EventsOrigin.Alerts) {
            fragmentToolbar?.setRightSecondaryButtonImage(R.drawable.magnify)
            fragmentToolbar?.setRightSecondaryButtonOnClickListener {
                if (RepositoryLocalPreference.get(PreferenceLoginType) != EntityLocalLoginTypeNone)
                    // Passing this as listener makes the filter screen report back through
                    // onFilter; the place-around-me option is turned off.
                    navigationManager.open(FragmentEventFilter().setFilter(filter).setShowPlaceAroundMe(false).setListenerFragment(this))
            }
            fragmentToolbar?.setRightButtonImage(R.drawable.settings_outline)
            fragmentToolbar?.setRightButtonOnClickListener {
                if (RepositoryLocalPreference.get(PreferenceLoginType) != EntityLocalLoginTypeNone)
                    navigationManager.open(FragmentAlertSettings().setListenerFragment(this))
            }
        }

        // Skipped on recreation, since the fragment manager restores the child tabs and init would
        // add them a second time.
        if (savedInstanceState == null)
            init()

    }

    override fun observeViewModel() {

        observe(viewModel.getEventsResultSuccess) {
            fragmentEventResultsTabList.hideBannerLoadingMoreEvents()
            fragmentEventResultsTabMap.hideProgressLoadingMoreEvents()
            var events = it
            // Alert events are narrowed down locally with the current filter
            if (eventsOrigin == EventsOrigin.Alerts) {
                events = events?.filter { filter.matches(it) }
            }
            // Filtered mode uses the total kept by the view model, which drives paging in
            // loadMoreEvents; alert mode counts what is left after local filtering.
            val totalNumberOfEvents = if (eventsOrigin == EventsOrigin.Filtered) viewModel.totalNumberOfEvents else (events?.size ?: 0)
            // A null or empty list both lead to the placeholder branch.
            if (events?.isNotEmpty() == true) {
                frameLayoutNoEvents.visibility = View.GONE
                frameLayoutNoEvents.removeFragment()
                frameLayoutEvents.visibility = View.VISIBLE
                fragmentEventResultsTabList.onEventsDownloaded(events, totalNumberOfEvents)
                fragmentEventResultsTabMap.onEventsDownloaded(events, totalNumberOfEvents)
                fragmentEventFilterAndResultsAndDetail?.onEventsDownloaded(events, totalNumberOfEvents)
            } else {
                frameLayoutEvents.visibility = View.GONE
                // An alert list with no filter applied gets the no-alerts placeholder; an empty
                // filtered search, or alerts emptied by a non-empty filter, gets the generic
                // no-results one.
                frameLayoutNoEvents.replaceFragment(if (eventsOrigin == EventsOrigin.Alerts && filter.isEmpty()) FragmentNoAlertEvents() else FragmentNoEventsNoResults())
                frameLayoutNoEvents.visibility = View.VISIBLE
            }
            dismissProgressDialog()
        }

        // onRetry is this fragment's implementation of the error placeholder's listener.
        observe(viewModel.getEventsResultFailure) {
            dismissProgressDialog()
            fragmentEventResultsTabList.hideBannerLoadingMoreEvents()
            fragmentEventResultsTabMap.hideProgressLoadingMoreEvents()
            frameLayoutEvents.visibility = View.GONE
            frameLayoutNoEvents.replaceFragment(FragmentNoEventsNoResultsError())
            frameLayoutNoEvents.visibility = View.VISIBLE
        }

    }

    private fun init() {

        frameLayoutEvents.visibility = View.VISIBLE

        frameLayoutContainer.visibility = View.GONE
        // commitNow makes both tabs exist immediately, because the tab getters find them by tag
        // and cast without a null check. The container stays GONE until showFragment first reveals
        // a tab.
        childFragmentManager.beginTransaction().add(frameLayoutContainer.id, FragmentEventResultsTabMap(), "FragmentEventResultsTabMap")
            .add(frameLayoutContainer.id, FragmentEventResultsTabList(), "FragmentEventResultsTabList")
            .commitNow()

        if (eventsOrigin == EventsOrigin.Filtered) {
            // Preloaded events skip the request. Setting the total to their size stops paging:
            // with 5 preloaded events, 5 < 5 is false in loadMoreEvents. The list reaches the
            // observer later through postValue.
            events.takeIf { it.isNotEmpty() }?.let {
                viewModel.currentPage = 0
                viewModel.totalNumberOfEvents = it.size
                viewModel.getEventsResultSuccess.postValue(events.toMutableList())
            } ?: run {
                showProgressDialog()
                viewModel.getEvents(0, filter)
            }
        }
        if (eventsOrigin == EventsOrigin.Alerts) {
            // Without a session, alert mode shows the no-session placeholder and hides both
            // toolbar buttons instead of loading.
            if (RepositoryLocalPreference.get(PreferenceLoginType) == EntityLocalLoginTypeNone) {
                frameLayoutEvents.visibility = View.GONE
                frameLayoutNoEvents.replaceFragment(FragmentNoAlertEventsNoSession())
                frameLayoutNoEvents.visibility = View.VISIBLE
                fragmentToolbar?.setRightButtonVisible(false)
                fragmentToolbar?.setRightSecondaryButtonVisible(false)
            } else {
                showProgressDialog()
                viewModel.getAlertEvents()
            }
        }

    }

    // Shows the tab fragment with the given tag and hides the other one in the container
    private fun showFragment(tag: String) {
        // Only children placed in frameLayoutContainer are touched: the one with the given tag is
        // shown and every other one is hidden, all in one transaction.
        childFragmentManager.beginTransaction().also { transaction ->
            childFragmentManager.fragments.forEach {
                if (it.id == R.id.frameLayoutContainer) {
                    if (it.tag == tag)
                        transaction.show(it)
                    else
                        transaction.hide(it)
                }
            }
        }.commitNow()
        frameLayoutContainer.visibility = View.VISIBLE
    }

    // When embedded in a parent, back navigation is handed to the parent and this fragment refuses
    // to close.
    override fun canBeClosed(): Boolean {
        fragmentEventFilterAndResultsAndDetail?.also {
            it.goBack()
            return false
        }
        return true
    }

    override fun onTabListSelected() {
        showFragment("FragmentEventResultsTabList")
    }

    override fun onTabMapSelected() {
        showFragment("FragmentEventResultsTabMap")
    }

    // Throws if read before init has added the tabs.
    private val fragmentEventResultsTabMap: FragmentEventResultsTabMap get() = childFragmentManager.findFragmentByTag("FragmentEventResultsTabMap") as FragmentEventResultsTabMap

    private val fragmentEventResultsTabList: FragmentEventResultsTabList get() = childFragmentManager.findFragmentByTag("FragmentEventResultsTabList") as FragmentEventResultsTabList

    // While the parent's filter is visible the left button is hidden; otherwise, and without a
    // parent, it is a back arrow.
    fun setToolbarLeftButton() {
        fragmentEventFilterAndResultsAndDetail?.let {
            if (it.isFilterVisible)
                fragmentToolbar?.hideLeftButton()
            else {
                fragmentToolbar?.setLeftButtonImageAsArrowLeft()
                fragmentToolbar?.setLeftButtonOnClickListener {
                    navigationManager.goBack()
                }
            }
        } ?: run {
            fragmentToolbar?.setLeftButtonImageAsArrowLeft()
            fragmentToolbar?.setLeftButtonOnClickListener {
                navigationManager.goBack()
            }
        }
    }

    // In alert mode this is the unfiltered list, because the local filtering in the observer does
    // not write back to the LiveData.
    fun getAllEvents(): List<EntityLocalEvent> = viewModel.getEventsResultSuccess.value ?: listOf()

    // Both branches start over from page 0 (Filtered) or refetch all alerts.
    override fun onRetry() {
        if (eventsOrigin == EventsOrigin.Filtered) {
            showProgressDialog()
            viewModel.getEvents(0, filter)
        } else  {
            showProgressDialog()
            viewModel.getAlertEvents()
        }
    }

    fun loadMoreEvents() {
        // Paging only applies to Filtered. Example: 20 loaded of 45 total requests page
        // currentPage + 1; once the list size reaches the total, nothing is requested.
        if (eventsOrigin == EventsOrigin.Filtered && (viewModel.getEventsResultSuccess.value?.size ?: 0) < viewModel.totalNumberOfEvents) {
            fragmentEventResultsTabList.showBannerLoadingMoreEvents()
            fragmentEventResultsTabMap.showProgressLoadingMoreEvents()
            viewModel.getEvents(viewModel.currentPage + 1, filter)
        }
    }

    // Refetches without showing the progress dialog, unlike onLogin and onRetry.
    override fun onAlertSettingsChanged() { viewModel.getAlertEvents() }

    // Reverses onLogout for alert mode: clears the placeholder, restores the toolbar buttons and
    // reloads the alerts.
    override fun onLogin() {
        if (eventsOrigin == EventsOrigin.Alerts) {
            frameLayoutNoEvents.visibility = View.GONE
            frameLayoutNoEvents.removeFragment()
            frameLayoutEvents.visibility = View.VISIBLE
            fragmentToolbar?.setRightButtonVisible(true)
            fragmentToolbar?.setRightSecondaryButtonVisible(true)
            showProgressDialog()
            viewModel.getAlertEvents()
        }
    }

    override fun onLogout() {
        if (eventsOrigin == EventsOrigin.Alerts) {
            frameLayoutEvents.visibility = View.GONE
            frameLayoutNoEvents.replaceFragment(FragmentNoAlertEventsNoSession())
            frameLayoutNoEvents.visibility = View.VISIBLE
            fragmentToolbar?.setRightButtonVisible(false)
            fragmentToolbar?.setRightSecondaryButtonVisible(false)
        }
    }

    // Reposting the current value re-runs the success observer with the new filter, so alerts are
    // narrowed again locally without a new request. Going back then closes the filter screen.
    override fun onFilter(filter: EntityLocalEventFilter, fragmentTag: String?) {
        setFilter(filter)
        viewModel.getEventsResultSuccess.postValue(viewModel.getEventsResultSuccess.value)
        activity?.onBackPressed()
    }

    // Forwards the event shown in the swipe detail to the list tab.
    override fun onEventShown(event: EntityLocalEvent) {
        fragmentEventResultsTabList.onEventShown(event)
    }

    fun unSelectEvents() { fragmentEventResultsTabList.unSelectEvents() }

    // Selects where events come from, and with it paging, local filtering, login checks and which
    // placeholder is shown.
    enum class EventsOrigin {
        Filtered,
        Alerts
    }

}
