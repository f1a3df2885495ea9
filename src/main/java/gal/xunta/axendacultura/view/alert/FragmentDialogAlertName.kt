/*
 * Asks the user for an alert name and hands it, with an event filter given beforehand, to the
 * listener fragment. A caller chains setFilter before showing the dialog, and the filter is kept
 * in the arguments bundle until accept is pressed. The accept button is visible only while the
 * text field holds non-blank text. Pressing it reports the name and filter, then closes the
 * dialog.
 */
package gal.xunta.axendacultura.view.alert

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilter
import gal.xunta.axendacultura.view.common.FragmentSuper
import gal.xunta.axendacultura.viewmodel.common.ViewModelGeneric

class FragmentDialogAlertName: FragmentSuper<ViewModelGeneric>(ViewModelGeneric::class, R.layout.fragment_dialog_alert_name) {

    override fun observeViewModel() {}

    /**
     * Returns this so the call can be chained while building the dialog.
     */
    fun setFilter(filter: EntityLocalEventFilter):FragmentDialogAlertName{
        arguments().putSerializable("filter", filter)
        return this
    }

    /**
     * Falls back to a new default filter when none was stored or the stored value is of another
     * type, so the listener always receives a filter.
     */
    private fun getFilter(): EntityLocalEventFilter{
        return (arguments?.getSerializable("filter") as? EntityLocalEventFilter) ?: EntityLocalEventFilter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        fragmentToolbar?.hideLeftButton()
        fragmentToolbar?.setTitle(R.string.alert_settings_alert_name)

        // Sets the starting state, since the watcher below only fires on later edits; an empty
        // field starts with the button gone.
        requireView().findViewById<AppCompatButton>(R.id.buttonAccept).visibility = if(requireView().findViewById<AppCompatEditText>(R.id.editTextName).text.toString().isNotBlank()) View.VISIBLE else View.GONE

        requireView().findViewById<AppCompatEditText>(R.id.editTextName).addTextChangedListener(object: TextWatcher{

            // Re-checks on every edit: "   " keeps the button gone, while "Jazz" shows it.
            override fun afterTextChanged(s: Editable?) {
                requireView().findViewById<AppCompatButton>(R.id.buttonAccept).visibility = if(requireView().findViewById<AppCompatEditText>(R.id.editTextName).text.toString().isNotBlank()) View.VISIBLE else View.GONE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        requireView().findViewById<AppCompatButton>(R.id.buttonAccept).setOnClickListener {
            (listenerFragment as? Listener)?.onAlertNameSelected(requireView().findViewById<AppCompatEditText>(R.id.editTextName).text.toString(), getFilter())
            navigationManager.close(this)
        }
    }

    override fun onStop() {
        hideKeyboard()
        super.onStop()
    }


    /**
     * Together with the hidden left toolbar button, this leaves accept as the only close path
     * coded in this fragment.
     */
    override fun canBeClosed(): Boolean {
        return false
    }

    interface Listener{
        fun onAlertNameSelected(alertName: String, filter: EntityLocalEventFilter)
    }

}
