/*
 * Draws one deduction coupon per row: the type title, amount, validity and counts, plus a check
 * mark read from checkStates. The adapter never writes checkStates itself; the caller updates it
 * by position and then refreshes.
 */
package com.torleno.fyaimanager.owner.adapter

import android.content.Context
import android.util.SparseBooleanArray
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.databean.DataList

/**
 * describe:缴费时可选的抵扣券列表
 * checkStates 按位置记录选中的抵扣券，由调用方修改后 notifyDataSetChanged 刷新。
 */
class WyfCouponsAdapter(
    var mContext: Context,
    layoutResId: Int,
    data: MutableList<DataList>?,
    var checkStates: SparseBooleanArray,
    var mode: Int
) : BaseQuickAdapter<DataList, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: DataList) {
        // 1–5：电费、水费、燃气费、物业费、停车费
        when (item.voucher_type) {
            // A voucher_type outside 1 to 5 sets no title here.
            1 -> holder.setText(R.id.tv_coupons_title, "电费抵扣券")
            2 -> holder.setText(R.id.tv_coupons_title, "水费抵扣券")
            3 -> holder.setText(R.id.tv_coupons_title, "燃气费抵扣券")
            4 -> holder.setText(R.id.tv_coupons_title, "物业费抵扣券")
            5 -> holder.setText(R.id.tv_coupons_title, "停车费抵扣券")
        }
        holder.setText(R.id.tv_coupons_money, "¥${item.voucher_money}")
        // validity_type 1 means no end date; every other value shows validity_date as given.
        if (item.validity_type == 1) {
            holder.setText(R.id.tv_coupons_time, "有效期:永久")
        } else {
            holder.setText(R.id.tv_coupons_time, "有效期:${item.validity_date}")
        }
        holder.setText(
            R.id.tv_coupons_use_num,
            "剩余${item.voucher_residue_num}张  单次可用${item.voucher_use_num}张"
        )
        // The key into checkStates is the item's index in the data list, and a position never set
        // reads as unchecked.
        val checked = checkStates.get(getItemPosition(item), false)
        // The selected state of llItem and the platform checkbox icon both follow the same check
        // value.
        holder.getView<View>(R.id.llItem).isSelected = checked
        holder.setImageResource(
            R.id.im_select,
            if (checked) android.R.drawable.checkbox_on_background else android.R.drawable.checkbox_off_background
        )
    }
}
