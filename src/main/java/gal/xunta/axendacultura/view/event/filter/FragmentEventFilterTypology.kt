/*
 * A filter panel that holds one FragmentTypology child per typology, ordered by localized name,
 * and keeps the chosen ones in the view model's selectedTypologies. Children report selection
 * through FragmentTypology.Listener. Each change updates that collection and sends a list copy to
 * the parent if the parent implements Listener. clear and setSelectedTypologies push the selection
 * state down to children found by tag, without notifying the parent.
 */
package gal.xunta.axendacultura.view.event.filter

import android.os.Bundle
import android.view.View

import com.google.android.flexbox.FlexboxLayout

import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.model.entity.local.typology.EntityLocalTypology
import gal.xunta.axendacultura.view.common.FragmentSuper
import gal.xunta.axendacultura.view.typology.FragmentTypology
import gal.xunta.axendacultura.viewmodel.event.filter.ViewModelFragmentEventFilterTypology

class FragmentEventFilterTypology : FragmentSuper<ViewModelFragmentEventFilterTypology>(ViewModelFragmentEventFilterTypology::class, R.layout.fragment_event_filter_typology), FragmentTypology.Listener {

    override fun observeViewModel() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Children are added only on first creation. After recreation the fragment manager
        // restores them, so adding them again would duplicate them.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().let { transaction ->
                viewModel.typologies.sortedBy { getString(it.nameAsResourceId) }.forEach {
                    // All adds go into one transaction, and each child gets an id-based tag so
                    // clear and setSelectedTypologies can find it later.
                    transaction.add(
                        requireView().findViewById<FlexboxLayout>(R.id.flexBoxLayout).id,
                        FragmentTypology().setTypology(it),
                        getFragmentTypologyTag(it)
                    )
                }
                // commitNow runs synchronously, so the children exist as soon as onViewCreated
                // returns.
                transaction.commitNow()
            }
        }
    }

    /**
     * The tag comes from the id alone. Typologies with equal ids would share a tag, and lookup
     * would return only one of them.
     */
    private fun getFragmentTypologyTag(typology: EntityLocalTypology) = "FragmentTypology=${typology.id}"

    override fun onTypologySelected(typology: EntityLocalTypology) {
        viewModel.selectedTypologies += typology
        (parentFragment as? Listener)?.onTypologiesSelectedChanged(viewModel.selectedTypologies.toList())
    }

    override fun onTypologyUnselected(typology: EntityLocalTypology) {
        viewModel.selectedTypologies -= typology
        (parentFragment as? Listener)?.onTypologiesSelectedChanged(viewModel.selectedTypologies.toList())
    }

    /**
     * Children are unchecked before the collection is emptied, because afterwards the fragment no
     * longer knows which ones to reset.
     */
    fun clear() {
        viewModel.selectedTypologies.forEach {
            (childFragmentManager.findFragmentByTag(getFragmentTypologyTag(it)) as? FragmentTypology)?.setSelected(false)
        }
        viewModel.selectedTypologies.clear()
    }

    fun setSelectedTypologies(selectedTypologies: List<EntityLocalTypology>) {
        // The old selection is reset first, so children missing from the new list end up
        // unchecked.
        clear()
        viewModel.selectedTypologies += selectedTypologies
        // If no child is found for a tag, the safe cast skips it.
        viewModel.selectedTypologies.forEach {
            (childFragmentManager.findFragmentByTag(getFragmentTypologyTag(it)) as? FragmentTypology)?.setSelected(true)
        }
    }

    interface Listener {
        fun onTypologiesSelectedChanged(selectedTypologies: List<EntityLocalTypology>)
    }
}
