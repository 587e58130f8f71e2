/*
 * Lists past trainings page by page and opens TestReso for a tapped row. loadHistory requests page
 * pageNum from listTrains. Each non-empty successful response moves pageNum to the server's next
 * page, replaces the list on the first page or appends otherwise, and tells the load-more footer
 * whether more pages remain. Pull-to-refresh sets pageNum back to 1, and the load-more listener
 * calls the same loader, so pageNum is the only cursor both paths share.
 */
package com.torleno.fyaimanager.manager.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.DataListOwners
import com.torleno.fyaimanager.databean.ResultBean
import com.torleno.fyaimanager.manager.activity.menu.TestReso
import kotlinx.android.synthetic.main.act_exercise_history.*

/** 物管端：练习历史列表 */
class ExerciseHistory: BaseActivity() {

    lateinit var listAdapter: com.torleno.fyaimanager.manager.adapter.ExerciseHistory
    // Paging data of the latest response; it is assigned before the result code is checked.
    lateinit var dataBean: ResultBean.Result
    // Page to request next; starts at 1 and is replaced by nextPage after each non-empty
    // successful response.
    var pageNum = 1
    var pageSize = 10

    var historyList: ArrayList<DataListOwners> = ArrayList()
    var loadMoreList : ArrayList<DataListOwners> = ArrayList()

    override fun getLayoutId(): Int = R.layout.act_exercise_history

    override fun initTitleBar() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        currentActivity = this
        title_tv.text = "练习历史"
    }

    override fun initData() {
        context = this

        HomeUtils.applyTheme(context, findViewById<LinearLayout>(R.id.ll_title), null)

        //recycler_view
        recycler_view.layoutManager = LinearLayoutManager(context)
        listAdapter = com.torleno.fyaimanager.manager.adapter.ExerciseHistory(context, R.layout.item_exercise_history, null)
        recycler_view.adapter = listAdapter
        listAdapter.setEmptyView(R.layout.layout_empty)
        listAdapter.animationEnable = true

        loadHistory(context)
    }

    override fun initListeners() {
        title_back.setOnClickListener{ v -> closePage(v) }

        HomeUtils.setRefreshColor(down_pull_update)
        down_pull_update.setOnRefreshListener { onPullRefresh() }

        listAdapter.loadMoreModule.setOnLoadMoreListener { appendLoadMore() }
        // With auto load more on, and loading allowed when a page does not fill the screen, the
        // footer asks for the next page as soon as it becomes visible, even when there are only a
        // few rows.
        listAdapter.loadMoreModule.isAutoLoadMore = true
        listAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = true
        listAdapter.loadMoreModule.setOnLoadMoreListener { onLoadMore() }

        listAdapter.setOnItemClickListener { adapter, view, position -> onItemClick(adapter, view, position)}
    }

    /** 下拉刷新：重置页码并重新加载 */
    private fun onPullRefresh() {
        down_pull_update.isRefreshing = false
        pageNum = 1
        loadHistory(context)
    }

    /** 列表项点击：跳转到练习结果页 */
    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        intent = Intent(context, TestReso::class.java)
        intent.putExtra("id", listAdapter.data[position].train_id)
        intent.putExtra("type", 2)
        startActivity(intent)
    }

    /** 加载历史列表：分页拉取并更新适配器 */
    fun loadHistory(mContext: Context) {

        EstateApi.listTrains(AppConstants.estateId, pageNum, pageSize, ApiCallbackWrapper(
            object : ResultCallback {
                override fun onSuccess(result: String) {
                    val bean = JsonUtils.fromJson(result, ResultBean::class.java)

                    if (bean != null) {
                        dataBean = bean.data

                        if(bean.result == successCode){
                            // Example with pageSize 10 and a total of 25, if nextPage counts up by
                            // one: page 1 replaces the list and sets pageNum to 2, page 2 appends
                            // and sets 3, and page 3 appends and ends load more as the last page.
                            if(dataBean.total > 0){
                                pageNum = dataBean.nextPage

                                if(dataBean.isFirstPage){
                                    listAdapter.setList(dataBean.list)
                                }else{
                                   listAdapter.addData(dataBean.list)
                                }

                                // loadMoreComplete lets the footer request again, and loadMoreEnd
                                // after it stops further requests once the last page has arrived.
                                listAdapter.loadMoreModule.loadMoreComplete()
                                if(dataBean.isLastPage){
                                    listAdapter.loadMoreModule.loadMoreEnd()
                                }
                            }else{
                                // A total of zero clears the list and shows the empty view,
                                // leaving pageNum as it was.
                                listAdapter.setList(null)
                            }

                        }else{
                            // A non-success code marks the footer as failed without moving
                            // pageNum, so the next attempt asks for the same page.
                            listAdapter.loadMoreModule.loadMoreFail()
                            HomeUtils.handleResult(mContext, this@ExerciseHistory, result)
                        }
                    }else{
                        HomeUtils.handleResult(mContext, this@ExerciseHistory, result)
                    }
                }

                override fun onFailure(errorMsg: String) {
                    // A failed request also leaves pageNum untouched, so a retry asks for the same
                    // page.
                    listAdapter.loadMoreModule.loadMoreFail()
                }
            }, mContext))
    }

    /** 返回按钮：关闭页面 */
    private fun closePage(v: View) {
        finish()
    }

    /** 加载更多：追加本地缓冲数据到适配器 */
    private fun appendLoadMore() {
        listAdapter.addData(loadMoreList)
    }

    /** 触发加载更多请求 */
    private fun onLoadMore() {
        loadHistory(context)
    }

}
