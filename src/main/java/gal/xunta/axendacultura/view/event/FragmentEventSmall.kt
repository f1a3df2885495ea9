/*
 * Renders one event as a compact card, reading the event from the fragment's arguments under
 * KEY_EVENT. setEvent must be called before the view is created, because onViewCreated reads the
 * event back and throws if it is missing. onViewCreated fills in the image, status badge, date
 * block, title, place and online link. Clicks and shown-event notifications go to the parent
 * fragment only when it implements Listener; otherwise they are dropped.
 */
package gal.xunta.axendacultura.view.event

import android.os.Bundle
import android.view.View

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

import kotlinx.android.synthetic.main.fragment_event_small.*

class FragmentEventSmall : FragmentSuper<ViewModelGeneric>(ViewModelGeneric::class, R.layout.fragment_event_small),
    FragmentEventDetailSwipe.Listener {

    // Callbacks the parent fragment may implement to learn when a card is tapped or its event is
    // shown.
    interface Listener {
        fun fragmentEventSmallOnEventSelected(event: EntityLocalEvent, fragmentEventSmall: FragmentEventSmall)
        fun fragmentEventSmallOnEventShown(event: EntityLocalEvent)
    }

    override fun observeViewModel() { }

    // Returns this so the call can be chained right after construction, as in
    // FragmentEventSmall().setEvent(event).
    fun setEvent(event: EntityLocalEvent): FragmentEventSmall {
        arguments().putSerializable(KEY_EVENT, event)
        return this
    }

    // The safe cast yields null when no event was stored or the stored value has another type.
    private fun getEvent() = arguments?.getSerializable(KEY_EVENT) as? EntityLocalEvent

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val event = getEvent()!!
        view.setOnClickListener {
            (parentFragment as? Listener)?.fragmentEventSmallOnEventSelected(event, this)
        }
        // Uses the thumbnail when present and the full image otherwise. If loading fails, the
        // background drawable is shown instead.
        Picasso.get().load(event.imageUrlThumbnail ?: event.imageUrl).fit().centerCrop().noFade()
            .error(R.drawable.background).into(imageView)
        // A status of None hides the badge. Any other status supplies its own text and colour
        // resources.
        if (event.status == EntityLocalEventStatusNone) textViewStatus.visibility = View.GONE
        else {
            textViewStatus.setText(event.status.nameAsResourceId)
            textViewStatus.setBackgroundResource(event.status.colorAsResourceId)
            textViewStatus.visibility = View.VISIBLE
        }
        // A range shows start and end day and month. A single date shows the start day, month and
        // time, with an "H" suffix.
        if (event.hasDateRange()) {
            linearLayoutDateRange.visibility = View.VISIBLE
            linearLayoutDateSimple.visibility = View.GONE
            textViewDateRangeStartDay.text = event.dateStart.toDate().toDay()
            textViewDateRangeStartMonth.text = event.dateStart.toDate().toThreeLetterMonth()
            textViewDateRangeEndDay.text = event.dateEnd.toDate().toDay()
            textViewDateRangeEndMonth.text = event.dateEnd.toDate().toThreeLetterMonth()
        } else {
            linearLayoutDateSimple.visibility = View.VISIBLE
            linearLayoutDateRange.visibility = View.GONE
            textViewDateSimpleDay.text = event.dateStart.toDate().toDay()
            textViewDateSimpleMonth.text = event.dateStart.toDate().toThreeLetterMonth()
            textViewDateSimpleHourMinute.text = event.dateStart.toDate().toHourColonMinute() + "H"
        }
        textViewTitle.text = event.title
        // A null placeName still leaves the comma, giving ", " followed by the municipality name.
        if (event.placeMunicipalityId != 0) textViewPlace.text = "${event.placeName ?: ""}, ${event.placeMunicipalityName}"
        else textViewPlace.visibility = View.GONE
        textViewOnline.visibility = if (event.online) View.VISIBLE else View.GONE
        textViewOnline.setOnClickListener { it.launchBrowser(event.url) }
    }

    // Forwards the shown event to the parent fragment if it implements Listener.
    override fun onEventShown(event: EntityLocalEvent) { (parentFragment as? Listener)?.fragmentEventSmallOnEventShown(event) }

    companion object { private const val KEY_EVENT = "event" }

}
