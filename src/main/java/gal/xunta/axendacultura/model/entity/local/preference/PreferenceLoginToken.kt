/*
 * String preference, empty by default, written and read back unchanged.
 */
package gal.xunta.axendacultura.model.entity.local.preference

object PreferenceLoginToken : PreferenceStringSuper("")
