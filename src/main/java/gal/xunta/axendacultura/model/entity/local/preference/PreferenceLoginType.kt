/*
 * Keeps the login type as its integer id in text form, with None (id 0) as the default. Reading
 * parses the text with toInt, which throws on non-numeric text, then passes the id and
 * defaultValue to RepositoryLocalLoginType.getById, so Google is stored as "3".
 */
package gal.xunta.axendacultura.model.entity.local.preference

import gal.xunta.axendacultura.model.entity.local.login.EntityLocalLoginType
import gal.xunta.axendacultura.model.entity.local.login.EntityLocalLoginTypeNone
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalLoginType

object PreferenceLoginType : PreferenceSuper<EntityLocalLoginType>(EntityLocalLoginTypeNone) {

    override fun convertValueToString(value: EntityLocalLoginType): String =
            value.id.toString()

    override fun convertStringToValue(string: String): EntityLocalLoginType =
            RepositoryLocalLoginType.getById(string.toInt(), defaultValue)
}
