/*
 * Wraps the platform DatePickerDialog in a DialogFragment. Chainable setters store an initial date
 * and optional lower and upper bounds as Serializable values in the arguments, creating the bundle
 * if needed. onCreateDialog reads those values back, starting from today when no date is set. The
 * chosen date is sent to the parent fragment if it implements Listener.
 */
package gal.xunta.axendacultura.view.common

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.DatePicker
import androidx.fragment.app.DialogFragment
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

class FragmentDialogDate:
    DialogFragment(),
    DatePickerDialog.OnDateSetListener {

    fun setDate(date: Date?): FragmentDialogDate {
        if (arguments == null) {
            arguments = Bundle()
        }
        requireArguments().putSerializable("date", date)
        return this
    }

    fun getDate(): Date? {
        // A date that was stored as null, or never stored, reads back as null, and onCreateDialog
        // then falls back to the current date.
        return arguments?.getSerializable("date") as? Date
    }

    fun setMinDate(minDate: Date?): FragmentDialogDate {
        if (arguments == null) {
            arguments = Bundle()
        }
        requireArguments().putSerializable("minDate", minDate)
        return this
    }

    fun getMinDate(): Date? {
        return arguments?.getSerializable("minDate") as? Date
    }

    fun setMaxDate(maxDate: Date?): FragmentDialogDate {
        if (arguments == null) {
            arguments = Bundle()
        }
        requireArguments().putSerializable("maxDate", maxDate)
        return this
    }

    fun getMaxDate(): Date? {
        return arguments?.getSerializable("maxDate") as? Date
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Use the current date as the default date in the picker.
        val c = Calendar.getInstance()
        getDate()?.let { date ->
            c.time = date
        }
        // Calendar months are zero-based, as are the months DatePickerDialog takes and returns, so
        // March passes through unchanged as month 2 in both directions.
        val year = c[Calendar.YEAR]
        val month = c[Calendar.MONTH]
        val day = c[Calendar.DAY_OF_MONTH]
        // Create a new instance of DatePickerDialog and return it.
        val datePickerDialog = DatePickerDialog(activity!!, this, year, month, day)
        // Bounds are passed as epoch milliseconds; a null bound leaves that side of the picker
        // open.
        getMinDate()?.let {
            datePickerDialog.datePicker.minDate = it.time
        }
        getMaxDate()?.let {
            datePickerDialog.datePicker.maxDate = it.time
        }
        return datePickerDialog
    }

    /**
     * Only parentFragment is notified, not the activity. The result is midnight of the picked day
     * in the default time zone, so any time of day from setDate is lost.
     */
    override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
        (parentFragment as? Listener)?.onDateSet(tag,
            GregorianCalendar(year,month,day).time
        )
    }

    interface Listener {

        fun onDateSet(
            fragmentTag: String?,
            date: Date
        )

    }

}
