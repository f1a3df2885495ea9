package gal.xunta.axendacultura.view.common

import android.view.View
import gal.xunta.axendacultura.R

/**
 * [ViewHolderFactoryEmpty] is an implementation of [ViewHolderFactorySuper] for creation of empty holder based in nothing.
 */
object ViewHolderFactoryEmpty : ViewHolderFactorySuper<Any, ViewHolderEmpty>(R.layout.layout_empty, Any::class) {

    override fun onViewHolderCreate(itemView: View) = ViewHolderEmpty(itemView)

    /**
     * Binding does nothing for any entity; the holder only shows layout_empty as inflated.
     */
    override fun onViewHolderBind(viewHolder: ViewHolderEmpty, entity: Any, listener: ViewHolderListener) {
        // Nothing to do
    }

}
