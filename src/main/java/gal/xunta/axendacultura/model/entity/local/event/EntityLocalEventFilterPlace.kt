/*
 * Empty base for place criteria, which the event filter reads by casting to concrete subtypes.
 */
package gal.xunta.axendacultura.model.entity.local.event

import gal.xunta.axendacultura.model.entity.local.EntityLocalSuper

abstract class EntityLocalEventFilterPlace : EntityLocalSuper()
