/*
 * Mosaic row with the even layout, used for rows 0, 2, 4.
 */
package gal.xunta.axendacultura.view.event

import gal.xunta.axendacultura.R

class FragmentEventMosaicRowEven : FragmentEventMosaicRow(
    R.layout.fragment_event_mosaic_row_even
)
