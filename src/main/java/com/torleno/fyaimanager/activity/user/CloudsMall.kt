/*
 * Lists exchangeable vouchers for the current estate in a paged two-column grid and lets the user
 * redeem a chosen quantity of one. loadCoupons drives the paging: startup, pull-to-refresh and the
 * close icon after a successful exchange reset pageNum to 1, while load-more sends the pageNum
 * that the previous response set. Tapping an item's exchange button copies that voucher's id,
 * remaining count and amount into fields. showExchangeDialog reads those fields to bound the
 * quantity, and exchangeVoucher sends the id with exchangeCount. The exchange result opens
 * showMessageDialog, whose type picks between refreshing or moving on to UserCoupons after a
 * success and a plain dismiss after a rejection.
 */
package com.torleno.fyaimanager.activity.user

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Display
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import app.home.ToastUtil
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.adapter.CouponsAdapter
import com.torleno.fyaimanager.databean.DataList
import com.torleno.fyaimanager.databean.ResultCommonBean
import com.torleno.fyaimanager.databean.ResultObjectBean
import com.torleno.fyaimanager.owner.UserCoupons
import com.torleno.fyaimanager.view.GeneralDialog
import com.yanzhenjie.recyclerview.SwipeRecyclerView

class CloudsMall : BaseActivity() {
    lateinit var listAdapter: CouponsAdapter
    private val extras: Bundle = Bundle()
    /**
     * Page size sent with every list request; together with the 1-based pageNum it selects one
     * slice of vouchers.
     */
    private var pageSize = 10
    lateinit var dataBean: ResultObjectBean.Result
    private var items: ArrayList<DataList> = arrayListOf()

    private lateinit var generalDialog: GeneralDialog
    /**
     * Id of the voucher picked in the grid, written by the item click handler and sent by
     * exchangeVoucher.
     */
    private var voucherId: String = ""
    /**
     * Remaining stock of the picked voucher; the quantity dialog will not raise exchangeCount
     * above it.
     */
    private var residueNum = 0
    /**
     * Copied from the last successful non-empty list response; its negation is the last argument
     * of the list request's callback wrapper.
     */
    var hasNextPage = false
    private var selectedItems: ArrayList<DataList> = arrayListOf()
    /**
     * Page requested next: it starts at 1 and is replaced by the server's nextPage after each
     * non-empty response, so load-more asks for page 2, then 3, and so on.
     */
    var pageNum = 1
    /**
     * Quantity to redeem; the quantity dialog sets it back to 1 each time it opens.
     */
    private var exchangeCount: Int = 1
    lateinit var voucherMoney: String

    override fun initData() {
        findViewById<SwipeRecyclerView>(R.id.recycler_view)!!.layoutManager = GridLayoutManager(mContext, 2)
        // Starts with no data; the first loadCoupons response fills it through setList.
        listAdapter = CouponsAdapter(mContext, com.torleno.fyaimanager.R.layout.item_coupons, null, 1)
        findViewById<SwipeRecyclerView>(R.id.recycler_view).adapter = listAdapter
        listAdapter.setEmptyView(R.layout.below_boundary)
        //开启加载动画
        listAdapter.animationEnable = true
        pageNum = 1
        loadCoupons(mContext, "")
        findViewById<SwipeRecyclerView>(R.id.recycler_view).adapter = listAdapter
        listAdapter.addChildClickViewIds(R.id.exchange)
        listAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.exchange -> {
                    // A voucher with zero remaining is not offered and only a toast appears. With
                    // a residue of 5, the id, 5 and the amount are stored and the dialog then
                    // allows 1 to 5.
                    if (!listAdapter.data[position].voucher_residue_num.equals(0)) {
                        voucherId = listAdapter.data[position].voucher_id
                        residueNum = listAdapter.data[position].voucher_residue_num
                        voucherMoney = listAdapter.data[position].voucher_money.toString()
                        showExchangeDialog(mContext, "", this, R.layout.dialog_exchange_confirm, 0)
                    } else {
                        ToastUtil.show(mContext, "抵扣券已兑完")
                    }
                }
            }
        }
    }

    override fun initListeners() {
        findViewById<ImageView>(R.id.title_back).setOnClickListener {
            finish()
        }
        // Load-more sends the current pageNum, which the previous response already moved to the
        // next page.
        listAdapter.loadMoreModule.setOnLoadMoreListener {
            loadCoupons(mContext, "")
        }
        HomeUtils.setRefreshColor(findViewById<SwipeRefreshLayout>(R.id.down_pull_update))
        findViewById<SwipeRefreshLayout>(R.id.down_pull_update).setOnRefreshListener {
            /*刷新监听*/
            findViewById<SwipeRefreshLayout>(R.id.down_pull_update).isRefreshing = false
            pageNum = 1
            loadCoupons(mContext, "")
        }
    }

    override fun initTitleBar() {
        // mContext is assigned here and is what the adapter, the dialogs and the requests use.
        mContext = this
        HomeUtils.applyTheme(mContext, findViewById<LinearLayout>(R.id.ll_title), null)
    }

    fun loadCoupons(mContext: Context, type: String) {
        val estateId = AppConstants.estateId
        // The last wrapper argument is true when the previous response had no next page, and also
        // on the first request because hasNextPage starts false.
        EstateApi.listVouchersByType(estateId, type, pageNum, pageSize,
            ApiCallbackWrapper(object : ResultCallback {
                @SuppressLint("ResourceType")
                override fun onSuccess(result: String) {
                    val resultObjectBean = JsonUtils.fromJson(result, ResultObjectBean::class.java)
                    if (resultObjectBean != null) {
                        val code = resultObjectBean.result
                        if (code == getSuccessCode()) {
                            dataBean = resultObjectBean.data
                            // When total is 0 nothing below runs, so the adapter keeps its current
                            // items and pageNum is left unchanged.
                            if (dataBean.total > 0) {
                                //判断是不是第一页
                                pageNum = dataBean.nextPage
                                hasNextPage = dataBean.hasNextPage
                                // The first page replaces the list; later pages are appended after
                                // the items already shown.
                                if (dataBean.isFirstPage) {
                                    listAdapter.setList(dataBean.list)
                                } else {
                                    listAdapter.addData(dataBean.list)
                                    //不是第一页，则用加载更多
                                }
                                listAdapter.loadMoreModule.loadMoreComplete()
                                //如果是最后一页，则加载结束隐藏加载更多
                                if (dataBean.isLastPage) {
                                    listAdapter.loadMoreModule.loadMoreEnd()
                                }
                            }
                        }
                    } else {
                        // A response that cannot be parsed goes to the shared result handler; a
                        // parsed response with a non-success code changes nothing.
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                    }
                }

                override fun onFailure(errorMsg: String) {
                    // Marks the load-more attempt as failed and shows the error text.
                    listAdapter.loadMoreModule.loadMoreFail()
                    ToastUtil.show(mContext, errorMsg)
                }
            }, mContext, !hasNextPage)
        )
    }

    fun exchangeVoucher(mContext: Context) {
        val estateId = AppConstants.estateId
        // The chosen quantity is sent as a string, along with the voucherId stored by the click
        // handler.
        EstateApi.exchangeVoucher(estateId,
            exchangeCount.toString(), voucherId,
            ApiCallbackWrapper(object : ResultCallback {
                @SuppressLint("ResourceType")
                override fun onSuccess(result: String) {
                    val resultCommonBean = JsonUtils.fromJson(result, ResultCommonBean::class.java)
                    if (resultCommonBean != null) {
                        val code = resultCommonBean.result
                        if (code == getSuccessCode()) {
                            showMessageDialog(mContext, "", this@CloudsMall, R.layout.dialog_exchange_success, 0)
                        } else {
                            // A rejected exchange shows the server's message in the type 1 dialog,
                            // which only dismisses, and also passes the raw response to the shared
                            // handler.
                            showMessageDialog(mContext, resultCommonBean.message, this@CloudsMall, R.layout.dialog_exchange, 1)
                            HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                        }
                    } else {
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                    }
                }

                override fun onFailure(errorMsg: String) {
                }
            }, mContext)
        )
    }

    fun showMessageDialog(
        mContext: Context,
        msg: String,
        baseActivity: BaseActivity,
        layoutId: Int,
        type: Int
    ) {
        // Each call builds a new dialog and replaces generalDialog, so later dismiss calls reach
        // only the newest one.
        generalDialog = GeneralDialog(mContext)
        generalDialog.setContentView(layoutId)
        val dialogWindow: Window = generalDialog.window!!
        val btn_confirm: Button = generalDialog.findViewById(R.id.btnCancel)
        val tv_msg: TextView = generalDialog.findViewById(R.id.tv_msg)
        val ivClose: AppCompatImageView = generalDialog.findViewById(R.id.iv_close)
        tv_msg.text = msg
        generalDialog.show()
        generalDialog.setOnDismissListener {
        }
        ivClose.setOnClickListener {
            when (type) {
                // After a successful exchange, closing reloads from page 1 so that the remaining
                // counts on screen include the redemption.
                0 -> {
                    pageNum = 1
                    loadCoupons(mContext, "")
                    generalDialog.dismiss()
                }
                else -> {
                    generalDialog.dismiss()
                }
            }
        }
        btn_confirm.setOnClickListener {
            when (type) {
                0 -> {
                    generalDialog.dismiss()
                    // Opens UserCoupons with the extras and type 0, then finishes this screen.
                    intent = Intent(mContext, UserCoupons::class.java)
                    intent.putExtras(extras)
                    intent.putExtra("type", 0)
                    startActivity(intent)
                    finish()
                }
                1 -> {
                    generalDialog.dismiss()
                }
            }
        }
    }

    fun showExchangeDialog(
        mContext: Context,
        msg: String,
        baseActivity: BaseActivity,
        layoutId: Int,
        type: Int
    ) {
        generalDialog = GeneralDialog(mContext)
        generalDialog.setContentView(layoutId)
        val dialogWindow: Window = generalDialog.window!!
        generalDialog.show()
        val btnCancel: Button = generalDialog.findViewById(R.id.btnCancel)
        val btnSubmit: Button = generalDialog.findViewById(R.id.btnSubmit)
        val tvMax: TextView = generalDialog.findViewById(R.id.tvMax)
        val tvTitle: TextView = generalDialog.findViewById(R.id.tvTitle)
        val tvIncrease: ImageView = generalDialog.findViewById(R.id.tvIncrease)
        val tvDecrease: ImageView = generalDialog.findViewById(R.id.tvDecrease)
        // The count starts again at 1 on every opening, so a choice from an earlier dialog does
        // not carry over.
        exchangeCount = 1
        tvTitle.text = "您确定要兑换 ${exchangeCount}张${voucherMoney}元抵扣券吗？"
        generalDialog.setOnDismissListener {
        }
        tvDecrease.setOnClickListener {
            // The count is kept within 1..residueNum: with residueNum 3, taps on increase give 1,
            // 2, 3, and a fourth tap only shows a toast.
            if (exchangeCount > 1) {
                --exchangeCount
                tvMax.text = exchangeCount.toString()
                tvTitle.text = "您确定要兑换 ${exchangeCount}张${voucherMoney}元抵扣券吗？"
            } else {
                ToastUtil.show(mContext, "不能少于一张")
            }
        }
        tvIncrease.setOnClickListener {
            if (exchangeCount < residueNum) {
                ++exchangeCount
                tvMax.text = exchangeCount.toString()
                tvTitle.text = "您确定要兑换 ${exchangeCount}张${voucherMoney}元抵扣券吗？"
            } else {
                ToastUtil.show(mContext, "最多不能超过抵扣券剩余数量")
            }
        }
        btnCancel.setOnClickListener {
            generalDialog.dismiss()
        }
        btnSubmit.setOnClickListener {
            // The submitted count is parsed from tvMax's text, which the +/- handlers set to
            // exchangeCount after each accepted tap.
            exchangeCount = tvMax.text.toString().toInt()
            generalDialog.dismiss()
            exchangeVoucher(mContext)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
        findViewById<TextView>(R.id.title_tv).text = "云商城"
    }

    override fun getLayoutId(): Int {
        // Shares a generic tab-list layout; the title text is set in onCreate.
        return R.layout.activity_common_tab_list
    }
}
