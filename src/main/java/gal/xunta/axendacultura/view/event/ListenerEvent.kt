package gal.xunta.axendacultura.view.event

import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEvent

/**
 * FragmentEventSuper implements this and passes itself as the swipe detail listener.
 */
interface ListenerEvent {
    fun onEventChanged(event: EntityLocalEvent)
}
