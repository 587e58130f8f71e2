/*
 * Binds one work-order level per row of a BaseQuickAdapter list: the type name, the level number
 * followed by 级, and the hour window the level covers.
 */
package com.torleno.fyaimanager.manager.adapter.menu

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.databean.DataList

class WorkLevel(
    context: Context,
    layoutResId: Int,
    data: MutableList<DataList>?
) : BaseQuickAdapter<DataList, BaseViewHolder>(layoutResId, data),
    LoadMoreModule, DraggableModule {
    override fun convert(holder: BaseViewHolder, item: DataList) {
        holder.setText(R.id.worktypeName, item.work_order_type_name)
        holder.setText(
            R.id.level,
            item.work_order_level_level.toString()+"级"
        )
        // An exceed_hour of 0 means no lower bound, so within_hour 4 shows 4小时以内. An exceed_hour
        // of 2 with within_hour 4 shows 2小时至4小时以内.
        if (item.exceed_hour==0){
            holder.setText(R.id.from_to,item.within_hour.toString()+"小时以内")
        }else{
            holder.setText(R.id.from_to,item.exceed_hour.toString()+"小时至"+item.within_hour.toString()+"小时以内")
        }

    }

}
