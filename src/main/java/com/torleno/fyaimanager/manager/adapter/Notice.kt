/*
 * Shows notice rows with their time, title and publish status, plus a check icon for selection, in
 * a load-more list. The check state lives in a SparseBooleanArray keyed by list position, which
 * the caller passes in and updates. Setting selectMode to 1 shows the check icons and 0 hides
 * them, and each change redraws every row.
 */
package com.torleno.fyaimanager.manager.adapter

import android.content.Context
import android.os.Build
import android.util.SparseBooleanArray
import android.widget.ImageView
import androidx.annotation.RequiresApi
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.databean.DataList

class Notice(
    mContext: Context,
    layoutResId: Int,
    list: MutableList<DataList>?,
    mCheckStates: SparseBooleanArray
) : BaseQuickAdapter<DataList, BaseViewHolder>(layoutResId, list), LoadMoreModule {
    /**
     * This is the same array object the caller passed in, so its toggles are seen the next time a
     * row is bound, but only after the caller asks for a redraw.
     */
    var mcheckStates: SparseBooleanArray = mCheckStates
    /**
     * The setter calls notifyDataSetChanged so that every visible row shows or hides its check
     * icon again.
     */
    var selectMode: Int = 0//   1多选 0单选

        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Context.getColor(int) needs API 23, which is why the method carries this annotation.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun convert(holder: BaseViewHolder, item: DataList) {
        val mImageView = holder.getView<ImageView>(R.id.iv_check)
        holder.setText(R.id.tv_time, item.ctime)
        holder.setText(R.id.tv_content, item.inform_title)
        if (selectMode == 0) {
            holder.setGone(R.id.iv_check, true)
        } else {
            holder.setGone(R.id.iv_check, false)
        }
        // parseInt throws NumberFormatException for a null or non-numeric state; values other than
        // 1 and 2 leave the status text and icon untouched.
        when (Integer.parseInt(item.inform_state)) {
            1 -> {
                holder.setText(R.id.tv_bt_status, "已发布")
                holder.setTextColor(R.id.tv_bt_status, context.getColor(R.color.black_a7a7a7))
                holder.setImageResource(R.id.iv_bt_status, R.mipmap.holder)
            }
            2 -> {
                holder.setText(R.id.tv_bt_status, "未发布")
                holder.setTextColor(R.id.tv_bt_status, context.getColor(R.color.red_eb5532))
                holder.setImageResource(R.id.iv_bt_status, R.mipmap.holder_light)
            }
        }
        // The state is looked up by the item's index in the data list, and a key that was never
        // set reads as false, which shows the duo icon.
        if (mcheckStates.get(getItemPosition(item))) {
            mImageView.setImageDrawable(context.getDrawable(R.mipmap.sol))
        } else {
            mImageView.setImageDrawable(context.getDrawable(R.mipmap.duo))
        }
    }
}
