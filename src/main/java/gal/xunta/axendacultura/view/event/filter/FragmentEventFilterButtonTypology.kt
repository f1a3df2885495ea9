/*
 * Filter button for typology; its label id is what the Listener receives.
 */
package gal.xunta.axendacultura.view.event.filter

import gal.xunta.axendacultura.R

class FragmentEventFilterButtonTypology : FragmentEventFilterButton(
  R.drawable.event_finder_typology,
  R.string.event_finder_filter_button_typology
)
