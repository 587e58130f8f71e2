/*
 * Shows one row per department with its name and permission, and nests a staff list inside each
 * row. The nested list is built from that department's stafflist through DepartmentMStaff in mode
 * 0.
 */
package com.torleno.fyaimanager.manager.adapter.menu

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.databean.DataList

/**
 * 部门权限列表
 */
class DepartmentM(
    context: Context, layoutId: Int, dataList: MutableList<DataList>?
) : BaseQuickAdapter<DataList, BaseViewHolder>(layoutId, dataList),
    LoadMoreModule, DraggableModule {
    override fun convert(holder: BaseViewHolder, item: DataList) {
        holder.setText(R.id.text_name, item.department_name)
        holder.setText(R.id.tv_spermission, item.department_permission)
        // Each bind gives the child list a new layout manager and a new adapter, so a recycled row
        // drops the previous department's staff.
        val recyclerView = holder.getView<RecyclerView>(R.id.child_rl)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter =
            DepartmentMStaff(context, R.layout.staff_card_item, item.stafflist, 0)
    }
}
