/*
 * Adds the online column for schema 5. NOT NULL requires the DEFAULT 0, so existing event rows
 * receive 0.
 */
package gal.xunta.axendacultura.model.repository.local.database.migration

import android.content.Context
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class MigrationFromVersion4ToVersion5(private val context: Context) :
    Migration(4, 5) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            "ALTER TABLE event ADD online INTEGER DEFAULT 0 NOT NULL"
        )
    }

}
