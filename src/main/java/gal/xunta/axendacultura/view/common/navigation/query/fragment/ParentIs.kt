/*
 * Matches fragments whose direct parent satisfies a query. The secondary constructors build that
 * query from an identifier or a fragment, so the whole ancestor chain, with its ids and tags, must
 * match.
 */
package gal.xunta.axendacultura.view.common.navigation.query.fragment

import androidx.fragment.app.Fragment

import gal.xunta.axendacultura.view.common.navigation.identification.FragmentIdentifier

class ParentIs(val parentFragmentQuery: FragmentQuery?): FragmentQuery() {

    /**
     * Matches the parent's id and tag and, recursively, its ancestors up to the top one.
     */
    constructor(parentFragmentIdentifier: FragmentIdentifier?): this(parentFragmentIdentifier?.let { (it.parentFragmentIdentifier?.let { parent -> ParentIs(parent) } ?: All)
            .and(ById(it.fragmentId))
            .and(ByTag(it.fragmentTag)) })

    /**
     * This builds the same chain from a live fragment. All stands in for a top-level parent, and a
     * null fragment gives a query that matches nothing.
     */
    constructor(parentFragment: Fragment?): this(parentFragment?.let { (it.parentFragment?.let { parent -> ParentIs(parent) } ?: All)
            .and(ById(it.id))
            .and(ByTag(it.tag)) })

    /**
     * Only the immediate parent is tested here; a top-level fragment or a null query gives false.
     */
    override fun matches(fragment: Fragment) = fragment.parentFragment?.let{ parentFragment ->
        parentFragmentQuery?.matches(fragment.parentFragment!!) ?: false
    } ?: false

}
