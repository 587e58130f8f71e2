/*
 * Image view that draws its picture clipped to a circle, or a plain filled circle when it has no
 * picture.
 */
package com.torleno.fyaimanager.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.torleno.fyaimanager.R

/**
 * 圆形头像：图片裁成圆形，没有图片时画 textBgColor 的圆底
 */
class AroundCircleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val clipPath = Path()

    /**
     * textBgColor defaults to a light grey, and the typed array is recycled once read. CENTER_CROP
     * makes the image fill the whole view, so the circle has no gaps.
     */
    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.AroundCircleView)
        bgPaint.color = ta.getColor(R.styleable.AroundCircleView_textBgColor, Color.parseColor("#E5E5E5"))
        ta.recycle()
        scaleType = ScaleType.CENTER_CROP
    }

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        val cy = height / 2f
        // The circle fits the shorter side, e.g. a 100 by 80 view gets radius 40 centered at (50,
        // 40).
        val radius = minOf(width, height) / 2f
        // With no drawable, the base onDraw is skipped and only the background circle is drawn.
        if (drawable == null) {
            canvas.drawCircle(cx, cy, radius, bgPaint)
            return
        }
        clipPath.reset()
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW)
        // save and restore keep the circular clip from applying to anything drawn after this view.
        canvas.save()
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        canvas.restore()
    }
}
