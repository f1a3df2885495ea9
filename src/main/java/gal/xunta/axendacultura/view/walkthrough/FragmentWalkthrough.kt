/*
 * Runs the walkthrough step where the user sets their default event filter. The button opens the
 * event filter screen with this fragment registered as its listener. The filter's result arrives
 * in onFilter, which shows a progress dialog and asks the view model to save it. When the save
 * finishes, the observer dismisses the dialog, closes the filter screen and then this fragment,
 * and opens the main screen.
 */
package gal.xunta.axendacultura.view.walkthrough

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatButton

import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilter
import gal.xunta.axendacultura.view.common.FragmentSuper
import gal.xunta.axendacultura.view.common.navigation.extension.firstFragment
import gal.xunta.axendacultura.view.event.filter.FragmentEventFilter
import gal.xunta.axendacultura.view.main.FragmentMain
import gal.xunta.axendacultura.viewmodel.walkthrough.ViewModelFragmentWalkthrough

class FragmentWalkthrough : FragmentSuper<ViewModelFragmentWalkthrough>(
		viewModelClass = ViewModelFragmentWalkthrough::class,
		layoutResourceId = R.layout.fragment_walkthrough
), FragmentEventFilter.Listener {

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// The filter is opened without the date filter or the left toolbar button, using
		// walkthrough-specific title and done labels.
		requireView().findViewById<AppCompatButton>(R.id.buttonConfigureFilter).setOnClickListener {
			navigationManager.open(FragmentEventFilter()
					.setShowToolbarLeftButton(false)
					.setTitle(R.string.walkthrough_filter_title)
					.setShowDateFilter(false)
					.setDoneButtonTitle(R.string.walkthrough_filter_save)
					.setListenerFragment(this))
		}
	}

	override fun observeViewModel() {
		// Fires once saveUserEventsFilter finishes; it dismisses the dialog that onFilter showed.
		observe(viewModel.saveUserEventsFilterFinished) {
			dismissProgressDialog()
			// Close the open filter screen before leaving the walkthrough
			navigationManager.close(navigationManager.navigationContainer.getFragmentManager(navigationManager.activity).firstFragment {
				// Picks the first FragmentEventFilter in the container's manager; the safe cast
				// yields null if none is found.
				it is FragmentEventFilter
			} as? FragmentEventFilter)
			navigationManager.close(this)
			navigationManager.open(FragmentMain())
		}
	}

	override fun onFilter(filter: EntityLocalEventFilter, fragmentTag: String?) {
		showProgressDialog()
		viewModel.saveUserEventsFilter(filter)
	}

}
