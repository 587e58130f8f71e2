/*
 * Shows the user's deduction vouchers as a paged list filtered by a row of six category tabs, and
 * links to two record screens. initData builds the tab titles, marks the first tab selected, sets
 * up a three-column tab grid and a single-column voucher list, then requests page 1. A tab click
 * resets the selection flags, the page index and the list, then requests again with the tab
 * position as the type; the load-more listener reuses the current tab. loadCoupons shares
 * pageIndex, hasNextPage and selectedTab with these handlers: a successful non-empty reply moves
 * pageIndex to the server's next page, and a captured tab index drops replies that belong to an
 * earlier tab.
 */
package com.torleno.fyaimanager.owner

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.SparseBooleanArray
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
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
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.adapter.CouponsAdapter
import com.torleno.fyaimanager.databean.DataList
import com.torleno.fyaimanager.databean.ResultObjectBean
import com.torleno.fyaimanager.manager.adapter.menu.PPMonAdapter

class UserCoupons : BaseActivity() {

    lateinit var listTabAdapter: PPMonAdapter
    lateinit var listAdapter: CouponsAdapter
    /**
     * Position of the active tab. 0 sends an empty type; any other position is sent as its decimal
     * string, so tab 2 sends "2". Reply callbacks compare against it to drop stale replies.
     */
    private var selectedTab = 0
    private val extras = Bundle()

    var tabTitles = ArrayList<String>()
    /**
     * One flag per tab index. Exactly one is true after setup and after each click. It is handed
     * to PPMonAdapter for drawing.
     */
    var tabSelected = SparseBooleanArray()

    // 列表
    var pageIndex = 1
    /**
     * Sent unchanged with every voucher request.
     */
    private var pageSize = 10
    private var listItems = ArrayList<DataList>()
    private var loadedItems = ArrayList<DataList>()
    /**
     * Holds the last parsed result. It is assigned before the result code is checked.
     */
    lateinit var dataBean: ResultObjectBean.Result
    /**
     * Last hasNextPage flag from the server. Its negation is passed to ApiCallbackWrapper with the
     * next request, so the first request passes true.
     */
    var hasNextPage = false


    override fun initData() {
        // Three columns, so the six tabs fill two rows.
        findViewById<RecyclerView>(R.id.rl_title_bar).layoutManager = GridLayoutManager(context, 3)

        tabTitles.add("全部")
        tabTitles.add("电费抵扣券")
        tabTitles.add("水费抵扣券")
        tabTitles.add("燃气费抵扣券")
        tabTitles.add("物业费抵扣券")
        tabTitles.add("停车费抵扣券")

        val count = tabTitles.size
        // Only index 0 starts selected, matching selectedTab = 0.
        for (i in 0 until count) {
            if (i == 0) {
                tabSelected.put(i, true)
            } else {
                tabSelected.put(i, false)
            }
        }
        listTabAdapter = PPMonAdapter(
            context, R.layout.rv2div_ppmon_item, tabTitles,
            tabSelected, 1
        )
        findViewById<RecyclerView>(R.id.rl_title_bar).adapter = listTabAdapter

        findViewById<RecyclerView>(R.id.rl_base).layoutManager = LinearLayoutManager(context)
        // Starts with null data; the list is filled only from loadCoupons replies.
        listAdapter = CouponsAdapter(context, R.layout.recyclerview_coupon_item, null, 0)
        findViewById<RecyclerView>(R.id.rl_base).adapter = listAdapter
        listAdapter.setEmptyView(R.layout.data_not_found)
        // 添加动画
        listAdapter.animationEnable = true

        // Start from the first page for the initial load.
        pageIndex = 1
        loadCoupons(context, "")
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun initListeners() {
        findViewById<ImageView>(R.id.title_back).setOnClickListener {
            finish()
        }

        listTabAdapter.setOnItemClickListener { adapter, view, position ->
            val count = tabTitles.size
            for (i in 0 until count) {
                if (i == position) {
                    tabSelected.put(i, true)
                } else {
                    tabSelected.put(i, false)
                }
            }
            listTabAdapter.notifyDataSetChanged()
            // The page and list are reset before the request so the new tab starts from page 1
            // with no leftover rows.
            pageIndex = 1
            listAdapter.setNewData(null)
            // Updated before loadCoupons so the new request captures the new tab, and replies
            // still pending for the old tab fail the requestTab check.
            selectedTab = position
            if (position == 0) {
                loadCoupons(context, "")
            } else {
                loadCoupons(context, selectedTab.toString())
            }
        }

        // 兑换记录
        findViewById<LinearLayout>(R.id.ll_exchange).setOnClickListener {
            // The type extra 0 makes UserCouponsCt show exchange records.
            intent = Intent(context, UserCouponsCt::class.java)
            intent.putExtras(extras)
            intent.putExtra("type", 0)
            startActivity(intent)
        }
        // 使用记录
        findViewById<LinearLayout>(R.id.ll_user).setOnClickListener {
            // The type extra 1 makes UserCouponsCt show usage records.
            intent = Intent(context, UserCouponsCt::class.java)
            intent.putExtras(extras)
            intent.putExtra("type", 1)
            startActivity(intent)
        }

        // Continues from the pageIndex left by the last successful reply, using the same type as
        // the active tab.
        listAdapter.loadMoreModule.setOnLoadMoreListener(OnLoadMoreListener {
            if (selectedTab == 0) {
                loadCoupons(context, "")
            } else {
                loadCoupons(context, selectedTab.toString())
            }
        })
    }

    override fun initTitleBar() {
        // Assigns context before the theme call uses it.
        context = this
        HomeUtils.applyTheme(context, null, findViewById<ImageView>(R.id.im_big))
    }

    override fun getLayoutId() = R.layout.activity_user_coupons

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currentActivity = this
        findViewById<TextView>(R.id.title_tv).text = "我的抵扣券"
    }

    /**
     * 查询抵扣券
     */
    fun loadCoupons(mContext: Context, type: String) {
        // Snapshot of the tab at request time. For example, a request sent on tab 1 whose reply
        // arrives after the user picked tab 3 is ignored, since 1 != 3.
        val requestTab = selectedTab
        EstateApi.listUserVouchers(
        AppConstants.estateId, type, pageIndex, pageSize, ApiCallbackWrapper(
            object : ResultCallback {
                @SuppressLint("ResourceType")
                override fun onSuccess(result: String) {
                    if (requestTab != selectedTab) return
                    val bean: ResultObjectBean? =
                        JsonUtils.fromJson(result, ResultObjectBean::class.java)
                    if (bean != null) {
                        dataBean = bean.data
                        if (bean.result == successCode) {
                            if (dataBean.total > 0) {
                                // For example, a page-1 reply with nextPage 2 sets pageIndex to 2,
                                // so the next load-more asks for page 2.
                                pageIndex = dataBean.nextPage
                                hasNextPage = dataBean.hasNextPage
                                // The first page replaces the list; later pages append to it.
                                if (dataBean.isFirstPage) {
                                    listAdapter.setList(dataBean.list)
                                } else {
                                    listAdapter.addData(dataBean.list)
                                }

                                // Finishes this load-more round. On the last page, loadMoreEnd
                                // then stops further loads.
                                listAdapter.loadMoreModule.loadMoreComplete()
                                if (dataBean.isLastPage) {
                                    // 加载完毕
                                    listAdapter.loadMoreModule.loadMoreEnd()
                                }
                            } else {
                                // A total of 0 clears the list so the empty view shows.
                                listAdapter.setList(null)
                            }
                        }
                    } else {
                        // Unparseable reply: the raw text goes to HomeUtils.handleResult.
                        HomeUtils.handleResult(mContext, this@UserCoupons, result)
                    }
                }

                override fun onFailure(errorMsg: String) {
                    if (requestTab != selectedTab) return
                    // Marks the load-more round as failed and shows the error text.
                    listAdapter.loadMoreModule.loadMoreFail()
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show()
                }
            }, mContext, !hasNextPage
        ))
    }

}
