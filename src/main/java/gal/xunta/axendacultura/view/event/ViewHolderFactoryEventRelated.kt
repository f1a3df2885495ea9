/*
 * Binds an EntityLocalEvent to a compact related-event row that shows only a date line and a place
 * line. Row taps are reported through its own Listener interface. Being an object, one shared
 * instance serves every list that uses it.
 */
package gal.xunta.axendacultura.view.event

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.common.extension.toDay
import gal.xunta.axendacultura.common.extension.toDate
import gal.xunta.axendacultura.common.extension.toHourColonMinute
import gal.xunta.axendacultura.common.extension.toThreeLetterMonth
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEvent
import gal.xunta.axendacultura.view.common.ViewHolderFactorySuper
import gal.xunta.axendacultura.view.common.ViewHolderListener

object ViewHolderFactoryEventRelated : ViewHolderFactorySuper<EntityLocalEvent, ViewHolderFactoryEventRelated.ViewHolder>(R.layout.view_holder_event_related, EntityLocalEvent::class) {

    /**
     * Hosts must implement this interface to receive taps, because a listener of any other type is
     * dropped by the safe cast in onViewHolderBind.
     */
    interface Listener : ViewHolderListener {

        fun onEventSelected(event: EntityLocalEvent)

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val textViewDate: TextView = itemView.findViewById(R.id.textViewDate)

        val textViewPlace: TextView = itemView.findViewById(R.id.textViewPlace)

    }

    override fun onViewHolderCreate(itemView: View): ViewHolder {

        return ViewHolder(itemView)

    }

    override fun onViewHolderBind(viewHolder: ViewHolder, event: EntityLocalEvent, listener: ViewHolderListener) {

        viewHolder.itemView.setOnClickListener {

            (listener as? ViewHolderFactoryEventRelated.Listener)?.onEventSelected(event)

        }

        // Always starts with the start day, month and time followed by H. Events with a range
        // append a dash and the same fields for the end, so helper outputs 5, MAR, 18:00 and 7,
        // MAR, 20:00 give 5 MAR 18:00H - 7 MAR 20:00H.
        viewHolder.textViewDate.text = "${event.dateStart.toDate().toDay()} ${event.dateStart.toDate().toThreeLetterMonth()} ${event.dateStart.toDate().toHourColonMinute()}H" + if (event.hasDateRange()) " - ${event.dateEnd.toDate().toDay()} ${event.dateEnd.toDate().toThreeLetterMonth()} ${event.dateEnd.toDate().toHourColonMinute()}H" else ""

        // A municipality id of zero hides the place. Otherwise visibility is restored, since a
        // recycled row may have hidden it.
        if (event.placeMunicipalityId != 0) {

            viewHolder.textViewPlace.visibility = View.VISIBLE

            viewHolder.textViewPlace.text = "${event.placeName}, ${event.placeMunicipalityName}"


        } else {

            viewHolder.textViewPlace.visibility = View.GONE

        }

    }

}
