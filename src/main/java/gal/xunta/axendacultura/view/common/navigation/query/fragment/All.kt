/*
 * This query matches every fragment and serves as the neutral start for chaining with and.
 */
package gal.xunta.axendacultura.view.common.navigation.query.fragment

import androidx.fragment.app.Fragment

object All: FragmentQuery() {

    override fun matches(fragment: Fragment) = true

}
