/*
 * Shows a list of events in a dialog, and tapping an event shows its detail. setEvents copies the
 * list into a Serializable ArrayList in the arguments, and getEvents reads it back, falling back
 * to an empty list. onViewCreated closes the dialog on an outside tap or the toolbar arrow and
 * picks a singular or plural title. It also fills a vertical list with dividers through
 * AdapterRecyclerViewGeneric and ViewHolderFactoryEventTiny.
 */
package gal.xunta.axendacultura.view.event

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEvent
import gal.xunta.axendacultura.view.common.AdapterRecyclerViewGeneric
import gal.xunta.axendacultura.view.common.FragmentSuper
import gal.xunta.axendacultura.view.event.results.FragmentEventResults
import gal.xunta.axendacultura.view.event.results.FragmentEventResultsTabMap
import gal.xunta.axendacultura.viewmodel.common.ViewModelGeneric

/**
 * Dialog with list of events
 */
class FragmentDialogEvents :
    FragmentSuper<ViewModelGeneric>(
        ViewModelGeneric::class,
        R.layout.fragment_dialog_events
    ) {

    // public

    fun setEvents(events: List<EntityLocalEvent>): FragmentDialogEvents {
        arguments().putSerializable("events", ArrayList(events))
        return this
    }

    // override

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val events = getEvents()

        // close

        requireView().findViewById<FrameLayout>(R.id.frameLayoutOutside).setOnClickListener {
            navigationManager.close(this@FragmentDialogEvents)
        }

        // fragmentToolbar

        fragmentToolbar?.let {
            it.setLeftButtonImageAsArrowLeft()
            it.setLeftButtonOnClickListener {
                navigationManager.close(this@FragmentDialogEvents)
            }
            // Exactly one event gets the singular title, while zero or several get the plural.
            it.setTitle(if (events.size == 1) R.string.generic_event else R.string.generic_events)
        }

        // recyclerView

        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter =
            AdapterRecyclerViewGeneric(
                list = events,
                listener = object : ViewHolderFactoryEventTiny.Listener {
                    override fun onEventSelected(event: EntityLocalEvent) {
                        // The dialog closes before the selection is forwarded, on both paths.
                        navigationManager.close(this@FragmentDialogEvents)
                        // On tablets the event goes to fragmentEventFilterAndResultsAndDetail of
                        // the FragmentEventResults that contains listenerFragment. If
                        // listenerFragment is not a FragmentEventResultsTabMap or any link in that
                        // chain is null, the tap only closes the dialog. On phones the detail
                        // opens as its own screen.
                        if (isTablet()) {
                            ((listenerFragment as? FragmentEventResultsTabMap)?.parentFragment as? FragmentEventResults)?.fragmentEventFilterAndResultsAndDetail?.onEventSelected(
                                event
                            )
                        } else {
                            navigationManager.open(FragmentEventDetail().setEvent(event))
                        }
                    }
                },
                viewHolderFactory = ViewHolderFactoryEventTiny
            )
    }

    override fun observeViewModel() {
    }

    // private

    @Suppress("UNCHECKED_CAST")
    private fun getEvents(): List<EntityLocalEvent> {
        // A missing or wrongly typed entry yields an empty list, so the dialog then shows no rows
        // and the plural title.
        return arguments?.getSerializable("events") as? ArrayList<EntityLocalEvent>
            ?: emptyList()
    }
}
