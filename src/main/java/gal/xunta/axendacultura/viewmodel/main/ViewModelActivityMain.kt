/*
 * Declares a view model that adds no members to ViewModelSuper.
 */
package gal.xunta.axendacultura.viewmodel.main

import android.app.Application

import gal.xunta.axendacultura.viewmodel.common.ViewModelSuper

class ViewModelActivityMain(application: Application) :
    ViewModelSuper(application)
