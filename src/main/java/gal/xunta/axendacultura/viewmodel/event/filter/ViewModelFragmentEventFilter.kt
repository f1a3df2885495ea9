/*
 * Holds the current event filter in LiveData that stays empty until a value is set. getFilter
 * hands out the mutable holder itself, for observing and updating.
 */
package gal.xunta.axendacultura.viewmodel.event.filter

import android.app.Application

import androidx.lifecycle.MutableLiveData

import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilter
import gal.xunta.axendacultura.viewmodel.common.ViewModelSuper

class ViewModelFragmentEventFilter(
    application: Application
) : ViewModelSuper(application) {

    private val filter =
        MutableLiveData<EntityLocalEventFilter>()

    fun getFilter() = filter
}
