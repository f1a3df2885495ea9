/*
 * Binds a compact event row: a thumbnail, an optional status badge, the title and a date label
 * tinted by the event's typology. The singleton factory creates a ViewHolder that caches its views
 * once, and onViewHolderBind rewrites all of them and both click listeners on every bind. Row taps
 * go to the screen's Listener, while the directions area opens map directions itself without
 * involving the listener.
 */
package gal.xunta.axendacultura.view.event

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.common.extension.toDate
import gal.xunta.axendacultura.common.extension.toDay
import gal.xunta.axendacultura.common.extension.toThreeLetterMonth
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEvent
import gal.xunta.axendacultura.model.entity.local.event.status.EntityLocalEventStatusNone
import gal.xunta.axendacultura.view.common.ViewHolderFactorySuper
import gal.xunta.axendacultura.view.common.ViewHolderListener
import gal.xunta.axendacultura.view.common.extension.launchGoogleMapsDirections
import gal.xunta.axendacultura.view.common.extension.setTextColorAsResourceId

object ViewHolderFactoryEventTiny :
    ViewHolderFactorySuper<EntityLocalEvent, ViewHolderFactoryEventTiny.ViewHolder>(
        R.layout.view_holder_event_tiny,
        EntityLocalEvent::class
    ) {

    override fun onViewHolderCreate(itemView: View) = ViewHolder(itemView)

    override fun onViewHolderBind(
        viewHolder: ViewHolder,
        event: EntityLocalEvent,
        listener: ViewHolderListener
    ) {
        viewHolder.apply {
            with(Picasso.get()) {
                // Prefers the thumbnail URL and falls back to the full image. fit() waits until
                // the view has been measured and then resizes to its bounds, which centerCrop()
                // needs.
                load(event.imageUrlThumbnail ?: event.imageUrl)
                    .fit()
                    .centerCrop()
                    .noFade()
                    .into(imageViewImage)
            }

            // Visibility is set in both branches because a recycled holder may still carry the
            // badge state of a previous event.
            if (event.status == EntityLocalEventStatusNone) {
                textViewStatus.visibility = View.GONE
            } else {
                textViewStatus.setText(event.status.nameAsResourceId)
                textViewStatus.setBackgroundResource(event.status.colorAsResourceId)
                textViewStatus.visibility = View.VISIBLE
            }

            textViewTitle.text = event.title
            // Builds "<start day> <start month>" and, only when hasDateRange() is true, appends "
            // - <end day> <end month>"; without a range the end date is ignored.
            this.textViewDate.text = "${event.dateStart.toDate().toDay()} " +
                event.dateStart.toDate().toThreeLetterMonth() +
                if (event.hasDateRange())
                    " - ${event.dateEnd.toDate().toDay()}" +
                        " ${event.dateEnd.toDate().toThreeLetterMonth()}"
                else ""
            this.textViewDate.setTextColorAsResourceId(event.typology.colorAsResourceId)

            // If the listener is not this file's Listener, the as? cast yields null and a row tap
            // does nothing.
            itemView.setOnClickListener { (listener as? Listener)?.onEventSelected(event) }

            linearLayoutDirections.setOnClickListener {
                it.launchGoogleMapsDirections(event.placeLocationLatitude, event.placeLocationLongitude)
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageViewImage: AppCompatImageView = itemView.findViewById(R.id.imageViewImage)
        val textViewStatus: TextView = itemView.findViewById(R.id.textViewStatus)
        val textViewTitle: TextView = itemView.findViewById(R.id.textViewTitle)
        val textViewDate: TextView = itemView.findViewById(R.id.textViewDate)
        val linearLayoutDirections: LinearLayout = itemView.findViewById(R.id.linearLayoutDirections)
    }

    interface Listener : ViewHolderListener {
        fun onEventSelected(event: EntityLocalEvent)
    }
}
