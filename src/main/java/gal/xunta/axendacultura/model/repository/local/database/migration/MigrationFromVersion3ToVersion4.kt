/*
 * Adds four nullable columns to the event table for schema 4: dateOriginalStart, dateOriginalEnd,
 * statusId and relatedEntityExternal, the last stored as INTEGER. Existing rows get NULL in each.
 */
package gal.xunta.axendacultura.model.repository.local.database.migration

import android.content.Context
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class MigrationFromVersion3ToVersion4(private val context: Context) :
    Migration(3, 4) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            "ALTER TABLE event ADD dateOriginalStart TEXT"
        )
        database.execSQL(
            "ALTER TABLE event ADD dateOriginalEnd TEXT"
        )
        database.execSQL(
            "ALTER TABLE event ADD statusId TEXT"
        )
        database.execSQL(
            "ALTER TABLE event ADD relatedEntityExternal INTEGER"
        )
    }

}
