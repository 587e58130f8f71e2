/*
 * Turns a bar chart's x-axis position into the device type name at that index of the activity's
 * lineData, or an empty label when the index is out of range.
 */
package com.torleno.fyaimanager.manager.activity.menu

import com.github.mikephil.charting.formatter.ValueFormatter

class DeviceTypeFormatter(private val total: PPMonMTotal) : ValueFormatter() {

    override fun getFormattedValue(value: Float): String {
        // toInt() drops the fraction, so a centred group label at 1.5 reads row 1. lineData is
        // read on each call, so labels follow the latest list that loadChartData stored.
        val index = value.toInt()
        return if (index >= 0 && index < total.lineData.size) {
            total.lineData[index].device_type_name;
        } else {
            ""
        }
    }
}
