/*
 * Binds owner records into one of two row layouts chosen by mode: mode 0 is an answer sheet row
 * with a result icon, and mode 1 is a ticket price row.
 */
package com.torleno.fyaimanager.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.databean.DataListOwners

/**
 * mode is a public var, so changing it only affects rows bound after the change.
 */
class DataBaseAdapter (context: Context, layoutResId:Int,data:MutableList<DataListOwners>?,var mode:Int):
    BaseQuickAdapter<DataListOwners, BaseViewHolder>(layoutResId, data),LoadMoreModule, DraggableModule{
    var mContext:Context
    init {
        this.mContext=context
    }
    override fun convert(holder: BaseViewHolder, item: DataListOwners) {
        when (mode) {
            0->{
                holder.setText(
                    R.id.tv_row_deliver_option,
                    item.subject_sort
                )
                // answer_result 2 shows the correct icon, 1 the wrong icon and 0 the unanswered
                // icon; any other value keeps the previous background.
                when (item.answer_result) {
                    2 -> holder.setBackgroundResource(R.id.img_answer_result,R.drawable.ic_answer_true)
                    1 -> holder.setBackgroundResource(R.id.img_answer_result,R.drawable.ic_answer_error)
                    0 -> holder.setBackgroundResource(R.id.img_answer_result,R.drawable.ic_answer_none)
                }
            }
            1 ->{
                // For example, price_val 15 gives "票价：15元".
                holder.setText(
                    R.id.tv_chang_number,
                    "票价：" + item.price_val + "元"
                )
            }
        }
    }
}
