package com.torleno.fyaimanager.view

import android.content.Context
import android.util.AttributeSet
import com.github.mikephil.charting.charts.BarChart

/**
 * 柱状图（布局中使用），图表设置由页面通过 BarChart 的接口完成
 */
class CustomBarChart(context: Context, attrs: AttributeSet?) : BarChart(context, attrs)
