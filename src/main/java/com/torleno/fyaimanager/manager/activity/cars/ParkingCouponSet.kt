/*
 * Opens the QR-code setup screen for a coupon. It reads an optional listBean from the launching
 * intent, fills three time fields from date-time pickers and tracks two toggle boxes. Both boxes
 * write the same checkState field, so it only reflects whichever box was clicked last.
 */
package com.torleno.fyaimanager.manager.activity.cars

import android.os.Bundle
import androidx.annotation.RequiresApi
import app.home.HomeUtils
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.DataList
import kotlinx.android.synthetic.main.app_activity_parking_coupon_set.*

class ParkingCouponSet:BaseActivity() {
    var listBean:DataList? = null
    var type:Int = 0
    val bundle = Bundle()
    var items: ArrayList<String>? = ArrayList()
    // Is 0 before any box is clicked, 1 after a box is turned on and 2 after one is turned off.
    var checkState:Int = 0
    override fun getLayoutId(): Int {
        return R.layout.app_activity_parking_coupon_set
    }

    @RequiresApi(23)
    override fun initTitleBar() {
        context = this
        HomeUtils.applyTheme(context, ll_title, null)
    }

    override fun initData() {
        type = intent.getIntExtra("type",0)
        val bundle = intent.extras
        bundle?.let {
            // When no listBean is passed, the item_id extra is read instead and listBean stays
            // null.
            if(bundle.getSerializable("listBean") == null) {
                val itemId = intent.getStringExtra("item_id")
            }else {
                listBean = bundle?.getSerializable("listBean") as DataList
            }
        }


    }


    override fun initListeners() {
        title_back.setOnClickListener {
            finish()
        }
        ll_begin_time.setOnClickListener { HomeUtils.createDateTimePicker(context).show(tv_begin) }
        ll_end_time.setOnClickListener { HomeUtils.createDateTimePicker(context).show(tv_end) }
        ll_update_time.setOnClickListener { HomeUtils.createDateTimePicker(context).show(tv_update_time) }
        // isSelected is flipped by hand on each click. For example, a first click selects the box
        // and sets checkState to 1, and a second click clears it and sets 2.
        cb_now_user.setOnClickListener{
            if (cb_now_user.isSelected){
                cb_now_user.isSelected = false
                checkState = 2
            } else {
                cb_now_user.isSelected = true
                checkState = 1
            }
        }
        cb_code.setOnClickListener{
            if (cb_code.isSelected){
                cb_code.isSelected = false
                checkState = 2
            } else {
                cb_code.isSelected = true
                checkState = 1
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
        title_tv.text = "生成二维码"
    }
}
