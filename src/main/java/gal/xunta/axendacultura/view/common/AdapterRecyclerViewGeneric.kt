/*
 * RecyclerView adapter for a list of one item type that hands view creation and binding to a
 * single factory and passes the shared listener on each bind. The mutation helpers change the
 * backing list only when it really is a MutableList and do nothing otherwise. None of them
 * notifies the adapter, so callers must follow up with a notify call such as notifyChanged.
 */
package gal.xunta.axendacultura.view.common

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class AdapterRecyclerViewGeneric <T: Any, VH: RecyclerView.ViewHolder>(
    val list: List<T>,
    private val listener: ViewHolderListener,
    private val viewHolderFactory: ViewHolderFactorySuper<T, VH>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    constructor(list: List<T>, viewHolderFactory: ViewHolderFactorySuper<T, VH>): this(list, ViewHolderListenerGeneric, viewHolderFactory)

    /**
     * Every position returns the factory's layout id, so all rows share one view type.
     */
    override fun getItemViewType(position: Int): Int {
        return viewHolderFactory.getViewHolderLayout()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return viewHolderFactory.onViewHolderCreate(parent.context, parent)
    }

    @Suppress("unchecked_cast")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        viewHolderFactory.onViewHolderBind(holder as VH, list[position], listener)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun getItem(position: Int): T {
        return list[position]
    }

    fun getItemPosition(item: T): Int {
        return list.withIndex().find { it.value == item }?.index ?: -1
    }

    fun clear() {
        (list as? MutableList<T>)?.clear()
    }

    fun addAll(elements: List<T>) {
        (list as? MutableList<T>)?.addAll(elements)
    }

    fun update(element: T) {
        (list as? MutableList<T>)?.also { update(it.indexOf(element), element) }
    }

    /**
     * Replaces in place: for [a, b, c], update(1, x) removes b, then inserts x at 1, giving [a, x,
     * c]; an index of -1 from a failed lookup is ignored.
     */
    fun update(index: Int, element: T) {
        (list as? MutableList<T>)?.also {
            if (index != -1) {
                it.removeAt(index)
                it.add(index, element)
            }
        }
    }

    fun delete(element: T) {
        (list as? MutableList<T>)?.remove(element)
    }

    fun add(element: T) {
        (list as? MutableList<T>)?.add(element)
    }

    fun notifyChanged(element: T) {
        getItemPosition(element).apply {
            if (this != -1) {
                notifyItemChanged(this)
            }
        }
    }
}
