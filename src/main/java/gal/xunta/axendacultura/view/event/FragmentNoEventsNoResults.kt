package gal.xunta.axendacultura.view.event

import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.view.common.FragmentSuper
import gal.xunta.axendacultura.viewmodel.common.ViewModelGeneric

/**
 * Empty state for results when the list came back empty. Layout-only, like FragmentNoAlertEvents.
 */
internal class FragmentNoEventsNoResults :
    FragmentSuper<ViewModelGeneric>(
        ViewModelGeneric::class, R.layout.fragment_no_events_no_results
    ) {

    override fun observeViewModel() {
        // There are no observations.
    }
}
