/*
 * Shows the user's rooms as one RecyclerView list filtered by a status tab, with pull-to-refresh
 * and load-more. Each tab selection, refresh or initial load calls setupList, which builds a new
 * UserBaseAdapter, attaches it and requests rows through loadList. loadList sends the current
 * estateId and a status string to EstateApi.getMyRooms, and ListResultCallback fills the adapter
 * from the JSON reply. currentTab is the shared state: setupList writes it and the refresh and
 * load-more listeners read it. A scroll listener lets pull-to-refresh start only while the first
 * visible row is not scrolled above the top edge.
 */
package com.torleno.fyaimanager.owner.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import com.blankj.utilcode.util.LogUtils
import com.google.android.material.tabs.TabLayout
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.ResultListBean1
import com.torleno.fyaimanager.owner.adapter.UserBaseAdapter
import kotlinx.android.synthetic.main.activity_myroom.*
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils

@Suppress("DEPRECATION")
class MyRoom1 : BaseActivity() {
    val tabTitles: List<String> = listOf("全部", "审核通过", "审核中", "审核不通过")

    var currentTab: Int = 0

    var tabCount = 4
    var items: ArrayList<String> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
        title_tv.text = getString(R.string.roombinding_title)

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_myroom
    }

    override fun initData() {
        setupList(0)
    }

    override fun initListeners() {

        HomeUtils.setRefreshColor(down_pull_update)
        down_pull_update.setOnRefreshListener {
            // The spinner is stopped at once rather than when the reply arrives, then the list for
            // the current tab is rebuilt and requested again.
            down_pull_update.setRefreshing(false)
            setupList(currentTab)
        }
        title_back.setOnClickListener{finish()}
        //tabLayout页签选择监听
        tab_layout1.addOnTabSelectedListener(object :
            TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
            override fun onTabSelected(tab: TabLayout.Tab) {
                LogUtils.i("$currentTab---")
                setupList(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        llPosting.setOnClickListener {
            intent = Intent(context, BindingRoomType::class.java)
            intent!!.putExtra("type", 0)
            startActivity(intent)

        }
        recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // An empty list yields 0, which keeps pull-to-refresh enabled.
                val topRowVerticalPosition =
                    if (recyclerView == null || recyclerView.childCount === 0) 0 else recyclerView.getChildAt(
                        0
                    ).top
                // A negative top means the first attached row is partly scrolled above the edge;
                // disabling refresh then lets a downward swipe scroll the list instead of starting
                // a refresh.
                if (topRowVerticalPosition >= 0) {
                    down_pull_update.setEnabled(true)
                } else {
                    down_pull_update.setEnabled(false)
                }
            }
        })
    }

    override fun initTitleBar() {
        context = this
        HomeUtils.applyTheme(context, ll_title, null)

        llPosting.visibility = View.VISIBLE
        im_add.visibility = View.GONE
        tv_add.text = "绑定房间"
        rlBtn.visibility = View.VISIBLE
        tab_layout1.visibility = View.VISIBLE
        tab_layout1.tabMode = TabLayout.MODE_FIXED
        for (i in tabTitles.indices) {

            var tabAt: TabLayout.Tab = tab_layout1.newTab()
            tabAt.setText(tabTitles[i])
            tab_layout1.addTab(tabAt)

        }

    }


    fun setupList(tab: Int) {

        // Stored before any request so the refresh and load-more listeners repeat this tab's
        // filter.
        currentTab = tab
        LogUtils.i("$currentTab--------")
        // A new layout manager and adapter are made on every call, so the previous tab's rows are
        // dropped rather than merged.
        recycler_view.layoutManager = LinearLayoutManager(context)

        lateinit var listAdapter: UserBaseAdapter
        // Starts with no data; rows arrive only through ListResultCallback.
        listAdapter = UserBaseAdapter(context, R.layout.item_userroom, null, 0);
        recycler_view.adapter = listAdapter;

        listAdapter.addChildClickViewIds(R.id.iv_head_img, R.id.tv_name, R.id.tv_loc);

        //设置数据为空时的布局
        listAdapter.setEmptyView(R.layout.item_empty)
        listAdapter.animationEnable = true

        // With auto load-more on, reaching the end of the list fires the listener below without a
        // tap.
        listAdapter.loadMoreModule.isAutoLoadMore = true
        //当数据不满一页时，是否继续自动加载
        listAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = true
        //设置上拉加载更多监听
        listAdapter.loadMoreModule.setOnLoadMoreListener {
            // This reads currentTab when load-more fires, not tab. It sends the same status mapping
            // as below, and each response replaces the list with setList.
            when (currentTab) {
                0 -> {
                    listAdapter.setType(0)
                    loadList(context, "", recycler_view, listAdapter)

                }
                1 -> {
                    loadList(context, "1", recycler_view, listAdapter)

                }
                2 -> {
                    loadList(context, "0", recycler_view, listAdapter)

                }
                3 -> {
                    loadList(context, "2", recycler_view, listAdapter)
                }
            }
        }
        // Tabs map to status strings as 0 to "", 1 to "1", 2 to "0" and 3 to "2"; for example, tab
        // 2 sends "0". Only tab 0 calls setType(0) on the adapter.
        when (tab) {
            0 -> {
                listAdapter.setType(0)

                loadList(context, "", recycler_view, listAdapter)

            }
            1 -> {
                loadList(context, "1", recycler_view, listAdapter)
            }
            2 -> {
                loadList(context, "0", recycler_view, listAdapter)
            }
            3 -> {
                loadList(context, "2", recycler_view, listAdapter)
            }
        }
    }


    /**
     * Turns a getMyRooms reply into adapter contents. It holds the adapter that was current when
     * the request was sent.
     */
    class ListResultCallback(
        private val adapter: UserBaseAdapter,
        private val context: Context
    ) : ResultCallback {
        override fun onSuccess(result: String) {

            // A null bean means the reply did not parse as ResultListBean1, and the raw text is
            // passed to HomeUtils.handleResult; the cast holds because the context passed in is
            // the activity itself.
            var resultBean =
                JsonUtils.fromJson(result, ResultListBean1::class.java)
            if (resultBean != null) {
                // A "200" reply with rows replaces the whole list and marks load-more as ended; an
                // empty or non-200 reply clears the rows.
                if (resultBean.result == "200") {
                    if (resultBean.data.size > 0) {
                        adapter.setList(resultBean.data)
                        adapter.loadMoreModule.loadMoreEnd()
                    } else {
                        adapter.setList(null)
                    }
                } else {
                    adapter.setList(null)
                }
            } else {
                HomeUtils.handleResult(context, context as BaseActivity, result)
            }


        }

        override fun onFailure(errorMsg: String) {
        }
    }

    /**
     * Reads AppConstants.estateId at call time, so the request follows whatever estate is set
     * then. The ResultCallback is wrapped in ApiCallbackWrapper together with the context.
     */
    fun loadList(
        mContext: Context,
        type: String,
        recycler: RecyclerView,
        listAdapter: UserBaseAdapter
    ) {
        val estateId = AppConstants.estateId
        EstateApi.getMyRooms(
            estateId, type, ApiCallbackWrapper(
                ListResultCallback(listAdapter, mContext),
                mContext
            )
        )
    }


}
