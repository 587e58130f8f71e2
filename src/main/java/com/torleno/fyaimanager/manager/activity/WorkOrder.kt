/*
 * Lists the user's work orders under three tabs, one page at a time, with pull-to-refresh and
 * load-more. The selected tab position p sets recordType and type. requestList sends the estate
 * id, recordType, currentPage and pageSize. Each successful response either replaces the list
 * (first page) or appends to it, and moves currentPage to the server's nextPage. currentPage and
 * hasNextPage are therefore shared between responses and the next request, and every fresh load
 * must reset currentPage to 1 first. Tapping an item opens WorkODesc, and the add button opens
 * WorkOAdd. Both use request code 1, so a RESULT_OK return reloads page 1.
 */
package com.torleno.fyaimanager.manager.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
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
import app.home.ToastUtil
import com.google.android.material.tabs.TabLayout
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.DataList
import com.torleno.fyaimanager.databean.ResultObjectBean
import com.yanzhenjie.recyclerview.SwipeRecyclerView

class WorkOrder : BaseActivity() {
    lateinit var dataBean: ResultObjectBean.Result
    var type = 0 //1：我的上报 2：我的派单  3：我的处理
    lateinit var listAdapter: com.torleno.fyaimanager.manager.adapter.WorkOrder
    val bundle = Bundle()
    val tabTitles = listOf("我的上报", "我的派单", "我的处理")
    /**
     * recordType is the tab number 1..3, sent as the record type. The page number is
     * currentPage.
     */
    var recordType = 1
    var currentPage = 1
    var pageSize = 10
    /**
     * loadMoreData is the list the first load-more listener appends.
     */
    var dataList = ArrayList<DataList>()
    var loadMoreData = ArrayList<DataList>()
    /**
     * Updated from each response, and read when the next request's callback wrapper is built.
     */
    var hasNextPage: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.activity_work_order
    }

    override fun initData() {
    }

    override fun initListeners() {
        findViewById<ImageView>(R.id.title_back).setOnClickListener {
            finish()
        }
        //新增工单
        findViewById<LinearLayout>(R.id.llPosting).setOnClickListener {
            intent = Intent(context, WorkOAdd::class.java)
            intent.putExtra("type", 1)
            // An empty item_id and a null "listBean" mark the new-order case. The shared bundle's
            // earlier "listBean" entry is overwritten with null.
            intent.putExtra("item_id", "")
            bundle.putSerializable("listBean", null)
            intent.putExtras(bundle)
            startActivityForResult(intent, 1)
        }

        //   下拉刷新
        val refresh = findViewById<SwipeRefreshLayout>(R.id.down_pull_update)
        HomeUtils.setRefreshColor(refresh)
        refresh.setOnRefreshListener {
            // The spinner is stopped at once, and the list is then reloaded from page 1. That
            // response has isFirstPage set, so it replaces the old rows.
            refresh.setRefreshing(false) //刷新数据
            currentPage = 1
            requestList(context, recordType)
        }
        //设置上拉加载更多
        listAdapter.loadMoreModule.setOnLoadMoreListener {
            listAdapter.addData(loadMoreData)
        }
        listAdapter.loadMoreModule.isAutoLoadMore = true
        listAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = true
        // This listener is set after the one above. Reaching the list end requests currentPage,
        // the page the last successful response named as its nextPage.
        listAdapter.loadMoreModule.setOnLoadMoreListener { requestList(context, recordType) }
        // 列表点击事件
        listAdapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(context, WorkODesc::class.java)
            // Reuses the shared bundle field, so "listBean" is overwritten with the tapped row
            // each time.
            bundle.putSerializable(
                "listBean",
                listAdapter.data.get(position)
            )
            intent.putExtras(bundle)
            // Passes the tab's type, which WorkODesc forwards to its fragments.
            intent.putExtra("type", type)
            startActivityForResult(intent, 1)
        }

        //使用 addOnTabSelectedListener() 方法给TabLayout设置切换监听事件
        findViewById<TabLayout>(R.id.tab_layout)
            .addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
                @RequiresApi(api = Build.VERSION_CODES.M)
                override fun onTabSelected(tab: TabLayout.Tab) {
                    // Every tab is restyled. The selected position p sets recordType and type to
                    // p + 1 and reloads page 1, so position 2 loads type 3 (我的处理).
                    for (i in 0..findViewById<TabLayout>(R.id.tab_layout).tabCount - 1) {
                        // The !! calls need every tab to have a custom view with tvTabTitle and
                        // img. initTitleBar gives each tab such a view.
                        val textView = findViewById<TabLayout>(R.id.tab_layout)
                            .getTabAt(i)?.customView?.findViewById<TextView>(R.id.tvTabTitle)!!
                        val customImage =
                            findViewById<TabLayout>(R.id.tab_layout).getTabAt(i)?.customView
                                ?.findViewById<ImageView>(R.id.img)!!
                        if (i == tab.position) {// 当 tab 位置等于 i 时，修改 TextView 文本颜色及展示 ImageView
                            textView.setTextColor(context.getColor(R.color.red5)) //改变TabLayout选中文字的颜色
                            customImage.visibility = View.VISIBLE
                            recordType = i + 1
                            type = i + 1
                            currentPage = 1
                            // Runs only for the selected index, so one tap triggers one page-1
                            // request.
                            requestList(context, recordType)
                        } else {
                            textView.setTextColor(context.getColor(R.color.gray4)) //改变TabLayout未选中文字的颜色
                            customImage.visibility = View.INVISIBLE
                        }
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {}
                override fun onTabReselected(tab: TabLayout.Tab) {}
            })
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun initTitleBar() {
        context = this
        HomeUtils.applyTheme(context, findViewById<LinearLayout>(R.id.ll_title), null)

        //导航条
        findViewById<TabLayout>(R.id.tab_layout).tabMode = TabLayout.MODE_FIXED
        findViewById<RelativeLayout>(R.id.rlTab).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rlBtn).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llPosting).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_add).text = "上报"
        // Creates one custom-view tab per title. Only the first tab starts with the selected
        // colour and a visible image.
        for (i in tabTitles.indices) {
            //定制标题布局
            val tabView =
                LayoutInflater.from(context).inflate(R.layout.activity_workorder_item_tab, null)
            //将该自定义Tab布局中的TextView指向创建的TextView
            val textView: TextView = tabView.findViewById(R.id.tvTabTitle)
            val customImage: ImageView = tabView.findViewById(R.id.img)
            textView.text = tabTitles.get(i)
            if (i == 0) { //首页
                textView.setTextColor(context.getColor(R.color.red5)) //改变TabLayout选中文字的颜色
                customImage.visibility = View.VISIBLE
            }
            val tab = findViewById<TabLayout>(R.id.tab_layout).newTab()
            tab.setCustomView(tabView)
            findViewById<TabLayout>(R.id.tab_layout).addTab(tab)
        }
        //工单列表
        findViewById<SwipeRecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(context)
        // The adapter starts with no data until the first response calls setList.
        listAdapter = com.torleno.fyaimanager.manager.adapter.WorkOrder(
            context,
            R.layout.activity_work_order_item,
            null
        )
        findViewById<SwipeRecyclerView>(R.id.recycler_view).adapter = listAdapter
        listAdapter.addChildClickViewIds(R.id.tv1)
        // 添加空视图
        listAdapter.setEmptyView(R.layout.empty_layout_nodata)
        // 设置加载动画效果
        listAdapter.animationEnable = true
        //首次加载列表
        requestList(context, recordType)
    }

    /**
     * The recordType parameter shadows the field. The page sent is always the current value of
     * currentPage, not one passed in.
     */
    fun requestList(mContext: Context, recordType: Int) {
        val mCallBack = object : ResultCallback {
            override fun onSuccess(result: String) {
                val bean = JsonUtils.fromJson(result, ResultObjectBean::class.java)
                bean?.let {
                    dataBean = it.data
                    if (it.result == successCode) {
                        if (dataBean.total > 0 ) {
                            // For example, page 1 of 25 rows with pageSize 10 would come back with
                            // nextPage 2, and the next load-more then asks for page 2.
                            currentPage = dataBean.nextPage
                            hasNextPage = dataBean.hasNextPage
                            if ( dataBean.isFirstPage) {
                                listAdapter.setList(dataBean.list) //加载第一页
                            } else {
                                listAdapter.addData(dataBean.list) //加载更多
                            }
                            // Completing before checking isLastPage lets a last page both finish
                            // this load and stop further load-more.
                            listAdapter.loadMoreModule.loadMoreComplete() //不是末尾数据进行的加载
                            if (dataBean.isLastPage) {
                                listAdapter.loadMoreModule.loadMoreEnd() //如果是末尾数据，并且没有加载到数据进行的end
                            }
                        } else {
                            // With total 0, the list is cleared, so the empty view appears.
                            // currentPage and hasNextPage are left unchanged.
                            listAdapter.setList(null)
                        }
                    } else {
                        // Failure is marked before handing off, so the load-more footer shows a
                        // failed state that the user can retry.
                        listAdapter.loadMoreModule.loadMoreFail()
                        HomeUtils.handleResult(mContext, this@WorkOrder, result)
                    }
                } ?: HomeUtils.handleResult(mContext, this@WorkOrder, result)
            }

            override fun onFailure(errorMsg: String) {
                listAdapter.loadMoreModule.loadMoreFail()
                ToastUtil.show(mContext, errorMsg)
            }
        }

        // The third wrapper argument is !hasNextPage, which is true on the first request and false
        // once a response has reported a next page.
        EstateApi.listPropertyWorkOrders(
            AppConstants.estateId, recordType.toString(), currentPage,
            pageSize, ApiCallbackWrapper(mCallBack, mContext, !hasNextPage)
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1 with RESULT_OK reloads, as WorkODesc's handleResult code 0 produces.
        // Other returns leave the list as it is.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            currentPage = 1
            requestList(context, recordType)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
        findViewById<TextView>(R.id.title_tv).text = getString(R.string.workorder)
    }

}
