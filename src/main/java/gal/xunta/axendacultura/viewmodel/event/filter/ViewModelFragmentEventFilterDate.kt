/*
 * Keeps the chosen date filter as a plain nullable field. Null means no date is set, and changes
 * notify no observer.
 */
package gal.xunta.axendacultura.viewmodel.event.filter

import android.app.Application

import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilterDate
import gal.xunta.axendacultura.viewmodel.common.ViewModelSuper

class ViewModelFragmentEventFilterDate(
    application: Application
) : ViewModelSuper(application) {

    var date: EntityLocalEventFilterDate? = null
}
