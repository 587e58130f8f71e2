package com.torleno.fyaimanager.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * 圆弧进度：270° 的底弧上画出 currentValues / maxValues 的前景弧，中间显示当前值和单位
 */
class ColorArcProgressBar(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    var currentValues: Float = 0f
        set(value) {
            field = value
            invalidate()
        }
    var maxValues: Float = 100f
        set(value) {
            field = value
            invalidate()
        }
    private var unit = ""
    private val density = resources.displayMetrics.density
    private val backPaint = arcPaint(Color.parseColor("#E5E5E5"))
    private val frontPaint = arcPaint(Color.parseColor("#36ADFE"))
    private val valuePaint = textPaint(28f, Color.parseColor("#333333"))
    private val unitPaint = textPaint(13f, Color.parseColor("#999999"))

    fun setUnit(unit: String) {
        this.unit = unit
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val stroke = backPaint.strokeWidth
        val size = minOf(width, height) - stroke
        val left = (width - size) / 2f
        val top = (height - size) / 2f
        val oval = RectF(left, top, left + size, top + size)
        canvas.drawArc(oval, 135f, 270f, false, backPaint)
        val ratio = if (maxValues > 0) (currentValues / maxValues).coerceIn(0f, 1f) else 0f
        canvas.drawArc(oval, 135f, 270f * ratio, false, frontPaint)
        val value = if (currentValues % 1f == 0f) currentValues.toInt().toString() else currentValues.toString()
        canvas.drawText(value, width / 2f, height / 2f, valuePaint)
        canvas.drawText(unit, width / 2f, height / 2f + unitPaint.textSize * 1.5f, unitPaint)
    }

    private fun arcPaint(color: Int) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 10 * density
        strokeCap = Paint.Cap.ROUND
        this.color = color
    }

    private fun textPaint(sizeSp: Float, color: Int) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = sizeSp * resources.displayMetrics.scaledDensity
        this.color = color
    }
}
