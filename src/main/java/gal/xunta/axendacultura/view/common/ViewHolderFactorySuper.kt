package gal.xunta.axendacultura.view.common

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import kotlin.reflect.KClass

/**
 * This is abstract implementation of factory for [RecyclerView.ViewHolder] and his content. A interface for correct creation
 * and binding must be implemented. Because of that, it must set a layout of view holder and declare
 * your data class type.
 */
abstract class ViewHolderFactorySuper<T : Any, VH : RecyclerView.ViewHolder>(@LayoutRes private val viewHolderLayout: Int, private val entityClass: KClass<T>) {

    fun getViewHolderLayout() = viewHolderLayout

    fun getEntityClass() = entityClass

    /**
     * Creates and returns [VH] inflated from path XML.
     *
     * @param context field class needed for inflater.
     * @param parent field class required for inflated without attach to the parent.
     */
    fun onViewHolderCreate(context: Context, parent: ViewGroup? = null) =
            LayoutInflater.from(context).inflate(viewHolderLayout, parent, false).let { layout ->
                onViewHolderCreate(layout)
            }

    /**
     * Returns [VH] inflated from XML.
     */
    abstract fun onViewHolderCreate(itemView: View): VH

    /**
     * Binds the data class with information and listeners.
     *
     * @param viewHolder the holder binder for the data class.
     * @param entity field where stores all data related for displays element.
     * @param listener interface for listener events to the view or the composition of views.
     */
    abstract fun onViewHolderBind(viewHolder: VH, entity: T, listener: ViewHolderListener = ViewHolderListenerGeneric)

}
