/*
 * Boolean field stored as the string "1" or "0". An empty und array reads as false, because
 * getValue falls back to "0".
 */
package gal.xunta.axendacultura.model.entity.remote.drupal

class EntityRemoteDrupalFieldBoolean(value: Boolean = false) :
    EntityRemoteDrupalField<String>(if (value) "1" else "0") {

    fun isTrue(): Boolean = getValue("0") == "1"
}
