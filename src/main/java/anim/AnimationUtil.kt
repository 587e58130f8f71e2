/*
 * Builds rotate animations for views, each taking the interpolator held in this object.
 * initAnimation replaces the built-in decelerating one with the platform resource's, and only
 * animations created afterwards pick it up.
 */
package anim

import android.content.Context
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import android.view.animation.RotateAnimation

/**
 * 悬浮按钮的旋转动画
 */
object AnimationUtil {

    private var interpolator: Interpolator = DecelerateInterpolator()

    /** 载入系统的减速插值器，供之后创建的动画使用 */
    fun initAnimation(context: Context) {
        interpolator = AnimationUtils.loadInterpolator(context, android.R.anim.decelerate_interpolator)
    }

    /** 绕自身中心从 fromDegrees 转到 toDegrees，结束后停在终点 */
    fun createRotateAnimation(fromDegrees: Float, toDegrees: Float, durationMillis: Int): Animation {
        // RELATIVE_TO_SELF with 0.5f puts the pivot at half the view's size, e.g. (50, 20) for a
        // 100×40 view.
        val rotate = RotateAnimation(
            fromDegrees, toDegrees,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        rotate.duration = durationMillis.toLong()
        rotate.fillAfter = true
        rotate.interpolator = interpolator
        return rotate
    }
}
