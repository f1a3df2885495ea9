/*
 * Builds the request body for creating an alert. When serialised, text, typologies, entrances and
 * audiences go out under the names "keywords", "tipologies", "entries" and "publics", and each
 * holds a set of ids.
 */
package gal.xunta.axendacultura.model.entity.remote

import com.google.gson.annotations.SerializedName

import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilter
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilterPlaceProvinceAndMunicipalities

class EntityRemoteRequestCreateAlert(
    val id: String,
    val name: String,
    @SerializedName("keywords")
    val text: String,
    val places: Set<Int>,
    @SerializedName("tipologies")
    val typologies: Set<Int>,
    @SerializedName("entries")
    val entrances: Set<Int>,
    @SerializedName("publics")
    val audiences: Set<Int>
) : EntityRemoteSuper()
{
    /**
     * Derives the body from a local filter and leaves the id empty. A null text becomes "". Places
     * are filled only when the filter's place is a province-and-municipalities selection and are
     * otherwise empty. Turning the lists into sets drops repeated ids, so [3, 3, 7] is sent as {3,
     * 7}.
     */
    constructor(alertName: String, filter: EntityLocalEventFilter) : this(
        id = "",
        name = alertName,
        text = filter.text ?: "",
        places = (filter.place as? EntityLocalEventFilterPlaceProvinceAndMunicipalities)?.municipalitiesAsListOfId?.toSet() ?: setOf(),
        typologies = filter.typologiesAsListOfId.toSet(),
        entrances = filter.entrancesAsListOfId.toSet(),
        audiences = filter.audiencesAsListOfId.toSet()

    )
}
