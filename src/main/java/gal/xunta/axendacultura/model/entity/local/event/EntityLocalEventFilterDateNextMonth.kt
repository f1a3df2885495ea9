/*
 * Both bounds start from the current date moved one month ahead, then take its first and last day
 * of month. The getters recompute on every read.
 */
package gal.xunta.axendacultura.model.entity.local.event

import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.common.extension.addMonths
import gal.xunta.axendacultura.common.extension.toFirstDayOfMonth
import gal.xunta.axendacultura.common.extension.toLastDayOfMonth

import java.util.Date

object EntityLocalEventFilterDateNextMonth : EntityLocalEventFilterDate(R.string.event_finder_filter_date_next_month) {
    override val startDate: Date get() = Date().addMonths(1).toFirstDayOfMonth()!!
    override val endDate: Date get() = Date().addMonths(1).toLastDayOfMonth()!!
}
