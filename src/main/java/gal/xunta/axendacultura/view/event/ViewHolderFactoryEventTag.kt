/*
 * Turns event filter criteria into clickable labels in a RecyclerView. A Tag pairs a display name
 * with an EntityLocalEventFilter; the factory binds that name into a single text view, and a click
 * hands the filter to the screen through Listener. The factory is a singleton and holds no
 * per-list state, so everything a row needs comes from the Tag and the listener passed to each
 * bind.
 */
package gal.xunta.axendacultura.view.event

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.model.entity.local.audience.EntityLocalAudience
import gal.xunta.axendacultura.model.entity.local.entrance.EntityLocalEntrance
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilter
import gal.xunta.axendacultura.model.entity.local.typology.EntityLocalTypology
import gal.xunta.axendacultura.view.common.ViewHolderFactorySuper
import gal.xunta.axendacultura.view.common.ViewHolderListener

object ViewHolderFactoryEventTag :
    ViewHolderFactorySuper<ViewHolderFactoryEventTag.Tag, ViewHolderFactoryEventTag.ViewHolder>(
        R.layout.view_holder_event_tag,
        ViewHolderFactoryEventTag.Tag::class
    ) {

    /**
     * Only the view lookup happens here; per-item data is written in onViewHolderBind, which runs
     * again each time the holder is reused.
     */
    override fun onViewHolderCreate(itemView: View) = ViewHolder(itemView)

    override fun onViewHolderBind(
        viewHolder: ViewHolder,
        tag: Tag,
        listener: ViewHolderListener
    ) {
        viewHolder.apply {
            textViewTagName.text = tag.name

            // The listener arrives as the generic ViewHolderListener; if it does not implement
            // this file's Listener, the as? cast yields null and a click does nothing.
            itemView.setOnClickListener { (listener as? Listener)?.onTagSelected(tag.filter) }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textViewTagName: TextView = itemView.findViewById(R.id.textViewTagName)
    }

    /**
     * Only the secondary constructors are public, so every Tag is built from a typology, an
     * entrance, an audience or a related entity, and its filter is given only that one criterion.
     * The leading null and empty arguments fill the filter's earlier parameters positionally. A
     * related entity with a null name gives an empty label.
     */
    class Tag private constructor(
        val name: String,
        val filter: EntityLocalEventFilter
    ) {
        // Typology
        constructor(context: Context, typology: EntityLocalTypology) : this(
            name = context.getString(typology.nameAsResourceId),
            filter = EntityLocalEventFilter(
                null,
                typologies = arrayListOf(typology)
            )
        )

        // Related entity
        constructor(relatedEntityId: Int?, relatedEntityName: String?) : this(
            name = relatedEntityName ?: "",
            filter = EntityLocalEventFilter(
                null,
                emptyList(),
                relatedEntityId = relatedEntityId,
                relatedEntityName = relatedEntityName
            )
        )

        // Entrance
        constructor(context: Context, entrance: EntityLocalEntrance) : this(
            name = context.getString(entrance.nameAsResourceId),
            filter = EntityLocalEventFilter(
                null,
                emptyList(),
                null,
                null,
                entrances = arrayListOf(entrance)
            )
        )

        // Audience
        constructor(context: Context, audience: EntityLocalAudience) : this(
            name = context.getString(audience.nameAsResourceId),
            filter = EntityLocalEventFilter(
                null,
                emptyList(),
                null,
                null,
                emptyList(),
                audiences = arrayListOf(audience)
            )
        )
    }

    interface Listener : ViewHolderListener {
        fun onTagSelected(filter: EntityLocalEventFilter)
    }
}
