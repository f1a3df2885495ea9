/*
 * Shows three tabs (Featured, MyCalendar, Today) and reports the selected one to the parent
 * fragment. A tab click or selectTabMyCalendar posts a Tab to the view model's selectedTab. The
 * observer then shows the selection indicator only on the matching layout and calls the matching
 * Listener method. If the parent does not implement Listener, selection only updates the
 * indicators.
 */
package gal.xunta.axendacultura.view.main

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.view.common.FragmentSuper
import gal.xunta.axendacultura.viewmodel.main.ViewModelFragmentMainTabBar
import gal.xunta.axendacultura.viewmodel.main.ViewModelFragmentMainTabBar.Tab

class FragmentMainTabBar : FragmentSuper<ViewModelFragmentMainTabBar>(
    viewModelClass = ViewModelFragmentMainTabBar::class,
    layoutResourceId = R.layout.fragment_main_tab_bar
) {

    interface Listener {
        fun onTabFeaturedSelected()
        fun onTabMyCalendarSelected()
        fun onTabTodaySelected()
    }

    /**
     * Rebuilt from the current view on each access, in the order Featured, MyCalendar, Today. It
     * must not be read before the view exists.
     */
    private val linearLayoutTabs: Array<LinearLayout>
        get() = arrayOf(
            requireView().findViewById(R.id.linearLayoutTabFeatured),
            requireView().findViewById(R.id.linearLayoutTabMyCalendar),
            requireView().findViewById(R.id.linearLayoutTabToday)
        )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initTabs()
    }

    private fun initTabs() {
        linearLayoutTabs.forEach {
            initTab(it)
        }
    }

    private fun initTab(linearLayoutTab: LinearLayout) {
        linearLayoutTab.setOnClickListener {
            // Clicks and selectTabMyCalendar both go through postValue, so both take the same
            // observer path on the main thread.
            viewModel.selectedTab.postValue(getTabFromLinearLayoutTab(linearLayoutTab))
        }
    }

    private fun updateTabSelectionIndicator(linearLayoutTab: LinearLayout, selected: Boolean) {
        // Each tab layout must contain a child tagged "viewSelectionIndicator". INVISIBLE keeps
        // its space, so the tabs do not shift when the selection changes.
        linearLayoutTab.findViewWithTag<View>("viewSelectionIndicator").visibility = if (selected) View.VISIBLE else View.INVISIBLE
    }

    override fun observeViewModel() {
        observe(viewModel.selectedTab) {selectedTab->
            val selectedLinearLayoutTab = getLinearLayoutTabFromTab(selectedTab!!)
            linearLayoutTabs.forEach { linearLayoutTab ->
                updateTabSelectionIndicator(linearLayoutTab,selectedLinearLayoutTab==linearLayoutTab)
            }
            when(selectedTab) {
                Tab.Featured -> {
                    (parentFragment as? Listener).let { it?.onTabFeaturedSelected() }
                }
                Tab.MyCalendar -> {
                    (parentFragment as? Listener).let { it?.onTabMyCalendarSelected() }
                }
                Tab.Today -> {
                    (parentFragment as? Listener).let { it?.onTabTodaySelected() }
                }
                else -> {}
            }
        }
    }

    private fun getLinearLayoutTabFromTab(tab: Tab): LinearLayout = when(tab) {
        Tab.Featured -> requireView().findViewById(R.id.linearLayoutTabFeatured)
        Tab.MyCalendar -> requireView().findViewById(R.id.linearLayoutTabMyCalendar)
        Tab.Today -> requireView().findViewById(R.id.linearLayoutTabToday)
    }

    /**
     * Matches by identity against the three layouts. Any other layout falls back to Featured.
     */
    private fun getTabFromLinearLayoutTab(linearLayoutTab: LinearLayout): Tab = when(linearLayoutTab) {
        requireView().findViewById<LinearLayout>(R.id.linearLayoutTabFeatured) -> Tab.Featured
        requireView().findViewById<LinearLayout>(R.id.linearLayoutTabMyCalendar) -> Tab.MyCalendar
        requireView().findViewById<LinearLayout>(R.id.linearLayoutTabToday) -> Tab.Today
        else -> Tab.Featured
    }

    fun selectTabMyCalendar() {
        viewModel.selectedTab.postValue(Tab.MyCalendar)
    }
}
