/*
 * Identifies a fragment by id, tag and its parent's identifier; data-class equality compares the
 * whole chain.
 */
package gal.xunta.axendacultura.view.common.navigation.identification

import java.io.Serializable

data class FragmentIdentifier(val parentFragmentIdentifier: FragmentIdentifier?, val fragmentId: Int?, val fragmentTag: String?): Serializable {

    companion object {

        const val serialVersionUID: Long = 1L

    }

}
