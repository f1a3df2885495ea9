/*
 * Lets the user pick an alert interval from a fixed list of 7, 15 or 30 days and reports the
 * choice to the listener fragment. The current choice, set through setSelectedInterval, is kept in
 * the arguments and handed to ViewHolderFactoryAlertInterval so it can mark that row. Tapping a
 * row stores the new value, notifies the listener and closes the dialog. Tapping outside the
 * content, or the toolbar arrow, closes it without reporting anything.
 */
package gal.xunta.axendacultura.view.alert

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.view.common.AdapterRecyclerViewGeneric
import gal.xunta.axendacultura.view.common.FragmentSuper
import gal.xunta.axendacultura.viewmodel.common.ViewModelGeneric

class FragmentDialogAlertSettingsInterval
    :FragmentSuper<ViewModelGeneric>(ViewModelGeneric::class, R.layout.fragment_dialog_alert_settings_interval) {

    override fun observeViewModel() {}


    fun setSelectedInterval(selectedInterval: String):FragmentDialogAlertSettingsInterval{
        arguments().putString("selectedInterval", selectedInterval)
        return this
    }

    // Returns null when no interval was set, and then no row is marked.
    private fun getSelectedInterval(): String?{
        return arguments?.getString("selectedInterval")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A tap outside the dialog content closes it and does not call the listener.
        requireView().findViewById<FrameLayout>(R.id.frameLayoutOutside).setOnClickListener {
            navigationManager.close(this)
        }


        fragmentToolbar?.apply {
            setLeftButtonImageAsArrowLeft()
            setLeftButtonOnClickListener {
                navigationManager.close(this@FragmentDialogAlertSettingsInterval)
            }
            setTitle("Intervalo")

        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(activity)
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            // Rows are matched to the selection by string equality, so "7" marks the first row
            // while "07" marks none.
            adapter = AdapterRecyclerViewGeneric(
                arrayListOf("7","15","30"), object: ViewHolderFactoryAlertInterval.Listener{
                    override fun onIntervalSelected(interval: String) {
                        // Stores the pick in the arguments before the listener is notified and the
                        // dialog closes.
                        setSelectedInterval(interval)
                        (listenerFragment as? Listener)?.onAlertIntervalSelected(interval)
                        navigationManager.close( this@FragmentDialogAlertSettingsInterval)
                    }
                }, ViewHolderFactoryAlertInterval(getSelectedInterval())
            )
        }
    }

    interface Listener{
        fun onAlertIntervalSelected(interval: String)
    }
}
