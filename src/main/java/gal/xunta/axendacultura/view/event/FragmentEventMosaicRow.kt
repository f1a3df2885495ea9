/*
 * Base for a row of up to four small event cards. Subclasses choose only the layout, which must
 * contain frameLayout0 to frameLayout3. The events come from the arguments under "events", and the
 * cards are added only on first creation so that restored children are not duplicated. A selection
 * is forwarded to a parent that implements Listener, while shown notifications are ignored.
 */
package gal.xunta.axendacultura.view.event

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEvent
import gal.xunta.axendacultura.view.common.FragmentSuper
import gal.xunta.axendacultura.viewmodel.common.ViewModelGeneric

abstract class FragmentEventMosaicRow(layoutResourceId: Int) : FragmentSuper<ViewModelGeneric>(
    ViewModelGeneric::class, layoutResourceId
), FragmentEventSmall.Listener {

    fun setEvents(events: List<EntityLocalEvent>) = this.apply {
        arguments().putSerializable("events", ArrayList(events))
    }

    fun getEvents() =
        arguments?.getSerializable("events") as? ArrayList<EntityLocalEvent> ?: emptyList()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (savedInstanceState == null) {
            arrayOf(
                requireView().findViewById<FrameLayout>(R.id.frameLayout0),
                requireView().findViewById<FrameLayout>(R.id.frameLayout1),
                requireView().findViewById<FrameLayout>(R.id.frameLayout2),
                requireView().findViewById<FrameLayout>(R.id.frameLayout3)
            ).let { frameLayouts ->
                val fragmentTransaction = childFragmentManager.beginTransaction()

                // take(4) keeps the frame index in range: events past the fourth are dropped, and
                // with two events frames 0 and 1 are filled while frames 2 and 3 stay empty.
                this.getEvents().take(4).forEachIndexed { eventIndex, entityLocalEvent ->
                    fragmentTransaction.add(
                        frameLayouts[eventIndex].id,
                        FragmentEventSmall().setEvent(entityLocalEvent)
                    )
                }

                fragmentTransaction.commit()
            }
        }
    }

    override fun fragmentEventSmallOnEventSelected(
        event: EntityLocalEvent, fragmentEventSmall: FragmentEventSmall
    ) {
        (parentFragment as? Listener)?.fragmentEventMosaicRowOnEventSelected(
            event, fragmentEventSmall
        )
    }

    /**
     * Rows have nothing to do when a small card is shown.
     */
    override fun fragmentEventSmallOnEventShown(event: EntityLocalEvent) = Unit

    interface Listener {
        fun fragmentEventMosaicRowOnEventSelected(
            event: EntityLocalEvent, fragmentEventSmall: FragmentEventSmall
        )
    }

    override fun observeViewModel() = Unit
}
