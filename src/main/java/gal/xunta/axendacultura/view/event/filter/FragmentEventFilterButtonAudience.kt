/*
 * Filter button for audience; its label id is what the Listener receives.
 */
package gal.xunta.axendacultura.view.event.filter

import gal.xunta.axendacultura.R

class FragmentEventFilterButtonAudience : FragmentEventFilterButton(
  R.drawable.event_finder_audience,
  R.string.event_finder_filter_button_audience
)
