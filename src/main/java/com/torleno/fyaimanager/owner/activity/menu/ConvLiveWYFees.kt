/*
 * Runs the property-fee payment screen: the user picks one of their rooms, sees its fee status and
 * month options, may apply a voucher, and then hands the order to a mini program. At start,
 * initData calls loadRooms, which selects the first room and calls loadPropertyFees; that builds
 * the month grid, selects the first month and calls fetchPropertyPrice to fill in the prices. The
 * voucher entries call loadVouchers, which stores the response in dataBean and opens the voucher
 * popup, whose confirm button prices the order again. The fields roomId, roomName, monthNum,
 * voucherId, voucherMoney and couponNum carry the current choice between these callbacks and into
 * the payment payload built by showConfirmDialog.
 */
package com.torleno.fyaimanager.owner.activity.menu

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseBooleanArray
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import app.home.SpUtil
import app.home.ToastUtil
import app.popup.PopupBuilder
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.adapter.ListPopBaseAdapter
import com.torleno.fyaimanager.databean.DataList
import com.torleno.fyaimanager.databean.PayBean
import com.torleno.fyaimanager.databean.ResultBeanData
import com.torleno.fyaimanager.databean.ResultListBean
import com.torleno.fyaimanager.databean.ResultLoginBean
import com.torleno.fyaimanager.databean.ResultObjectBean
import com.torleno.fyaimanager.owner.adapter.WyfCouponsAdapter
import com.torleno.fyaimanager.owner.adapter.WyfMonAdapter
import com.torleno.fyaimanager.view.GeneralDialog

class ConvLiveWYFees : BaseActivity(),PopupBuilder.PopupListener {

    /**
     * Last voucher-list response. It is assigned only in loadVouchers' onSuccess, and the voucher
     * popup reads it, so that popup must not be built before a response has been parsed, or Kotlin
     * throws UninitializedPropertyAccessException.
     */
    lateinit var dataBean: ResultObjectBean.Result
    /**
     * Number of vouchers to apply. It is reset to 0 when the room changes, set from the stepper
     * text when a voucher is confirmed, and sent as a string to both the price query and the
     * order.
     */
    var couponNum:Int = 0
    lateinit var generalDialog: GeneralDialog
    /**
     * Chooses what onPopupViewCreated shows: 1 is the room list and 2 is the voucher list.
     */
    var popupType:Int = 0
    /**
     * Maps each month option index to its selected flag and is handed to WyfMonAdapter.
     * loadPropertyFees and the month click handler keep exactly one index true.
     */
    var monthChecked = SparseBooleanArray()
    /**
     * Maps each voucher row index to its selected flag and is handed to WyfCouponsAdapter. It is
     * cleared when the popup opens and set for one row on tap.
     */
    var couponChecked = SparseBooleanArray()
    var roomList:ArrayList<DataList> = ArrayList()
    /**
     * Stays empty until loadRooms succeeds. After that it holds the id of the selected room, which
     * every fee and price request sends.
     */
    var roomId = ""
    var roomName = ""
    /**
     * Paging state for the voucher list. loadVouchers resets pageNum to 1, and the voucher popup
     * copies nextPage and hasNextPage from the response.
     */
    var pageNum = 1
    var pageSize = 10
    var hasNextPage = false
    var couponList:ArrayList<DataList> = ArrayList()
    var voucherId = ""
    /**
     * Stays -1 while no voucher has been picked since the last room change. It becomes 1 when the
     * no-voucher option is re-selected, or the chosen voucher's voucher_use_num.
     */
    var voucherUseNum = -1
    var voucherMoney = ""  //优惠券抵扣金额
    /**
     * Month count of the selected month option, sent to the price query and the order. It stays -1
     * until loadPropertyFees has picked the first month.
     */
    var monthNum = -1

    override fun getLayoutId(): Int {
        return R.layout.activity_conv_property_fees2
    }

    /**
     * popupFlag 0 loads the rooms without opening the picker, so the first room is selected
     * automatically when the screen opens.
     */
    override fun initData() {
        loadRooms(getContext(), AppConstants.estateId,0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
        // The title is set after super.onCreate, so that the layout from getLayoutId is already in
        // place when title_tv is looked up.
        findViewById<TextView>(R.id.title_tv).text = "物业缴费"
    }


    override fun initListeners() {

        //选择房间
        findViewById<LinearLayout>(R.id.ll_room_name).setOnClickListener(View.OnClickListener {
            // When rooms are already cached, the picker opens at once. Otherwise the rooms are
            // fetched again with popupFlag 1, so that loadRooms opens the picker once the response
            // arrives.
            if (roomList.size > 0) {
                showPopup(R.layout.custom_popup2, findViewById<LinearLayout>(R.id.cl_main), 1,0.5f)
            } else {
                loadRooms(getContext(), AppConstants.estateId, 1)
            }
        })

        //提交订单
        findViewById<Button>(R.id.btnConfirm1).setOnClickListener(View.OnClickListener {
            // fetchPropertyPrice and loadPropertyFees write the title_test2 string into tv_price
            // whenever pricing fails. Matching that text therefore means there is no valid price,
            // and submission is refused.
            if (findViewById<TextView>(R.id.tv_price).text.toString() == getString(R.string.title_test2)) {
                ToastUtil.show(getContext(), "当前房间暂不可缴费")
            } else {

                // The stored user_info object must exist, because the dialog's confirm button
                // casts it to ResultLoginBean.Result to build the payment payload.
                val result = SpUtil.getObject(getContext(), "user_info")
                if (result == null){
                    ToastUtil.show(getContext(),"暂无用户数据")
                } else {
                    showConfirmDialog(getContext(), "请确认跳转小程序支付", getContext() as BaseActivity)
                }
            }
        })

        //用户抵扣卷
        findViewById<LinearLayout>(R.id.ll_user_coupons).setOnClickListener(View.OnClickListener {
            // tv_cost_state is filled only by a successful loadPropertyFees. An empty label means
            // the current room has no fee data, so vouchers are not requested.
            if (TextUtils.isEmpty(findViewById<TextView>(R.id.tv_cost_state).text.toString())) {
                ToastUtil.show(getContext(), "当前房间暂不可缴费")
            } else {
                // The bill class "4" is passed as-is to listUsableVouchers to filter the vouchers
                // that are returned.
                val bill_class = "4"

                loadVouchers(getContext(), bill_class)


            }
        })
        // This second entry point to voucher selection applies the same fee-data check and request
        // as ll_user_coupons.
        findViewById<TextView>(R.id.tv_change_coupons).setOnClickListener(View.OnClickListener {
            if (TextUtils.isEmpty(findViewById<TextView>(R.id.tv_cost_state).text.toString())) {
                ToastUtil.show(getContext(), "当前房间暂不可缴费")
            } else {
                val bill_class = "4"
                loadVouchers(getContext(), bill_class)
            }
        })

        findViewById<ImageView>(R.id.title_back).setOnClickListener(View.OnClickListener {
            finish()
        })

    }


    /**
     * The popup spans the full width and takes heightRatio of the screen height. For example, a
     * ratio of 0.5 on a screen 2400 px tall gives 1200 px. This activity is passed as the popup
     * listener, and its onPopupViewCreated fills the content for the given layout.
     */
    fun showPopup(resId: Int, view: View,type:Int,heightRatio:Float) {
        // popupType is stored before the popup is built, because onPopupViewCreated reads it to pick
        // the title and data.
        popupType = type
        // 获取屏幕高度
        val screenHeight = resources.displayMetrics.heightPixels

        // 按比例设置 PopupView 的高度
        val popupHeight = Math.round(screenHeight * heightRatio)
        // The popup is anchored to the bottom of the view passed in, with the background dimmed to
        // level 0.5, and touches outside it dismiss it.
        PopupBuilder.builder()
            .setView(resId)
            .setAnimationStyle(R.style.pop_exit_all)
            .setBackgroundDrawable(BitmapDrawable())
            .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, popupHeight)
            .setViewOnclickListener(this)
            .setOutsideTouchable(true)
            .setBackGroundLevel(0.5f)
            .setBackgroundDrawable(ColorDrawable(999999))
            .create(getContext())
            .showAsBottom(view)

    }

    override fun initTitleBar() {
        // This activity is registered through setContext before HomeUtils.applyTheme styles the
        // ll_title bar.
        setContext(this)
        HomeUtils.applyTheme(getContext(),
            findViewById<LinearLayout>(R.id.ll_title),
            null)
    }


    /**
     * Fills the content of a popup once it is created, chosen by layout: custom_popup1 is the
     * voucher sheet and custom_popup2 is the room list. Both read popupType, which showPopup set
     * just before.
     */
    override fun onPopupViewCreated(popupWindow: PopupWindow?, contentView: View?, layoutResId: Int) {
        when(layoutResId){
            //抵扣卷
            R.layout.custom_popup1 -> {
                val recyclerView =
                    contentView!!.findViewById<RecyclerView>(R.id.recycler_view)
                val tv_title = contentView.findViewById<TextView>(R.id.tvTitle)
                val im_close = contentView.findViewById<ImageView>(R.id.im_close)
                val im_check = contentView.findViewById<ImageView>(R.id.im_check)
                val btn_confirm =
                    contentView.findViewById<Button>(R.id.btnConfirm)
                val ll_add_num =
                    contentView.findViewById<LinearLayout>(R.id.ll_add_num)
                val ll_check = contentView.findViewById<LinearLayout>(R.id.ll_check)

                val im_max_add = contentView.findViewById<ImageView>(R.id.im_max_add)
                val im_max_reduce = contentView.findViewById<ImageView>(R.id.im_max_reduce)

                // When im_check is selected, the no-voucher state is active. Every opening of the
                // sheet starts in that state.
                im_check.isSelected = true
                im_close.setOnClickListener(View.OnClickListener { popupWindow?.dismiss() })

                // Every voucher row starts unselected, with one entry per item in dataBean.list,
                // so that a choice left over from a previous opening is not shown.
                for (i in 0 until dataBean.list.size) {
                    couponChecked.put(i, false)
                }

                recyclerView.layoutManager = LinearLayoutManager(this)

                // The adapter gets the same couponChecked array, so the flag changes made below
                // show up after notifyDataSetChanged.
                var couponAdapter = WyfCouponsAdapter(getContext(),R.layout.popup_coupon_item,dataBean.list,couponChecked,0)
                recyclerView.adapter = couponAdapter
                couponAdapter.addChildClickViewIds(R.id.tvOpen)
                couponAdapter.setEmptyView(R.layout.item_empty_data)

                val tv_max = contentView.findViewById<EditText>(R.id.tv_max)

                // 全选：取消已选抵扣券
                ll_check.setOnClickListener {
                    // This acts only when the no-voucher option is not already selected. It clears
                    // every voucher row, shows the count row, resets the stepper to 1 and drops
                    // the voucher id and amount.
                    if (!im_check.isSelected) {
                        im_check.isSelected = true
                        for (i in 0 until dataBean.list.size) {
                            couponChecked.put(i, false)
                        }
                        couponAdapter.notifyDataSetChanged()
                        ll_add_num.visibility = View.VISIBLE
                        tv_max.setText("1")
                        voucherId = ""
                        voucherMoney = ""
                        couponNum = Integer.parseInt(tv_max.text.toString())
                        voucherUseNum = 1
                    }
                }

                var list:MutableList<DataList> = ArrayList()
                // The only caller of this layout, loadVouchers, passes type 2, so this branch
                // fills the list every time the sheet opens.
                if (popupType ==2){
                    tv_title.text = "选择抵扣券"
                    if (dataBean.total>0){
                        // Paging state is recorded here. The next loadVouchers call starts again
                        // from the first page, and hasNextPage sets the last ApiCallbackWrapper
                        // argument there.
                        pageNum = dataBean.nextPage
                        hasNextPage = dataBean.hasNextPage
                        couponList = dataBean.list
                        // The first page replaces the adapter data and a later page is appended,
                        // after which the load-more state is closed.
                        if (dataBean.isFirstPage) {
                            couponAdapter.setList(dataBean.list)
                        } else {
                            couponAdapter.addData(dataBean.list)
                        }
                        couponAdapter.loadMoreModule.loadMoreComplete()
                        if (dataBean.isLastPage) {
                            couponAdapter.loadMoreModule.loadMoreEnd(false)
                        }
                    } else {
                        couponAdapter.setList(null)
                    }

                }

                // Voucher selection is single-choice. Tapping position 2 of four rows leaves the
                // flags false, false, true, false, and the no-voucher check is cleared.
                couponAdapter.setOnItemClickListener { adapter, view, position ->

                    for (i in 0 until dataBean.list.size) {
                        couponChecked.put(i, i == position)
                    }
                    im_check.isSelected = false
                    couponAdapter.notifyDataSetChanged()

                    // The voucher is read from the adapter's own data, so position indexes the
                    // list as displayed.
                    val bean = couponAdapter.data[position]

                    voucherId = bean.voucher_id
                    // voucher_use_num arrives as a string and is parsed here. Its value also
                    // serves as one of the limits of the count stepper below.
                    voucherUseNum = Integer.parseInt(bean.voucher_use_num)
                    voucherMoney = bean.voucher_money.toString()

                    // The deduction shown on the main screen is updated as soon as a voucher is
                    // tapped, before the sheet is confirmed.
                    findViewById<TextView>(R.id.tv_user_coupons).text = "-¥" + bean.voucher_money
                    tv_max.setText("1")

                    // The stepper runs from 1 to the smaller of voucher_residue_num and
                    // voucher_use_num. For example, 3 left with a use limit of 5 caps it at 3,
                    // while 6 left with a limit of 5 caps it at 5.
                    if (bean.voucher_residue_num<Integer.parseInt(bean.voucher_use_num)){
                        HomeUtils.bindNumberStepper(
                            getContext(),
                            1,
                            bean.voucher_residue_num,
                            tv_max,
                            im_max_add,
                            im_max_reduce
                        )

                    }else{
                        HomeUtils.bindNumberStepper(
                            getContext(),
                            1,
                            Integer.parseInt(bean.voucher_use_num),
                            tv_max,
                            im_max_add,
                            im_max_reduce
                        )
                    }

                }


                btn_confirm.setOnClickListener {
                    popupWindow?.dismiss()
                    // With no voucher chosen, the voucher is dropped, its row is hidden and the
                    // price is asked for again without it. Otherwise the price is asked for again
                    // with the chosen month, voucher and count.
                    if (im_check.isSelected){
                        voucherId = ""
                        voucherMoney = ""
                        findViewById<ImageView>(R.id.im3).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_user_coupons_show).visibility = View.GONE
                        fetchPropertyPrice(getContext(), roomId, monthNum.toString(), "", "")
                    } else {
                        findViewById<ImageView>(R.id.im3).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_user_coupons_show).visibility = View.VISIBLE
                        // Text in the count field that is not a number falls back to 1. For
                        // example, "abc" gives 1.
                        couponNum = tv_max.text.toString().toIntOrNull() ?: 1
                        // The summary joins the amount and the count. With voucherMoney "10" and a
                        // count of 2, it reads "-¥10(2)张".
                        findViewById<TextView>(R.id.tv_coupons_info).text = "-¥" + voucherMoney + "(${couponNum})张"
                        fetchPropertyPrice(
                            getContext(),
                            roomId,
                            monthNum.toString(),
                            voucherId,
                            couponNum.toString()
                        )
                    }
                }
            }

            //房间列表
            R.layout.custom_popup2 -> {
                val recyclerView =
                    contentView!!.findViewById<RecyclerView>(R.id.recycler_view)
                val tv_title = contentView.findViewById<TextView>(R.id.tvTitle)
                val im_close = contentView.findViewById<ImageView>(R.id.im_close)

                im_close.setOnClickListener(View.OnClickListener { popupWindow?.dismiss() })

                recyclerView.layoutManager = LinearLayoutManager(this)
                // The adapter starts with no data; the when block on popupType below supplies the
                // rows.
                val adapter = ListPopBaseAdapter(getContext(),R.layout.popup_customer_item,null,0,"")

                recyclerView.adapter = adapter
                adapter.addChildClickViewIds(R.id.tvOpen)

                adapter.setEmptyView(R.layout.item_empty_data)


                var listData:MutableList<DataList> = ArrayList()

                when (popupType){
                    1 -> {
                        tv_title.text = "选择房间"
                        // listData points at the same list object as roomList, so the click
                        // positions below index the rows that are shown.
                        listData = roomList
                        adapter.setList(roomList)
                    }
                    2 ->{
                        tv_title.text = "选择抵扣券"
                        if (dataBean.total>0){
                            pageNum = dataBean.nextPage
                            hasNextPage = dataBean.hasNextPage
                            couponList = dataBean.list
                            if (dataBean.isFirstPage) {
                                adapter.setList(dataBean.list)
                            } else {
                                adapter.addData(dataBean.list)
                            }
                            adapter.loadMoreModule.loadMoreComplete()
                            if (dataBean.isLastPage) {
                                adapter.loadMoreModule.loadMoreEnd(false)
                            }
                        } else {
                            adapter.setList(null)
                        }
                    }
                }

                adapter.setOnItemChildClickListener { adapter, view, position ->
                    when (view.id) {
                        // A tap on the tvOpen child of a row selects that room and closes the
                        // popup.
                        R.id.tvOpen -> {
                            popupWindow?.dismiss()
                            when (popupType){
                                //选择房间
                                1 ->{
                                    findViewById<TextView>(R.id.tv_room_name).text = (listData[position]).label
                                    // The room id is also kept as the tag of the room label, next
                                    // to the roomId field.
                                    findViewById<TextView>(R.id.tv_room_name).tag = (listData[position]).id
                                    roomId = (listData[position]).id
                                    roomName = roomList[position].label
                                    // The voucher choice is cleared, so that a voucher picked for
                                    // the previous room does not carry into the new room's price
                                    // or order. Fees and months are then loaded again for the new
                                    // room.
                                    voucherId = ""
                                    voucherMoney = ""
                                    couponNum = 0
                                    voucherUseNum = -1
                                    findViewById<ImageView>(R.id.im3).visibility = View.VISIBLE
                                    findViewById<LinearLayout>(R.id.ll_user_coupons_show).visibility = View.GONE
                                    loadPropertyFees(getContext(), roomId)
                                }
                            }
                        }
                    }
                }

            }
        }
    }


    /**
     * 计算缴费金额
     *
     * @param mContext
     * @param id
     */
    fun fetchPropertyPrice(mContext: Context, id: String, monthId:String,voucherId:String,couponNum:String) {

        // Asks the server for the payable amount for a room, month count, voucher id and voucher
        // count. An empty voucherId and count mean no voucher, which is how loadPropertyFees and
        // the no-voucher confirm call it. On success, the original amount, the payable amount and
        // the total discount are filled in.
        EstateApi.getPropertyFeeDiscount(
            AppConstants.estateId,
            id,
            monthId,
            voucherId,
            couponNum,
            ApiCallbackWrapper(object : ResultCallback {
                @RequiresApi(Build.VERSION_CODES.M)
                override fun onSuccess(result: String) {
                    val bean = JsonUtils.fromJson(
                        result,
                        ResultBeanData::class.java
                    )
                    // A response that cannot be parsed and a result code other than success are
                    // treated alike: the payable label is set to the title_test2 string, and the
                    // raw response goes to HomeUtils.handleResult.
                    if (bean != null) {
                        if (bean.result == getSuccessCode()) {
                            findViewById<TextView>(R.id.tv_o_price).text = "¥" + bean.data.original_amount
                            findViewById<TextView>(R.id.tv_price).text = "¥" + bean.data.charge_cost
                            findViewById<TextView>(R.id.tv_v_price).text = "总计优惠：" + bean.data.discount
                        }  else   {
                            findViewById<TextView>(R.id.tv_price).text = getString(R.string.title_test2)
                            HomeUtils.handleResult(
                                mContext,
                                mContext as BaseActivity,
                                result
                            )
                        }
                    } else {
                        findViewById<TextView>(R.id.tv_price).text = getString(R.string.title_test2)
                        HomeUtils.handleResult(
                            mContext,
                            mContext as BaseActivity,
                            result
                        )

                    }


                }

                // On failure the payable label falls back to title_test2, so no stale price stays.
                override fun onFailure(errorMsg: String) {
                    findViewById<TextView>(R.id.tv_price).text = getString(R.string.title_test2)
                }
            },mContext,true))
    }

    /**
     * 加载物业费用
     *
     */
    fun loadPropertyFees(mContext: Context, id: String) {
        // Loads the fee details for a room: expiry date, fee state, area, unit price and the month
        // options. It then selects the first month and prices it without a voucher through
        // fetchPropertyPrice. Each room selection calls it again and rebuilds the month grid.
        EstateApi.calculatePropertyFeePayment(
            AppConstants.estateId,
            id,
            ApiCallbackWrapper(object : ResultCallback {
                // The callback uses Context.getColor(int), which needs API level 23, hence the
                // RequiresApi annotation for M.
                @RequiresApi(Build.VERSION_CODES.M)
                override fun onSuccess(result: String) {
                    val bean = JsonUtils.fromJson(
                        result,
                        ResultBeanData::class.java
                    )
                    if (bean != null) {
                        if (bean.result == getSuccessCode()) {

                            findViewById<TextView>(R.id.tv_p_expire_date).text = bean.data.property_fee_expire
                            findViewById<TextView>(R.id.tv_cost_state).text = bean.data.property_fee_state_name
                            findViewById<TextView>(R.id.tv_p_acreage).text = bean.data.acreage + "㎡"
                            findViewById<TextView>(R.id.tv_p_price).text = bean.data.charging_label + "元/㎡"

                            // property_fee_state sets the colors of the status badge. States 1 and
                            // 99 share the same styling. Any other number, or an empty string,
                            // leaves the earlier styling as it was.
                            if (!TextUtils.isEmpty(bean.data.property_fee_state)){
                                when(Integer.parseInt(bean.data.property_fee_state)){

                                    1 ->{
                                        findViewById<View>(R.id.im_state).setBackgroundColor(mContext.getColor(R.color.c_1A5473E8))
                                        findViewById<TextView>(R.id.tv_cost_state).setTextColor(mContext.getColor(R.color.c_1A5473E8))
                                        findViewById<LinearLayout>(R.id.ll_cost_state).setBackgroundDrawable(mContext.resources.getDrawable(R.drawable.pf_1a5473e8_5))
                                    }

                                    2 ->{
                                        findViewById<View>(R.id.im_state).setBackgroundColor(mContext.getColor(R.color.c_6220B89E))
                                        findViewById<TextView>(R.id.tv_cost_state).setTextColor(mContext.getColor(R.color.c_6220B89E))
                                        findViewById<LinearLayout>(R.id.ll_cost_state).setBackgroundDrawable(mContext.resources.getDrawable(R.drawable.pf_6220b89e_5))
                                    }

                                    3 ->{
                                        findViewById<View>(R.id.im_state).setBackgroundColor(mContext.getColor(R.color.c_FF6F00))
                                        findViewById<TextView>(R.id.tv_cost_state).setTextColor(mContext.getColor(R.color.c_FF6F00))
                                        findViewById<LinearLayout>(R.id.ll_cost_state).setBackgroundDrawable(mContext.resources.getDrawable(R.drawable.pf_ff6f00_5))
                                    }

                                    99 ->{
                                        findViewById<View>(R.id.im_state).setBackgroundColor(mContext.getColor(R.color.c_1A5473E8))
                                        findViewById<TextView>(R.id.tv_cost_state).setTextColor(mContext.getColor(R.color.c_1A5473E8))
                                        findViewById<LinearLayout>(R.id.ll_cost_state).setBackgroundDrawable(mContext.resources.getDrawable(R.drawable.pf_1a5473e8_5))
                                    }
                                }
                            }


                            val rl_list =
                                findViewById<RecyclerView>(R.id.rl_list)
                            // The month options are laid out in a grid of three columns.
                            rl_list.layoutManager = GridLayoutManager(mContext, 3)

                            // The first month option starts selected, and its fee_expire is shown
                            // as the new expiry date.
                            for (i in 0 until bean.data.listFeeMonth.size) {
                                if (i == 0){
                                    monthChecked.put(i, true)
                                    findViewById<TextView>(R.id.tv_expire_date).text =  "到期时间："+bean.data.listFeeMonth[0].fee_expire
                                } else {
                                    monthChecked.put(i, false)
                                }

                            }
                            var mAdapter = WyfMonAdapter(mContext,R.layout.customer_item2,bean.data.listFeeMonth,monthChecked,0)

                            findViewById<RecyclerView>(R.id.rl_list).adapter = mAdapter
                            // Tapping a month selects only that index, updates the expiry and
                            // monthNum, and prices the order again. The current voucherId and
                            // couponNum are kept, so after a room change it sends an empty voucher
                            // id and "0".
                            mAdapter.setOnItemClickListener { adapter, view, position ->

                                //设置月数
                                for (i in 0 until bean.data.listFeeMonth.size) {
                                    if (i == position){
                                        monthChecked.put(i, true)
                                    } else {
                                        monthChecked.put(i, false)
                                    }
                                }
                                mAdapter.notifyDataSetChanged()
                                findViewById<TextView>(R.id.tv_expire_date).text =  "到期时间："+(mAdapter.data[position]).fee_expire
                                monthNum = Integer.parseInt(mAdapter.data[position].month_num)
                                fetchPropertyPrice(mContext, roomId, bean.data.listFeeMonth[position].month_num,voucherId,couponNum.toString())

                            }
                            // The first month becomes the initial choice, and the first price
                            // query for the room leaves the voucher fields empty.
                            monthNum = Integer.parseInt(bean.data.listFeeMonth[0].month_num)
                            fetchPropertyPrice(mContext, roomId, bean.data.listFeeMonth[0].month_num,"","")
                        } else   {
                            findViewById<TextView>(R.id.tv_price).text = getString(R.string.title_test2)
                            HomeUtils.handleResult(
                                mContext,
                                mContext as BaseActivity,
                                result
                            )
                        }
                    } else {
                        findViewById<TextView>(R.id.tv_price).text = getString(R.string.title_test2)
                        HomeUtils.handleResult(
                            mContext,
                            mContext as BaseActivity,
                            result
                        )

                    }


                }

                override fun onFailure(errorMsg: String) {
                    findViewById<TextView>(R.id.tv_price).text = getString(R.string.title_test2)
                }
            },mContext,true))
    }

    /**
     * 查询可用优惠
     */
    fun loadVouchers(mContext:Context, bill_class:String) {

        // A fixed page size of 10 is used, and each query starts from the first page.
        pageNum = 1
        // The last wrapper argument is the inverse of hasNextPage, as recorded by the last voucher
        // popup. The callback opens the voucher sheet only when the result code is success.
        EstateApi.listUsableVouchers(AppConstants.estateId,
            bill_class,pageNum,pageSize,ApiCallbackWrapper(object : ResultCallback{
            @SuppressLint("ResourceType")
            override fun onSuccess(result: String) {
                val bean = JsonUtils.fromJson(
                    result,
                   ResultObjectBean::class.java
                )
                if (bean != null) {
                    // dataBean is replaced as soon as a parsed response arrives, before the result
                    // code is checked.
                    dataBean = bean.data
                    if (bean.result == getSuccessCode()) {

                        if (dataBean.total>0){
                        }else{
                        }
                        showPopup(R.layout.custom_popup1, findViewById<LinearLayout>(R.id.cl_main), 2,0.5f)
                    }
                }else {
                    HomeUtils.handleResult(
                        mContext,
                        mContext as BaseActivity,
                        result
                    )
                }
            }

            // A failed request shows nothing, and the voucher sheet stays closed.
            override fun onFailure(errorMsg: String) {
            }
        },mContext,!hasNextPage))
    }

    /**
     * 确认下单 提示框
     *
     * @param msg
     */
    fun showConfirmDialog(mContext: Context, msg: String, baseActivity: BaseActivity) {

        // Each call creates a new dialog and stores it in generalDialog. The dismiss calls in both
        // button handlers then refer to that newest dialog.
        generalDialog = GeneralDialog(mContext)
        generalDialog.setContentView(R.layout.dialog_deposit)
        val tv_title =
            generalDialog.findViewById<TextView>(R.id.tv_content)

        // The button with id btnConfirm acts as cancel here, while btn_confirm goes ahead with
        // payment.
        val btn_cancel =
            generalDialog.findViewById<Button>(R.id.btnConfirm)
        val btn_confirm =
            generalDialog.findViewById<Button>(R.id.btn_confirm)

        tv_title.text = msg


        val dialogWindow = generalDialog.window
        val lp = dialogWindow!!.windowManager
        val d = lp.defaultDisplay
        // The dialog is shown before its button listeners are attached. The listeners take effect
        // from the first tap, because Android delivers clicks on the main thread after this method
        // returns.
        generalDialog.show()
        generalDialog.setOnDismissListener { dialog ->
        }
        btn_cancel.setOnClickListener {
            //取消
            generalDialog.dismiss()
        }
        btn_confirm.setOnClickListener {
            //确定
            generalDialog.dismiss()
            // The user_info object is read again at confirm time and cast without a null check.
            // The submit listener has already refused to open this dialog when it was missing.
            val bean: ResultLoginBean.Result = SpUtil.getObject(mContext, "user_info") as ResultLoginBean.Result

            //小程序跳转抵扣券支付回调
            if (TextUtils.isEmpty(voucherId)) {
                // The payload nests the estate constants, the stored login fields and the current
                // room, month, voucher, count and amount. It is converted to JSON and added as the
                // app_params query of the property-pay path, which is launched in the mini program
                // identified by wx_mini_id.
                val estateBean: PayBean.EstateBean = PayBean.EstateBean(AppConstants.estateId,AppConstants.estateName,"")
                val userBean: PayBean.UserBean = PayBean.UserBean(bean.loginNickname,
                    bean.loginPhone,bean.loginHeadImg,bean.token,bean.loginUsid)
                val orderBean: PayBean.OrderBean = PayBean.OrderBean(roomId,roomName,monthNum.toString(),
                    voucherId,couponNum.toString(),voucherMoney,"")

                val dataBean: PayBean.DataBean = PayBean.DataBean(estateBean,userBean,orderBean)

                var param:String = "/pagesB/life/property-pay/app_params:"+JsonUtils.toJson(dataBean)

                HomeUtils.launchMiniProgramPath(mContext, AppConstants.wx_mini_id, "/pagesB/life/property-pay?app_params="+ JsonUtils.toJson(dataBean))

            } else {
                // With a voucher chosen, the payload is built the same way, and its order part
                // carries the voucherId, couponNum and voucherMoney of the current choice.
                val estateBean: PayBean.EstateBean = PayBean.EstateBean(AppConstants.estateId,AppConstants.estateName,"")
                val userBean: PayBean.UserBean = PayBean.UserBean(bean.loginNickname,
                    bean.loginPhone,bean.loginHeadImg,bean.token,bean.loginUsid)
                val orderBean: PayBean.OrderBean = PayBean.OrderBean(roomId,roomName,monthNum.toString(),
                    voucherId,couponNum.toString(),voucherMoney,"")

                val dataBean: PayBean.DataBean = PayBean.DataBean(estateBean,userBean,orderBean)

                var param:String = "/pagesB/life/property-pay/app_params:"+JsonUtils.toJson(dataBean)

                HomeUtils.launchMiniProgramPath(mContext, AppConstants.wx_mini_id, "/pagesB/life/property-pay?app_params="+ JsonUtils.toJson(dataBean))
            }

        }
    }


    /**
     * Loads the user's rooms for the estate. On a non-empty result, the first room becomes the
     * selection and its fees are loaded. With popupFlag 1, the room picker is opened as well.
     */
    fun loadRooms(mContext:Context, estateId:String,popupFlag:Int,) {

        EstateApi.getMyRoomSelectList(estateId,ApiCallbackWrapper(object : ResultCallback {
            override fun onSuccess(result: String) {
                val bean = JsonUtils.fromJson(result, ResultListBean::class.java)
                if (bean != null) {
                    if (bean.result == successCode) {
                        // The first room is selected on every successful load, including the load
                        // started from the picker entry. A reload therefore also sets the
                        // selection back to room 0 and fetches its fees again.
                        if (bean.data.size>0){
                            roomList = bean.data
                            findViewById<TextView>(R.id.tv_room_name).text = roomList[0].label
                            roomId = roomList[0].id
                            roomName = roomList[0].label
                            if (popupFlag == 1){
                                showPopup(R.layout.custom_popup2, findViewById<LinearLayout>(R.id.cl_main), 1,0.5f)
                            }
                            loadPropertyFees(mContext,roomId)
                        } else {
                            ToastUtil.show(mContext,"暂无入住房间")
                        }
                    } else if (bean.result == errorCode) {
                        ToastUtil.show(mContext,bean.message)
                    }
                } else{
                    HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                }
            }
            // A failed request shows nothing, so the room and fee fields keep their earlier
            // values.
            override fun onFailure(errorMsg: String) {}
        },mContext,true))
    }
}
