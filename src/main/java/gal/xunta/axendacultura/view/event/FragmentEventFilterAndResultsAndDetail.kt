/*
 * Hosts three child containers for filter, results and detail, each driven by its own lazily built
 * NavigationManager bound to a FrameLayout in this fragment's view. Configuration is written into
 * the arguments bundle by chained setters and read back by getters that supply defaults. An empty
 * event list selects filter mode, where the filter shows first and the detail appears once an
 * event is picked. A preset list hides the filter and keeps the detail shown from the start. The
 * results and detail children call back here, and shown events are forwarded from the detail to
 * the results.
 */
package gal.xunta.axendacultura.view.event

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEvent
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilter
import gal.xunta.axendacultura.view.common.FragmentSuper
import gal.xunta.axendacultura.view.common.navigation.NavigationManager
import gal.xunta.axendacultura.view.common.navigation.extension.firstFragment
import gal.xunta.axendacultura.view.common.navigation.identification.NavigationContainer
import gal.xunta.axendacultura.view.event.filter.FragmentEventFilter
import gal.xunta.axendacultura.view.event.results.FragmentEventResults
import gal.xunta.axendacultura.viewmodel.common.ViewModelGeneric

class FragmentEventFilterAndResultsAndDetail :
    FragmentSuper<ViewModelGeneric>(
        ViewModelGeneric::class,
        R.layout.fragment_event_filter_and_results_and_detail
    ), FragmentEventFilter.Listener, FragmentEventDetailSwipe.Listener
{

    // Lazy because requireView() throws until the view exists, so the first access to any of the
    // three managers must come at or after onViewCreated.
    val navigationManagerFilter by lazy {
        NavigationManager(requireActivity(), NavigationContainer(this, requireView().findViewById<FrameLayout>(R.id.frameLayoutEventFilter).id))
    }

    val navigationManagerResults by lazy {
        NavigationManager(requireActivity(), NavigationContainer(this, requireView().findViewById<FrameLayout>(R.id.frameLayoutEventResults).id))
    }

    val navigationManagerDetail by lazy {
        NavigationManager(requireActivity(), NavigationContainer(this, requireView().findViewById<FrameLayout>(R.id.frameLayoutEventDetail).id))
    }

    // Fragment builder(s)

    fun setFilter(filter: EntityLocalEventFilter): FragmentEventFilterAndResultsAndDetail {
        arguments().putSerializable("filter", filter)
        return this
    }

    // Falls back to a fresh default filter when no filter was set or the stored value is not an
    // EntityLocalEventFilter.
    private val filter get() = (arguments?.getSerializable("filter") as? EntityLocalEventFilter)
        ?: EntityLocalEventFilter()

    fun setEvents(
        events: List<EntityLocalEvent>
    ): FragmentEventFilterAndResultsAndDetail {
        // Copied into an ArrayList because putSerializable needs a Serializable value, which the
        // List type does not guarantee.
        arguments().putSerializable("events", ArrayList(events))
        return this
    }

    // Yields an empty list when nothing was set. Across this class, emptiness decides the mode:
    // empty means filter mode, non-empty means preset mode.
    val events get() =
        (arguments?.getSerializable("events") as? ArrayList<EntityLocalEvent>) ?: emptyList()

    fun setSelectedEvent(
        selectedEvent: EntityLocalEvent?
    ): FragmentEventFilterAndResultsAndDetail {
        // Null is accepted. The getter then returns null, and callers fall back to the first
        // event.
        arguments().putSerializable("selectedEvent", selectedEvent)
        return this
    }

    val selectedEvent get() =
        (arguments?.getSerializable("selectedEvent") as? EntityLocalEvent)

    private fun setFilterVisible(
        filterVisible: Boolean
    ): FragmentEventFilterAndResultsAndDetail {
        // In preset mode the flag is not stored and the filter is always hidden, so
        // isFilterVisible keeps returning false whatever was passed.
        if (events.isEmpty()) {
            arguments().putBoolean("filterVisible", filterVisible)
            requireView().findViewById<FrameLayout>(R.id.frameLayoutEventFilter)?.visibility = if (filterVisible) View.VISIBLE else View.GONE
        } else {
            requireView().findViewById<FrameLayout>(R.id.frameLayoutEventFilter)?.visibility = View.GONE
        }
        return this
    }

    fun setResultsTitle(resultsTitle: Int): FragmentEventFilterAndResultsAndDetail {
        arguments().putInt("resultsTitle", resultsTitle)
        return this
    }

    // getInt's default covers a missing key; the elvis default covers only a null arguments
    // bundle.
    private val resultsTitle get() =
        arguments?.getInt("resultsTitle", R.string.event_results_title)
            ?: R.string.event_results_title

    // In filter mode this defaults to true, and it turns false only after setFilterVisible(false),
    // which runs once the detail has opened for a selected event.
    val isFilterVisible get() =
        if (events.isEmpty()) {
            arguments?.getBoolean("filterVisible", true) ?: true
        } else {
            false
        }

    private fun setDetailVisible(
        detailVisible: Boolean
    ): FragmentEventFilterAndResultsAndDetail {
        // Stored even in preset mode, though isDetailVisible ignores the stored value whenever
        // events is non-empty.
        arguments().putBoolean("detailVisible", detailVisible)

        val view = requireView()
        val frameLayoutEventDetail = view.findViewById<FrameLayout>(R.id.frameLayoutEventDetail)

        frameLayoutEventDetail?.visibility =
            if (detailVisible) {
                View.VISIBLE
            } else {
                View.GONE
            }

        val frameLayoutEventDetailBorder =
            view.findViewById<FrameLayout>(R.id.frameLayoutEventDetailBorder)

        frameLayoutEventDetailBorder?.visibility =
            if (detailVisible) {
                View.VISIBLE
            } else {
                View.GONE
            }

        // Runs on every switch, after both frames have changed visibility.
        getFragmentEventResults()?.setToolbarLeftButton()

        // Hiding the detail also clears the selection in the results and closes the detail
        // fragment, so the next onEventSelected opens a fresh one instead of forwarding to a
        // hidden one.
        if (!detailVisible) {
            getFragmentEventResults()?.unSelectEvents()
            navigationManagerDetail.close(getFragmentEventDetail())
        }

        return this
    }

    // Preset mode always reports true; filter mode defaults to false until setDetailVisible(true)
    // stores otherwise.
    val isDetailVisible get() =
        if (events.isEmpty()) {
            arguments?.getBoolean("detailVisible", false) ?: false
        } else {
            true
        }

    // Fragment lifecycle

    override fun observeViewModel() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val frameLayoutEventFilter = requireView().findViewById<FrameLayout>(R.id.frameLayoutEventFilter)
        frameLayoutEventFilter.visibility = if (isFilterVisible) View.VISIBLE else View.GONE

        val frameLayoutEventDetail = requireView().findViewById<FrameLayout>(R.id.frameLayoutEventDetail)
        frameLayoutEventDetail.visibility = if (isDetailVisible) View.VISIBLE else View.GONE

        val frameLayoutEventDetailBorder =
            requireView().findViewById<FrameLayout>(R.id.frameLayoutEventDetailBorder)

        // The border frame mirrors the detail frame's visibility.
        frameLayoutEventDetailBorder?.visibility =
            if (frameLayoutEventDetail.visibility == View.VISIBLE) {
                View.VISIBLE
            } else {
                View.GONE
            }

        // Children are opened only on first creation, because on restore the fragment manager
        // recreates them and opening again would add duplicates.
        if (savedInstanceState == null) {
            if (isFilterVisible) {
                navigationManagerFilter.open(
                    FragmentEventFilter()
                        .setFilter(filter)
                        .setMaxWidth(Integer.MAX_VALUE)
                        .setListenerFragment(this)
                )
            }

            navigationManagerResults.open(
                FragmentEventResults()
                    .setTitle(resultsTitle)
                    .setFilter(filter)
                    .setEvents(events)
                    .setFragmentEventFilterAndResultsAndDetail(this)
                    .setListenerFragment(this),
                onFinish = {
                    if (!isFilterVisible) {
                        // Runs after the results fragment has opened, so it can mark the starting
                        // event. This is the preset branch, where events is non-empty, so
                        // events[0] exists.
                        getFragmentEventResults()?.onEventShown(selectedEvent ?: events[0])
                    }
                }
            )

            if (!isFilterVisible) {
                navigationManagerDetail.open(
                    FragmentEventDetailSwipe(
                        selectedEvent ?: events[0],
                        events,
                        this
                    )
                )
            }
        }
    }

    // In filter mode with the detail open, back returns to the filter and results layout.
    // Otherwise it closes this whole fragment through the inherited navigationManager.
    fun goBack() {
        if (events.isEmpty() && isDetailVisible) {
            setFilterVisible(true)
            setDetailVisible(false)
        } else {
            navigationManager.close(this)
        }
    }

    // Other

    fun getFragmentEventResults() =
        navigationManagerResults.navigationContainer
            .getFragmentManager(navigationManagerResults.activity)
            .firstFragment {
                // Returns null when the container holds no FragmentEventResults, which is why
                // callers use safe calls.
                it is FragmentEventResults
            } as? FragmentEventResults

    fun getFragmentEventDetail() =
        navigationManagerDetail.navigationContainer
            .getFragmentManager(navigationManagerDetail.activity)
            .firstFragment {
                it is FragmentEventDetailSwipe
            } as? FragmentEventDetailSwipe

    // Listeners

    override fun onFilter(filter: EntityLocalEventFilter, fragmentTag: String?) {
        // Close current fragmentEventResults
        setFilter(filter)
        // Closing and reopening replaces the results with a fragment built from this.filter, which
        // now reads the filter just stored. Unlike in onViewCreated, it is given no title and no
        // events.
        navigationManagerResults.close(getFragmentEventResults())

        // Open new fragmentEventResults
        navigationManagerResults.open(
            FragmentEventResults()
                .setFilter(this.filter)
                .setFragmentEventFilterAndResultsAndDetail(this)
                .setListenerFragment(this)
        )
    }

    // When a detail fragment exists, the selection is forwarded so it can move to that event.
    // Otherwise a detail is opened over all events known to the results, or over just this event
    // if there are no results. Its onFinish then hides the filter and shows the detail.
    fun onEventSelected(event: EntityLocalEvent) {
        val fragmentEventDetail = getFragmentEventDetail()

        if (fragmentEventDetail != null) {
            fragmentEventDetail.onEventSelected(event)
        } else {
            navigationManagerDetail.open(
                FragmentEventDetailSwipe(
                    event,
                    getFragmentEventResults()?.getAllEvents() ?: listOf(event),
                    this
                ),
                onFinish = {
                    setFilterVisible(false)
                    setDetailVisible(true)
                }
            )
        }
    }

    // Only acts while the detail is shown. When the downloaded list differs element-wise from the
    // one in the detail, the detail is rebuilt around the previously selected event, or around the
    // first downloaded one. If the list is empty and no detail existed, nothing is reopened.
    fun onEventsDownloaded(events: List<EntityLocalEvent>, totalNumberOfEvents: Int) {
        if (isDetailVisible) {
            val fragmentEventDetail = getFragmentEventDetail()
            val selectedEvent = fragmentEventDetail?.getSelectedEvent() ?: events.getOrNull(0)
            val detailEvents = fragmentEventDetail?.getEvents() ?: emptyList()

            if (detailEvents != events) {
                navigationManagerDetail.close(fragmentEventDetail)

                if (selectedEvent != null) {
                    navigationManagerDetail.open(
                        FragmentEventDetailSwipe(
                            selectedEvent,
                            events,
                            this
                        )
                    )
                }
            }
        }
    }

    // Called by the detail swipe and forwarded so the results can reflect the event now on screen.
    override fun onEventShown(event: EntityLocalEvent) {
        getFragmentEventResults()?.onEventShown(event)
    }
}
