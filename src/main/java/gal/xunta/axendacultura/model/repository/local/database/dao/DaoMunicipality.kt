/*
 * Room data access for municipalities: reads one by id, all of them, or those whose provinceId
 * column matches. It can also clear the table or save single rows.
 */
package gal.xunta.axendacultura.model.repository.local.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import gal.xunta.axendacultura.model.entity.local.EntityLocalMunicipality

@Dao
interface DaoMunicipality {

    @Query("SELECT * FROM municipality WHERE id LIKE :id")
    fun getById(id: Int): EntityLocalMunicipality

    @Query("SELECT * FROM municipality")
    fun getAll(): List<EntityLocalMunicipality>

    @Query("SELECT * FROM municipality WHERE provinceId LIKE :provinceId")
    fun getByProvince(provinceId: Int): List<EntityLocalMunicipality>

    @Query("DELETE FROM municipality")
    fun deleteAll()

    /**
     * A municipality whose id is already stored replaces the existing row rather than failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun save(municipality: EntityLocalMunicipality)

}
