/*
 * Base type of the fragment predicates; and wraps two queries into an And that needs both to
 * match.
 */
package gal.xunta.axendacultura.view.common.navigation.query.fragment

import androidx.fragment.app.Fragment

abstract class FragmentQuery {

    abstract fun matches(fragment: Fragment): Boolean

    infix fun and(fragmentQuery: FragmentQuery) = And(this, fragmentQuery)

}
