/*
 * Base for a round filter button built from one icon and one label, given by each subclass. Two
 * view-model flags drive its look: selected switches the circle between filled and bordered and
 * retints the icon, and checked shows or hides a check mark. A click only ever selects the button
 * and reports its label resource id to a parent that implements Listener, so deselecting has to
 * come from outside through setSelected(false).
 */
package gal.xunta.axendacultura.view.event.filter

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.view.common.FragmentSuper
import gal.xunta.axendacultura.view.common.extension.setImageTint
import gal.xunta.axendacultura.viewmodel.event.filter.ViewModelFragmentEventFilterButton

abstract class FragmentEventFilterButton(
  @DrawableRes val imageAsResourceId: Int,
  @StringRes val textAsResourceId: Int
) : FragmentSuper<ViewModelFragmentEventFilterButton>(
  ViewModelFragmentEventFilterButton::class,
  R.layout.fragment_event_filter_button
) {
  interface Listener {
    /**
     * The label resource id is what tells the parent which button was pressed.
     */
    fun fragmentEventFilterButtonOnClick(
      @StringRes buttonTextAsResourceId: Int
    )
  }

  /**
   * An unset flag reads as false.
   */
  fun isSelected() = viewModel.selected.value ?: false
  fun setSelected(selected: Boolean) {
      // Assigns value directly, so it must be called on the main thread and observers see the
      // change at once.
      viewModel.selected.value = selected
    }
  fun isChecked() = viewModel.checked.value ?: false
  fun setChecked(checked: Boolean) {
      viewModel.checked.value = checked
    }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    requireView().findViewById<AppCompatImageView>(R.id.imageViewImage)
      .setImageResource(imageAsResourceId)
    requireView().findViewById<AppCompatTextView>(R.id.textViewText)
      .setText(textAsResourceId)
    // The click handler is on the whole root view, not just the icon.
    view.setOnClickListener {
      setSelected(true)
      (parentFragment as? Listener)?.fragmentEventFilterButtonOnClick(textAsResourceId)
    }
  }

  override fun observeViewModel() {
    // true gives a filled circle with a background-coloured icon; false gives a bordered circle
    // with a secondary-coloured icon.
    observe(viewModel.selected) {
      requireView().findViewById<FrameLayout>(R.id.frameLayoutCircle)
        .setBackgroundResource(
          if (it) R.drawable.shape_rounded_24dp_filled_foreground
          else R.drawable.shape_rounded_24dp_2dp_border_secondary
        )
      requireView().findViewById<AppCompatImageView>(R.id.imageViewImage)
        .setImageTint(
          if (it) R.color.colorBackground
          else R.color.colorSecondary
        )
    }
    observe(viewModel.checked) {
      requireView().findViewById<AppCompatImageView>(R.id.imageViewCheck).visibility =
        if (it) View.VISIBLE else View.INVISIBLE
    }
  }
}
