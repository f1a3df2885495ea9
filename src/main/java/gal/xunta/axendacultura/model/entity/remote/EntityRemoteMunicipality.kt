/*
 * Represents a municipality as a term, passing its id, name and parent id straight to
 * EntityRemoteTerm.
 */
package gal.xunta.axendacultura.model.entity.remote

class EntityRemoteMunicipality(
    tid: Int,
    name: String,
    parentTid: Int
) : EntityRemoteTerm(tid, name, parentTid)
