/*
 * Shows the about screen from its layout and observes nothing from its view model.
 */
package gal.xunta.axendacultura.view.about

import android.os.Bundle
import android.view.View
import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.view.common.FragmentSuper
import gal.xunta.axendacultura.viewmodel.common.ViewModelGeneric

class FragmentAbout:FragmentSuper<ViewModelGeneric>(ViewModelGeneric::class, R.layout.fragment_about) {

    override fun observeViewModel() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The toolbar is nullable, so without one the screen shows with no back arrow or title;
        // the arrow goes back through the hosting activity.
        fragmentToolbar?.apply {
            setLeftButtonImageAsArrowLeft()
            setLeftButtonOnClickListener {
                activity?.onBackPressed()
            }
            setTitle(R.string.about_title)
        }
    }

}
