/*
 * Removes an event from the user's favorites on the server, then deletes its local FAVORITE row by
 * id.
 */
package gal.xunta.axendacultura.model.task

import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEvent
import gal.xunta.axendacultura.model.entity.local.event.category.EntityLocalEventCategory
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalEvent
import gal.xunta.axendacultura.model.repository.remote.RepositoryRemoteEvent

class TaskUnmarkEventAsFavorite(val event: EntityLocalEvent) : TaskSuper<Unit>() {
    public override fun execute() {
        RepositoryRemoteEvent.unmarkAsFavorite(event.key.id)
        // Runs only after the remote call succeeds; rows with the same id under NEXT or TODAY are
        // left alone.
        RepositoryLocalEvent.deleteByCategoryAndId(EntityLocalEventCategory.FAVORITE, event.key.id)
    }
}
