/*
 * Refreshes the locally stored events for today. It fetches them from the remote repository using
 * the user's saved events filter. Then, in one database transaction, it deletes every stored TODAY
 * event and saves each fetched event under the TODAY category.
 */
package gal.xunta.axendacultura.model.task

import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEvent
import gal.xunta.axendacultura.model.entity.local.event.category.EntityLocalEventCategory
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceUserEventsFilter
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalEvent
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalPreference
import gal.xunta.axendacultura.model.repository.local.database.DatabaseAxendaCultura
import gal.xunta.axendacultura.model.repository.remote.RepositoryRemoteEvent

class TaskGetTodayEvents : TaskSuper<Unit>() {
    public override fun execute() {
        val response = RepositoryRemoteEvent.getTodayEvents(RepositoryLocalPreference[PreferenceUserEventsFilter])
        // The fetch happens before the transaction opens, so a failed request throws before any
        // stored TODAY rows are deleted.
        DatabaseAxendaCultura.instance.runInTransaction {
            RepositoryLocalEvent.deleteByCategory(EntityLocalEventCategory.TODAY)
            response.events
                    .map { EntityLocalEvent(EntityLocalEventCategory.TODAY, it) }
                    .forEach { RepositoryLocalEvent.save(it) }
        }
    }
}
