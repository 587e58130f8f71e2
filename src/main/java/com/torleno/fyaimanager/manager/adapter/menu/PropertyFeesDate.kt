/*
 * Binds one row per item in a BaseQuickAdapter list, showing month_num and month_discount as text.
 * No state is kept between rows.
 */
package com.torleno.fyaimanager.manager.adapter.menu

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.databean.DataList

class PropertyFeesDate(
    context: Context,
    layoutResId: Int,
    data: MutableList<DataList>?
) : BaseQuickAdapter<DataList, BaseViewHolder>(layoutResId, data),
    LoadMoreModule, DraggableModule {
    override fun convert(holder: BaseViewHolder, item: DataList) {
        // setText takes a CharSequence, so both values go through toString first.
        holder.setText(R.id.month_pay, item.month_num.toString())
        holder.setText(R.id.pro_money2, item.month_discount.toString())
    }

}
