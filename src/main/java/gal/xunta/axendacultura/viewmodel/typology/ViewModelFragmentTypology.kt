/*
 * Holds one mutable selected flag, false until set, and adds nothing else to ViewModelSuper.
 */
package gal.xunta.axendacultura.viewmodel.typology

import android.app.Application
import gal.xunta.axendacultura.viewmodel.common.ViewModelSuper

class ViewModelFragmentTypology(application: Application): ViewModelSuper(application) {
  var selected = false
}
