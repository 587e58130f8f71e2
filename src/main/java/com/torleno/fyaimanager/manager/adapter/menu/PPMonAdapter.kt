/*
 * Shows selectable chips from a string list. A chip gets its selected colour and background when
 * the shared SparseBooleanArray holds true at its index. Mode 0 adds 月 to each label, and mode 1
 * shows the string as given.
 */
package com.torleno.fyaimanager.manager.adapter.menu

import android.content.Context
import android.os.Build
import android.util.SparseBooleanArray
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torleno.fyaimanager.R

/**
 * desc:分户抄表 -- 月份
 */
class PPMonAdapter(
    context: Context,
    layoutId: Int,
    data: MutableList<String>?,
    mCheckStates: SparseBooleanArray, mode: Int
) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutId, data), LoadMoreModule, DraggableModule {

    private val mContext: Context = context
    private var checkStates: SparseBooleanArray
    var mode //0--表示分户抄表，1--分表计抄表
            = 0

    init {
        // Kept by reference; the caller changes it and refreshes the list to move the selection.
        checkStates = mCheckStates
        this.mode = mode
    }

    /**
     * Context.getColor, used below, exists only from API 23.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun convert(holder: BaseViewHolder, item: String) {
        val name = holder.getView<TextView>(R.id.r_name)
        val ll = holder.getView<LinearLayout>(R.id.layout)//默认,选中背景
        // The index comes from getItemPosition on the item, not from the holder's position.
        if (checkStates.get(getItemPosition(item))) {
            name.setTextColor(mContext.getColor(R.color.identify))
            ll.setSelected(true)
        } else {
            name.setTextColor(mContext.getColor(R.color.ping_mid_two))
            ll.setSelected(false)
        }
        // Any other mode sets no label text.
        when (mode) {
            0 -> {
                holder.setText(R.id.r_name, item + "月")
            }
            1 -> {
                holder.setText(R.id.r_name, item )
            }
        }
    }
}
