/*
 * Stores typed preferences as key and string pairs through the preference DAO. Each
 * PreferenceSuper supplies its key, default and the conversions between value and string, so get
 * and save stay generic over T.
 */
package gal.xunta.axendacultura.model.repository.local

import gal.xunta.axendacultura.model.entity.local.EntityLocalPreference
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceSuper
import gal.xunta.axendacultura.model.repository.local.database.DatabaseAxendaCultura

object RepositoryLocalPreference : RepositoryLocalSuper() {
    operator fun <T> get(preference: PreferenceSuper<T>): T {
        val value = DatabaseAxendaCultura.instance.daoPreference()
            .getByKey(preference.key)
            ?.value
        // A missing row or a null stored value yields defaultValue without calling
        // convertStringToValue.
        return if (value == null) preference.defaultValue else preference.convertStringToValue(value)
    }

    fun <T> save(preference: PreferenceSuper<T>, value: T) {
        DatabaseAxendaCultura.instance.daoPreference().save(
            EntityLocalPreference(
                key = preference.key,
                value = preference.convertValueToString(value)
            )
        )
    }

    fun <T> clear(preference: PreferenceSuper<T>) {
        // Writes the default as a row instead of deleting, so a later get converts the stored
        // default string back.
        save(preference, preference.defaultValue)
    }
}
