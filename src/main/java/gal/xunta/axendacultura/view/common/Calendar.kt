/*
 * Finds or creates a local device calendar named after calendarName and inserts app events into it
 * through the calendar content provider. The constructor resolves calendarId, creating the
 * calendar and querying again when it is missing. If the calendar is still not found, the id stays
 * -1 and newEvent does nothing. The caller needs calendar read and write permissions, because the
 * provider rejects these queries and inserts without them.
 */
package gal.xunta.axendacultura.view.common

import android.content.ContentValues
import android.content.Context
import android.provider.CalendarContract
import android.provider.CalendarContract.Calendars
import android.provider.CalendarContract.Events
import androidx.core.content.ContextCompat
import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.common.extension.toDate
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEvent

class Calendar(val context: Context, val calendarName: String = "Axenda Cultura") {
    private var calendarId: Long

    init {
        calendarId = getCalendarId()
        if (calendarId < 0) {
            createCalendar(context)
            calendarId = getCalendarId()
        }
    }

    private fun getCalendarId(): Long {
        // -1 means not found; it is kept when the cursor is null or has no rows, and only the
        // first matching row's id is used.
        var calendarId = -1L

        val projection = arrayOf(CalendarContract.Calendars._ID)
        val selection = CalendarContract.Calendars.ACCOUNT_NAME + " = ?  AND " +
                CalendarContract.Calendars.ACCOUNT_TYPE + " = ? "
        val selectionArgs = arrayOf(calendarName, CalendarContract.ACCOUNT_TYPE_LOCAL)

        val cursor = context.contentResolver.query(
            CalendarContract.Calendars.CONTENT_URI,
            projection,
            selection,
            selectionArgs,
            null
        )
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                calendarId = cursor.getLong(0)
            }

            cursor.close()
        }

        return calendarId
    }

    private fun createCalendar(context: Context) {
        val values = ContentValues()
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, calendarName)
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
        values.put(CalendarContract.Calendars.NAME, calendarName)
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, calendarName)
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, ContextCompat.getColor(context, R.color.colorPrimary))
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER)
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, calendarName)
        // The calendar and its events use a fixed time zone rather than the device's.
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, "Europe/Berlin")
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1)

        // Local calendars are inserted as a sync adapter
        val builderUri = Calendars.CONTENT_URI
            .buildUpon()
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, calendarName)
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .build()

        context.contentResolver.insert(builderUri, values)
    }

    fun newEvent(event: EntityLocalEvent) {
        if (calendarId == -1L) {
            return
        }

        val values = ContentValues()
        // DTSTART is in epoch milliseconds; dateStart must parse, because a null from toDate
        // throws here.
        values.put(Events.DTSTART, event.dateStart.toDate()!!.time)
        if (event.hasDateRange()) {
            values.put(Events.DTEND, event.dateEnd.toDate()!!.time)
        } else {
            // Without a date range, the event gets a one-hour length as an RFC 5545 duration
            // instead of an end time.
            values.put(Events.DURATION, "PT1H0M0S")
        }
        values.put(Events.TITLE, event.title)
        // A missing place name leaves the first part empty, so only the municipality follows the
        // comma, as in ", M".
        values.put(Events.EVENT_LOCATION, "${event.placeName ?: ""}, ${event.placeMunicipalityName}")
        values.put(Events.CALENDAR_ID, calendarId)
        values.put(Events.EVENT_TIMEZONE, "Europe/Berlin")
        values.put(Events.DESCRIPTION, event.entry)

        // Marks the event private and confirmed, timed rather than all day, and closed to guests
        // inviting others or editing it.
        values.put(Events.ACCESS_LEVEL, Events.ACCESS_PRIVATE)
        values.put(Events.SELF_ATTENDEE_STATUS, Events.STATUS_CONFIRMED)
        values.put(Events.ALL_DAY, 0)
        values.put(Events.GUESTS_CAN_INVITE_OTHERS, 0)
        values.put(Events.GUESTS_CAN_MODIFY, 0)

        context.contentResolver.insert(Events.CONTENT_URI, values)
    }
}
