/*
 * Exception posted when a location result arrives without a last location.
 */
package gal.xunta.axendacultura.viewmodel.common

class ExceptionNoLocation : Exception("ExceptionNoLocation")
