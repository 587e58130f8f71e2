/*
 * Binds one exam per row in a BaseQuickAdapter list. Each row shows the exam name, the start and
 * end times each followed by four spaces and a 开始 or 结束 label, and a status icon picked from
 * exam_state.
 */
package com.torleno.fyaimanager.manager.adapter.menu

import android.content.Context
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.databean.DataListOwners

class TestAdapter(
    context: Context,
    layoutResId: Int,
    data: MutableList<DataListOwners>?
) : BaseQuickAdapter<DataListOwners, BaseViewHolder>(layoutResId, data),
    LoadMoreModule, DraggableModule {
    override fun convert(holder: BaseViewHolder, item: DataListOwners) {
        val testImage:ImageView = holder.getView(R.id.test_image)
        holder.setText(R.id.test_name, item.exam_name);
        holder.setText(R.id.test_stime, item.begin_time+"    "+"开始")
        holder.setText(R.id.test_etime, item.end_time+"    "+"结束")
        // States 0 to 3 map to the no_test, test_ing, test_end and test_finish images. Any other
        // value sets no image, so a recycled row keeps the icon it showed before.
        when (item.exam_state.toInt()) {
            0 -> {
                testImage.setImageResource(R.mipmap.no_test)
            }
            1 -> {
                testImage.setImageResource(R.mipmap.test_ing)
            }
            2 -> {
                testImage.setImageResource(R.mipmap.test_end)
            }
            3 -> {
                testImage.setImageResource(R.mipmap.test_finish)
            }
        }
    }

}
