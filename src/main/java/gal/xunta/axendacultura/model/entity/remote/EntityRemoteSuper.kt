/*
 * Shared base that places remote entities under the common EntitySuper type.
 */
package gal.xunta.axendacultura.model.entity.remote

import gal.xunta.axendacultura.model.entity.common.EntitySuper

abstract class EntityRemoteSuper : EntitySuper()
