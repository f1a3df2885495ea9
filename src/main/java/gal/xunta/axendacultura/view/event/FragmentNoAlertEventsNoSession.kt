/*
 * Shows the screen for no alert events without a session, whose only action is a login button.
 */
package gal.xunta.axendacultura.view.event

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.view.common.FragmentSuper
import gal.xunta.axendacultura.view.login.FragmentLogin
import gal.xunta.axendacultura.viewmodel.common.ViewModelGeneric

internal class FragmentNoAlertEventsNoSession :
    FragmentSuper<ViewModelGeneric>(
        ViewModelGeneric::class, R.layout.fragment_no_alert_events_no_session
    ) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireView is usable because the view was just created; each tap opens a new
        // FragmentLogin through navigationManager.
        requireView().findViewById<AppCompatButton>(R.id.buttonLogin).setOnClickListener {
            navigationManager.open(FragmentLogin())
        }
    }

    override fun observeViewModel() {
        // There are no observations.
    }
}
