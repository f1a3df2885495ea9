/*
 * Mosaic row with the odd layout, used for rows 1, 3, 5.
 */
package gal.xunta.axendacultura.view.event

import gal.xunta.axendacultura.R

class FragmentEventMosaicRowOdd : FragmentEventMosaicRow(
    R.layout.fragment_event_mosaic_row_odd
)
