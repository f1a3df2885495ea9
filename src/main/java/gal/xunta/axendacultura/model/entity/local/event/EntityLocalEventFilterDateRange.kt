/*
 * Holds a user-chosen range in mutable fields, which default to tomorrow through one month after
 * tomorrow. Its display name fills the from-to template with both dates.
 */
package gal.xunta.axendacultura.model.entity.local.event

import android.content.Context

import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.common.extension.addDays
import gal.xunta.axendacultura.common.extension.addMonths
import gal.xunta.axendacultura.common.extension.toDaySlashMonthSlashTwoDigitYear

import java.util.Date

class EntityLocalEventFilterDateRange(var dateFrom: Date = Date().addDays(1)!!, var dateTo: Date = Date().addDays(1)?.addMonths(1)!!) : EntityLocalEventFilterDate(R.string.event_finder_filter_date_range) {
    override val startDate: Date get() = dateFrom
    override val endDate: Date get() = dateTo

    /**
     * A null context gives null. Otherwise both dates are formatted and inserted into the
     * template, and the result is capitalized.
     */
    override fun toString(context: Context?): String? = context?.getString(R.string.event_finder_filter_date_from_to)?.format(startDate.toDaySlashMonthSlashTwoDigitYear(), endDate.toDaySlashMonthSlashTwoDigitYear())?.capitalize()
}
