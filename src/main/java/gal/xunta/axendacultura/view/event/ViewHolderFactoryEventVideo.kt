/*
 * Shows a preview image for one event video and opens the video's URL in a browser on tap. Unlike
 * the other factories, this is a class that holds the owning event, whose images serve as the
 * preview fallback. Its two patterns are compiled once per instance and reused for every bind.
 */
package gal.xunta.axendacultura.view.event

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.common.extension.logError
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEvent
import gal.xunta.axendacultura.model.entity.remote.EntityRemoteEventVideo
import gal.xunta.axendacultura.view.common.ViewHolderFactorySuper
import gal.xunta.axendacultura.view.common.ViewHolderListener
import gal.xunta.axendacultura.view.common.extension.launchBrowser

class ViewHolderFactoryEventVideo(
    val event: EntityLocalEvent
) : ViewHolderFactorySuper<EntityRemoteEventVideo, ViewHolderFactoryEventVideo.ViewHolder>
    (
    R.layout.view_holder_event_video,
    EntityRemoteEventVideo::class
) {
    private val regexYoutubeVideoId =
        "^.*(?:(?:youtu\\.be\\/|v\\/|vi\\/|u\\/\\w\\/|embed\\/)|(?:(?:watch)?\\?v(?:i)?=|\\&v(?:i)?=))([^#\\&\\?]*).*".toRegex()
    private val regexVimeoVideoId =
        "(?:http|https)?:?\\/?\\/?(?:www\\.)?(?:player\\.)?vimeo\\.com\\/(?:channels\\/(?:\\w+\\/)?|groups\\/(?:[^\\/]*)\\/videos\\/|video\\/|)(\\d+)(?:|\\/\\?)".toRegex()

    override fun onViewHolderCreate(itemView: View) = ViewHolder(itemView)

    override fun onViewHolderBind(
        viewHolder: ViewHolder,
        video: EntityRemoteEventVideo,
        listener: ViewHolderListener
    ) {
        // The preview source is chosen in order: a YouTube ID from group 1 of the first pattern,
        // then a Vimeo ID from the second, then the event's thumbnail or full image. For example,
        // a youtu.be URL ending in /abc123 yields the ID abc123 and a YouTube thumbnail URL. Any
        // exception here is logged and swallowed, so the click listener below is still set.
        try {
            val imageUrl = regexYoutubeVideoId.find(video.url)?.groupValues?.get(1)
                .let {
                    if (it != null) {
                        "https://img.youtube.com/vi/$it/mqdefault.jpg"
                    } else {
                        regexVimeoVideoId.find(video.url)?.groupValues?.get(1)
                            .let {
                                if (it != null) {
                                    "https://vumbnail.com/${it}_small.jpg"
                                } else {
                                    event.imageUrlThumbnail ?: event.imageUrl
                                }
                            }
                    }
                }
            // When every source is null, no image request is made.
            imageUrl?.let { Picasso.get().load(it).into(viewHolder.imageViewPreview) }
        } catch (e: Exception) {
            logError(e)
        }

        viewHolder.itemView.setOnClickListener { it.launchBrowser(video.url) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageViewPreview: ImageView = itemView.findViewById(R.id.imageViewPreview)
    }
}
