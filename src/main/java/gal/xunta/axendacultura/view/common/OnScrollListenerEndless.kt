package gal.xunta.axendacultura.view.common

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Starts with loading true, so the first page must arrive before any load is requested.
 * currentPage is incremented before onLoadMore, so the first request gets page startingPageIndex +
 * 1.
 */
abstract class OnScrollListenerEndless(private val layoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {

    /**
     * The minimum amount of items to have below your current scroll position before loading more.
     */
    private val visibleThreshold = 5

    /**
     * The current offset index of data you have loaded.
     */
    private var currentPage = 0

    /**
     * The total number of items in the dataset after the last load.
     */
    private var previousTotalItemCount = 0

    /**
     * True if we are still waiting for the last set of data to load.
     */
    private var loading = true

    /**
     * The page index to start from.
     */
    private var startingPageIndex = 0

    override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
        val totalItemCount = layoutManager.itemCount
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        // If the total item count is lower than the previous one, assume the list is invalidated
        // and should be reset back to initial state
        if (totalItemCount < previousTotalItemCount) {
            currentPage = startingPageIndex
            previousTotalItemCount = totalItemCount
            // Only an emptied list goes back to waiting for data; a shrink to a nonzero count
            // leaves loading unchanged.
            if (totalItemCount == 0) loading = true
        }
        // If it's still loading, we check to see if the dataset count has changed, if so the load has finished.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false
            previousTotalItemCount = totalItemCount
        }

        // If it isn't currently loading, we check to see if we have broken the visibleThreshold and need to reload more data.
        // If we do need to reload some more data, we execute onLoadMore to fetch the data.
        if (!loading && lastVisibleItemPosition + visibleThreshold > totalItemCount) {
            currentPage++
            onLoadMore(currentPage, totalItemCount, view)
            // Further loads stay blocked until itemCount grows. If a load adds no items, nothing
            // more is requested until resetState.
            loading = true
        }
    }

    // Defines the process for actually loading more data based on page
    abstract fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?)

    // Call this method whenever performing new searches
    fun resetState() {
        currentPage = startingPageIndex
        previousTotalItemCount = 0
        loading = true
    }

}
