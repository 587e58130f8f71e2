/*
 * Lists estate names and highlights the rows that are marked in a caller-owned SparseBooleanArray
 * keyed by list position. A selected row gets a blue background, white text and a selected icon
 * state, and other rows go back to white and black. The caller changes the array and then
 * refreshes the adapter to show the change.
 */
package com.torleno.fyaimanager.manager.adapter

import android.content.Context
import android.os.Build
import android.util.SparseBooleanArray
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.databean.DataList

class SelectLiving(
    mContext: Context,
    layoutResId: Int,
    list: MutableList<DataList>?,
     mCheckStates: SparseBooleanArray
) : BaseQuickAdapter<DataList, BaseViewHolder>(layoutResId, list), LoadMoreModule {
     /**
      * This is shared with the caller, and a position that is missing from it counts as not
      * selected.
      */
     val checkStates: SparseBooleanArray = mCheckStates
    @RequiresApi(Build.VERSION_CODES.M)
    override fun convert(holder: BaseViewHolder, item: DataList) {
        holder.setText(R.id.tv_name, item.estate_name)
        val mLayout = holder.getView<LinearLayout>(R.id.layout_item)
        val mIcon = holder.getView<ImageView>(R.id.icon)
        val mName = holder.getView<TextView>(R.id.tv_name)
        // Both branches set all three views, so a recycled row never keeps the highlight from the
        // item it showed before.
        if (checkStates.get(getItemPosition(item))) {
            mLayout.setBackgroundColor(context.getColor(R.color.blue_main))
            mName.setTextColor(context.getColor(R.color.white_ffffff))
            mIcon.setSelected(true)

        } else {
            mLayout.setBackgroundColor(context.getColor(R.color.white_ffffff))
            mName.setTextColor(context.getColor(R.color.black_000000))
            mIcon.setSelected(false)
        }

    }

}
