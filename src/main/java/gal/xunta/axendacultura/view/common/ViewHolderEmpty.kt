package gal.xunta.axendacultura.view.common

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * [ViewHolderEmpty] is an implementation of [RecyclerView.ViewHolder] without any content.
 */
class ViewHolderEmpty(itemView: View) : RecyclerView.ViewHolder(itemView)
