/*
 * Shows the user's unpaid bills for the current estate in six tabs, one per fee type, lets the
 * user pick a voucher for a bill and hands payment off to a mini program. A tab selection or
 * pull-to-refresh resets the page counters and goes through loadListByType, which builds a new
 * UserBillAdapter and calls one of six load*Page methods. Those methods page through EstateApi
 * results into the adapter, and the adapter's load-more hook calls back through onLoadMore. A tap
 * on a row's voucher view records the row, its room and its record id, then loadCoupons fetches
 * vouchers and opens a popup that onPopupViewCreated fills. Confirming the popup stores the
 * voucher and count and asks loadVoucherPrice for the discounted price, and showPayDialog builds
 * the order JSON from that shared selection state.
 */
package com.torleno.fyaimanager.owner.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseBooleanArray
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.android.material.tabs.TabLayout
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.DataList
import com.torleno.fyaimanager.databean.DataListPay
import com.torleno.fyaimanager.databean.PayBeanBill
import com.torleno.fyaimanager.databean.ResultBeanData
import com.torleno.fyaimanager.databean.ResultBeanPay
import com.torleno.fyaimanager.databean.ResultLoginBean
import com.torleno.fyaimanager.databean.ResultObjectBean
import com.torleno.fyaimanager.owner.adapter.UserBillAdapter
import com.torleno.fyaimanager.owner.adapter.WyfCouponsAdapter
import com.torleno.fyaimanager.view.GeneralDialog
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import app.home.SpUtil
import app.home.ToastUtil
import app.popup.PopupBuilder

/**
 * Implements PopupBuilder.PopupListener so that popups built in showPopup report their inflated
 * content back to onPopupViewCreated of this activity.
 */
class MyBill1 : BaseActivity(), PopupBuilder.PopupListener {
        /**
         * Its negation is the flag loadCoupons passes as the last argument of ApiCallbackWrapper.
         */
        var loadingBill =false
        /**
         * Next page to request for tab 0. It starts at 1, is replaced by the server's nextPage
         * after each non-empty successful reply, and is set back to 1 by onRefresh; the other page
         * fields follow the same rule for their own tab.
         */
        var pageMain = 1
        /**
         * Page size shared by all six bill requests and the voucher request.
         */
        var pageSize = 10
        /**
         * Whether the last water reply reported another page. Its negation goes to
         * ApiCallbackWrapper, so the first request of a tab, while this is still false, passes
         * true; the other hasNextPage fields work the same way for their tabs.
         */
        var hasNextPageWater = false

        //押金
        var pageDeposit = 1
        var hasNextPageDeposit = false

        //电费
        var pageElectric = 1
        var hasNextPageElectric = false

        var pageGas = 1

        var hasNextPageOther = false
        var pageOther = 1
        var hasNextPageGas = false

        var pageWater = 1
        var hasNextPageMain = false

        // 优惠卷
        var popupType = 0
        /**
         * Next voucher page reported by the server, stored together with hasNextCoupon when the
         * popup is filled.
         */
        var couponPage = 1

        var couponPageSize = 10
        var hasNextCoupon = false
        /**
         * Data of the last parsed voucher reply. loadCoupons assigns it before showPopup, and
         * onPopupViewCreated, the voucher click handler and onCheckAllCoupons read it, so reading
         * it before any voucher reply arrives throws UninitializedPropertyAccessException.
         */
        lateinit var couponBean: ResultObjectBean.Result
        /**
         * Receives the voucher list of the last non-empty voucher reply when the popup is filled.
         */
        var couponList: ArrayList<DataList> = arrayListOf()

        //选中的优惠卷id
        var selectedVoucherId: String = ""
        // The voucher tapped in the popup, and the bill record the confirmed voucher was chosen for.
        var pendingVoucherId: String = ""
        var voucherRecordId: String = ""

        /**
         * Voucher count sent with the payment order and the price request. It is -1 until a
         * voucher is confirmed or onCheckAllCoupons runs, and then holds the stepper value, for
         * example 2.
         */
        var couponCount = -1
        var unusedIndex = -1
        /**
         * Room of the last row whose child view was tapped; onCouponConfirm passes it to
         * loadVoucherPrice.
         */
        var selectedRoomId: String = ""
        /**
         * Item view of the last tapped row. The voucher click handler, onCouponConfirm and the
         * price callback write the voucher text, discount line and price into whatever view this
         * holds when they run.
         */
        var selectedRow: View? = null
        /**
         * Recreated by each showPayDialog call; being lateinit, it is only set after the first pay
         * tap.
         */
        lateinit var generalDialog: GeneralDialog
        /**
         * Maps voucher list position to its selected state. onPopupViewCreated resets every entry
         * to false, a voucher tap leaves exactly one true entry, and onCheckAllCoupons clears them
         * all.
         */
        var selectedCoupons: SparseBooleanArray = SparseBooleanArray() // 用来保存哪些项被选中

        /**
         * Tab labels in tab order, so a tab's index is the tabType that chooses the loader, the
         * record id field and the bill codes.
         */
        val feeTypes = listOf("物业费", "水费", "电费", "燃气费", "押金", "其他")

        /**
         * Index of the current tab, 0 to 5, updated by onTabSelected and by loadListByType.
         */
        var tabType: Int = 0
        /**
         * Bill record id of the last tapped row: record_id on tabs 0 to 3, deposit_id on tab 4 and
         * other_id on tab 5. It becomes the order id in the payment JSON and is compared with
         * voucherRecordId.
         */
        var selectedRecordId: String = ""
        /**
         * Type sent with voucher requests. loadListByType and onLoadMore set it to 4, 2, 1 and 3
         * for tabs 0 to 3, and it starts at 4.
         */
        var billType: Int = 4//账单类型
        var selectedItems = ArrayList<String>() // 存放选中的条目
        /**
         * Page number sent with each voucher request.
         */
        var pageIndex = 1

        /**
         * Wires pull-to-refresh, the back button, tab changes, the history link and a scroll
         * listener; every view comes from the layout of getLayoutId, so this needs that layout to
         * be in place.
         */
        @SuppressLint("SuspiciousIndentation")
        override fun initListeners() {

            HomeUtils.setRefreshColor(findViewById<SwipeRefreshLayout>(R.id.down_pull_update))
            findViewById<SwipeRefreshLayout>(R.id.down_pull_update).setOnRefreshListener {
                // The spinner is hidden at once rather than when the reply arrives; onRefresh then
                // resets the page counters so that the first page replaces the list.
                findViewById<SwipeRefreshLayout>(R.id.down_pull_update).isRefreshing = false
                onRefresh()
            }
            findViewById<ImageView>(R.id.title_back).setOnClickListener { onBackClick(it) }
            findViewById<TabLayout>(R.id.tab_layout1).addOnTabSelectedListener(object :
                TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    com.blankj.utilcode.util.LogUtils.i("${tabType}---")
                    // The new tab's adapter starts empty, so its list loads again from page 1.
                    tabType = tab.position
                    onRefresh()
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {}

                override fun onTabReselected(tab: TabLayout.Tab) {}


            })
            // Opens the payment history screen through openBillHistory.
            findViewById<LinearLayout>(R.id.llPosting).setOnClickListener { openBillHistory(it) }
            findViewById<SwipeRecyclerView>(R.id.recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Refresh is allowed only while the list is empty or its first attached row
                    // starts at or below the top edge, so a downward drag in the middle of the
                    // list scrolls instead of refreshing; a first row at top -40 disables it.
                    findViewById<SwipeRefreshLayout>(R.id.down_pull_update).isEnabled =
                        recyclerView.childCount == 0 || recyclerView.getChildAt(0).top >= 0
                }
            })
        }

        override fun initData() {
            // The first load shows tab 0, with every page counter still at its initial 1.
            loadListByType(0)
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setCurrentActivity(this)
            findViewById<TextView>(R.id.title_tv).text = "我的账单"
        }

        /**
         * Resets all six counters so that the next request of any tab asks for page 1, where
         * isFirstPage makes the loader replace rather than append; the hasNextPage flags keep
         * their last values.
         */
        private fun onRefresh() {
            pageWater = 1
            pageMain = 1
            pageElectric = 1
            pageGas = 1
            pageOther = 1
            pageDeposit = 1
            loadListByType(tabType)
        }

        override fun initTitleBar() {
            // Sets context, which the loaders, dialogs and popups below all use.
            context = this@MyBill1
            HomeUtils.applyTheme(context, findViewById<LinearLayout>(R.id.ll_title), null)
            // The posting link is relabelled as the history entry and the add icon is hidden;
            // initListeners wires its click.
            findViewById<LinearLayout>(R.id.llPosting).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.im_add).visibility = View.GONE
            findViewById<TextView>(R.id.tv_add).text = "历史记录"
            findViewById<RelativeLayout>(R.id.rlBtn).visibility = View.VISIBLE
            findViewById<TabLayout>(R.id.tab_layout1).visibility = View.VISIBLE
            // One tab per feeTypes entry, added in list order, so a tab's position equals its
            // feeTypes index and the tabType value.
            for (i in feeTypes.indices) {
                val tab: TabLayout.Tab = findViewById<TabLayout>(R.id.tab_layout1).newTab()
                tab.text = feeTypes[i]
                findViewById<TabLayout>(R.id.tab_layout1).addTab(tab)
            }


        }

        //物业费
        fun loadMainPage(
            context: Context,
            recyclerView: RecyclerView,
            adapter: UserBillAdapter
        ) {
            // Requests page pageMain of tab 0's arrears for AppConstants.estateId and feeds the
            // reply into the given adapter; the wrapper flag is true on the first request of a tab
            // and false while more pages are known.
            EstateApi.listPropertyFeeArrears(
                AppConstants.estateId,
                pageMain,
                pageSize,
                ApiCallbackWrapper(
                    object : ResultCallback {
                        override fun onSuccess(result: String) {
                            // An unparsable reply goes to HomeUtils.handleResult, while a parsed
                            // reply whose result is not successCode changes neither the list, the
                            // page counter nor the load-more state.
                            val paybean: ResultBeanPay? =
                                JsonUtils.fromJson(result, ResultBeanPay::class.java)
                            if (paybean != null) {
                                if (paybean.result == successCode) {
                                    // With pageSize 10 and 25 rows: page 1 sets the list and
                                    // stores nextPage 2, the load-more call appends page 2, and
                                    // page 3 is the last page, so the footer switches to its end
                                    // state.
                                    if (paybean.data.total > 0) {
                                        pageMain = paybean.data.nextPage
                                        hasNextPageMain = paybean.data.hasNextPage
                                        // isFirstPage decides between replace and append, so the
                                        // first reply after onRefresh discards the rows already
                                        // shown.
                                        if (paybean.data.isFirstPage) {
                                            adapter.setList(paybean.data.list)
                                        } else {
                                            adapter.addData(paybean.data.list)
                                        }

                                        if (adapter != null) {
                                            // loadMoreComplete ends the current load-more cycle,
                                            // and loadMoreEnd(false) then marks that no page is
                                            // left while keeping the end footer visible.
                                            adapter.loadMoreModule.loadMoreComplete()
                                            if (paybean.data.isLastPage) {
                                                adapter.loadMoreModule.loadMoreEnd(false)
                                            }
                                        }
                                    } else {
                                        // A total of 0 empties the adapter so the empty view set
                                        // in loadListByType appears; the page counter stays as it
                                        // was.
                                        adapter.setList(null)
                                    }
                                }
                            } else {
                                HomeUtils.handleResult(
                                    context,
                                    context as BaseActivity,
                                    result
                                )
                            }

                        }

                        override fun onFailure(errorMsg: String) {
                            // A network failure puts the load-more footer into its failed state;
                            // the page counter is not advanced, so a retry asks for the same page.
                            adapter.loadMoreModule.loadMoreFail()
                        }
                    },
                    context,
                    !hasNextPageMain
                )
            )
        }

        //水费
        fun loadWaterPage(
            context: Context,
            recyclerView: RecyclerView,
            adapter: UserBillAdapter
        ) {
            // This uses the same paging as loadMainPage with pageWater and hasNextPageWater, and
            // serves tab 1.
            EstateApi.listWaterMeterArrears(
                AppConstants.estateId,
                pageWater,
                pageSize,
                ApiCallbackWrapper(
                    object : ResultCallback {
                        override fun onSuccess(result: String) {
                            val paybean: ResultBeanPay? =
                                JsonUtils.fromJson(result, ResultBeanPay::class.java)
                            if (paybean != null) {
                                if (paybean.result == successCode) {

                                    if (paybean.data.total > 0) {
                                        pageWater = paybean.data.nextPage
                                        hasNextPageWater = paybean.data.hasNextPage
                                        if (paybean.data.isFirstPage) {
                                            adapter.setList(paybean.data.list)
                                        } else {
                                            adapter.addData(paybean.data.list)
                                        }
                                        if (adapter != null) {
                                            adapter.loadMoreModule.loadMoreComplete()
                                            if (paybean.data.isLastPage) {
                                                adapter.loadMoreModule.loadMoreEnd(false)
                                            }
                                        }
                                    } else {
                                        adapter.setList(null)
                                    }
                                }
                            } else {
                                HomeUtils.handleResult(
                                    context,
                                    context as BaseActivity,
                                    result
                                )
                            }
                        }

                        override fun onFailure(errorMsg: String) {
                            adapter.loadMoreModule.loadMoreFail()
                        }
                    },
                    context,
                    !hasNextPageWater
                )
            )
        }

        // 电费
        fun loadElectricPage(
            context: Context,
            recyclerView: RecyclerView,
            adapter: UserBillAdapter
        ) {
            // Tab 2's loader, with the same paging and reply handling as loadMainPage, driven by
            // pageElectric and hasNextPageElectric.
            EstateApi.listAmmeterArrears(
                AppConstants.estateId,
                pageElectric,
                pageSize,
                ApiCallbackWrapper(
                    object : ResultCallback {
                        override fun onSuccess(result: String) {

                            val paybean: ResultBeanPay? =
                                JsonUtils.fromJson(result, ResultBeanPay::class.java)
                            if (paybean != null) {
                                if (paybean.result == successCode) {
                                    if (paybean.data.total > 0) {
                                        pageElectric = paybean.data.nextPage
                                        hasNextPageElectric = paybean.data.hasNextPage
                                        if (paybean.data.isFirstPage) {
                                            adapter.setList(paybean.data.list)
                                        } else {
                                            adapter.addData(paybean.data.list)
                                        }
                                        if (adapter != null) {
                                            adapter.loadMoreModule.loadMoreComplete()
                                            if (paybean.data.isLastPage) {
                                                adapter.loadMoreModule.loadMoreEnd(false)
                                            }
                                        }
                                    } else {
                                        adapter.setList(null)
                                    }
                                }
                            } else {
                                HomeUtils.handleResult(
                                    context,
                                    context as BaseActivity,
                                    result
                                )
                            }
                        }

                        override fun onFailure(errorMsg: String) {
                            adapter.loadMoreModule.loadMoreFail()
                        }
                    },
                    context,
                    !hasNextPageElectric
                )
            )
        }

        //燃气费
        fun loadGasPage(
            context: Context,
            recyclerView: RecyclerView,
            adapter: UserBillAdapter
        ) {
            // This uses the same paging as loadMainPage with pageGas and hasNextPageGas, and
            // serves tab 3.
            EstateApi.listGasMeterArrears(
                AppConstants.estateId,
                pageGas,
                pageSize,
                ApiCallbackWrapper(
                    object : ResultCallback {
                        override fun onSuccess(result: String) {

                            val paybean: ResultBeanPay? =
                                JsonUtils.fromJson(result, ResultBeanPay::class.java)
                            if (paybean != null) {
                                if (paybean.result == successCode) {

                                    if (paybean.data.total > 0) {
                                        pageGas = paybean.data.nextPage
                                        hasNextPageGas = paybean.data.hasNextPage
                                        if (paybean.data.isFirstPage) {
                                            adapter.setList(paybean.data.list)
                                        } else {
                                            adapter.addData(paybean.data.list)
                                        }
                                        if (adapter != null) {
                                            adapter.loadMoreModule.loadMoreComplete()
                                            if (paybean.data.isLastPage) {
                                                adapter.loadMoreModule.loadMoreEnd(false)
                                            }
                                        }
                                    } else {
                                        adapter.setList(null)
                                    }
                                }
                            } else {
                                HomeUtils.handleResult(
                                    context,
                                    context as BaseActivity,
                                    result
                                )
                            }
                        }

                        override fun onFailure(errorMsg: String) {
                            adapter.loadMoreModule.loadMoreFail()
                        }
                    },
                    context,
                    !hasNextPageGas
                )
            )
        }

        //其他
        fun loadOtherPage(
            context: Context,
            recyclerView: RecyclerView,
            adapter: UserBillAdapter
        ) {
            // Tab 5's loader, using pageOther and hasNextPageOther and otherwise handled as in
            // loadMainPage.
            EstateApi.listOtherArrears(
                AppConstants.estateId,
                pageOther,
                pageSize,
                ApiCallbackWrapper(
                    object : ResultCallback {
                        override fun onSuccess(result: String) {
                            val paybean: ResultBeanPay? =
                                JsonUtils.fromJson(result, ResultBeanPay::class.java)
                            if (paybean != null) {
                                if (paybean.result == successCode) {

                                    if (paybean.data.total > 0) {
                                        pageOther = paybean.data.nextPage
                                        hasNextPageOther = paybean.data.hasNextPage
                                        if (paybean.data.isFirstPage) {
                                            adapter.setList(paybean.data.list)
                                        } else {
                                            adapter.addData(paybean.data.list)
                                        }
                                        if (adapter != null) {
                                            adapter.loadMoreModule.loadMoreComplete()
                                            if (paybean.data.isLastPage) {
                                                adapter.loadMoreModule.loadMoreEnd(false)
                                            }
                                        }
                                    } else {
                                        adapter.setList(null)
                                    }
                                }
                            } else {
                                HomeUtils.handleResult(
                                    context,
                                    context as BaseActivity,
                                    result
                                )
                            }
                        }

                        override fun onFailure(errorMsg: String) {
                            adapter.loadMoreModule.loadMoreFail()
                        }
                    },
                    context,
                    !hasNextPageOther
                )
            )
        }

        //押金
        fun loadDepositPage(
            context: Context,
            recyclerView: RecyclerView,
            adapter: UserBillAdapter
        ) {
            // Tab 4's loader, using pageDeposit and hasNextPageDeposit; its rows carry deposit_id,
            // which onItemChildClick takes as the record id.
            EstateApi.listDepositArrears(
                AppConstants.estateId,
                pageDeposit,
                pageSize,
                ApiCallbackWrapper(
                    object : ResultCallback {
                        override fun onSuccess(result: String) {
                            val paybean: ResultBeanPay? =
                                JsonUtils.fromJson(result, ResultBeanPay::class.java)
                            if (paybean != null) {
                                if (paybean.result == successCode) {
                                    if (paybean.data.total > 0) {
                                        pageDeposit = paybean.data.nextPage
                                        hasNextPageDeposit = paybean.data.hasNextPage
                                        if (paybean.data.isFirstPage) {
                                            adapter.setList(paybean.data.list)
                                        } else {
                                            adapter.addData(paybean.data.list)
                                        }
                                        if (adapter != null) {
                                            adapter.loadMoreModule.loadMoreComplete()
                                            if (paybean.data.isLastPage) {
                                                adapter.loadMoreModule.loadMoreEnd(false)
                                            }
                                        }
                                    } else {
                                        adapter.setList(null)
                                    }
                                }
                            } else {
                                HomeUtils.handleResult(
                                    context,
                                    context as BaseActivity,
                                    result
                                )
                            }
                        }

                        override fun onFailure(errorMsg: String) {
                            adapter.loadMoreModule.loadMoreFail()
                        }
                    },
                    context,
                    !hasNextPageDeposit
                )
            )
        }


        @SuppressLint("ResourceType")
        fun loadCoupons(context: Context, type: String) {
            // Fetches vouchers usable for the given type, which callers pass as billType in text,
            // at pageIndex and pageSize. couponBean is stored from any parsed reply before the
            // result code is checked, and the popup at half the screen height opens only on
            // success; a network failure does nothing, so no popup appears.
            EstateApi.listUsableVouchers(
                AppConstants.estateId,
                type,
                pageIndex,
                pageSize,
                ApiCallbackWrapper(
                    object : ResultCallback {
                        override fun onSuccess(result: String) {

                            val resultBean: ResultObjectBean? =
                                JsonUtils.fromJson(result, ResultObjectBean::class.java)
                            if (resultBean != null) {
                                couponBean = resultBean.data
                                if (resultBean.result == getSuccessCode()) {
                                    couponBean.total

                                    // 优惠卷弹窗布局
                                    showPopup(
                                        R.layout.popup_user_coupons,
                                        findViewById<FrameLayout>(R.id.cl_main),
                                        2,
                                        0.5f
                                    )
                                }
                            } else {
                                HomeUtils.handleResult(
                                    context,
                                    context as BaseActivity,
                                    result
                                )
                            }

                        }

                        override fun onFailure(errorMsg: String) {

                        }
                    },
                    context,
                    !loadingBill
                )
            )

        }

        /**
         * Supplies the title bar, tab bar, refresh layout and list that every findViewById call in
         * this class expects.
         */
        override fun getLayoutId(): Int {
            return R.layout.activity_common_tab_list
        }

        /**
         * popupType is set before the builder runs so that onPopupViewCreated, reached through the
         * listener set with setViewOnclickListener(this), can read it. Height is the screen height
         * times percent, rounded, so a 2000 px screen at 0.5 gives 1000 px; width fills the parent
         * and the popup is shown at the bottom of target.
         */
        fun showPopup(layId: Int, target: View, type: Int, percent: Float) {
            popupType = type
            val metrics = resources.displayMetrics
            val height = metrics.heightPixels.toFloat()
            PopupBuilder.builder()
                .setView(layId)
                .setAnimationStyle(R.style.FadeInPopWin)
                .setBackgroundDrawable(BitmapDrawable())
                .setWidthAndHeight(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    Math.round(height * percent)
                )
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .setBackGroundLevel(0.5f)
                .setBackgroundDrawable(ColorDrawable(999999))
                .create(context)
                .showAsBottom(target)
        }

        /**
         * 条目子控件点击事件
         */
        private fun onItemChildClick(
            adapter: UserBillAdapter,
            view: View,
            position: Int
        ) {
            // Rows on every tab are DataListPay. The room id is kept for the voucher price
            // request made from onCouponConfirm.
            selectedRoomId = adapter!!.data[position].room_id
            // findContainingItemView goes from the tapped child up to its row view, which the
            // later voucher and price callbacks update.
            selectedRow = adapter.recyclerView.findContainingItemView(view)

            // Tabs 4 and 5 take the id from deposit_id and other_id; a tabType outside 0 to 5
            // leaves the previous selectedRecordId in place.
            when (tabType) {

                0, 1, 2, 3 -> {
                    selectedRecordId = adapter!!.data[position].record_id
                }

                4 -> {
                    selectedRecordId = adapter!!.data[position].deposit_id
                }

                5 -> {
                    selectedRecordId = adapter!!.data[position].other_id
                }


            }

            val id = view.id
            // Both voucher views open the same voucher popup, queried with the current billType;
            // the pay button opens a confirm dialog tied to this row's position.
            when (id) {

                R.id.ll_user_coupons -> {
                    loadCoupons(context, billType.toString())

                }

                R.id.tv_change_coupons -> {
                    loadCoupons(context, billType.toString())
                }

                // 跳转小程序支付
                R.id.btnConfirm1 -> {
                    showPayDialog(
                        context,
                        "请确认跳转小程序支付",
                        context as BaseActivity,
                        adapter,
                        position
                    )
                }
            }
        }

        /**
         * Shows a confirm dialog whose OK button opens the mini program payment page for this
         * row's bill. A new GeneralDialog is built on each call and stored in generalDialog;
         * btnConfirm cancels, btnConfirm1 confirms, and the message goes into tv_hint.
         */
        fun showPayDialog(
            context: Context,
            msg: String,
            baseActivity: BaseActivity,
            parent: UserBillAdapter,
            position: Int
        ) {
            //自定义弹窗
            generalDialog = GeneralDialog(context)
            generalDialog.setContentView(R.layout.layout_pay_dialog)
            val content = generalDialog
                .findViewById<TextView>(R.id.tv_hint)
            val btn_cancel = generalDialog
                .findViewById<Button>(R.id.btnConfirm)
            val btn_ok = generalDialog.findViewById<Button>(R.id.btnConfirm1)
            content.text = msg
            val lp = generalDialog.window!!.windowManager
                .defaultDisplay
            generalDialog.show() //显示
            generalDialog.setOnDismissListener { }
            btn_cancel.setOnClickListener { generalDialog.dismiss() }
            // OK dismisses first and then needs the stored user_info object; without it a toast is
            // shown and nothing is launched.
            btn_ok.setOnClickListener {
                generalDialog.dismiss()
                if (SpUtil.getObject(context, "user_info") == null) {
                    ToastUtil.show(context, "暂无用户数据")
                    return@setOnClickListener
                }

                // The stored object is cast to ResultLoginBean.Result, so a stored object of any
                // other type throws ClassCastException here.
                val user = SpUtil.getObject(context, "user_info") as ResultLoginBean.Result
                // An empty selectedVoucherId, such as the one left by onCheckAllCoupons, or a
                // voucher confirmed for another bill selects the path without a voucher. Otherwise
                // a VoucherBean with the voucher id, couponCount and selectedRecordId is attached,
                // and a different page path is used.
                if (TextUtils.isEmpty(selectedVoucherId) || voucherRecordId != selectedRecordId) {

                    // Estate, user and order beans are serialised together as the app_params
                    // value. The order carries selectedRecordId, the row's charge_cost as text,
                    // the adapter's billType (for example 3 on tab 2) and a null voucher.
                    val estate = PayBeanBill.EstateBean(
                        AppConstants.estateId,
                        AppConstants.estateName, ""
                    )
                    val userb = PayBeanBill.UserBean(
                        user!!.loginNickname,
                        user!!.loginPhone,
                        user!!.loginHeadImg,
                        user!!.token,
                        user!!.loginUsid
                    )
                    val book = PayBeanBill.OrderBean(
                        selectedRecordId,
                        (parent!!.data[position] as DataListPay).charge_cost.toString(), parent.billType.toString(), "", null
                    )
                    val datas = PayBeanBill.DataBean(estate, userb, book)

                    "/pagesB/life/property-pay/app_params:" + JsonUtils.toJson(datas)
                    val arg1 =
                        "/pagesB/life/property-pay?app_params=" + JsonUtils.toJson(datas)
                    // Opens the mini program AppConstants.wx_mini_id at the property-pay path.
                    HomeUtils.launchMiniProgramPath(
                        context,
                        AppConstants.wx_mini_id,
                        arg1
                    )
                } else {
                    val estate = PayBeanBill.EstateBean(
                        AppConstants.estateId,
                        AppConstants.estateName, ""
                    )
                    val userb = PayBeanBill.UserBean(
                        user!!.loginNickname,
                        user!!.loginPhone,
                        user!!.loginHeadImg,
                        user!!.token,
                        user!!.loginUsid
                    )
                    // Pairs the confirmed voucher with couponCount and the record it was chosen
                    // for; in this branch voucherRecordId equals selectedRecordId.
                    val vouch = PayBeanBill.VoucherBean(
                        selectedVoucherId,
                        couponCount.toString(),
                        selectedRecordId
                    )

                    val book = PayBeanBill.OrderBean(
                        selectedRecordId,
                        (parent!!.data[position] as DataListPay).charge_cost.toString(), parent.billType.toString(), "", vouch
                    )
                    val datas = PayBeanBill.DataBean(estate, userb, book)
                    "/pagesB/my/bill/app_params:" + JsonUtils.toJson(datas)
                    val arg1 =
                        "/pagesB/my/bill?app_params=" + JsonUtils.toJson(datas)
                    // This branch opens the bill path rather than the property-pay path.
                    HomeUtils.launchMiniProgramPath(
                        context,
                        AppConstants.wx_mini_id,
                        arg1
                    )


                }
            }
        }

        /**
         * Builds the voucher popup's content when the inflated layout is popup_user_coupons and
         * ignores any other layout. The check mark im_check starts selected and every voucher mark
         * starts cleared, though selectedVoucherId keeps an earlier confirmed voucher until a
         * confirm or onCheckAllCoupons changes it. The WyfCouponsAdapter over couponBean.list
         * receives the same selectedCoupons instance, which the click handler below changes in
         * place before notifyDataSetChanged.
         */
        override fun onPopupViewCreated(
            popupWindow: PopupWindow?,
            contentView: View?,
            layoutId: Int
        ) {
            // 优惠卷弹窗布局
            if (layoutId == R.layout.popup_user_coupons) {
                val rvCoupons =
                    contentView!!.findViewById<RecyclerView>(
                        R.id.recycler_view
                    )
                val tv_coupons_title =
                    contentView!!.findViewById<TextView>(R.id.tvTitle)
                val im_close =
                    contentView!!.findViewById<ImageView>(R.id.im_close)
                val im_check =
                    contentView!!.findViewById<ImageView>(R.id.im_check)
                val btn_coupons_confirm =
                    contentView!!.findViewById<Button>(R.id.btnConfirm)
                val ll_add_num =
                    contentView!!.findViewById<LinearLayout>(R.id.ll_add_num)
                val ll_user_coupons =
                    contentView!!.findViewById<LinearLayout>(R.id.ll_check)
                val tv_max = contentView!!.findViewById<EditText>(R.id.tv_max)
                val im_max_reduce =
                    contentView!!.findViewById<ImageView>(R.id.im_max_reduce)
                val im_max_add =
                    contentView!!.findViewById<ImageView>(R.id.im_max_add)
                im_check.isSelected = true
                im_close.setOnClickListener { onPopupClose(popupWindow, it) }

                // Keys are list positions, which match the positions the adapter reports on click.
                for (i in couponBean.list.indices) {
                    selectedCoupons.put(i, false)
                }
                rvCoupons.layoutManager = LinearLayoutManager(this)
                val adapter = WyfCouponsAdapter(
                    context, R.layout.item_coupon_select, couponBean.list,
                    selectedCoupons, 0
                )
                rvCoupons.adapter = adapter


                adapter.addChildClickViewIds(R.id.llItem)
                adapter.setEmptyView(R.layout.view_list_no_data)
                // The check row brings back the no-voucher state through onCheckAllCoupons.
                ll_user_coupons.setOnClickListener {
                    onCheckAllCoupons(im_check, adapter, ll_add_num, tv_max)
                }

                val lstCoupons = ArrayList<DataList>()

                //使用优惠卷
                if (popupType == 2) {
                    tv_coupons_title.text = "选择抵扣券"
                    // The same paging pattern as the bill lists: couponPage, hasNextCoupon and
                    // couponList take the reply values, the first page replaces the data and a
                    // last page ends load-more, while an empty result clears the adapter so
                    // view_list_no_data shows.
                    if (couponBean.total > 0) {
                        couponPage = couponBean.nextPage
                        hasNextCoupon = couponBean.hasNextPage
                        couponList = couponBean.list
                        if (couponBean.isFirstPage) {
                            adapter.setList(couponBean.list)
                        } else {
                            adapter.addData(couponBean.list)
                        }
                        adapter.loadMoreModule.loadMoreComplete()
                        if (couponBean.isLastPage) {
                            adapter.loadMoreModule.loadMoreEnd(false)
                        }
                    } else {
                        adapter.setList(null)
                    }

                }

                //点击抵扣卷
                adapter.setOnItemClickListener(object : OnItemClickListener {
                    // Makes the tapped voucher the only selected one and clears the no-voucher
                    // check, then shows its amount on the bill row and bounds the count stepper.
                    // HomeUtils.bindNumberStepper gets 1 and the smaller of voucher_residue_num
                    // and voucher_use_num: residue 3 with "5" passes 3, residue 5 with "2" passes
                    // 2. voucher_use_num is read with Integer.parseInt, so a non-numeric value
                    // throws NumberFormatException.
                    override fun onItemClick(
                        adapter: BaseQuickAdapter<*, *>,
                        view: View,
                        position: Int
                    ) {

                        //点击优惠卷，去掉优惠卷全选按钮
                        im_check.isSelected = false
                        for (i in couponBean.list.indices) {
                            if (i == position) {
                                selectedCoupons.put(i, true)
                            } else {
                                selectedCoupons.put(i, false)
                            }
                        }
                        adapter.notifyDataSetChanged()
                        // The tapped voucher is taken only when the popup is confirmed.
                        pendingVoucherId = (adapter!!.data[position] as DataList).voucher_id
                        // For example, voucher_money 10 shows "-¥10" on the tapped row; confirm
                        // adds the count chosen with the stepper, "-¥10(2)张".
                        selectedRow!!.findViewById<TextView>(R.id.tv_user_coupons).text =
                            "-¥${(adapter!!.data[position] as DataList).voucher_money}"
                        // The count restarts at 1 for every tapped voucher, so confirm reads 1
                        // unless the stepper or typing changed it.
                        tv_max.setText("1")
                        if ((adapter!!.data[position] as DataList).voucher_residue_num < Integer.parseInt(
                                (adapter!!.data[position] as DataList).voucher_use_num
                            )
                        )

                            HomeUtils.bindNumberStepper(
                            context, 1,
                                (adapter!!.data[position] as DataList).voucher_residue_num.toInt(),
                                tv_max, im_max_add, im_max_reduce
                            )
                        else
                            HomeUtils.bindNumberStepper(
                                context, 1,
                                Integer.parseInt((adapter!!.data[position] as DataList).voucher_use_num),
                                tv_max, im_max_add, im_max_reduce
                            )
                    }

                })
                // Confirm hands the popup and check mark to onCouponConfirm, which chooses between
                // no voucher and the tapped one.
                btn_coupons_confirm.setOnClickListener { v ->
                    onCouponConfirm(
                        popupWindow,
                        im_check,
                        v
                    )
                }

            }
        }

        /**
         * Closes the popup without touching selection state, so pendingVoucherId and any row text
         * set by a tap stay as they are.
         */
        private fun onPopupClose(popupWindow: PopupWindow?, view: View?) {

            popupWindow?.dismiss()
        }

        /**
         * 点击确定后关闭弹窗
         *
         * @param popupWindow
         */
        private fun onCouponConfirm(
            popupWindow: PopupWindow?,
            im_check: ImageView,
            v: View
        ) {
            // The popup is dismissed first; its count field is still read from the content view
            // further down.
            popupWindow?.dismiss()

            // A selected check mark means no voucher: the voucher is dropped, the discount line
            // and the voucher price are cleared and no price request is sent. Otherwise the
            // discount line is shown and the price is fetched with the chosen voucher and count.
            if (im_check!!.isSelected) {
                // Only the voucher id is cleared; voucherRecordId and couponCount keep their
                // values, and showPayDialog takes the no-voucher path because the id is empty.
                selectedVoucherId = ""
                selectedRow!!.findViewById<ImageView>(R.id.im3).visibility = View.VISIBLE
                selectedRow!!.findViewById<LinearLayout>(R.id.ll_user_coupons_show).visibility = View.GONE
                selectedRow!!.findViewById<TextView>(R.id.tv_price).text = ""


            } else {
                selectedVoucherId = pendingVoucherId
                // Ties the voucher to this bill, so showPayDialog attaches it only when paying the
                // same record.
                voucherRecordId = selectedRecordId
                selectedRow!!.findViewById<ImageView>(R.id.im3).visibility = View.GONE
                selectedRow!!.findViewById<LinearLayout>(R.id.ll_user_coupons_show).visibility = View.VISIBLE
                // An emptied count takes one voucher.
                couponCount = popupWindow!!.contentView.findViewById<EditText>(R.id.tv_max).text.toString().toIntOrNull() ?: 1
                selectedRow!!.findViewById<TextView>(R.id.tv_coupons_info).text =
                    "${selectedRow!!.findViewById<TextView>(R.id.tv_user_coupons).text}($couponCount)张"
                // The price request always sends "1" as monthCount along with the chosen voucher
                // and count, and its reply goes into this row's tv_price.
                loadVoucherPrice(context, selectedRoomId, "1", selectedVoucherId, "$couponCount")
            }

        }

        /**
         * 点击全选按钮时，清除已选中的优惠卷
         *
         * @param im_check
         * @param adapter
         * @param ll_add_num
         * @param tv_max
         */
        private fun onCheckAllCoupons(
            im_check: ImageView,
            adapter: WyfCouponsAdapter,
            ll_add_num: LinearLayout,
            tv_max: EditText
        ) {
            // Acts only while the check is off, so tapping it again while it is set changes
            // nothing. Unlike a voucher tap, it clears selectedVoucherId at once, so closing the
            // popup without confirming still leaves the bill without a voucher.
            if (!im_check.isSelected) {
                im_check.isSelected = true
                for (i in couponBean.list.indices)
                    selectedCoupons.put(i, false)
                adapter.notifyDataSetChanged()
                ll_add_num.visibility = View.VISIBLE
                tv_max.setText("1")
                selectedVoucherId = ""
                // couponCount becomes 1, read back from the field set just above.
                couponCount = Integer.parseInt(tv_max.text.toString())
            }
        }

        /**
         * Asks for the property fee of roomId with monthCount, voucherId and numVoucher, and on
         * success writes the returned charge_cost into tv_price of selectedRow, the row current
         * when the reply arrives. Other result codes and unparsable replies go to
         * HomeUtils.handleResult, a network failure leaves the price as it was, and the wrapper
         * flag is always true here.
         */
        fun loadVoucherPrice(
            context: Context,
            roomId: String,
            monthCount: String,
            voucherId: String,
            numVoucher: String
        ) {
            EstateApi.getPropertyFeeDiscount(
                AppConstants.estateId,
                roomId,
                monthCount,
                voucherId,
                numVoucher,
                ApiCallbackWrapper(
                    object : ResultCallback {
                        @RequiresApi(23)
                        override fun onSuccess(result: String) {

                            val bean: ResultBeanData? =
                                JsonUtils.fromJson(result, ResultBeanData::class.java)
                            if (bean != null) {
                                if (bean.result == getSuccessCode())
                                    selectedRow!!.findViewById<TextView>(R.id.tv_price).text =
                                        "¥${bean.data.charge_cost}"
                                else
                                    HomeUtils.handleResult(
                                        context,
                                        context as BaseActivity,
                                        result
                                    )
                            } else {
                                HomeUtils.handleResult(
                                    context,
                                    context as BaseActivity,
                                    result
                                )
                            }
                        }

                        override fun onFailure(errorMsg: String) {

                        }
                    },
                    context,
                    true
                )
            )
        }

        /**
         * Closes the screen; bound to title_back.
         */
        fun onBackClick(view: View?) {
            finish()
        }

        /**
         * Tab切换事件
         *
         * @param tabPosition
         */
        fun loadListByType(tabPosition: Int) {

            // tabType is set here as well, so the call from initData leaves it matching the loader
            // chosen below.
            tabType = tabPosition
            com.blankj.utilcode.util.LogUtils.i("${tabType}--------")
            // Each call builds a fresh layout manager and adapter, dropping the earlier rows and
            // listeners. Page counters are not reset here, only in onRefresh, which tab switches
            // also go through.
            findViewById<SwipeRecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(context)
            // The adapter starts with no data and receives tabType; taps on the pay button and
            // both voucher views go to onItemChildClick with this adapter.
            val adapter =
                UserBillAdapter(context, R.layout.item_user_bill, null, tabType)
            findViewById<SwipeRecyclerView>(R.id.recycler_view).adapter = adapter
            adapter.addChildClickViewIds(
                R.id.btnConfirm1,
                R.id.ll_user_coupons,
                R.id.tv_change_coupons
            )
            adapter.setEmptyView(R.layout.view_list_no_data)
            adapter.animationEnable = true
            adapter.setOnItemChildClickListener { _, view, position ->
                onItemChildClick(adapter, view, position)
            }
            adapter.loadMoreModule.isAutoLoadMore = true
            //当自动加载开启，同时数据不满一屏时，是否继续执行自动加载更多
            adapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = true

            // Load-more reuses this adapter, so appended pages land in the list built here; a
            // later call replaces the adapter, and replies still in flight write into the adapter
            // they captured.
            adapter.loadMoreModule.setOnLoadMoreListener {
                onLoadMore(adapter)
            }

            // billType is the voucher query type and adapter.billType goes into the payment order:
            // tab 0 gives 4 and 0, tab 1 gives 2 and 2, tab 2 gives 1 and 3, tab 3 gives 3 and 4,
            // and tabs 4 and 5 set only adapter.billType, to 5 and 6.
            when (tabType) {
                //物业费
                0 -> {
                    billType = 4
                    adapter.billType = if (tabType == 0) 0 else 0
                    loadMainPage(context, findViewById<SwipeRecyclerView>(R.id.recycler_view), adapter)

                }

                1 -> {
                    billType = 2
                    adapter.billType = if (tabType == 1) 2 else 0
                    loadWaterPage(context, findViewById<SwipeRecyclerView>(R.id.recycler_view), adapter)

                }

                2 -> {
                    billType = 1
                    adapter.billType = if (tabType == 2) 3 else 0
                    loadElectricPage(context, findViewById<SwipeRecyclerView>(R.id.recycler_view), adapter)
                }

                3 -> {
                    billType = 3
                    adapter.billType = if (tabType == 3) 4 else 0
                    loadGasPage(context, findViewById<SwipeRecyclerView>(R.id.recycler_view), adapter)

                }

                4 -> {
                    adapter.billType = if (tabType == 4) 5 else 0
                    loadDepositPage(context, findViewById<SwipeRecyclerView>(R.id.recycler_view), adapter)
                }

                5 -> {
                    adapter.billType = if (tabType == 5) 6 else 0
                    loadOtherPage(context, findViewById<SwipeRecyclerView>(R.id.recycler_view), adapter)
                }
            }


        }

        /**
         * Repeats the per-tab codes of loadListByType and calls the same loader with the existing
         * adapter; the page it requests is the nextPage stored from the previous reply.
         */
        private fun onLoadMore(adapter: UserBillAdapter) {
            when (tabType) {
                //物业费

                0 -> {
                    billType = 4
                    adapter.billType = 0
                    loadMainPage(context, findViewById<SwipeRecyclerView>(R.id.recycler_view), adapter)
                }

                1 -> {
                    billType = 2
                    adapter.billType = 2
                    loadWaterPage(context, findViewById<SwipeRecyclerView>(R.id.recycler_view), adapter)
                }

                2 -> {
                    billType = 1
                    adapter.billType = 3
                    loadElectricPage(context, findViewById<SwipeRecyclerView>(R.id.recycler_view), adapter)
                }

                3 -> {
                    billType = 3
                    adapter.billType = 4
                    loadGasPage(context, findViewById<SwipeRecyclerView>(R.id.recycler_view), adapter)
                }

                4 -> {
                    adapter.billType = 5
                    loadDepositPage(context, findViewById<SwipeRecyclerView>(R.id.recycler_view), adapter)
                }

                5 -> {
                    adapter.billType = 6
                    loadOtherPage(context, findViewById<SwipeRecyclerView>(R.id.recycler_view), adapter)
                }

            }
        }

        /**
         * 缴费历史
         *
         * @param view
         */
        fun openBillHistory(view: View) {
            // Starts MyBillHistory1 with the extra type 0; this screen is not finished, so back
            // returns here.
            intent = Intent(context, MyBillHistory1::class.java)
            intent.putExtra("type", 0)
            startActivity(intent)
        }

    }
