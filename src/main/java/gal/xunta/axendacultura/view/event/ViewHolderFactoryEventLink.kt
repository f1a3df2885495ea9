/*
 * Shows one link of an event as a tappable title row in a RecyclerView, using the layout and item
 * class given to ViewHolderFactorySuper. On bind, the title goes into the holder's label and the
 * whole row opens the link's URL in a browser.
 */
package gal.xunta.axendacultura.view.event

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.model.entity.remote.EntityRemoteEventLink
import gal.xunta.axendacultura.view.common.ViewHolderFactorySuper
import gal.xunta.axendacultura.view.common.ViewHolderListener
import gal.xunta.axendacultura.view.common.extension.launchBrowser

internal object ViewHolderFactoryEventLink :
    ViewHolderFactorySuper<EntityRemoteEventLink, ViewHolderFactoryEventLink.ViewHolder>(
        R.layout.view_holder_event_link,
        EntityRemoteEventLink::class
    ) {
    override fun onViewHolderCreate(itemView: View) = ViewHolder(itemView)

    override fun onViewHolderBind(
        viewHolder: ViewHolder,
        link: EntityRemoteEventLink,
        listener: ViewHolderListener
    ) {
        viewHolder.textViewTitle.text = link.title
        // The listener is set again on every bind so that a recycled row follows the link it holds
        // now. The passed listener is not used.
        viewHolder.itemView.setOnClickListener {
            viewHolder.itemView.launchBrowser(link.url)
        }
    }

    internal class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Found once when the holder is built and reused on every later bind.
         */
        val textViewTitle: TextView = itemView.findViewById(R.id.textViewTitle)
    }
}
