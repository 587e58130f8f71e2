/*
 * Draws a water level as one or two sine-wave layers, clipped to a circle or to the full
 * rectangle. Every setter stores its value and calls invalidate, so the next onDraw repaints from
 * the current fields. onDraw sets the clip first. It then draws the behind layer a quarter
 * wavelength ahead, if that layer is enabled, and then the front layer. Each layer goes through
 * drawWave, which rebuilds the shared wavePath. Repeated calls to setWaveShiftRatio and
 * setWaterLevelRatio, such as those from WaveAnimator, animate the view.
 */
package com.torleno.fyaimanager.view.mission

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import kotlin.math.PI
import kotlin.math.sin

/**
 * 水波纹：按水位比例画前后两层正弦波，waveShiftRatio 控制波的水平位移（由 wave.WaveAnimator 驱动）
 */
class WaveView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    enum class ShapeType { CIRCLE, SQUARE }

    private var shapeType = ShapeType.CIRCLE
    private var showBehindLine = false
    private var waterLevelRatio = 0.5f
    private var waveShiftRatio = 0f
    /** 振幅占高度的比例 */
    private val amplitudeRatio = 0.05f

    private val behindPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#28FFFFFF") }
    private val frontPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#3CFFFFFF") }
    private val wavePath = Path()
    private val clipPath = Path()

    fun setShapeType(shapeType: ShapeType) {
        this.shapeType = shapeType
        invalidate()
    }

    /** 是否画后层波 */
    fun setShowBehindLine(show: Boolean) {
        showBehindLine = show
        invalidate()
    }

    fun setColors(behindColor: Int, frontColor: Int) {
        behindPaint.color = behindColor
        frontPaint.color = frontColor
        invalidate()
    }

    /** 水位高度占控件高度的比例 0..1 */
    fun setWaterLevelRatio(ratio: Float) {
        // The ratio is clamped, so 1.4 draws a full view and -0.2 an empty one.
        waterLevelRatio = ratio.coerceIn(0f, 1f)
        invalidate()
    }

    fun getWaterLevelRatio(): Float = waterLevelRatio

    /** 波的水平位移，一个波长为 1 */
    fun setWaveShiftRatio(ratio: Float) {
        waveShiftRatio = ratio
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Before layout the size is zero, and drawWave would then divide x by a zero width.
        if (width == 0 || height == 0) return
        canvas.save()
        clipPath.reset()
        if (shapeType == ShapeType.CIRCLE) {
            // The radius is half the shorter side, so a 200×100 view gets a circle of radius 50
            // centred at (100, 50).
            clipPath.addCircle(width / 2f, height / 2f, minOf(width, height) / 2f, Path.Direction.CW)
        } else {
            clipPath.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
        }
        canvas.clipPath(clipPath)
        if (showBehindLine) {
            // Adding 0.25 moves the back wave a quarter wavelength, so its crests fall between
            // those of the front wave.
            drawWave(canvas, waveShiftRatio + 0.25f, behindPaint)
        }
        drawWave(canvas, waveShiftRatio, frontPaint)
        canvas.restore()
    }

    private fun drawWave(canvas: Canvas, shift: Float, paint: Paint) {
        val w = width.toFloat()
        val h = height.toFloat()
        // Screen y grows downward, so a ratio of 0.5 on a 400-pixel height puts the level line at
        // y = 200.
        val level = h * (1 - waterLevelRatio)
        val amplitude = h * amplitudeRatio
        wavePath.reset()
        // Starting at the bottom-left corner and closing back at the bottom-right makes the path
        // fill everything under the curve.
        wavePath.moveTo(0f, h)
        var x = 0f
        while (x <= w) {
            // The term x / w spans exactly one wavelength across the width. With h = 400 the
            // amplitude is 20, so y stays within level ± 20.
            val y = level + amplitude * sin(2 * PI * (x / w + shift)).toFloat()
            wavePath.lineTo(x, y)
            x += 4f
        }
        // The 4-pixel steps can stop short of w (w = 102 ends at x = 100), so the curve's value at
        // x = w is added here.
        wavePath.lineTo(w, level + amplitude * sin(2 * PI * (1 + shift)).toFloat())
        wavePath.lineTo(w, h)
        wavePath.close()
        canvas.drawPath(wavePath, paint)
    }
}
