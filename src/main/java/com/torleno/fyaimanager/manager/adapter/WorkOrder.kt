/*
 * Binds work order entries to rows in a load-more, draggable list, showing the type, issue time,
 * location, contact name and phone. The booking window is shown as its begin and end times joined
 * by a dash, each with a Chinese label before it.
 */
package com.torleno.fyaimanager.manager.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.databean.DataList

class WorkOrder(
    context: Context,
    layoutResId: Int,
    list: MutableList<DataList>?
) : BaseQuickAdapter<DataList, BaseViewHolder>(layoutResId, list), LoadMoreModule, DraggableModule {

    override fun convert(holder: BaseViewHolder, item: DataList) {
        holder.setText(R.id.tv_position, item.type_name )
        holder.setText(R.id.tv_time, item.issue_time.toString())
        holder.setText(R.id.tv_location, "位置：" + item.position)
        holder.setText(R.id.tv_contact, "联系人：" + item.contacts)
        holder.setText(R.id.tv_phone, "联系电话：" + item.contacts_phone)
        // For example, a begin time of 09:00 and an end time of 10:00 give "预约处理时间：09:00-10:00".
        holder.setText(
            R.id.tv_time_history,
            "预约处理时间：" + item.appointment_begin_time + "-" + item.appointment_end_time
        )

    }


}
