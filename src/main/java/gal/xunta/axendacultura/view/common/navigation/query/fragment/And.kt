/*
 * Matches a fragment only when both queries match; the second query is not evaluated when the
 * first one fails.
 */
package gal.xunta.axendacultura.view.common.navigation.query.fragment

import androidx.fragment.app.Fragment

class And(val fragmentQueryOne: FragmentQuery, val fragmentQueryTwo: FragmentQuery): FragmentQuery() {

    override fun matches(fragment: Fragment) = fragmentQueryOne.matches(fragment) && fragmentQueryTwo.matches(fragment)

}
