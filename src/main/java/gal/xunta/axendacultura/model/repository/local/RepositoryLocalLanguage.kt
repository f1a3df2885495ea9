/*
 * Registry of the Galician and Spanish language entities keyed by String ids, read through the
 * inherited getAll and getById.
 */
package gal.xunta.axendacultura.model.repository.local

import gal.xunta.axendacultura.model.entity.local.language.EntityLocalLanguage
import gal.xunta.axendacultura.model.entity.local.language.EntityLocalLanguageGalician
import gal.xunta.axendacultura.model.entity.local.language.EntityLocalLanguageSpanish

object RepositoryLocalLanguage : RepositoryLocalEnumSuper<String, EntityLocalLanguage>(
    EntityLocalLanguageGalician,
    EntityLocalLanguageSpanish
)
