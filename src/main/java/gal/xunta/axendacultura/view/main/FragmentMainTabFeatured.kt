/*
 * Main screen tab that shows three groups of events: a slider of featured events, today's events
 * and a list of next events. On phone layouts today's events use a slider; on tablets they use a
 * mosaic or an empty-state fragment inside a frame. The view model's three get calls start the
 * loads, and the observers in observeViewModel rebuild the pagers, page indicators and list from
 * the results. The selected slider pages are kept in the view model so that pagers and indicators
 * can be restored. Clicks open filter, results or detail screens through navigationManager, with
 * separate tablet and phone branches.
 */
package gal.xunta.axendacultura.view.main

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager

import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEvent
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilter
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilterDateToday
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceUserEventsFilter
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalPreference
import gal.xunta.axendacultura.view.common.AdapterFragmentPagerSuper
import gal.xunta.axendacultura.view.common.FragmentPageIndicator
import gal.xunta.axendacultura.view.common.FragmentSuper
import gal.xunta.axendacultura.view.common.extension.findViewByIdOrNull
import gal.xunta.axendacultura.view.common.extension.requireViewById
import gal.xunta.axendacultura.view.common.navigation.extension.firstFragment
import gal.xunta.axendacultura.view.event.FragmentEventDetailSwipe
import gal.xunta.axendacultura.view.event.FragmentEventFilterAndResultsAndDetail
import gal.xunta.axendacultura.view.event.FragmentEventMedium
import gal.xunta.axendacultura.view.event.FragmentEventMediumEmpty
import gal.xunta.axendacultura.view.event.FragmentEventMosaic
import gal.xunta.axendacultura.view.event.FragmentEventSmall
import gal.xunta.axendacultura.view.event.FragmentEventSmallEmpty
import gal.xunta.axendacultura.view.event.FragmentEventSuper
import gal.xunta.axendacultura.view.event.FragmentNoEventsUserFilter
import gal.xunta.axendacultura.view.event.ViewHolderFactoryEventSmall
import gal.xunta.axendacultura.view.event.filter.FragmentEventFilter
import gal.xunta.axendacultura.view.event.results.FragmentEventResults
import gal.xunta.axendacultura.view.login.ListenerLogin
import gal.xunta.axendacultura.viewmodel.common.ViewModelGeneric
import gal.xunta.axendacultura.viewmodel.main.ViewModelFragmentMainTabFeatured

/**
 * Implements the filter, login and event-fragment listener interfaces so that the filter screen
 * and the child event fragments shown in the pagers and mosaic report back to this fragment.
 */
@Suppress("MemberVisibilityCanBePrivate")
class FragmentMainTabFeatured : FragmentEventSuper<ViewModelFragmentMainTabFeatured>(
    ViewModelFragmentMainTabFeatured::class,
    R.layout.fragment_main_tab_featured
), FragmentEventFilter.Listener, ListenerLogin,
    FragmentEventMedium.Listener, FragmentEventSmall.Listener, FragmentEventMosaic.Listener {

    /**
     * Resolved from childFragmentManager on first access and then cached. It is null when the
     * layout has no such fragment or it has another type, which is why every use goes through a
     * safe call.
     */
    private val fragmentFeaturedEventsPageIndicator: FragmentPageIndicator? by lazy {
        childFragmentManager.findFragmentById(R.id.fragmentFeaturedEventsPageIndicator) as? FragmentPageIndicator
    }

    /**
     * Same lookup for today's indicator; its updates are silently skipped when it is absent.
     */
    private val fragmentTodayEventsPageIndicator: FragmentPageIndicator? by lazy {
        childFragmentManager.findFragmentById(R.id.fragmentTodayEventsPageIndicator) as? FragmentPageIndicator
    }

    /**************/
    /* Lifecycle  */
    /**************/

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs before the view lookups below, because requireViewById relies on the view created
        // by the superclass layout.
        super.onViewCreated(view, savedInstanceState)

        //First time UI create
        if (savedInstanceState == null) {
            // The three loads start only when there is no saved state, so a view restored from
            // saved state does not request them again here.
            viewModel.getFeaturedEvents()
            viewModel.getTodayEvents()
            viewModel.getNextEvents()
        }

        //Set pull to refresh
        requireViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setDistanceToTriggerSync(500)
        // A pull triggers a full download; the spinner is turned off again by the
        // downloadMainScreenEventsFinished observer.
        requireViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener { viewModel.downloadMainScreenEvents() }

        //Featured slider
        requireViewById<ViewPager>(R.id.viewPagerFeaturedEvents).setOnPageSelected(viewModel.selectedFeaturedEventPage) { page ->
            viewModel.selectedFeaturedEventPage = page
            // The page is stored in the view model so that the observer can restore currentItem
            // and the indicator from it later.
            fragmentFeaturedEventsPageIndicator?.setSelectedPage(page)?.update()
        }

        //Filter click
        requireViewById<AppCompatImageView>(R.id.imageViewFilter).setOnClickListener {
            // Opens the filter pre-filled with the saved user filter and the date filter hidden.
            // Because this fragment is the listener, the result comes back through onFilter.
            navigationManager.open(
                FragmentEventFilter()
                    .setFilter(RepositoryLocalPreference.get(PreferenceUserEventsFilter))
                    .setShowToolbarLeftButton(true)
                    .setTitle(R.string.walkthrough_filter_title)
                    .setDoneButtonTitle(R.string.walkthrough_filter_save)
                    .setShowDateFilter(false)
                    .setListenerFragment(this)
            )
        }

        //Today click
        requireViewById<AppCompatTextView>(R.id.textViewToday).setOnClickListener {
            // Uses a fixed today date filter instead of the saved user preference.
            navigationManager.open(
                FragmentEventResults()
                    .setTitle(R.string.main_tab_featured_today)
                    .setFilter(EntityLocalEventFilter(EntityLocalEventFilterDateToday))
            )
        }

        //Today slider (if it exists)
        findViewByIdOrNull<ViewPager>(R.id.viewPagerTodayEvents)?.also { viewPagerTodayEvents ->
            viewPagerTodayEvents.setOnPageSelected(viewModel.selectedTodayEventPage) { page ->
                viewModel.selectedTodayEventPage = page
                // Only layouts that contain viewPagerTodayEvents reach this branch, so tablets
                // with the frame layout skip it.
                fragmentTodayEventsPageIndicator?.setSelectedPage(page)?.update()
            }
        }

        //See more
        requireViewById<AppCompatButton>(R.id.buttonSeeMore).setOnClickListener {
            //Tablet version
            if (isTablet()) {
                // On tablets, one combined filter, results and detail screen is opened with the
                // saved user filter.
                navigationManager.open(
                    FragmentEventFilterAndResultsAndDetail()
                        .setFilter(RepositoryLocalPreference.get(PreferenceUserEventsFilter))
                )
            }

            //Non-tablet version
            else {
                // On phones, a plain results list is shown under the suggestions title with the
                // same saved filter.
                navigationManager.open(
                    FragmentEventResults()
                        .setTitle(R.string.main_tab_featured_suggestions)
                        .setFilter(RepositoryLocalPreference.get(PreferenceUserEventsFilter))
                )
            }
        }
    }

    /**
     * Registers one observer per view model result; each one rebuilds its part of the screen
     * whenever a new value arrives.
     */
    override fun observeViewModel() {
        super.observeViewModel()

        //Featured events
        observe(viewModel.getFeaturedEventsResult) { eventList ->
            requireViewById<ViewPager>(R.id.viewPagerFeaturedEvents).adapter = AdapterFragmentPagerFeaturedEvents(childFragmentManager, eventList!!)
            // Keeps every page alive off screen. For example, with 5 events the limit is 5, so no
            // page fragment is destroyed while swiping.
            requireViewById<ViewPager>(R.id.viewPagerFeaturedEvents).offscreenPageLimit = eventList.size
            // Restores the page saved by the page-selected listener, so a reload does not jump
            // back to the first page.
            requireViewById<ViewPager>(R.id.viewPagerFeaturedEvents).currentItem = viewModel.selectedFeaturedEventPage
            // The indicator receives the real event count. For an empty list it gets 0 pages,
            // while the adapter still shows one placeholder page.
            fragmentFeaturedEventsPageIndicator?.setNumberOfPages(eventList.size)?.setSelectedPage(viewModel.selectedFeaturedEventPage)?.update()
        }

        //Today events
        observe(viewModel.getTodayEventsResult) { eventList ->
            //Try to find the slider (only non-tablet version uses a slider)
            if (findViewByIdOrNull<ViewPager>(R.id.viewPagerTodayEvents) != null) {
                // Phone branch: fills the today slider the same way as the featured slider,
                // including the non-null assertion on the list.
                findViewByIdOrNull<ViewPager>(R.id.viewPagerTodayEvents)?.adapter = AdapterFragmentPagerTodayEvents(childFragmentManager, eventList!!)
                findViewByIdOrNull<ViewPager>(R.id.viewPagerTodayEvents)?.offscreenPageLimit = eventList.size
                findViewByIdOrNull<ViewPager>(R.id.viewPagerTodayEvents)?.currentItem = viewModel.selectedTodayEventPage
                // Asks the new adapter to refresh its pages after the current item has been set.
                findViewByIdOrNull<ViewPager>(R.id.viewPagerTodayEvents)?.adapter?.notifyDataSetChanged()
            }

            //It is tablet version
            else if (findViewByIdOrNull<FrameLayout>(R.id.frameLayoutTodayEvents) != null) {
                //There are events
                if (eventList != null && eventList.isNotEmpty()) {
                    // Tablet branch with events: the frame's content is replaced with a mosaic of
                    // all of today's events.
                    findViewByIdOrNull<FrameLayout>(R.id.frameLayoutTodayEvents)?.also {
                        replaceFragment(it, FragmentEventMosaic().setEvents(eventList))
                    }
                }

                //There are no events
                else {
                    // Tablet branch with a null or empty list: the frame shows the no-events
                    // fragment instead.
                    findViewByIdOrNull<FrameLayout>(R.id.frameLayoutTodayEvents)?.also {
                        replaceFragment(it, FragmentNoEventsUserFilter())
                    }
                }
            }

            // This runs after either branch and asserts the list is non-null; the indicator is
            // updated only when the layout contains it.
            fragmentTodayEventsPageIndicator?.setNumberOfPages(eventList!!.size)?.setSelectedPage(viewModel.selectedTodayEventPage)?.update()
        }

        //Next events
        observe(viewModel.getNextEventsResult) { eventList ->
            //User has events
            if (eventList != null && eventList.isNotEmpty()) {
                //Clear next events
                removeFragment(requireViewById<LinearLayout>(R.id.linearLayoutNextEvents))
                // The fragment removal above takes out a no-events fragment that may have been
                // added to this container earlier; this line then clears the old event rows.
                requireViewById<LinearLayout>(R.id.linearLayoutNextEvents).removeAllViews()
                // One shared listener for every row. On tablets it opens a full-screen combined
                // view of the whole list; on phones it falls back to the default handling of the
                // generic listener.
                val onEventListener = object : ViewHolderEventListenerGeneric() {
                    override fun onEventSelected(event: EntityLocalEvent) {
                        //Tablet version
                        if (isTablet()) {
                            navigationManagerFullScreen.open(
                                FragmentEventFilterAndResultsAndDetail()
                                    .setResultsTitle(R.string.main_tab_featured_next)
                                    .setEvents(getAllEvents())
                                    .setSelectedEvent(event)
                            )
                        }

                        //Non tablet version
                        else {
                            super.onEventSelected(event)
                        }
                    }

                    override fun getAllEvents(): List<EntityLocalEvent> {
                        // Returns the list captured by this observer call, so the detail screen
                        // receives exactly the rows currently displayed.
                        return eventList ?: emptyList()
                    }
                }
                // Each event gets its own factory and view holder. The row is created against the
                // container, bound with the shared listener and appended in list order.
                eventList.forEach {
                    val viewHolderFactoryEventSmall = ViewHolderFactoryEventSmall()
                    val viewHolderNextEvent = viewHolderFactoryEventSmall.onViewHolderCreate(requireContext(), requireViewById(R.id.linearLayoutNextEvents))
                    viewHolderFactoryEventSmall.onViewHolderBind(viewHolderNextEvent, it, onEventListener)
                    requireViewById<LinearLayout>(R.id.linearLayoutNextEvents).addView(viewHolderNextEvent.itemView)
                }
                // The see-more button is shown only when there are next events to expand.
                requireViewById<AppCompatButton>(R.id.buttonSeeMore).visibility = View.VISIBLE
            }

            //User has no events
            else {
                //Clear next events
                removeFragment(requireViewById<LinearLayout>(R.id.linearLayoutNextEvents))
                requireViewById<LinearLayout>(R.id.linearLayoutNextEvents).removeAllViews()

                //Add no events fragment
                replaceFragment(requireViewById(R.id.linearLayoutNextEvents), FragmentNoEventsUserFilter())

                // GONE, not INVISIBLE, so the hidden button takes no layout space.
                requireViewById<AppCompatButton>(R.id.buttonSeeMore).visibility = View.GONE
            }
        }

        //Save user events filter finished
        observe(viewModel.saveUserEventsFilterFinished) {
            //Dismiss progress
            dismissProgressDialog()

            //Close the filter and the main screen, then reopen the main screen
            navigationManager.close(
                navigationManager.navigationContainer.getFragmentManager(navigationManager.activity)
                    .firstFragment { fragment -> fragment is FragmentEventFilter } as? FragmentEventFilter
            )
            // The main screen is looked up by type among the navigation container's fragments; if
            // none is found, a null is passed to close.
            navigationManager.close(
                navigationManager.navigationContainer.getFragmentManager(navigationManager.activity)
                    .firstFragment { fragment -> fragment is FragmentMain } as? FragmentMain
            )
            // Opened only after both closes, so the new main screen is not itself found and closed
            // by the lookup above.
            navigationManager.open(FragmentMain())
        }

        //Download main screen events finished
        observe(viewModel.downloadMainScreenEventsFinished) {
            // Stops the spinner started by the pull gesture or by showRefreshAnimation.
            requireViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
        }

    }

    /**************/
    /* Pager      */
    /**************/

    private fun ViewPager.setOnPageSelected(selectedPage: Int, event: (selectedPage: Int) -> Unit) {
        // All listeners on this pager are removed first, so calling this again after view
        // recreation replaces the listener instead of adding a second one.
        clearOnPageChangeListeners()

        //Add page selected listener
        addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Pull-to-refresh is disabled while the pager is dragged or settling, so a horizontal
            // swipe that drifts vertically does not start a refresh.
            override fun onPageScrollStateChanged(state: Int) {
                //Pull to refresh only while the pager is idle
                requireViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isEnabled = state == ViewPager.SCROLL_STATE_IDLE
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                /** Unused **/
            }

            // Passes the new index to the caller's callback, which saves it and updates the
            // indicator.
            override fun onPageSelected(position: Int) {
                event(position)
            }
        })

        //Set current page
        currentItem = selectedPage
    }

    /**************/
    /* Listeners  */
    /**************/

    override fun onFilter(filter: EntityLocalEventFilter, fragmentTag: String?) {
        //Show progress
        showProgressDialog()

        //Save preference
        viewModel.saveUserEventsFilter(filter)
    }

    /**
     * Reloads all three groups, the same work done on first view creation.
     */
    fun onUpdate() {
        viewModel.getFeaturedEvents()
        viewModel.getTodayEvents()
        viewModel.getNextEvents()
    }

    /**
     * Lets callers outside this fragment show the refresh spinner, for example during a background
     * download.
     */
    fun showRefreshAnimation() {
        requireViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
    }

    /**
     * Counterpart of showRefreshAnimation.
     */
    fun hideRefreshAnimation() {
        requireViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
    }

    /**
     * Featured events are not reloaded here; only today's and next events are requested again.
     */
    override fun onEventChanged(event: EntityLocalEvent) {
        //Reload today and next events
        viewModel.getTodayEvents()
        viewModel.getNextEvents()
    }

    /**
     * Next events are reloaded after login, since they are the only group reloaded on login or
     * logout.
     */
    override fun onLogin() {
        //Reload next events
        viewModel.getNextEvents()
    }

    /**
     * Same reload as onLogin, so the next-events list follows the login state.
     */
    override fun onLogout() {
        //Reload next events
        viewModel.getNextEvents()
    }

    /**
     * Called by a featured child fragment to bring its own page into view.
     */
    override fun fragmentEventMediumOnEventShown(event: EntityLocalEvent) {
        val adapterFragmentPager = requireViewById<ViewPager>(R.id.viewPagerFeaturedEvents).adapter as? AdapterFragmentPagerFeaturedEvents
        // Moves to the event's index in the adapter's list. It gives -1 when the event is not in
        // the list, and 0 when the adapter is not of the featured type.
        requireViewById<ViewPager>(R.id.viewPagerFeaturedEvents).currentItem = adapterFragmentPager?.list?.indexOfFirst { it == event } ?: 0
    }

    /**
     * Gives the detail screens the whole featured list, so the user can move between all featured
     * events starting from the one tapped.
     */
    override fun fragmentEventMediumOnEventSelected(event: EntityLocalEvent, fragmentEventMedium: FragmentEventMedium) {


        val adapter = requireViewById<ViewPager>(R.id.viewPagerFeaturedEvents).adapter as? AdapterFragmentPagerFeaturedEvents
        // Falls back to a one-element list when no featured adapter is set.
        val events: List<EntityLocalEvent> = adapter?.list ?: listOf(event)
        if (isTablet()) {
            navigationManager.open(
                FragmentEventFilterAndResultsAndDetail().setResultsTitle(R.string.main_tab_featured_title).setEvents(events).setSelectedEvent(event)
            )
        } else {
            navigationManager.open(
                FragmentEventDetailSwipe().setEvents(events).setSelectedEvent(event).setListenerFragment(fragmentEventMedium)
            )
        }

    }

    /**
     * Does nothing on layouts without a today slider, where the mosaic is used instead.
     */
    override fun fragmentEventSmallOnEventShown(event: EntityLocalEvent) {
        findViewByIdOrNull<ViewPager>(R.id.viewPagerTodayEvents)?.also { viewPager ->
            val adapterFragmentPager = findViewByIdOrNull<ViewPager>(R.id.viewPagerTodayEvents)?.adapter as? AdapterFragmentPagerTodayEvents
            // Same index lookup as the featured slider: -1 when the event is absent, and 0 when
            // there is no today adapter.
            viewPager.currentItem = adapterFragmentPager?.list?.indexOfFirst { it == event } ?: 0
        }
    }

    /**
     * The list passed to the detail screen comes from whichever container holds today's events.
     */
    override fun fragmentEventSmallOnEventSelected(event: EntityLocalEvent, fragmentEventSmall: FragmentEventSmall) {
        if (isTablet()) {
            // On tablets the events are read back from the mosaic fragment inside the frame, with
            // the tapped event alone as the fallback.
            val fragmentEventsMosaic = findViewByIdOrNull<FrameLayout>(R.id.frameLayoutTodayEvents)?.getFragment() as? FragmentEventMosaic
            val events: List<EntityLocalEvent> = fragmentEventsMosaic?.getEvents() ?: listOf(event)
            navigationManager.open(
                FragmentEventFilterAndResultsAndDetail().setResultsTitle(R.string.main_tab_featured_today).setEvents(events).setSelectedEvent(event)
            )
        } else {
            // On phones the events come from the today pager's adapter.
            val adapter = findViewByIdOrNull<ViewPager>(R.id.viewPagerTodayEvents)?.adapter as? AdapterFragmentPagerTodayEvents
            val events: List<EntityLocalEvent> = adapter?.list ?: listOf(event)
            navigationManager.open(
                FragmentEventDetailSwipe().setEvents(events).setSelectedEvent(event).setListenerFragment(fragmentEventSmall)
            )
        }
    }

    override fun fragmentEventMosaicOnEventSelected(event: EntityLocalEvent, fragmentEventSmall: FragmentEventSmall) {
        // Mosaic taps reuse the today-event handling, which takes its tablet branch because the
        // mosaic is used on tablets.
        fragmentEventSmallOnEventSelected(event, fragmentEventSmall)
    }

    /**************/
    /* Adapter    */
    /**************/

    private class AdapterFragmentPagerFeaturedEvents(fragmentManager: FragmentManager, val list: List<EntityLocalEvent>) : AdapterFragmentPagerSuper(fragmentManager) {

        /**
         * An empty list is shown as a single placeholder page instead of an empty pager.
         */
        override fun getItem(position: Int): FragmentSuper<ViewModelGeneric> {
            return if (list.isNotEmpty()) FragmentEventMedium().setEvent(list[position]) else FragmentEventMediumEmpty()
        }

        override fun getCount(): Int {
            // The page count equals the number of events, for example 3 events give 3 pages, and
            // is 1 for an empty list because of the placeholder page.
            return if (list.isNotEmpty()) list.size else 1
        }

        override fun getItemId(position: Int): Long {
            // Each page's id comes from its event key, and the placeholder page uses id 0.
            return if (list.isNotEmpty()) list[position].key.id.toLong() else 0
        }
    }

    /**
     * Mirrors the featured adapter, but uses small event fragments and a small placeholder page.
     */
    private class AdapterFragmentPagerTodayEvents(fragmentManager: FragmentManager, val list: List<EntityLocalEvent>) : AdapterFragmentPagerSuper(fragmentManager) {

        /**
         * An empty list gives one small placeholder page.
         */
        override fun getItem(position: Int): FragmentSuper<ViewModelGeneric> {
            return if (list.isNotEmpty()) FragmentEventSmall().setEvent(list[position]) else FragmentEventSmallEmpty()
        }

        override fun getCount(): Int {
            // Same count rule as the featured adapter: the number of events, or 1 for the
            // placeholder page.
            return if (list.isNotEmpty()) list.size else 1
        }

        override fun getItemId(position: Int): Long {
            // Same id rule as the featured adapter: the id from the event key, or 0 for the
            // placeholder page.
            return if (list.isNotEmpty()) list[position].key.id.toLong() else 0
        }
    }


}
