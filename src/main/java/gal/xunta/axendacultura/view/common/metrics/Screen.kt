package gal.xunta.axendacultura.view.common.metrics

/**
 * A screen known to the metrics; its name is what sendMetricsCurrentScreen sends.
 */
abstract class Screen(val name: String)
