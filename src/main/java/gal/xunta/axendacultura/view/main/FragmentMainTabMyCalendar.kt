/*
 * Shows the user's favourite events on a tab. Two containers take turns: a list container and a
 * slot that holds an empty, error or no-session panel as a child fragment. On view creation it
 * wires pull-to-refresh and the list adapter. On a fresh start it then picks onLogin or onLogout
 * from the stored login type. onLogin asks the view model for favourites, and the observers in
 * observeViewModel decide which container shows from the result, failure and not-logged-in
 * streams. Every UI step looks views up again through requireView, so these methods may only run
 * while the view exists.
 */
package gal.xunta.axendacultura.view.main

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEvent
import gal.xunta.axendacultura.model.entity.local.login.EntityLocalLoginTypeNone
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceLoginType
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalPreference
import gal.xunta.axendacultura.view.common.AdapterRecyclerViewGeneric
import gal.xunta.axendacultura.view.event.FragmentEventDetailSwipe
import gal.xunta.axendacultura.view.event.FragmentEventFilterAndResultsAndDetail
import gal.xunta.axendacultura.view.event.FragmentEventSuper
import gal.xunta.axendacultura.view.event.FragmentNoEventsNoFavorites
import gal.xunta.axendacultura.view.event.FragmentNoEventsNoFavoritesError
import gal.xunta.axendacultura.view.event.FragmentNoEventsNoFavoritesNoSession
import gal.xunta.axendacultura.view.event.ViewHolderFactoryEventMedium
import gal.xunta.axendacultura.view.login.ListenerLogin
import gal.xunta.axendacultura.viewmodel.common.MutableLiveEvent
import gal.xunta.axendacultura.viewmodel.main.ViewModelFragmentMainTabMyCalendar

class FragmentMainTabMyCalendar:
    FragmentEventSuper<ViewModelFragmentMainTabMyCalendar>(
        ViewModelFragmentMainTabMyCalendar::class, R.layout.fragment_main_tab_my_calendar
    ),
    FragmentNoEventsNoFavoritesError.Listener,
    ListenerLogin,
    FragmentEventDetailSwipe.Listener
{
    // region LIFECYCLE

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) = super.onViewCreated(view, savedInstanceState).also {
        // View events
        view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            // The spinner this gesture starts is cleared by whichever of the three observers fires
            // next.
            viewModel.downloadFavoriteEvents()
        }
        view.findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(activity)
        view.findViewById<RecyclerView>(R.id.recyclerView).adapter = AdapterRecyclerViewGeneric(
            ArrayList(),
            object :
                ViewHolderEventListenerGeneric() {
                // On tablets this opens a full-screen results-and-detail screen seeded with the
                // whole current list and the tapped event. Other devices fall back to the base
                // listener's handling.
                override fun onEventSelected(event: EntityLocalEvent) {
                    if (isTablet()) {
                        navigationManagerFullScreen.open(
                            FragmentEventFilterAndResultsAndDetail()
                                .setResultsTitle(R.string.main_tab_my_calendar_title)
                                .setEvents(getAllEvents())
                                .setSelectedEvent(event)
                        )
                    } else {
                        super.onEventSelected(event)
                    }
                }

                // Reads the list back from the adapter, so it returns whatever the result observer
                // last loaded. It returns an empty list if the recycler is missing or its adapter
                // is not this generic type.
                override fun getAllEvents(): List<EntityLocalEvent> =
                    (requireView().findViewById<RecyclerView>(R.id.recyclerView)?.adapter
                            as? AdapterRecyclerViewGeneric<EntityLocalEvent, *>)?.list ?: emptyList()
            },
            ViewHolderFactoryEventMedium()
        )

        // Initial values
        if (savedInstanceState == null) init()
    }

    // endregion LIFECYCLE

    // region HELPERS

    private fun init() {
        // A stored login type of none shows the no-session panel; any other type starts loading
        // favourites.
        if (RepositoryLocalPreference.get(PreferenceLoginType) == EntityLocalLoginTypeNone) onLogout() else onLogin()
    }

    // endregion HELPERS

    // region OBSERVERS

    override fun observeViewModel() {
        super.observeViewModel()

        // A null or empty result shows an empty panel chosen by the stored login type: none gives
        // the no-session panel, anything else the no-favourites panel.
        observe<List<EntityLocalEvent>?>(viewModel.getFavoriteEventsResult) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
            if (!it.isNullOrEmpty()) {
                requireView().findViewById<FrameLayout>(R.id.frameLayoutNoEvents).visibility = View.GONE
                // Removes the panel fragment so a stale empty or error panel does not linger in
                // the hidden slot.
                removeFragment(requireView().findViewById<FrameLayout>(R.id.frameLayoutNoEvents))
                requireView().findViewById<FrameLayout>(R.id.frameLayoutEvents).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                with((requireView().findViewById<RecyclerView>(R.id.recyclerView)?.adapter
                        as? AdapterRecyclerViewGeneric<EntityLocalEvent, *>)) {
                    // Clear then addAll replaces the contents rather than appending. With no
                    // diffing, notifyDataSetChanged redraws every row.
                    this?.clear()
                    this?.addAll(it)
                    this?.notifyDataSetChanged()
                }
            } else {
                requireView().findViewById<FrameLayout>(R.id.frameLayoutEvents).visibility = View.GONE
                replaceFragment(requireView().findViewById<FrameLayout>(R.id.frameLayoutNoEvents),
                    when (RepositoryLocalPreference.get(PreferenceLoginType)) {
                        EntityLocalLoginTypeNone -> FragmentNoEventsNoFavoritesNoSession()
                        else -> FragmentNoEventsNoFavorites()
                    }
                )
                requireView().findViewById<FrameLayout>(R.id.frameLayoutNoEvents).visibility = View.VISIBLE
            }
        }
        // Any failure on this stream replaces the slot with the error panel, whose retry comes
        // back through onRetry.
        observe<MutableLiveEvent.Event<Exception>>(viewModel.getFavoriteEventsFailure) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
            requireView().findViewById<FrameLayout>(R.id.frameLayoutEvents).visibility = View.GONE
            replaceFragment(requireView().findViewById<FrameLayout>(R.id.frameLayoutNoEvents),
                FragmentNoEventsNoFavoritesError()
            )
            requireView().findViewById<FrameLayout>(R.id.frameLayoutNoEvents).visibility = View.VISIBLE
        }
        // A not-logged-in failure does not show the error panel; it stops the spinner and hands
        // off to notifyLogout.
        observe<MutableLiveEvent.Event<Exception>>(viewModel.getFavoriteEventsFailureUserNotLoggedIn) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
            notifyLogout()
        }
    }

    // endregion OBSERVERS

    // region LISTENERS

    fun onUpdate() = init()

    // Public so code outside this fragment can drive the spinner around its own work.
    fun showRefreshAnimation() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
    }

    fun hideRefreshAnimation() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
    }

    // A change to an event in the detail swipe reruns init, which reloads favourites or shows the
    // no-session panel.
    override fun onEventChanged(event: EntityLocalEvent) = onUpdate()

    // endregion LISTENERS

    // region GENERAL LISTENERS

    // ListenerLogin

    override fun onLogin() {
        // Clears any panel before fetching, so the list container is the only one visible while
        // loading.
        requireView().findViewById<FrameLayout>(R.id.frameLayoutNoEvents).visibility = View.GONE
        removeFragment(requireView().findViewById<FrameLayout>(R.id.frameLayoutNoEvents))
        requireView().findViewById<FrameLayout>(R.id.frameLayoutEvents).visibility = View.VISIBLE
        viewModel.getFavoriteEvents()
    }

    override fun onLogout() {
        requireView().findViewById<FrameLayout>(R.id.frameLayoutEvents).visibility = View.GONE
        replaceFragment(requireView().findViewById<FrameLayout>(R.id.frameLayoutNoEvents), FragmentNoEventsNoFavoritesNoSession())
        requireView().findViewById<FrameLayout>(R.id.frameLayoutNoEvents).visibility = View.VISIBLE
        // Posting an empty list routes through the result observer, which stops any spinner. With
        // a stored login type of none, it puts the no-session panel in the slot again. postValue
        // delivers later on the main thread, not inside this call.
        viewModel.getFavoriteEventsResult.postValue(emptyList())
    }

    // FragmentNoEventsNoFavoritesError.Listener

    override fun onRetry() {
        // Retry does not come from a swipe gesture, so the spinner is set by hand. The error panel
        // is removed, leaving the slot empty until a result or failure arrives.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
        removeFragment(requireView().findViewById<FrameLayout>(R.id.frameLayoutNoEvents))
        viewModel.downloadFavoriteEvents()
    }

    // FragmentEventDetailSwipe.Listener

    override fun onEventShown(event: EntityLocalEvent) {
        with(requireView().findViewById<RecyclerView>(R.id.recyclerView)) {
            // Keeps the list in step with the event shown in the detail swipe. indexOf gives -1
            // when the event is absent, which maps to position 0. For example, an event missing
            // from the list scrolls to the top.
            this?.smoothScrollToPosition(
                ((this.adapter as? AdapterRecyclerViewGeneric<EntityLocalEvent, *>)?.list?.indexOf(event) ?: -1).let {
                    if (it == -1) 0 else it
                }
            )
        }
    }

    // endregion GENERAL LISTENERS
}
