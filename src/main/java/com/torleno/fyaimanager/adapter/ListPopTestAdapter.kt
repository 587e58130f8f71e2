/*
 * Numbers the questions of a test in a grid of rows and frames each one by whether it has an
 * answer. mode must be set to 1 before rows are bound, because the default 0 binds nothing.
 */
package com.torleno.fyaimanager.adapter

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.databean.TestQuesBean

class ListPopTestAdapter protected constructor() : BaseQuickAdapter<TestQuesBean, BaseViewHolder>(0), LoadMoreModule,DraggableModule{
    var mode = 0

    override fun convert(holder: BaseViewHolder, item: TestQuesBean) {
        when (mode) {
            1 -> {
                // getItemPosition finds the item in the adapter's data, so the label is its
                // one-based index; for example, the third question shows "3".
                holder.setText(R.id.tv1, (getItemPosition(item) + 1).toString())
                // An empty or null answer_option gives the red frame, and any other value gives
                // the blue frame.
                if (TextUtils.isEmpty(item.answer_option)) holder.setBackgroundResource(R.id.llItem, R.drawable.pop_test_bg_red_frame) else holder.setBackgroundResource(R.id.llItem, R.drawable.pop_test_bg_blue_frame)
            }
        }
    }

}
