/*
 * Keeps the event picked from the results list in a nullable field that stays null until a caller
 * assigns one.
 */
package gal.xunta.axendacultura.viewmodel.event.results

import android.app.Application

import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEvent
import gal.xunta.axendacultura.viewmodel.event.ViewModelFragmentEventSuper

class ViewModelFragmentEventResultsTabList(application: Application) : ViewModelFragmentEventSuper(application) {

    var selectedEvent: EntityLocalEvent? = null
}
