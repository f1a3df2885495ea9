/*
 * Place filter made of an optional province and a list of municipalities. The id list is rebuilt
 * by mapping on every read, keeping list order and any duplicates.
 */
package gal.xunta.axendacultura.model.entity.local.event

import gal.xunta.axendacultura.model.entity.local.EntityLocalMunicipality
import gal.xunta.axendacultura.model.entity.local.EntityLocalProvince

class EntityLocalEventFilterPlaceProvinceAndMunicipalities(val province: EntityLocalProvince?,
                                                           val municipalities: List<EntityLocalMunicipality>) : EntityLocalEventFilterPlace() {

    val municipalitiesAsListOfId: List<Int>
        get() = municipalities.map { it.id }
}
