/*
 * Filter button for entrance; its label id is what the Listener receives.
 */
package gal.xunta.axendacultura.view.event.filter

import gal.xunta.axendacultura.R

class FragmentEventFilterButtonEntrance : FragmentEventFilterButton(
  R.drawable.event_finder_entrance,
  R.string.event_finder_filter_button_entrance
)
