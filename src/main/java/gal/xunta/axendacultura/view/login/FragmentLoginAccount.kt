package gal.xunta.axendacultura.view.login

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceLoginUser
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalPreference
import gal.xunta.axendacultura.view.common.FragmentAlert
import gal.xunta.axendacultura.view.common.FragmentSuper
import gal.xunta.axendacultura.view.common.FragmentToolbar
import gal.xunta.axendacultura.viewmodel.login.ViewModelFragmentLoginAccount

/**
 * Fragment for the account options.
 */
class FragmentLoginAccount: FragmentSuper<ViewModelFragmentLoginAccount>(
    ViewModelFragmentLoginAccount::class, layoutResourceId = R.layout.fragment_login_account
), FragmentToolbar.ListenerLeftButton, FragmentAlert.ListenerPositiveButton {

    /**
     * Vista creada.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Cabecera
        fragmentToolbar?.setLeftButtonImageAsArrowLeft()
        fragmentToolbar?.setTitle(R.string.login_account)
        // Información de la cuenta
        view.findViewById<AppCompatTextView>(R.id.textViewAccountData)
            .text = RepositoryLocalPreference.get(PreferenceLoginUser)
        // Botón de cerrar sesión
        view.findViewById<AppCompatButton>(R.id.buttonLogout)
            .setOnClickListener { navigationManager.open(
                FragmentAlert()
                    .notCancelable()
                    .message(getString(R.string.login_account_logout_question).format(
                        RepositoryLocalPreference.get(PreferenceLoginUser)
                    ))
                    .positiveButton(getString(R.string.generic_accept))
                    .negativeButton(getString(R.string.generic_cancel))
                    .setListenerFragment(this),
                "FragmentAlertLogout"
            ) }
        // Botón de cancelar cuenta
        view.findViewById<AppCompatButton>(R.id.buttonCancelAccount)
            .setOnClickListener { navigationManager.open(
                FragmentAlert()
                    .notCancelable()
                    .message(getString(R.string.login_account_cancel_account_question).format(
                        RepositoryLocalPreference.get(PreferenceLoginUser)
                    ))
                    .positiveButton(getString(R.string.generic_accept))
                    .negativeButton(getString(R.string.generic_cancel))
                    .setListenerFragment(this),
                "FragmentAlertCancelAccount"
            ) }
    }

    /**
     * Observación de eventos del viewmodel.
     */
    override fun observeViewModel() {
        // Si se ha podido cancelar la cuenta del usuario
        viewModel.cancelAccountResultSuccess.observe {
            // Success is handled the same way as logout: notify, dismiss the progress dialog
            // opened by the positive button, then close this fragment.
            notifyLogout()
            dismissProgressDialog()
            navigationManager.close(this)
        }
        // Si ha habido algún error al cancelar la cuenta del usuario
        viewModel.cancelAccountResultFailure.observe {
            // Muestro al usuario un diálogo para avisar de que ha habido un error
            dismissProgressDialog()
            // This error alert has no listener fragment set. It reuses the tag
            // "FragmentAlertErrorLogout", which matches neither branch in
            // fragmentAlertPositiveButtonOnClick, so accepting it only closes the alert.
            navigationManager.open(
                FragmentAlert()
                    .message(getString(R.string.login_account_cancel_account_error))
                    .positiveButton(getString(R.string.generic_accept)),
                "FragmentAlertErrorLogout"
            )
        }
        // Si se ha podido hacer logout
        viewModel.logoutResultSuccess.observe {
            notifyLogout()
            dismissProgressDialog()
            navigationManager.close(this)
        }
        // Si ha habido algún error en el logout
        viewModel.logoutResultFailure.observe {
            // Muestro al usuario un diálogo para avisar de que ha habido un error en el logout
            dismissProgressDialog()
            // The progress dialog is dismissed before the error alert opens. Every result branch
            // dismisses it, so each showProgressDialog call is paired with one dismissal whether
            // the request succeeds or fails.
            navigationManager.open(
                FragmentAlert()
                    .message(getString(R.string.login_account_logout_error))
                    .positiveButton(getString(R.string.generic_accept)),
                "FragmentAlertErrorLogout"
            )
        }
    }

    /**
     * Pulsación sobre el botón izquierdo de la cabecera.
     */
    override fun fragmentToolbarOnClickLeftButton() {
        // Cierra el fragment
        activity?.onBackPressed()
    }

    /**
     * alert positive button pressed.
     */
    override fun fragmentAlertPositiveButtonOnClick(fragmentTag: String?, data: Bundle?) {
        // Si es el alert para poder cerrar sesión
        if ("FragmentAlertLogout" == fragmentTag) {
            // Muestro un progress dialog y hago el logout
            showProgressDialog()
            // The tag compared here must equal the tag passed to navigationManager.open for the
            // logout alert. A null or unknown tag matches neither branch and does nothing.
            viewModel.logout()
        }
        // Si es el alert para poder cancelar la cuenta del usuario
        if ("FragmentAlertCancelAccount" == fragmentTag) {
            // Muestro un progress dialog y cancelo la cuenta del usuario
            showProgressDialog()
            // The progress dialog shown here stays open until one of the two cancel-account
            // observers in observeViewModel dismisses it.
            viewModel.cancelAccount()
        }
    }

    /**
     * Ciclo de vida "onStop".
     */
    override fun onStop() {
        // Oculto el teclado
        hideKeyboard()
        // The keyboard is hidden before the base class onStop runs.
        super.onStop()
    }
}
