package gal.xunta.axendacultura.view.common

/**
 * Listener to interact with [RecyclerViews's][RecyclerView] cells and items that composed its cells.
 *
 * This interface must extends and will contain the methods for user events.
 *
 * @see ViewHolderListenerGeneric
 */
interface ViewHolderListener
