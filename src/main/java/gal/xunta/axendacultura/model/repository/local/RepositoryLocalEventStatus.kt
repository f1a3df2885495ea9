/*
 * Registry of the three event status entities keyed by String ids. It adds no lookups of its own,
 * so callers use the inherited getById with a default.
 */
package gal.xunta.axendacultura.model.repository.local

import gal.xunta.axendacultura.model.entity.local.event.status.EntityLocalEventStatus
import gal.xunta.axendacultura.model.entity.local.event.status.EntityLocalEventStatusCancelled
import gal.xunta.axendacultura.model.entity.local.event.status.EntityLocalEventStatusNone
import gal.xunta.axendacultura.model.entity.local.event.status.EntityLocalEventStatusPostponed

object RepositoryLocalEventStatus : RepositoryLocalEnumSuper<String, EntityLocalEventStatus>(
    EntityLocalEventStatusPostponed,
    EntityLocalEventStatusCancelled,
    EntityLocalEventStatusNone
)
