/*
 * Binds each DataList record to one row by writing its department_permission_name into the mTitle
 * text view; rows come from the BaseQuickAdapter base, which has the load-more and drag modules
 * attached.
 */
package com.torleno.fyaimanager.manager.adapter.menu

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.databean.DataList

/**
 * 管理端--人员权限管理
 */
class DepartMPerm protected constructor() :
    BaseQuickAdapter<DataList, BaseViewHolder>(0),
    LoadMoreModule, DraggableModule {
    protected override fun convert(holder: BaseViewHolder, item: DataList) {
        holder.setText(R.id.mTitle, item.department_permission_name)
    }
}
