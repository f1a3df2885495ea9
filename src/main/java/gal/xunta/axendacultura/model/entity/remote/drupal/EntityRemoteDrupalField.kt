/*
 * Wraps a field's values in the und array, and getValue reads only the first entry, returning the
 * given default when und is empty.
 */
package gal.xunta.axendacultura.model.entity.remote.drupal

import gal.xunta.axendacultura.model.entity.remote.EntityRemoteSuper

open class EntityRemoteDrupalField<T>(
    val und: Array<EntityRemoteDrupalFieldValue<T>>
) : EntityRemoteSuper() {
    constructor() : this(emptyArray())
    constructor(value: T) : this(arrayOf(EntityRemoteDrupalFieldValue(value)))

    fun getValue(default: T): T = if (und.isNotEmpty()) und.first().value else default
}
