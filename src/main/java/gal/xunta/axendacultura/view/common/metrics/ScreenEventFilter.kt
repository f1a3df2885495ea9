/*
 * Single shared Screen instance, built once from a fixed label string.
 */
package gal.xunta.axendacultura.view.common.metrics

object ScreenEventFilter : Screen("Busqueda principal")
