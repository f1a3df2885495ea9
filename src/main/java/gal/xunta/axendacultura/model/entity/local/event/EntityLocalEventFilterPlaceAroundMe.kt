/*
 * Holds a place filter made of an optional point and a search radius that defaults to 20 km.
 * Changing the radius builds a new instance that keeps the same location.
 */
package gal.xunta.axendacultura.model.entity.local.event

import java.io.Serializable

class EntityLocalEventFilterPlaceAroundMe(val location: Location?,
                                           val radiusInKilometers: Double = 20.0) : EntityLocalEventFilterPlace() {

    class Location(val latitude: Double,
                   val longitude: Double) : Serializable {

        constructor(location: android.location.Location) : this(location.latitude, location.longitude)
    }

    fun setRadiusInKilometers(radiusInKilometers: Double): EntityLocalEventFilterPlaceAroundMe =
            EntityLocalEventFilterPlaceAroundMe(location,
                    when (radiusInKilometers > maxRadiusInKilometers) {
                        true -> maxRadiusInKilometers
                        else -> radiusInKilometers
                    })

    companion object {

        const val maxRadiusInKilometers = 20.0
    }
}
