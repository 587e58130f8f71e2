/*
 * Shows one row per payable month option, e.g. month_num 3 reads "3个月" with "至" plus fee_expire
 * below. Rows that checkStates marks, keyed by the item's index in the data, are highlighted.
 */
package com.torleno.fyaimanager.owner.adapter

import android.content.Context
import android.graphics.Color
import android.util.SparseBooleanArray
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.databean.DataListOwners

/**
 * describe:物业费缴费月数，checkStates 按位置记录选中的月数
 */
class WyfMonAdapter(
    var mContext: Context,
    layoutResId: Int,
    data: MutableList<DataListOwners>?,
    var checkStates: SparseBooleanArray,
    var mode: Int
) : BaseQuickAdapter<DataListOwners, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: DataListOwners) {
        holder.setText(R.id.tv_month, item.month_num + "个月")
        holder.setText(R.id.tv_month_expire, "至" + item.fee_expire)
        // A position never set reads as unchecked. A checked row gets a light blue background and
        // blue month text, and any other row gets a grey background and dark text, so recycled
        // rows are always reset.
        val checked = checkStates.get(getItemPosition(item), false)
        val layout = holder.getView<View>(R.id.layout)
        layout.isSelected = checked
        layout.setBackgroundColor(if (checked) Color.parseColor("#D8EEFF") else Color.parseColor("#F5F5F5"))
        holder.setTextColor(R.id.tv_month, if (checked) Color.parseColor("#36ADFE") else Color.parseColor("#333333"))
    }
}
