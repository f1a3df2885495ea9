/*
 * Shows a rotating progress image with a message, and refuses to be closed. The message comes from
 * a string or a resource id stored in the arguments, and falls back to a generic please-wait text.
 */
package gal.xunta.axendacultura.view.common

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.view.common.animation.AnimationRotate
import gal.xunta.axendacultura.viewmodel.common.ViewModelGeneric

class FragmentProgress : FragmentSuper<ViewModelGeneric>(
    viewModelClass = ViewModelGeneric::class,
    layoutResourceId = R.layout.fragment_progress
) {

    fun message(message: String): FragmentProgress {
        arguments().putString("message", message)
        return this
    }

    fun message(messageResourceId: Int): FragmentProgress {
        arguments().putInt("messageResourceId", messageResourceId)
        return this
    }

    override fun observeViewModel() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<AppCompatImageView>(R.id.imageViewProgressIndicator).startAnimation(AnimationRotate)
        // A stored string takes precedence, then a stored resource id, then generic_please_wait.
        // The fallback string is resolved even when a message string exists.
        requireView().findViewById<AppCompatTextView>(R.id.textViewMessage).text = arguments().getString("message", getString(arguments().getInt("messageResourceId",R.string.generic_please_wait)));
    }

    /**
     * Unlike FragmentAlert, this returns false unconditionally instead of reading an argument.
     */
    override fun canBeClosed(): Boolean {
        return false
    }
}
