/*
 * Base for login types, each holding an integer id, handled by EntityLocalEnumSuper, and a
 * provider name string.
 */
package gal.xunta.axendacultura.model.entity.local.login

import gal.xunta.axendacultura.model.entity.local.EntityLocalEnumSuper

abstract class EntityLocalLoginType(id: Int,
                                    val provider: String) : EntityLocalEnumSuper<Int>(id)
