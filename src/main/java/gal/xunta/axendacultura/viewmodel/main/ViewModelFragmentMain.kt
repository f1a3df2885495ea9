/*
 * Decides whether the main screen's events need downloading and runs that download in the
 * background, with a start and a finish event around it. downloadMainScreenEventsIfNecessary reads
 * two stored preferences, the last download date and the user's event filter. It then either calls
 * getLocation() or calls downloadMainScreenEvents().
 */
package gal.xunta.axendacultura.viewmodel.main

import android.app.Application

import gal.xunta.axendacultura.common.extension.async
import gal.xunta.axendacultura.common.extension.hasItBeenMoreThan
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilter
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilterPlaceAroundMe
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceDateDownloadMainScreenEvents
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceUserEventsFilter
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalPreference
import gal.xunta.axendacultura.model.task.TaskGetMainScreenEvents
import gal.xunta.axendacultura.viewmodel.common.MutableLiveEvent
import gal.xunta.axendacultura.viewmodel.common.ViewModelSuper

import java.util.Date

class ViewModelFragmentMain(application: Application) :
    ViewModelSuper(application) {

    /**
     * Posted with Unit just before TaskGetMainScreenEvents runs. Paired with
     * downloadMainScreenEventsFinish, so each download posts one of each.
     */
    val downloadMainScreenEventsStart: MutableLiveEvent<Unit> = MutableLiveEvent()
    val downloadMainScreenEventsFinish: MutableLiveEvent<Unit> = MutableLiveEvent()

    /**
     * Runs only when the stored download date is more than 30 minutes past, as judged by
     * hasItBeenMoreThan; otherwise nothing is posted.
     */
    fun downloadMainScreenEventsIfNecessary() {
        // Nothing happens unless the stored download date passes hasItBeenMoreThan(30). The filter
        // preference is read only after that check succeeds.
        if (RepositoryLocalPreference.get<Date>(
                PreferenceDateDownloadMainScreenEvents
            ).hasItBeenMoreThan(
                30
            )
        ) {
            // A filter whose place is EntityLocalEventFilterPlaceAroundMe takes this branch. It
            // calls the inherited getLocation() and does not download here. Any other place
            // downloads at once.
            if (RepositoryLocalPreference.get<EntityLocalEventFilter>(
                    PreferenceUserEventsFilter
                ).place is EntityLocalEventFilterPlaceAroundMe
            ) {
                getLocation()
            } else {
                downloadMainScreenEvents()
            }
        }
    }

    /**
     * Start is posted before the task and finish after it, also when execute() throws.
     */
    fun downloadMainScreenEvents() {
        async {
            downloadMainScreenEventsStart.postValue()
            // The finally block keeps start and finish paired even when execute() throws, so an
            // observer of the finish event always gets one.
            try {
                TaskGetMainScreenEvents().execute()
            } finally {
                downloadMainScreenEventsFinish.postValue()
            }
        }
    }

}
