/*
 * Backs the alert settings screen. It loads the user profile and alerts, saves settings, and
 * creates or deletes alerts, each inside async. Results go out through LiveData for state and
 * one-shot events for outcomes. Loading never reports failure: the profile falls back to the
 * stored preference, the alerts fall back to an empty list, and the finish event is posted either
 * way.
 */
package gal.xunta.axendacultura.viewmodel.alert

import android.app.Application

import androidx.lifecycle.MutableLiveData

import gal.xunta.axendacultura.common.extension.async
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilter
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceLoginProfile
import gal.xunta.axendacultura.model.entity.remote.EntityRemoteAlert
import gal.xunta.axendacultura.model.entity.remote.EntityRemoteLoginProfile
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalPreference
import gal.xunta.axendacultura.model.repository.remote.RepositoryRemoteAlert
import gal.xunta.axendacultura.model.repository.remote.RepositoryRemoteUser
import gal.xunta.axendacultura.viewmodel.common.MutableLiveEvent
import gal.xunta.axendacultura.viewmodel.common.ViewModelSuper

class ViewModelFragmentAlertSettings(application: Application) : ViewModelSuper(application) {

    val userProfile = MutableLiveData<EntityRemoteLoginProfile>()

    val alerts = MutableLiveData<List<EntityRemoteAlert>>()

    /**
     * Posted after both userProfile and alerts have been given values, whether or not the remote
     * calls succeeded.
     */
    val getUserProfileAndAlertsFinish = MutableLiveEvent<Unit>()

    val saveSettingsSuccess = MutableLiveEvent<Unit>()

    val saveSettingsFailure = MutableLiveEvent<Exception>()

    val deleteAlertSuccess = MutableLiveEvent<EntityRemoteAlert>()

    val deleteAlertFailure = MutableLiveEvent<Exception>()

    val createAlertSuccess = MutableLiveEvent<EntityRemoteAlert>()

    val createAlertFailure = MutableLiveEvent<Exception>()

    fun getUserProfileAndAlerts() = async {
        try {
            val userProfile = RepositoryRemoteUser.getProfile()
            // Caches the fresh profile locally, which is what the catch branch falls back to on a
            // later failure.
            RepositoryLocalPreference.save(PreferenceLoginProfile, userProfile)
            this.userProfile.postValue(userProfile)
        } catch (exception: Exception) {
            // Fall back to the locally stored profile
            this.userProfile.postValue(RepositoryLocalPreference.get(PreferenceLoginProfile))
        }
        // A separate try block so an alerts failure cannot undo or skip the profile that was
        // already posted.
        try {
            alerts.postValue(RepositoryRemoteAlert.getAlerts().alerts)
        } catch (exception: Exception) {
            // An empty list on failure means observers cannot tell a failed load from a user with
            // no alerts.
            alerts.postValue(listOf())
        }
        getUserProfileAndAlertsFinish.postEvent()
    }

    fun saveSettings(userProfile: EntityRemoteLoginProfile) = async {
        try {
            RepositoryRemoteAlert.saveSettings(userProfile)
            // The local copy is updated only after the remote save succeeds; if this local save
            // throws, the failure event is posted even though the remote call went through.
            RepositoryLocalPreference.save(PreferenceLoginProfile, userProfile)
            saveSettingsSuccess.postEvent()
        } catch (exception: Exception) {
            saveSettingsFailure.postEvent(exception)
        }
    }

    fun deleteAlert(alert: EntityRemoteAlert) = async {
        try {
            RepositoryRemoteAlert.deleteAlert(alert)
            // The event carries the alert that was passed in, not a server response.
            deleteAlertSuccess.postEvent(alert)
        } catch (exception: Exception) {
            deleteAlertFailure.postEvent(exception)
        }
    }

    fun createAlert(alertName: String, filter: EntityLocalEventFilter) = async {
        try {
            val alert = RepositoryRemoteAlert.createAlert(alertName, filter)
            // The event carries the alert field of the server's response, not the name and filter
            // that were sent.
            createAlertSuccess.postEvent(alert.alert)
        } catch (exception: Exception) {
            createAlertFailure.postEvent(exception)
        }
    }

}
