/*
 * Keeps the chosen typologies in a plain mutable set, so changes notify no observer. It also
 * exposes every typology from the local repository.
 */
package gal.xunta.axendacultura.viewmodel.event.filter

import android.app.Application

import gal.xunta.axendacultura.model.entity.local.typology.EntityLocalTypology
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalTypology
import gal.xunta.axendacultura.viewmodel.common.ViewModelSuper

class ViewModelFragmentEventFilterTypology(
    application: Application
) : ViewModelSuper(application) {

    var selectedTypologies: MutableSet<EntityLocalTypology>
            = mutableSetOf()

    /**
     * This is a getter, so each access queries the repository again instead of reusing an earlier
     * list.
     */
    val typologies
            get() = RepositoryLocalTypology
                .getAll()
}
