package gal.xunta.axendacultura.view.common.navigation.query.fragment

import androidx.fragment.app.Fragment

import gal.xunta.axendacultura.view.common.navigation.identification.FragmentIdentifier

class ParentIs(val parentFragmentQuery: FragmentQuery?): FragmentQuery() {

    /**
     * Matches the parent's id and tag and, recursively, its ancestors.
     */
    constructor(parentFragmentIndentifier: FragmentIdentifier?): this(ParentIs(parentFragmentIndentifier?.parentFragmentIdentifier)
            .and(ById(parentFragmentIndentifier?.fragmentId))
            .and(ByTag(parentFragmentIndentifier?.fragmentTag)))

    constructor(parentFragment: Fragment?): this(ParentIs(parentFragment?.parentFragment)
            .and(ById(parentFragment?.id))
            .and(ByTag(parentFragment?.tag)))

    /**
     * Only the direct parent is tested; no parent or a null query means false.
     */
    override fun matches(fragment: Fragment) = fragment.parentFragment?.let{ parentFragment ->
        parentFragmentQuery?.matches(fragment.parentFragment!!) ?: false
    } ?: false

}
