/*
 * Placeholder mosaic row that reuses the even-row layout and fills all four frames with empty
 * small cards. Like the real rows, it adds children only when there is no saved state, because the
 * child fragment manager restores them after recreation. It takes no arguments and forwards no
 * events.
 */
package gal.xunta.axendacultura.view.event

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.view.common.FragmentSuper
import gal.xunta.axendacultura.viewmodel.common.ViewModelGeneric

class FragmentEventMosaicRowEventEmpty : FragmentSuper<ViewModelGeneric>(
    ViewModelGeneric::class, R.layout.fragment_event_mosaic_row_even
) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (savedInstanceState == null) {
            arrayOf(
                requireView().findViewById<FrameLayout>(R.id.frameLayout0),
                requireView().findViewById<FrameLayout>(R.id.frameLayout1),
                requireView().findViewById<FrameLayout>(R.id.frameLayout2),
                requireView().findViewById<FrameLayout>(R.id.frameLayout3)
            ).let { frameLayouts ->
                val fragmentTransaction = childFragmentManager.beginTransaction()
                // Each frame gets its own new instance, since one fragment instance can be added
                // only once.
                repeat(4) {
                    fragmentTransaction.add(
                        frameLayouts[it].id, FragmentEventSmallEmpty()
                    )
                }
                fragmentTransaction.commit()
            }
        }
    }

    override fun observeViewModel() = Unit
}
