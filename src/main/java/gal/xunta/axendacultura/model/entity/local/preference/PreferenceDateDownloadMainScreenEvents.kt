/*
 * Date preference whose default is twelve months before the object is first loaded. Values are
 * written as year-month-day hour:minute:second text, or blank if formatting yields null.
 * Unparsable text reads back as the current date, not the default.
 */
package gal.xunta.axendacultura.model.entity.local.preference

import gal.xunta.axendacultura.common.extension.addMonths
import gal.xunta.axendacultura.common.extension.toDate
import gal.xunta.axendacultura.common.extension.toYearDashMonthDashDaySpaceHourColonMinuteColonSecond

import java.util.Date

object PreferenceDateDownloadMainScreenEvents : PreferenceSuper<Date>(Date().addMonths(-12)!!) {

    override fun convertValueToString(value: Date): String =
            value.toYearDashMonthDashDaySpaceHourColonMinuteColonSecond() ?: ""

    override fun convertStringToValue(string: String): Date = string.toDate() ?: Date()
}
