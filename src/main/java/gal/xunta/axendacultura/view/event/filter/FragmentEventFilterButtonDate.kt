/*
 * Filter button for date; its label id identifies it to the Listener.
 */
package gal.xunta.axendacultura.view.event.filter

import gal.xunta.axendacultura.R

class FragmentEventFilterButtonDate : FragmentEventFilterButton(
  R.drawable.event_finder_date,
  R.string.event_finder_filter_button_date
)
