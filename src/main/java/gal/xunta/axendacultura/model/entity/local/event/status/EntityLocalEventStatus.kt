/*
 * Base for event statuses, where each one pairs a string id, handled by EntityLocalEnumSuper, with
 * a string resource for its name and a color resource.
 */
package gal.xunta.axendacultura.model.entity.local.event.status

import gal.xunta.axendacultura.model.entity.local.EntityLocalEnumSuper

abstract class EntityLocalEventStatus protected constructor(id: String,
                                                            val nameAsResourceId: Int,
                                                            val colorAsResourceId: Int) : EntityLocalEnumSuper<String>(id)
