/*
 * Shows a placeholder card with the background image and the no-events title; it holds no event
 * and observes nothing.
 */
package gal.xunta.axendacultura.view.event

import android.os.Bundle
import android.view.View

import com.squareup.picasso.Picasso

import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.view.common.FragmentSuper
import gal.xunta.axendacultura.viewmodel.common.ViewModelGeneric

import kotlinx.android.synthetic.main.fragment_event_small_empty.*

class FragmentEventSmallEmpty : FragmentSuper<ViewModelGeneric>(ViewModelGeneric::class, R.layout.fragment_event_small_empty) {

    override fun observeViewModel() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loads the local background drawable without a fade.
        Picasso.get().load(R.drawable.background).noFade().into(imageView)
        textViewTitle.setText(R.string.generic_no_events)
    }

}
