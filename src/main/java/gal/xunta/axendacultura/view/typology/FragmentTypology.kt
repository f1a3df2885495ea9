/*
 * Shows one typology as a tappable tile with its image and name, coloured by whether it is
 * selected. The typology is kept in the fragment arguments by setTypology, which must run before
 * the view is created because onViewCreated reads it back with requireArguments. The selection
 * flag lives in the view model. A tap flips that flag, recolours the tile and notifies the parent
 * fragment if it implements Listener. setSelected changes the flag without notifying anyone.
 */
package gal.xunta.axendacultura.view.typology

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.model.entity.local.typology.EntityLocalTypology
import gal.xunta.axendacultura.view.common.FragmentSuper
import gal.xunta.axendacultura.view.common.extension.setImageTint
import gal.xunta.axendacultura.view.common.extension.setTextColorAsResourceId
import gal.xunta.axendacultura.viewmodel.typology.ViewModelFragmentTypology

class FragmentTypology : FragmentSuper<ViewModelFragmentTypology>(
        viewModelClass = ViewModelFragmentTypology::class,
        layoutResourceId = R.layout.fragment_typology
) {

    /**
     * Implemented by the parent fragment; it is called only on user taps, never from setSelected.
     */
    interface Listener {

        fun onTypologySelected(typology: EntityLocalTypology)

        fun onTypologyUnselected(typology: EntityLocalTypology)

    }

    fun setTypology(typology: EntityLocalTypology) = apply {
        // Reuses an existing bundle so other arguments survive, and creates one on a fresh
        // fragment so the chained call works.
        arguments = arguments ?: Bundle()
        requireArguments().putSerializable("typology", typology)
    }

    /**
     * Throws if the fragment has no arguments, and the cast fails if the "typology" key was never
     * set.
     */
    fun getTypology() = requireArguments().getSerializable("typology") as EntityLocalTypology

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val typology = getTypology()
        requireView().findViewById<AppCompatImageView>(R.id.imageViewImage).setImageResource(typology.imageAsResourceId)
        requireView().findViewById<AppCompatTextView>(R.id.textViewName).setText(typology.nameAsResourceId)
        view.setOnClickListener {
            viewModel.selected = !viewModel.selected
            updateColor()
            // The safe cast means a parent that is not a Listener is skipped silently.
            if (viewModel.selected) (parentFragment as? Listener)?.onTypologySelected(typology) else (parentFragment as? Listener)?.onTypologyUnselected(typology)
        }
        // Applies the colour for the current flag so the tile matches its state as soon as it
        // appears.
        updateColor()
    }

    private fun updateColor() {
        val typology = getTypology()
        // A selected tile takes the typology's own colour, and an unselected one falls back to
        // colorTertiary.
        val color = if (viewModel.selected) typology.colorAsResourceId else R.color.colorTertiary
        requireView().findViewById<AppCompatImageView>(R.id.imageViewImage).setImageTint(color)
        requireView().findViewById<AppCompatTextView>(R.id.textViewName).setTextColorAsResourceId(color)
    }

    fun isSelected() = viewModel.selected

    /**
     * updateColor calls requireView, so this throws if called before onViewCreated or after the
     * view is destroyed.
     */
    fun setSelected(selected: Boolean) = apply {
        viewModel.selected = selected
        updateColor()
    }

    override fun observeViewModel() {
    }

}
