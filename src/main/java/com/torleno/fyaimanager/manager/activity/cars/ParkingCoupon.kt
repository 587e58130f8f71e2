/*
 * Shows a merchant's parking coupons in a vertical list and sends each row's buttons to the view,
 * send and QR-code screens. initData builds the adapter and registers which child views report
 * clicks. initListeners then attaches the handler, so initData must run first, because the adapter
 * is lateinit and reading it earlier throws. Every screen launched from here gets this activity's
 * bundle field plus a type extra of 0.
 */
package com.torleno.fyaimanager.manager.activity.cars

import android.content.Intent
import android.os.Bundle
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.LinearLayoutManager
import app.home.HomeUtils
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.manager.adapter.cars.ParkingCouponA
import kotlinx.android.synthetic.main.app_activity_parking_coupon.*

/**
 *@Description 商家停车场优惠券界面
 */
class ParkingCoupon: BaseActivity() {
    var type:Int = 0
    lateinit var list_adapter: ParkingCouponA
    val bundle = Bundle()
    var pageNum:Int = 1
    var pageSize:Int = 10

    override fun getLayoutId(): Int {
        return R.layout.app_activity_parking_coupon
    }

    @RequiresApi(23)
    override fun initTitleBar() {
        context = this
        HomeUtils.applyTheme(context, null, im_big)
    }

    override fun initData() {
        // Defaults to 0 when the launching intent carries no type extra.
        type = intent.getIntExtra("type",0)
        recycler_view.layoutManager = LinearLayoutManager(context)
        list_adapter = ParkingCouponA(context,R.layout.app_item_coupon,null)
        recycler_view.adapter = list_adapter
        // Only these four views fire the child-click listener, so a new button must be listed here
        // or its case below never runs.
        list_adapter.addChildClickViewIds(R.id.tv_look, R.id.tv_update, R.id.tv_code, R.id.tv_put)
        list_adapter.setEmptyView(R.layout.app_empty_view)
        list_adapter.animationEnable = true

        // Four identical string rows are loaded, so the list shows four coupon items whatever the
        // strings hold.
        var list = ArrayList<String>()
        list.add("1")
        list.add("1")
        list.add("1")
        list.add("1")
        list_adapter.setList(list)


    }


    override fun initListeners() {
        title_back.setOnClickListener {
            finish()
        }
        // Assigning to intent replaces the activity's own Intent, so after any click getIntent no
        // longer returns the one that opened this screen.
        list_adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tv_look -> {
                    //点击查看
                    intent = Intent(context,ParkingCouponShow::class.java)
                    intent.putExtras(bundle)
                    intent.putExtra("type",0)
                    startActivity(intent)
                }
                R.id.tv_update -> {
                    //更改
                    intent = Intent(context, ParkingCoupon::class.java)
                    intent.putExtras(bundle)
                    intent.putExtra("type",0)
                    startActivity(intent)
                }
                R.id.tv_put -> {
                    //下发，跳转至下发界面
                    intent = Intent(context, ParkingCouponSend::class.java)
                    intent.putExtras(bundle)
                    intent.putExtra("type",0)
                    startActivity(intent)
                }
                R.id.tv_code -> {
                    //生成二维码
                    intent = Intent(context, ParkingCouponSet::class.java)
                    intent.putExtras(bundle)
                    intent.putExtra("type",0)
                    startActivity(intent)
                }
                else -> {}
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
        title_tv.text = "商家停车场优惠券"
    }
}
