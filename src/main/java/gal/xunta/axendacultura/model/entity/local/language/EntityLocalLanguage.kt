package gal.xunta.axendacultura.model.entity.local.language

import gal.xunta.axendacultura.model.entity.local.EntityLocalEnumSuper

/**
 * id is the language code, also used for the Locale.
 */
abstract class EntityLocalLanguage(id: String, val name: String) : EntityLocalEnumSuper<String>(id)
