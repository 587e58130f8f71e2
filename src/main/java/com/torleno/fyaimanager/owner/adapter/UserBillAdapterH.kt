/*
 * Binds each DataListPay bill record to a list row through the BaseQuickAdapter library's convert
 * callback. The adapter is built once with a billType, and every row bind reads that same value to
 * choose which layout sections are hidden or shown and which item fields fill them. The list data
 * is handed to the base adapter, which manages it. For each item, convert first fills the room and
 * name fields, then runs the branch for billType, and last picks the status icon from the item's
 * order_state. The Context kept at construction is used only to resolve colors and drawables while
 * binding.
 */
package com.torleno.fyaimanager.owner.adapter

import android.content.Context
import android.os.Build
import android.text.TextUtils

import androidx.annotation.RequiresApi

import app.home.HomeUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.databean.DataListPay

/**
 * Implements the library's load-more and drag module interfaces so those features can be attached
 * to this adapter; none of their members is overridden here.
 */
class UserBillAdapterH : BaseQuickAdapter<DataListPay, BaseViewHolder>, LoadMoreModule,
    DraggableModule {

    /**
     * Set by the constructor and read on every bind. Branches exist only for 0 and 2 through 6, so
     * any other value, such as 1, sets only the shared room, name and icon fields and leaves every
     * section's visibility as the layout or a recycled row left it.
     */
    var billType = 0
    /**
     * Used only to look up colors and drawables in convert, and held for as long as the adapter
     * lives.
     */
    var mContext: Context

    /**
     * dataList is passed to the base adapter as is. The int billType is stored and selects the row
     * layout for every item.
     */
    constructor(
        context: Context, layoutResId: Int,
        dataList: MutableList<DataListPay>?,
        billType: Int
    ) : super(layoutResId, dataList) {
        this.mContext = context
        this.billType = billType
    }


    /**
     * Context.getColor(int) exists only from API 23, so binding is marked as needing Android M;
     * rows must not be bound on older devices.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun convert(holder: BaseViewHolder, item: DataListPay) {
        // TextUtils.isEmpty treats both null and an empty string as empty, so either case shows
        // the fallback label ending in 无 instead of a bare prefix.
        if (TextUtils.isEmpty(item.room_info)) {
            holder.setText(R.id.room_info, "房号：无")
        } else {
            holder.setText(R.id.room_info, "房号：" + item.room_info)
        }

        // Same null-or-empty rule as the room label, with 无 as the whole text.
        if (TextUtils.isEmpty(item.property_name)) {
            holder.setText(R.id.free_name, "无")
        } else {
            holder.setText(R.id.free_name, item.property_name)
        }
        // Each branch first sets visibility for every section it relies on, because row views are
        // recycled and a reused view keeps whatever visibility its last item gave it. In setGone,
        // true hides the view and false shows it.
        when (billType) {
            // Type 0 shows ll_1, ll_3, ll_4 and the payment-state row, and fills the house area,
            // fee state, expiry and month-count fields.
            0 -> {
                holder.setGone(R.id.ll_householder_names, true)
                holder.setGone(R.id.ll_deposit, true)
                holder.setGone(R.id.ll_1, false)
                holder.setGone(R.id.ll_2, true)
                holder.setGone(R.id.ll_3, false)
                holder.setGone(R.id.ll_4, false)
                holder.setGone(R.id.ll_5, true)
                holder.setGone(R.id.ll_pay_state, false)
                holder.setGone(R.id.user, false)
                holder.setGone(R.id.charge_mode_name, false)
                holder.setGone(R.id.ll_id, true)

                holder.setText(R.id.user, "户主：" + item.householder_names)
                // With acreage 89.5 and charge_standard "2元/㎡", the text becomes "房屋：89.5㎡  2元/㎡",
                // with two spaces between the area and the standard.
                holder.setText(
                    R.id.charge_mode_name,
                    "房屋：" + item.acreage + "㎡  " + item.charge_standard
                )
                holder.setText(R.id.property_fee_state_name, item.property_fee_state_name)
                holder.setText(R.id.order_state_name, item.order_state_name)
                // Colors the fee-state text by code: 1, 2 and 3 each get their own color resource.
                // Any other code sets no color, so the text keeps the layout's color or the one
                // from the recycled view's previous bind.
                when (item.property_fee_state.toInt()) {
                    1 -> {
                        holder.setTextColor(
                            R.id.property_fee_state_name,
                            mContext.getColor(R.color.colorUnpaid)
                        )
                    }
                    2 -> {
                        holder.setTextColor(
                            R.id.property_fee_state_name,
                            mContext.getColor(R.color.colorPaid)
                        )

                    }
                    3 -> {
                        holder.setTextColor(
                            R.id.property_fee_state_name,
                            mContext.getColor(R.color.colorUpdate)
                        )

                    }
                }
                if (!TextUtils.isEmpty(item.pay_mode_name)) {
                    holder.setText(R.id.pay_mode_name, item.pay_mode_name)
                } else {
                    holder.setText(R.id.pay_mode_name, "无")
                }
                holder.setText(R.id.pay_time, item.pay_time)
                holder.setText(R.id.expire, item.property_fee_expire)
                // The month count is joined to 个月, so a value of 12 shows as 12个月.
                holder.setText(R.id.alrender, item.charge_month_num + "个月")
                holder.setText(R.id.creation_time, item.pay_property_fee_expire)
                // Discount and voucher count sit side by side. For example, 5.0 and 2 give
                // 5.0(2张抵扣券）.
                holder.setText(
                    R.id.discuss_amount,
                    item.discounts_money.toString() + "(" + item.voucher_num + "张抵扣券）"
                )

                holder.setText(R.id.produce_money, "¥" + item.produce_money)
                holder.setText(R.id.actual_money, "¥" + item.actual_money)
            }
            // Types 2, 3 and 4 set the same visibility. Unlike type 0, they show ll_2 and hide
            // ll_3 and the payment-state row. They also fill a metered usage value with a unit.
            2 -> {
                holder.setGone(R.id.ll_householder_names, true)
                holder.setGone(R.id.ll_deposit, true)
                holder.setGone(R.id.ll_1, false)
                holder.setGone(R.id.ll_2, false)
                holder.setGone(R.id.ll_3, true)
                holder.setGone(R.id.ll_4, false)
                holder.setGone(R.id.ll_5, true)
                holder.setGone(R.id.ll_pay_state, true)
                holder.setGone(R.id.user, false)
                holder.setGone(R.id.charge_mode_name, false)
                holder.setGone(R.id.ll_id, true)

                holder.setText(R.id.order_state_name, item.order_state_name)
                holder.setText(R.id.charge_mode_name, item.charge_mode_name)
                holder.setText(R.id.user, "户主：" + item.householder_names)
                if (!TextUtils.isEmpty(item.pay_mode_name)) {
                    holder.setText(R.id.pay_mode_name, item.pay_mode_name)
                } else {
                    holder.setText(R.id.pay_mode_name, "无")
                }
                holder.setText(R.id.pay_time, item.pay_time)
                // When use_val is an empty string, this branch shows just 无.
                if (TextUtils.isEmpty(item.use_val)) {

                    holder.setText(R.id.use_val, item.use_val + "无")
                }else{
                    if (item.use_val=="无"){
                        holder.setText(R.id.use_val,item.use_val+"无")
                    }else{
                        // Only a real reading makes the usage row visible.
                        holder.setGone(R.id.ll_use_val, false)
                        // The unit follows billType, which is always 2 in this branch, so a
                        // reading of 15 shows as 15吨. The same block is repeated under types 3 and
                        // 4, where the other tests decide.
                        if (billType == 2) {
                            holder.setText(R.id.use_val, item.use_val + "吨")
                        } else if (billType == 3) {
                            holder.setText(R.id.use_val, item.use_val + "度")
                        } else {
                            holder.setText(R.id.use_val, item.use_val + "立方")
                        }
                    }
                }

                holder.setText(R.id.charge_standard, item.charge_standard)
                // The creation time is passed through HomeUtils.getFirstPart rather than shown
                // raw.
                holder.setText(R.id.use_time, HomeUtils.getFirstPart(item.ctime))
                holder.setText(
                    R.id.discuss_amount,
                    item.discounts_money.toString() + "(" + item.voucher_num + "张抵扣券）"
                )
                holder.setText(R.id.produce_money, "¥" + item.produce_money)
                holder.setText(R.id.actual_money, "¥" + item.actual_money)
            }
            // Same visibility and fields as type 2. Only the unit chosen in the usage check below
            // differs.
            3 -> {
                holder.setGone(R.id.ll_householder_names, true)
                holder.setGone(R.id.ll_deposit, true)
                holder.setGone(R.id.ll_1, false)
                holder.setGone(R.id.ll_2, false)
                holder.setGone(R.id.ll_3, true)
                holder.setGone(R.id.ll_4, false)
                holder.setGone(R.id.ll_5, true)
                holder.setGone(R.id.ll_pay_state, true)
                holder.setGone(R.id.user, false)
                holder.setGone(R.id.charge_mode_name, false)
                holder.setGone(R.id.ll_id, true)

                holder.setText(R.id.order_state_name, item.order_state_name)
                holder.setText(R.id.charge_mode_name, item.charge_mode_name)
                holder.setText(R.id.user, "户主：" + item.householder_names)
                if (!TextUtils.isEmpty(item.pay_mode_name)) {
                    holder.setText(R.id.pay_mode_name, item.pay_mode_name)
                } else {
                    holder.setText(R.id.pay_mode_name, "无")
                }
                holder.setText(R.id.pay_time, item.pay_time)
                if (TextUtils.isEmpty(item.use_val)) {

                    holder.setText(R.id.use_val, item.use_val + "无")
                }else{
                    if (item.use_val=="无"){
                        holder.setText(R.id.use_val,item.use_val+"无")
                    }else{
                        holder.setGone(R.id.ll_use_val, false)
                        // Here billType is 3, so this first test fails and the second matches: a
                        // reading of 7 shows as 7度.
                        if (billType == 2) {
                            holder.setText(R.id.use_val, item.use_val + "吨")
                        } else if (billType == 3) {
                            holder.setText(R.id.use_val, item.use_val + "度")
                        } else {
                            holder.setText(R.id.use_val, item.use_val + "立方")
                        }
                    }
                }
                holder.setText(R.id.charge_standard, item.charge_standard)
                holder.setText(R.id.use_time, HomeUtils.getFirstPart(item.ctime))
                holder.setText(
                    R.id.discuss_amount,
                    item.discounts_money.toString() + "(" + item.voucher_num + "张抵扣券）"
                )
                holder.setText(R.id.produce_money, "¥" + item.produce_money)
                holder.setText(R.id.actual_money, "¥" + item.actual_money)

            }
            // Type 4 repeats the type 2 body. Its unit check falls through both tests to the last
            // case.
            4 -> {
                holder.setGone(R.id.ll_householder_names, true)
                holder.setGone(R.id.ll_deposit, true)
                holder.setGone(R.id.ll_1, false)
                holder.setGone(R.id.ll_2, false)
                holder.setGone(R.id.ll_3, true)
                holder.setGone(R.id.ll_4, false)
                holder.setGone(R.id.ll_5, true)
                holder.setGone(R.id.ll_pay_state, true)
                holder.setGone(R.id.user, false)
                holder.setGone(R.id.charge_mode_name, false)
                holder.setGone(R.id.ll_id, true)

                holder.setText(R.id.order_state_name, item.order_state_name)
                holder.setText(R.id.charge_mode_name, item.charge_mode_name)
                holder.setText(R.id.user, "户主：" + item.householder_names)
                if (!TextUtils.isEmpty(item.pay_mode_name)) {
                    holder.setText(R.id.pay_mode_name, item.pay_mode_name)
                } else {
                    holder.setText(R.id.pay_mode_name, "无")
                }
                holder.setText(R.id.pay_time, item.pay_time)
                if (TextUtils.isEmpty(item.use_val)) {

                    holder.setText(R.id.use_val, item.use_val + "无")
                }else{
                    if (item.use_val=="无"){
                        holder.setText(R.id.use_val,item.use_val+"无")
                    }else{
                        holder.setGone(R.id.ll_use_val, false)
                        // With billType 4 neither test matches, so a reading of 3.2 shows as
                        // 3.2立方.
                        if (billType == 2) {
                            holder.setText(R.id.use_val, item.use_val + "吨")
                        } else if (billType == 3) {
                            holder.setText(R.id.use_val, item.use_val + "度")
                        } else {
                            holder.setText(R.id.use_val, item.use_val + "立方")
                        }
                    }}
                holder.setText(R.id.charge_standard, item.charge_standard)
                holder.setText(R.id.use_time, HomeUtils.getFirstPart(item.ctime))
                holder.setText(
                    R.id.discuss_amount,
                    item.discounts_money.toString() + "(" + item.voucher_num + "张抵扣券）"
                )
                holder.setText(R.id.produce_money, "¥" + item.produce_money)
                holder.setText(R.id.actual_money, "¥" + item.actual_money)

            }
            // Type 5 switches to the alternate layout. It hides ll_1 to ll_4, the user line and
            // the charge mode. It shows the householder row, ll_5, ll_id and the other-user count
            // row.
            5 -> {
                holder.setGone(R.id.ll_householder_names, false)
                holder.setGone(R.id.ll_deposit, true)
                holder.setGone(R.id.ll_1, true)
                holder.setGone(R.id.ll_2, true)
                holder.setGone(R.id.ll_3, true)
                holder.setGone(R.id.ll_4, true)
                holder.setGone(R.id.ll_5, false)
                holder.setGone(R.id.ll_pay_state, true)
                holder.setGone(R.id.user, true)
                holder.setGone(R.id.charge_mode_name, true)
                holder.setGone(R.id.ll_id, false)
                holder.setGone(R.id.ll_other_user_num, false)

                holder.setText(R.id.tv_householder_names, "户主：" + item.householder_names)
                holder.setText(R.id.order_state_name, item.order_state_name)
                // This first write to tv_other_pay_date1 is replaced by the period range at the
                // end of the branch, so only the range stays visible.
                holder.setText(R.id.tv_other_pay_date1, item.pay_time)
                holder.setText(R.id.tv_other_pay_date, HomeUtils.getFirstPart(item.ctime))
                // For this type the frequency field is fixed text, not read from the item.
                holder.setText(R.id.time, "一次")
                if (!TextUtils.isEmpty(item.pay_mode_name)) {
                    holder.setText(R.id.tv_other_pay_way, item.pay_mode_name)
                } else {
                    holder.setText(R.id.tv_other_pay_way, "无")
                }
                // ll_deposit was hidden above and is shown again only when the item has a deposit
                // name, so the deposit row appears per item rather than per type.
                if (!TextUtils.isEmpty(item.deposit_name)) {
                    holder.setGone(R.id.ll_deposit, false)
                    holder.setText(R.id.deposit_name, item.deposit_name)
                }else{
                    holder.setGone(R.id.ll_deposit, true)
                }
                // ll_id receives the amount text directly; produce_money 120 gives 金额 ¥120.
                holder.setText(R.id.ll_id, "金额 ¥" +item.produce_money)
                holder.setText(R.id.tv_other_coat_s, item.charge_standard)
                // Both caption labels are rewritten on every bind, because type 6 uses the same
                // views with different captions.
                holder.setText(R.id.tv_other_pay_date11, "缴费时间")
                holder.setText(R.id.tv_other_pay_date12, "有效期")
                // Joins the two period ends with 至 between spaces, so begin A and end B read "A 至
                // B". This overwrites the pay_time written earlier in the branch.
                holder.setText(R.id.tv_other_pay_date1, item.begin_period + " 至 " + item.end_period)

            }

            // Type 6 uses the same alternate layout as type 5, but derives the frequency text and
            // the deposit row from the item's settlement way.
            6 -> {
                holder.setGone(R.id.ll_householder_names, false)
                holder.setGone(R.id.ll_deposit, false)
                holder.setGone(R.id.ll_1, true)
                holder.setGone(R.id.ll_2, true)
                holder.setGone(R.id.ll_3, true)
                holder.setGone(R.id.ll_4, true)
                holder.setGone(R.id.ll_5, false)
                holder.setGone(R.id.ll_id, false)
                holder.setGone(R.id.ll_pay_state, true)
                holder.setGone(R.id.user, true)
                holder.setGone(R.id.charge_mode_name, true)
                holder.setGone(R.id.ll_other_user_num, false)

                holder.setText(R.id.tv_householder_names, "户主：" + item.householder_names)
                holder.setText(R.id.order_state_name, item.order_state_name)
                holder.setText(R.id.tv_other_pay_date1, item.pay_time)
                holder.setText(R.id.tv_other_pay_date, HomeUtils.getFirstPart(item.ctime))
                // Both parts must be non-empty. For example, charge_amount 1 and set_way_name 月
                // give 1月. If either is missing, the field shows 无 rather than half a value.
                if (!TextUtils.isEmpty(item.charge_amount) && !TextUtils.isEmpty(item.set_way_name)) {
                    holder.setText(R.id.time , item.charge_amount + item.set_way_name)
                }else{
                    holder.setText(R.id.time, "无")
                }
                if (!TextUtils.isEmpty(item.pay_mode_name)) {
                    holder.setText(R.id.tv_other_pay_way, item.pay_mode_name)
                } else {
                    holder.setText(R.id.tv_other_pay_way, "无")
                }
                holder.setText(R.id.ll_id, "金额 ¥" +item.produce_money)
                holder.setText(R.id.tv_other_coat_s, item.charge_standard)
                // Same two caption views as type 5, relabelled for this type.
                holder.setText(R.id.tv_other_pay_date11, "结算日期")
                holder.setText(R.id.tv_other_pay_date12, "缴费时间")
                // Writes the same pay_time already set above, so the field's text is not changed
                // by this line.
                holder.setText(R.id.tv_other_pay_date1, item.pay_time)
                // ll_deposit was shown at the top of the branch. This line decides it again for
                // each item: it shows 按<way>收费 when a settlement way exists and hides the row
                // otherwise.
                if (!TextUtils.isEmpty(item.set_way_name)) {
                    holder.setGone(R.id.ll_deposit, false)
                    holder.setText(R.id.deposit_name, "按" + item.set_way_name+"收费" )
                }else{
                    holder.setGone(R.id.ll_deposit, true)
                }

            }
        }

        // Runs for every billType after the branch above. Codes 1 to 6 each map to their own
        // mipmap icon. Any other code leaves the image view untouched, which on a recycled row
        // keeps the previous item's icon.
        when (item.order_state.toInt()) {
            1 -> {
                // Context.getDrawable(int) resolves the resource against the context's current
                // theme before it is set on the image view.
                holder.setImageDrawable(R.id.product_pic, mContext.getDrawable(R.mipmap.ic_bill_pay1))

            }
            2 -> {
                holder.setImageDrawable(R.id.product_pic, mContext.getDrawable(R.mipmap.ic_bill_pay2))
            }
            3 -> {
                holder.setImageDrawable(R.id.product_pic, mContext.getDrawable(R.mipmap.ic_bill_pay3))
            }
            4 -> {
                holder.setImageDrawable(R.id.product_pic, mContext.getDrawable(R.mipmap.ic_bill_pay4))
            }
            5 -> {
                holder.setImageDrawable(R.id.product_pic, mContext.getDrawable(R.mipmap.ic_bill_pay5))

            }
            6 -> {
                holder.setImageDrawable(R.id.product_pic, mContext.getDrawable(R.mipmap.ic_bill_pay6))
            }
        }


    }


}
