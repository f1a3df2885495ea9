/*
 * Concrete ViewModel that adds nothing to the shared ViewModelSuper behaviour.
 */
package gal.xunta.axendacultura.viewmodel.common

import android.app.Application

class ViewModelGeneric(application: Application) : ViewModelSuper(application)
