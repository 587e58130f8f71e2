/*
 * Binds practice history rows: the answer time, a completion state label with its color, and a
 * category name. The category name is replaced by the combined exercise label when is_synthesis is
 * 1.
 */
package com.torleno.fyaimanager.manager.adapter

import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.databean.DataListOwners

class ExerciseHistory(
    context: Context, layoutResId: Int,
    list: MutableList<DataListOwners>?
) : BaseQuickAdapter<DataListOwners, BaseViewHolder>(layoutResId, list), LoadMoreModule, DraggableModule {

    @RequiresApi(Build.VERSION_CODES.M)
    override fun convert(holder: BaseViewHolder, item: DataListOwners) {
        holder.setText(R.id.answer_time, item.answer_time)
        // train_state 1 shows unfinished in colorGre and 2 shows finished in colorWith. Other
        // values set neither text nor color, so the row keeps what the layout or a recycled row
        // had.
        when (item.train_state.toInt()) {
            1 -> {
                holder.setText(R.id.state, "未完成")
                holder.setTextColor(R.id.state, context.getColor(R.color.colorGre))
            }

            2 -> {
                holder.setText(R.id.state, "已完成")
                holder.setTextColor(R.id.state, context.getColor(R.color.colorWith))
            }
        }
        if (item.is_synthesis.toInt() == 1) {
            holder.setText(R.id.catName, "综合练习")
        } else {
            holder.setText(R.id.catName, item.subject_classify_name)
        }
    }
}
