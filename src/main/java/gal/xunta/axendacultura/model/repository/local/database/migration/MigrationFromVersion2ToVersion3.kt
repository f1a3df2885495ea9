/*
 * Upgrades schema 2 to 3 in one ordered pass. It splits the old axendacultura_t_concellos table
 * into province and municipality tables and seeds a new key/value preference table from the old
 * SharedPreferences file. It then creates an empty event table keyed by category plus id. Finally
 * it drops axendacultura_t_destacado and axendacultura_t_falvorito without copying their rows.
 * Each new table is created before anything inserts into it, and the old council table is dropped
 * only after both copies have read from it.
 */
package gal.xunta.axendacultura.model.repository.local.database.migration

import android.content.Context
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceLanguage
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceLocationPermissionsNotAskMore
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceRadiusOfSearchByDistance
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceSuper
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceUserEventsFilter

class MigrationFromVersion2ToVersion3(private val context: Context) :
        Migration(2, 3) {

    override fun migrate(database: SupportSQLiteDatabase) {

        database.execSQL(
                        "CREATE TABLE municipality (" +
                        "id INTEGER PRIMARY KEY NOT NULL, " +
                        "name TEXT NOT NULL, " +
                        "provinceId INTEGER NOT NULL)"
        )
        // Rows whose superior is non-zero become municipalities, with superior becoming
        // provinceId. For example, the old row (_id 10, nome A, superior 3) becomes municipality
        // 10 in province 3.
        database.execSQL(
                        "INSERT INTO municipality " +
                        "SELECT _id, nome, superior " +
                        "FROM axendacultura_t_concellos " +
                        "WHERE superior <> 0"
        )

        database.execSQL(
                        "CREATE TABLE province (" +
                        "id INTEGER PRIMARY KEY NOT NULL, " +
                        "name TEXT NOT NULL)"
        )
        // Rows whose superior is exactly 0 become provinces. A row with a NULL superior passes
        // neither filter and is not copied.
        database.execSQL(
                        "INSERT INTO province " +
                        "SELECT _id, nome " +
                        "FROM axendacultura_t_concellos " +
                        "WHERE superior = 0"
        )

        database.execSQL("DROP TABLE axendacultura_t_concellos")

        database.execSQL(
                        "CREATE TABLE preference (" +
                        "`key` TEXT PRIMARY KEY NOT NULL, " +
                        "value TEXT NOT NULL)"
        )

        // Each preference row takes the value stored under the legacy key, or the preference's own
        // default rendered as text when that key is absent.
        insertIntoPreference(
                database,
                PreferenceLanguage,
                getStringFromOldSharedPreferences("idioma", PreferenceLanguage)
        )
        insertIntoPreference(
                database,
                PreferenceRadiusOfSearchByDistance,
                getStringFromOldSharedPreferences("distancia", PreferenceRadiusOfSearchByDistance)
        )
        insertIntoPreference(
                database,
                PreferenceUserEventsFilter,
                getStringFromOldSharedPreferences("filtro_eventos_destacados", PreferenceUserEventsFilter)
        )
        // This legacy value was stored as a long, so it is read with getLong and written as its
        // decimal text.
        insertIntoPreference(
                database,
                PreferenceLocationPermissionsNotAskMore,
                getLongFromOldSharedPreferences("permisos_localizacion_no_preguntar_mas", PreferenceLocationPermissionsNotAskMore).toString()
        )

        // Created empty. Every column is nullable except category and id, which together form the
        // primary key.
        database.execSQL(
                "CREATE TABLE event (" +
                "category INTEGER NOT NULL, " +
                "id INTEGER NOT NULL, " +
                "dateStart TEXT, " +
                "dateEnd TEXT, " +
                "placeName TEXT, " +
                "placeMunicipalityId INTEGER, " +
                "placeMunicipalityName TEXT, " +
                "placeMunicipalityParentId INTEGER, " +
                "placeLocationLatitude REAL, " +
                "placeLocationLongitude REAL, " +
                "title TEXT, " +
                "entry TEXT, " +
                "typologyId INTEGER, " +
                "typologyName TEXT, " +
                "typologyImageUrl TEXT, " +
                "body TEXT, " +
                "relatedEntityId INTEGER, " +
                "relatedEntityName TEXT, " +
                "imageUrl TEXT, " +
                "imageUrlThumbnail TEXT, " +
                "url TEXT, " +
                "detail TEXT, " +
                "translationId INTEGER, " +
                "nid INTEGER, " +
                "typologyParentId INTEGER, " +
                "placeSpaceId TEXT, " +
                "linksJson TEXT, " +
                "attachedDocumentsJson TEXT, " +
                "imagesJson TEXT, " +
                "videosJson TEXT, " +
                "entranceTypesJson TEXT, " +
                "audienceTypesJson TEXT, " +
                "PRIMARY KEY(category, id))"
        )

        database.execSQL("DROP TABLE axendacultura_t_destacado")
        database.execSQL("DROP TABLE axendacultura_t_favorito")
    }

    /**
     * Key and value are bound as arguments rather than concatenated into the SQL, so text
     * containing quotes is inserted as-is.
     */
    private fun insertIntoPreference(
            database: SupportSQLiteDatabase,
            preference: PreferenceSuper<*>,
            value: String
    ) {
        database.execSQL(
                "INSERT INTO preference " +
                "(`key`, value) " +
                "VALUES " +
                "(?, ?)",
                arrayOf<Any?>(preference.key, value)
        )
    }

    /**
     * The unchecked cast lets a star-projected preference convert its own default to text. That
     * text is the fallback both for a missing key and for a null result from getString on the
     * PreferencesAxendaCultura file.
     */
    private fun getStringFromOldSharedPreferences(key: String, preference: PreferenceSuper<*>): String {
        @Suppress("UNCHECKED_CAST")
        val defaultValueString = (preference as PreferenceSuper<Any>).convertValueToString(preference.defaultValue)
        return context
                .getSharedPreferences("PreferencesAxendaCultura", Context.MODE_PRIVATE)
                .getString(key, defaultValueString)
                ?: defaultValueString
    }

    /**
     * The default text is parsed with toLong, which throws NumberFormatException unless that
     * preference's default renders as an integer.
     */
    private fun getLongFromOldSharedPreferences(key: String, preference: PreferenceSuper<*>): Long {
        @Suppress("UNCHECKED_CAST")
        val defaultValueString = (preference as PreferenceSuper<Any>).convertValueToString(preference.defaultValue)
        return context
                .getSharedPreferences("PreferencesAxendaCultura", Context.MODE_PRIVATE)
                .getLong(key, defaultValueString.toLong())
    }
}
