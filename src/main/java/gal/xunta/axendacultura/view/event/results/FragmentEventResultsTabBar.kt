/*
 * Runs a two-tab bar, List and Map, that keeps the chosen tab in its view model and shows an
 * indicator view on the selected tab. When the view is created, each tab's indicator is set from
 * viewModel.selectedTab and a click handler is attached. A click writes the tab back to the view
 * model, redraws both indicators and reports the choice to the parent fragment if it implements
 * Listener. The first report is posted only when there is no saved state, so the parent is not
 * told again when state is restored.
 */
package gal.xunta.axendacultura.view.event.results

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.view.common.FragmentSuper
import gal.xunta.axendacultura.viewmodel.event.results.ViewModelFragmentEventResultsTabBar
import gal.xunta.axendacultura.viewmodel.event.results.ViewModelFragmentEventResultsTabBar.Tab

class FragmentEventResultsTabBar : FragmentSuper<ViewModelFragmentEventResultsTabBar>(
    ViewModelFragmentEventResultsTabBar::class, R.layout.fragment_event_results_tab_bar
) {

    /**
     * The getter finds both tabs again on every access, so it works only while the view exists;
     * the list tab comes first and the map tab second.
     */
    private val linearLayoutTabs: Array<LinearLayout>
        get() = arrayOf(
            requireView().findViewById(R.id.linearLayoutTabList),
            requireView().findViewById(R.id.linearLayoutTabMap)
        )

    interface Listener {
        fun onTabListSelected()
        fun onTabMapSelected()
    }

    override fun observeViewModel() { }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initTabs()

        if (savedInstanceState == null) {
            // The first notification is posted to a later pass of the main thread instead of being
            // called directly from onViewCreated.
            view.post {
                notifyObservers()
            }
        }
    }

    private fun initTabs() {
        linearLayoutTabs.forEach { initTab(it) }
    }

    private fun initTab(linearLayoutTab: LinearLayout) {
        // The indicator is set from the stored selection, so a restored view model shows the right
        // tab before any click.
        updateTabSelectionIndicator(linearLayoutTab, linearLayoutTab == getSelectedLinearLayoutTab())

        linearLayoutTab.setOnClickListener {
            setSelectedTab(linearLayoutTab)

            linearLayoutTabs.forEach { updateTabSelectionIndicator(it,
                linearLayoutTab == it )
            }

            notifyObservers()
        }
    }

    private fun updateTabSelectionIndicator(linearLayoutTab: LinearLayout, selected: Boolean) {
        // Looks up the child tagged "viewSelectionIndicator"; INVISIBLE keeps the view's space, so
        // the tab layout does not shift when the selection changes.
        linearLayoutTab.findViewWithTag<View>("viewSelectionIndicator").visibility =
            if (selected) View.VISIBLE else View.INVISIBLE
    }

    private fun getSelectedLinearLayoutTab(): LinearLayout {
        return when (viewModel.selectedTab) {
            Tab.List -> requireView().findViewById(R.id.linearLayoutTabList)
            Tab.Map -> requireView().findViewById(R.id.linearLayoutTabMap)
        }
    }

    private fun setSelectedTab(linearLayoutTab: LinearLayout) {
        // Any view other than the two tabs falls back to Tab.List.
        viewModel.selectedTab = when (linearLayoutTab) {
            requireView().findViewById<LinearLayout>(R.id.linearLayoutTabList) -> Tab.List
            requireView().findViewById<LinearLayout>(R.id.linearLayoutTabMap) -> Tab.Map

            else -> Tab.List
        }
    }

    private fun notifyObservers() {
        // Checks the tab stored in the view model rather than the one clicked, so the report
        // matches what was saved. If the parent is missing or is not a Listener, the safe cast
        // yields null and nothing is reported.
        val selectedLinearLayoutTab = getSelectedLinearLayoutTab()

        if (selectedLinearLayoutTab == requireView().findViewById<LinearLayout>(R.id.linearLayoutTabList)) {
            (parentFragment as? Listener)?.onTabListSelected()
        } else if (selectedLinearLayoutTab == requireView().findViewById<LinearLayout>(R.id.linearLayoutTabMap)){
            (parentFragment as? Listener)?.onTabMapSelected()
        }
    }

}
