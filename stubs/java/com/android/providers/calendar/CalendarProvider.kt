// Stand-in for the device's calendar provider (Robolectric has none): registered by the start command and the tests.
package com.android.providers.calendar

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.CalendarContract.Calendars
import android.provider.CalendarContract.Events

/**
 * Keeps calendars and events in an in-memory database, in tables named by the uri's first path segment, with the
 * columns the app writes and queries.
 */
class CalendarProvider : ContentProvider() {

    private val database: SQLiteDatabase = SQLiteDatabase.create(null)

    override fun onCreate(): Boolean {
        mapOf(
            "calendars" to listOf(Calendars.ACCOUNT_NAME, Calendars.ACCOUNT_TYPE, Calendars.NAME, Calendars.CALENDAR_DISPLAY_NAME,
                Calendars.CALENDAR_COLOR, Calendars.CALENDAR_ACCESS_LEVEL, Calendars.OWNER_ACCOUNT, Calendars.CALENDAR_TIME_ZONE,
                Calendars.SYNC_EVENTS),
            "events" to listOf(Events.DTSTART, Events.DTEND, Events.DURATION, Events.TITLE, Events.EVENT_LOCATION, Events.CALENDAR_ID,
                Events.EVENT_TIMEZONE, Events.DESCRIPTION, Events.ACCESS_LEVEL, Events.SELF_ATTENDEE_STATUS, Events.ALL_DAY,
                Events.GUESTS_CAN_INVITE_OTHERS, Events.GUESTS_CAN_MODIFY)
        ).forEach { (table, columns) ->
            database.execSQL("CREATE TABLE $table (${Calendars._ID} INTEGER PRIMARY KEY AUTOINCREMENT, ${columns.joinToString()})")
        }
        return true
    }

    /**
     * Only the uri's first path segment is read, so an id appended to the uri (events/5) does not
     * narrow the rows, unlike the device's calendar provider, which matches that id.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?) =
        database.query(uri.pathSegments.first(), projection, selection, selectionArgs, null, null, sortOrder)

    override fun insert(uri: Uri, values: ContentValues?): Uri? =
        database.insert(uri.pathSegments.first(), null, values).takeIf { it >= 0 }?.let { ContentUris.withAppendedId(uri, it) }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) =
        database.update(uri.pathSegments.first(), values, selection, selectionArgs)

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) =
        database.delete(uri.pathSegments.first(), selection, selectionArgs)

    /**
     * Gives no MIME type for any uri, unlike the device's calendar provider.
     */
    override fun getType(uri: Uri): String? = null
}
