/*
 * Binds one renovation record row. It shows begin_date and end_date joined by "-", the reason, a
 * yes/no deposit label and the deposit amount.
 */
package com.torleno.fyaimanager.manager.adapter.menu

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.databean.DataList

class HouseDecorationAdapter(context: Context, layoutResId: Int, data: MutableList<DataList>?) :
    BaseQuickAdapter<DataList, BaseViewHolder>(layoutResId, data), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: DataList) {
        holder.setText(R.id.item_date, "${item.begin_date}-${item.end_date}")
        holder.setText(R.id.tv_renovationReason, item.renovation_reason)
        holder.setText(R.id.tv_orgNames, item.renovation_reason)
        holder.setText(R.id.tv_fileName, item.renovation_reason)
        // Only the exact string "1" shows 是. Every other value shows 否.
        if(item.is_deposit.equals("1")) {
            holder.setText(R.id.tv_isDeposit,"是")
        }else{
            holder.setText(R.id.tv_isDeposit,"否")
        }
        holder.setText(R.id.tv_depositAmount,item.deposit_amount)
    }
}
