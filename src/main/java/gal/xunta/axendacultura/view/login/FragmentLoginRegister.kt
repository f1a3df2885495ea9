/*
 * Runs the portal sign-up screen: a toolbar with a back arrow, user and email fields, an Rxpd
 * checkbox with a clickable label, and a register button. The register button hides the keyboard.
 * If the box is ticked, it shows a progress dialog and sends user, email and the box state to the
 * view model. If not, it opens an alert asking the user to accept. observeViewModel listens to
 * three result streams; each closes that progress dialog and opens a non-cancelable alert.
 * Accepting the success alert comes back through fragmentAlertPositiveButtonOnClick and goes back,
 * as the toolbar arrow does.
 */
package gal.xunta.axendacultura.view.login

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View

import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.model.repository.remote.rest.ExceptionServerError
import gal.xunta.axendacultura.view.common.FragmentAlert
import gal.xunta.axendacultura.view.common.FragmentSuper
import gal.xunta.axendacultura.view.common.FragmentToolbar
import gal.xunta.axendacultura.view.common.extension.append
import gal.xunta.axendacultura.view.common.extension.toSpannedHtml
import gal.xunta.axendacultura.viewmodel.login.ViewModelFragmentRegisterPortal
import kotlinx.android.synthetic.main.fragment_login_register.*

class FragmentLoginRegister : FragmentSuper<ViewModelFragmentRegisterPortal>(
    ViewModelFragmentRegisterPortal::class,
    R.layout.fragment_login_register
), FragmentToolbar.ListenerLeftButton, FragmentAlert.ListenerPositiveButton {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Toolbar
        fragmentToolbar?.setLeftButtonImageAsArrowLeft()
        fragmentToolbar?.setTitle(R.string.login_register)

        // Tapping anywhere on the row flips the checkbox, so the user need not hit the box itself.
        linearLayoutRxpd.setOnClickListener {
            checkBoxRxpd.isChecked = !checkBoxRxpd.isChecked
        }

        // The label is built from two spans, each with a trailing space so the parts do not run
        // together. The first flips the checkbox and the second opens FragmentDialogRxpd.
        var iHaveReadAndAcceptStringBuilderTextView = SpannableStringBuilder().append(
            "${getString(R.string.login_rxpd_i_have_read_and_accept)} ",
            ForegroundColorSpan(R.color.colorSecondary.asColorInt()),
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    checkBoxRxpd.isChecked = !checkBoxRxpd.isChecked
                }

                override fun updateDrawState(ds: TextPaint) {
                    // Turns off the default ClickableSpan underline so only the conditions part
                    // looks like a link.
                    ds.isUnderlineText = false
                }
            }
        ).append(
            "${getString(R.string.login_rxpd_the_conditions)} ",
            ForegroundColorSpan(R.color.colorSecondary.asColorInt()),
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    navigationManager.open(FragmentDialogRxpd(), "FragmentDialogRxpd")
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = true
                }
            }
        )
        // A transparent highlight stops the text from flashing a colour when a span is pressed.
        textViewRxpd.highlightColor = Color.TRANSPARENT
        textViewRxpd.text = iHaveReadAndAcceptStringBuilderTextView
        // Without LinkMovementMethod, taps on the text never reach the ClickableSpan onClick
        // handlers.
        textViewRxpd.movementMethod = LinkMovementMethod.getInstance()

        // Botones
        buttonRegister.setOnClickListener {
            hideKeyboard()
            // The box state is passed on even though this branch is only reached when it is
            // ticked.
            if (checkBoxRxpd.isChecked) {
                // Each of the three observers in observeViewModel closes this dialog, so it must
                // not outlive a result.
                showProgressDialog(R.string.login_register_progress)
                viewModel.registerPortal(
                    editTextUser.text.toString(),
                    editTextEmail.text.toString(),
                    checkBoxRxpd.isChecked
                )
            } else {
                navigationManager.open(
                    FragmentAlert().message(getString(R.string.login_rxpd_must_accept_rxpd_to_continue)).positiveButton(
                        getString(R.string.generic_accept)
                    ),
                    "FragmentAlertMustAcceptRxpdToContinue"
                )
            }
        }
    }

//    Observers de los vieModelLiveData
    override fun observeViewModel() {
        observe(viewModel.registerPortalResultSuccess) {
            dismissProgressDialog()
            // The listener is set only on this alert, so only its positive button calls back here.
            // Its tag must match the one checked in fragmentAlertPositiveButtonOnClick.
            navigationManager.open(
                FragmentAlert().notCancelable().title(
                    getString(R.string.login_register_ok_title)
                ).message(
                    getString(R.string.login_register_ok_message)
                ).positiveButton(getString(R.string.generic_accept)).setListenerFragment(this),
                "FragmentAlertRegisterSuccess"
            )
        }

        observe(viewModel.registerPortalResultFailure) { event ->
            dismissProgressDialog()
            // Form errors from the server are shown only when formErrors is non-null and
            // non-empty; their values are joined with a <br> between them. Any other failure, or a
            // server error without form errors, gets the generic error text.
            val message = if (event?.value is ExceptionServerError) {
                val formErrors = (event?.value as ExceptionServerError).serverErrors.formErrors
                if (formErrors?.isNotEmpty() == true) {
                    (event?.value as ExceptionServerError).serverErrors.formErrors!!.values.joinToString("<br>").toSpannedHtml().toString()
                } else {
                    getString(R.string.login_register_error_message)
                }
            } else {
                getString(R.string.login_register_error_message)
            }
            navigationManager.open(
                FragmentAlert().notCancelable().title(
                    getString(R.string.login_register_error_title)
                ).message(
                    message
                ).positiveButton(getString(R.string.generic_accept)),
                "FragmentAlertRegisterFailure"
            )
        }

        // This stream covers empty input and gets its own message, separate from server failures.
        observe(viewModel.registerPortalResultFailureEmptyUserOrEmailOrRxpd) {
            dismissProgressDialog()
            navigationManager.open(
                FragmentAlert().notCancelable().title(
                    getString(R.string.login_register_error_title)
                ).message(
                    getString(R.string.login_register_error_message_empty_fields)
                ).positiveButton(getString(R.string.generic_accept)),
                "FragmentAlertRegisterFailureEmptyUserOrEmailOrRxpd"
            )
        }
    }

    // Implementación method de la interface ListenerLeftButton
    override fun fragmentToolbarOnClickLeftButton() {
        // The toolbar arrow acts the same as the system back button.
        activity?.onBackPressed()
    }

    // Implementación method de la interface ListenerPositiveButton
    override fun fragmentAlertPositiveButtonOnClick(fragmentTag: String?, data: Bundle?) {
        // Only the success alert's tag leads anywhere, and it must match the tag used when that
        // alert is opened; any other tag does nothing.
        when (fragmentTag) {
            "FragmentAlertRegisterSuccess" -> activity?.onBackPressed()
        }
    }

    override fun onStop() {
        // The keyboard is hidden before stopping so it does not stay up once this screen is gone.
        hideKeyboard()
        super.onStop()
    }
}
