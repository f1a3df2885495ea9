/*
 * Fixed in-memory set of three audience entities, built on RepositoryLocalEnumSuper. The Int
 * lookups match an id against either the Spanish or the Galician code of each entity's Id, so one
 * entity answers to both codes.
 */
package gal.xunta.axendacultura.model.repository.local

import gal.xunta.axendacultura.model.entity.local.audience.EntityLocalAudience
import gal.xunta.axendacultura.model.entity.local.audience.EntityLocalAudienceChild
import gal.xunta.axendacultura.model.entity.local.audience.EntityLocalAudienceJuvenile
import gal.xunta.axendacultura.model.entity.local.audience.EntityLocalAudienceSchoolActivity

object RepositoryLocalAudience : RepositoryLocalEnumSuper<EntityLocalAudience.Id, EntityLocalAudience>(
    EntityLocalAudienceChild,
    EntityLocalAudienceJuvenile,
    EntityLocalAudienceSchoolActivity
) {

    fun getById(id: Int, default: EntityLocalAudience): EntityLocalAudience =
        getByIdOrNull(id) ?: default

    /**
     * Scans getAll, a list in HashMap order. If two entities shared a code, which one matches
     * first would depend on that order, not on declaration order.
     */
    fun getByIdOrNull(id: Int): EntityLocalAudience? =
        getAll().firstOrNull { id == it.id.idSpanish || id == it.id.idGalician }
}
