/*
 * Turns a fragment and its ancestors into a nested FragmentIdentifier, and searches a fragment's
 * descendants depth-first for one given fragment.
 */
package gal.xunta.axendacultura.view.common.navigation.extension

import androidx.fragment.app.Fragment

import gal.xunta.axendacultura.view.common.navigation.identification.FragmentIdentifier

fun Fragment?.getFragmentIdentifier(): FragmentIdentifier? =
    if (this == null)
        null
    else
        FragmentIdentifier(
            parentFragmentIdentifier = this.parentFragment.getFragmentIdentifier(),
            fragmentId = this.id,
            fragmentTag = this.tag
        )

fun Fragment?.hasThisChild(fragment: Fragment?): Boolean {
    if (this == null)
        return false
    // Each child is compared by equality, then its own children are searched before the next
    // sibling; a null receiver has no children and gives false.
    this.childFragmentManager?.fragments?.forEach { childFragment ->
        if (childFragment == fragment)
            return true
        if (childFragment.hasThisChild(fragment))
            return true
    }
    return false
}
