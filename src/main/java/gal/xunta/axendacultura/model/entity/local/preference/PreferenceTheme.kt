/*
 * Keeps the chosen app theme as a string preference that defaults to the system theme; a theme is
 * saved as its id and read back through the theme repository.
 */
package gal.xunta.axendacultura.model.entity.local.preference

import gal.xunta.axendacultura.model.entity.local.EntityLocalEnumSuper
import gal.xunta.axendacultura.model.entity.local.theme.EntityLocalTheme
import gal.xunta.axendacultura.model.entity.local.theme.EntityLocalThemeSystem
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalTheme

object PreferenceTheme : PreferenceSuper<EntityLocalTheme>(EntityLocalThemeSystem) {
	override fun convertValueToString(value: EntityLocalTheme) =
			value.id
	
	/**
	 * The stored id is looked up together with defaultValue.
	 */
	override fun convertStringToValue(string: String) =
			RepositoryLocalTheme.getById(string, defaultValue)
}
