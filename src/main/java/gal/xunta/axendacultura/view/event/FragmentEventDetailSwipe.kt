/*
 * Shows a list of events as swipeable detail pages. The event list, the selected event and the
 * holder's identifier are all kept in the arguments Bundle rather than in fields. onViewCreated
 * reads them back, builds a ViewPager with one FragmentEventDetail per event and jumps to the
 * selected one. Each swipe writes the new selection back into the arguments and tells the listener
 * fragment. The holder, found through navigationManager from the stored identifier, can move the
 * pager with onEventSelected and takes over back navigation through canBeClosed.
 */
package gal.xunta.axendacultura.view.event

import android.os.Bundle
import android.view.View

import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEvent
import gal.xunta.axendacultura.view.common.AdapterFragmentPagerSuper
import gal.xunta.axendacultura.view.common.FragmentSuper
import gal.xunta.axendacultura.view.common.navigation.identification.FragmentIdentifier
import gal.xunta.axendacultura.view.common.navigation.extension.getFragmentIdentifier
import gal.xunta.axendacultura.viewmodel.common.ViewModelGeneric

class FragmentEventDetailSwipe : FragmentSuper<ViewModelGeneric> {

    /**
     * Notified when swiping to another Event
     */
    interface Listener {
        /**
         * Called from onPageSelected with the newly shown event, and only when listenerFragment
         * implements this interface.
         */
        fun onEventShown(event: EntityLocalEvent)
    }

    /**
     * Chains to the no-argument constructor first, so the layout and ViewModel class are set
     * before any argument is written. When a holder is given, it is stored both as an identifier
     * and as the listener fragment.
     */
    constructor(selectedEvent: EntityLocalEvent,
                events: List<EntityLocalEvent>,
                fragmentEventFilterAndResultsAndDetail: FragmentEventFilterAndResultsAndDetail? = null
    ) : this() {
        setSelectedEvent(event = selectedEvent).setEvents(events)

        if (fragmentEventFilterAndResultsAndDetail != null) {
            this.setFragmentEventFilterAndResultsAndDetail(fragmentEventFilterAndResultsAndDetail)
            this.setListenerFragment(fragmentEventFilterAndResultsAndDetail)
        }
    }

    constructor() : super(ViewModelGeneric::class, R.layout.fragment_event_detail_swipe)

    /**
     * Copies the list, so later changes to the caller's list do not reach the stored one. An empty
     * list is stored as an empty ArrayList.
     */
    fun setEvents(events: List<EntityLocalEvent>) : FragmentEventDetailSwipe {
        //Create the arguments Bundle if needed, because requireArguments() throws when null
        arguments = arguments ?: Bundle()

        requireArguments().putSerializable("events", ArrayList<EntityLocalEvent>(events))//ArrayList to make sure it is Serializable

        return this
    }

    @Suppress("UNCHECKED_CAST")
    fun getEvents() : List<EntityLocalEvent> {
        // Falls back to an empty list when there are no arguments or the key holds no ArrayList,
        // so the pager then has zero pages.
        return ((arguments?.getSerializable("events") as? ArrayList<EntityLocalEvent>) ?: emptyList())
    }

    fun setSelectedEvent(event: EntityLocalEvent) : FragmentEventDetailSwipe {
        arguments().putSerializable("selectedEvent", event)
        return this
    }

    fun getSelectedEvent() : EntityLocalEvent? {
        // Null when no event was ever set. Otherwise it is updated on every page change by
        // onPageSelected.
        return arguments?.getSerializable("selectedEvent") as? EntityLocalEvent
    }

    /**
     * This Fragment needs to communicate with the Fragment that holds it
     */
    fun setFragmentEventFilterAndResultsAndDetail(fragmentEventFilterAndResultsAndDetail: FragmentEventFilterAndResultsAndDetail) : FragmentEventDetailSwipe {
        // Only the identifier is stored, not the fragment itself;
        // getFragmentEventFilterAndResultsAndDetail resolves it again through navigationManager.
        arguments().putSerializable("fragmentEventFilterAndResultsAndDetailIdentifier", fragmentEventFilterAndResultsAndDetail.getFragmentIdentifier())
        return this
    }

    /**
     * This Fragment needs to communicate with the Fragment that holds it
     */
    fun getFragmentEventFilterAndResultsAndDetail() : FragmentEventFilterAndResultsAndDetail? {
        // Null when no identifier was stored or when navigationManager returns something that is
        // not a FragmentEventFilterAndResultsAndDetail.
        return navigationManager.getFragment(arguments?.getSerializable("fragmentEventFilterAndResultsAndDetailIdentifier") as? FragmentIdentifier) as? FragmentEventFilterAndResultsAndDetail
    }

    /**
     * Left empty because this fragment reads all its data from its arguments, not from the
     * ViewModel.
     */
    override fun observeViewModel() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val events = this.getEvents()
        val selectedEvent = this.getSelectedEvent()

        // The adapter gets the list as read at this moment, so a later setEvents call does not
        // change the shown pages until the view is created again.
        view.findViewById<ViewPager>(R.id.viewPager).adapter = AdapterFragmentPagerEvents(childFragmentManager, events)

        //Keep only the adjacent pages in memory
        view.findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = 1

        //Show the selected event
        view.findViewById<ViewPager>(R.id.viewPager).currentItem = events.indexOf(selectedEvent)

        //Listen for changes
        view.findViewById<ViewPager>(R.id.viewPager).clearOnPageChangeListeners()//Prevent multiple listeners from being added
        view.findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // position indexes the same events list that the adapter was built from, so
            // events[position] is the event on the selected page.
            override fun onPageSelected(position: Int) {
                //Remember the shown event in the arguments
                setSelectedEvent(events[position])
                (listenerFragment as? Listener)?.onEventShown(events[position])
            }
        })
    }

    /**
     * Returning false tells the caller this fragment handled the close itself by asking its holder
     * to go back.
     */
    override fun canBeClosed(): Boolean {
        //When held by another Fragment, let that Fragment go back instead of closing this one
        val fragmentEventFilterAndResultsAndDetail = getFragmentEventFilterAndResultsAndDetail()
        return if (fragmentEventFilterAndResultsAndDetail == null) {
            true
        } else {
            fragmentEventFilterAndResultsAndDetail.goBack()
            false
        }
    }

    /**
     * Only for communication with the Fragment that holds this. Change the current event displayed
     */
    fun onEventSelected(event: EntityLocalEvent) {
        // Requires a created view, because view!! throws otherwise. The page is found with indexOf
        // over getEvents, which relies on EntityLocalEvent equality.
        view!!.findViewById<ViewPager>(R.id.viewPager).currentItem = getEvents().indexOf(event)
    }

    private class AdapterFragmentPagerEvents(fragmentManager: FragmentManager, val list: List<EntityLocalEvent>) : AdapterFragmentPagerSuper(fragmentManager, true) {
        override fun getItem(position: Int): FragmentEventDetail {
            return FragmentEventDetail().setEvent(list[position])
        }

        override fun getCount(): Int {
            return list.size
        }

        /**
         * Identifies each page by its event's key id rather than by its position.
         */
        override fun getItemId(position: Int): Long {
            return list[position].key.id.toLong()
        }
    }
}
