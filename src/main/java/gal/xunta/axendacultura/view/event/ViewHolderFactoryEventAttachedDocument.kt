/*
 * Shows one attached document of an event as a row in a RecyclerView. The factory gives
 * ViewHolderFactorySuper its row layout and the item class it handles. It builds a holder that
 * keeps the file-name label, and on bind it shows the name and makes the whole row open the
 * document's URL in a browser.
 */
package gal.xunta.axendacultura.view.event

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.model.entity.remote.EntityRemoteEventAttachedDocument
import gal.xunta.axendacultura.view.common.ViewHolderFactorySuper
import gal.xunta.axendacultura.view.common.ViewHolderListener
import gal.xunta.axendacultura.view.common.extension.launchBrowser

internal object ViewHolderFactoryEventAttachedDocument :
    ViewHolderFactorySuper<EntityRemoteEventAttachedDocument, ViewHolderFactoryEventAttachedDocument.ViewHolder>(
        R.layout.view_holder_event_attached_document,
        EntityRemoteEventAttachedDocument::class
    ) {

    override fun onViewHolderCreate(itemView: View) =
        ViewHolder(itemView)

    override fun onViewHolderBind(
        viewHolder: ViewHolder,
        attachedDocument: EntityRemoteEventAttachedDocument,
        listener: ViewHolderListener
    ) {
        viewHolder.textViewFileName.text = attachedDocument.fileName
        // The listener is set again on every bind, so a recycled row opens the URL of the document
        // it holds now, not one it showed earlier.
        viewHolder.itemView.setOnClickListener {
            viewHolder.itemView.launchBrowser(attachedDocument.url)
        }
    }

    internal class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Found once when the holder is built, so each later bind only sets text on it.
         */
        val textViewFileName: TextView = itemView.findViewById(R.id.textViewFileName)
    }
}
