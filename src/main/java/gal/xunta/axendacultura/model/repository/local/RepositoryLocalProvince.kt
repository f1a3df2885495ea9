/*
 * Forwards province reads, saves and bulk deletes to the province DAO, and exposes four named
 * provinces as getters looked up by fixed ids.
 */
package gal.xunta.axendacultura.model.repository.local

import gal.xunta.axendacultura.model.entity.local.EntityLocalProvince
import gal.xunta.axendacultura.model.repository.local.database.DatabaseAxendaCultura

object RepositoryLocalProvince : RepositoryLocalSuper() {

    fun getAll(): List<EntityLocalProvince> = DatabaseAxendaCultura.instance.daoProvince().getAll()

    /**
     * Nullable lookup with no default, unlike the named getters below, which assume their row
     * exists.
     */
    fun getById(id: Int): EntityLocalProvince? =
        DatabaseAxendaCultura.instance.daoProvince().getById(id)

    fun save(province: EntityLocalProvince) {
        DatabaseAxendaCultura.instance.daoProvince().save(province)
    }

    /**
     * After this runs, the named province getters find no rows until provinces are saved again.
     */
    fun deleteAll() {
        DatabaseAxendaCultura.instance.daoProvince().deleteAll()
    }

    // Fixed database ids of the four Galician provinces
    val aCoruna: EntityLocalProvince get() = DatabaseAxendaCultura.instance.daoProvince().getById(32)!!
    /**
     * Each of these getters queries the DAO on every access, not once. The !! throws
     * NullPointerException whenever its id has no row, for example after deleteAll.
     */
    val lugo: EntityLocalProvince get() = DatabaseAxendaCultura.instance.daoProvince().getById(33)!!
    val ourense: EntityLocalProvince get() = DatabaseAxendaCultura.instance.daoProvince().getById(34)!!
    val pontevedra: EntityLocalProvince get() = DatabaseAxendaCultura.instance.daoProvince().getById(35)!!
}
