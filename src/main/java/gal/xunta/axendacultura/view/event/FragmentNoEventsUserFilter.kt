/*
 * Shows the layout for no events under the user filter, with a generic view model and no
 * observations or interaction.
 */
package gal.xunta.axendacultura.view.event

import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.view.common.FragmentSuper
import gal.xunta.axendacultura.viewmodel.common.ViewModelGeneric

internal class FragmentNoEventsUserFilter :
    FragmentSuper<ViewModelGeneric>(
        ViewModelGeneric::class, R.layout.fragment_no_events_user_filter
    ) {

    override fun observeViewModel() {
        // There are no observations.
    }
}
