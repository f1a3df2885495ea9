/*
 * Loads event pages and alert events from remote repositories, fetches a single device location,
 * and logs out, reporting each outcome through LiveData channels instead of returning or throwing.
 * Remote calls run inside the async extension and results are sent with postValue or postEvent,
 * which may be called off the main thread. getEvents and getAlertEvents both write
 * getEventsResultSuccess and totalNumberOfEvents, so whichever finishes last decides what the list
 * shows. getLocation is callback driven: permission check, Play services check, settings check,
 * then a one-shot location update.
 */
package gal.xunta.axendacultura.viewmodel.common

import android.Manifest
import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.location.Location
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import gal.xunta.axendacultura.common.extension.async
import gal.xunta.axendacultura.common.extension.logError
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEvent
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilter
import gal.xunta.axendacultura.model.entity.local.event.category.EntityLocalEventCategory
import gal.xunta.axendacultura.model.repository.remote.RepositoryRemoteAlert
import gal.xunta.axendacultura.model.repository.remote.RepositoryRemoteEvent
import gal.xunta.axendacultura.model.task.TaskLogout
import gal.xunta.axendacultura.view.common.extension.isPermissionGranted

abstract class ViewModelSuper(application: Application) : AndroidViewModel(application) {
    /**
     * Page last loaded by getEvents, updated only after the repository call succeeds.
     */
    var currentPage = 0
    /**
     * Server-reported item total for the current filter, or the alert count after getAlertEvents.
     */
    var totalNumberOfEvents = 0
    //region Channels
    val getEventsResultSuccess = MutableLiveData<List<EntityLocalEvent>>()
    /**
     * Event channels hand each value to observers once, so a failure is not replayed when a view
     * re-observes; the events list above is replayed.
     */
    val getEventsResultFailure = MutableLiveEvent<Exception>()
    val getLocationSuccess = MutableLiveEvent<Location>()
    val getLocationFailure = MutableLiveEvent<Exception>()
    val logoutResultSuccess = MutableLiveEvent<Void>()
    val logoutResultFailure = MutableLiveEvent<Exception>()
    //endregion

    fun getEvents(page: Int, filter: EntityLocalEventFilter) {
        async {
            try {
                // Page size is fixed at 20; if this throws, currentPage, the total and the list
                // all stay unchanged.
                val events = RepositoryRemoteEvent.getEvents(page, filter, 20)
                currentPage = page
                totalNumberOfEvents = events.totalNumberOfItems
                var eventsEntity =
                    events.events.map { EntityLocalEvent(EntityLocalEventCategory.ANY, it) }.toMutableList()
                // Pages after the first one are appended to the current list
                if (page != 0) {
                    // New items are appended to a copy of the list the LiveData holds, and the copy
                    // is posted, so the list the UI holds never changes under it.
                    val oldList = getEventsResultSuccess.value
                    if (oldList != null) {
                        // For example, 20 held items plus a second page of 20 yields a new 40-item
                        // list, leaving oldList as it is.
                        eventsEntity = (oldList + eventsEntity).toMutableList()
                    } else {
                        eventsEntity = ArrayList()
                    }
                }
                // If several posts land before the main thread runs, observers receive only the
                // last one.
                getEventsResultSuccess.postValue(eventsEntity)
            } catch (e: Exception) {
                getEventsResultFailure.postEvent(e)
            }
        }
    }

    /**
     * Fetches the alert ids, then each event one by one, so n alerts cost n + 1 remote calls; one
     * failing call drops all results and posts only the failure.
     */
    fun getAlertEvents() {
        async {
            try {
                val alertEvents =
                    RepositoryRemoteAlert.getAlertEventsIds().events.map {
                        EntityLocalEvent(
                            EntityLocalEventCategory.ANY,
                            RepositoryRemoteEvent.getEvent(it.value.id.toInt()).event
                        )
                    }
                // Replaces the list instead of appending, and leaves currentPage as it was.
                totalNumberOfEvents = alertEvents.size
                getEventsResultSuccess.postValue(alertEvents.toMutableList())
            } catch (e: Exception) {
                getEventsResultFailure.postEvent(e)
            }
        }
    }

    /**
     * Lint is silenced because the permission check below is done by hand.
     */
    @SuppressLint("MissingPermission")
    fun getLocation() {
        val applicationContext: Context =
            getApplication<gal.xunta.axendacultura.common.Application>().applicationContext
        // Either coarse or fine permission is enough; only when both are missing does it fail
        // early.
        if (!applicationContext.isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION)
            && !applicationContext.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)
        ) {
            logError("Error: ExceptionNoLocationPermissionGranted")
            getLocationFailure.postEvent(ExceptionNoLocationPermissionGranted())
            return
        }
        val isGooglePlayServicesAvailable =
            GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(applicationContext)
        if (isGooglePlayServicesAvailable == ConnectionResult.SUCCESS) {
            val fusedLocationClient = LocationServices.getFusedLocationProviderClient(applicationContext)
            // High-accuracy fixes every 100 ms, with delivery held back at most 10000 ms; the same
            // request feeds the settings check, so the check covers what is then requested.
            val locationRequest = LocationRequest()
                .setMaxWaitTime(10000)
                .setInterval(100)
                .setFastestInterval(100)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            val task = LocationServices.getSettingsClient(applicationContext).checkLocationSettings(
                LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest).build()
            )
            task.addOnSuccessListener {
                fusedLocationClient.requestLocationUpdates(
                    locationRequest,
                    object : LocationCallback() {
                        override fun onLocationResult(locationResult: LocationResult) {
                            // Unsubscribing on the first result turns the repeating request into a
                            // single fix per getLocation call.
                            fusedLocationClient.removeLocationUpdates(this)
                            if (locationResult.lastLocation == null) {
                                logError("Error: locationResult == null || locationResult.lastLocation == null")
                                getLocationFailure.postEvent(ExceptionNoLocation())
                            } else {
                                getLocationSuccess.postEvent(locationResult.lastLocation)
                            }
                        }

                        // Only an unavailable report stops updates and fails; reports of
                        // availability are ignored and the request keeps waiting for a result.
                        override fun onLocationAvailability(locationAvailability: LocationAvailability) {
                            if (locationAvailability.isLocationAvailable == false) {
                                logError("Error: locationAvailability.isLocationAvailable == false")
                                fusedLocationClient.removeLocationUpdates(this)
                                getLocationFailure.postEvent(ExceptionNoLocationAvailable())
                            }
                        }
                    },
                    Looper.getMainLooper()
                )
            }
            // Every settings failure, including one the user could resolve, is reported as
            // location disabled; no resolution dialog is started here.
            task.addOnFailureListener {
                logError("Error: ExceptionLocationDisabled")
                getLocationFailure.postEvent(ExceptionLocationDisabled())
            }
        } else {
            logError("Error: isGooglePlayServicesAvailable = $isGooglePlayServicesAvailable")
            getLocationFailure.postEvent(ExceptionNoGooglePlayServicesAvailable())
        }
    }

    fun logout() {
        async {
            try {
                // Success is posted only if execute returns without throwing.
                TaskLogout().execute()
                logoutResultSuccess.postEvent()
            } catch (e: Exception) {
                logoutResultFailure.postEvent(e)
            }
        }
    }
}
