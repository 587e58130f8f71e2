/*
 * Shows one scanned device's maintenance and repair records in two tabs, loading them page by page
 * from EstateApi into a load-more list with pull-to-refresh. initTitleBar builds the tab views and
 * creates listAdapter. initListeners needs that adapter to exist already, because the lateinit
 * property throws otherwise. initData reads the intent extras and starts the first load. Tab
 * selection, refresh and load-more all go through loadRecords, which shares pageNum, tabIndex and
 * requestSeq across requests so that only the newest response changes the list.
 */
package com.torleno.fyaimanager.manager.activity.menu

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import app.home.HomeUtils
import app.home.JsonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.DataList1
import com.torleno.fyaimanager.databean.DataListOwners
import com.torleno.fyaimanager.databean.ResultBean1
import com.torleno.fyaimanager.manager.adapter.menu.DeviceWBList
import kotlinx.android.synthetic.main.activity_project_list.*

/**
 * 设备保养/维修记录（管家端）
 */
class DeviceTotal : BaseActivity() {

    // Holds the last parsed response page; it is assigned whenever a response parses, even when
    // its result code is not a success.
    lateinit var dataBean: ResultBean1.Result

    var type: Int = 0
    // Supplies device_id for every request; it is only set when the screen is opened with a
    // scanResult extra, and loadRecords does nothing without it.
    lateinit var scanResult: DataList1
    override fun getLayoutId(): Int {
        return R.layout.activity_project_list
    }

    // 0 selects maintenance records (API type "2"), 1 selects repair records (API type "1").
    var tabIndex: Int = 0
    val tabTitles: List<String> = listOf("保养记录", "维修记录")
    // The string template turns a missing estate_id extra into the text "null" rather than a null
    // value.
    var estateId: String =""
    val checkedStates: SparseBooleanArray = SparseBooleanArray()
    // Page to request next: reset to 1 on refresh and tab change, then replaced by the server's
    // nextPage after each non-empty response.
    var pageNum: Int = 1;
    var pageSize: Int = 10;
    // Bumped once per request; callbacks compare their captured value with it. For example, if
    // page 2 of tab 0 is sent with seq 3 and the user switches tab (seq 4), the seq 3 reply is
    // ignored.
    private var requestSeq: Int = 0
    val owners: ArrayList<DataListOwners> = ArrayList()
    lateinit var listAdapter: DeviceWBList

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setCurrentActivity(this@DeviceTotal)

        title_tv.text = "设备保养/维修记录"

    }

    // Converts the adapter item to DataListOwners by a JSON round trip so it can be passed as a
    // Serializable extra, then opens the detail screen with type 1.
    private fun openDetail(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val bundle = Bundle()
        intent= Intent(context, ProjectMonthlyDesc::class.java)

        val bean = listAdapter.getItem(position)
        bundle.putSerializable("listBean", JsonUtils.fromJson(JsonUtils.toJson(bean), DataListOwners::class.java))
        intent.putExtras(bundle)

        intent.putExtra("type",1)
        context.startActivity(intent)
    }

    // pageNum is left as the last response set it, so this requests the next page of the current
    // tab.
    private fun loadMore() {
        when (tabIndex) {
            0 -> loadRecords(context, "2")
            1 -> loadRecords(context, "1")
        }
    }

    private fun refreshData() {
        // The spinner is hidden at once; progress is not shown while the first page reloads.
        down_pull_update.setRefreshing(false)
        pageNum = 1
        when (tabIndex) {
            0 -> loadRecords(context, "2")
            1 -> loadRecords(context, "1")
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun initData() {

        val extras = getIntent().getExtras()
        type = intent.getIntExtra("type", 0)
        estateId= "${intent.getStringExtra("estate_id")}"

        // 项目设备保养/维修记录入口

        if (extras != null && extras.getSerializable("scanResult") != null) {
            scanResult = extras.getSerializable("scanResult") as DataList1
            // The first load is always tab 0 (maintenance, "2"), which matches the tab highlighted
            // in initTitleBar.
            loadRecords(context, "2")

        }
    }

    override fun initListeners() {
        tab_layout.addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
            @RequiresApi(Build.VERSION_CODES.M)
            override fun onTabSelected(tab: TabLayout.Tab) {

                // 遍历所有tab，设置选中和未选中的tab图标和文字
                for (i in 0 until tab_layout.getTabCount()) {
                    // The non-null assertions rely on initTitleBar giving every tab a custom view.
                    val tabView = tab_layout.getTabAt(i)!!.customView!!
                    val tabIcon = tabView.findViewById<TextView>(R.id.barlist_icon)
                    val tabImage = tabView.findViewById<ImageView>(R.id.barlist_img)
                    if (i == tab.position) {
                        tabIcon.setTextColor(context.getColor(R.color.app_theme))

                        tabImage.setVisibility(View.VISIBLE)
                    } else {
                        tabIcon.setTextColor(context.getColor(R.color.home_menu_left))

                        tabImage.setVisibility(View.INVISIBLE)
                    }
                }

                tabIndex=tab.position
                // A new tab starts from page 1 so its first response is treated as a first page
                // and replaces the old list.
                pageNum = 1

                when (tab.position) {
                    0 -> loadRecords(context, "2")
                    1 -> loadRecords(context, "1")
                }

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })

        //记录列表项点击事件
        listAdapter.setOnItemClickListener { adapter, view, position -> openDetail(adapter, view, position) }
        listAdapter.loadMoreModule.isAutoLoadMore = true
        // Load-more fires even when the first page does not fill the screen, so short pages still
        // fetch until loadMoreEnd.
        listAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = true
        listAdapter.loadMoreModule.setOnLoadMoreListener { loadMore() }

        title_back.setOnClickListener { view -> onBackClick(view) }

        // 监听列表的滑动事件，动态控制下拉刷新是否可用
        rl_pp.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Refresh is allowed only when the list is empty or the top child sits at or below the
            // top edge, so the swipe gesture does not interfere with scrolling up through the
            // list.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // 核心逻辑：列表滑动到【顶部】时才允许刷新，否则禁用
                down_pull_update.setEnabled(
                    recyclerView.childCount == 0 || // 列表为空时允许刷新
                            recyclerView.getChildAt(0).getTop() >= 0 // 正好到顶部时允许刷新
                )
            }
        })

        //设置刷新加载背景色
        HomeUtils.setRefreshColor(down_pull_update)
        down_pull_update.setOnRefreshListener { refreshData() }

    }

    // 顶部主题
    @RequiresApi(Build.VERSION_CODES.M)
    override fun initTitleBar() {

        // 统一设置当前上下文环境
        setContext(this@DeviceTotal)

        //设置系统栏背景色
        HomeUtils.applyTheme(context, ll_title, null)

        //设置tab选项卡背景色
        rlTab.visibility = View.VISIBLE
        fl_line.visibility = View.GONE
        tab_layout.setBackgroundColor(context.getColor(R.color.white))
        // Clearing first keeps repeated calls from adding duplicate tabs.
        tab_layout.removeAllTabs()

        for (i in 0 until tabTitles.size) {
            val tabView = LayoutInflater.from(context)
                .inflate(R.layout.item_barlist1, null)
            val barlistIcon: TextView = tabView.findViewById<TextView>(R.id.barlist_icon)
            val barlistImg: ImageView = tabView.findViewById<ImageView>(R.id.barlist_img)
            barlistIcon.text = tabTitles[i]
            // 设置字体颜色
            if (i == 0) {
                barlistIcon.setTextColor(context.getColor(R.color.app_theme))
                barlistImg.visibility = View.VISIBLE
            }
            val tab = tab_layout.newTab()
            tab.setCustomView(tabView)
            tab_layout.addTab(tab)
        }

        rl_pp.setLayoutManager(LinearLayoutManager(context))
        // The adapter starts with no data; rows arrive through setList or addData in loadRecords.
        listAdapter = DeviceWBList(context, R.layout.schedule_list_item, null, 13)

        rl_pp.setAdapter(listAdapter)

        listAdapter.setEmptyView(R.layout.online_view_empty) // 数据为空的显示

    }

    //设备记录列表
    /*
    *   type  {
        1 维修记录
        2 保养记录
    }
    */

    fun loadRecords(context: Context, type: String) {
        // scanResult is lateinit and is only assigned when the screen receives a scanResult extra.
        if (!::scanResult.isInitialized) return
        // Captures this request's sequence number before the async call so the callbacks can
        // detect a newer request.
        val seq = ++requestSeq
        EstateApi.listDeviceMaintains(
            estateId,
            scanResult.device_id,
            type,
            pageNum,
            pageSize,
            ApiCallbackWrapper(
                object : ResultCallback {
                    override fun onSuccess(result: String) {
                        if (seq != requestSeq) return
                        val resultBean: ResultBean1? =
                            JsonUtils.fromJson(result, ResultBean1::class.java)

                        if (resultBean !== null) {
                            // dataBean is replaced before the result code is checked.
                            dataBean = resultBean.data
                            if (resultBean.result.equals(successCode)) {
                                // A total of zero clears the list with setList(null), so the empty
                                // view shows.
                                if (dataBean.total > 0) {
                                    pageNum = dataBean.nextPage
                                    // First pages replace the list (refresh or tab switch); later
                                    // pages are appended.
                                    if (dataBean.isFirstPage) {
                                        listAdapter.setList(dataBean.list)
                                    } else {
                                        listAdapter.addData(dataBean.list)
                                    }
                                    listAdapter.loadMoreModule.loadMoreComplete()

                                    if (dataBean.isLastPage) {
                                        // Called after loadMoreComplete on the last page, so the
                                        // load-more footer switches to its end state and stops
                                        // further requests.
                                        listAdapter.loadMoreModule.loadMoreEnd()
                                    }
                                } else {
                                    listAdapter.setList(null)
                                }
                            } else {
                                // A non-success code marks load-more as failed so it can be
                                // retried, and lets HomeUtils handle the response body.
                                listAdapter.loadMoreModule.loadMoreFail()
                                HomeUtils.handleResult(context, context as BaseActivity, result)
                            }
                        } else {
                            // An unparseable body skips the adapter entirely and is only passed to
                            // HomeUtils.
                            HomeUtils.handleResult(context, context as BaseActivity, result)
                        }
                    }

                    override fun onFailure(errorMsg: String) {
                        // Stale failures are dropped too, so an old error does not mark the
                        // current load as failed.
                        if (seq != requestSeq) return
                        listAdapter.loadMoreModule.loadMoreFail()
                        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show()
                    }
                },
                context
            )
        )
    }

    private fun onBackClick(view: View) {
        // Back simply finishes the screen.
        finish()
    }
}
