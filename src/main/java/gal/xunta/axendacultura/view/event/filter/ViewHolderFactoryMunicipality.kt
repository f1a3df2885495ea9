/*
 * Binds municipality rows in a RecyclerView, each showing a name and a checkbox icon set from
 * Entity.selected. A tap reports the opposite of the bound state through Listener. The row never
 * changes its own state, so the icon changes only when a new Entity with updated selected is
 * bound. Entity equality ignores selected, so a row keeps its identity when its selection changes.
 */
package gal.xunta.axendacultura.view.event.filter

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.model.entity.local.EntityLocalMunicipality
import gal.xunta.axendacultura.view.common.ViewHolderFactorySuper
import gal.xunta.axendacultura.view.common.ViewHolderListener

object ViewHolderFactoryMunicipality : ViewHolderFactorySuper<ViewHolderFactoryMunicipality.Entity, ViewHolderFactoryMunicipality.ViewHolder>(R.layout.view_holder_municipality, Entity::class) {

    override fun onViewHolderCreate(itemView: View): ViewHolder {
        return ViewHolder(itemView)
    }

    /**
     * Only a listener that implements this Listener gets callbacks. Any other ViewHolderListener
     * is ignored by the safe casts.
     */
    override fun onViewHolderBind(viewHolder: ViewHolder, entity: Entity, listener: ViewHolderListener) {
        viewHolder.textViewMunicipalityName.text = entity.municipality.name
        viewHolder.imageViewMunicipalitySelected.setImageResource(if (entity.selected) R.drawable.checkbox_marked else R.drawable.checkbox_blank_outline)
        // The click handler is set again on each bind and captures this entity, so a reused view
        // reports its latest bound item.
        viewHolder.itemView.setOnClickListener {
            // The choice uses the state at bind time. If the row was bound with selected=false,
            // every tap calls onMunicipalitySelected until the row is bound again.
            if (entity.selected) {
                (listener as? Listener)?.onMunicipalityUnselected(entity.municipality)
            } else {
                (listener as? Listener)?.onMunicipalitySelected(entity.municipality)
            }
        }
    }

    /**
     * The row's views are looked up once per holder rather than on each bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val textViewMunicipalityName: TextView = itemView.findViewById(R.id.textViewMunicipalityName)
        val imageViewMunicipalitySelected: AppCompatImageView = itemView.findViewById(R.id.imageViewMunicipalitySelected)
    }

    interface Listener : ViewHolderListener {
        fun onMunicipalitySelected(municipality: EntityLocalMunicipality)
        fun onMunicipalityUnselected(municipality: EntityLocalMunicipality)
    }

    /**
     * selected defaults to false, so an Entity built from a municipality alone shows as unchecked.
     */
    class Entity constructor(val municipality: EntityLocalMunicipality, val selected: Boolean = false) {

        // Equality depends only on the municipality, not on the selection state
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Entity) return false
            if (municipality != other.municipality) return false
            return true
        }

        /**
         * The hash comes from the municipality alone, matching equals. Two entities with the same
         * municipality but different selected are equal and hash the same.
         */
        override fun hashCode(): Int {
            return municipality.hashCode()
        }
    }
}
