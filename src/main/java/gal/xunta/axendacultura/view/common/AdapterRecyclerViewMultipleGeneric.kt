/*
 * RecyclerView adapter for mixed lists that picks, for each item, the first factory whose entity
 * class is the item's class or a superclass of it. ViewHolderFactoryEmpty is used when no factory
 * matches. The chosen factory's layout id doubles as the view type, which onCreateViewHolder maps
 * back to a factory.
 */
package gal.xunta.axendacultura.view.common

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlin.reflect.full.isSuperclassOf

class AdapterRecyclerViewMultipleGeneric (
    val list: List<Any>,
    private val listener: ViewHolderListener,
    private vararg val viewHolderFactories: ViewHolderFactorySuper<Any, RecyclerView.ViewHolder>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    constructor(list: List<Any>, vararg viewHolderFactories: ViewHolderFactorySuper<Any, RecyclerView.ViewHolder>):
            this(list, ViewHolderListenerGeneric, *viewHolderFactories)

    override fun getItemViewType(position: Int): Int {
        // Factory order matters: a factory for a supertype listed before one for its subtype takes
        // every item of both.
        return viewHolderFactories.find { it.getEntityClass().isSuperclassOf(list[position]::class) }?.getViewHolderLayout() ?: ViewHolderFactoryEmpty.getViewHolderLayout()
    }

    @Suppress("unchecked_cast")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Factories that share a layout id cannot be told apart here, so the first one listed
        // creates the holder.
        return (viewHolderFactories.find { it.getViewHolderLayout() == viewType } ?: ViewHolderFactoryEmpty).onViewHolderCreate(parent.context, parent)
    }

    @Suppress("unchecked_cast")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        ((viewHolderFactories.find { it.getEntityClass().isSuperclassOf(list[position]::class) } ?: ViewHolderFactoryEmpty) as ViewHolderFactorySuper<Any, RecyclerView.ViewHolder>).onViewHolderBind(holder, list[position], listener)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun getItem(position: Int): Any {
        return list[position]
    }

    fun getItemPosition(item: Any): Int {
        return list.withIndex().find { it.value == item }?.index ?: -1
    }
}
