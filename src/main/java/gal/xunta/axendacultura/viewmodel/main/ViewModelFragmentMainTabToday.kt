/*
 * Posts today's events from the local store to the inherited getEventsResultSuccess, or an empty
 * list on any exception.
 */
package gal.xunta.axendacultura.viewmodel.main

import android.app.Application

import gal.xunta.axendacultura.common.extension.async
import gal.xunta.axendacultura.model.entity.local.event.category.EntityLocalEventCategory
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalEvent
import gal.xunta.axendacultura.viewmodel.event.ViewModelFragmentEventSuper

class ViewModelFragmentMainTabToday(application: Application) :
    ViewModelFragmentEventSuper(application) {

    fun getTodayEvents() {
        async {
            try {
                // Unlike the featured tab's getTodayEvents, this list is neither deduplicated by
                // nid nor capped, and it is copied into a mutable list.
                getEventsResultSuccess.postValue(
                    RepositoryLocalEvent.getByCategory(
                        EntityLocalEventCategory.TODAY
                    ).toMutableList()
                )
            } catch (e: Exception) {
                getEventsResultSuccess.postValue(
                    mutableListOf()
                )
            }
        }
    }
}
