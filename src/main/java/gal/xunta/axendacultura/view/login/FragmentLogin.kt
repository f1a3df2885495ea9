package gal.xunta.axendacultura.view.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.common.extension.logError
import gal.xunta.axendacultura.view.common.FragmentAlert
import gal.xunta.axendacultura.view.common.FragmentSuper
import gal.xunta.axendacultura.view.common.FragmentToolbar
import gal.xunta.axendacultura.viewmodel.login.ViewModelFragmentNotLoggedIn

class FragmentLogin: FragmentSuper<ViewModelFragmentNotLoggedIn>(ViewModelFragmentNotLoggedIn::class, R.layout.fragment_login), FragmentToolbar.ListenerLeftButton, FragmentAlert.ListenerPositiveButton, FragmentAlert.ListenerNeutralButton {

    // Objeto para xestionar o login con Google
    private val googleSignInClient: GoogleSignInClient by lazy {
        GoogleSignIn.getClient(requireContext(), GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build())
    }

    private val requestCodeGoogleLogin = 1

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Configurar a toolbar
        fragmentToolbar?.setLeftButtonImageAsArrowLeft()
        fragmentToolbar?.setTitle(R.string.login)

        // Configurar o botón para facer login
        view.findViewById<AppCompatButton>(R.id.buttonLogin).setOnClickListener {

            // Ocultar o teclado
            hideKeyboard()

            // Mostrar un indicador de progreso
            showProgressDialog()

            // Lanzar o proceso de login co portal
            viewModel.loginPortal(
                view.findViewById<AppCompatEditText>(R.id.editTextUser).text.toString(),
                view.findViewById<AppCompatEditText>(R.id.editTextPassword).text.toString()
            )
        }

        // Configurar o botón "Esqueceu o contrasinal"
        view.findViewById<AppCompatTextView>(R.id.textViewPasswordForgot).setOnClickListener {

            // Ocultar o teclado
            hideKeyboard()

            // Mostrar un indicador de progreso
            showProgressDialog()

            // Lanzar o proceso de recuperación do contrasinal co portal
            viewModel.requestNewPasswordPortal(
                view.findViewById<AppCompatEditText>(R.id.editTextUser).text.toString()
            )
        }

        // Configurar o botón de iniciar sesión con Google
        view.findViewById<AppCompatButton>(R.id.buttonLoginWithGoogle).setOnClickListener {

            // Ocultar o teclado
            hideKeyboard()

            // Mostrar unha diálogo de validación co RXDP
            navigationManager.open(
                FragmentAlert()
                    .message(R.string.login_rxpd_must_accept_rxpd_to_continue.asString())
                    .positiveButton(R.string.generic_accept.asString())
                    .negativeButton(R.string.login_rxpd_reject.asString())
                    .neutralButton(R.string.login_rxpd_see.asString())
                    .setListenerFragment(this@FragmentLogin)
            )
        }

        // Configurar o botón para rexistrarse
        view.findViewById<AppCompatButton>(R.id.buttonRegister).setOnClickListener {
            hideKeyboard()
            navigationManager.open(FragmentLoginRegister())
        }
    }

    // Observar o estado do viewModel
    override fun observeViewModel() {

        // O login co portal foi satisfactorio
        viewModel.loginPortalResultSuccess.observe {
            notifyLogin()
            dismissProgressDialog()
            activity?.onBackPressed()
        }

        // Houbo un problema no login co portal
        viewModel.loginPortalResultFailure.observe {
            dismissProgressDialog()
            navigationManager.open(
                FragmentAlert().message(getString(R.string.login_error)).positiveButton(getString(R.string.generic_accept)),
                "FragmentAlertLoginPortalResultFailure"
            )
        }

        // Houbo un problema no login co portal por falta do usuario ou o contrasinal
        viewModel.loginPortalResultFailureEmptyUserOrPassword.observe {
            dismissProgressDialog()
            navigationManager.open(
                FragmentAlert().message(getString(R.string.login_error_empty_user_or_password)).positiveButton(getString(R.string.generic_accept)),
                "FragmentAlertLoginPortalResultFailureEmptyUserOrPassword"
            )
        }

        // A petición de recuperación do contrasinal co portal foi exitosa
        viewModel.requestNewPasswordPortalResultSuccess.observe {
            dismissProgressDialog()
            navigationManager.open(
                FragmentAlert().message(getString(R.string.login_password_forgot_instructions)).positiveButton(getString(R.string.generic_accept)),
                "FragmentAlertRequestNewPasswordPortalResultSuccess"
            )
        }

        // Houbo un problema na petición da recuperación do contrasinal co portal
        viewModel.requestNewPasswordPortalResultFailure.observe {
            dismissProgressDialog()
            navigationManager.open(
                FragmentAlert().message(getString(R.string.login_password_forgot_error)).positiveButton(getString(R.string.generic_accept)),
                "FragmentAlertRequestNewPasswordPortalResultFailure"
            )
        }

        // Houbo un problema na petición da recuperación do contrasinal co portal por falta do nome de usuario
        viewModel.requestNewPasswordPortalResultFailureEmptyUser.observe {
            dismissProgressDialog()
            navigationManager.open(
                FragmentAlert().message(getString(R.string.login_password_forgot_error_empty_user)).positiveButton(getString(R.string.generic_accept)),
                "FragmentAlertRequestNewPasswordPortalResultFailureEmptyUser"
            )
        }

        // O login con Google foi satisfactorio
        viewModel.loginGoogleResultSuccess.observe {
            notifyLogin()
            dismissProgressDialog()
            activity?.onBackPressed()
        }

        // Houbo un problema no login con Google
        viewModel.loginGoogleResultFailure.observe {
            dismissProgressDialog()
            navigationManager.open(
                FragmentAlert().message(getString(R.string.login_error)).positiveButton(getString(R.string.generic_accept)),
                "FragmentAlertLoginGoogleResultFailure"
            )
        }
    }

    // Xestionar o click no botón de volver
    override fun fragmentToolbarOnClickLeftButton() {
        activity?.onBackPressed()
    }

    // Xestionar o resultado das actividades
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Si o resultado é o do login con Google
        if (requestCode == requestCodeGoogleLogin && data != null) {

            // Intentar obter os datos sobre o resultado do login con Google
            Auth.GoogleSignInApi.getSignInResultFromIntent(data).let { signInResult ->

                // Si o login foi satisfactorio
                if (signInResult?.isSuccess == true) {

                    // Obter os datos do usuario obtidos co Google
                   signInResult.signInAccount.let { googleSignInAccount ->

                       // Pode ser nulo
                       if (googleSignInAccount == null || googleSignInAccount.id == null || googleSignInAccount.email == null) {
                           viewModel.loginGoogleResultFailure.postEvent(Exception("googleSignInAccount == null || googleSignInAccount.id == null || googleSignInAccount.email == null"))
                       }

                       // Tratar de facer login enviando os datos do usuario obtidos con Google
                       else {
                           showProgressDialog()
                           viewModel.loginGoogle(
                               googleSignInAccount.id!!,
                               googleSignInAccount.displayName ?: googleSignInAccount.email!!,
                               googleSignInAccount.email!!
                           )
                       }
                   }
                }

                // Si houbo un problema
                else {
                    this@FragmentLogin.logError("Error: GoogleSignInResult=${signInResult?.status}")
                    viewModel.loginGoogleResultFailure.postEvent(Exception("Error: GoogleSignInResult=${signInResult?.status}"))
                }
            }
        }
    }

    // Procesando o click no botón principal de un alerta
    override fun fragmentAlertPositiveButtonOnClick(fragmentTag: String?, data: Bundle?) {

        // O usuario aceptou as condicións do RXPD: lanzar o Sign In con Google
        startActivityForResult(googleSignInClient.signInIntent, requestCodeGoogleLogin)
    }

    // Prcoesando o click no botón neutro de un alerta
    override fun fragmentAlertNeutralButtonOnClick(fragmentTag: String?, data: Bundle?) {

        // O usuario quere ler o RXDP
        navigationManager.open(
            FragmentDialogRxpd(),
            "FragmentDialogRxpd"
        )
    }

    // Ao parar a actividade ocultar o teclado
    override fun onStop() {
        hideKeyboard()
        super.onStop()
    }
}
