package com.torleno.fyaimanager.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.Window

/**
 * 通用对话框：无标题、透明窗口背景（圆角由布局自身的背景决定），
 * 默认宽度为屏幕宽度的 80%，可用 setDialogWidth 指定
 */
class GeneralDialog(context: Context) : Dialog(context) {

    private var widthPx = 0

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /** 找不到控件时直接报错（调用方都按非空使用） */
    override fun <T : View> findViewById(id: Int): T =
        super.findViewById<T>(id) ?: throw IllegalArgumentException("ID does not reference a View inside this Dialog")

    /** 对话框宽度，单位 dp */
    fun setDialogWidth(widthDp: Float) {
        widthPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthDp, context.resources.displayMetrics).toInt()
        applyWidth()
    }

    override fun onStart() {
        super.onStart()
        applyWidth()
    }

    private fun applyWidth() {
        val width = if (widthPx > 0) widthPx else (context.resources.displayMetrics.widthPixels * 0.8f).toInt()
        window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
