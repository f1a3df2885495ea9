/*
 * Downloads the featured events and replaces the locally stored FEATURED category with them. It
 * returns nothing, so readers load the events from the database.
 */
package gal.xunta.axendacultura.model.task

import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEvent
import gal.xunta.axendacultura.model.entity.local.event.category.EntityLocalEventCategory
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalEvent
import gal.xunta.axendacultura.model.repository.local.database.DatabaseAxendaCultura
import gal.xunta.axendacultura.model.repository.remote.RepositoryRemoteEvent

class TaskGetFeaturedEvents : TaskSuper<Unit>() {

    override fun execute() {
        // The request finishes before the transaction opens, so a network failure leaves the old
        // featured events in place. After that, the delete and the inserts are committed together.
        val events = RepositoryRemoteEvent.getFeaturedEvents()
        DatabaseAxendaCultura.instance.runInTransaction {
            RepositoryLocalEvent.deleteByCategory(EntityLocalEventCategory.FEATURED)
            events.events
                    .map {
                        EntityLocalEvent(EntityLocalEventCategory.FEATURED, it)
                    }.forEach {
                        RepositoryLocalEvent.save(it)
                    }
        }
    }
}
