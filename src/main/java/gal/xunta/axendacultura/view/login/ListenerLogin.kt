/*
 * Callbacks through which an implementer is told of login and logout.
 */
package gal.xunta.axendacultura.view.login

interface ListenerLogin {

    fun onLogin()

    fun onLogout()
}
