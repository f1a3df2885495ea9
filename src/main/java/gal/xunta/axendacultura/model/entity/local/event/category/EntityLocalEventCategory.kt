/*
 * Enumerates the event categories, and the enum is Serializable.
 */
package gal.xunta.axendacultura.model.entity.local.event.category

import java.io.Serializable

enum class EntityLocalEventCategory : Serializable {

    FEATURED,
    TODAY,
    NEXT,
    FAVORITE,
    ANY
}
