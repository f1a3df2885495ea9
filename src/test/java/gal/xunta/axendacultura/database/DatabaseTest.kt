/*
 * Rebuilds the app's database file as older schema versions left it, then checks what
 * DatabaseAxendaCultura makes of it once reopened. Each test calls oldDatabase, which closes the
 * open instance, deletes the file, runs raw SQL on a new one, stamps the version number and
 * reopens the database the way the app starts. Repository reads then show which places,
 * preferences and saved events survived. The first test also writes the older shared preferences
 * before the database is rebuilt, and expects those values back through RepositoryLocalPreference.
 */
package gal.xunta.axendacultura.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import gal.xunta.axendacultura.Device
import gal.xunta.axendacultura.model.entity.local.event.category.EntityLocalEventCategory
import gal.xunta.axendacultura.model.entity.local.language.EntityLocalLanguageSpanish
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceLanguage
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceLocationPermissionsNotAskMore
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceRadiusOfSearchByDistance
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceUserEventsFilter
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalEvent
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalMunicipality
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalPreference
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalProvince
import gal.xunta.axendacultura.model.repository.local.database.DatabaseAxendaCultura
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * An app updated over an older database: the file is written as that version left it (the schema the migrations
 * start from), then the app opens it through DatabaseAxendaCultura.init as Application does.
 */
@RunWith(RobolectricTestRunner::class)
class DatabaseTest {

    /**
     * The Robolectric application: both the raw file writes and DatabaseAxendaCultura.init use it,
     * so both work on the same database path.
     */
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Sets only four of the event's columns; every other column of the inserted row stays null.
     */
    private val event = "INSERT INTO event (category, id, title, dateStart) VALUES (?, ?, ?, ?)"

    /** Writes the database file of [version] with [sql] (statement to its arguments), closing the one in use. */
    private fun oldDatabase(version: Int, sql: List<Pair<String, Array<out Any?>>>) {
        // Closing first releases the connection the app holds, so the file is not deleted and
        // rewritten under an open database.
        DatabaseAxendaCultura.instance.close()
        context.deleteDatabase("axendacultura.db")
        // The file is written with plain SQLiteDatabase, so no app schema logic runs while the old
        // file is built. mkdirs creates the databases directory, which a fresh run may not have
        // yet.
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("axendacultura.db").apply { parentFile!!.mkdirs() }, null).use { db ->
            sql.forEach { (statement, arguments) -> db.execSQL(statement, arguments) }
            // The version is set last and becomes the file's user version. The open helper
            // compares it with the current version on the next open, so this file is migrated from
            // 2, 3 or 4.
            db.version = version
        }
        // Reopened as the app does at start, so the repository reads that follow see the migrated
        // file.
        DatabaseAxendaCultura.init(context)
    }

    /**
     * Version 2 keeps provinces and municipalities in one table. Rows with superior 0 are
     * provinces, and 15078 points at 32. A featured row and an empty favourite table are included
     * to show they are not carried over.
     */
    private fun version2() = oldDatabase(2, listOf(
        "CREATE TABLE axendacultura_t_concellos (_id INTEGER PRIMARY KEY, nome TEXT, superior INTEGER)" to arrayOf(),
        "INSERT INTO axendacultura_t_concellos VALUES (?, ?, ?)" to arrayOf(32, "A Coruña", 0),
        "INSERT INTO axendacultura_t_concellos VALUES (?, ?, ?)" to arrayOf(33, "Lugo", 0),
        "INSERT INTO axendacultura_t_concellos VALUES (?, ?, ?)" to arrayOf(34, "Ourense", 0),
        "INSERT INTO axendacultura_t_concellos VALUES (?, ?, ?)" to arrayOf(35, "Pontevedra", 0),
        "INSERT INTO axendacultura_t_concellos VALUES (?, ?, ?)" to arrayOf(15078, "Santiago de Compostela", 32),
        "CREATE TABLE axendacultura_t_destacado (_id INTEGER PRIMARY KEY, titulo TEXT)" to arrayOf(),
        "INSERT INTO axendacultura_t_destacado VALUES (?, ?)" to arrayOf(1001, "Mar de pedra"),
        "CREATE TABLE axendacultura_t_favorito (_id INTEGER PRIMARY KEY)" to arrayOf()))

    @Test
    fun appOverAVersion2DatabaseStartsWithItsPlacesAndSettings() {
        // Older settings under their old keys: a language code, the radius as a string and the
        // flag as the long 1. commit writes them synchronously, so they are stored before the
        // database is rebuilt.
        context.getSharedPreferences("PreferencesAxendaCultura", Context.MODE_PRIVATE).edit()
            .putString("idioma", "es").putString("distancia", "20.0").putLong("permisos_localizacion_no_preguntar_mas", 1).commit()
        version2()

        // Exactly one municipality was inserted under 32, so the province lookup must return that
        // single row.
        assertEquals("Santiago de Compostela", RepositoryLocalMunicipality.getByProvince(RepositoryLocalProvince.aCoruna).single().name)
        // The four rows with superior 0 come back as provinces, in the order given.
        assertEquals(listOf("A Coruña", "Lugo", "Ourense", "Pontevedra"), RepositoryLocalProvince.getAll().map { it.name })
        assertEquals("20.0", RepositoryLocalPreference[PreferenceRadiusOfSearchByDistance])
        // The stored long 1 reads back as true.
        assertTrue(RepositoryLocalPreference[PreferenceLocationPermissionsNotAskMore])
        // Version 5 after opening shows the file was taken all the way up from 2.
        assertEquals(5, DatabaseAxendaCultura.instance.openHelper.readableDatabase.version)
        // The app starts over it in the language kept from version 2.
        val device = Device()
        device.settle()
        // The message is in Spanish, so the kept es code reached the interface.
        assertTrue(device.texts().contains("No se pudo comprobar si hay actualizaciones de la aplicación."))
    }

    @Test
    fun version2WithoutOldSettingsGetsTheDefaults() {
        version2()

        // No older preferences are written in this test, so each preference falls back: the
        // default language, a 5.0 radius, a false flag and an empty user filter.
        assertEquals(PreferenceLanguage.defaultValue, RepositoryLocalPreference[PreferenceLanguage])
        assertEquals("5.0", RepositoryLocalPreference[PreferenceRadiusOfSearchByDistance])
        assertFalse(RepositoryLocalPreference[PreferenceLocationPermissionsNotAskMore])
        assertTrue(RepositoryLocalPreference[PreferenceUserEventsFilter].isEmpty())
        // Featured and favourite rows of version 2 are not carried over.
        assertTrue(RepositoryLocalEvent.getByCategory(EntityLocalEventCategory.FEATURED).isEmpty())
    }

    @Test
    fun version3And4EventsAndPreferencesSurvive() {
        // Version 3 schema in raw SQL. The event key is (category, id), so one event can be stored
        // once per category. The preference row holds es.
        val base = listOf(
            "CREATE TABLE municipality (id INTEGER PRIMARY KEY NOT NULL, name TEXT NOT NULL, provinceId INTEGER NOT NULL)" to arrayOf<Any?>(),
            "CREATE TABLE province (id INTEGER PRIMARY KEY NOT NULL, name TEXT NOT NULL)" to arrayOf(),
            "CREATE TABLE preference (`key` TEXT PRIMARY KEY NOT NULL, value TEXT NOT NULL)" to arrayOf(),
            "INSERT INTO preference VALUES (?, ?)" to arrayOf(PreferenceLanguage.key, "es"),
            "CREATE TABLE event (category INTEGER NOT NULL, id INTEGER NOT NULL, dateStart TEXT, dateEnd TEXT, placeName TEXT, " +
                    "placeMunicipalityId INTEGER, placeMunicipalityName TEXT, placeMunicipalityParentId INTEGER, " +
                    "placeLocationLatitude REAL, placeLocationLongitude REAL, title TEXT, entry TEXT, typologyId INTEGER, " +
                    "typologyName TEXT, typologyImageUrl TEXT, body TEXT, relatedEntityId INTEGER, relatedEntityName TEXT, " +
                    "imageUrl TEXT, imageUrlThumbnail TEXT, url TEXT, detail TEXT, translationId INTEGER, nid INTEGER, " +
                    "typologyParentId INTEGER, placeSpaceId TEXT, linksJson TEXT, attachedDocumentsJson TEXT, imagesJson TEXT, " +
                    "videosJson TEXT, entranceTypesJson TEXT, audienceTypesJson TEXT, PRIMARY KEY(category, id))" to arrayOf(),
            event to arrayOf(EntityLocalEventCategory.FAVORITE.ordinal, 1002, "Concerto sinfónico", "2026-12-17 20:30"))
        // Version 4 adds four event columns. The UPDATE fills statusId on the existing row so that
        // its survival can be checked.
        val version4 = listOf(
            "ALTER TABLE event ADD dateOriginalStart TEXT" to arrayOf<Any?>(),
            "ALTER TABLE event ADD dateOriginalEnd TEXT" to arrayOf(),
            "ALTER TABLE event ADD statusId TEXT" to arrayOf(),
            "ALTER TABLE event ADD relatedEntityExternal INTEGER" to arrayOf(),
            "UPDATE event SET statusId = ?" to arrayOf("aprazado"))

        // Each pass rebuilds the file from nothing: version 3 runs the base alone, and version 4
        // runs the base plus these additions.
        listOf(3 to base, 4 to base + version4).forEach { (version, sql) ->
            oldDatabase(version, sql)

            val saved = RepositoryLocalEvent.getByCategoryAndId(EntityLocalEventCategory.FAVORITE, 1002)!!
            assertEquals("Concerto sinfónico", saved.title)
            assertEquals("2026-12-17 20:30", saved.dateStart)
            // statusId exists only from version 4, so after the version 3 upgrade it must be null.
            assertEquals(if (version == 4) "aprazado" else null, saved.statusId)
            // No old column holds online, and the migrated row reads as not online.
            assertFalse(saved.online)
            // The row was stored only under FAVORITE, so the same id under FEATURED finds nothing.
            assertNull(RepositoryLocalEvent.getByCategoryAndId(EntityLocalEventCategory.FEATURED, 1002))
            // The stored es value maps back to the Spanish language object.
            assertEquals(EntityLocalLanguageSpanish, RepositoryLocalPreference[PreferenceLanguage])
        }
    }
}
