/*
 * Shows six date-filter options (today, this week, next week, this month, next month and a custom
 * range) as rows, each with a radio button. Tapping a row or its radio button goes through setDate
 * and then onDateSelected. setDate stores the choice in the view model and syncs the radio buttons
 * and range fields. onDateSelected then passes the choice to the parent fragment, if the parent
 * implements Listener. The range's start and end fields open a FragmentDialogDate, and its answer
 * comes back through onDateSet, which takes the same setDate-then-notify path. setDate and clear
 * call requireView, so they are only usable while the view exists.
 */
package gal.xunta.axendacultura.view.event.filter

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.common.extension.toDaySlashMonthSlashTwoDigitYear
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilterDate
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilterDateNextMonth
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilterDateNextWeek
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilterDateRange
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilterDateThisMonth
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilterDateThisWeek
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilterDateToday
import gal.xunta.axendacultura.view.common.FragmentDialogDate
import gal.xunta.axendacultura.view.common.FragmentSuper
import gal.xunta.axendacultura.viewmodel.event.filter.ViewModelFragmentEventFilterDate
import java.util.Date

/**
 * Implementing FragmentDialogDate.Listener gives the range dialogs onDateSet as a callback; it
 * tells the two dialogs apart by the tags passed to show below.
 */
class FragmentEventFilterDate: FragmentSuper<ViewModelFragmentEventFilterDate>(ViewModelFragmentEventFilterDate::class, R.layout.fragment_event_filter_date),
    FragmentDialogDate.Listener {
    
    ///////////////////////////////////////////////////////////////////////////////////////////
    // INIT
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?){
        super.onViewCreated(view, savedInstanceState)
        // Today.
        val today = EntityLocalEventFilterDateToday
        // The today label formats only the start date, while the this-week label below formats
        // only the end date, so each format string is filled with a different number of arguments.
        requireView().findViewById<AppCompatTextView>(R.id.textViewTodayValue).also {
            it.text = String.format(
                getString(R.string.event_finder_filter_date_today_value),
                today.startDate.toDaySlashMonthSlashTwoDigitYear()
            )
        }
        // The same lambda is set on the row and on its radio button, so tapping either selects the
        // option. setDate runs first so that the view model and the radio buttons already reflect
        // the choice when the parent is notified.
        val listenerToday: (View) -> Unit = {
            setDate(today)
            onDateSelected(today)
        }
        requireView().findViewById<LinearLayout>(R.id.linearLayoutToday).setOnClickListener(listenerToday)
        requireView().findViewById<AppCompatRadioButton>(R.id.radioButtonToday).setOnClickListener(listenerToday)
        // This week.
        val thisWeek = EntityLocalEventFilterDateThisWeek
        // Only endDate is passed here, so this string resource must take a single argument.
        requireView().findViewById<AppCompatTextView>(R.id.textViewThisWeekValue).also {
            it.text = String.format(
                getString(R.string.event_finder_filter_date_this_week_value),
                thisWeek.endDate.toDaySlashMonthSlashTwoDigitYear()
            )
        }
        val listenerThisWeek: (View) -> Unit = {
            setDate(thisWeek)
            onDateSelected(thisWeek)
        }
        requireView().findViewById<LinearLayout>(R.id.linearLayoutThisWeek).setOnClickListener(listenerThisWeek)
        requireView().findViewById<AppCompatRadioButton>(R.id.radioButtonThisWeek).setOnClickListener(listenerThisWeek)
        // Next week.
        val nextWeek = EntityLocalEventFilterDateNextWeek
        // Next week, this month and next month each pass both start and end, so their string
        // resources take two arguments in that order.
        requireView().findViewById<AppCompatTextView>(R.id.textViewNextWeekValue).also {
            it.text = String.format(
                getString(R.string.event_finder_filter_date_next_week_value),
                nextWeek.startDate.toDaySlashMonthSlashTwoDigitYear(),
                nextWeek.endDate.toDaySlashMonthSlashTwoDigitYear()
            )
        }
        val listenerNextWeek: (View) -> Unit = {
            setDate(nextWeek)
            onDateSelected(nextWeek)
        }
        requireView().findViewById<LinearLayout>(R.id.linearLayoutNextWeek).setOnClickListener(listenerNextWeek)
        requireView().findViewById<AppCompatRadioButton>(R.id.radioButtonNextWeek).setOnClickListener(listenerNextWeek)
        // This month.
        val thisMonth = EntityLocalEventFilterDateThisMonth
        requireView().findViewById<AppCompatTextView>(R.id.textViewThisMonthValue).also {
            it.text = String.format(
                getString(R.string.event_finder_filter_date_this_month_value),
                thisMonth.startDate.toDaySlashMonthSlashTwoDigitYear(),
                thisMonth.endDate.toDaySlashMonthSlashTwoDigitYear()
            )
        }
        val listenerThisMonth: (View) -> Unit = {
            setDate(thisMonth)
            onDateSelected(thisMonth)
        }
        requireView().findViewById<LinearLayout>(R.id.linearLayoutThisMonth).setOnClickListener(listenerThisMonth)
        requireView().findViewById<AppCompatRadioButton>(R.id.radioButtonThisMonth).setOnClickListener(listenerThisMonth)
        // Next month.
        val nextMonth = EntityLocalEventFilterDateNextMonth
        requireView().findViewById<AppCompatTextView>(R.id.textViewNextMonthValue).also {
            it.text = String.format(
                getString(R.string.event_finder_filter_date_next_month_value),
                nextMonth.startDate.toDaySlashMonthSlashTwoDigitYear(),
                nextMonth.endDate.toDaySlashMonthSlashTwoDigitYear()
            )
        }
        val listenerNextMonth: (View) -> Unit = {
            setDate(nextMonth)
            onDateSelected(nextMonth)
        }
        requireView().findViewById<LinearLayout>(R.id.linearLayoutNextMonth).setOnClickListener(listenerNextMonth)
        requireView().findViewById<AppCompatRadioButton>(R.id.radioButtonNextMonth).setOnClickListener(listenerNextMonth)
        // Range.
        val range = EntityLocalEventFilterDateRange()
        requireView().findViewById<AppCompatEditText>(R.id.editTextRangeStartDate).also {
            it.setText(range.startDate.toDaySlashMonthSlashTwoDigitYear())
        }
        requireView().findViewById<AppCompatEditText>(R.id.editTextRangeEndDate).also {
            it.setText(range.endDate.toDaySlashMonthSlashTwoDigitYear())
        }
        // If a range is already selected, the same object is reused, so dates picked earlier in
        // the dialogs survive tapping the range row again. If the user chose range, then Today,
        // then range, viewModel.date is Today at that point, so a fresh default range replaces the
        // earlier picks.
        val listenerRange: (View) -> Unit = {
            val range = if (viewModel.date is EntityLocalEventFilterDateRange) viewModel.date as EntityLocalEventFilterDateRange else EntityLocalEventFilterDateRange()
            setDate(range)
            onDateSelected(range)
        }
        requireView().findViewById<LinearLayout>(R.id.linearLayoutRange).setOnClickListener(listenerRange)
        requireView().findViewById<AppCompatRadioButton>(R.id.radioButtonRange).setOnClickListener(listenerRange)
        // listenerRange runs first so that viewModel.date is a range before the dialog reads it.
        // The dialog opens on the current start date, with its maximum set to the current end date
        // so the start cannot be picked after the end.
        requireView().findViewById<AppCompatEditText>(R.id.editTextRangeStartDate).setOnClickListener {
            listenerRange(it)
            FragmentDialogDate()
                .setDate(viewModel.date?.startDate)
                .setMaxDate(viewModel.date?.endDate)
                .show(childFragmentManager, "FragmentDialogDateRangeStart")
        }
        // This mirrors the start field: the dialog opens on the current end date, with its minimum
        // set to the current start date.
        requireView().findViewById<AppCompatEditText>(R.id.editTextRangeEndDate).setOnClickListener {
            listenerRange(it)
            FragmentDialogDate()
                .setDate(viewModel.date?.endDate)
                .setMinDate(viewModel.date?.startDate)
                .show(childFragmentManager, "FragmentDialogDateRangeEnd")
        }
    }
    
    ///////////////////////////////////////////////////////////////////////////////////////////
    // OBSERVE VIEW MODEL.
    
    override fun observeViewModel() {}
    
    ///////////////////////////////////////////////////////////////////////////////////////////
    // LISTENER
    
    interface Listener {
        /**
         * A parent fragment implements this to receive every selection, including each range edit
         * made through the dialogs.
         */
        fun onDateSelected(date: EntityLocalEventFilterDate)
    }
    
    /**
     * The safe cast means that with no parent, or a parent that does not implement Listener, the
     * choice is kept only in the view model and nobody is told.
     */
    private fun onDateSelected(date: EntityLocalEventFilterDate){
        (parentFragment as? Listener)?.onDateSelected(date)
    }
    
    /**
     * Each radio button is checked by a type test against date, so exactly one of the six is
     * checked for these six types and the others are cleared by hand. For example, passing
     * EntityLocalEventFilterDateNextWeek checks only radioButtonNextWeek.
     */
    fun setDate(date: EntityLocalEventFilterDate){
        // The view model holds the current selection; listenerRange, the range dialogs and
        // onDateSet all read it back from here.
        viewModel.date = date
        requireView().findViewById<AppCompatRadioButton>(R.id.radioButtonToday).also { it.isChecked = date is EntityLocalEventFilterDateToday }
        requireView().findViewById<AppCompatRadioButton>(R.id.radioButtonThisWeek).also { it.isChecked = date is EntityLocalEventFilterDateThisWeek }
        requireView().findViewById<AppCompatRadioButton>(R.id.radioButtonNextWeek).also { it.isChecked = date is EntityLocalEventFilterDateNextWeek }
        requireView().findViewById<AppCompatRadioButton>(R.id.radioButtonThisMonth).also { it.isChecked = date is EntityLocalEventFilterDateThisMonth }
        requireView().findViewById<AppCompatRadioButton>(R.id.radioButtonNextMonth).also { it.isChecked = date is EntityLocalEventFilterDateNextMonth }
        // For any choice other than a range, the range fields below are reset to a default range's
        // dates, so an old custom range is not left showing.
        requireView().findViewById<AppCompatRadioButton>(R.id.radioButtonRange).also { it.isChecked = date is EntityLocalEventFilterDateRange }
        (date as? EntityLocalEventFilterDateRange ?: EntityLocalEventFilterDateRange()).also { range ->
            requireView().findViewById<AppCompatEditText>(R.id.editTextRangeStartDate).also { it.setText(range.startDate.toDaySlashMonthSlashTwoDigitYear()) }
            requireView().findViewById<AppCompatEditText>(R.id.editTextRangeEndDate).also { it.setText(range.endDate.toDaySlashMonthSlashTwoDigitYear()) }
        }
    }
    
    /**
     * Results from tags other than the two range tags are ignored. The range in the view model is
     * changed in place, then passed back through setDate and onDateSelected, so the fields and the
     * parent see the new date.
     */
    override fun onDateSet(fragmentTag: String?, date: Date){
        if (fragmentTag == "FragmentDialogDateRangeStart"){
            (viewModel.date as? EntityLocalEventFilterDateRange ?: EntityLocalEventFilterDateRange()).also {
                // If viewModel.date is somehow not a range, a fresh default range takes the picked
                // start and becomes the selection through setDate.
                it.dateFrom = date
                setDate(it)
                onDateSelected(it)
            }
        }
        else if (fragmentTag == "FragmentDialogDateRangeEnd"){
            (viewModel.date as? EntityLocalEventFilterDateRange ?: EntityLocalEventFilterDateRange()).also {
                // This is the same in-place update as above, applied to dateTo for the end-date
                // dialog.
                it.dateTo = date
                setDate(it)
                onDateSelected(it)
            }
        }
    }
    
    /**
     * This unchecks all six radio buttons and resets the range fields to a default range's dates.
     * It does not change viewModel.date or notify the parent, so the stored selection stays as it
     * was.
     */
    fun clear(){
        requireView().findViewById<AppCompatRadioButton>(R.id.radioButtonToday).also { it.isChecked = false }
        requireView().findViewById<AppCompatRadioButton>(R.id.radioButtonThisWeek).also { it.isChecked = false }
        requireView().findViewById<AppCompatRadioButton>(R.id.radioButtonNextWeek).also { it.isChecked = false }
        requireView().findViewById<AppCompatRadioButton>(R.id.radioButtonThisMonth).also { it.isChecked = false }
        requireView().findViewById<AppCompatRadioButton>(R.id.radioButtonNextMonth).also { it.isChecked = false }
        requireView().findViewById<AppCompatRadioButton>(R.id.radioButtonRange).also { it.isChecked = false }
        EntityLocalEventFilterDateRange().also { range ->
            requireView().findViewById<AppCompatEditText>(R.id.editTextRangeStartDate).also { it.setText(range.startDate.toDaySlashMonthSlashTwoDigitYear()) }
            requireView().findViewById<AppCompatEditText>(R.id.editTextRangeEndDate).also { it.setText(range.endDate.toDaySlashMonthSlashTwoDigitYear()) }
        }
    }
    
}
