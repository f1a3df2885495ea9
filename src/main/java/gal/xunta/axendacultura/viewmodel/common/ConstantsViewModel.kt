/*
 * Declares a singleton object with no members, holding no state.
 */
package gal.xunta.axendacultura.viewmodel.common

object ConstantsViewModel
