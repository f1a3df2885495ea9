/*
 * Stores booleans as "1" or "0". Reading treats only the exact string "1" as true, so any other
 * text, even "true", gives false.
 */
package gal.xunta.axendacultura.model.entity.local.preference

abstract class PreferenceBooleanSuper(defaultValue: Boolean) : PreferenceSuper<Boolean>(defaultValue) {

    override fun convertValueToString(value: Boolean): String = when (value) {
        true -> "1"
        else -> "0"
    }

    override fun convertStringToValue(string: String): Boolean = (string == "1")
}
