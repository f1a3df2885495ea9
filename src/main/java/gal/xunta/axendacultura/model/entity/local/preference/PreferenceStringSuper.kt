/*
 * Base for string preferences, where both conversions return their input unchanged, so the stored
 * text is the value itself.
 */
package gal.xunta.axendacultura.model.entity.local.preference

abstract class PreferenceStringSuper(defaultValue: String) : PreferenceSuper<String>(defaultValue) {

    override fun convertValueToString(value: String): String = value

    override fun convertStringToValue(string: String): String = string
}
