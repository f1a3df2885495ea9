/*
 * String preference, empty by default, whose text is stored exactly as given.
 */
package gal.xunta.axendacultura.model.entity.local.preference

object PreferenceLoginSessionName : PreferenceStringSuper("")
