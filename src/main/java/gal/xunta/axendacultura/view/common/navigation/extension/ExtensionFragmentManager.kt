/*
 * Runs depth-first searches over a fragment manager and every nested child manager, visiting each
 * fragment before its children. getFragment uses this search to find the fragment whose rebuilt
 * identifier equals a stored one.
 */
package gal.xunta.axendacultura.view.common.navigation.extension

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import gal.xunta.axendacultura.view.common.navigation.identification.FragmentIdentifier

fun FragmentManager.filterFragments(predicate: (Fragment) -> Boolean): List<Fragment> {
    val result = mutableListOf<Fragment>()
    fragments.forEach { fragment ->
        if (predicate(fragment)) {
            result.add(fragment)
        }
        // Child managers are entered only for added fragments.
        if (fragment.isAdded) {
            result.addAll(fragment.childFragmentManager.filterFragments(predicate))
        }
    }
    return result
}

fun FragmentManager.firstFragment(predicate: (Fragment) -> Boolean): Fragment? =
    fragments.forEach { fragment ->
        if (predicate(fragment))
            return fragment
        if (fragment.isAdded) {
            fragment.childFragmentManager.firstFragment(predicate)?.let { returnFragment ->
                return returnFragment
            }
        }
    }.run { null }

/**
 * A null identifier never matches, since a non-null fragment always rebuilds a non-null
 * identifier.
 */
fun FragmentManager.getFragment(fragmentIdentifier: FragmentIdentifier?): Fragment? =
    firstFragment {
        fragmentIdentifier == FragmentIdentifier(
            parentFragmentIdentifier = it.parentFragment.getFragmentIdentifier(),
            fragmentId = it.id,
            fragmentTag = it.tag
        )
    }
