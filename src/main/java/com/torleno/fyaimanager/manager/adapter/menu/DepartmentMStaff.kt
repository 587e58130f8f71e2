/*
 * Binds DataList records for three kinds of rows, chosen by viewType: department staff, full staff
 * details, or access cards. The row layout passed in must contain the view ids that the chosen
 * mode writes.
 */
package com.torleno.fyaimanager.manager.adapter.menu

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.databean.DataList

/**
 *部门--- 人员列表
 */
class DepartmentMStaff(
    context: Context, layoutId: Int, dataList: MutableList<DataList>?,
    var viewType:Int//0-部门权限列表  1-人员列表  2-卡权限
) : BaseQuickAdapter<DataList, BaseViewHolder>(layoutId, dataList),
    LoadMoreModule{

    override fun convert(holder: BaseViewHolder, item: DataList) {
        // A viewType other than 0, 1 or 2 writes no text, so a recycled row keeps whatever it
        // showed before.
        when(viewType){
            0->{
                holder.setText(R.id.mName, item.staff_name)
                holder.setText(R.id.tv_permission, item.department_permission)
            }
            1->{
                holder.setText(R.id.mName, item.staff_name)
                holder.setText(R.id.tv_post, item.staff_post)
                holder.setText(R.id.tv_phone, item.staff_phone)
                holder.setText(R.id.tv_telegram, item.staff_birthday)
                holder.setText(R.id.tv_permission, item.department_permission)
            }
            2->{
                // Cards are numbered from 1 after any header rows: with one header, layoutPosition
                // 1 gives 1 - 1 + 1, so the label is 卡1：.
                holder.setText(R.id.number_text, "卡"+(holder.layoutPosition - headerLayoutCount + 1).toString()+"：")
                holder.setText(R.id.mName, item.device_name)
                holder.setText(R.id.card_text, item.door_access_no)
            }
        }
    }
}
