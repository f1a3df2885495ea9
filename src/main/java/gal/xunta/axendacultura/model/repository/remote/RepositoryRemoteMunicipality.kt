/*
 * Loads from the remote municipality service the municipalities under a given parent term id,
 * passing that id straight through with no session, token or language.
 */
package gal.xunta.axendacultura.model.repository.remote

import gal.xunta.axendacultura.model.repository.remote.rest.RepositoryRemoteRestSuper
import gal.xunta.axendacultura.model.repository.remote.rest.run
import gal.xunta.axendacultura.model.repository.remote.rest.service.ServiceMunicipality

object RepositoryRemoteMunicipality :
    RepositoryRemoteRestSuper<ServiceMunicipality>(ServiceMunicipality::class) {

    fun getMunicipalitiesByParentTid(parentTid: Int) =
        service.getMunicipalitiesByParentTid(parentTid).run()
}
