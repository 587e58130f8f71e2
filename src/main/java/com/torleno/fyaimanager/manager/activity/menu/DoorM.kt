/*
 * Lists the door-access users of the current estate page by page, using EstateApi with a sort
 * order, personnel type and search keyword. The click, spinner, refresh and result handlers change
 * those fields, reset pageNum to 1 and call loadData, which reads them all. On success, loadData
 * replaces the list for a first page and appends otherwise. It then sets pageNum to the server's
 * nextPage, so each load-more call fetches the following page. Adding or editing opens DoorMAdd
 * with request code 1, and a RESULT_OK return reloads from page 1.
 */
package com.torleno.fyaimanager.manager.activity.menu

import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView

import androidx.recyclerview.widget.LinearLayoutManager

import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.DataList
import com.torleno.fyaimanager.databean.ResultObjectBean
import com.torleno.fyaimanager.manager.adapter.menu.DoorMAdapter

import kotlinx.android.synthetic.main.activity_door_m.*

class DoorM : BaseActivity() {
    lateinit var listAdapter: DoorMAdapter
    lateinit var dataBean: ResultObjectBean.Result
    // Records which order the last ll_sort tap chose; sortOrder is derived from it on each tap.
    private var sortDesc = false
    var extras = Bundle()
    // Either "asc" or "desc", sent as the sort argument of listDoorAccessUsers.
    var sortOrder = "asc" // 升序排列
    // 搜索变量
    private var searchKeyword = "" // 存储搜索关键字
    // Spinner position 0 gives 1 and position 1 gives 2; any other position keeps the previous
    // value.
    var personnelType = 1 // 人员类型
    // 分页设置
    var pageNum = 1 // 当前页码
    private val pageSize = 10 // 每页加载的项目数
    // Passed negated as the last ApiCallbackWrapper argument on the next request.
    var hasNextPage = false // 是否有下一页
    private var dataList = ArrayList<DataList>()
    private var moreDataList = ArrayList<DataList>()

    override fun initData() {
        context = this
        HomeUtils.applyTheme(context, ll_title, null)
        recycler_view.layoutManager = LinearLayoutManager(context)
        // Created with null data, so the empty view shows until the first response arrives.
        listAdapter = DoorMAdapter(context, R.layout.item_door_m, null)
        recycler_view.adapter = listAdapter
        listAdapter.addChildClickViewIds(R.id.tv_edit)
        listAdapter.setEmptyView(R.layout.layout_empty_data)
        listAdapter.animationEnable = true
        // The first request uses page 1, an empty keyword, type 1 and "asc".
        loadData(context, sortOrder)
    }

    override fun initListeners() {
        title_back.setOnClickListener {
           finish()
        }
        // 搜索
        tvSearchConfirm.setOnClickListener {
            // The keyword is read only when confirm is tapped, not while typing.
            searchKeyword = et_search.text.toString()
            pageNum = 1
            loadData(context, sortOrder)
        }
        // 人员类型
        spinner_personnel_type.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                when (position) {
                    0 -> personnelType = 1
                    1 -> personnelType = 2
                }
                // 按所选人员类型重新加载
                pageNum = 1
                loadData(context, sortOrder)
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {
                // 当取消选择人员类型时，不采取任何操作
            }
        }
        // 排序
        ll_sort.setOnClickListener {
            // Example: the first tap sees sortDesc false and picks "desc", then flips sortDesc to
            // true; the second tap picks "asc".
            sortOrder = if (!sortDesc) {
                "desc"
            } else {
                "asc"
            }
            sortDesc = !sortDesc
            pageNum = 1
            loadData(context, sortOrder)
        }
        llPosting.setOnClickListener {
            intent = Intent(context, DoorMAdd::class.java)
            intent.putExtra("type", 0)
            // extras is a shared field, so putting null here overwrites any item left by an
            // earlier edit.
            extras.putSerializable("listBean", null)
            intent.putExtras(extras)
            // Request code 1 matches the onActivityResult branch that reloads the list.
            startActivityForResult(intent, 1)
        }
        // 下拉刷新
        HomeUtils.setRefreshColor(down_pull_update)
        down_pull_update.setOnRefreshListener {
            // The spinner is stopped at once, because loadData never clears it.
            down_pull_update.isRefreshing = false
            pageNum = 1
            loadData(context, sortOrder)
        }
        // 加载更多
        listAdapter.loadMoreModule.setOnLoadMoreListener {
            // 加载更多数据
            listAdapter.addData(moreDataList)
        }
        listAdapter.loadMoreModule.isAutoLoadMore = true //当列表滚动到末尾时回调onLoadMore方法
        listAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = true
        // Fetches page pageNum, which onSuccess has already advanced to nextPage.
        listAdapter.loadMoreModule.setOnLoadMoreListener {
            loadData(context, sortOrder)
        }
        // 点击事件
        listAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tv_edit -> {
                    // 编辑
                    intent = Intent(context, DoorMAdd::class.java)
                    getIntent().putExtra("type",1)
                    // The tapped row's item goes into the same shared extras Bundle used for
                    // adding.
                    extras.putSerializable("listBean",listAdapter.getItem(position))
                    intent.putExtras(extras)
                    startActivityForResult(intent, 1)
                }
            }
        }
    }
    // 多页请求
    fun loadData(mContext: Context, sort: String) {
        // Results arrive asynchronously in the callback below; nothing is returned here.
        var estateId = AppConstants.estateId
        EstateApi.listDoorAccessUsers(estateId,
            sort, pageNum, pageSize, personnelType, searchKeyword,
            ApiCallbackWrapper(object : ResultCallback {
                override fun onSuccess(result: String) {
                    val resultBean =
                        JsonUtils.fromJson<ResultObjectBean>(result, ResultObjectBean::class.java)
                    if (resultBean != null) {
                        dataBean = resultBean.data
                        if (resultBean.result == successCode){
                            if (dataBean.total > 0){
                                // Example: after page 1 returns with nextPage 2, pageNum becomes 2
                                // for the next load-more.
                                pageNum = dataBean.nextPage
                                hasNextPage = dataBean.hasNextPage
                                // A first page replaces the list, so a reload from page 1 does not
                                // duplicate rows.
                                if (dataBean.isFirstPage){
                                    listAdapter.setList(dataBean.list)
                                } else {
                                    listAdapter.addData(dataBean.list)
                                }
                                listAdapter.loadMoreModule.loadMoreComplete()
                                // On the last page, load-more is ended, so scrolling stops
                                // requesting pages.
                                if (dataBean.isLastPage){
                                    listAdapter.loadMoreModule.loadMoreEnd()
                                }
                            } else {
                                // A total of 0 clears the list, so the empty view appears.
                                listAdapter.setList(null)
                            }
                        } else {
                            HomeUtils.handleResult(mContext, this@DoorM, result)
                            listAdapter.loadMoreModule.loadMoreFail()
                        }
                    } else {
                        // Reached when the JSON could not be parsed into a ResultObjectBean.
                        HomeUtils.handleResult(mContext, this@DoorM, result)
                    }
                }

                override fun onFailure(errorMsg: String) {
                    // 请求失败时结束加载更多状态
                    listAdapter.loadMoreModule.loadMoreFail()
                }
            }, mContext,!hasNextPage))
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1 -> if (resultCode == RESULT_OK) {
                pageNum = 1
                loadData(context, sortOrder)
            }
            // Codes 2 and 3 are accepted, but nothing is done for them.
            2, 3 -> if (resultCode == RESULT_OK) {
            }
        }
    }
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setCurrentActivity(this)
        // Runs after super.onCreate, so the layout views already exist.
        title_tv.text = "门禁用户管理"
    }
    override fun getLayoutId():Int{
        return R.layout.activity_door_m
    }

    override fun initTitleBar() {
        // Shows the add button, which opens DoorMAdd with type 0.
        llPosting.visibility = View.VISIBLE
    }
}
