/*
 * Exception posted when the fused provider reports location as unavailable.
 */
package gal.xunta.axendacultura.viewmodel.common

class ExceptionNoLocationAvailable : Exception("ExceptionNoLocationAvailable")
