/*
 * Builds a configurable alert dialog whose chainable setters store the title, message, up to three
 * button labels, an extra data bundle and a cancelable flag in the fragment's arguments.
 * onViewCreated reads all of them once and shows only the parts that were given. Each shown button
 * closes the alert through navigationManager and then calls listenerFragment if it implements the
 * matching listener interface, passing this fragment's tag and the data bundle. The setters
 * therefore have to be called before the view is created, because later changes are not read
 * again. When the flag is never set, the alert counts as cancelable.
 */
package gal.xunta.axendacultura.view.common

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.viewmodel.common.ViewModelGeneric

class FragmentAlert : FragmentSuper<ViewModelGeneric>(
    viewModelClass = ViewModelGeneric::class,
    layoutResourceId = R.layout.fragment_alert
) {

    fun title(title: String): FragmentAlert {
        arguments().putString("title", title)
        return this
    }

    fun message(message: String): FragmentAlert {
        arguments().putString("message", message)
        return this
    }

    fun positiveButton(positiveButton: String): FragmentAlert {
        arguments().putString("positiveButton", positiveButton)
        return this
    }

    fun negativeButton(negativeButton: String): FragmentAlert {
        arguments().putString("negativeButton", negativeButton)
        return this
    }

    fun neutralButton(neutralButton: String): FragmentAlert {
        arguments().putString("neutralButton", neutralButton)
        return this
    }

    /**
     * The bundle is not read here; it is handed back unchanged to whichever button listener fires,
     * so the caller can attach context to the answer.
     */
    fun data(data: Bundle): FragmentAlert {
        arguments().putBundle("data", data)
        return this
    }

    fun cancelable(cancelable: Boolean): FragmentAlert {
        arguments().putBoolean("cancelable", cancelable)
        return this
    }

    /**
     * This sets true explicitly, which matches the behaviour when the flag is never set.
     */
    fun cancelable(): FragmentAlert {
        return cancelable(true)
    }

    fun notCancelable(): FragmentAlert {
        return cancelable(false)
    }

    override fun observeViewModel() {

    }

    /**
     * This reads the same flag and default as onViewCreated, so notCancelable() both disables the
     * outside tap and makes this return false.
     */
    override fun canBeClosed(): Boolean {
        return arguments().getBoolean("cancelable", true)
    }

    /**
     * The tag passed to these callbacks lets a host that shows several alerts tell them apart; a
     * host that does not implement an interface simply gets no callback for that button.
     */
    interface ListenerPositiveButton {

        fun fragmentAlertPositiveButtonOnClick(
            fragmentTag: String?,
            data: Bundle?
        )

    }

    interface ListenerNegativeButton {

        fun fragmentAlertNegativeButtonOnClick(
            fragmentTag: String?,
            data: Bundle?
        )

    }

    interface ListenerNeutralButton {

        fun fragmentAlertNeutralButtonOnClick(
            fragmentTag: String?,
            data: Bundle?
        )

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The default of true applies when the flag was never set.
        val cancelable = arguments().getBoolean("cancelable", true)
        val title: String? = arguments().getString("title")
        val message: String? = arguments().getString("message")
        val positiveButton: String? = arguments().getString("positiveButton")
        val negativeButton: String? = arguments().getString("negativeButton")
        val neutralButton: String? = arguments().getString("neutralButton")
        // A missing data bundle is replaced by an empty one, so listeners get a bundle even when
        // data() was never called.
        val data = if (arguments().getBundle("data") == null) Bundle() else arguments().getBundle("data")
        // For each optional text, a null value hides its view with GONE so it takes no layout
        // space, and a set value fills and shows it; a button with no label also gets no click
        // handler.
        if (title != null) {
            requireView().findViewById<AppCompatTextView>(R.id.textViewTitle).text = title
            requireView().findViewById<AppCompatTextView>(R.id.textViewTitle).visibility = View.VISIBLE
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.textViewTitle).visibility = View.GONE
        }
        if (message != null) {
            requireView().findViewById<AppCompatTextView>(R.id.textViewMessage).text = message
            requireView().findViewById<AppCompatTextView>(R.id.textViewMessage).visibility = View.VISIBLE
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.textViewMessage).visibility = View.GONE
        }
        if (positiveButton != null) {
            requireView().findViewById<AppCompatTextView>(R.id.buttonPositive).text = positiveButton
            requireView().findViewById<AppCompatTextView>(R.id.buttonPositive).setOnClickListener {
                // The alert closes before the listener runs; if listenerFragment does not
                // implement the interface, the click only closes the alert.
                navigationManager.close(this)
                (listenerFragment as? ListenerPositiveButton)?.fragmentAlertPositiveButtonOnClick(tag, data)
            }
            requireView().findViewById<AppCompatTextView>(R.id.buttonPositive).visibility = View.VISIBLE
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.buttonPositive).visibility = View.GONE
        }
        if (negativeButton != null) {
            requireView().findViewById<AppCompatTextView>(R.id.buttonNegative).text = negativeButton
            requireView().findViewById<AppCompatTextView>(R.id.buttonNegative).setOnClickListener {
                navigationManager.close(this)
                (listenerFragment as? ListenerNegativeButton)?.fragmentAlertNegativeButtonOnClick(tag, data)
            }
            requireView().findViewById<AppCompatTextView>(R.id.buttonNegative).visibility = View.VISIBLE
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.buttonNegative).visibility = View.GONE
        }
        if (neutralButton != null) {
            requireView().findViewById<AppCompatTextView>(R.id.buttonNeutral).text = neutralButton
            requireView().findViewById<AppCompatTextView>(R.id.buttonNeutral).setOnClickListener {
                navigationManager.close(this)
                (listenerFragment as? ListenerNeutralButton)?.fragmentAlertNeutralButtonOnClick(tag, data)
            }
            requireView().findViewById<AppCompatTextView>(R.id.buttonNeutral).visibility = View.VISIBLE
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.buttonNeutral).visibility = View.GONE
        }
        // A tap outside closes the alert without calling any listener; when the alert is not
        // cancelable, no handler is attached and the tap does nothing here.
        if (cancelable) {
            requireView().findViewById<FrameLayout>(R.id.frameLayoutOutside).setOnClickListener {
                navigationManager.close(this)
            }
        }
    }

}
