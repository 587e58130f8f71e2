package com.torleno.fyaimanager.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.torleno.fyaimanager.R

/**
 * 带百分比数字的水平进度条：已完成段 | 数字 | 未完成段
 */
class NumberProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var max = 100
    private var progress = 0
    private val reachedBarHeight: Float
    private val unreachedBarHeight: Float
    private val textOffset: Float
    private val textVisible: Boolean

    private val reachedPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val unreachedPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.XNumberProgressBar, defStyleAttr, 0)
        max = ta.getInt(R.styleable.XNumberProgressBar_xnpb_max, 100)
        progress = ta.getInt(R.styleable.XNumberProgressBar_xnpb_current, 0)
        reachedPaint.color = ta.getColor(R.styleable.XNumberProgressBar_xnpb_reached_color, Color.rgb(66, 145, 241))
        unreachedPaint.color = ta.getColor(R.styleable.XNumberProgressBar_xnpb_unreached_color, Color.rgb(204, 204, 204))
        textPaint.color = ta.getColor(R.styleable.XNumberProgressBar_xnpb_text_color, Color.rgb(66, 145, 241))
        textPaint.textSize = ta.getDimension(R.styleable.XNumberProgressBar_xnpb_text_size, sp(10f))
        reachedBarHeight = ta.getDimension(R.styleable.XNumberProgressBar_xnpb_reached_bar_height, dp(1.5f))
        unreachedBarHeight = ta.getDimension(R.styleable.XNumberProgressBar_xnpb_unreached_bar_height, dp(1f))
        textOffset = ta.getDimension(R.styleable.XNumberProgressBar_xnpb_text_offset, dp(3f))
        textVisible = ta.getInt(R.styleable.XNumberProgressBar_xnpb_text_visibility, 0) == 0
        ta.recycle()
    }

    fun setMax(max: Int) {
        if (max > 0) {
            this.max = max
            invalidate()
        }
    }

    fun setProgress(progress: Int) {
        this.progress = progress.coerceIn(0, max)
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val textHeight = if (textVisible) textPaint.descent() - textPaint.ascent() else 0f
        val contentHeight = maxOf(textHeight, reachedBarHeight, unreachedBarHeight)
        val height = resolveSize((contentHeight + paddingTop + paddingBottom).toInt(), heightMeasureSpec)
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val left = paddingLeft.toFloat()
        val right = (width - paddingRight).toFloat()
        val centerY = height / 2f
        val ratio = progress.toFloat() / max
        val text = "${(ratio * 100).toInt()}%"
        val textWidth = if (textVisible) textPaint.measureText(text) else 0f
        val gap = if (textVisible) textOffset else 0f

        var reachedEnd = left + (right - left) * ratio
        if (reachedEnd + gap * 2 + textWidth > right) {
            reachedEnd = right - textWidth - gap * 2
        }
        if (reachedEnd > left) {
            rect.set(left, centerY - reachedBarHeight / 2, reachedEnd, centerY + reachedBarHeight / 2)
            canvas.drawRect(rect, reachedPaint)
        }
        var textStart = if (progress > 0) reachedEnd + gap else left
        if (textVisible) {
            val baseline = centerY - (textPaint.descent() + textPaint.ascent()) / 2
            canvas.drawText(text, textStart, baseline, textPaint)
        }
        textStart += textWidth + gap
        if (textStart < right) {
            rect.set(textStart, centerY - unreachedBarHeight / 2, right, centerY + unreachedBarHeight / 2)
            canvas.drawRect(rect, unreachedPaint)
        }
    }

    private fun dp(value: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)

    private fun sp(value: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, resources.displayMetrics)
}
