/*
 * Holds which results tab is selected, list or map, in a plain mutable field that starts at List.
 */
package gal.xunta.axendacultura.viewmodel.event.results

import android.app.Application

import gal.xunta.axendacultura.viewmodel.common.ViewModelSuper

class ViewModelFragmentEventResultsTabBar(application: Application) : ViewModelSuper(application) {

    var selectedTab = Tab.List

    enum class Tab {
        List,
        Map
    }
}
