/*
 * Animates a WaveView. start reads the view's current water level, then runs two animators
 * together: an endless one-second linear shift from 0 to 1, and a ten-second decelerating rise
 * from 0 up to that level. Both feed the view's setters. Detaching the view from its window stops
 * them through cancel.
 */
package wave

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import com.torleno.fyaimanager.view.mission.WaveView

/**
 * WaveView 的动画：水位从 0 涨到当前水位，波浪持续水平流动；控件离开窗口时停止
 */
class WaveAnimator(private val waveView: WaveView) {

    private val animators = ArrayList<ValueAnimator>()

    init {
        waveView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}

            override fun onViewDetachedFromWindow(v: View) {
                cancel()
            }
        })
    }

    fun start() {
        // The previous pair is stopped first so two runs never write the same view. end() jumps
        // the old rise to its target, so the level read next is that earlier target, not a
        // half-way value.
        cancel()
        val level = waveView.getWaterLevelRatio()
        val shift = ValueAnimator.ofFloat(0f, 1f)
        shift.repeatCount = ValueAnimator.INFINITE
        shift.duration = 1000
        shift.interpolator = LinearInterpolator()
        shift.addUpdateListener { waveView.setWaveShiftRatio(it.animatedValue as Float) }
        animators.add(shift)

        val rise = ValueAnimator.ofFloat(0f, level)
        rise.duration = 10000
        rise.interpolator = DecelerateInterpolator()
        rise.addUpdateListener { waveView.setWaterLevelRatio(it.animatedValue as Float) }
        animators.add(rise)

        animators.forEach { it.start() }
    }

    private fun cancel() {
        // An infinite animator has no final value to jump to, so it is cancelled. Finite ones are
        // ended, which applies their last value.
        animators.forEach { if (it.repeatCount == ValueAnimator.INFINITE) it.cancel() else it.end() }
        animators.clear()
    }
}
