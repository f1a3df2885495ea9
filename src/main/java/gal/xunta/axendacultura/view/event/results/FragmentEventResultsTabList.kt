/*
 * Shows event results in a RecyclerView backed by AdapterRecyclerViewGeneric, and asks the parent
 * FragmentEventResults for more events when scrolling nears the end. On tablets one row is
 * highlighted. The highlight is kept both in viewModel.selectedEvent and in the selected flag of
 * the EntityLocalEvent copies stored in the adapter. A single row is changed by building a new
 * copy with the wanted flag, replacing the item at its position from getItemPosition and notifying
 * only that position. The parent drives the list through the public methods: replacing the
 * results, toggling the loading banner and clearing the selection.
 */
package gal.xunta.axendacultura.view.event.results

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEvent
import gal.xunta.axendacultura.view.common.AdapterRecyclerViewGeneric
import gal.xunta.axendacultura.view.common.OnScrollListenerEndless
import gal.xunta.axendacultura.view.event.FragmentEventDetailSwipe
import gal.xunta.axendacultura.view.event.FragmentEventSuper
import gal.xunta.axendacultura.view.event.ViewHolderFactoryEventSmall
import gal.xunta.axendacultura.view.login.ListenerLogin
import gal.xunta.axendacultura.viewmodel.event.results.ViewModelFragmentEventResultsTabList

class FragmentEventResultsTabList : FragmentEventSuper<ViewModelFragmentEventResultsTabList>(
    ViewModelFragmentEventResultsTabList::class, R.layout.fragment_event_results_tab_list
), ListenerLogin, FragmentEventDetailSwipe.Listener {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout manager must be set before the scroll listener below is created, because that
        // listener casts it to LinearLayoutManager.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)
        (requireView().findViewById<RecyclerView>(R.id.recyclerView).itemAnimator)?.changeDuration = 0
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = AdapterRecyclerViewGeneric(
            ArrayList(),
            object : ViewHolderEventListenerGeneric() {
                override fun onEventSelected(event: EntityLocalEvent) {
                    // On tablets the event goes to the parent's detail pane and the row is
                    // highlighted here. Phones keep the inherited handling.
                    if (isTablet()) {
                        (parentFragment as? FragmentEventResults)?.fragmentEventFilterAndResultsAndDetail?.onEventSelected(
                            event
                        )
                        // The qualified call reaches the fragment's method. Without it, the call
                        // would resolve to this listener's own onEventSelected and recurse.
                        this@FragmentEventResultsTabList.onEventSelected(event)
                    } else {
                        super.onEventSelected(event)
                    }
                }

                override fun getAllEvents(): List<EntityLocalEvent> {
                    // Returns the adapter's current list, or an empty list if the adapter is not
                    // the generic type or has no list.
                    return (requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as? AdapterRecyclerViewGeneric<EntityLocalEvent, *>)?.list ?: emptyList()
                }
            },
            ViewHolderFactoryEventSmall()
        )
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object :
            OnScrollListenerEndless(requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager as LinearLayoutManager
            ) {
            // The page and count values are ignored; the parent fragment decides what to load
            // next.
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
                (parentFragment as? FragmentEventResults)?.loadMoreEvents()
            }
        })
    }

    fun showBannerLoadingMoreEvents() {
        requireView().findViewById<LinearLayout>(R.id.linearLayoutLoadingMoreEvents).visibility = View.VISIBLE
    }

    fun hideBannerLoadingMoreEvents() {
        // GONE removes the banner's space, unlike INVISIBLE.
        requireView().findViewById<LinearLayout>(R.id.linearLayoutLoadingMoreEvents).visibility = View.GONE
    }

    override fun onEventChanged(event: EntityLocalEvent) {
        // Rebuilds the changed event while keeping the selected flag of the matching item in the
        // list. If no item matches, the flag is false, so an outside update does not clear the
        // highlight of a row that is still in the list.
        val newEvent = EntityLocalEvent(
            event,
            selected = (requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as? AdapterRecyclerViewGeneric<EntityLocalEvent, *>)?.list?.find { it == event }?.selected ?: false
        )
        (requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as? AdapterRecyclerViewGeneric<EntityLocalEvent, *>)?.apply {
            val position = getItemPosition(newEvent)
            this.update(position, newEvent)
            this.notifyItemChanged(position)
        }
    }

    override fun onLogin() {
        // Rebinds every row so that each row is redrawn after login.
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.notifyDataSetChanged()
    }

    override fun onLogout() {
        // Rebinds every row again after logout.
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.notifyDataSetChanged()
    }

    fun onEventsDownloaded(events: List<EntityLocalEvent>, totalNumberOfEvents: Int) {
        (requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as? AdapterRecyclerViewGeneric<EntityLocalEvent, *>)?.apply {
            // Replaces the whole list instead of appending to it. totalNumberOfEvents is not used
            // here.
            this.clear()
            // Each copy is marked selected only if it equals viewModel.selectedEvent, so the
            // highlight survives a reload of the results.
            this.addAll(events.map { EntityLocalEvent(it, (viewModel.selectedEvent == it)) })
            this.notifyDataSetChanged()
        }
    }

    override fun onEventShown(event: EntityLocalEvent) {
        // Highlights the event first, which only has an effect on tablets, and then schedules the
        // scroll.
        onEventSelected(event)

        // Scrolls after a 200 ms delay. If the event is not in the list, it scrolls to position 0.
        // The view is looked up again because it may be gone by then, and then nothing scrolls.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).postDelayed({
            view?.findViewById<RecyclerView>(R.id.recyclerView)?.apply {
                val list = (adapter as? AdapterRecyclerViewGeneric<EntityLocalEvent, *>)?.list
                smoothScrollToPosition(
                    if ((list?.indexOf(event) ?: -1) != -1) {
                        list?.indexOf(event) ?: -1
                    } else {
                        0
                    }
                )
            }
        }, 200)
    }

    fun onEventSelected(event: EntityLocalEvent) {
        // On phones the method does nothing, so no selection state is ever stored there.
        if (isTablet()) {
            viewModel.selectedEvent = event

            (requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as? AdapterRecyclerViewGeneric<EntityLocalEvent, *>)?.apply {
                // Clears the row that is currently highlighted before marking the new one. Only
                // the first selected item found is cleared, and nothing is cleared if no row is
                // flagged.
                list?.find { it.selected }?.also { eventSelected ->
                    val newEvent = EntityLocalEvent(
                        eventLocal = eventSelected,
                        selected = false
                    )
                    (requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as? AdapterRecyclerViewGeneric<EntityLocalEvent, *>)?.apply {
                        val position = getItemPosition(newEvent)
                        this.update(position, newEvent)
                        this.notifyItemChanged(position)
                    }
                }
            }

            // Marks the new event; with the step above, at most one row stays highlighted when the
            // list started with one or none selected.
            val newEvent = EntityLocalEvent(
                eventLocal = event,
                selected = true
            )
            (requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as? AdapterRecyclerViewGeneric<EntityLocalEvent, *>)?.apply {
                val position = getItemPosition(newEvent)
                this.update(position, newEvent)
                this.notifyItemChanged(position)
            }
        }
    }

    fun unSelectEvents() {
        // Works from viewModel.selectedEvent and not from the list flags. If nothing is stored, no
        // row is changed, but the stored selection is still set to null afterwards.
        viewModel.selectedEvent?.also { eventSelected ->
            val newEvent = EntityLocalEvent(
                eventLocal = eventSelected,
                selected = false
            )
            (requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as? AdapterRecyclerViewGeneric<EntityLocalEvent, *>)?.apply {
                val position = getItemPosition(newEvent)
                this.update(position, newEvent)
                this.notifyItemChanged(position)
            }
        }

        viewModel.selectedEvent = null
    }

}
