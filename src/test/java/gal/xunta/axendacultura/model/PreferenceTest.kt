/*
 * Checks that PreferenceUserEventsFilter keeps a filter through save and load, and falls back to
 * an empty filter for text it cannot read.
 */
package gal.xunta.axendacultura.model

import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilter
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilterDateNextWeek
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceUserEventsFilter
import gal.xunta.axendacultura.model.entity.local.typology.EntityLocalTypologyConcerts
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PreferenceTest {

    @Test
    fun userEventsFilterSurvivesSaveAndLoad() {
        val filter = EntityLocalEventFilter(date = EntityLocalEventFilterDateNextWeek, typologies = listOf(EntityLocalTypologyConcerts),
            text = "gaita", onlineOnly = true)
        RepositoryLocalPreference.save(PreferenceUserEventsFilter, filter)

        val loaded = RepositoryLocalPreference[PreferenceUserEventsFilter]

        // The date is compared by class and the typologies by their Galician id, rather than
        // comparing whole objects.
        assertEquals(EntityLocalEventFilterDateNextWeek.javaClass, loaded.date?.javaClass)
        assertEquals(listOf(EntityLocalTypologyConcerts.id.idGalician), loaded.typologies.map { it.id.idGalician })
        assertEquals("gaita", loaded.text)
        assertTrue(loaded.onlineOnly)
    }

    @Test
    fun unreadableStoredFilterGivesTheDefault() {
        // An unreadable stored string yields the empty default filter instead of an exception.
        assertTrue(PreferenceUserEventsFilter.convertStringToValue("not a filter").isEmpty())
    }
}
