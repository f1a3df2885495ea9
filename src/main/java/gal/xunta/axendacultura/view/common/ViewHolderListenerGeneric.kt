package gal.xunta.axendacultura.view.common

/**
 * It is the generic version of [ViewHolderListener], used for situations where it is not necessary to use listeners
 * for the interaction with [ViewHolderSuper].
 * In this way, sending this class instead of a null listener, avoids using if, when or else on the listener to be used or not.
 */
object ViewHolderListenerGeneric : ViewHolderListener
