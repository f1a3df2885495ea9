/*
 * Boolean flag, true by default, stored as "1" or "0".
 */
package gal.xunta.axendacultura.model.entity.local.preference

object PreferenceShowWalkthrough : PreferenceBooleanSuper(true)
