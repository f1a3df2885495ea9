/*
 * Boolean flag, false by default, stored as "1" or "0" by PreferenceBooleanSuper.
 */
package gal.xunta.axendacultura.model.entity.local.preference

object PreferenceLocationPermissionsNotAskMore : PreferenceBooleanSuper(false)
