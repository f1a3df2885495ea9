/*
 * Keeps a language as its id, with Galician as the default. Writing Spanish stores "es", and
 * reading passes the stored id and defaultValue to RepositoryLocalLanguage.getById to get the
 * object back.
 */
package gal.xunta.axendacultura.model.entity.local.preference

import gal.xunta.axendacultura.model.entity.local.language.EntityLocalLanguage
import gal.xunta.axendacultura.model.entity.local.language.EntityLocalLanguageGalician
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalLanguage

object PreferenceLanguage : PreferenceSuper<EntityLocalLanguage>(EntityLocalLanguageGalician) {

    override fun convertValueToString(value: EntityLocalLanguage): String =
            value.id

    override fun convertStringToValue(string: String): EntityLocalLanguage =
            RepositoryLocalLanguage.getById(string, defaultValue)
}
