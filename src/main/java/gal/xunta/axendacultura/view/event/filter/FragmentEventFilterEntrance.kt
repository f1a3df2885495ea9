/*
 * A filter panel with two toggles, free and previous registration, that keeps its selection in the
 * view model's selectedEntrances as a mutable set. A tap changes that set in place and reposts the
 * same set, so the observer redraws both checkmarks. The tap then sends a list copy to the parent
 * fragment if the parent implements Listener. clear and setSelectedEntrances replace the whole set
 * by posting a new one, and they don't notify the parent.
 */
package gal.xunta.axendacultura.view.event.filter

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView

import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.model.entity.local.entrance.EntityLocalEntrance
import gal.xunta.axendacultura.model.entity.local.entrance.EntityLocalEntranceFree
import gal.xunta.axendacultura.model.entity.local.entrance.EntityLocalEntrancePreviousRegistration
import gal.xunta.axendacultura.view.common.FragmentSuper
import gal.xunta.axendacultura.view.common.extension.setChecked
import gal.xunta.axendacultura.viewmodel.event.filter.ViewModelFragmentEventFilterEntrance

class FragmentEventFilterEntrance : FragmentSuper<ViewModelFragmentEventFilterEntrance>(ViewModelFragmentEventFilterEntrance::class, R.layout.fragment_event_filter_entrance) {

    override fun observeViewModel() {
        // Both image states are worked out again from set membership on each emission, so one
        // posted value refreshes both toggles.
        observe(viewModel.selectedEntrances) {
            requireView().findViewById<AppCompatImageView>(R.id.imageViewEntranceFree).setChecked(it.contains(EntityLocalEntranceFree))
            requireView().findViewById<AppCompatImageView>(R.id.imageViewEntrancePreviousRegistration).setChecked(it.contains(EntityLocalEntrancePreviousRegistration))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<LinearLayout>(R.id.linearLayoutEntranceFree).setOnClickListener {
            // value!! needs the view model to start selectedEntrances with a non-null set, or this
            // throws.
            if (viewModel.selectedEntrances.value!!.contains(EntityLocalEntranceFree)) {
                viewModel.selectedEntrances.value!!.remove(EntityLocalEntranceFree)
            } else {
                // The entrance is added to the same set instance, so the LiveData value changes
                // before any post.
                viewModel.selectedEntrances.value!! += EntityLocalEntranceFree
            }
            // Changing the set in place does not notify observers, so posting it is what redraws
            // the checkmarks. For example, tapping Free on an empty set leaves {Free}, and posting
            // it turns that checkmark on.
            viewModel.selectedEntrances.postValue(viewModel.selectedEntrances.value!!)
            (parentFragment as? Listener)?.onEntrancesSelectedChanged(viewModel.selectedEntrances.value!!.toList())
        }
        // Same toggle logic as above, for previous registration.
        requireView().findViewById<LinearLayout>(R.id.linearLayoutEntrancePreviousRegistration).setOnClickListener {
            if (viewModel.selectedEntrances.value!!.contains(EntityLocalEntrancePreviousRegistration)) {
                viewModel.selectedEntrances.value!!.remove(EntityLocalEntrancePreviousRegistration)
            } else {
                viewModel.selectedEntrances.value!! += EntityLocalEntrancePreviousRegistration
            }
            viewModel.selectedEntrances.postValue(viewModel.selectedEntrances.value!!)
            (parentFragment as? Listener)?.onEntrancesSelectedChanged(viewModel.selectedEntrances.value!!.toList())
        }
    }

    fun clear() {
        // A fresh empty linked set is posted, so later taps still change a mutable instance. The
        // parent is not told.
        viewModel.selectedEntrances.postValue(linkedSetOf())
    }

    fun setSelectedEntrances(selectedEntrances: List<EntityLocalEntrance>) {
        // Copying into a LinkedHashSet merges duplicates and keeps first-seen order, so [Free,
        // Free] becomes {Free}.
        viewModel.selectedEntrances.postValue(LinkedHashSet(selectedEntrances))
    }

    /**
     * The parent fragment implements this to receive the selection after each tap.
     */
    interface Listener {
        fun onEntrancesSelectedChanged(selectedEntrances: List<EntityLocalEntrance>)
    }
}
