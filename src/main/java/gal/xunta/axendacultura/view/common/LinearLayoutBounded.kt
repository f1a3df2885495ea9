/*
 * Lays out children like a LinearLayout but never measures wider or taller than optional caps,
 * read in pixels from XML attributes or, for width, set in code. onMeasure replaces each incoming
 * spec with one sized to its cap, keeping the parent's mode, and then lets LinearLayout measure as
 * usual.
 */
package gal.xunta.axendacultura.view.common

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import gal.xunta.axendacultura.R

class LinearLayoutBounded : LinearLayout {

    private var maxWidth: Int = 0
    private var maxHeight: Int = 0

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        context.obtainStyledAttributes(attributeSet, R.styleable.LinearLayoutBounded).apply {
            maxWidth = getDimensionPixelSize(R.styleable.LinearLayoutBounded_maxWidth, 0)
            maxHeight = getDimensionPixelSize(R.styleable.LinearLayoutBounded_maxHeight, 0)
            recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val measuredWidth = MeasureSpec.getSize(widthMeasureSpec)
        // A cap of 0 means none. E.g. AT_MOST 1080 with maxWidth 600 becomes AT_MOST 600, while
        // with maxWidth 1200 the spec is kept unchanged.
        val calculatedWidthMeasureSpec = if (1 <= maxWidth && maxWidth < measuredWidth) {
            val mode = MeasureSpec.getMode(widthMeasureSpec)
            MeasureSpec.makeMeasureSpec(maxWidth, mode)
        } else widthMeasureSpec

        val measuredHeight = MeasureSpec.getSize(heightMeasureSpec)
        val calculatedHeightMeasureSpec = if (1 <= maxHeight && maxHeight < measuredHeight) {
            val mode = MeasureSpec.getMode(heightMeasureSpec)
            MeasureSpec.makeMeasureSpec(maxHeight, mode)
        } else heightMeasureSpec

        super.onMeasure(calculatedWidthMeasureSpec, calculatedHeightMeasureSpec)
    }

    //region Setter

    fun setMaxWidth(maxWidth: Int) {
        // Takes effect on the next measure pass; this setter does not request a layout itself.
        this.maxWidth = maxWidth
    }

    //endregion

}
