/*
 * Binds voucher records into coupon cards, writing the fields every card shares (title, validity,
 * remaining count and money) before mode selects extra fields. Mode 0 adds the exchange time and a
 * per-use limit, and mode 1 adds a sold-out mask and a raindrop price.
 */
package com.torleno.fyaimanager.adapter

import android.annotation.SuppressLint
import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.databean.DataList

class CouponsAdapter : BaseQuickAdapter<DataList, BaseViewHolder>, LoadMoreModule,
    DraggableModule {
    var mContext: Context
    /**
     * Fixed per adapter instance by the constructor; values other than 0 and 1 bind only the
     * shared fields.
     */
    var mode = 0
    constructor(
        context: Context,
        itemResId: Int,
        data: MutableList<DataList>?,
        mode: Int
    ) : super(itemResId, data) {
        this.mContext = context
        this.mode = mode
    }
    @SuppressLint("SetTextI18n", "UseCompatLoadingForDrawables")
    override fun convert(holder: BaseViewHolder, item: DataList) {
        // Maps voucher_type 1 to 5 to a fee category title; any other value leaves the title view
        // untouched.
        when (item.voucher_type) {
            1 -> holder.setText(R.id.tv_coupons_title, "电费抵扣券")
            2 -> holder.setText(R.id.tv_coupons_title, "水费抵扣券")
            3 -> holder.setText(R.id.tv_coupons_title, "燃气费抵扣券")
            4 -> holder.setText(R.id.tv_coupons_title, "物业费抵扣券")
            5 -> holder.setText(R.id.tv_coupons_title, "停车费抵扣券")
        }
        // validity_type 1 shows a permanent label, and every other value shows validity_date as
        // text, so a null date renders as "null".
        if (item.validity_type==1){
            holder.setText(R.id.tv_coupons_time, "有效期:永久")
        }else{
            holder.setText(R.id.tv_coupons_time, "有效期:${item.validity_date}")
        }
        // The quantity text is the remaining count, for example voucher_residue_num 3 gives
        // "数量:3".
        holder.setText(
            R.id.tv_coupons_use_num,
            "数量:" + item.voucher_residue_num.toString()
        )
        holder.setText(R.id.tv_coupons_money, item.voucher_money.toString())
        when (mode) {
            0 ->{
                holder.setText(
                    R.id.tv_coupons_convert_time,
                    "兑换时间:" +item.convert_time
                )
                // For example, voucher_use_num 2 gives "单次可用数量2张".
                holder.setText(R.id.tv_coupons_use_max_num, "单次可用数量" + item.voucher_use_num + "张")
            }
            1 -> {
                // The mask is shown only when the remaining count is exactly 0. For example, a
                // count of 0 makes it visible and a count of 4 hides it.
                if (item.voucher_residue_num == 0) {
                    holder.setGone(R.id.tv_coupons_mask, false)
                } else {
                    holder.setGone(R.id.tv_coupons_mask, true)
                }
                holder.setText(
                    R.id.tv_coupons_raindrop_value,
                    item.raindrop_val.toString()+"L"
                )
            }
        }
    }
}
