/*
 * Lets a RecyclerView adapter fill a plain LinearLayout: each full data-set change rebuilds all
 * children, creating and binding one holder per item with no recycling.
 */
package gal.xunta.axendacultura.view.common.extension

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView.Adapter
import androidx.recyclerview.widget.RecyclerView.AdapterDataObserver
import androidx.recyclerview.widget.RecyclerView.ViewHolder

inline fun <VH : ViewHolder> LinearLayout.setAdapter(adapter: Adapter<VH>) {
    adapter.registerAdapterDataObserver(object : AdapterDataObserver() {
        override fun onChanged() {
            removeAllViews()
            for (i in 0 until adapter.itemCount) {
                val vh = adapter.createViewHolder(this@setAdapter, adapter.getItemViewType(i))
                adapter.bindViewHolder(vh, i)
                addView(vh.itemView)
            }
        }
    })
    // Fires the observer once so the layout is filled right away.
    adapter.notifyDataSetChanged()
}
