/*
 * Downloads the user's favorite events and replaces the locally stored FAVORITE category with
 * them. It returns the same list it stores.
 */
package gal.xunta.axendacultura.model.task

import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEvent
import gal.xunta.axendacultura.model.entity.local.event.category.EntityLocalEventCategory
import gal.xunta.axendacultura.model.entity.local.login.EntityLocalLoginTypeNone
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceLoginType
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalEvent
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalPreference
import gal.xunta.axendacultura.model.repository.local.database.DatabaseAxendaCultura
import gal.xunta.axendacultura.model.repository.remote.RepositoryRemoteEvent

class TaskGetFavoriteEvents : TaskSuper<List<EntityLocalEvent>>() {

    override fun execute(): List<EntityLocalEvent> {
        // Fetches the favorite ids first, then makes one getEvent request per id, one after
        // another. For example, 5 favorites cost 6 requests. All downloads finish before the
        // database is touched, so a failed request throws and leaves the stored favorites as they
        // were.
        val favoriteEvents = RepositoryRemoteEvent.getFavoriteEvents()
                .favoriteEventsIds
                .map { EntityLocalEvent(EntityLocalEventCategory.FAVORITE,
                                RepositoryRemoteEvent.getEvent(it).event) }
        // The delete and the inserts run in one transaction, so the old favorites are replaced as
        // a whole or not at all.
        DatabaseAxendaCultura.instance.runInTransaction {
            RepositoryLocalEvent.deleteByCategory(EntityLocalEventCategory.FAVORITE)
            favoriteEvents.forEach {
                RepositoryLocalEvent.save(it)
            }
        }
        return favoriteEvents
    }

    /**
     * When no login is stored, this returns a TaskVoid holding an empty list instead of this task.
     * Callers can then schedule favorites without checking the login themselves and never reach
     * the session-only favorites endpoint.
     */
    fun ifIsLoggedIn(): TaskSuper<List<EntityLocalEvent>> = if (RepositoryLocalPreference[PreferenceLoginType] == EntityLocalLoginTypeNone) {
        TaskVoid(emptyList())
    } else {
        this
    }
}
