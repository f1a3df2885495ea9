/*
 * Runs from tomorrow with no end, so matches keeps every event that has not ended before tomorrow.
 */
package gal.xunta.axendacultura.model.entity.local.event

import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.common.extension.addDays

import java.util.Date

object EntityLocalEventFilterDateNextDays : EntityLocalEventFilterDate(R.string.event_finder_filter_date_next_days) {
    override val startDate: Date get() = Date().addDays(1)!!
    override val endDate: Nothing? get() = null
}
