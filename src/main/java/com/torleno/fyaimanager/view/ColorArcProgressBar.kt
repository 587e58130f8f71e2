package com.torleno.fyaimanager.view
// H6 private test scaffolding only (never written back)
import android.content.Context
import android.util.AttributeSet
import android.view.View
class ColorArcProgressBar(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var currentValues: Float = 0f
    var maxValues: Float = 0f
    fun setUnit(unit: String) {}
}
