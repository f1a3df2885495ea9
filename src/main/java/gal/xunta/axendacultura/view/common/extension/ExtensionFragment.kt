package gal.xunta.axendacultura.view.common.extension

import android.view.View
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment

/**
 *
 * WARNING: aunque puedes buscarlo de forma recursiva, en el callback de savedInstanceState del padre no van llegar los hijos encontrados.
 * Para evitar errores aquí en la instancia de savedInstanceState deberías solicitar al createView el fragmento en concreto donde han de manejarse los datos.
 */
fun Fragment.getRecursivelyFragmentByTag(tag: String): Fragment? = childFragmentManager.findFragmentByTag(tag) ?: childFragmentManager.fragments.firstNotNullOfOrNull { child ->
    if (child.tag == tag) child else child.getRecursivelyFragmentByTag(tag)
}

/**
 * Makes not touchable the views of the child fragments placed in the given container.
 *
 * @param containerViewId the identifier of container to get the [Fragment] and change its views.
 */
fun Fragment.setNotTouchable(@IdRes containerViewId: Int) = childFragmentManager.fragments.forEach { fragment ->
    if (fragment.id == containerViewId) fragment.view?.setNotTouchable()
}

/**
 * The view with this id in the fragment's view, which must exist; findViewByIdOrNull gives null
 * when the layout has no such view.
 */
fun <T : View> Fragment.requireViewById(@IdRes id: Int): T = requireView().findViewById(id)

fun <T : View> Fragment.findViewByIdOrNull(@IdRes id: Int): T? = requireView().findViewById(id)
