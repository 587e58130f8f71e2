/*
 * Shows a paged, pull-to-refresh list of visitor invitations for the estate in
 * AppConstants.estateId, and opens VisitorInvitDesc for a tapped row. initData builds the
 * RecyclerView adapter and requests the first page. initListeners then wires refresh, load-more
 * and item taps; it uses list_adapter, so it must run after initData. Every load goes through
 * loadVisitors, which reads the shared page and pageSize fields. On a non-empty success it writes
 * the server's nextPage back into page, so refresh only has to reset page to 1 and load-more
 * simply calls it again.
 */
package com.torleno.fyaimanager.owner.activity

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

class VisitorInvitationH : BaseActivity() {

    /**
     * Holds the most recent parsed page. It is assigned before the result code is checked, so a
     * non-success response also replaces it.
     */
    lateinit var dataBean: ResultBean.Result
    /**
     * Updated only by successful non-empty pages. Its negation is passed to ApiCallbackWrapper on
     * every request.
     */
    var hasNextPage = false
    /**
     * Reused across taps; putSerializable overwrites the "listBean" key each time, so only the
     * latest tapped item is sent.
     */
    var extras = Bundle()
    /**
     * The next page to request. It starts at 1, is replaced by the server's nextPage after each
     * non-empty success, and is reset to 1 by refresh.
     */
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
        // Auto load-more fires when the list is scrolled to its end. The not-full-page flag lets
        // it fire even when the first page does not fill the screen.
        list_adapter.loadMoreModule.isAutoLoadMore = true
        list_adapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = true
        list_adapter.loadMoreModule.setOnLoadMoreListener { loadNextPage() }
        list_adapter.setOnItemClickListener { adapter, view, position ->
            onItemClick(adapter, view, position)
        }
    }

    private fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Sends type 1 and the tapped row's item under "listBean", with request code 1.
        intent = Intent(getContext(), VisitorInvitDesc::class.java)
        intent.putExtra("type",1)
        extras.putSerializable("listBean", list_adapter.data[position])
        intent.putExtras(extras)
        startActivityForResult(intent,1)
    }

    private fun reloadFirstPage() {
        // The spinner is hidden at once rather than when the response arrives. page must be reset
        // before the call because loadVisitors reads the field.
        findViewById<SwipeRefreshLayout>(R.id.down_pull_update).isRefreshing = false
        page = 1
        loadVisitors(getContext())
    }


    private fun onBackClick(view: View) {
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_visitor_history
    }

    override fun initData() {
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(getContext())
        list_adapter = DataBase2Adapter(getContext(), R.layout.item_visitor_client,null,8)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = list_adapter
        list_adapter.addChildClickViewIds(R.id.rlPass)
        list_adapter.setEmptyView(R.layout.app_nodata)
        list_adapter.animationEnable = true
        loadVisitors(getContext())
    }

    override fun initTitleBar() {
        setContext(this)
        HomeUtils.applyTheme(getContext(),findViewById(R.id.ll_title), null)
    }

    /**
     * Requests page `page` of size pageSize and updates the adapter and load-more state from the
     * response. mContext must be a BaseActivity, because the unparsable-response branch casts it.
     */
    fun loadVisitors(mContext: Context) {
        val estateId: String = AppConstants.estateId
        EstateApi.listVisitorInvitations(  estateId, page, pageSize, ApiCallbackWrapper( object : ResultCallback {
            override fun onSuccess(result: String) {
                val resultBean =
                    JsonUtils.fromJson(result, ResultBean::class.java)
                if (resultBean != null){
                    dataBean = resultBean.data
                    // Only a result equal to successCode touches the list. Any other code leaves
                    // the rows and the load-more state as they were.
                    if (resultBean.result.equals(successCode)) {
                        if (dataBean.total > 0) {
                            // Example: the first response has nextPage 2, so page becomes 2 and
                            // the next load-more requests page 2.
                            page = dataBean.nextPage
                            hasNextPage = dataBean.hasNextPage
                            // The server's isFirstPage flag chooses between replacing and
                            // appending, so a refresh replaces stale rows instead of duplicating
                            // them.
                            if (dataBean.isFirstPage) {
                                list_adapter.setList(dataBean.list)
                            } else {
                                list_adapter.addData(dataBean.list)
                            }
                            list_adapter.loadMoreModule.loadMoreComplete()
                            // Calling loadMoreEnd after loadMoreComplete marks the list finished,
                            // so no more load-more callbacks fire.
                            if (dataBean.isLastPage) {
                                list_adapter.loadMoreModule.loadMoreEnd()
                            }
                        } else {
                            // A total of 0 clears the list, which lets the app_nodata empty view
                            // show.
                            list_adapter.setList(null)
                        }
                    }
                }else{
                    // When the JSON cannot be parsed into ResultBean, the raw response string goes
                    // to HomeUtils.handleResult.
                    HomeUtils.handleResult(mContext,mContext as BaseActivity,result)
                }

            }

            override fun onFailure(errorMsg: String) {
                // page is left unchanged on failure, so the next load-more retries the same page.
                list_adapter.loadMoreModule.loadMoreFail()
            }
        },mContext,!hasNextPage))
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
        findViewById<TextView>(R.id.title_tv).text = "访客记录"
    }

    private fun loadMoreCached() {
        list_adapter.addData(loadMoreList)
    }

    private fun loadNextPage() {
        loadVisitors(getContext())
    }


}
