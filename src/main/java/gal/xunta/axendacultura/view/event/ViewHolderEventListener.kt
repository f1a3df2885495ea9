/*
 * Declares the callbacks that event view holders use. Some read state from the host: the full
 * event list and whether an event is a favorite. The rest report user actions on one event back to
 * the host: share, location, calendar, favorite toggles and selection.
 */
package gal.xunta.axendacultura.view.event

import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEvent
import gal.xunta.axendacultura.view.common.ViewHolderListener

interface ViewHolderEventListener : ViewHolderListener {
    fun getAllEvents(): List<EntityLocalEvent>

    fun isFavoriteEvent(event: EntityLocalEvent): Boolean

    fun onShare(event: EntityLocalEvent)

    fun onShowLocation(event: EntityLocalEvent)

    fun onAddToCalendar(event: EntityLocalEvent)

    fun onMarkEventAsFavorite(event: EntityLocalEvent)

    fun onUnmarkEventAsFavorite(event: EntityLocalEvent)

    fun onEventSelected(event: EntityLocalEvent)
}
