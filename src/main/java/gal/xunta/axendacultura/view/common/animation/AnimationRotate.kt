package gal.xunta.axendacultura.view.common.animation

import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation

/**
 * These compile-time constants are inlined, so they can be used in the supertype call before
 * the object is initialised.
 */
private const val FROM_DEGREES = 0.0f
private const val TO_DEGREES = 360.0f
private const val PIVOT_X_TYPE = Animation.RELATIVE_TO_SELF
private const val PIVOT_X_VALUE = 0.5f
private const val PIVOT_Y_TYPE = Animation.RELATIVE_TO_SELF
private const val PIVOT_Y_VALUE = 0.5f

/**
 * Infinity rotation function with the properties:
 *
 * [FROM_DEGREES] 0.0f
 *
 * [TO_DEGREES] 360.0f
 *
 * [PIVOT_X_TYPE] RELATIVE_TO_SELF
 *
 * [PIVOT_X_VALUE] 0.5f
 *
 * [PIVOT_Y_TYPE] RELATIVE_TO_SELF
 *
 * [PIVOT_Y_VALUE] 0.5f
 *
 * [DURATION_MILLIS] 1000
 *
 * [REPEAT_COUNT] Animation.INFINITE
 *
 * [INTERPOLATOR] LinearInterpolator
 *
 * @see RotateAnimation
 */
object AnimationRotate : RotateAnimation(FROM_DEGREES, TO_DEGREES, PIVOT_X_TYPE, PIVOT_X_VALUE, PIVOT_Y_TYPE, PIVOT_Y_VALUE) {

    private const val DURATION_MILLIS: Long = 1000
    private const val REPEAT_COUNT = Animation.INFINITE
    private val INTERPOLATOR = LinearInterpolator()

    /**
     * This single instance is shared by every view that starts it, so changing its properties
     * affects all of them.
     */
    init {
        duration = DURATION_MILLIS
        repeatCount = REPEAT_COUNT
        interpolator = INTERPOLATOR
    }

}
