/*
 * Wraps the remote alert service for the signed-in user. It saves alert settings, lists, creates
 * and deletes alerts, and fetches the ids of events that alerts matched. Every call is
 * authenticated the same way: a session cookie built as "name=id" from the two stored session
 * preferences, plus the stored CSRF token. Both are read from RepositoryLocalPreference at call
 * time, so a login must have stored them first. Each service call is finished by the imported run
 * extension, and its result is what each method returns.
 */
package gal.xunta.axendacultura.model.repository.remote

import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilter
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceLoginProfile
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceLoginSessionId
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceLoginSessionName
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceLoginToken
import gal.xunta.axendacultura.model.entity.remote.EntityRemoteAlert
import gal.xunta.axendacultura.model.entity.remote.EntityRemoteAlertSettings
import gal.xunta.axendacultura.model.entity.remote.EntityRemoteLoginProfile
import gal.xunta.axendacultura.model.entity.remote.EntityRemoteRequestCreateAlert
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalPreference
import gal.xunta.axendacultura.model.repository.remote.rest.RepositoryRemoteRestSuper
import gal.xunta.axendacultura.model.repository.remote.rest.run
import gal.xunta.axendacultura.model.repository.remote.rest.service.ServiceAlert

/**
 * The superclass is given ServiceAlert::class, and the service property used by every method below
 * comes from it.
 */
object RepositoryRemoteAlert : RepositoryRemoteRestSuper<ServiceAlert>(ServiceAlert::class) {

    /**
     * The settings body is built from the profile passed in, not from the stored login profile, so
     * the caller decides what is sent.
     */
    @Throws(Exception::class)
    fun saveSettings(userProfile: EntityRemoteLoginProfile) =
        service.saveSettings(
            sessid = "${RepositoryLocalPreference[PreferenceLoginSessionName]}=${RepositoryLocalPreference[PreferenceLoginSessionId]}",
            xCsrfToken = RepositoryLocalPreference[PreferenceLoginToken],
            settings = EntityRemoteAlertSettings(userProfile)
        ).run()

    /**
     * This is the only alert call that needs the stored login profile. The !! throws
     * NullPointerException while the arguments are evaluated, before any request, if no profile is
     * stored.
     */
    @Throws(Exception::class)
    fun getAlerts() =
        service.getAlerts(
            sessid = "${RepositoryLocalPreference[PreferenceLoginSessionName]}=${RepositoryLocalPreference[PreferenceLoginSessionId]}",
            xCsrfToken = RepositoryLocalPreference[PreferenceLoginToken],
            userId = RepositoryLocalPreference[PreferenceLoginProfile]!!.userId
        ).run()

    /**
     * Only the alert's id goes to the service; the rest of the entity is not used.
     */
    @Throws(Exception::class)
    fun deleteAlert(alert: EntityRemoteAlert) =
        service.deleteAlert(
            sessid = "${RepositoryLocalPreference[PreferenceLoginSessionName]}=${RepositoryLocalPreference[PreferenceLoginSessionId]}",
            xCsrfToken = RepositoryLocalPreference[PreferenceLoginToken],
            alertId = alert.id
        ).run()

    /**
     * The request body combines the given name with the filter, so the filter's criteria at call
     * time are what the alert is created from.
     */
    @Throws(Exception::class)
    fun createAlert(alertName: String, filter: EntityLocalEventFilter) =
        service.saveAlert(
            sessid = "${RepositoryLocalPreference[PreferenceLoginSessionName]}=${RepositoryLocalPreference[PreferenceLoginSessionId]}",
            xCsrfToken = RepositoryLocalPreference[PreferenceLoginToken],
            alert = EntityRemoteRequestCreateAlert(alertName, filter)
        ).run()

    /**
     * Unlike getAlerts, no user id is passed; only the session cookie and CSRF token go with the
     * request.
     */
    @Throws(Exception::class)
    fun getAlertEventsIds() =
        service.getAlertEventsIds(
            sessid = "${RepositoryLocalPreference[PreferenceLoginSessionName]}=${RepositoryLocalPreference[PreferenceLoginSessionId]}",
            xCsrfToken = RepositoryLocalPreference[PreferenceLoginToken]
        ).run()
}
