/*
 * Holds the chosen place filter in LiveData. Observers receive nothing until the first value is
 * assigned.
 */
package gal.xunta.axendacultura.viewmodel.event.filter

import android.app.Application

import androidx.lifecycle.MutableLiveData

import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilterPlace
import gal.xunta.axendacultura.viewmodel.common.ViewModelSuper

class ViewModelFragmentEventFilterPlace(
    application: Application
) : ViewModelSuper(application) {

    val place =
        MutableLiveData<EntityLocalEventFilterPlace>()
}
