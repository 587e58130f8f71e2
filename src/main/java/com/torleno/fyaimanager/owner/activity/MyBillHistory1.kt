/*
 * Shows a tabbed, paged history of the owner's bills in six categories and lets the user pick a
 * deduction voucher for one bill row. Selecting a tab or pulling to refresh goes through loadTab,
 * which builds a fresh adapter and calls one of six fee loaders. Each loader asks EstateApi for a
 * page, parses the answer into ResultBeanPay, and updates that category's page counter and the
 * adapter. Tapping a row's select_electric or show_more child records the row and room, fetches
 * usable vouchers into dataBean and opens the coupon popup, which onPopupViewCreated wires up.
 * Confirming a voucher calls loadVoucherPrice, which writes the returned charge into the recorded
 * row, so selectedRow and dataBean must be set before the popup's handlers run.
 */
package com.torleno.fyaimanager.owner.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.SparseBooleanArray
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.NonNull
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import app.popup.PopupBuilder
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.DataList
import com.torleno.fyaimanager.databean.ResultBeanData
import com.torleno.fyaimanager.databean.ResultBeanPay
import com.torleno.fyaimanager.databean.ResultObjectBean
import com.torleno.fyaimanager.owner.adapter.UserBillAdapterH
import com.torleno.fyaimanager.owner.adapter.WyfCouponsAdapter
import com.yanzhenjie.recyclerview.SwipeRecyclerView

class MyBillHistory1 : BaseActivity(), PopupBuilder.PopupListener {

    /**
     * Titles for the six tabs. A tab's index is the position that loadTab switches on: 0 property
     * fee, 1 water, 2 electricity, 3 gas, 4 deposit, 5 other. A title added here without a
     * matching branch in loadTab gives a tab that loads nothing.
     */
    private val tabTitles = arrayOf("物业费", "水费", "电费", "燃气费", "押金", "其他").toList()
    /**
     * Written only by loadTab. The load-more listener reads it when it fires, not when it was
     * registered. It is also passed to the UserBillAdapterH constructor.
     */
    var currentTab = 0
        private set

    /**
     * One flag per index of dataBean.list, true only at the tapped coupon. It is handed to
     * WyfCouponsAdapter, and the popup code changes it and then calls notifyDataSetChanged so the
     * rows redraw.
     */
    var checkedStates = SparseBooleanArray()
        private set

    /**
     * Called from loadElectricFees with the server's nextPage after a non-empty successful page.
     */
    fun setElectricFeePage(electricFeePage: Int) {
        this.electricFeePage = electricFeePage
    }

    /**
     * Page number that the next electricity request sends. It starts at 1, goes back to 1 on
     * refresh or tab switch, and is then replaced by the server's nextPage.
     */
    private var electricFeePage = 1
    /**
     * Stays false until a non-empty page arrives. Its negation is the third argument to
     * ApiCallbackWrapper, so that argument is true on the first request and again once the server
     * reports no next page.
     */
    private var electricFeeHasNextPage = false

    /**
     * Being lateinit, reading it before any fee loader has parsed a response throws
     * UninitializedPropertyAccessException.
     */
    lateinit var payData: ResultBeanPay.Result

    /**
     * Page counter and has-next flag for property fees, with the same life cycle as the
     * electricity pair.
     */
    private var propertyFeePage = 1
    private var propertyFeeHasNextPage = false

    /**
     * Page sent by loadVouchers. Nothing in this class changes it, so each voucher request asks
     * for this page.
     */
    private var queryPage = 1
    /**
     * Page size sent by every fee loader and by the voucher query.
     */
    private var pageSize = 10

    private var depositPage = 1
    private var depositHasNextPage = false

    /**
     * Voucher type that loadVouchers sends as a string. loadTab sets it per tab: 0→4, 1→2, 2→1,
     * 3→3. The deposit and other tabs leave it unchanged, so moving from the water tab to the
     * deposit tab keeps 2.
     */
    private var selectedType: Int = 4

    /**
     * Water and gas counters, followed by the other-fee counters, all following the electricity
     * pattern.
     */
    private var waterFeePage = 1
    private var waterFeeHasNextPage = false

    private var gasFeePage = 1
    private var gasFeeHasNextPage = false

    private var otherFeePage = 1
    private var otherFeeHasNextPage = false

    /**
     * Set by loadVouchers on any parsed reply. onPopupViewCreated reads its list and paging
     * fields, so the coupon popup may only be built after a voucher reply has arrived, as
     * loadVouchers arranges.
     */
    lateinit var dataBean: ResultObjectBean.Result

    private var couponPageSize = 10
    /**
     * Copied from dataBean when the popup opens in mode 2. couponRefreshing is only read, negated,
     * as the wrapper's third argument in loadVouchers.
     */
    private var couponNextPage = 1
    private var couponHasNextPage = false
    private var couponRefreshing = false

    /**
     * Stays 0 until showCouponPopup runs. onPopupViewCreated fills the coupon list from dataBean
     * only when it is 2.
     */
    private var dialogMode = 0

    /**
     * Keeps the voucher list from the last mode-2 popup.
     */
    private var couponList: ArrayList<DataList> = ArrayList()
    /**
     * -1 until a coupon is tapped or "no coupon" is chosen, then the stepper's value parsed as an
     * integer.
     */
    private var couponQuantity = -1
    private var selectedCouponPosition = -1

    /**
     * Empty when no voucher is chosen. A coupon tap sets it, choosing "no coupon" clears it, and
     * confirm sends it to loadVoucherPrice.
     */
    private var selectedVoucherId = ""
    /**
     * room_id of the bill row whose child view was last tapped. loadVoucherPrice sends it.
     */
    private var selectedRoomId = ""
    /**
     * The whole item view of that row. Popup handlers and loadVoucherPrice dereference it with !!,
     * so they throw if no row child has been tapped yet.
     */
    private var selectedRow: View? = null
    private var recentItems: ArrayList<String> = ArrayList()

    /**
     * Reassigns the activity's intent property, so later calls to getIntent() return this new
     * Intent. It is wired to llPosting, which initTitleBar hides.
     */
    private fun openBillHistory(v: View?) {
        intent = Intent(context, MyBillHistory::class.java)
        intent.putExtra("type", 0)
        startActivity(intent)
    }

    /**
     * Shared layout with a title bar, a tab strip, a swipe-refresh container and a
     * SwipeRecyclerView.
     */
    override fun getLayoutId(): Int = R.layout.activity_common_tab_list


    /**
     * loadTab uses context, which initTitleBar assigns, so the title bar has to be initialised
     * before this runs.
     */
    override fun initData() {
        loadTab(0)
    }

    /**
     * Assigns context, which the loaders, both adapters and the popup builder use later. Tabs are
     * added in tabTitles order, so a tab's position equals its index there.
     */
    override fun initTitleBar() {
        context = this@MyBillHistory1
        HomeUtils.applyTheme(context, findViewById<LinearLayout>(R.id.ll_title), null)
        findViewById<LinearLayout>(R.id.llPosting).visibility = View.GONE
        findViewById<ImageView>(R.id.im_add).visibility = View.GONE
        findViewById<TextView>(R.id.tv_add).text = "历史记录"
        findViewById<RelativeLayout>(R.id.rlBtn).visibility = View.VISIBLE
        findViewById<TabLayout>(R.id.tab_layout1).visibility = View.VISIBLE
        // Each pass looks up the TabLayout again and appends one tab.
        for (i in tabTitles.indices) {
            val tab = findViewById<TabLayout>(R.id.tab_layout1).newTab()
            tab.text = tabTitles[i]
            findViewById<TabLayout>(R.id.tab_layout1).addTab(tab)
        }
    }

    override fun initListeners() {
        HomeUtils.setRefreshColor(findViewById<SwipeRefreshLayout>(R.id.down_pull_update))
        // The spinner is switched off at once. Any progress indicator after that comes from the
        // API wrapper, not from this layout.
        findViewById<SwipeRefreshLayout>(R.id.down_pull_update).setOnRefreshListener {
            findViewById<SwipeRefreshLayout>(R.id.down_pull_update).isRefreshing = false
            // Pull-to-refresh and tab switches reset the six page counters to 1, as loadTab always
            // builds a fresh empty adapter. The hasNextPage flags and the voucher paging fields are
            // not reset here.
            propertyFeePage = 1
            electricFeePage = 1
            otherFeePage = 1
            waterFeePage = 1
            gasFeePage = 1
            depositPage = 1
            loadTab(currentTab)
        }
        findViewById<ImageView>(R.id.title_back).setOnClickListener { view: View -> onBackClick(view) }
        findViewById<TabLayout>(R.id.tab_layout1).addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
            // Logs the previous tab before loadTab overwrites currentTab. Resetting every counter
            // means the new tab's first request is page 1.
            override fun onTabSelected(tab: TabLayout.Tab) {
                LogUtils.i(currentTab.toString() + "---")
                propertyFeePage = 1
                electricFeePage = 1
                otherFeePage = 1
                waterFeePage = 1
                gasFeePage = 1
                depositPage = 1
                loadTab(tab.position)
            }

            // Re-tapping the current tab does nothing; only pull-to-refresh reloads it.
            override fun onTabReselected(tab: TabLayout.Tab) {}
            override fun onTabUnselected(tab: TabLayout.Tab) {}
        })
        findViewById<LinearLayout>(R.id.llPosting).setOnClickListener { view: View -> openBillHistory(view) }
        findViewById<SwipeRecyclerView>(R.id.recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Example: after scrolling 30 px the first laid-out child has top -30, so refresh is
            // disabled. Back at the top it is 0 or more and refresh is enabled again. An empty
            // list (no children) always allows refresh.
            override fun onScrolled(@NonNull recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // 列表滚动到顶部时才允许下拉刷新
                findViewById<SwipeRefreshLayout>(R.id.down_pull_update)
                    .setEnabled(
                        recyclerView.childCount == 0 || recyclerView.getChildAt(0)
                            .top >= 0
                    )
            }
        })
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
        findViewById<TextView>(R.id.title_tv).text = "历史账单"
    }

    private fun onBackClick(v: View) {
        finish()
    }

    /**
     * Builds a new adapter on every call. The old list and its load-more listener are discarded,
     * though callbacks still in flight keep writing into the adapter they captured. The page
     * counter must already hold the page to load, which the callers reset to 1.
     */
    fun loadTab(position: Int) {
        currentTab = position
        LogUtils.i(currentTab.toString() + "--------")
        // A new LinearLayoutManager is attached on each tab load, together with the new adapter.
        findViewById<SwipeRecyclerView>(R.id.recycler_view)!!.setLayoutManager(LinearLayoutManager(context))
        val listAdapter: UserBillAdapterH
        // The adapter starts with no data and receives the tab index. billType is assigned further
        // down, before the first request.
        listAdapter = UserBillAdapterH(context, R.layout.item_bill_history, null, currentTab)
        findViewById<SwipeRecyclerView>(R.id.recycler_view).setAdapter(listAdapter)
        // 添加子项点击事件
        listAdapter.addChildClickViewIds(R.id.mLoadCost, R.id.select_electric, R.id.show_more)
        // Shown when a loader calls setList(null) after a reply with total 0.
        listAdapter.setEmptyView(R.layout.view_list_no_data)
        listAdapter.animationEnable = true
        // 设置列表项子项点击处理
        listAdapter.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, i: Int ->
            selectedRoomId = listAdapter.data[i].room_id
            // Every listed child, including mLoadCost, records the room and row. Only
            // select_electric and show_more go on to fetch vouchers, for the type of the current
            // tab, so a water-tab row sends "2".
            selectedRow = listAdapter.recyclerView.findContainingItemView(view)
            val itemId = view.id
            if (itemId == R.id.select_electric || itemId == R.id.show_more) {
                loadVouchers(context, selectedType.toString())
            }
        }
        // Load-more fires automatically, even when the first page does not fill the screen.
        // Requests keep going until a loader calls loadMoreEnd or loadMoreFail.
        listAdapter.loadMoreModule.isAutoLoadMore = true
        listAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = true
        // Repeats the branch for the tab current when it fires and sets billType again before the
        // request. Each loader sends its category's stored next page.
        listAdapter.loadMoreModule.setOnLoadMoreListener {
            when (currentTab) {
                0 -> {
                    selectedType = 4
                    listAdapter.billType = 0
                    loadPropertyFees(context, findViewById<SwipeRecyclerView>(R.id.recycler_view), listAdapter)
                }

                1 -> {
                    selectedType = 2
                    listAdapter.billType = 2
                    loadWaterFees(context, findViewById<SwipeRecyclerView>(R.id.recycler_view), listAdapter)
                }

                2 -> {
                    selectedType = 1
                    listAdapter.billType = 3
                    loadElectricFees(context, findViewById<SwipeRecyclerView>(R.id.recycler_view), listAdapter)
                }

                3 -> {
                    selectedType = 3
                    listAdapter.billType = 4
                    loadGasFees(context, findViewById<SwipeRecyclerView>(R.id.recycler_view), listAdapter)
                }

                4 -> {
                    listAdapter.billType = 5
                    loadDepositFees(context, findViewById<SwipeRecyclerView>(R.id.recycler_view), listAdapter)
                }

                5 -> {
                    listAdapter.billType = 6
                    loadOtherFees(context, findViewById<SwipeRecyclerView>(R.id.recycler_view), listAdapter)
                }
            }
        }
        // 初始化数据
        when (currentTab) {
            // Initial request for the tab. Example: tab 2 sets selectedType to 1 and billType to
            // 3, then calls loadElectricFees with electricFeePage at 1.
            0 -> {
                selectedType = 4
                listAdapter.billType = 0
                loadPropertyFees(context, findViewById<SwipeRecyclerView>(R.id.recycler_view), listAdapter)
            }

            1 -> {
                selectedType = 2
                listAdapter.billType = 2
                loadWaterFees(context, findViewById<SwipeRecyclerView>(R.id.recycler_view), listAdapter)
            }

            2 -> {
                selectedType = 1
                listAdapter.billType = 3
                loadElectricFees(context, findViewById<SwipeRecyclerView>(R.id.recycler_view), listAdapter)
            }

            3 -> {
                selectedType = 3
                listAdapter.billType = 4
                loadGasFees(context, findViewById<SwipeRecyclerView>(R.id.recycler_view), listAdapter)
            }

            4 -> {
                listAdapter.billType = 5
                loadDepositFees(context, findViewById<SwipeRecyclerView>(R.id.recycler_view), listAdapter)
            }

            5 -> {
                listAdapter.billType = 6
                loadOtherFees(context, findViewById<SwipeRecyclerView>(R.id.recycler_view), listAdapter)
            }
        }
    }

    fun loadElectricFees(mContext: Context, recycler: RecyclerView, listAdapter: UserBillAdapterH) {
        // Example, assuming the server numbers pages from 1 and reports 23 rows: page 1 replaces
        // the list with 10 rows and stores nextPage 2; page 2 appends to reach 20; page 3 is the
        // last page, brings the list to 23 and ends load-more. The recycler parameter is not read.
        EstateApi
            .listAmmeterHistory(
                AppConstants.estateId,
                electricFeePage,
                pageSize,
                ApiCallbackWrapper(object : ResultCallback {
                    public override fun onSuccess(result: String) {
                        var resultBeanPay: ResultBeanPay?
                        resultBeanPay = JsonUtils.fromJson(result, ResultBeanPay::class.java)
                        // A null parse means the body did not map to ResultBeanPay; the raw string
                        // then goes to HomeUtils.handleResult.
                        if (resultBeanPay != null) {
                            // payData is written before the result code is checked, and all six
                            // loaders share it. It therefore holds the most recent response of
                            // whichever tab answered last.
                            payData = resultBeanPay.data
                            // When the result code differs from successCode, neither the list nor
                            // the load-more state is touched.
                            if (resultBeanPay.result.equals(successCode)) {
                                // The counters are updated only for a non-empty result, so a reply
                                // with total 0 leaves them at the value that was sent.
                                if (resultBeanPay.data.total > 0) {
                                    setElectricFeePage(payData.nextPage)
                                    setElectricFeeHasNextPage(payData.hasNextPage)
                                    // The server's isFirstPage flag decides between replacing and
                                    // appending, not the page number this method sent.
                                    if (resultBeanPay.data.isFirstPage) {
                                        listAdapter.setList(resultBeanPay.data.list)
                                    } else {
                                        listAdapter.addData(resultBeanPay.data.list)
                                    }
                                    // loadMoreComplete runs on every successful page, and
                                    // loadMoreEnd follows only when the server marks the last
                                    // page.
                                    listAdapter.loadMoreModule.loadMoreComplete()
                                    if (resultBeanPay.data.isLastPage) {
                                        listAdapter.loadMoreModule.loadMoreEnd()
                                    }
                                } else {
                                    // Clears the list so the empty view appears.
                                    listAdapter.setList(null)
                                }
                            }
                        } else {
                            // The cast requires mContext to be a BaseActivity; loadTab passes this
                            // activity's context.
                            HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                        }
                    }

                    // Failures leave the list as it was and mark load-more failed, so it can be
                    // retried.
                    public override fun onFailure(error: String) {
                        listAdapter.loadMoreModule.loadMoreFail()
                    }
                }, mContext, !electricFeeHasNextPage)
            )
    }


    /**
     * Same flow as loadElectricFees, for the deposit history and its counters.
     */
    fun loadDepositFees(mContext: Context, recycler: RecyclerView, listAdapter: UserBillAdapterH) {
        EstateApi
            .listDepositHistory(
                AppConstants.estateId,
                depositPage,
                pageSize,
                ApiCallbackWrapper(object : ResultCallback {
                    public override fun onSuccess(result: String) {
                        var resultBeanPay: ResultBeanPay?
                        resultBeanPay = JsonUtils.fromJson(result, ResultBeanPay::class.java)
                        if (resultBeanPay != null) {
                            payData = resultBeanPay.data
                            if (resultBeanPay.result.equals(successCode)) {
                                if (resultBeanPay.data.total > 0) {
                                    // Reads resultBeanPay.data directly; payData points to the
                                    // same object at this moment.
                                    setDepositFeePage(resultBeanPay.data.nextPage)
                                    setDepositHasNextPage(resultBeanPay.data.hasNextPage)
                                    if (resultBeanPay.data.isFirstPage) {
                                        listAdapter.setList(resultBeanPay.data.list)
                                    } else {
                                        listAdapter.addData(resultBeanPay.data.list)
                                    }
                                    listAdapter.loadMoreModule.loadMoreComplete()
                                    if (resultBeanPay.data.isLastPage) {
                                        listAdapter.loadMoreModule.loadMoreEnd()
                                    }
                                } else {
                                    listAdapter.setList(null)
                                }
                            }
                        } else {
                            HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                        }
                    }

                    public override fun onFailure(error: String) {
                        listAdapter.loadMoreModule.loadMoreFail()
                    }
                }, mContext, !depositHasNextPage)
            )
    }

    /**
     * Same flow as loadElectricFees, for the gas history and its counters.
     */
    fun loadGasFees(mContext: Context, recycler: RecyclerView, listAdapter: UserBillAdapterH) {
        EstateApi
            .listGasMeterHistory(
                AppConstants.estateId,
                gasFeePage,
                pageSize,
                ApiCallbackWrapper(object : ResultCallback {
                    public override fun onSuccess(result: String) {
                        var resultBeanPay: ResultBeanPay?
                        resultBeanPay = JsonUtils.fromJson(result, ResultBeanPay::class.java)
                        if (resultBeanPay != null) {
                            payData = resultBeanPay.data
                            if (resultBeanPay.result.equals(successCode)) {
                                if (resultBeanPay.data.total > 0) {
                                    setGasFeePage(payData.nextPage)
                                    setGasHasNextPage(payData.hasNextPage)
                                    if (resultBeanPay.data.isFirstPage) {
                                        listAdapter.setList(resultBeanPay.data.list)
                                    } else {
                                        listAdapter.addData(resultBeanPay.data.list)
                                    }
                                    listAdapter.loadMoreModule.loadMoreComplete()
                                    if (resultBeanPay.data.isLastPage) {
                                        listAdapter.loadMoreModule.loadMoreEnd()
                                    }
                                } else {
                                    listAdapter.setList(null)
                                }
                            }
                        } else {
                            HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                        }
                    }

                    public override fun onFailure(error: String) {
                        listAdapter.loadMoreModule.loadMoreFail()
                    }
                }, mContext, !gasFeeHasNextPage)
            )
    }

    /**
     * Same flow as loadElectricFees, for the other-fee history and its counters.
     */
    fun loadOtherFees(mContext: Context, recycler: RecyclerView, listAdapter: UserBillAdapterH) {
        EstateApi
            .listOtherHistory(
                AppConstants.estateId,
                otherFeePage,
                pageSize,
                ApiCallbackWrapper(object : ResultCallback {
                    public override fun onSuccess(result: String) {
                        var resultBeanPay: ResultBeanPay?
                        resultBeanPay = JsonUtils.fromJson(result, ResultBeanPay::class.java)
                        if (resultBeanPay != null) {
                            payData = resultBeanPay.data
                            if (resultBeanPay.result.equals(successCode)) {
                                if (resultBeanPay.data.total > 0) {
                                    setOtherFeePage(payData.nextPage)
                                    setOtherFeeHasNextPage(payData.hasNextPage)
                                    if (resultBeanPay.data.isFirstPage) {
                                        listAdapter.setList(resultBeanPay.data.list)
                                    } else {
                                        listAdapter.addData(resultBeanPay.data.list)
                                    }
                                    listAdapter.loadMoreModule.loadMoreComplete()
                                    if (resultBeanPay.data.isLastPage) {
                                        listAdapter.loadMoreModule.loadMoreEnd()
                                    }
                                } else {
                                    listAdapter.setList(null)
                                }
                            }
                        } else {
                            HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                        }
                    }

                    public override fun onFailure(error: String) {
                        listAdapter.loadMoreModule.loadMoreFail()
                    }
                }, mContext, !otherFeeHasNextPage)
            )
    }

    /*
     * 查询物业费支付记录  *
     */
    fun loadPropertyFees(mContext: Context, recycler: RecyclerView, listAdapter: UserBillAdapterH) {
        // Same flow as loadElectricFees, for the property-fee history and its counters.
        EstateApi
            .listPropertyFeeHistory(
                AppConstants.estateId,
                propertyFeePage,
                pageSize,
                ApiCallbackWrapper(object : ResultCallback {
                    public override fun onSuccess(result: String) {
                        var resultBeanPay: ResultBeanPay?
                        resultBeanPay = JsonUtils.fromJson(result, ResultBeanPay::class.java)
                        if (resultBeanPay != null) {
                            payData = resultBeanPay.data
                            if (resultBeanPay.result.equals(successCode)) {
                                if (resultBeanPay.data.total > 0) {
                                    setPropertyFeePage(payData.nextPage)
                                    setPropertyFeeHasNextPage(payData.hasNextPage)
                                    if (resultBeanPay.data.isFirstPage) {
                                        listAdapter.setList(resultBeanPay.data.list)
                                    } else {
                                        listAdapter.addData(resultBeanPay.data.list)
                                    }
                                    listAdapter.loadMoreModule.loadMoreComplete()
                                    if (resultBeanPay.data.isLastPage) {
                                        listAdapter.loadMoreModule.loadMoreEnd()
                                    }
                                } else {
                                    listAdapter.setList(null)
                                }
                            }
                        } else {
                            HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                        }
                    }

                    public override fun onFailure(error: String) {
                        listAdapter.loadMoreModule.loadMoreFail()
                    }
                }, mContext, !propertyFeeHasNextPage)
            )
    }

    /**
     * Same flow as loadElectricFees, for the water history and its counters.
     */
    fun loadWaterFees(mContext: Context, recycler: RecyclerView, listAdapter: UserBillAdapterH) {
        EstateApi
            .listWaterMeterHistory(
                AppConstants.estateId,
                waterFeePage,
                pageSize,
                ApiCallbackWrapper(object : ResultCallback {
                    public override fun onSuccess(result: String) {
                        var resultBeanPay: ResultBeanPay?
                        resultBeanPay = JsonUtils.fromJson(result, ResultBeanPay::class.java)
                        if (resultBeanPay != null) {
                            payData = resultBeanPay.data
                            if (resultBeanPay.result.equals(successCode)) {
                                if (resultBeanPay.data.total > 0) {
                                    setWaterFeePage(payData.nextPage)
                                    setWaterFeeHasNextPage(payData.hasNextPage)
                                    if (resultBeanPay.data.isFirstPage) {
                                        listAdapter.setList(resultBeanPay.data.list)
                                    } else {
                                        listAdapter.addData(resultBeanPay.data.list)
                                    }
                                    listAdapter.loadMoreModule.loadMoreComplete()
                                    if (resultBeanPay.data.isLastPage) {
                                        listAdapter.loadMoreModule.loadMoreEnd()
                                    }
                                } else {
                                    listAdapter.setList(null)
                                }
                            }
                        } else {
                            HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                        }
                    }

                    public override fun onFailure(error: String) {
                        listAdapter.loadMoreModule.loadMoreFail()
                    }
                }, mContext, !waterFeeHasNextPage)
            )
    }

    /**
     * Fetches usable vouchers of the given type for the estate and opens the coupon popup on
     * success. The empty onFailure means a failed request shows neither a popup nor a message from
     * this callback.
     */
    fun loadVouchers(mContext: Context, type: String) {
        EstateApi
            .listUsableVouchers(
                AppConstants.estateId,
                type,
                queryPage,
                pageSize,
                ApiCallbackWrapper(object : ResultCallback {
                    @SuppressLint("ResourceType")
                    public override fun onSuccess(result: String) {
                        var resultObjectBean: ResultObjectBean?
                        resultObjectBean = JsonUtils.fromJson(result, ResultObjectBean::class.java)
                        // On a parsed reply that is not a success, dataBean is still replaced but
                        // no popup opens.
                        if (resultObjectBean != null) {
                            dataBean = resultObjectBean.data
                            // dataBean is stored before the result check, and onPopupViewCreated reads
                            // it to build the coupon list. The popup opens in mode 2 at half the
                            // screen height.
                            if (resultObjectBean.result.equals(successCode)) {
                                dataBean.total
                                // Anchored to the root frame and shown from the bottom. Mode 2
                                // makes onPopupViewCreated fill the list, and a 0.5 rate on a 2000
                                // px screen gives a 1000 px tall popup.
                                showCouponPopup(R.layout.popup_user_coupons, findViewById<FrameLayout>(R.id.cl_main), 2, 0.5f)
                            }
                        } else {
                            HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                        }
                    }

                    public override fun onFailure(error: String) {
                    }
                }, mContext, !couponRefreshing)
            )
    }

    /**
     * Sends the room, month count, voucher id and quantity as strings to get the discounted
     * property fee, then writes the charge into the recorded row.
     */
    fun loadVoucherPrice(
        mContext: Context, roomId: String, monthCount: String, voucherId: String,
        numVoucher: String
    ) {
        // The final wrapper argument is always true for this request.
        EstateApi
            .getPropertyFeeDiscount(
                AppConstants.estateId,
                roomId,
                monthCount,
                voucherId,
                numVoucher,
                ApiCallbackWrapper(object : ResultCallback {
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    public override fun onSuccess(result: String) {
                        var resultBeanData: ResultBeanData?
                        resultBeanData = JsonUtils.fromJson(result, ResultBeanData::class.java)
                        // A non-success code and an unparseable body both go to handleResult with
                        // the raw reply.
                        if (resultBeanData != null) {
                            if (resultBeanData.result.equals(successCode)) {
                                // selectedRow is read when the reply arrives, so if another row's
                                // child was tapped meanwhile, the price lands in that newer row.
                                selectedRow!!.findViewById<TextView>(R.id.tv_price)
                                    .text = "¥" + resultBeanData.data.charge_cost
                            } else {
                                HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                            }
                        } else {
                            HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                        }
                    }

                    // Failures leave tv_price as it was.
                    public override fun onFailure(error: String) {
                    }
                }, mContext, true)
            )
    }

    /**
     * These setters store the next page and the has-next flag after a non-empty page; each pair is
     * called from the success path of its loader.
     */
    fun setElectricFeeHasNextPage(electricFeeHasNextPage: Boolean) {
        this.electricFeeHasNextPage = electricFeeHasNextPage
    }

    fun setDepositFeePage(depositPage: Int) {
        this.depositPage = depositPage
    }

    fun setDepositHasNextPage(depositHasNextPage: Boolean) {
        this.depositHasNextPage = depositHasNextPage
    }

    fun setGasFeePage(gasFeePage: Int) {
        this.gasFeePage = gasFeePage
    }

    fun setGasHasNextPage(gasFeeHasNextPage: Boolean) {
        this.gasFeeHasNextPage = gasFeeHasNextPage
    }

    fun setOtherFeePage(otherFeePage: Int) {
        this.otherFeePage = otherFeePage
    }

    fun setOtherFeeHasNextPage(otherFeeHasNextPage: Boolean) {
        this.otherFeeHasNextPage = otherFeeHasNextPage
    }

    fun setPropertyFeePage(propertyFeePage: Int) {
        this.propertyFeePage = propertyFeePage
    }

    fun setPropertyFeeHasNextPage(propertyFeeHasNextPage: Boolean) {
        this.propertyFeeHasNextPage = propertyFeeHasNextPage
    }

    fun setWaterFeePage(waterFeePage: Int) {
        this.waterFeePage = waterFeePage
    }

    fun setWaterFeeHasNextPage(waterFeeHasNextPage: Boolean) {
        this.waterFeeHasNextPage = waterFeeHasNextPage
    }

    /**
     * 显示优惠券弹窗
     */
    fun showCouponPopup(layoutId: Int, anchorView: View, mode: Int, rate: Float) {
        // The mode is stored before building, so onPopupViewCreated, reached through the listener set
        // below, can read it.
        dialogMode = mode
        // Height in pixels of the current display; multiplied by rate and rounded, it gives the
        // popup height.
        val screenHeight = resources.displayMetrics.heightPixels
        // This activity is passed as the PopupListener, so after inflation the builder hands the
        // view to onPopupViewCreated.
        PopupBuilder.builder()
            .setView(layoutId)
            .setAnimationStyle(R.style.FadeInPopWin)
            .setBackgroundDrawable(BitmapDrawable())
            .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(screenHeight * rate))
            .setViewOnclickListener(this)
            .setBackGroundLevel(0.5f)
            .setBackgroundDrawable(ColorDrawable(999999))
            .create(context)
            .showAsBottom(anchorView)
    }

    /**
     * Handles only the coupon layout. It resets the selection flags, builds the coupon adapter
     * from dataBean and starts in the "no coupon" state. A coupon tap selects one voucher and
     * limits the quantity stepper. Confirm either hides the row's voucher display or shows it and
     * asks loadVoucherPrice for the new charge.
     */
    override fun onPopupViewCreated(window: PopupWindow?, view: View?, layoutId: Int) {
        if (layoutId == R.layout.popup_user_coupons) {
            // view is dereferenced with !!, so a null view throws here.
            val couponsRecyclerView = view!!.findViewById<RecyclerView>(R.id.recycler_view)
            val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
            val imClose = view.findViewById<ImageView>(R.id.im_close)
            val imCheck = view.findViewById<ImageView>(R.id.im_check)
            val btnConfirm = view.findViewById<Button>(R.id.btnConfirm)
            val llAddNum = view.findViewById<LinearLayout>(R.id.ll_add_num)
            val llCheck = view.findViewById<LinearLayout>(R.id.ll_check)
            val tvMax = view.findViewById<EditText>(R.id.tv_max)
            val imMaxReduce = view.findViewById<ImageView>(R.id.im_max_reduce)
            val imMaxAdd = view.findViewById<ImageView>(R.id.im_max_add)
            // A selected imCheck is the "no coupon" state. Confirming without tapping a coupon
            // takes the branch that sends no price request.
            imCheck.isSelected = true
            // 取消操作
            imClose.setOnClickListener { window?.dismiss() }
            // Clears the flag for each index of the current list before the adapter is created, so
            // no coupon appears checked.
            for (i in dataBean.list.indices) {
                checkedStates.put(i, false)
            }
            couponsRecyclerView.setLayoutManager(LinearLayoutManager(this))
            // 初始化优惠券适配器
            val couponAdapter: WyfCouponsAdapter
            // The adapter starts with dataBean.list and the shared flag array. The mode-2 block
            // below then sets or appends the same list again.
            couponAdapter = WyfCouponsAdapter(context, R.layout.item_coupon_select, dataBean.list, checkedStates, 0)
            couponsRecyclerView.setAdapter(couponAdapter)
            // Child clicks are registered for llItem, but the selection logic below uses the item
            // click listener.
            couponAdapter.addChildClickViewIds(R.id.llItem)
            // 设置空视图
            couponAdapter.setEmptyView(R.layout.view_list_no_data)
            // 不使用优惠券：清除选中状态
            llCheck.setOnClickListener { v: View? ->
                if (!imCheck.isSelected) {
                    // Only acts when a coupon was selected. It returns to "no coupon", unchecks
                    // every row, clears the voucher id and sets the quantity to 1 by parsing the
                    // "1" just written.
                    imCheck.isSelected = true
                    for (i in dataBean.list.indices) {
                        checkedStates.put(i, false)
                    }
                    couponAdapter.notifyDataSetChanged()
                    // Shows the quantity row; the coupon-tap path does not change its visibility.
                    llAddNum.visibility = View.VISIBLE
                    tvMax.setText("1")
                    selectedVoucherId = ""
                    couponQuantity = tvMax.text.toString().toInt()
                }
            }
            // Only mode 2 copies the voucher paging into the coupon fields and fills the adapter.
            if (dialogMode == 2) {
                tvTitle.text = "选择抵扣券"
                // A reply with total 0 empties the list, so the popup shows its empty view.
                if (dataBean.total > 0) {
                    couponNextPage = dataBean.nextPage
                    couponHasNextPage = dataBean.hasNextPage
                    couponList = dataBean.list
                    // isFirstPage from the voucher reply decides between replacing and appending.
                    if (dataBean.isFirstPage) {
                        couponAdapter.setList(dataBean.list)
                    } else {
                        couponAdapter.addData(dataBean.list)
                    }
                    couponAdapter.loadMoreModule.loadMoreComplete()
                    if (dataBean.isLastPage) {
                        couponAdapter.loadMoreModule.loadMoreEnd()
                    }
                } else {
                    couponAdapter.setList(null)
                }
            }
            couponAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, itemView: View, position: Int ->
                imCheck.isSelected = false
                // Exactly one flag is set. Tapping position 2 of four gives false, false, true,
                // false.
                for (i in dataBean.list.indices) {
                    if (i == position) {
                        // 选中状态
                        checkedStates.put(i, true)
                    } else {
                        // 未选中状态
                        checkedStates.put(i, false)
                    }
                }
                // 刷新适配器
                couponAdapter.notifyDataSetChanged()

                // The id comes from the adapter's data at the tapped position, which is what
                // loadVoucherPrice later sends.
                selectedVoucherId =
                    couponAdapter.data.get(position).voucher_id
                // couponQuantity takes whatever tvMax holds before tvMax is reset to "1" below, so
                // the count shown in tv_coupons_info is that earlier value until confirm; an
                // emptied field counts as one.
                couponQuantity = tvMax.text.toString().toIntOrNull() ?: 1
                // Both labels show the coupon's face value. The charge shown in tv_price comes
                // from loadVoucherPrice after confirm.
                selectedRow!!.findViewById<TextView>(R.id.tv_user_coupons).text = "-¥" + couponAdapter.data.get(position).voucher_money
                selectedRow!!.findViewById<TextView>(R.id.tv_coupons_info).text = "-¥" + couponAdapter.data.get(position).voucher_money + "(" + couponQuantity + ")" + "张"
                // Resets the stepper to 1 before binding it to the new coupon's limits.
                tvMax.setText("1")
                // The stepper's range is 1 up to the smaller of voucher_residue_num and
                // voucher_use_num. Example: residue 3 with use 5 gives a maximum of 3, residue 5
                // with use 2 gives 2, and equal values take the use count.
                if (couponAdapter.data.get(position)
                        .voucher_residue_num < couponAdapter.data.get(position).voucher_use_num
                        .toInt()
                ) {
                    // Residue is below the use limit, so it caps the quantity.
                    HomeUtils.bindNumberStepper(
                        context,
                        1,
                        couponAdapter.data.get(position).voucher_residue_num, tvMax,
                        imMaxAdd,
                        imMaxReduce
                    )
                } else {
                    // Use limit is at most the residue, so it caps the quantity; voucher_use_num
                    // is converted with toInt() first.
                    HomeUtils.bindNumberStepper(
                        context,
                        1,
                        couponAdapter.data.get(position).voucher_use_num.toInt(), tvMax, imMaxAdd,
                        imMaxReduce
                    )
                }
            }
            // 选择抵扣后计算金额
            btnConfirm.setOnClickListener { v: View? ->
                window?.dismiss()
                // The popup closes before the row is updated. In the "no coupon" state, im3 is
                // shown, the voucher display is hidden and tv_price keeps what it showed.
                if (imCheck.isSelected) {
                    selectedRow!!.findViewById<ImageView>(R.id.im3).visibility = View.VISIBLE
                    selectedRow!!.findViewById<LinearLayout>(R.id.ll_user_coupons_show).visibility = View.GONE
                } else {
                    // With a coupon chosen, the order is reversed: im3 is hidden and the voucher
                    // display is shown.
                    selectedRow!!.findViewById<ImageView>(R.id.im3).visibility = View.GONE
                    selectedRow!!.findViewById<LinearLayout>(R.id.ll_user_coupons_show).visibility = View.VISIBLE
                    // Only this branch asks the server to recalculate. It sends the room of the
                    // last tapped bill row, a month count of "1", the voucher id and the quantity
                    // chosen with the stepper (an emptied field takes one).
                    couponQuantity = tvMax.text.toString().toIntOrNull() ?: 1
                    // Rebuilds the info label from the face value already in tv_user_coupons.
                    // Example: "-¥10" with a quantity of 2 gives "-¥10(2)张".
                    selectedRow!!.findViewById<TextView>(R.id.tv_coupons_info).text = "${selectedRow!!.findViewById<TextView>(R.id.tv_user_coupons).text}(${couponQuantity})张"
                    // The price request goes out after the labels are set, and the reply replaces
                    // tv_price in the row selected at that moment.
                    loadVoucherPrice(
                        context,
                        selectedRoomId,
                        "1",
                        selectedVoucherId,
                        couponQuantity.toString()
                    )
                }
            }
        }
    }
}
