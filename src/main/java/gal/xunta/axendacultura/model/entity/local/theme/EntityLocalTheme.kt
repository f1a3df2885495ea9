/*
 * Base for theme choices, each pairing a string id with an AppCompat night mode.
 */
package gal.xunta.axendacultura.model.entity.local.theme

import gal.xunta.axendacultura.model.entity.local.EntityLocalEnumSuper

sealed class EntityLocalTheme(id: String, val nightMode: Int) : EntityLocalEnumSuper<String>(id)
