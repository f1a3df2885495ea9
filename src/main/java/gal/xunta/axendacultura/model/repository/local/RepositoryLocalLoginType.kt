/*
 * Registry of three login type entities keyed by Int ids. Lookups use the inherited getById, which
 * returns the caller's default for an unregistered id.
 */
package gal.xunta.axendacultura.model.repository.local

import gal.xunta.axendacultura.model.entity.local.login.EntityLocalLoginType
import gal.xunta.axendacultura.model.entity.local.login.EntityLocalLoginTypeGoogle
import gal.xunta.axendacultura.model.entity.local.login.EntityLocalLoginTypeNone
import gal.xunta.axendacultura.model.entity.local.login.EntityLocalLoginTypePortal

object RepositoryLocalLoginType : RepositoryLocalEnumSuper<Int, EntityLocalLoginType>(
    EntityLocalLoginTypeNone,
    EntityLocalLoginTypePortal,
    EntityLocalLoginTypeGoogle
)
