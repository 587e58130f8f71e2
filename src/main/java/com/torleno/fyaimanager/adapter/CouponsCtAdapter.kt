/*
 * Binds coupon transaction records into one shared card layout, and the constructor's mode decides
 * what the card means. Mode 0 shows an exchange record, with raindrop balances before and after
 * and the amount spent, all suffixed "L". Mode 1 reuses the same text views for a usage record,
 * swapping the background, image, divider colour, labels and time colour, and filling the views
 * with money amounts. The voucher title is written last, whichever mode applies.
 */
package com.torleno.fyaimanager.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import app.home.HomeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.databean.DataList

class CouponsCtAdapter : BaseQuickAdapter<DataList, BaseViewHolder>, LoadMoreModule,
    DraggableModule {
    var mContext: Context
    /**
     * Set once in the constructor, so all rows in one adapter share a single mode. Because of
     * that, mode 0 never resets the labels and colours that mode 1 changes.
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
    /**
     * Context.getColor in mode 1 needs API 23, which is why the method carries this requirement.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: DataList) {
        when (mode) {
            0 -> {
                holder.setBackgroundResource(R.id.constraint_layout,R.mipmap.bg_raindrop)
                // The before and after views show the balances, for example raindrop_before_val
                // 100 and raindrop_later_val 80 give "100L" and "80L", and the conversion view
                // shows the amount spent.
                holder.setText(R.id.tv_coupons_ct_raindrop_before, item.raindrop_before_val.toString()+"L")
                holder.setText(R.id.tv_coupons_ct_raindrop_later, item.raindrop_later_val.toString()+"L")
                holder.setText(R.id.tv_coupons_ct_raindrop_conversion, item.raindrop_val.toString()+ "L")
                holder.setText(R.id.tv_coupons_use_num, item.convert_num.toString()+"张")
                // Only the part returned by HomeUtils.getFirstPart is shown, placed on a new line
                // after the label.
                holder.setText(R.id.tv_coupons_convert_time, "兑换时间:\n"+HomeUtils.getFirstPart(item.convert_time))
            }
            1 ->{
                holder.setBackgroundResource(R.id.constraint_layout,R.mipmap.bg_coupon)
                holder.setImageResource(R.id.riv_coupon_ct_bg,R.mipmap.pink_yellow)
                holder.setBackgroundColor(R.id.use_dash,mContext.getColor(R.color.marsRed))
                // Relabels the three amount rows so the before, after and conversion views hold
                // the pre-discount, actual-paid and discount amounts.
                holder.setText(R.id.tv_ct_produce_money,"抵扣前金额")
                holder.setText(R.id.tv_ct_item_coupon_money,"抵扣金额")
                holder.setText(R.id.tv_ct_use_money,"实际支付金额")
                // The values go into views named for raindrops; here before holds produce_money,
                // later holds actual_money and conversion holds sum_voucher_money, each prefixed
                // "¥ ".
                holder.setText(R.id.tv_coupons_ct_raindrop_before, "¥ "+item.produce_money)
                holder.setText(R.id.tv_coupons_ct_raindrop_later, "¥ "+item.actual_money)
                holder.setText(R.id.tv_coupons_ct_raindrop_conversion, "¥ "+item.sum_voucher_money)
                holder.setText(R.id.tv_coupons_use_num, item.use_num.toString()+"张")
                holder.setText(R.id.tv_coupons_convert_time, "使用时间:\n"+HomeUtils.getFirstPart(item.use_time))
                holder.setTextColor(R.id.tv_coupons_convert_time,mContext.getColor(R.color.lightblue))
            }
        }
        // Same voucher_type to title mapping as CouponsAdapter; values outside 1 to 5 leave the
        // title untouched.
        when (item.voucher_type) {
            1 -> holder.setText(R.id.tv_coupons_title, "电费抵扣券")
            2 -> holder.setText(R.id.tv_coupons_title, "水费抵扣券")
            3 -> holder.setText(R.id.tv_coupons_title, "燃气费抵扣券")
            4 -> holder.setText(R.id.tv_coupons_title, "物业费抵扣券")
            5 -> holder.setText(R.id.tv_coupons_title, "停车费抵扣券")
        }
    }
}
