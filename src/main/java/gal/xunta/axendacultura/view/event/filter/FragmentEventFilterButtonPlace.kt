/*
 * Filter button for place; its label id identifies it to the Listener.
 */
package gal.xunta.axendacultura.view.event.filter

import gal.xunta.axendacultura.R

class FragmentEventFilterButtonPlace : FragmentEventFilterButton(
  R.drawable.event_finder_place,
  R.string.event_finder_filter_button_place
)
