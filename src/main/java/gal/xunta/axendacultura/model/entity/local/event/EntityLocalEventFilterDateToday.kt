/*
 * Date filter whose start and end are both the current moment, taken anew on every read of either.
 */
package gal.xunta.axendacultura.model.entity.local.event

import gal.xunta.axendacultura.R

import java.util.Date

object EntityLocalEventFilterDateToday : EntityLocalEventFilterDate(R.string.event_finder_filter_date_today) {
    /**
     * Starts and ends today.
     */
    override val startDate: Date get() = Date()
    override val endDate: Date get() = Date()
}
