/*
 * Keeps the chosen entrances as an insertion-ordered set inside LiveData, starting empty.
 * Observers are notified only when a set is assigned, not when the existing set is changed in
 * place.
 */
package gal.xunta.axendacultura.viewmodel.event.filter

import android.app.Application

import androidx.lifecycle.MutableLiveData

import gal.xunta.axendacultura.model.entity.local.entrance.EntityLocalEntrance
import gal.xunta.axendacultura.viewmodel.common.ViewModelSuper

class ViewModelFragmentEventFilterEntrance(
    application: Application
) : ViewModelSuper(application) {

    var selectedEntrances: MutableLiveData<LinkedHashSet<EntityLocalEntrance>>
        = MutableLiveData(LinkedHashSet())
}
