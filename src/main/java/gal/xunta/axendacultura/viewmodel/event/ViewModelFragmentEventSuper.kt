/*
 * Shared base for event screens. It checks whether an event is stored locally as a favorite, and
 * it marks or unmarks an event as favorite by running a task inside async. Each outcome is
 * reported through one of six one-shot channels, split by operation and by result: success, not
 * logged in, or any other failure. Screens observe only the channels they need. It also holds one
 * event pending for the calendar.
 */
package gal.xunta.axendacultura.viewmodel.event

import android.app.Application

import gal.xunta.axendacultura.common.extension.async
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEvent
import gal.xunta.axendacultura.model.entity.local.event.category.EntityLocalEventCategory
import gal.xunta.axendacultura.model.repository.remote.rest.ExceptionHttp
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalEvent
import gal.xunta.axendacultura.model.task.TaskMarkEventAsFavorite
import gal.xunta.axendacultura.model.task.TaskUnmarkEventAsFavorite
import gal.xunta.axendacultura.viewmodel.common.MutableLiveEvent
import gal.xunta.axendacultura.viewmodel.common.ViewModelSuper

abstract class ViewModelFragmentEventSuper(
    application: Application
) : ViewModelSuper(application) {

    /**
     * Null means no event is pending.
     */
    var eventToAddToCalendar
            :EntityLocalEvent? = null

    val markEventAsFavoriteResultSuccess =
        MutableLiveEvent<EntityLocalEvent>()

    val markEventAsFavoriteResultFailure =
        MutableLiveEvent<EntityLocalEvent>()

    val markEventAsFavoriteResultFailureUserNotLoggedIn =
        MutableLiveEvent<EntityLocalEvent>()

    val unmarkEventAsFavoriteResultSuccess =
        MutableLiveEvent<EntityLocalEvent>()

    val unmarkEventAsFavoriteResultFailure =
        MutableLiveEvent<EntityLocalEvent>()

    val unmarkEventAsFavoriteResultFailureUserNotLoggedIn =
        MutableLiveEvent<EntityLocalEvent>()

    /**
     * Looks up the event's id in the FAVORITE category. It is true when a row exists there,
     * whatever category the given event itself carries.
     */
    fun isFavoriteEvent(
        event: EntityLocalEvent
    ) = RepositoryLocalEvent
        .getByCategoryAndId(
            category = EntityLocalEventCategory.FAVORITE,
            id = event.key.id
        ) != null

    fun markEventAsFavorite(
        event: EntityLocalEvent
    ) = async {
        // Success is posted only after execute returns without throwing. Any Exception is caught
        // and routed to a failure channel instead of propagating.
        try {
            TaskMarkEventAsFavorite(event)
                .execute()

            markEventAsFavoriteResultSuccess
                .postEvent(event)

        } catch (e: Exception) {
            // Only an ExceptionHttp whose isUserNotLoggedIn returns true selects the login
            // channel. Every other exception goes to the general failure channel.
            if (
                e is ExceptionHttp
                && e.isUserNotLoggedIn()
            ) {
                markEventAsFavoriteResultFailureUserNotLoggedIn
                    .postEvent(event)
            } else {
                markEventAsFavoriteResultFailure
                    .postEvent(event)
            }
        }
    }

    fun unmarkEventAsFavorite(
        event: EntityLocalEvent
    ) = async {
        // Mirrors markEventAsFavorite, using the unmark task and its own three channels.
        try {
            TaskUnmarkEventAsFavorite(event)
                .execute()

            unmarkEventAsFavoriteResultSuccess
                .postEvent(event)

        } catch (e: Exception) {
            if (
                e is ExceptionHttp
                && e.isUserNotLoggedIn()
            ) {
                unmarkEventAsFavoriteResultFailureUserNotLoggedIn
                    .postEvent(event)
            } else {
                unmarkEventAsFavoriteResultFailure
                    .postEvent(event)
            }
        }
    }
}
