/*
 * Matches a fragment when either query matches; the second query is checked only if the first one
 * fails.
 */
package gal.xunta.axendacultura.view.common.navigation.query.fragment

import androidx.fragment.app.Fragment

class Or(val fragmentQueryOne: FragmentQuery, val fragmentQueryTwo: FragmentQuery): FragmentQuery() {

    override fun matches(fragment: Fragment) = fragmentQueryOne.matches(fragment) || fragmentQueryTwo.matches(fragment)

}
