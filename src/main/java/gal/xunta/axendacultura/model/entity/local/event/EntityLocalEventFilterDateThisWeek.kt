/*
 * Runs from the current moment to the last day of the current week, and both bounds are recomputed
 * on each read.
 */
package gal.xunta.axendacultura.model.entity.local.event

import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.common.extension.toLastDayOfWeek

import java.util.Date

object EntityLocalEventFilterDateThisWeek : EntityLocalEventFilterDate(R.string.event_finder_filter_date_this_week) {
    override val startDate: Date get() = Date()
    override val endDate: Date get() = Date().toLastDayOfWeek()!!
}
