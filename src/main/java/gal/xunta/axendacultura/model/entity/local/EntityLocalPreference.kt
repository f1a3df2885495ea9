package gal.xunta.axendacultura.model.entity.local

/**
 * A row of the preference table: the preference's key and its value converted to a string.
 */
data class EntityLocalPreference(

        val key: String,

        val value: String): EntityLocalSuper()
