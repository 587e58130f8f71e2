/*
 * Shows one of two voucher record lists, chosen by the "type" extra: 0 calls listVoucherCtRecords
 * and 1 calls listVoucherUseRecords. initData reads the type, sets the title, attaches the adapter
 * and loads page 1. Pull-to-refresh resets pageIndex to 1 and reloads, while load-more requests
 * whatever pageIndex the last successful reply left behind. Both branches of loadData handle a
 * reply the same way: a first page replaces the list, later pages append, and the last page stops
 * further loading. pageIndex and hasNextPage carry state from each reply into the next request.
 */
package com.torleno.fyaimanager.owner

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.SparseBooleanArray
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.adapter.CouponsCtAdapter
import com.torleno.fyaimanager.databean.DataList
import com.torleno.fyaimanager.databean.ResultObjectBean
import com.yanzhenjie.recyclerview.SwipeRecyclerView

class UserCouponsCt : BaseActivity() {

    lateinit var listAdapter: CouponsCtAdapter
    /**
     * Record kind read from the intent. It picks the title, is passed to CouponsCtAdapter and
     * selects the endpoint in loadData.
     */
    var type = 0

    private val extras = Bundle()

    private var tabTitles = ArrayList<String>()
    private var tabSelected = SparseBooleanArray()

    // 列表
    var pageIndex = 1
    private var pageSize = 10
    private var listItems = ArrayList<DataList>()
    private var loadedItems = ArrayList<DataList>()
    lateinit var dataBean: ResultObjectBean.Result
    /**
     * Last hasNextPage flag from the server. Its negation goes to ApiCallbackWrapper with the next
     * request, so the first request passes true.
     */
    var hasNextPage = false


    override fun initData() {
        // Defaults to 0 when the extra is absent.
        type = intent.getIntExtra("type", 0)
        // Any value other than 0 or 1 leaves the title unchanged, and loadData then sends no
        // request.
        when (type) {
            0 -> findViewById<TextView>(R.id.title_tv).text = "兑换记录"
            1 -> findViewById<TextView>(R.id.title_tv).text = "使用记录"
        }

        findViewById<SwipeRecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(context)
        // The type is passed on so the adapter can tell which record kind it renders.
        listAdapter = CouponsCtAdapter(context, R.layout.recyclerview_coupon_ct_item, null, type)
        findViewById<SwipeRecyclerView>(R.id.recycler_view).adapter = listAdapter
        listAdapter.setEmptyView(R.layout.data_not_found)
        // 添加动画
        listAdapter.animationEnable = true

        // Start from the first page for the initial load.
        pageIndex = 1
        loadData(context, type)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun initListeners() {
        findViewById<ImageView>(R.id.title_back).setOnClickListener {
            finish()
        }

        HomeUtils.setRefreshColor(findViewById<SwipeRefreshLayout>(R.id.down_pull_update))
        findViewById<SwipeRefreshLayout>(R.id.down_pull_update).setOnRefreshListener {
            // The spinner is hidden at once, before the reply arrives, not when loading ends.
            findViewById<SwipeRefreshLayout>(R.id.down_pull_update).isRefreshing = false
            // Back to page 1, so a reply marked isFirstPage replaces the list instead of
            // appending.
            pageIndex = 1
            loadData(context, type)
        }

        listAdapter.loadMoreModule.isAutoLoadMore = true
        // Load-more can fire even when the first page does not fill the screen, for example after
        // a 3-row page.
        listAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = true
        listAdapter.loadMoreModule.setOnLoadMoreListener(OnLoadMoreListener {
            // Requests the pageIndex set by the last successful reply.
            loadData(context,type)
        })
    }

    override fun initTitleBar() {
        context = this
        // The theme is applied to the title bar layout, with no image view.
        HomeUtils.applyTheme(context, findViewById<LinearLayout>(R.id.ll_title), null)
    }

    override fun getLayoutId() = R.layout.activity_user_coupons_ct

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currentActivity = this
    }

    /**
     * 查询抵扣券
     */
    fun loadData(mContext: Context, type: Int) {
        // The two branches differ only in the endpoint called; reply handling is identical.
        when (type) {
            0 -> EstateApi.listVoucherCtRecords(AppConstants.estateId, pageIndex, pageSize, ApiCallbackWrapper(
                object : ResultCallback {
                    @SuppressLint("ResourceType")
                    override fun onSuccess(result: String) {
                        val bean: ResultObjectBean? =
                            JsonUtils.fromJson(result, ResultObjectBean::class.java)
                        if (bean != null) {
                            dataBean = bean.data
                            if (bean.result == successCode) {
                                if (dataBean.total > 0) {
                                    // For example, a reply with nextPage 3 makes the next
                                    // load-more request page 3.
                                    pageIndex = dataBean.nextPage
                                    hasNextPage = dataBean.hasNextPage
                                    // The first page replaces the list; later pages append to it.
                                    if (dataBean.isFirstPage) {
                                        listAdapter.setList(dataBean.list)
                                    } else {
                                        listAdapter.addData(dataBean.list)
                                    }

                                    listAdapter.loadMoreModule.loadMoreComplete()
                                    if (dataBean.isLastPage) {
                                        // 加载完毕
                                        listAdapter.loadMoreModule.loadMoreEnd()
                                    }
                                } else {
                                    // A total of 0 clears the list so the empty view shows.
                                    listAdapter.setList(null)
                                }
                            } else {
                                // On a non-success code, the reply goes to handleResult and the
                                // load-more round is marked failed so it can be retried.
                                HomeUtils.handleResult(mContext, this@UserCouponsCt, result)
                                listAdapter.loadMoreModule.loadMoreFail()
                            }
                        } else {
                            // Unparseable reply: only handleResult runs, with no change to the
                            // load-more state.
                            HomeUtils.handleResult(mContext, this@UserCouponsCt, result)
                        }
                    }

                    override fun onFailure(errorMsg: String) {
                        // On network failure, only the load-more round is marked failed; no
                        // message is shown.
                        listAdapter.loadMoreModule.loadMoreFail()
                    }
                }, mContext, !hasNextPage
            ))

            // Usage records: the same paging and reply handling as the branch for type 0.
            1 -> EstateApi.listVoucherUseRecords(AppConstants.estateId, pageIndex,pageSize, ApiCallbackWrapper(
                object : ResultCallback {
                    @SuppressLint("ResourceType")
                    override fun onSuccess(result: String) {
                        val bean: ResultObjectBean? =
                            JsonUtils.fromJson(result, ResultObjectBean::class.java)
                        if (bean != null) {
                            dataBean = bean.data
                            if (bean.result == successCode) {
                                if (dataBean.total > 0) {
                                    pageIndex = dataBean.nextPage
                                    hasNextPage = dataBean.hasNextPage
                                    if (dataBean.isFirstPage) {
                                        listAdapter.setList(dataBean.list)
                                    } else {
                                        listAdapter.addData(dataBean.list)
                                    }

                                    listAdapter.loadMoreModule.loadMoreComplete()
                                    if (dataBean.isLastPage) {
                                        // 加载完毕
                                        listAdapter.loadMoreModule.loadMoreEnd()
                                    }
                                } else {
                                    listAdapter.setList(null)
                                }
                            } else {
                                HomeUtils.handleResult(mContext, this@UserCouponsCt, result)
                                listAdapter.loadMoreModule.loadMoreFail()
                            }
                        } else {
                            HomeUtils.handleResult(mContext, this@UserCouponsCt, result)
                        }
                    }

                    override fun onFailure(errorMsg: String) {
                        listAdapter.loadMoreModule.loadMoreFail()
                    }
                }, mContext, !hasNextPage
            ))
        }
    }

}
