/*
 * Shows the RXPD conditions page from a bundled raw HTML resource inside a dialog-like fragment.
 * Tapping the area outside the content, or the toolbar's back arrow, closes it through
 * navigationManager.
 */
package gal.xunta.axendacultura.view.login

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.view.common.FragmentSuper
import gal.xunta.axendacultura.viewmodel.common.ViewModelGeneric

class FragmentDialogRxpd: FragmentSuper<ViewModelGeneric>(ViewModelGeneric::class, R.layout.fragment_dialog_rxpd) {

    /**
     * No view-model events are observed here; the screen only displays static content.
     */
    override fun observeViewModel() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Configurar a vista de fondo: ao pulsar fóra péchase o diálogo
        view.findViewById<FrameLayout>(R.id.frameLayoutOutside).setOnClickListener {
            navigationManager.close(this@FragmentDialogRxpd)
        }

        // Configurar a barra superior
        fragmentToolbar?.setLeftButtonImageAsArrowLeft()
        fragmentToolbar?.setLeftButtonOnClickListener {
            navigationManager.close(this@FragmentDialogRxpd)
        }
        fragmentToolbar?.setTitle(R.string.login_rxpd_conditions)

        // Configurar a vista WEB
        view.findViewById<WebView>(R.id.webView).settings.textZoom = 75
        // UTF-8 is used to decode the page when the HTML itself declares no charset.
        view.findViewById<WebView>(R.id.webView).settings.defaultTextEncodingName = "UTF-8"
        // The android_res URL loads res/raw/rxpd.html from the app package, so no network access
        // is involved.
        view.findViewById<WebView>(R.id.webView).loadUrl("file:///android_res/raw/rxpd.html")
    }
}
