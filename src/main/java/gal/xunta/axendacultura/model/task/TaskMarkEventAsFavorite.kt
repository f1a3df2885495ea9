/*
 * Marks an event as favorite on the server by its id, then saves a copy of it locally under the
 * FAVORITE category.
 */
package gal.xunta.axendacultura.model.task

import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEvent
import gal.xunta.axendacultura.model.entity.local.event.category.EntityLocalEventCategory
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalEvent
import gal.xunta.axendacultura.model.repository.remote.RepositoryRemoteEvent

class TaskMarkEventAsFavorite(val event: EntityLocalEvent) : TaskSuper<Unit>() {
    public override fun execute() {
        RepositoryRemoteEvent.markAsFavorite(event.key.id)
        // The local copy is written only after the remote call returns, so a failed request leaves
        // local favorites unchanged.
        RepositoryLocalEvent.save(EntityLocalEvent(EntityLocalEventCategory.FAVORITE, event))
    }
}
