/*
 * Base for long preferences kept as decimal text. Reading uses toLong, so non-numeric or
 * out-of-range text throws NumberFormatException.
 */
package gal.xunta.axendacultura.model.entity.local.preference

abstract class PreferenceLongSuper(defaultValue: Long) : PreferenceSuper<Long>(defaultValue) {

    override fun convertValueToString(value: Long): String =
            value.toString()

    override fun convertStringToValue(string: String): Long =
            string.toLong()
}
