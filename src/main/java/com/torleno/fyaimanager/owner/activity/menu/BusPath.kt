/*
 * Lists bus routes for the estate in AppConstants.estateId page by page, with an optional name
 * filter, and opens BusPathDesc for a tapped route. Every load goes through loadBusPaths, which
 * reads the shared page and pageSize fields and, on a non-empty success, writes the server's
 * nextPage back into page. searchKeyword holds the active filter: the confirm button sets it from
 * the search box, clearing the box resets it to empty, and refresh and load-more reuse it. Search,
 * clearing and refresh set page to 1 first, while load-more continues from the stored page.
 * initListeners uses list_adapter, so it must run after initData creates it.
 */
package com.torleno.fyaimanager.owner.activity.menu

import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.DataListOwners
import com.torleno.fyaimanager.databean.ResultBean
import com.torleno.fyaimanager.owner.adapter.DataBase2Adapter

class BusPath : BaseActivity() {

    lateinit var dataBean: ResultBean.Result
    /**
     * An empty string means no filter; initData's first load also passes "".
     */
    var searchKeyword = ""
    var extras: Bundle = Bundle()
    var page = 1
    var pageSize = 10
    var dataList = ArrayList<DataListOwners>()
    lateinit var list_adapter: DataBase2Adapter
    var loadMoreList = ArrayList<DataListOwners>()
    override fun initListeners() {
        findViewById<View>(R.id.title_back).setOnClickListener { view -> onBackClick(view) }
        HomeUtils.setRefreshColor(findViewById(R.id.down_pull_update))
        findViewById<SwipeRefreshLayout>(R.id.down_pull_update).setOnRefreshListener {
            reloadFirstPage()
        }
        // The second load-more listener below replaces this one.
        list_adapter.loadMoreModule.setOnLoadMoreListener { loadMoreCached() }
        list_adapter.loadMoreModule.isAutoLoadMore = true
        list_adapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = true
        list_adapter.loadMoreModule.setOnLoadMoreListener { loadNextPage() }
        list_adapter.setOnItemClickListener { adapter, view, position ->
            onItemClick(adapter, view, position)
        }
        // Only the confirm button starts a filtered search; typing alone does not query.
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener { view -> onSearchClick(view) }
        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Runs after every edit but reloads only when the box becomes empty. Example: "12" is
            // confirmed and then erased, so searchKeyword becomes "", page becomes 1, and the
            // unfiltered list is requested again.
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().equals("")) {
                    searchKeyword = ""
                    page = 1
                    loadMoreList.clear()
                    loadBusPaths(getContext(),searchKeyword)
                }
            }
        })
    }

    private fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Sends type 0 and the tapped route under "listBean", which BusPathDesc reads back and
        // casts to DataListOwners.
        intent = Intent(getContext(), BusPathDesc::class.java)
        intent.putExtra("type",0)
        extras.putSerializable("listBean", list_adapter.data[position])
        intent.putExtras(extras)
        startActivityForResult(intent,1)
    }

    private fun onSearchClick(view: View) {
        // An empty box is ignored here; the text watcher handles the cleared case.
        if (!TextUtils.isEmpty(findViewById<EditText>(R.id.et_search).text.toString())) {
            searchKeyword = findViewById<EditText>(R.id.et_search).text.toString()
            // page must be reset before the call because loadBusPaths reads the field. The
            // first-page response then replaces the old results instead of appending to them.
            page = 1
            loadMoreList.clear()
            loadBusPaths(getContext(),searchKeyword)
        }
    }

    private fun reloadFirstPage() {
        findViewById<SwipeRefreshLayout>(R.id.down_pull_update).isRefreshing = false
        page = 1
        // Pull-to-refresh always loads page 1 with the current searchKeyword, so later
        // load-more pages belong to the same query.
        loadBusPaths(getContext(),searchKeyword)
    }


    private fun onBackClick(view: View) {
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_bus_path
    }

    override fun initData() {
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(getContext())
        // The adapter starts with no data; rows arrive only from loadBusPaths.
        list_adapter = DataBase2Adapter(getContext(), R.layout.item_bus_path,null,0)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = list_adapter
        list_adapter.setEmptyView(R.layout.app_nodata)
        list_adapter.animationEnable = true
        loadBusPaths(getContext(),"")
    }

    override fun initTitleBar() {
        setContext(this)
        HomeUtils.applyTheme(getContext(),findViewById(R.id.ll_title), null)
        findViewById<EditText>(R.id.et_search).setHint("输入公交、站点搜索")
    }

    /**
     * name is sent as the filter as given, so callers decide whether it is the stored
     * searchKeyword or "". mContext must be a BaseActivity, because the unparsable-response branch
     * casts it.
     */
    fun loadBusPaths(mContext: Context, name: String) {


        val estateId: String = AppConstants.estateId
        // listBusPaths receives the current page and pageSize fields plus the name passed by the
        // caller.
        EstateApi.listBusPaths(
            estateId,
            page,
            pageSize,
            name, ApiCallbackWrapper(object : ResultCallback {
                override fun onSuccess(result: String) {
                    val resultBean =
                        JsonUtils.fromJson(result, ResultBean::class.java)
                    if (resultBean != null){
                        // Assigned before the success check, so a non-success response also
                        // replaces dataBean.
                        dataBean = resultBean.data
                        // Responses whose result differs from successCode leave the list and the
                        // load-more state unchanged.
                        if (resultBean.result.equals(successCode)) {
                            if (dataBean.total > 0) {
                                // Example: with 10 rows per page, a response with nextPage 3 sets
                                // page to 3, so the next load-more asks for rows 21 to 30 of the
                                // same filter.
                                page = dataBean.nextPage
                                // The server's isFirstPage flag, not the local page value, decides
                                // whether rows replace or extend the list.
                                if (dataBean.isFirstPage) {
                                    list_adapter.setList(dataBean.list)
                                } else {
                                    list_adapter.addData(dataBean.list)
                                }
                                list_adapter.loadMoreModule.loadMoreComplete()
                                if (dataBean.isLastPage) {
                                    list_adapter.loadMoreModule.loadMoreEnd()
                                }
                            } else {
                                // No matches clears the list, so the app_nodata empty view
                                // appears.
                                list_adapter.setList(null)
                            }
                        }
                    }else{
                        // An unparsable response is passed raw to HomeUtils.handleResult.
                        HomeUtils.handleResult(mContext,mContext as BaseActivity,result)
                    }
                }

                override fun onFailure(errorMsg: String) {
                    // page is not advanced on failure, so the next load-more retries the same
                    // page.
                    list_adapter.loadMoreModule.loadMoreFail()
                }
            },mContext))
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
        findViewById<TextView>(R.id.title_tv).text = "本地公交"
    }

    private fun loadMoreCached() {
        list_adapter.addData(loadMoreList)
    }

    /**
     * Continues from the page stored by the last success, with the current keyword.
     */
    private fun loadNextPage() {
        loadBusPaths(getContext(),searchKeyword)
    }


}
