package gal.xunta.axendacultura.model.entity.local

import gal.xunta.axendacultura.model.entity.common.EntitySuper

/**
 * A Super class for local entities.
 */
abstract class EntityLocalSuper : EntitySuper()
