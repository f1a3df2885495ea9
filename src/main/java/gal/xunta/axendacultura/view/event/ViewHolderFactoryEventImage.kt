/*
 * Shows one event image as a cropped tile in a RecyclerView, using the layout and item class given
 * to ViewHolderFactorySuper. On bind, Picasso loads the thumbnail URL into the holder's ImageView,
 * or the full URL when there is no thumbnail, scaled to the view's size. Tapping the tile opens
 * the full image in the image viewer.
 */
package gal.xunta.axendacultura.view.event

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.model.entity.remote.EntityRemoteEventImage
import gal.xunta.axendacultura.view.common.ViewHolderFactorySuper
import gal.xunta.axendacultura.view.common.ViewHolderListener
import gal.xunta.axendacultura.view.common.extension.launchImageViewer

internal object ViewHolderFactoryEventImage :
    ViewHolderFactorySuper<EntityRemoteEventImage, ViewHolderFactoryEventImage.ViewHolder>(
        R.layout.view_holder_event_image,
        EntityRemoteEventImage::class
    ) {

    override fun onViewHolderCreate(itemView: View) = ViewHolder(itemView)

    override fun onViewHolderBind(
        viewHolder: ViewHolder,
        image: EntityRemoteEventImage,
        listener: ViewHolderListener
    ) {
        // Show the thumbnail when available, otherwise the full image
        Picasso.get()
            .load(image.urlThumbnail ?: image.url)
            .fit()
            .centerCrop()
            .into(viewHolder.imageViewImage)
        // The viewer always gets the full url, even when the tile shows the thumbnail. The
        // listener is set again on each bind, so a recycled tile opens the image it shows now.
        viewHolder.itemView.setOnClickListener {
            viewHolder.itemView.launchImageViewer(image.url)
        }
    }

    internal class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Found once per holder, so each bind passes Picasso the same view with no new lookup.
         */
        val imageViewImage: ImageView = itemView.findViewById(R.id.imageViewImage)
    }
}
