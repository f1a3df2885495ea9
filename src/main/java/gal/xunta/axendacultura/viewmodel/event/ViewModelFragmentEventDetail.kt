/*
 * Loads the events related to a given event from the remote repository and drops the given event
 * itself. Each remaining remote item is wrapped as a local event in the ANY category, and the list
 * is published through relatedEvents, sorted by start date.
 */
package gal.xunta.axendacultura.viewmodel.event

import android.app.Application

import androidx.lifecycle.MutableLiveData

import gal.xunta.axendacultura.common.extension.async
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEvent
import gal.xunta.axendacultura.model.entity.local.event.category.EntityLocalEventCategory
import gal.xunta.axendacultura.model.repository.remote.RepositoryRemoteEvent

class ViewModelFragmentEventDetail(
    application: Application
) : ViewModelFragmentEventSuper(application) {

    /**
     * Has no value until the first getRelatedEvents call finishes, and each later call replaces
     * the whole list.
     */
    val relatedEvents =
        MutableLiveData<List<EntityLocalEvent>>()

    fun getRelatedEvents(
        event: EntityLocalEvent
    ) = async {

        // Mapping to null and then filterNotNull removes the source event by id. For example,
        // remote ids 5, 7 and 9 for event 7 yield two entries, which are then ordered by ascending
        // dateStart.
        val relatedEvents =
            RepositoryRemoteEvent
                .getRelatedEvents(event)
                .events
                .map {
                    // Skip the event itself
                    if (
                        event.key.id != it.id
                    ) {
                        EntityLocalEvent(
                            category = EntityLocalEventCategory.ANY,
                            eventRemote = it
                        )
                    } else {
                        null
                    }
                }
                .filterNotNull()
                .sortedBy { it.dateStart }

        // postValue may be called off the main thread and delivers on the main thread. If several
        // posts arrive before delivery, observers see only the last one.
        this
            .relatedEvents
            .postValue(relatedEvents)
    }
}
