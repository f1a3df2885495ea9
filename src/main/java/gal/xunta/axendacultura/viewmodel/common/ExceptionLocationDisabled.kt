/*
 * Exception posted as a location failure when the settings check fails.
 */
package gal.xunta.axendacultura.viewmodel.common

class ExceptionLocationDisabled : Exception("ExceptionLocationDisabled")
