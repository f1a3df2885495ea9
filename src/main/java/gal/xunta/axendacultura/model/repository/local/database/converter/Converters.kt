/*
 * Stores each event category as its enum ordinal and maps it back, so reordering the enum
 * constants would change what stored rows mean.
 */
package gal.xunta.axendacultura.model.repository.local.database.converter

import androidx.room.TypeConverter
import gal.xunta.axendacultura.model.entity.local.event.category.EntityLocalEventCategory

class Converters {

    @TypeConverter
    fun intToEventCategory(value: Int): EntityLocalEventCategory {
        // An integer that matches no ordinal throws NullPointerException.
        for (eventCategory in EntityLocalEventCategory.values()) {
            if (eventCategory.ordinal == value) {
                return eventCategory
            }
        }
        throw NullPointerException()
    }

    @TypeConverter
    fun eventCategoryToInt(eventCategory: EntityLocalEventCategory): Int =
            eventCategory.ordinal

}
