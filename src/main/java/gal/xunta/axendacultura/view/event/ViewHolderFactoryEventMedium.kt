/*
 * Binds an EntityLocalEvent to a medium-sized list row. ViewHolder looks up each child view once,
 * when the row is inflated. onViewHolderBind then fills those views and wires their click handlers
 * each time the row is bound. Taps reach the listener only when it is a ViewHolderEventListener,
 * and with any other listener type they do nothing. Rows are recycled, so every branch sets
 * visibility both ways, and a view hidden or shown for one event does not stay that way for the
 * next.
 */
package gal.xunta.axendacultura.view.event

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.common.extension.toDay
import gal.xunta.axendacultura.common.extension.toDate
import gal.xunta.axendacultura.common.extension.toHourColonMinute
import gal.xunta.axendacultura.common.extension.toThreeLetterMonth
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEvent
import gal.xunta.axendacultura.model.entity.local.event.status.EntityLocalEventStatusNone
import gal.xunta.axendacultura.view.common.ViewHolderFactorySuper
import gal.xunta.axendacultura.view.common.ViewHolderListener
import gal.xunta.axendacultura.view.common.animation.AnimationRotate
import gal.xunta.axendacultura.view.common.extension.setTextColorAsResourceId
import gal.xunta.axendacultura.view.common.extension.setBackgroundTint
import gal.xunta.axendacultura.view.common.extension.launchBrowser

/**
 * Built with the row layout resource and the entity class it binds. It keeps no per-row state, so
 * one instance can bind any number of rows.
 */
class ViewHolderFactoryEventMedium : ViewHolderFactorySuper<EntityLocalEvent, ViewHolderFactoryEventMedium.ViewHolder>(R.layout.view_holder_event_medium, EntityLocalEvent::class) {

    /**
     * Holds the row's child views, looked up by id once at creation so binding never searches the
     * view tree again. An id missing from the layout fails here, in the constructor, because each
     * property is declared non-null.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val imageViewLocation: AppCompatImageView = itemView.findViewById(R.id.imageViewLocation)

        val imageViewCalendar: AppCompatImageView = itemView.findViewById(R.id.imageViewCalendar)

        val imageViewShare: AppCompatImageView = itemView.findViewById(R.id.imageViewShare)

        val imageViewFavorite: AppCompatImageView = itemView.findViewById(R.id.imageViewFavorite)

        val imageViewImage: AppCompatImageView = itemView.findViewById(R.id.imageViewImage)

        val textViewStatus: TextView = itemView.findViewById(R.id.textViewStatus)

        /**
         * Single-date block with day, month and start time, shown only when the event has no date
         * range.
         */
        val linearLayoutDateSimple: LinearLayout = itemView.findViewById(R.id.linearLayoutDateSimple)

        val textViewDateSimpleDay: TextView = itemView.findViewById(R.id.textViewDateSimpleDay)

        val textViewDateSimpleMonth: TextView = itemView.findViewById(R.id.textViewDateSimpleMonth)

        val textViewDateSimpleHourMinute: TextView = itemView.findViewById(R.id.textViewDateSimpleHourMinute)

        /**
         * Range block with start and end day and month but no time, shown only for events with a
         * date range.
         */
        val linearLayoutDateRange: LinearLayout = itemView.findViewById(R.id.linearLayoutDateRange)

        val textViewDateRangeStartDay: TextView = itemView.findViewById(R.id.textViewDateRangeStartDay)

        val textViewDateRangeStartMonth: TextView = itemView.findViewById(R.id.textViewDateRangeStartMonth)

        val viewDateRangeDotSeparator: View = itemView.findViewById(R.id.viewDateRangeDotSeparator)

        val textViewDateRangeEndDay: TextView = itemView.findViewById(R.id.textViewDateRangeEndDay)

        val textViewDateRangeEndMonth: TextView = itemView.findViewById(R.id.textViewDateRangeEndMonth)

        val textViewTitle: TextView = itemView.findViewById(R.id.textViewTitle)

        val textViewPlace: TextView = itemView.findViewById(R.id.textViewPlace)

        val textViewOnline: TextView = itemView.findViewById(R.id.textViewOnline)

    }

    override fun onViewHolderCreate(itemView: View): ViewHolder {

        return ViewHolder(itemView)

    }

    /**
     * Runs on every bind, including rebinds of recycled rows. Each click listener is therefore
     * replaced by one that captures the current event and listener.
     */
    override fun onViewHolderBind(viewHolder: ViewHolder, event: EntityLocalEvent, listener: ViewHolderListener) {

        viewHolder.imageViewLocation.setOnClickListener {

            (listener as? ViewHolderEventListener)?.onShowLocation(event)

        }

        viewHolder.imageViewCalendar.setOnClickListener {

            (listener as? ViewHolderEventListener)?.onAddToCalendar(event)

        }

        viewHolder.imageViewShare.setOnClickListener {

            (listener as? ViewHolderEventListener)?.onShare(event)

        }

        // A recycled row may still be running a rotation started by a tap on an earlier event, and
        // clearing it keeps that spin off the new one.
        viewHolder.imageViewFavorite.clearAnimation()

        // The icon shows favourite state as it stands at bind time. A listener that is not a
        // ViewHolderEventListener counts as not favourite.
        viewHolder.imageViewFavorite.setImageResource(if ((listener as? ViewHolderEventListener)?.isFavoriteEvent(event) == true) R.drawable.favorite_filled else R.drawable.favorite)

        viewHolder.imageViewFavorite.setOnClickListener {

            // The handler starts the rotation, then asks the listener again for the current state
            // to choose between unmark and mark. It does not change the drawable itself, so the
            // icon changes only when the row is bound again.
            viewHolder.imageViewFavorite.startAnimation(AnimationRotate)

            if ((listener as? ViewHolderEventListener)?.isFavoriteEvent(event) == true) {

                (listener as? ViewHolderEventListener)?.onUnmarkEventAsFavorite(event)

            } else {

                (listener as? ViewHolderEventListener)?.onMarkEventAsFavorite(event)

            }

        }

        // Uses the thumbnail and falls back to the full image only when the thumbnail URL is null.
        // fit() waits until the image view is measured, and centerCrop fills it, cropping any
        // overflow.
        Picasso.get()
            .load(event.imageUrlThumbnail ?: event.imageUrl)
            .fit()
            .centerCrop()
            .noFade()
            .into(viewHolder.imageViewImage)

        // EntityLocalEventStatusNone hides the badge. Any other status supplies its own label and
        // background resources and makes the badge visible again after a possible earlier hide.
        if (event.status == EntityLocalEventStatusNone) {

            viewHolder.textViewStatus.visibility = View.GONE

        } else {

            viewHolder.textViewStatus.setText(event.status.nameAsResourceId)

            viewHolder.textViewStatus.setBackgroundResource(event.status.colorAsResourceId)

            viewHolder.textViewStatus.visibility = View.VISIBLE

        }

        // The typology colour tints every date label in whichever date block is shown.
        val colorAsResourceId = event.typology.colorAsResourceId

        // Exactly one of the two date blocks is visible. The range form shows only days and
        // months, and the single form adds the start time.
        if (event.hasDateRange()) {

            viewHolder.linearLayoutDateRange.visibility = View.VISIBLE

            viewHolder.linearLayoutDateSimple.visibility = View.GONE

            viewHolder.textViewDateRangeStartDay.text = event.dateStart.toDate().toDay()

            viewHolder.textViewDateRangeStartDay.setTextColorAsResourceId(colorAsResourceId)

            viewHolder.textViewDateRangeStartMonth.text = event.dateStart.toDate().toThreeLetterMonth()

            viewHolder.textViewDateRangeStartMonth.setTextColorAsResourceId(colorAsResourceId)

            viewHolder.viewDateRangeDotSeparator.setBackgroundTint(colorAsResourceId)

            viewHolder.textViewDateRangeEndDay.text = event.dateEnd.toDate().toDay()

            viewHolder.textViewDateRangeEndDay.setTextColorAsResourceId(colorAsResourceId)

            viewHolder.textViewDateRangeEndMonth.text = event.dateEnd.toDate().toThreeLetterMonth()

            viewHolder.textViewDateRangeEndMonth.setTextColorAsResourceId(colorAsResourceId)

        } else {

            viewHolder.linearLayoutDateSimple.visibility = View.VISIBLE

            viewHolder.linearLayoutDateRange.visibility = View.GONE

            viewHolder.textViewDateSimpleDay.text = event.dateStart.toDate().toDay()

            viewHolder.textViewDateSimpleDay.setTextColorAsResourceId(colorAsResourceId)

            viewHolder.textViewDateSimpleMonth.text = event.dateStart.toDate().toThreeLetterMonth()

            viewHolder.textViewDateSimpleMonth.setTextColorAsResourceId(colorAsResourceId)

            // A literal H follows the time, so if toHourColonMinute gives 20:30 the label reads
            // 20:30H.
            viewHolder.textViewDateSimpleHourMinute.text = "${event.dateStart.toDate().toHourColonMinute()}H"

            viewHolder.textViewDateSimpleHourMinute.setTextColorAsResourceId(colorAsResourceId)

        }

        viewHolder.textViewTitle.text = event.title

        // A municipality id of zero means the event has no place, which hides both the place text
        // and the location button, so onShowLocation cannot be tapped for such events. Otherwise
        // the text joins the two names, so Teatro and Lugo give Teatro, Lugo.
        if (event.placeMunicipalityId != 0) {

            viewHolder.imageViewLocation.visibility = View.VISIBLE

            viewHolder.textViewPlace.visibility = View.VISIBLE

            viewHolder.textViewPlace.text = "${event.placeName}, ${event.placeMunicipalityName}"


        } else {

            viewHolder.imageViewLocation.visibility = View.GONE

            viewHolder.textViewPlace.visibility = View.GONE

        }

        viewHolder.textViewOnline.visibility = if (event.online) View.VISIBLE else View.GONE

        // The browser handler is attached even when the label is hidden. A GONE view takes no
        // taps, so the handler fires only for online events.
        viewHolder.textViewOnline.setOnClickListener {

            it.launchBrowser(event.url)

        }

        // Taps on the row outside its buttons select the event.
        viewHolder.itemView.setOnClickListener {

            (listener as? ViewHolderEventListener)?.onEventSelected(event)

        }

    }

}
