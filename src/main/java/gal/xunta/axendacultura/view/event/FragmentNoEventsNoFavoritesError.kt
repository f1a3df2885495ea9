/*
 * Shows an error layout for no favorite events, with a retry button that hands the retry to the
 * parent fragment.
 */
package gal.xunta.axendacultura.view.event

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.view.common.FragmentSuper
import gal.xunta.axendacultura.viewmodel.common.ViewModelGeneric

internal class FragmentNoEventsNoFavoritesError :
    FragmentSuper<ViewModelGeneric>(
        ViewModelGeneric::class, R.layout.fragment_no_events_no_favorites_error
    ) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The retry reaches the parent only if it implements Listener; otherwise the safe cast
        // yields null and the tap does nothing.
        requireView().findViewById<AppCompatButton>(R.id.buttonRetry).setOnClickListener {
            (parentFragment as? Listener)?.onRetry()
        }
    }

    override fun observeViewModel() {
        // There are no observations.
    }

    /**
     * The parent fragment must implement this to receive retry taps.
     */
    interface Listener {
        fun onRetry()
    }
}
