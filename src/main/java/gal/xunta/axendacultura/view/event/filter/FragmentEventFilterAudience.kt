/*
 * Shows three audience toggles (child, juvenile, school activity) and keeps their selection as a
 * mutable set in the view model. Each row click flips its audience in that set in place, reposts
 * the set and sends a list copy to a parent fragment that implements Listener. The set's observer
 * redraws all three check images, so clicks, clear() and setSelectedAudiences() all reach the
 * screen through the same path. The two public setters replace the set but do not notify the
 * Listener.
 */
package gal.xunta.axendacultura.view.event.filter

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.model.entity.local.audience.EntityLocalAudience
import gal.xunta.axendacultura.model.entity.local.audience.EntityLocalAudienceChild
import gal.xunta.axendacultura.model.entity.local.audience.EntityLocalAudienceJuvenile
import gal.xunta.axendacultura.model.entity.local.audience.EntityLocalAudienceSchoolActivity
import gal.xunta.axendacultura.view.common.FragmentSuper
import gal.xunta.axendacultura.view.common.extension.setChecked
import gal.xunta.axendacultura.viewmodel.event.filter.ViewModelFragmentEventFilterAudience

class FragmentEventFilterAudience : FragmentSuper<ViewModelFragmentEventFilterAudience>(
  ViewModelFragmentEventFilterAudience::class,
  R.layout.fragment_event_filter_audience
) {
  /**
   * Implemented by the parent fragment, which receives a snapshot of the selection after each row
   * click.
   */
  interface Listener {
    fun onAudiencesSelectedChanged(selectedAudiences: List<EntityLocalAudience>)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // The three click handlers differ only in the audience they toggle; each needs
    // selectedAudiences to hold a non-null set, or `!!` throws NullPointerException.
    requireView().findViewById<LinearLayout>(R.id.linearLayoutAudienceChild)
      .setOnClickListener {
        if (viewModel.selectedAudiences.value!!.contains(EntityLocalAudienceChild)) {
          // The set is mutated in place before the post, so the Listener call below already sees
          // the new membership even though observers run later.
          viewModel.selectedAudiences.value!!.remove(EntityLocalAudienceChild)
        } else {
          viewModel.selectedAudiences.value!!.add(EntityLocalAudienceChild)
        }
        // Reposting the same set instance still dispatches to observers, which is what redraws the
        // check images.
        viewModel.selectedAudiences.postValue(viewModel.selectedAudiences.value!!)
        (parentFragment as? Listener)?.onAudiencesSelectedChanged(viewModel.selectedAudiences.value!!.toList())
      }
    requireView().findViewById<LinearLayout>(R.id.linearLayoutAudienceJuvenile)
      .setOnClickListener {
        if (viewModel.selectedAudiences.value!!.contains(EntityLocalAudienceJuvenile)) {
          viewModel.selectedAudiences.value!!.remove(EntityLocalAudienceJuvenile)
        } else {
          viewModel.selectedAudiences.value!!.add(EntityLocalAudienceJuvenile)
        }
        viewModel.selectedAudiences.postValue(viewModel.selectedAudiences.value!!)
        (parentFragment as? Listener)?.onAudiencesSelectedChanged(viewModel.selectedAudiences.value!!.toList())
      }
    requireView().findViewById<LinearLayout>(R.id.linearLayoutAudienceSchoolActivity)
      .setOnClickListener {
        if (viewModel.selectedAudiences.value!!.contains(EntityLocalAudienceSchoolActivity)) {
          viewModel.selectedAudiences.value!!.remove(EntityLocalAudienceSchoolActivity)
        } else {
          viewModel.selectedAudiences.value!!.add(EntityLocalAudienceSchoolActivity)
        }
        viewModel.selectedAudiences.postValue(viewModel.selectedAudiences.value!!)
        (parentFragment as? Listener)?.onAudiencesSelectedChanged(viewModel.selectedAudiences.value!!.toList())
      }
  }

  override fun observeViewModel() {
    // Called with the whole set each time, so all three images are recomputed, e.g. {Child,
    // SchoolActivity} checks those two and unchecks Juvenile.
    observe(viewModel.selectedAudiences) {
      requireView().findViewById<AppCompatImageView>(R.id.imageViewAudienceChild)
        .setChecked(it.contains(EntityLocalAudienceChild))
      requireView().findViewById<AppCompatImageView>(R.id.imageViewAudienceJuvenile)
        .setChecked(it.contains(EntityLocalAudienceJuvenile))
      requireView().findViewById<AppCompatImageView>(R.id.imageViewAudienceSchoolActivity)
        .setChecked(it.contains(EntityLocalAudienceSchoolActivity))
    }
  }

  fun clear() {
    // A new empty set replaces the old one; the value changes only when the posted task runs on
    // the main thread, and the Listener is not told.
    viewModel.selectedAudiences.postValue(LinkedHashSet())
  }

  fun setSelectedAudiences(selectedAudiences: List<EntityLocalAudience>) {
    // Copying into a LinkedHashSet drops duplicates and keeps first-seen order, e.g. [Child,
    // Child, Juvenile] becomes {Child, Juvenile}.
    viewModel.selectedAudiences.postValue(LinkedHashSet(selectedAudiences))
  }
}
