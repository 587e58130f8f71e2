/*
 * Shows the details of one coupon, taking an optional DataList from the listBean extra, and offers
 * only a back button.
 */
package com.torleno.fyaimanager.manager.activity.cars

import android.os.Bundle
import androidx.annotation.RequiresApi
import app.home.HomeUtils
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.DataList
import kotlinx.android.synthetic.main.app_activity_parking_coupon_show.*

class ParkingCouponShow: BaseActivity() {
    var listBean:DataList? = null
    var type:Int = 0
    val bundle = Bundle()
    var items: ArrayList<String>? = ArrayList()
    override fun getLayoutId(): Int {
        return R.layout.app_activity_parking_coupon_show
    }

    @RequiresApi(23)
    override fun initTitleBar() {
        context = this
        HomeUtils.applyTheme(context, null, im_big)
    }

    override fun initData() {
        // ParkingCoupon always launches this screen with type 0, which is also the default here.
        type = intent.getIntExtra("type",0)
        val bundle = intent.extras
        bundle?.let {
            // With extras present but no listBean, only the item_id extra is read and listBean
            // stays null. If the extras are null, nothing is read.
            if(bundle.getSerializable("listBean") == null) {
                val itemId = intent.getStringExtra("item_id")
            }else {
                // The cast throws if the extra is a Serializable of another type.
                listBean = bundle?.getSerializable("listBean") as DataList
            }
        }

    }


    override fun initListeners() {
        title_back.setOnClickListener {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
        title_tv.text = "我的工单详情"
    }
}
