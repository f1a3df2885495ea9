/*
 * Null-tolerant date helpers that format with the device locale, compare whole days by their
 * yyyy-MM-dd text, and shift dates or move them to week and month bounds through Calendar. Most
 * return null for a null receiver, and the boolean checks return false instead.
 */
package gal.xunta.axendacultura.common.extension

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

fun Date?.toYearDashMonthDashDay() = this?.let { SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(this) }

fun Date?.toDaySlashMonthSlashTwoDigitYear() = this?.let { SimpleDateFormat("dd/MM/yy", Locale.getDefault()).format(this) }

fun Date?.toTwoDigitYear() = this?.let { SimpleDateFormat("yy", Locale.getDefault()).format(this) }

/**
 * For a date in another year this gives an apostrophe, the two-digit year and then the suffix; for
 * a null date or one in the current year it returns valueIfThisYear.
 */
fun Date?.toApostropheTwoDigitYearIfNotThisYear(valueIfThisYear: String? = null, suffix: String = "") =

    if (this != null && this.toFourDigitYear() != Date().toFourDigitYear()) "'${SimpleDateFormat("yy", Locale.getDefault()).format(this)}$suffix" else valueIfThisYear

fun Date?.toFourDigitYear() = this?.let { SimpleDateFormat("yyyy", Locale.getDefault()).format(this) }

fun Date?.toDay() = this?.let { SimpleDateFormat("dd", Locale.getDefault()).format(this) }

fun Date?.toMonth() = this?.let { SimpleDateFormat("MM", Locale.getDefault()).format(this) }

fun Date?.toThreeLetterMonth() =

    this?.let {

        // The locale's short month name is cut to three characters and its first letter
        // upper-cased, so the label has the same length in every locale.
        SimpleDateFormat("MMM", Locale.getDefault()).format(this).take(3).capitalize()
    }

fun Date?.toHourColonMinute() = this?.let { SimpleDateFormat("HH:mm", Locale.getDefault()).format(this) }

fun Date?.isToday() = this?.let { this.toYearDashMonthDashDay() == Date().toYearDashMonthDashDay() } ?: false

/**
 * Comparing the text works because yyyy-MM-dd sorts in date order; a null receiver is compared as
 * empty text and so gives false.
 */
fun Date?.isAfterToday() = (this.toYearDashMonthDashDay() ?: "") > (Date().toYearDashMonthDashDay() ?: "")

fun Date?.addDays(days: Int) : Date? {

    if (this == null) {

        return null
    }
    else {

        val calendar = Calendar.getInstance()

        calendar.time = this

        calendar.add(Calendar.DAY_OF_MONTH, days)

        return calendar.time
    }
}

fun Date?.addWeeks(weeks: Int): Date? {

    if (this == null) {

        return null
    }
    else {

        val calendar = Calendar.getInstance()

        calendar.time = this

        calendar.add(Calendar.WEEK_OF_YEAR, weeks)

        return calendar.time
    }
}

fun Date?.addMonths(months: Int): Date? {

    if (this == null) {

        return null
    }
    else {

        val calendar = Calendar.getInstance()

        calendar.time = this

        calendar.add(Calendar.MONTH, months)

        return calendar.time
    }
}

fun Date?.toFirstDayOfWeek(): Date? {

    if (this == null) {

        return null
    }
    else {

        val calendar = Calendar.getInstance()

        calendar.time = this

        // Steps back one day at a time until Monday, at most six steps, and the time of day is
        // kept, so the result is not midnight.
        while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {

            calendar.add(Calendar.DAY_OF_MONTH, -1)
        }

        return calendar.time
    }
}

fun Date?.toLastDayOfWeek(): Date? {

    if (this == null) {

        return null
    }
    else {

        val calendar = Calendar.getInstance()

        calendar.time = this

        // Walks forward to Sunday, so together with toFirstDayOfWeek a week always runs Monday to
        // Sunday, whatever the locale's first day is.
        while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {

            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }

        return calendar.time
    }
}

fun Date?.toFirstDayOfMonth(): Date? {

    if (this == null) {

        return null
    }
    else {

        val calendar = Calendar.getInstance()

        calendar.time = this

        calendar.set(Calendar.DAY_OF_MONTH, 1)

        return calendar.time
    }
}

fun Date?.toLastDayOfMonth(): Date? {

    if (this == null) {

        return null
    }
    else {

        val calendar = Calendar.getInstance()

        calendar.time = this

        // getActualMaximum follows the month's real length, for example 29 for February in a leap
        // year.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))

        return calendar.time
    }
}

fun Date?.toYearDashMonthDashDaySpaceHourColonMinuteColonSecond() = this?.let { SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(this) }

/**
 * Compares elapsed milliseconds, so minutes = 5 turns true once 300000 ms have passed.
 */
fun Date.hasItBeenMoreThan(minutes: Int) = Date().time - this.time >= minutes * 60 * 1000

/**
 * A null bound defaults to this date, so that side always passes; the comparison is by calendar
 * day and ignores the time.
 */
fun Date.isBetween(startDate: Date?, endDate: Date?) = (startDate ?: this).toYearDashMonthDashDay()!! <= this.toYearDashMonthDashDay()!! && this.toYearDashMonthDashDay()!! <= (endDate ?: this).toYearDashMonthDashDay()!!

fun Date?.isThisYear() = this?.let { this.toFourDigitYear() == Date().toFourDigitYear() } ?: false
