/*
 * Forwards municipality reads, saves and bulk deletes to the municipality DAO of the shared
 * DatabaseAxendaCultura instance.
 */
package gal.xunta.axendacultura.model.repository.local

import gal.xunta.axendacultura.model.entity.local.EntityLocalMunicipality
import gal.xunta.axendacultura.model.entity.local.EntityLocalProvince
import gal.xunta.axendacultura.model.repository.local.database.DatabaseAxendaCultura

object RepositoryLocalMunicipality : RepositoryLocalSuper() {

    fun getAll(): List<EntityLocalMunicipality> =
        DatabaseAxendaCultura.instance.daoMunicipality().getAll()

    /**
     * Unlike the enum registries, this lookup takes no default, and its result is nullable.
     */
    fun getById(id: Int): EntityLocalMunicipality? =
        DatabaseAxendaCultura.instance.daoMunicipality().getById(id)

    /**
     * Only the province's id reaches the DAO, so the query filters on that id alone and ignores
     * the province's other fields.
     */
    fun getByProvince(province: EntityLocalProvince): List<EntityLocalMunicipality> =
        DatabaseAxendaCultura.instance.daoMunicipality().getByProvince(province.id)

    fun save(municipality: EntityLocalMunicipality) {
        DatabaseAxendaCultura.instance.daoMunicipality().save(municipality)
    }

    /**
     * Removes every municipality at once. Call getAll or getByProvince afterwards only once the
     * table has been refilled through save.
     */
    fun deleteAll() {
        DatabaseAxendaCultura.instance.daoMunicipality().deleteAll()
    }
}
