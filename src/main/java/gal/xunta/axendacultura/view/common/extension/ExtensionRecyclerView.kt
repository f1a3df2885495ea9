/*
 * Helpers that read or change the item list of a RecyclerView whose adapter is an
 * AdapterRecyclerViewGeneric. A null view or an adapter of another type turns reads into empty or
 * not-found results and changes into no-ops, except that smoothScrollTo still scrolls to its
 * fallback position.
 */
package gal.xunta.axendacultura.view.common.extension

import androidx.recyclerview.widget.RecyclerView
import gal.xunta.axendacultura.view.common.AdapterRecyclerViewGeneric

/**
 * Runs the block on the adapter, then redraws every item, and returns the same view so calls can
 * be chained.
 */
fun <T : Any> RecyclerView?.update(block: AdapterRecyclerViewGeneric<T, *>.() -> Unit) = this?.adapter.let { adapter ->
    (adapter as? AdapterRecyclerViewGeneric<T, *>)?.apply {
        block()
        notifyDataSetChanged()
    }
    this
}

fun <T : Any> RecyclerView?.update(element: T): RecyclerView? {
    val adapter = this?.adapter as? AdapterRecyclerViewGeneric<T, *>
    val adapterPosition = adapter?.getItemPosition(element) ?: RecyclerView.NO_POSITION
    adapter?.update(adapterPosition, element)
    adapter?.notifyItemChanged(adapterPosition)
    return this
}

inline fun <reified T : Any> RecyclerView?.getList() = (this?.adapter as? AdapterRecyclerViewGeneric<T, *>)?.list ?: emptyList()

fun <T : Any> RecyclerView?.getIndexOf(element: T, notFoundIndex: Int = RecyclerView.NO_POSITION) = (this?.adapter as? AdapterRecyclerViewGeneric<T, *>)?.list?.let { list ->
    for ((index, item) in list.withIndex()) {
        if (item == element) return@let index
    }
    return@let notFoundIndex
} ?: notFoundIndex

fun <T : Any> RecyclerView?.smoothScrollTo(element: T, notFoundScrollPosition: Int = 0) {
    this?.let {
        val adapter = (this.adapter as? AdapterRecyclerViewGeneric<T, *>)
        val index = adapter?.list?.indexOfFirst { it == element } ?: RecyclerView.NO_POSITION
        // E.g. when the element is absent, index is NO_POSITION (-1), so the list scrolls to
        // notFoundScrollPosition, which is 0 by default.
        val scrollPosition = if (index == RecyclerView.NO_POSITION) notFoundScrollPosition else index
        smoothScrollToPosition(scrollPosition)
    }
}

fun RecyclerView?.notifyDataSetChanged() = this?.adapter?.notifyDataSetChanged()

inline fun <reified T : Any> RecyclerView?.firstOrNull(predicate: (T) -> Boolean): T? = (this?.adapter as? AdapterRecyclerViewGeneric<T, *>)?.list?.firstOrNull { predicate(it) }

inline fun <reified T : Any> RecyclerView?.get(element: T): T? = (this?.adapter as? AdapterRecyclerViewGeneric<T, *>)?.list?.firstOrNull { it == element }
