/*
 * Saves the chosen event filter, stores false for the walkthrough preference, runs the main-screen
 * events task, and posts saveUserEventsFilterFinished. All of these run in that order inside one
 * async block, so the completion signal comes only after every earlier step returns.
 */
package gal.xunta.axendacultura.viewmodel.walkthrough

import android.app.Application
import gal.xunta.axendacultura.common.extension.async
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilter
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceShowWalkthrough
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceUserEventsFilter
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalPreference
import gal.xunta.axendacultura.model.task.TaskGetMainScreenEvents
import gal.xunta.axendacultura.viewmodel.common.MutableLiveEvent
import gal.xunta.axendacultura.viewmodel.common.ViewModelSuper

class ViewModelFragmentWalkthrough(application: Application): ViewModelSuper(application) {
  val saveUserEventsFilterFinished = MutableLiveEvent<Unit>()

  fun saveUserEventsFilter(filter: EntityLocalEventFilter) {
    async(this) {
      RepositoryLocalPreference.save(PreferenceUserEventsFilter, filter)
      // Written after the filter, so if saving the filter throws, the walkthrough flag keeps its
      // stored value.
      RepositoryLocalPreference.save(PreferenceShowWalkthrough, false)
      TaskGetMainScreenEvents().execute()
      saveUserEventsFilterFinished.postValue()
    }
  }
}
