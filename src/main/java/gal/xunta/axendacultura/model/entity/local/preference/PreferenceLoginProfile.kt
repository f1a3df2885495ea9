/*
 * Stores the login profile as JSON through the shared Gson helpers. Unreadable JSON is logged and
 * yields the no-argument default profile, and a serialization failure stores an empty string.
 */
package gal.xunta.axendacultura.model.entity.local.preference

import gal.xunta.axendacultura.model.entity.remote.EntityRemoteLoginProfile

object PreferenceLoginProfile : PreferenceSuper<EntityRemoteLoginProfile>(EntityRemoteLoginProfile()) {

    override fun convertValueToString(value: EntityRemoteLoginProfile): String =
            convertValueToJson(value)

    override fun convertStringToValue(string: String): EntityRemoteLoginProfile =
            convertJsonToValue<EntityRemoteLoginProfile>(string)
}
