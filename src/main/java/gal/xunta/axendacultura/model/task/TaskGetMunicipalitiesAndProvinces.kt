/*
 * Downloads all place terms under the root and rebuilds the local province and municipality tables
 * from them in one transaction. Each term's parentTid decides which table it goes into.
 */
package gal.xunta.axendacultura.model.task

import gal.xunta.axendacultura.model.entity.local.EntityLocalMunicipality
import gal.xunta.axendacultura.model.entity.local.EntityLocalProvince
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalMunicipality
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalProvince
import gal.xunta.axendacultura.model.repository.local.database.DatabaseAxendaCultura
import gal.xunta.axendacultura.model.repository.remote.RepositoryRemoteMunicipality

class TaskGetMunicipalitiesAndProvinces : TaskSuper<Unit>() {

    override fun execute() {
        // Parent tid 0 asks for the terms under the root, and the response is split below by each
        // term's parentTid.
        val terms = RepositoryRemoteMunicipality.getMunicipalitiesByParentTid(0)
        // An empty response keeps the existing tables rather than wiping them.
        if (terms.terms.isNotEmpty()) {
            DatabaseAxendaCultura.instance.runInTransaction {
                RepositoryLocalMunicipality.deleteAll()
                RepositoryLocalProvince.deleteAll()
                terms.terms.forEach {
                    // A term whose parentTid is 0 is saved as a province; any other term is saved
                    // as a municipality. For example, a term with parentTid 15 goes to the
                    // municipality table.
                    if (it.parentTid == 0) {
                        RepositoryLocalProvince.save(EntityLocalProvince(it))
                    } else {
                        RepositoryLocalMunicipality.save(EntityLocalMunicipality(it))
                    }
                }
            }
        }
    }
}
