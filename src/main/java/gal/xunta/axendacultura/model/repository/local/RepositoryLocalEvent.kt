/*
 * Facade over the event DAO. Each method fetches the DAO from DatabaseAxendaCultura.instance and
 * forwards its arguments unchanged. Events are addressed either by category alone or by category
 * plus id, for reads and deletes alike, so a stored id is always looked up together with its
 * category.
 */
package gal.xunta.axendacultura.model.repository.local

import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEvent
import gal.xunta.axendacultura.model.entity.local.event.category.EntityLocalEventCategory
import gal.xunta.axendacultura.model.repository.local.database.DatabaseAxendaCultura

object RepositoryLocalEvent : RepositoryLocalSuper() {
    fun getByCategory(category: EntityLocalEventCategory): List<EntityLocalEvent> =
        DatabaseAxendaCultura.instance.daoEvent().getByCategory(category)

    /**
     * The result is nullable, so callers must handle a category and id pair with no stored event.
     */
    fun getByCategoryAndId(category: EntityLocalEventCategory, id: Int): EntityLocalEvent? =
        DatabaseAxendaCultura.instance.daoEvent().getByCategoryAndId(category, id)

    fun save(event: EntityLocalEvent) {
        DatabaseAxendaCultura.instance.daoEvent().save(event)
    }

    fun deleteByCategory(category: EntityLocalEventCategory) {
        DatabaseAxendaCultura.instance.daoEvent().deleteByCategory(category)
    }

    fun deleteByCategoryAndId(category: EntityLocalEventCategory, id: Int) {
        DatabaseAxendaCultura.instance.daoEvent().deleteByCategoryAndId(category, id)
    }
}
