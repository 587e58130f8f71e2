/*
 * Binds DataListPay bill rows into a shared layout, where billType decides which fields and labels
 * appear. Every row first shows room, property name and householder names, each falling back to
 * "无" when empty, plus the charge cost. Then one branch fills the type-specific part: 0 for
 * property fee, 2–4 for water, electricity and gas, 5 for deposit, 6 for other fees. Each of these
 * branches maps a status code of 1, 2 or 3 to the unpaid, paid or update colour and bordered
 * background. billType is read on every bind, so a setType change reaches only rows bound
 * afterwards. Type 1, or any other value, shows only the common fields.
 */
package com.torleno.fyaimanager.owner.adapter

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.widget.LinearLayout
import androidx.annotation.RequiresApi
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.databean.DataListPay

/**
 * describe:用户账单列表
 **/
class UserBillAdapter(context: Context, layoutResId: Int, data: MutableList<DataListPay>?, billType : Int) :
    BaseQuickAdapter<DataListPay, BaseViewHolder>(layoutResId, data), LoadMoreModule,
    DraggableModule {
    //0:物业费 2:水费 3:电费 4:燃气费 5:押金， 6:其他费用
    var billType = billType
    /**
     * Returns the branch selector that convert uses.
     */
    fun getType(): Int {
        return billType
    }
    /**
     * Does not notify the adapter, so rows already on screen keep their old binding until they are
     * rebound.
     */
    fun setType(billType: Int) {
        this.billType = billType
    }
    /**
     * Needed because Context.getColor(int) requires API 23.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun convert(helper: BaseViewHolder, item: DataListPay) {
        val mRequestOptions = RequestOptions().placeholder(R.mipmap.ic_head).fallback(R.mipmap.ic_head).error(R.mipmap.ic_head)
            // TextUtils.isEmpty covers both null and "". For example, an empty room_info shows
            // "房号：无".
            if (TextUtils.isEmpty(item.room_info)){
                helper.setText(R.id.locate_name, "房号：无")
            }else{
                helper.setText(R.id.locate_name, "房号：" + item.room_info)
            }
            if (TextUtils.isEmpty(item.property_name)){
                helper.setText(R.id.bill_name, "无")
            }else{
                helper.setText(R.id.bill_name, item.property_name)
            }
            if (TextUtils.isEmpty(item.householder_names)){
                helper.setText(R.id.tv_name, "无")
            }else{
                helper.setText(R.id.tv_name, item.householder_names)
            }
            // charge_cost is shown exactly as stored, after a yuan sign, with no formatting or
            // rounding.
            helper.setText(R.id.charge_fee, "¥ " + item.charge_cost)
            when(billType){
                0 -> {//0:物业费
                    // Property fee bills hide the gas and electricity usage rows. The views that
                    // branches 5 and 6 change (diff_bill_body, billing_period, more_factor,
                    // charge_extra) are not reset here.
                    helper.setGone(R.id.use_of_gas,true)
                    helper.setGone(R.id.use_of_electric,true)
                    val layoutStatus = helper.getView<LinearLayout>(R.id.diff_bill_body)
                    // Shows the expiry date that applied before this payment, in the view that the
                    // other branches hide.
                    helper.setText(R.id.diff_bill_name, "缴费前到期日期：" + item.property_fee_expire)
                    // acreage is converted with toString and followed by ㎡, e.g. 89.5 becomes
                    // "89.5㎡".
                    helper.setText(R.id.diff_bill_value_two, item.acreage.toString()+"㎡")
                    helper.setText(R.id.diff_bill_value_three, item.charge_standard)
                    helper.setText(R.id.charge_status,item.property_fee_state_name)
                    // property_fee_state is parsed with toInt. 1, 2 and 3 select the unpaid, paid
                    // and update colour for more_factor and the matching border. Any other value
                    // leaves what the recycled holder had.
                    when(item.property_fee_state.toInt()){
                        1 ->{
                            helper.setBackgroundColor(R.id.more_factor, context!!.getColor(R.color.colorUnpaid))
                            layoutStatus.setBackgroundDrawable(context!!.resources.getDrawable(R.drawable.shape_stroke_charge_w_unpaid))

                        }
                        2 ->{
                            helper.setBackgroundColor(R.id.more_factor, context!!.getColor(R.color.colorPaid))
                            layoutStatus.setBackgroundDrawable(context!!.resources.getDrawable(R.drawable.shape_stroke_charge_w_paid))
                        }
                        3 ->{
                            helper.setBackgroundColor(R.id.more_factor, context!!.getColor(R.color.colorUpdate))
                            layoutStatus.setBackgroundDrawable(context!!.resources.getDrawable(R.drawable.shape_stroke_charge_w_update))
                        }
                    }
                }
                // All three utility types share one layout. Only the usage unit below depends on
                // billType.
                2, 3, 4 ->{//2：水费 3：电费 4：燃气费
                    helper.setGone(R.id.use_of_gas,true)
                    helper.setGone(R.id.use_of_electric,true)
                    val layoutStatus = helper.getView<LinearLayout>(R.id.diff_bill_body)
                    helper.setGone(R.id.diff_bill_name,true)
                    // The second title is relabelled to the charge mode here, because the default
                    // layout text is used for the property fee.
                    helper.setText(R.id.diff_bill_title_two, "收费方式")
                    helper.setText(R.id.diff_bill_value_two, item.charge_mode_name)
                    helper.setText(R.id.diff_bill_value_three, item.charge_standard)
                    helper.setText(R.id.charge_status,item.record_state_name)
                    // record_state uses the same 1, 2, 3 to unpaid, paid, update mapping as the
                    // property fee.
                    when(item.record_state.toInt()){
                        1 ->{
                            helper.setBackgroundColor(R.id.more_factor, context!!.getColor(R.color.colorUnpaid))
                            layoutStatus.setBackgroundDrawable(context!!.resources.getDrawable(R.drawable.shape_stroke_charge_w_unpaid))
                        }
                        2 ->{
                            helper.setBackgroundColor(R.id.more_factor, context!!.getColor(R.color.colorPaid))
                            layoutStatus.setBackgroundDrawable(context!!.resources.getDrawable(R.drawable.shape_stroke_charge_w_paid))
                        }
                        3 ->{
                            helper.setBackgroundColor(R.id.more_factor, context!!.getColor(R.color.colorUpdate))
                            layoutStatus.setBackgroundDrawable(context!!.resources.getDrawable(R.drawable.shape_stroke_charge_w_update))
                        }
                    }
                    // Both an empty usage and the literal "无" show "无" and leave the usage icon
                    // untouched.
                    if (TextUtils.isEmpty(item.use_val)){
                        helper.setText(R.id.diff_bill_title_one, "无")
                    }else{
                        if ((item.use_val) == "无"){
                            helper.setText(R.id.diff_bill_title_one, "无")
                        }else{
                            // The icon is shown only when a real usage value exists.
                            helper.setGone(R.id.diff_bill_icon_one,false)
                            //用量单位随费用类型而定
                            when (billType) {
                                // Example: use_val "12" with billType 2 shows "12吨". With billType
                                // 3 it shows "12度". Type 4 falls to else and shows "12立方".
                                2 -> helper.setText(R.id.diff_bill_title_one, item.use_val + "吨")
                                3 -> helper.setText(R.id.diff_bill_title_one, item.use_val + "度")
                                else -> helper.setText(R.id.diff_bill_title_one, item.use_val + "立方")
                            }
                        }
                    }
                }
                // For a deposit, diff_bill_body and all three usage rows are shown, and six
                // title/value pairs are filled. The billing period, more_factor and charge_extra
                // are hidden.
                5 -> {//5:押金
                    val layoutStatus = helper.getView<LinearLayout>(R.id.diff_bill_body)
                    helper.setGone(R.id.diff_bill_name,true)
                    helper.setGone(R.id.diff_bill_body,false)
                    helper.setGone(R.id.billing_period,true)
                    helper.setGone(R.id.more_factor,true)
                    helper.setGone(R.id.diff_bill_icon_one,false)
                    helper.setGone(R.id.charge_extra,true)
                    helper.setGone(R.id.use_of_water,false)
                    helper.setGone(R.id.use_of_gas,false)
                    helper.setGone(R.id.use_of_electric,false)
                    // A deposit is always labelled as a one-time charge.
                    helper.setText(R.id.diff_bill_title_one, "一次")
                    helper.setText(R.id.diff_bill_title_two, "押金类型")
                    helper.setText(R.id.diff_bill_value_two, item.deposit_name)
                    helper.setText(R.id.diff_bill_title_three, "收费方式")
                    helper.setText(R.id.diff_bill_value_three, item.set_way_name)
                    helper.setText(R.id.diff_bill_title_four, "收费标准")
                    helper.setText(R.id.diff_bill_value_four, item.charge_standard)
                    helper.setText(R.id.diff_bill_title_five, "账单生成日期")
                    helper.setText(R.id.diff_bill_value_five, item.ctime)
                    helper.setText(R.id.diff_bill_title_six, "有效期")
                    // Joins the two period ends with " 至 ". A missing end is concatenated as it
                    // stands.
                    helper.setText(R.id.diff_bill_value_six, item.begin_period+ " 至 "+ item.end_period)
                    helper.setText(R.id.charge_status,item.deposit_state_name)
                    // The !! throws when deposit_state is null, and toInt throws when it is not
                    // numeric. Unlike branches 0 and 2–4, the status text is also coloured.
                    when(item.deposit_state!!.toInt()){
                        1 ->{
                            helper.setBackgroundColor(R.id.more_factor, context!!.getColor(R.color.colorUnpaid))
                            helper.setTextColor(R.id.charge_status, context!!.getColor(R.color.colorUnpaid))
                            layoutStatus.setBackgroundDrawable(context!!.resources.getDrawable(R.drawable.shape_stroke_charge_w_unpaid))

                        }
                        2 ->{
                            helper.setBackgroundColor(R.id.more_factor, context!!.getColor(R.color.colorPaid))
                            helper.setTextColor(R.id.charge_status, context!!.getColor(R.color.colorPaid))
                            layoutStatus.setBackgroundDrawable(context!!.resources.getDrawable(R.drawable.shape_stroke_charge_w_paid))
                        }
                        3 ->{
                            helper.setBackgroundColor(R.id.more_factor, context!!.getColor(R.color.colorUpdate))
                            helper.setTextColor(R.id.charge_status, context!!.getColor(R.color.colorUpdate))
                            layoutStatus.setBackgroundDrawable(context!!.resources.getDrawable(R.drawable.shape_stroke_charge_w_update))
                        }
                    }
                }
                // Other fees reuse the deposit layout but keep gas and electricity hidden and the
                // water row shown.
                6 -> {//其他费用
                    val layoutStatus = helper.getView<LinearLayout>(R.id.diff_bill_body)
                    helper.setGone(R.id.diff_bill_name,true)
                    helper.setGone(R.id.diff_bill_body,false)
                    helper.setGone(R.id.billing_period,true)
                    helper.setGone(R.id.more_factor,true)
                    helper.setGone(R.id.use_of_water,false)
                    helper.setGone(R.id.use_of_gas,true)
                    helper.setGone(R.id.use_of_electric,true)
                    helper.setGone(R.id.diff_bill_icon_one,false)
                    // The amount and the unit name are joined without a separator, e.g.
                    // charge_amount "2" followed directly by set_way_name. If either is empty, the
                    // title shows "无".
                    if (!TextUtils.isEmpty(item.charge_amount) && !TextUtils.isEmpty(item.set_way_name)) {
                        helper.setText(R.id.diff_bill_title_one, item.charge_amount+item.set_way_name)
                    } else {
                        helper.setText(R.id.diff_bill_title_one, "无")
                    }
                    helper.setText(R.id.diff_bill_title_two, "收费明目")
                    helper.setText(R.id.diff_bill_value_two, item.nominal_name)
                    helper.setText(R.id.diff_bill_title_three, "收费方式")
                    // Prefixes the charge method with "按". An empty set_way_name shows just "按".
                    helper.setText(R.id.diff_bill_value_three, "按" + item.set_way_name)
                    helper.setText(R.id.diff_bill_title_four, "收费标准")
                    helper.setText(R.id.diff_bill_value_four, item.charge_standard)
                    helper.setText(R.id.charge_status,item.other_state_name)
                    // other_state must be non-null and numeric. 1, 2 and 3 colour the status text,
                    // more_factor and the border the same way as for deposits.
                    when(item.other_state!!.toInt()){
                        1 ->{
                            helper.setBackgroundColor(R.id.more_factor, context!!.getColor(R.color.colorUnpaid))
                            helper.setTextColor(R.id.charge_status, context!!.getColor(R.color.colorUnpaid))
                            layoutStatus!!.setBackgroundDrawable(context!!.resources.getDrawable(R.drawable.shape_stroke_charge_w_unpaid))
                        }
                        2 ->{
                            helper.setBackgroundColor(R.id.more_factor, context!!.getColor(R.color.colorPaid))
                            helper.setTextColor(R.id.charge_status, context!!.getColor(R.color.colorPaid))
                            layoutStatus!!.setBackgroundDrawable(context!!.resources.getDrawable(R.drawable.shape_stroke_charge_w_paid))
                        }
                        3 ->{
                            helper.setBackgroundColor(R.id.more_factor, context!!.getColor(R.color.colorUpdate))
                            helper.setTextColor(R.id.charge_status, context!!.getColor(R.color.colorUpdate))
                            layoutStatus!!.setBackgroundDrawable(context!!.resources.getDrawable(R.drawable.shape_stroke_charge_w_update))
                        }
                    }
                }
        }
    }
}
