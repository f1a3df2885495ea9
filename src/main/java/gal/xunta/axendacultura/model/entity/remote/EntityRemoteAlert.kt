/*
 * Holds a saved alert as the server sends it and turns it into the local event filter used for
 * searching. Gson binds the JSON keys keywords, tipologies, entries and publics to the renamed
 * properties text, typologies, entrances and audiences. toFilter looks up each term's tid in the
 * matching local repository, so those repositories need their terms loaded before the call.
 * Otherwise the resulting filter has fewer entries. Place terms become municipalities with no
 * province set.
 */
package gal.xunta.axendacultura.model.entity.remote

import com.google.gson.annotations.SerializedName

import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilter
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilterPlaceProvinceAndMunicipalities
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalAudience
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalEntrance
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalMunicipality
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalTypology

/**
 * The id stays a String here. The text value carries the keywords field and goes into the filter
 * unchanged.
 */
class EntityRemoteAlert(
    val id: String,
    val name: String,
    @SerializedName("keywords") val text: String,
    val places: List<EntityRemoteTerm>,
    @SerializedName("tipologies") val typologies: List<EntityRemoteTerm>,
    @SerializedName("entries") val entrances: List<EntityRemoteTerm>,
    @SerializedName("publics") val audiences: List<EntityRemoteTerm>
) : EntityRemoteSuper() {

    /**
     * Term ids with no local match are dropped, and duplicates removed. Filter fields an alert
     * never sets (date, online only, province) keep their defaults.
     */
    fun toFilter() = EntityLocalEventFilter(
        typologies = typologies.mapNotNull { typology ->
            RepositoryLocalTypology.getByIdOrNull(typology.tid)
        }.distinct(),
        entrances = entrances.mapNotNull { entrance ->
            RepositoryLocalEntrance.getByIdOrNull(entrance.tid)
        }.distinct(),
        audiences = audiences.mapNotNull { audience ->
            RepositoryLocalAudience.getByIdOrNull(audience.tid)
        }.distinct(),
        text = text,
        place = EntityLocalEventFilterPlaceProvinceAndMunicipalities(
            province = null,
            municipalities = places.mapNotNull { place ->
                RepositoryLocalMunicipality.getById(place.tid)
            }.distinct()
        )
    )
}
