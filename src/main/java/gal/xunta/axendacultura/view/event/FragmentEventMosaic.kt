/*
 * Arranges a list of events as a mosaic of child row fragments stacked in one LinearLayout. Each
 * row holds up to four events, and the rows alternate between the even and odd layouts. An empty
 * list gets a single placeholder row instead. A selection made in a small card passes up through
 * its row to this fragment, and then on to a parent that implements Listener.
 */
package gal.xunta.axendacultura.view.event

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEvent
import gal.xunta.axendacultura.view.common.FragmentSuper
import gal.xunta.axendacultura.viewmodel.common.ViewModelGeneric

class FragmentEventMosaic : FragmentSuper<ViewModelGeneric>(
    ViewModelGeneric::class, R.layout.fragment_event_mosaic
), FragmentEventMosaicRow.Listener {

    /**
     * The list is copied into an ArrayList because it must be Serializable to go into the
     * arguments.
     */
    fun setEvents(events: List<EntityLocalEvent>) = this.apply {
        arguments().putSerializable("events", ArrayList(events))
    }

    /**
     * A missing or mistyped argument gives an empty list, which leads to the placeholder row.
     */
    fun getEvents() =
        arguments?.getSerializable("events") as? ArrayList<EntityLocalEvent> ?: emptyList()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // After recreation the child fragment manager restores the rows itself, so adding them
        // again would show each one twice.
        if (savedInstanceState == null) {
            val events = this.getEvents()

            val fragmentTransaction = childFragmentManager.beginTransaction()

            if (events.isEmpty()) {
                val fragmentEventMosaicRowEventEmpty = FragmentEventMosaicRowEventEmpty()
                fragmentTransaction.add(
                    requireView().findViewById<LinearLayout>(R.id.linearLayout).id,
                    fragmentEventMosaicRowEventEmpty
                )
            } else {
                // Four events per row, rows alternate between the even and odd layouts
                events.mapIndexed { eventIndex, entityLocalEvent ->
                    Pair(eventIndex, entityLocalEvent)
                }.groupBy { (eventIndex, _) ->
                    eventIndex / 4
                }.forEach { (rowIndex, indexedEvents) ->
                    (if (rowIndex % 2 == 0) {
                        // With 10 events, indices 0–3 form row 0 (even), 4–7 form row 1 (odd) and
                        // 8–9 form row 2 (even, holding two cards); groupBy keeps keys in
                        // first-seen order, so the rows are added top to bottom.
                        FragmentEventMosaicRowEven().setEvents(indexedEvents.map { (_, event) ->
                            event
                        })
                    } else {
                        FragmentEventMosaicRowOdd().setEvents(indexedEvents.map { (_, event) ->
                            event
                        })
                    }).let { fragmentEventMosaicRow ->
                        fragmentTransaction.add(
                            requireView().findViewById<LinearLayout>(R.id.linearLayout).id,
                            fragmentEventMosaicRow
                        )
                    }
                }
            }

            // One commit adds all the rows together, in the order they were added to the
            // transaction.
            fragmentTransaction.commit()
        }
    }

    /**
     * Passes the chosen card up unchanged, and drops it when the parent does not implement
     * Listener.
     */
    override fun fragmentEventMosaicRowOnEventSelected(
        event: EntityLocalEvent, fragmentEventSmall: FragmentEventSmall
    ) {
        (parentFragment as? Listener)?.fragmentEventMosaicOnEventSelected(
            event, fragmentEventSmall
        )
    }

    interface Listener {
        fun fragmentEventMosaicOnEventSelected(
            event: EntityLocalEvent, fragmentEventSmall: FragmentEventSmall
        )
    }

    override fun observeViewModel() = Unit
}
