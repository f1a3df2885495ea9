/*
 * Room access for the key/value preference table, where key is backquoted in the SQL. getByKey
 * returns null for an unknown key, and save overwrites an existing one.
 */
package gal.xunta.axendacultura.model.repository.local.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import gal.xunta.axendacultura.model.entity.local.EntityLocalPreference

@Dao
interface DaoPreference {

    @Query("SELECT * FROM preference WHERE `key` LIKE :key")
    fun getByKey(key: String): EntityLocalPreference?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun save(preference: EntityLocalPreference)

}
