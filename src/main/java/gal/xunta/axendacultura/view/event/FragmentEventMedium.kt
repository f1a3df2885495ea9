/*
 * Shows one event as a medium-sized card. The event is stored in the fragment's arguments under
 * "event" by setEvent, and onViewCreated reads it back to fill the image, status badge, date
 * block, title, place and online link. setEvent must run before the view is created, because the
 * event is asserted non-null there. Clicks on the card and shown notifications go to the parent
 * fragment only when it implements the nested Listener, and are dropped otherwise.
 */
package gal.xunta.axendacultura.view.event

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.squareup.picasso.Picasso
import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.common.extension.toDate
import gal.xunta.axendacultura.common.extension.toDay
import gal.xunta.axendacultura.common.extension.toHourColonMinute
import gal.xunta.axendacultura.common.extension.toThreeLetterMonth
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEvent
import gal.xunta.axendacultura.model.entity.local.event.status.EntityLocalEventStatusNone
import gal.xunta.axendacultura.view.common.FragmentSuper
import gal.xunta.axendacultura.view.common.extension.launchBrowser
import gal.xunta.axendacultura.viewmodel.common.ViewModelGeneric

class FragmentEventMedium : FragmentSuper<ViewModelGeneric>(
    ViewModelGeneric::class, R.layout.fragment_event_medium
), FragmentEventDetailSwipe.Listener {

    /**
     * Returns the same fragment, so creating and configuring it fit in one expression; keeping the
     * event in the arguments lets a recreated fragment find it again.
     */
    fun setEvent(event: EntityLocalEvent) = this.apply {
        arguments().putSerializable("event", event)
    }

    /**
     * The safe cast gives null when the key is missing or holds another type.
     */
    private fun getEvent() = arguments?.getSerializable("event") as? EntityLocalEvent

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Throws if setEvent was not called before the view was created.
        val event = this.getEvent()!!

        // The parent is looked up when the click happens, so a parent that does not implement
        // Listener makes the click do nothing.
        view.setOnClickListener {
            (parentFragment as? Listener)?.fragmentEventMediumOnEventSelected(
                event, this@FragmentEventMedium
            )
        }

        // Uses the thumbnail when it is non-null and the full image otherwise; on a load failure
        // the background drawable is shown, and fit() scales the image to the measured size of the
        // ImageView.
        Picasso.get().load(event.imageUrlThumbnail ?: event.imageUrl).fit().centerCrop().noFade()
            .error(R.drawable.background).into(requireView().findViewById<AppCompatImageView>(R.id.imageView))

        // The none status hides the badge, and any other status supplies its own text and
        // background resources; both branches set the visibility, so the result never depends on
        // the layout's default.
        if (event.status == EntityLocalEventStatusNone) {
            requireView().findViewById<AppCompatTextView>(R.id.textViewStatus).visibility = View.GONE
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.textViewStatus).setText(
                event.status.nameAsResourceId
            )
            requireView().findViewById<AppCompatTextView>(R.id.textViewStatus).setBackgroundResource(
                event.status.colorAsResourceId
            )
            requireView().findViewById<AppCompatTextView>(R.id.textViewStatus).visibility = View.VISIBLE
        }

        // Exactly one of the two date layouts ends up visible. A range shows the start and end day
        // and month, while a single date also shows the start time with "H" appended, so a time of
        // 20:30 reads 20:30H.
        if (event.hasDateRange()) {
            requireView().findViewById<LinearLayout>(R.id.linearLayoutDateRange).visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.linearLayoutDateSimple).visibility =
                View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.textViewDateRangeStartDay).text =
                event.dateStart.toDate().toDay()
            requireView().findViewById<AppCompatTextView>(R.id.textViewDateRangeStartMonth).text =
                event.dateStart.toDate().toThreeLetterMonth()
            requireView().findViewById<AppCompatTextView>(R.id.textViewDateRangeEndDay).text =
                event.dateEnd.toDate().toDay()
            requireView().findViewById<AppCompatTextView>(R.id.textViewDateRangeEndMonth).text =
                event.dateEnd.toDate().toThreeLetterMonth()
        } else {
            requireView().findViewById<LinearLayout>(R.id.linearLayoutDateSimple).visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.linearLayoutDateRange).visibility =
                View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.textViewDateSimpleDay).text =
                event.dateStart.toDate().toDay()
            requireView().findViewById<AppCompatTextView>(R.id.textViewDateSimpleMonth).text =
                event.dateStart.toDate().toThreeLetterMonth()
            requireView().findViewById<AppCompatTextView>(R.id.textViewDateSimpleHourMinute).text =
                event.dateStart.toDate().toHourColonMinute() + "H"
        }

        requireView().findViewById<AppCompatTextView>(R.id.textViewTitle).text = event.title

        // A municipality id of 0 is treated as "no place" and hides the line. Otherwise a null
        // place name becomes empty, so the text starts with ", " followed by the municipality
        // name.
        if (event.placeMunicipalityId == 0) {
            requireView().findViewById<AppCompatTextView>(R.id.textViewPlace).visibility = View.GONE
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.textViewPlace).text =
                "${event.placeName ?: ""}, ${event.placeMunicipalityName}"
        }

        // The click listener is set even when the label is GONE, but a GONE view receives no
        // clicks.
        requireView().findViewById<AppCompatTextView>(R.id.textViewOnline).visibility =
            if (!event.online) View.GONE else View.VISIBLE
        requireView().findViewById<AppCompatTextView>(R.id.textViewOnline).setOnClickListener {
            it.launchBrowser(event.url)
        }
    }

    /**
     * Relays the notification to the parent, and drops it when the parent does not implement
     * Listener.
     */
    override fun onEventShown(event: EntityLocalEvent) {
        (parentFragment as? Listener)?.fragmentEventMediumOnEventShown(event)
    }

    /**
     * A parent fragment implements this to be told when the event is shown or selected; selection
     * also passes this card fragment.
     */
    interface Listener {
        fun fragmentEventMediumOnEventShown(event: EntityLocalEvent)
        fun fragmentEventMediumOnEventSelected(
            event: EntityLocalEvent, fragmentEventMedium: FragmentEventMedium
        )
    }

    /**
     * The generic view model has nothing to observe here.
     */
    override fun observeViewModel() = Unit
}
