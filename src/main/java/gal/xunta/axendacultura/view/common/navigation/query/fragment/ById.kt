/*
 * Matches fragments whose id equals the given id; a null id matches nothing.
 */
package gal.xunta.axendacultura.view.common.navigation.query.fragment

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment

class ById(@IdRes val fragmentId: Int?): FragmentQuery() {

    override fun matches(fragment: Fragment) = fragment.id == fragmentId ?: false

}
