/*
 * Exception posted as a location failure when Google Play services are unavailable.
 */
package gal.xunta.axendacultura.viewmodel.common

class ExceptionNoGooglePlayServicesAvailable : Exception("ExceptionNoGooglePlayServicesAvailable")
