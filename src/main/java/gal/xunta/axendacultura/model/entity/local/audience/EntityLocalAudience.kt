package gal.xunta.axendacultura.model.entity.local.audience

import gal.xunta.axendacultura.model.entity.local.EntityLocalEnumSuper
import gal.xunta.axendacultura.model.entity.local.EntityLocalSuper

/**
 * A local class for *equable* audiences, identified by their Spanish and Galician term IDs.
 */
abstract class EntityLocalAudience(
        idSpanish: Int,
        idGalician: Int,
        val nameAsResourceId: Int): EntityLocalEnumSuper<EntityLocalAudience.Id>(Id(idSpanish, idGalician)) {

    /**
     * Since the IDs for the different enums are unique, it is easier for us to check the equality
     * of this type.
     */
    data class Id(
            val idSpanish: Int,
            val idGalician: Int): EntityLocalSuper() {

        /**
         * Matches only another audience Id, never an entrance Id with the same numbers. Audiences
         * are therefore equal by this id pair alone, whatever their name resource.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is Id) {
                return false
            }
            return when {
                idSpanish != other.idSpanish -> false
                idGalician != other.idGalician -> false
                else -> true
            }
        }

        /**
         * Example: (96, 31) gives 96 * 31 + 31 = 3007. Both ids feed the hash, as equals()
         * requires.
         */
        override fun hashCode(): Int {
            return idSpanish * 31 + idGalician
        }
    }
}
