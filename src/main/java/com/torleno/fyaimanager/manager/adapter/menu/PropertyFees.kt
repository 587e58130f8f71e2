/*
 * Binds one property-fee rule per row of a BaseQuickAdapter list. convert writes four text views:
 * the charge per square metre, the reminder channels, the reminder day count, and a comma-joined
 * scope of units and rooms.
 */
package com.torleno.fyaimanager.manager.adapter.menu

import android.content.Context
import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.databean.DataList

class PropertyFees(
    context: Context,
    layoutResId: Int,
    data: MutableList<DataList>?
) : BaseQuickAdapter<DataList, BaseViewHolder>(layoutResId, data),
    LoadMoreModule, DraggableModule {
    override fun convert(holder: BaseViewHolder, item: DataList) {
        holder.setText(R.id.pro_money, item.charging_label + "元/㎡")
        // The two channel flags are each compared with 1. With both set, the text reads 短信催缴、平台催缴.
        holder.setText(
            R.id.pro_time2,
            (if (item.sms_call.toInt() == 1) "短信催缴" else "") + "、" + (if (item.platform_call.toInt() == 1) "平台催缴" else "")
        )
        holder.setText(R.id.pro_time4, item.call_day_num + "天")

        //循环适用范围
        val propertyTime = ArrayList<String>()
        if (item.unit_id_json.size > 0) {
            for (j in 0 until item.unit_id_json.size) {
                propertyTime.add(item.unit_id_json[j].unit_name)
            }
        }
        if (item.room_id_json.size > 0) {
            for (j in 0 until item.room_id_json.size) {
                propertyTime.add(item.room_id_json[j].room_info)
            }
        }
        holder.setText(R.id.pro_time5, TextUtils.join(",", propertyTime))
    }

}
