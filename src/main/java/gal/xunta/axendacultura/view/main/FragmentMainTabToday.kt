/*
 * Shows today's events: it asks the view model for them on first creation, on swipe-to-refresh,
 * after login or logout, on retry, on onUpdate and when an event changes, and two observers render
 * the outcome. A non-empty result either fills the RecyclerView adapter or, when the layout has no
 * RecyclerView, puts a mosaic fragment in the today-events container. An empty or failed result
 * hides the events container and shows a no-events or error fragment instead. Navigation opens the
 * combined filter/results/detail screen on tablets and separate filter and results screens on
 * phones.
 */
package gal.xunta.axendacultura.view.main

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEvent
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilter
import gal.xunta.axendacultura.view.common.AdapterRecyclerViewGeneric
import gal.xunta.axendacultura.view.event.FragmentEventFilterAndResultsAndDetail
import gal.xunta.axendacultura.view.event.FragmentEventMosaic
import gal.xunta.axendacultura.view.event.FragmentEventSmall
import gal.xunta.axendacultura.view.event.FragmentEventSuper
import gal.xunta.axendacultura.view.event.FragmentNoEventsNoResults
import gal.xunta.axendacultura.view.event.FragmentNoEventsNoResultsError
import gal.xunta.axendacultura.view.event.ViewHolderFactoryEventSmall
import gal.xunta.axendacultura.view.event.filter.FragmentEventFilter
import gal.xunta.axendacultura.view.event.results.FragmentEventResults
import gal.xunta.axendacultura.view.login.ListenerLogin
import gal.xunta.axendacultura.viewmodel.main.ViewModelFragmentMainTabToday

/**
 * Implements the retry callback of the error fragment, login changes, the filter screen's result
 * and mosaic event selection, so those screens can call back into this one.
 */
class FragmentMainTabToday :
    FragmentEventSuper<ViewModelFragmentMainTabToday>(
        ViewModelFragmentMainTabToday::class,
        R.layout.fragment_main_tab_today
    ),
    FragmentNoEventsNoResultsError.Listener,
    ListenerLogin,
    FragmentEventFilter.Listener,
    FragmentEventMosaic.Listener {

    //region Overridden methods

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Events will only be got the first time.
        // If the user wants to get the events updated for any reason, it will have to use the swipe-to-refresh component
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            viewModel.getTodayEvents()
        }

        // Only some layouts contain the RecyclerView; when it is absent, the success observer
        // falls back to frameLayoutTodayEvents and a mosaic.
        if (requireView().findViewById<RecyclerView>(R.id.recyclerView) != null) {
            requireView().findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.VISIBLE
            // Set the layout manager
            requireView().findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager =
                LinearLayoutManager(activity)
            // Prepare the adapter
            val adapter = AdapterRecyclerViewGeneric(
                ArrayList(),
                object : ViewHolderEventListenerGeneric() {
                    // Reads the adapter's list at call time, so it reflects the latest result
                    // after clear and addAll; if the adapter is missing or of another type, it
                    // returns an empty list.
                    override fun getAllEvents(): List<EntityLocalEvent> {
                        // Get the adapter
                        val adapter = (requireView().findViewById<RecyclerView>(R.id.recyclerView)
                            ?.adapter as? AdapterRecyclerViewGeneric<EntityLocalEvent, *>)

                        // If there's an adapter, return all its events
                        // Else, return empty list
                        return adapter?.list ?: emptyList()
                    }
                },
                ViewHolderFactoryEventSmall()
            )
            // Initialize the adapter
            requireView().findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
            // Disable nested scrolling
            requireView().findViewById<RecyclerView>(R.id.recyclerView)?.isNestedScrollingEnabled = false
        }

        // "CONSULTAR TODOS LOS EVENTOS" button listener
        requireView().findViewById<AppCompatButton>(R.id.buttonConsultAllEvents).setOnClickListener {
            // Handle the navigation based on screen width
            if (isTablet())
                // The phone branch passes this fragment as listener, so the filter chosen there
                // comes back through onFilter.
                navigationManager.open(FragmentEventFilterAndResultsAndDetail())
            else
                navigationManager.open(
                    FragmentEventFilter()
                        .setListenerFragment(this)
                )
        }

        // Skipped when restoring from a saved state, so recreating the view does not start a
        // second fetch here.
        if (savedInstanceState == null) {
            viewModel.getTodayEvents()
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()

        // region Get events operation success observer
        observe(viewModel.getEventsResultSuccess) { result ->
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false

            // Empty result. Show no results
            if (result.isNullOrEmpty()) {
                // The events container is hidden before the no-results fragment is placed, so only
                // one of the two frames is visible at a time.
                requireView().findViewById<FrameLayout>(R.id.frameLayoutEvents).visibility = View.GONE
                replaceFragment(
                    requireView().findViewById<FrameLayout>(R.id.frameLayoutNoEvents),
                    FragmentNoEventsNoResults()
                )
                requireView().findViewById<FrameLayout>(R.id.frameLayoutNoEvents).visibility = View.VISIBLE
            } else {
                // Got results. Show them
                // Remove the no events fragment
                requireView().findViewById<FrameLayout>(R.id.frameLayoutNoEvents).visibility = View.GONE
                // Clearing the frame lets a later empty or failed result put in a fresh fragment.
                removeFragment(requireView().findViewById(R.id.frameLayoutNoEvents))

                // Show the events container layout
                requireView().findViewById<FrameLayout>(R.id.frameLayoutEvents).visibility = View.VISIBLE

                if (requireView().findViewById<RecyclerView>(R.id.recyclerView) != null) {
                    // Update the adapter
                    (requireView().findViewById<RecyclerView>(R.id.recyclerView)?.adapter as? AdapterRecyclerViewGeneric<EntityLocalEvent, *>)?.let {
                        // The whole list is replaced rather than merged; notifyDataSetChanged then
                        // redraws every row because no diff is computed.
                        it.clear()
                        it.addAll(result)
                        it.notifyDataSetChanged()
                    }
                } else if (requireView().findViewById<FrameLayout>(R.id.frameLayoutTodayEvents) != null) {
                    // A new mosaic fragment holding the full result replaces any earlier one in
                    // the container.
                    replaceFragment(
                        requireView().findViewById<FrameLayout>(R.id.frameLayoutTodayEvents),
                        FragmentEventMosaic().setEvents(
                            result
                        )
                    )
                }
            }
        }
        // endregion

        // region Get events operation failure observer
        observe(viewModel.getEventsResultFailure) {
            // Mirrors the empty-result path, but shows the error fragment, whose retry action
            // leads to onRetry.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false

            requireView().findViewById<FrameLayout>(R.id.frameLayoutEvents).visibility = View.GONE
            replaceFragment(
                requireView().findViewById<FrameLayout>(R.id.frameLayoutNoEvents),
                FragmentNoEventsNoResultsError()
            )
            requireView().findViewById<FrameLayout>(R.id.frameLayoutNoEvents).visibility = View.VISIBLE
        }
        // endregion
    }

    // When showing this screen, all events will be shown, so if one changes, this one also has to be updated
    override fun onEventChanged(event: EntityLocalEvent) {
        viewModel.getTodayEvents()
    }

    /**
     * The no-events frame stays visible but empty after removal until an observer sets its
     * visibility again.
     */
    override fun onRetry() {
        // Re-show progress
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
        // Hide this fragment again
        removeFragment(requireView().findViewById<FrameLayout>(R.id.frameLayoutNoEvents))
        // Try again
        viewModel.getTodayEvents()
    }

    /**
     * Login and logout both fetch the events again.
     */
    override fun onLogin() {
        viewModel.getTodayEvents()
    }

    override fun onLogout() {
        viewModel.getTodayEvents()
    }

    // endregion

    //region Public methods

    fun onUpdate() {
        // Public entry point for callers outside this fragment to force the same fetch.
        viewModel.getTodayEvents()
    }

    /**
     * Lets callers show the spinner before a fetch they start; both observers turn it off when a
     * result arrives.
     */
    fun showRefreshAnimation() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
    }

    fun hideRefreshAnimation() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
    }

    override fun onFilter(filter: EntityLocalEventFilter, fragmentTag: String?) {
        // Same tablet and phone split as the consult-all button, but the chosen filter is passed
        // on to the opened screen.
        if (isTablet())
            navigationManager.open(FragmentEventFilterAndResultsAndDetail().setFilter(filter))
        else
            navigationManager.open(FragmentEventResults().setFilter(filter))
    }

    override fun fragmentEventMosaicOnEventSelected(
        event: EntityLocalEvent,
        fragmentEventSmall: FragmentEventSmall
    ) {
        // Null when the container is absent or holds something other than a mosaic, as in the
        // RecyclerView layout.
        val fragmentEventMosaic =
            (requireView().findViewById<FrameLayout>(R.id.frameLayoutTodayEvents)?.getFragment() as? FragmentEventMosaic)

        // For example, if the mosaic holds five events and the third is tapped, the detail screen
        // gets all five with the third selected; without a mosaic it gets a list of just the
        // tapped event.
        navigationManager.open(
            FragmentEventFilterAndResultsAndDetail()
                .setResultsTitle(R.string.main_tab_featured_today)
                .setEvents(
                    fragmentEventMosaic?.getEvents() ?: listOf(
                        event
                    )
                )
                .setSelectedEvent(event)
        )
    }

    //endregion
}
