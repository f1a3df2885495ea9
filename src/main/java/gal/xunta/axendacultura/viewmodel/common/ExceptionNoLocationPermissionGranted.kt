/*
 * Exception posted when neither coarse nor fine location permission is granted.
 */
package gal.xunta.axendacultura.viewmodel.common

class ExceptionNoLocationPermissionGranted : Exception("ExceptionLocationDisabled")
