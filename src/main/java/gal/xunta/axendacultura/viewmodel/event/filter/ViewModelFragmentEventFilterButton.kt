/*
 * Holds two independent boolean LiveData flags, selected and checked, for a filter button. Both
 * start as false.
 */
package gal.xunta.axendacultura.viewmodel.event.filter

import android.app.Application

import androidx.lifecycle.MutableLiveData

import gal.xunta.axendacultura.viewmodel.common.ViewModelSuper

class ViewModelFragmentEventFilterButton(
    application: Application
) : ViewModelSuper(application) {

    var selected
            = MutableLiveData(false)

    var checked
            = MutableLiveData(false)
}
