/*
 * Both bounds start from the current date moved one week ahead, then take its first and last day
 * of week. The getters recompute on every read.
 */
package gal.xunta.axendacultura.model.entity.local.event

import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.common.extension.addWeeks
import gal.xunta.axendacultura.common.extension.toFirstDayOfWeek
import gal.xunta.axendacultura.common.extension.toLastDayOfWeek

import java.util.Date

object EntityLocalEventFilterDateNextWeek : EntityLocalEventFilterDate(R.string.event_finder_filter_date_next_week) {
    override val startDate: Date get() = Date().addWeeks(1).toFirstDayOfWeek()!!
    override val endDate: Date get() = Date().addWeeks(1).toLastDayOfWeek()!!
}
