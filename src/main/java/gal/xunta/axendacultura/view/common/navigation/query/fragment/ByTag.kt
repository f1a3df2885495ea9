/*
 * Matches fragments whose tag equals the given tag; a null tag matches nothing, not even untagged
 * fragments.
 */
package gal.xunta.axendacultura.view.common.navigation.query.fragment

import androidx.fragment.app.Fragment

class ByTag(val fragmentTag: String?): FragmentQuery() {

    override fun matches(fragment: Fragment) = fragmentTag?.let { fragmentTag == fragment.tag } ?: false

}
