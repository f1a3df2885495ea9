/*
 * Room access for provinces, mirroring the municipality DAO minus the province filter. It fetches
 * by id or all, clears the table, and on save overwrites any row with the same id.
 */
package gal.xunta.axendacultura.model.repository.local.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import gal.xunta.axendacultura.model.entity.local.EntityLocalProvince

@Dao
interface DaoProvince {

    @Query("SELECT * FROM province WHERE id LIKE :id")
    fun getById(id: Int): EntityLocalProvince

    @Query("SELECT * FROM province")
    fun getAll(): List<EntityLocalProvince>

    @Query("DELETE FROM province")
    fun deleteAll()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun save(province: EntityLocalProvince)

}
