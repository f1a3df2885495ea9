/*
 * Refreshes the locally stored upcoming events. It fetches them from the remote repository using
 * the user's saved events filter. Then, in one database transaction, it deletes every stored NEXT
 * event and saves each fetched event under the NEXT category.
 */
package gal.xunta.axendacultura.model.task

import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEvent
import gal.xunta.axendacultura.model.entity.local.event.category.EntityLocalEventCategory
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceUserEventsFilter
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalEvent
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalPreference
import gal.xunta.axendacultura.model.repository.local.database.DatabaseAxendaCultura
import gal.xunta.axendacultura.model.repository.remote.RepositoryRemoteEvent

class TaskGetNextEvents : TaskSuper<Unit>() {
    public override fun execute() {
        val response = RepositoryRemoteEvent.getNextEvents(RepositoryLocalPreference[PreferenceUserEventsFilter])
        // The fetch happens before the transaction opens, so a failed request throws before any
        // stored NEXT rows are deleted.
        DatabaseAxendaCultura.instance.runInTransaction {
            RepositoryLocalEvent.deleteByCategory(EntityLocalEventCategory.NEXT)
            response.events
                    .map { EntityLocalEvent(EntityLocalEventCategory.NEXT, it) }
                    .forEach { RepositoryLocalEvent.save(it) }
        }
    }
}
