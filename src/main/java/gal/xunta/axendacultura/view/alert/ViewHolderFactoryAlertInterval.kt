/*
 * Builds and binds list rows for interval choices. Each row shows the value followed by the days
 * string, and a checked mark appears on the row equal to selectedInterval. One instance serves a
 * whole list, so selectedInterval is state shared by all of its rows. A tap updates it and passes
 * the value to a Listener.
 */
package gal.xunta.axendacultura.view.alert

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.view.common.ViewHolderFactorySuper
import gal.xunta.axendacultura.view.common.ViewHolderListener
import gal.xunta.axendacultura.view.common.extension.setChecked

/**
 * Null means no row is marked as checked.
 */
class ViewHolderFactoryAlertInterval(
    var selectedInterval: String?
)
    :ViewHolderFactorySuper<String, ViewHolderFactoryAlertInterval.ViewHolder>(R.layout.view_holder_alert_interval, String::class) {

    class ViewHolder(itemView: View)
        :RecyclerView.ViewHolder(itemView){
        val textViewInterval:TextView
        val imageViewIntervalSelected:AppCompatImageView

        init {
            textViewInterval = itemView.findViewById(R.id.textViewInterval)
            imageViewIntervalSelected = itemView.findViewById(R.id.imageViewIntervalSelected)
        }
    }

    interface Listener:ViewHolderListener{
        fun onIntervalSelected(interval:String)
    }

    override fun onViewHolderCreate(itemView: View): ViewHolder {
        return ViewHolder(itemView)
    }

    override fun onViewHolderBind(
        viewHolder: ViewHolder,
        interval: String,
        listener: ViewHolderListener
    ) {
        // For example, "15" is shown as "15 " followed by the localized days string.
        viewHolder.textViewInterval.text = "$interval ${viewHolder.itemView.context.getString(R.string.generic_days)}"
        // Only rows bound after a change reflect it; the tap handler does not rebind the other
        // rows.
        viewHolder.imageViewIntervalSelected.setChecked( selectedInterval == interval )

        viewHolder.itemView.setOnClickListener {
            // Updated before the listener is called, so any rebind after a tap marks the tapped
            // row.
            selectedInterval = interval
            (listener as? Listener)?.onIntervalSelected(interval)
        }
    }

}
