/*
 * Builds and binds list rows for alerts. Each row shows the alert's name and routes taps to a
 * Listener. A tap on the delete icon reports a delete request, and a tap elsewhere on the row
 * reports a selection; both pass the bound alert. As a single object, it keeps no per-list state.
 */
package gal.xunta.axendacultura.view.alert

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.model.entity.remote.EntityRemoteAlert
import gal.xunta.axendacultura.view.common.ViewHolderFactorySuper
import gal.xunta.axendacultura.view.common.ViewHolderListener

object ViewHolderFactoryAlert: ViewHolderFactorySuper<EntityRemoteAlert, ViewHolderFactoryAlert.ViewHolder>(R.layout.view_holder_alert, EntityRemoteAlert::class) {
    /**
     * Finds the row's views once, when the holder is created, so binding does not search the
     * layout again.
     */
    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){

        val textViewName: TextView
        val imageViewDelete: ImageView

        init{
            textViewName = itemView.findViewById(R.id.textViewName)
            imageViewDelete = itemView.findViewById(R.id.imageViewDelete)
        }
    }

    interface Listener: ViewHolderListener {
        fun onAlertSelected(alert: EntityRemoteAlert)
        fun onAlertDeletePressed(alert: EntityRemoteAlert)
    }
    override fun onViewHolderCreate(itemView: View): ViewHolder {
        return ViewHolder(itemView)
    }

    override fun onViewHolderBind(
        viewHolder: ViewHolder,
        alert: EntityRemoteAlert,
        listener: ViewHolderListener
    ) {
        viewHolder.textViewName.text = alert.name

        // Click handlers are set again on every bind, so a recycled row reports the alert it now
        // shows; if the listener does not implement Listener, taps are ignored.
        viewHolder.imageViewDelete.setOnClickListener {
            (listener as? Listener)?.onAlertDeletePressed(alert)
        }

        // The delete icon's own click listener takes its taps, so they do not reach this row
        // handler.
        viewHolder.itemView.setOnClickListener {
            (listener as? Listener)?.onAlertSelected(alert)
        }
    }
}
