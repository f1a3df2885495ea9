/*
 * Reports the given screen to Firebase Analytics as the current screen, tagged with this
 * fragment's class name. It must run while the fragment is attached, since context and activity
 * are asserted non-null.
 */
package gal.xunta.axendacultura.view.common.metrics

import androidx.fragment.app.Fragment
import com.google.firebase.analytics.FirebaseAnalytics

fun Fragment.sendMetricsCurrentScreen(screen: Screen) {
    FirebaseAnalytics.getInstance(context!!).setCurrentScreen(activity!!, screen.name, javaClass.simpleName)
}
