/*
 * Registry of the light, dark and system theme entities keyed by String ids. A theme id that is
 * not registered resolves to the caller's default through the inherited getById.
 */
package gal.xunta.axendacultura.model.repository.local

import gal.xunta.axendacultura.model.entity.local.theme.EntityLocalTheme
import gal.xunta.axendacultura.model.entity.local.theme.EntityLocalThemeDark
import gal.xunta.axendacultura.model.entity.local.theme.EntityLocalThemeLight
import gal.xunta.axendacultura.model.entity.local.theme.EntityLocalThemeSystem

object RepositoryLocalTheme : RepositoryLocalEnumSuper<String, EntityLocalTheme>(
    EntityLocalThemeLight,
    EntityLocalThemeDark,
    EntityLocalThemeSystem
)
