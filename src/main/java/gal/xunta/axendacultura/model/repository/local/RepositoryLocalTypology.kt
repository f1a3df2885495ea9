/*
 * Resolves a numeric typology id to one of the ten fixed typology entries passed to the generic
 * enum repository base. Each entry can be matched by either its Spanish or its Galician id. The
 * nullable lookup does the search and the defaulting lookup wraps it.
 */
package gal.xunta.axendacultura.model.repository.local

import gal.xunta.axendacultura.model.entity.local.typology.EntityLocalTypology
import gal.xunta.axendacultura.model.entity.local.typology.EntityLocalTypologyAudiovisuals
import gal.xunta.axendacultura.model.entity.local.typology.EntityLocalTypologyConcerts
import gal.xunta.axendacultura.model.entity.local.typology.EntityLocalTypologyCongresses
import gal.xunta.axendacultura.model.entity.local.typology.EntityLocalTypologyExhibitions
import gal.xunta.axendacultura.model.entity.local.typology.EntityLocalTypologyFairs
import gal.xunta.axendacultura.model.entity.local.typology.EntityLocalTypologyFestivals
import gal.xunta.axendacultura.model.entity.local.typology.EntityLocalTypologyOthers
import gal.xunta.axendacultura.model.entity.local.typology.EntityLocalTypologyRoutes
import gal.xunta.axendacultura.model.entity.local.typology.EntityLocalTypologySpectacles
import gal.xunta.axendacultura.model.entity.local.typology.EntityLocalTypologyWorkshops

object RepositoryLocalTypology : RepositoryLocalEnumSuper<EntityLocalTypology.Id, EntityLocalTypology>(
        EntityLocalTypologyExhibitions,
        EntityLocalTypologyConcerts,
        EntityLocalTypologySpectacles,
        EntityLocalTypologyAudiovisuals,
        EntityLocalTypologyWorkshops,
        EntityLocalTypologyCongresses,
        EntityLocalTypologyRoutes,
        EntityLocalTypologyFestivals,
        EntityLocalTypologyFairs,
        EntityLocalTypologyOthers
) {
    /**
     * Callers never receive null here: an id that matches no entry in either language returns the
     * given default unchanged.
     */
    fun getById(id: Int, default: EntityLocalTypology): EntityLocalTypology =
            getByIdOrNull(id) ?: default

    /**
     * Scans getAll() from the base class in order, and the first entry whose Spanish or Galician
     * id equals the argument is returned. If two entries shared an id, the earlier one would win.
     */
    fun getByIdOrNull(id: Int): EntityLocalTypology? {
        for (type in getAll()) {
            if (id == type.id.idSpanish || id == type.id.idGalician)
                return type
        }
        return null
    }
}
