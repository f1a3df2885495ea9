/*
 * Matches fragments that have an ancestor at any depth matching the given query; a null query
 * matches nothing.
 */
package gal.xunta.axendacultura.view.common.navigation.query.fragment

import androidx.fragment.app.Fragment

import kotlin.reflect.KClass

class AreChildrenOf(val parentFragmentQuery: FragmentQuery?): FragmentQuery() {

    constructor(parentFragmentClass: KClass<*>): this(AreInstanceOf(parentFragmentClass))

    /**
     * The recursive call moves up one parent at a time until it finds a match or reaches a
     * fragment with no parent.
     */
    override fun matches(fragment: Fragment): Boolean = fragment.parentFragment?.let { parentFragment ->
        parentFragmentQuery?.matches(fragment.parentFragment!!) ?: false || matches(fragment.parentFragment!!)
    } ?: false

}
