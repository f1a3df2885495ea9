/*
 * Draws a row of bars, one for each page, with the selected page's bar shown in white and the
 * others in gray. The page count and the selected index are kept in the arguments, and update()
 * rebuilds the row from them. Calling a setter after the view exists changes nothing on screen
 * until update() is called again.
 */
package gal.xunta.axendacultura.view.common

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.viewmodel.common.ViewModelGeneric

class FragmentPageIndicator : FragmentSuper<ViewModelGeneric>(
    viewModelClass = ViewModelGeneric::class,
    layoutResourceId = R.layout.fragment_page_indicator
) {

    override fun observeViewModel() {

    }

    fun setNumberOfPages(numberOfPages: Int): FragmentPageIndicator {
        if (arguments == null) {
            arguments = Bundle()
        }
        requireArguments().putInt("numberOfPages", numberOfPages)
        return this
    }

    /**
     * The page count defaults to 0 when unset, which gives an empty row.
     */
    private val numberOfPages: Int
        get() = this.arguments?.getInt("numberOfPages", 0) ?: 0

    fun setSelectedPage(selectedPage: Int): FragmentPageIndicator {
        if (arguments == null) {
            arguments = Bundle()
        }
        requireArguments().putInt("selectedPage", selectedPage)
        return this
    }

    private val selectedPage: Int
        get() = this.arguments?.getInt("selectedPage", 0) ?: 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        update()
    }

    fun update() {
        // The old bars are cleared first so that repeated calls do not add duplicates.
        requireView().findViewById<LinearLayout>(R.id.linearLayout).removeAllViews()
        // With numberOfPages 3 and selectedPage 1, the bars are gray, white, gray; a selectedPage
        // outside 0 until 3 highlights no bar.
        for (n in 0 until numberOfPages) {
            requireView().findViewById<LinearLayout>(R.id.linearLayout).addView(
                ViewPageIndicator(
                requireContext(),
                n,
                n == selectedPage))
        }
    }

    private inner class ViewPageIndicator(context: Context,val pageNumber: Int,val selected: Boolean) : View(context) {
        init {
            // Each bar is 32 by 5 dp, with an 8 dp left margin that spaces the bars apart.
            layoutParams = LinearLayout.LayoutParams(32.dpToPx(), 5.dpToPx()).also { layoutParams ->
                layoutParams.setMargins(8.dpToPx(), 0,0,0)
            }
            setBackgroundColor(if (selected) Color.WHITE else Color.GRAY)
        }
    }

}
