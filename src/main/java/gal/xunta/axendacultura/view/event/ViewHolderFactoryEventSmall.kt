/*
 * Binds one EntityLocalEvent into a compact RecyclerView row. The superclass is given the layout
 * id and the entity class. onViewHolderCreate wraps an inflated row in the nested ViewHolder,
 * which looks up the child views once, and onViewHolderBind then fills those views from the event
 * and wires the click handlers. Each user action reaches the listener only when it is a
 * ViewHolderEventListener; with any other listener the clicks do nothing and the favorite icon
 * shows the unfilled drawable. Rows are recycled, so each bind sets both the shown and hidden
 * state of every conditional view.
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
import gal.xunta.axendacultura.common.extension.toHourColonMinute
import gal.xunta.axendacultura.common.extension.toThreeLetterMonth
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEvent
import gal.xunta.axendacultura.model.entity.local.event.status.EntityLocalEventStatusNone
import gal.xunta.axendacultura.view.common.ViewHolderFactorySuper
import gal.xunta.axendacultura.view.common.ViewHolderListener
import gal.xunta.axendacultura.view.common.animation.AnimationRotate
import gal.xunta.axendacultura.view.common.extension.launchBrowser
import gal.xunta.axendacultura.view.common.extension.setTextColorAsResourceId

class ViewHolderFactoryEventSmall : ViewHolderFactorySuper<EntityLocalEvent, ViewHolderFactoryEventSmall.ViewHolder>
    (R.layout.view_holder_event_small, EntityLocalEvent::class) {

    override fun onViewHolderCreate(itemView: View) = ViewHolder(itemView)

    /**
     * Every handler here captures this call's event and listener and replaces the one set by the
     * previous bind, so a recycled row never reports an event it showed earlier.
     */
    override fun onViewHolderBind(viewHolder: ViewHolder, event: EntityLocalEvent, listener: ViewHolderListener) {
        viewHolder.imageViewLocation.setOnClickListener {
            if (listener is ViewHolderEventListener) {
                listener.onShowLocation(event)
            }
        }
        viewHolder.imageViewCalendar.setOnClickListener {
            if (listener is ViewHolderEventListener) {
                listener.onAddToCalendar(event)
            }
        }
        viewHolder.imageViewShare.setOnClickListener {
            if (listener is ViewHolderEventListener) {
                listener.onShare(event)
            }
        }
        // Stops any rotation still running from a click on this view before it was rebound, before
        // the icon is reset from the listener's current favorite answer.
        viewHolder.imageViewFavorite.clearAnimation()
        viewHolder.imageViewFavorite.setImageResource(
            if ((listener as? ViewHolderEventListener)?.isFavoriteEvent(event) == true) R.drawable.favorite_filled
            else R.drawable.favorite)
        // The favorite state is asked for again at click time rather than taken from bind time, so
        // the toggle follows the listener's current answer. The click only rotates the icon; the
        // drawable changes on the next bind.
        viewHolder.imageViewFavorite.setOnClickListener {
            viewHolder.imageViewFavorite.startAnimation(AnimationRotate)
            // The unsafe cast inside this branch is reached only when the safe cast in the
            // condition already succeeded, so it cannot throw.
            if ((listener as? ViewHolderEventListener)?.isFavoriteEvent(event) == true) {
                (listener as ViewHolderEventListener).onUnmarkEventAsFavorite(event)
            } else {
                (listener as? ViewHolderEventListener)?.onMarkEventAsFavorite(event)
            }
        }
        // Prefers the thumbnail URL and uses the full image URL when the thumbnail is null. fit()
        // waits until the view is measured before sizing the image. The background drawable is
        // shown when loading fails.
        Picasso.get()
            .load(event.imageUrlThumbnail ?: event.imageUrl)
            .fit()
            .centerCrop()
            .noFade()
            .error(R.drawable.background)
            .into(viewHolder.imageViewImage)
        // EntityLocalEventStatusNone hides the badge. Any other status supplies both the badge
        // text and its background through resource ids.
        if (event.status == EntityLocalEventStatusNone) {
            viewHolder.textViewStatus.visibility = View.GONE
        } else {
            viewHolder.textViewStatus.setText(event.status.nameAsResourceId)
            viewHolder.textViewStatus.setBackgroundResource(event.status.colorAsResourceId)
            viewHolder.textViewStatus.visibility = View.VISIBLE
        }
        // Exactly one of the two date layouts is visible after this block. A range shows start and
        // end day and month. A single date shows day, month and time; for example, if
        // toHourColonMinute gives "18:30", the row shows "18:30H".
        if (event.hasDateRange()) {
            viewHolder.linearLayoutDateRange.visibility = View.VISIBLE
            viewHolder.linearLayoutDateSimple.visibility = View.GONE
            viewHolder.textViewStartDay.text = event.dateStart.toDate().toDay()
            // Every date text takes its color from the event typology, so both layouts use the
            // same color for one event.
            viewHolder.textViewStartDay.setTextColorAsResourceId(event.typology.colorAsResourceId)
            viewHolder.textViewStartMonth.text = event.dateStart.toDate().toThreeLetterMonth()
            viewHolder.textViewStartMonth.setTextColorAsResourceId(event.typology.colorAsResourceId)
            viewHolder.textViewEndDay.text = event.dateEnd.toDate().toDay()
            viewHolder.textViewEndDay.setTextColorAsResourceId(event.typology.colorAsResourceId)
            viewHolder.textViewEndMonth.text = event.dateEnd.toDate().toThreeLetterMonth()
            viewHolder.textViewEndMonth.setTextColorAsResourceId(event.typology.colorAsResourceId)
        } else {
            viewHolder.linearLayoutDateSimple.visibility = View.VISIBLE
            viewHolder.linearLayoutDateRange.visibility = View.GONE
            viewHolder.textViewDay.text = event.dateStart.toDate().toDay()
            viewHolder.textViewDay.setTextColorAsResourceId(event.typology.colorAsResourceId)
            viewHolder.textViewMonth.text = event.dateStart.toDate().toThreeLetterMonth()
            viewHolder.textViewMonth.setTextColorAsResourceId(event.typology.colorAsResourceId)
            viewHolder.textViewHourMinute.text = "${event.dateStart.toDate().toHourColonMinute()}H"
            viewHolder.textViewHourMinute.setTextColorAsResourceId(event.typology.colorAsResourceId)
        }
        viewHolder.textViewTitle.text = event.title
        // A municipality id of 0 is treated as no place. The location icon becomes INVISIBLE,
        // which keeps its space in the layout, while the place text becomes GONE and takes no
        // space.
        if (event.placeMunicipalityId != 0) {
            viewHolder.imageViewLocation.visibility = View.VISIBLE
            viewHolder.textViewPlace.visibility = View.VISIBLE
            viewHolder.textViewPlace.text = "${event.placeName}, ${event.placeMunicipalityName}"
        } else {
            viewHolder.imageViewLocation.visibility = View.INVISIBLE
            viewHolder.textViewPlace.visibility = View.GONE
        }
        viewHolder.textViewOnline.visibility = if (event.online) View.VISIBLE else View.GONE
        // Opens event.url through launchBrowser. The listener is set even for events that are not
        // online, but a GONE view receives no clicks.
        viewHolder.textViewOnline.setOnClickListener { it.launchBrowser(event.url) }
        // The highlight background and the triangle marker both follow event.selected. Both views
        // are looked up by id on each bind, although the holder already holds views with the same
        // ids.
        viewHolder.itemView.findViewById<LinearLayout>(R.id.linearLayoutSelectable)
            .setBackgroundResource(if (event.selected) R.color.colorBackgroundSelected else R.color.colorBackground)
        viewHolder.itemView.findViewById<AppCompatImageView>(R.id.imageViewTriangle).visibility = if (!event.selected) View.GONE else View.VISIBLE
        // Clicking the whole row only reports the selection; the highlight changes when the row is
        // bound again with an updated selected flag.
        viewHolder.itemView.setOnClickListener {
            if (listener is ViewHolderEventListener) {
                listener.onEventSelected(event)
            }
        }
    }

    /**
     * Looks up every child view once per inflated row, so each bind only sets values on views it
     * already holds.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val linearLayoutSelectable = itemView.findViewById<LinearLayout>(R.id.linearLayoutSelectable)
        val imageViewImage = itemView.findViewById<AppCompatImageView>(R.id.imageViewImage)
        val textViewStatus = itemView.findViewById<TextView>(R.id.textViewStatus)
        val imageViewLocation = itemView.findViewById<AppCompatImageView>(R.id.imageViewLocation)
        val imageViewCalendar = itemView.findViewById<AppCompatImageView>(R.id.imageViewCalendar)
        val imageViewShare = itemView.findViewById<AppCompatImageView>(R.id.imageViewShare)
        val imageViewFavorite = itemView.findViewById<AppCompatImageView>(R.id.imageViewFavorite)
        val linearLayoutDateSimple = itemView.findViewById<LinearLayout>(R.id.linearLayoutDateSimple)
        val textViewDay = itemView.findViewById<TextView>(R.id.textViewDay)
        val textViewMonth = itemView.findViewById<TextView>(R.id.textViewMonth)
        val textViewHourMinute = itemView.findViewById<TextView>(R.id.textViewHourMinute)
        val linearLayoutDateRange = itemView.findViewById<LinearLayout>(R.id.linearLayoutDateRange)
        val textViewStartDay = itemView.findViewById<TextView>(R.id.textViewStartDay)
        val textViewStartMonth = itemView.findViewById<TextView>(R.id.textViewStartMonth)
        val textViewEndDay = itemView.findViewById<TextView>(R.id.textViewEndDay)
        val textViewEndMonth = itemView.findViewById<TextView>(R.id.textViewEndMonth)
        val textViewTitle = itemView.findViewById<TextView>(R.id.textViewTitle)
        val textViewPlace = itemView.findViewById<TextView>(R.id.textViewPlace)
        val imageViewTriangle = itemView.findViewById<AppCompatImageView>(R.id.imageViewTriangle)
        val textViewOnline = itemView.findViewById<TextView>(R.id.textViewOnline)
    }
}
