/*
 * Lists the tab bar's three tabs and holds the selected one as observable LiveData, starting at
 * Featured.
 */
package gal.xunta.axendacultura.viewmodel.main

import android.app.Application

import androidx.lifecycle.MutableLiveData

import gal.xunta.axendacultura.viewmodel.common.ViewModelSuper

class ViewModelFragmentMainTabBar(application: Application) :
    ViewModelSuper(application) {

    enum class Tab {
        Featured,
        MyCalendar,
        Today
    }

    var selectedTab = MutableLiveData(Tab.Featured)

}
