/*
 * Loads the featured, today and next event lists from the local event store and posts each to its
 * own LiveData. It also saves the user's event filter. Each getter runs inside async, drops
 * repeated nids, caps the list and posts an empty list if anything throws.
 * downloadMainScreenEvents and saveUserEventsFilter both run TaskGetMainScreenEvents first, but
 * only downloadMainScreenEvents reads the three lists again afterwards.
 */
package gal.xunta.axendacultura.viewmodel.main

import android.app.Application

import androidx.lifecycle.MutableLiveData

import gal.xunta.axendacultura.common.extension.async
import gal.xunta.axendacultura.common.extension.isAfterToday
import gal.xunta.axendacultura.common.extension.toDate
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEvent
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilter
import gal.xunta.axendacultura.model.entity.local.event.category.EntityLocalEventCategory
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalEvent
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalPreference
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceUserEventsFilter
import gal.xunta.axendacultura.model.task.TaskGetMainScreenEvents
import gal.xunta.axendacultura.viewmodel.common.MutableLiveEvent
import gal.xunta.axendacultura.viewmodel.event.ViewModelFragmentEventSuper

/**
 * These caps for the next, featured and today lists apply after duplicates are removed, so fewer
 * events may be posted.
 */
const val COUNT_NEXT = 10

const val COUNT_FEATURED = 8

const val COUNT_TODAY = 8

class ViewModelFragmentMainTabFeatured(application: Application) :
    ViewModelFragmentEventSuper(application) {

    /**
     * Each result is replaced whole on every load. An empty list means either no events or a
     * failed read.
     */
    val getFeaturedEventsResult: MutableLiveData<List<EntityLocalEvent>> = MutableLiveData()

    val getTodayEventsResult: MutableLiveData<List<EntityLocalEvent>> = MutableLiveData()

    val getNextEventsResult: MutableLiveData<List<EntityLocalEvent>> = MutableLiveData()

    var selectedFeaturedEventPage: Int = 0

    var selectedTodayEventPage: Int = 0

    val saveUserEventsFilterFinished: MutableLiveEvent<Unit> =
        MutableLiveEvent()

    val downloadMainScreenEventsFinished: MutableLiveEvent<Unit> =
        MutableLiveEvent()

    /**
     * distinctBy keeps the first event seen for each nid before take applies the cap. For example,
     * 12 rows holding 3 repeated nids leave 9 events, of which 8 are posted.
     */
    fun getFeaturedEvents() {
        async {
            try {
            RepositoryLocalEvent.getByCategory(
                EntityLocalEventCategory.FEATURED
            ).distinctBy {
                it.nid
            }.take(
                COUNT_FEATURED
            ).let {
                getFeaturedEventsResult.postValue(
                    it
                )
            }} catch (e: Exception) {
                getFeaturedEventsResult.postValue(listOf())
            }
        }
    }

    fun getTodayEvents() {
        async {
            try {
            RepositoryLocalEvent.getByCategory(
                EntityLocalEventCategory.TODAY
            ).distinctBy {
                it.nid
            }.take(
                COUNT_TODAY
            ).let {
                getTodayEventsResult.postValue(
                    it
                )
            }} catch (e: Exception) {
                getTodayEventsResult.postValue(listOf())
            }
        }
    }

    /**
     * Order matters here. Duplicates are dropped first, then events that are not after today per
     * isAfterToday. The rest are sorted by dateStart ascending, so take keeps the 10 earliest
     * remaining events.
     */
    fun getNextEvents() {
        async {
            try {
            RepositoryLocalEvent.getByCategory(
                EntityLocalEventCategory.NEXT
            ).distinctBy {
                it.nid
            }.filter {
                it.dateStart.toDate().isAfterToday()
            }.sortedBy {
                it.dateStart
            }.take(
                COUNT_NEXT
            ).let {
                getNextEventsResult.postValue(
                    it
                )
            }} catch (e: Exception) {
                getNextEventsResult.postValue(listOf())
            }
        }
    }

    /**
     * There is no try here. saveUserEventsFilterFinished is posted only when both the save and
     * TaskGetMainScreenEvents return normally.
     */
    fun saveUserEventsFilter(filter: EntityLocalEventFilter) {
        async {
            RepositoryLocalPreference.save(
                PreferenceUserEventsFilter,
                filter
            )
            TaskGetMainScreenEvents().execute()
            saveUserEventsFilterFinished.postValue()
        }
    }

    fun downloadMainScreenEvents() {
        async {
            TaskGetMainScreenEvents().execute()
            // The getters are called only after execute() returns, so they read the local store
            // once the task has finished.
            getFeaturedEvents()
            getTodayEvents()
            getNextEvents()
            // The finished event carries no data; the lists arrive through the three result
            // LiveData fields.
            downloadMainScreenEventsFinished.postValue()
        }
    }

}
