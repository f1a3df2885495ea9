/*
 * Holds one typed value, the element type of the und array in EntityRemoteDrupalField.
 */
package gal.xunta.axendacultura.model.entity.remote.drupal

import gal.xunta.axendacultura.model.entity.remote.EntityRemoteSuper

@Suppress("CanBeParameter")
class EntityRemoteDrupalFieldValue<T>(
    val value: T
) : EntityRemoteSuper()
