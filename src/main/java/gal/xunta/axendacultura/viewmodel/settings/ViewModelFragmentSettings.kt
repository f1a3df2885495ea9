/*
 * Stores the given event filter as the user's preference, runs the main-screen events task, and
 * then posts saveUserEventsFilterFinished, with all three steps in one async block.
 */
package gal.xunta.axendacultura.viewmodel.settings

import android.app.Application
import gal.xunta.axendacultura.common.extension.async
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilter
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceUserEventsFilter
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalPreference
import gal.xunta.axendacultura.model.task.TaskGetMainScreenEvents
import gal.xunta.axendacultura.viewmodel.common.MutableLiveEvent
import gal.xunta.axendacultura.viewmodel.common.ViewModelSuper

class ViewModelFragmentSettings(application: Application): ViewModelSuper(application) {
  val saveUserEventsFilterFinished = MutableLiveEvent<Unit>()

  fun saveUserEventsFilter(filter: EntityLocalEventFilter) {
    async(this) {
      RepositoryLocalPreference.save(PreferenceUserEventsFilter, filter)
      TaskGetMainScreenEvents().execute()
      // Posted only after both the save and the task return, so if either throws, this block posts
      // no signal.
      saveUserEventsFilterFinished.postValue()
    }
  }
}
