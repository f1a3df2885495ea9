/*
 * Search radius kept as plain text, defaulting to the string "5.0".
 */
package gal.xunta.axendacultura.model.entity.local.preference

object PreferenceRadiusOfSearchByDistance : PreferenceStringSuper("5.0")
