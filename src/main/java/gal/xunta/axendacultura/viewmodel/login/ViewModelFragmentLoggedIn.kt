/*
 * Declares a view model with no members of its own beyond what its base class supplies.
 */
package gal.xunta.axendacultura.viewmodel.login

import android.app.Application

import gal.xunta.axendacultura.viewmodel.common.ViewModelSuper

class ViewModelFragmentLoggedIn(application: Application) : ViewModelSuper(application)
