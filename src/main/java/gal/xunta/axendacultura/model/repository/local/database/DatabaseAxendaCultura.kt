/*
 * Declares the Room database of provinces, municipalities, events and preferences at schema
 * version 5, and holds one process-wide instance built by init. init must run once with a Context
 * before anything reads instance or calls the four DAO accessors, whose implementations Room
 * generates from these abstract methods. Event category values pass through Converters when
 * written and read.
 */
package gal.xunta.axendacultura.model.repository.local.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import gal.xunta.axendacultura.model.entity.local.EntityLocalMunicipality
import gal.xunta.axendacultura.model.entity.local.EntityLocalPreference
import gal.xunta.axendacultura.model.entity.local.EntityLocalProvince
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEvent
import gal.xunta.axendacultura.model.repository.local.database.converter.Converters
import gal.xunta.axendacultura.model.repository.local.database.dao.DaoEvent
import gal.xunta.axendacultura.model.repository.local.database.dao.DaoMunicipality
import gal.xunta.axendacultura.model.repository.local.database.dao.DaoPreference
import gal.xunta.axendacultura.model.repository.local.database.dao.DaoProvince
import gal.xunta.axendacultura.model.repository.local.database.migration.MigrationFromVersion2ToVersion3
import gal.xunta.axendacultura.model.repository.local.database.migration.MigrationFromVersion3ToVersion4
import gal.xunta.axendacultura.model.repository.local.database.migration.MigrationFromVersion4ToVersion5

@Database(
        entities = [
            EntityLocalProvince::class,
            EntityLocalMunicipality::class,
            EntityLocalEvent::class,
            EntityLocalPreference::class
        ],
        version = 5,
        exportSchema = true
)
@TypeConverters(value = [Converters::class])
abstract class DatabaseAxendaCultura : RoomDatabase() {

    abstract fun daoProvince(): DaoProvince

    abstract fun daoMunicipality(): DaoMunicipality

    abstract fun daoEvent(): DaoEvent

    abstract fun daoPreference(): DaoPreference

    companion object {
        /**
         * Only init assigns this, so reading it earlier throws
         * UninitializedPropertyAccessException, and a second init call replaces the reference.
         */
        lateinit var instance: DatabaseAxendaCultura

        fun init(context: Context) {
            // Queries may run on the main thread. The registered migrations move an existing file
            // step by step from 2 to 3, 3 to 4 and 4 to 5. When no chain of migrations reaches 5
            // from the file's version, Room drops and recreates the tables and their data is lost.
            instance = Room
                    .databaseBuilder(
                            context,
                            DatabaseAxendaCultura::class.java,
                            "axendacultura.db"
                    )
                    .allowMainThreadQueries()
                    .addMigrations(
                            MigrationFromVersion2ToVersion3(context),
                            MigrationFromVersion3ToVersion4(context),
                            MigrationFromVersion4ToVersion5(context)
                    )
                    .fallbackToDestructiveMigration()
                    .build()

        }
    }
}
