/*
 * Runs the splash startup work as two separate async blocks. One block posts showProgress after a
 * fixed 3-second sleep. The other fetches municipalities and provinces only when none are stored
 * locally, then pads the elapsed time up to the given minimum. It then posts success, or, on any
 * exception, logs it and posts failure. Nothing here cancels the progress block, so it can post
 * after either result.
 */
package gal.xunta.axendacultura.viewmodel.splash

import android.app.Application
import androidx.lifecycle.MutableLiveData
import gal.xunta.axendacultura.common.extension.async
import gal.xunta.axendacultura.common.extension.logError
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalMunicipality
import gal.xunta.axendacultura.model.task.TaskGetMunicipalitiesAndProvinces
import gal.xunta.axendacultura.viewmodel.common.ViewModelSuper

class ViewModelFragmentSplash(application: Application): ViewModelSuper(application) {
  val showProgress = MutableLiveData<Void>()
  val initialTaskSuccess = MutableLiveData<Void>()
  val initialTaskFailure = MutableLiveData<Void>()

  fun launchInitialTask(minimumDurationInMilliseconds: Long) {
    // Show progress after 3 seconds
    async(this) {
      Thread.sleep(3000)
      showProgress.postValue(null)
    }
    async(this) {
      try {
        val startTime = System.currentTimeMillis()
        if(RepositoryLocalMunicipality.getAll().isEmpty()) {
          TaskGetMunicipalitiesAndProvinces().execute()
        }
        val duration = System.currentTimeMillis() - startTime
        // For example, a minimum of 2000 ms and a 500 ms fetch sleeps 1500 ms more; a fetch that
        // takes longer than the minimum adds no wait.
        if(duration < minimumDurationInMilliseconds) {
          Thread.sleep(minimumDurationInMilliseconds - duration)
        }
        initialTaskSuccess.postValue(null)
      }
      catch(e: Exception) {
        logError(e)
        initialTaskFailure.postValue(null)
      }
    }
  }
}
