/*
 * Hosts a toolbar as a child fragment, with a title, a left button, a right button and a secondary
 * right button. By default, clicks on the two main buttons go to the parent fragment if it
 * implements the matching listener interface, otherwise to the activity, and are ignored if
 * neither does. Every setter looks views up through requireView, so they work only while the view
 * exists. The listener setters replace the default routing installed in onViewCreated.
 */
package gal.xunta.axendacultura.view.common

import android.os.Bundle
import android.view.View

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.viewmodel.common.ViewModelGeneric

class FragmentToolbar : FragmentSuper<ViewModelGeneric>(ViewModelGeneric::class, R.layout.fragment_toolbar) {

    interface ListenerLeftButton {
        fun fragmentToolbarOnClickLeftButton()
    }

    interface ListenerRightButton {
        fun fragmentToolbarOnClickRightButton()
    }

    /**
     * Has no view model data to observe.
     */
    override fun observeViewModel() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<AppCompatImageView>(R.id.fragmentToolbar_imageViewLeft).setOnClickListener {
            // When both implement the interface, the parent fragment is called and the activity is
            // not.
            if (parentFragment is ListenerLeftButton) {
                (parentFragment as ListenerLeftButton).fragmentToolbarOnClickLeftButton()
            } else if (activity is ListenerLeftButton) {
                (activity as ListenerLeftButton).fragmentToolbarOnClickLeftButton()
            }
        }
        requireView().findViewById<AppCompatImageView>(R.id.fragmentToolbar_imageViewRight).setOnClickListener {
            if (parentFragment is ListenerRightButton) {
                (parentFragment as ListenerRightButton).fragmentToolbarOnClickRightButton()
            } else if (activity is ListenerRightButton) {
                (activity as ListenerRightButton).fragmentToolbarOnClickRightButton()
            }
        }
    }

    fun setTitle(@StringRes title: Int) {
        requireView().findViewById<AppCompatTextView>(R.id.fragmentToolbar_textViewTitle).setText(title)
    }

    fun setTitle(title: String) {
        requireView().findViewById<AppCompatTextView>(R.id.fragmentToolbar_textViewTitle).setText(title)
    }

    fun setLeftButtonImageAsArrowLeft() {
        requireView().findViewById<AppCompatImageView>(R.id.fragmentToolbar_imageViewLeft).setVisibility(View.VISIBLE)
        requireView().findViewById<AppCompatImageView>(R.id.fragmentToolbar_imageViewLeft).setImageResource(R.drawable.arrow_left)
    }

    fun setLeftButtonImageAsMenu() {
        requireView().findViewById<AppCompatImageView>(R.id.fragmentToolbar_imageViewLeft).setVisibility(View.VISIBLE)
        requireView().findViewById<AppCompatImageView>(R.id.fragmentToolbar_imageViewLeft).setImageResource(R.drawable.menu)
    }

    fun hideLeftButton() {
        // INVISIBLE keeps the button's space, so the title does not shift.
        requireView().findViewById<AppCompatImageView>(R.id.fragmentToolbar_imageViewLeft).setVisibility(View.INVISIBLE)
    }

    fun setLeftButtonOnClickListener(listener: () -> Unit) {
        // Replaces the default click routing, so the listener interfaces are no longer consulted
        // for this button.
        requireView().findViewById<AppCompatImageView>(R.id.fragmentToolbar_imageViewLeft).setOnClickListener { listener.invoke() }
    }

    fun setRightButtonImage(@DrawableRes imageResourceId: Int) {
        requireView().findViewById<AppCompatImageView>(R.id.fragmentToolbar_imageViewRight).setImageResource(imageResourceId)
    }

    fun setRightButtonVisible(visible: Boolean) {
        // Hidden as INVISIBLE, which keeps its space; the secondary button uses GONE instead.
        requireView().findViewById<AppCompatImageView>(R.id.fragmentToolbar_imageViewRight).setVisibility(if (visible) View.VISIBLE else View.INVISIBLE)
    }

    fun setRightButtonOnClickListener(listener: () -> Unit) {
        requireView().findViewById<AppCompatImageView>(R.id.fragmentToolbar_imageViewRight).setOnClickListener { listener.invoke() }
    }

    /**
     * Also makes the button visible, unlike setRightButtonImage.
     */
    fun setRightSecondaryButtonImage(@DrawableRes imageResourceId: Int) {
        requireView().findViewById<AppCompatImageView>(R.id.fragmentToolbar_imageViewRightSecondary).setImageResource(imageResourceId)
        requireView().findViewById<AppCompatImageView>(R.id.fragmentToolbar_imageViewRightSecondary).setVisibility(View.VISIBLE)
    }

    fun setRightSecondaryButtonVisible(visible: Boolean) {
        // GONE removes the button from the layout, so the views next to it may move.
        requireView().findViewById<AppCompatImageView>(R.id.fragmentToolbar_imageViewRightSecondary).setVisibility(if (visible) View.VISIBLE else View.GONE)
    }

    fun setRightSecondaryButtonOnClickListener(listener: () -> Unit) {
        // onViewCreated gives the secondary button no click handling, so this is how its clicks
        // reach a caller.
        requireView().findViewById<AppCompatImageView>(R.id.fragmentToolbar_imageViewRightSecondary).setOnClickListener { listener.invoke() }
    }

}
