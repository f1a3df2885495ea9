/*
 * Placeholder card used when there is no event to show. It loads the background drawable into the
 * image view and sets the title to the "no events" string; it reads no arguments and has nothing
 * to observe.
 */
package gal.xunta.axendacultura.view.event

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.squareup.picasso.Picasso
import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.view.common.FragmentSuper
import gal.xunta.axendacultura.viewmodel.common.ViewModelGeneric

class FragmentEventMediumEmpty : FragmentSuper<ViewModelGeneric>(
    ViewModelGeneric::class, R.layout.fragment_event_medium_empty
) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Loads the same drawable that the event card falls back to on an error, so the empty card
        // looks like a card whose image failed to load.
        Picasso.get().load(R.drawable.background).noFade()
            .into(requireView().findViewById<AppCompatImageView>(R.id.imageView))

        requireView().findViewById<AppCompatTextView>(R.id.textViewTitle).setText(R.string.generic_no_events)
    }

    override fun observeViewModel() = Unit
}
