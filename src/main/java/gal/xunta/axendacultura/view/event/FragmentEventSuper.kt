/*
 * Base fragment for event screens that reacts to favorite mark and unmark results and adds events
 * to the device calendar behind the calendar permissions. The view model's result streams are
 * observed in observeViewModel: every result passes the event to notifyEventChanged, and failures
 * also open an alert. The event waiting to be added to the calendar is kept in
 * viewModel.eventToAddToCalendar while the permission request runs. addEventToCalendar consumes
 * it, and onRequestPermissionsResult clears it. The inner ViewHolderEventListenerGeneric sends
 * list item actions to the view model and the navigation managers.
 */
package gal.xunta.axendacultura.view.event

import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEvent
import gal.xunta.axendacultura.view.common.Calendar
import gal.xunta.axendacultura.view.common.FragmentAlert
import gal.xunta.axendacultura.view.common.FragmentSuper
import gal.xunta.axendacultura.viewmodel.event.ViewModelFragmentEventSuper
import kotlin.reflect.KClass

abstract class FragmentEventSuper<T : ViewModelFragmentEventSuper>(
    viewModelClass: KClass<T>,
    layoutResourceId: Int
) : FragmentSuper<T>(viewModelClass, layoutResourceId), ListenerEvent {

    /**
     * One value is shared by both requestPermissions calls and the check in
     * onRequestPermissionsResult, so a result can be matched to the calendar request.
     */
    private val requestCodeCalendarPermission = 10

    override fun observeViewModel() {
        // Success observers only pass the event on, with no alert; the payload and its value are
        // force-unwrapped, so a null emission throws.
        observe(viewModel.markEventAsFavoriteResultSuccess) {
            notifyEventChanged(it!!.value!!)
        }
        observe(viewModel.unmarkEventAsFavoriteResultSuccess) {
            notifyEventChanged(it!!.value!!)
        }
        // Each failure observer still passes the event to notifyEventChanged before the alert; the
        // alert tag is FragmentAlert's simple name plus a per-case suffix, e.g.
        // "FragmentAlertMarkEventAsFavoriteResultFailure".
        observe(viewModel.markEventAsFavoriteResultFailure) {
            val event = it!!.value!!
            notifyEventChanged(event)
            navigationManager.open(
                FragmentAlert()
                    .message(getString(R.string.favorite_mark_error))
                    .positiveButton(getString(R.string.generic_accept)),
                FragmentAlert::class.java.simpleName.plus("MarkEventAsFavoriteResultFailure")
            )
        }
        observe(viewModel.markEventAsFavoriteResultFailureUserNotLoggedIn) {
            val event = it!!.value!!
            notifyEventChanged(event)
            navigationManager.open(
                FragmentAlert()
                    .message(getString(R.string.favorite_mark_error_user_not_logged_in))
                    .positiveButton(getString(R.string.generic_accept)),
                FragmentAlert::class.java.simpleName.plus("MarkEventAsFavoriteResultFailureUserNotLoggedIn")
            )
        }
        observe(viewModel.unmarkEventAsFavoriteResultFailure) {
            val event = it!!.value!!
            notifyEventChanged(event)
            navigationManager.open(
                FragmentAlert()
                    .message(getString(R.string.favorite_unmark_error))
                    .positiveButton(getString(R.string.generic_accept)),
                FragmentAlert::class.java.simpleName.plus("UnmarkEventAsFavoriteResultFailure")
            )
        }
        observe(viewModel.unmarkEventAsFavoriteResultFailureUserNotLoggedIn) {
            val event = it!!.value!!
            notifyEventChanged(event)
            navigationManager.open(
                FragmentAlert()
                    .message(getString(R.string.favorite_unmark_error_user_not_logged_in))
                    .positiveButton(getString(R.string.generic_accept)),
                FragmentAlert::class.java.simpleName.plus("UnmarkEventAsFavoriteResultFailureUserNotLoggedIn")
            )
        }
    }

    /**
     * The event is stored before the permission check because addEventToCalendar reads it from the
     * view model, whether it runs now or after the permission result.
     */
    protected fun requestAddEventToCalendar(event: EntityLocalEvent) {
        viewModel.eventToAddToCalendar = event
        if (isPermissionGranted(android.Manifest.permission.READ_CALENDAR) &&
            isPermissionGranted(android.Manifest.permission.WRITE_CALENDAR)
        ) {
            addEventToCalendar()
        } else {
            requestPermissions(
                arrayOf(
                    android.Manifest.permission.READ_CALENDAR,
                    android.Manifest.permission.WRITE_CALENDAR
                ),
                requestCodeCalendarPermission
            )
        }
    }

    /**
     * A null pending event does nothing; clearing it after the insert stops a later permission
     * result from adding the same event twice.
     */
    private fun addEventToCalendar() {
        val event = viewModel.eventToAddToCalendar
        if (event != null) {
            Calendar(requireContext()).newEvent(event)
            viewModel.eventToAddToCalendar = null
            navigationManager.open(
                FragmentAlert()
                    .message(getString(R.string.event_detail_added_to_calendar_succesfully))
                    .positiveButton(getString(R.string.generic_accept)),
                FragmentAlert::class.java.simpleName.plus("AddEventToCalendar")
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // The permissions are checked again instead of reading grantResults, and the pending event
        // is cleared even when they were denied, so it cannot be added later by accident.
        if (requestCode == requestCodeCalendarPermission) {
            if (isPermissionGranted(android.Manifest.permission.READ_CALENDAR) &&
                isPermissionGranted(android.Manifest.permission.WRITE_CALENDAR)
            ) {
                addEventToCalendar()
            }
            viewModel.eventToAddToCalendar = null
        }
        // The call to super runs for every request code, including other ones.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Being an inner class lets each holder listener use the enclosing fragment's viewModel,
     * navigation managers and calendar flow.
     */
    abstract inner class ViewHolderEventListenerGeneric : ViewHolderEventListener {
        /**
         * The swipe detail opens on the chosen event with the full event list and this fragment as
         * its listener.
         */
        override fun onEventSelected(event: EntityLocalEvent) {
            navigationManager.open(
                FragmentEventDetailSwipe()
                    .setSelectedEvent(event)
                    .setEvents(getAllEvents())
                    .setListenerFragment(this@FragmentEventSuper)
            )
        }

        override fun isFavoriteEvent(event: EntityLocalEvent): Boolean {
            return viewModel.isFavoriteEvent(event)
        }

        override fun onMarkEventAsFavorite(event: EntityLocalEvent) {
            viewModel.markEventAsFavorite(event)
        }

        override fun onUnmarkEventAsFavorite(event: EntityLocalEvent) {
            viewModel.unmarkEventAsFavorite(event)
        }

        override fun onShowLocation(event: EntityLocalEvent) {
            navigationManagerFullScreen.open(FragmentDialogEventMap().setEvent(event), FragmentDialogEventMap::class.java.simpleName)
        }

        override fun onShare(event: EntityLocalEvent) {
            // The shared text is the event title, a newline, then its url.
            share(getString(R.string.event_share), event.title + "\n" + event.url)
        }

        /**
         * This repeats requestAddEventToCalendar: store the event, then add it now or ask for both
         * calendar permissions.
         */
        override fun onAddToCalendar(event: EntityLocalEvent) {
            viewModel.eventToAddToCalendar = event
            if (isPermissionGranted(android.Manifest.permission.READ_CALENDAR) &&
                isPermissionGranted(android.Manifest.permission.WRITE_CALENDAR)
            ) {
                addEventToCalendar()
            } else {
                requestPermissions(
                    arrayOf(
                        android.Manifest.permission.READ_CALENDAR,
                        android.Manifest.permission.WRITE_CALENDAR
                    ),
                    requestCodeCalendarPermission
                )
            }
        }
    }
}
