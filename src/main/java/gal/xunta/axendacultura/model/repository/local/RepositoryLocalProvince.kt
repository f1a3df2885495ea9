package gal.xunta.axendacultura.model.repository.local

import gal.xunta.axendacultura.model.entity.local.EntityLocalProvince
import gal.xunta.axendacultura.model.repository.local.database.DatabaseAxendaCultura

/**
 * The fixed-id getters below throw NullPointerException whenever their row is absent, for example
 * after deleteAll before provinces are saved again.
 */
object RepositoryLocalProvince : RepositoryLocalSuper() {

    fun getAll(): List<EntityLocalProvince> = DatabaseAxendaCultura.instance.daoProvince().getAll()

    /**
     * Returns null when no province has this id.
     */
    fun getById(id: Int): EntityLocalProvince? =
        DatabaseAxendaCultura.instance.daoProvince().getById(id)

    fun save(province: EntityLocalProvince) {
        DatabaseAxendaCultura.instance.daoProvince().save(province)
    }

    fun deleteAll() {
        DatabaseAxendaCultura.instance.daoProvince().deleteAll()
    }

    // Fixed database ids of the four Galician provinces
    fun getACoruna(): EntityLocalProvince = DatabaseAxendaCultura.instance.daoProvince().getById(32)!!
    fun getLugo(): EntityLocalProvince = DatabaseAxendaCultura.instance.daoProvince().getById(33)!!
    fun getOurense(): EntityLocalProvince = DatabaseAxendaCultura.instance.daoProvince().getById(34)!!
    fun getPontevedra(): EntityLocalProvince = DatabaseAxendaCultura.instance.daoProvince().getById(35)!!
}
