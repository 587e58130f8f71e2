/*
 * Maps an X-axis value to a label: the value is truncated to an index into owners, giving that
 * entry's device_type_name, or an empty string when out of range.
 */
package com.torleno.fyaimanager.manager.activity.menu

import com.github.mikephil.charting.formatter.ValueFormatter

/**
 * X 轴标签：按下标显示设备类型名称
 */
class MonthLabelFormatter(private val total: PPMonthlyTotal) : ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        val i = value.toInt()

        if (i >= 0 && i < total.owners.size) {

            return total.owners[i].device_type_name
        } else {
            return ""
        }
    }
}
