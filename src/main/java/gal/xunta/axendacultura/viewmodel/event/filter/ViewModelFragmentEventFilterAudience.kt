/*
 * Keeps the chosen audiences as an insertion-ordered set inside LiveData, starting empty.
 * Observers are notified only when a set is assigned, not when the existing set is changed in
 * place.
 */
package gal.xunta.axendacultura.viewmodel.event.filter

import android.app.Application

import androidx.lifecycle.MutableLiveData

import gal.xunta.axendacultura.model.entity.local.audience.EntityLocalAudience
import gal.xunta.axendacultura.viewmodel.common.ViewModelSuper

class ViewModelFragmentEventFilterAudience(
    application: Application
) : ViewModelSuper(application) {

    var selectedAudiences: MutableLiveData<LinkedHashSet<EntityLocalAudience>>
        = MutableLiveData(LinkedHashSet())
}
