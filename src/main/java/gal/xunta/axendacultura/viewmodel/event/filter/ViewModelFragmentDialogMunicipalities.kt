/*
 * Loads the municipalities of one province from the local repository and publishes them sorted by
 * name. The user's current selection is kept separately, in a plain set.
 */
package gal.xunta.axendacultura.viewmodel.event.filter

import android.app.Application

import androidx.lifecycle.MutableLiveData

import gal.xunta.axendacultura.common.extension.async
import gal.xunta.axendacultura.model.entity.local.EntityLocalMunicipality
import gal.xunta.axendacultura.model.entity.local.EntityLocalProvince
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalMunicipality
import gal.xunta.axendacultura.viewmodel.common.ViewModelSuper

class ViewModelFragmentDialogMunicipalities(
    application: Application
) : ViewModelSuper(application) {

    val allMunicipalities =
        MutableLiveData<List<EntityLocalMunicipality>>()
    /**
     * This is a plain set rather than LiveData, so changing it notifies no observer. Adding an
     * equal municipality twice keeps only one.
     */
    val selectedMunicipalities =
        mutableSetOf<EntityLocalMunicipality>()

    fun getAllMunicipalities(
        province: EntityLocalProvince
    ) = async {
        // Each call replaces the whole published list with the chosen province's municipalities.
        allMunicipalities
            .postValue(
                RepositoryLocalMunicipality
                    .getByProvince(province)
                    .sortedBy { it.name }
            )
    }
}
