/*
 * Matches fragments that are instances of the class or of any of its subclasses; a null class
 * matches nothing.
 */
package gal.xunta.axendacultura.view.common.navigation.query.fragment

import androidx.fragment.app.Fragment

import kotlin.reflect.KClass

class AreInstanceOf(val oneClass: KClass<*>?): FragmentQuery() {

    override fun matches(fragment: Fragment) = oneClass?.isInstance(fragment) ?: false

}
