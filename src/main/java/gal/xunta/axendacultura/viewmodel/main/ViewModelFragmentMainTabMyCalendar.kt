/*
 * Provides the favourite events for the calendar tab, either read from the local store or fetched
 * through TaskGetFavoriteEvents. Both paths sort by dateStart ascending and post to
 * getFavoriteEventsResult. Download failures are split into two events, so a not-logged-in error
 * can be handled apart from other errors.
 */
package gal.xunta.axendacultura.viewmodel.main

import android.app.Application

import androidx.lifecycle.MutableLiveData

import gal.xunta.axendacultura.common.extension.async
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEvent
import gal.xunta.axendacultura.model.entity.local.event.category.EntityLocalEventCategory
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalEvent
import gal.xunta.axendacultura.model.repository.remote.rest.ExceptionHttp
import gal.xunta.axendacultura.model.task.TaskGetFavoriteEvents
import gal.xunta.axendacultura.viewmodel.common.MutableLiveEvent
import gal.xunta.axendacultura.viewmodel.event.ViewModelFragmentEventSuper

class ViewModelFragmentMainTabMyCalendar(application: Application) :
    ViewModelFragmentEventSuper(application) {

    val getFavoriteEventsResult: MutableLiveData<List<EntityLocalEvent>> = MutableLiveData()

    /**
     * Carries any download error other than a not-logged-in ExceptionHttp. The two failure events
     * never fire for the same exception.
     */
    val getFavoriteEventsFailure: MutableLiveEvent<Exception> =
        MutableLiveEvent()

    val getFavoriteEventsFailureUserNotLoggedIn: MutableLiveEvent<Exception> =
        MutableLiveEvent()

    /**
     * Unlike the other tabs, favourites are neither deduplicated by nid nor capped. A failed read
     * posts an empty list.
     */
    fun getFavoriteEvents() {
        async {
            try {
            RepositoryLocalEvent.getByCategory(
                EntityLocalEventCategory.FAVORITE
            ).sortedBy {
                it.dateStart
            }.let {
                getFavoriteEventsResult.postValue(
                   it
                )
            }} catch (e: Exception) {
                getFavoriteEventsResult.postValue(
                    listOf()
                )
            }
        }
    }

    fun downloadFavoriteEvents() {
        async {
            try {
                TaskGetFavoriteEvents().execute().sortedBy {
                    it.dateStart
                }.let {
                    getFavoriteEventsResult.postValue(it)
                }
            } catch (e: Exception) {
                // Only an ExceptionHttp whose isUserNotLoggedIn() is true goes to the
                // not-logged-in event. On any failure, getFavoriteEventsResult keeps its previous
                // value.
                if (e is ExceptionHttp && e.isUserNotLoggedIn()) {
                    getFavoriteEventsFailureUserNotLoggedIn.postEvent(e)
                } else {
                    getFavoriteEventsFailure.postEvent(e)
                }
            }
        }
    }

}
