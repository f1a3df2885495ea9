/*
 * Room data access for cached events, whose rows are keyed by the pair of category and id. Each
 * lookup or delete targets either one such pair or a whole category.
 */
package gal.xunta.axendacultura.model.repository.local.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEvent
import gal.xunta.axendacultura.model.entity.local.event.category.EntityLocalEventCategory

@Dao
interface DaoEvent {

    /**
     * Returns null when no row has this category and id.
     */
    @Query("SELECT * FROM event WHERE category LIKE :category AND id LIKE :id")
    fun getByCategoryAndId(category: EntityLocalEventCategory, id: Int): EntityLocalEvent?

    @Query("SELECT * FROM event WHERE category LIKE :category")
    fun getByCategory(category: EntityLocalEventCategory): List<EntityLocalEvent>

    @Query("DELETE FROM event WHERE category LIKE :category AND id LIKE :id")
    fun deleteByCategoryAndId(category: EntityLocalEventCategory, id: Int)

    @Query("DELETE FROM event WHERE category LIKE :category")
    fun deleteByCategory(category: EntityLocalEventCategory)

    /**
     * Because conflicts are replaced, saving an event whose category and id pair already exists
     * overwrites the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun save(event: EntityLocalEvent)

}
