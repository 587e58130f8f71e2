/*
 * Shows the training watch history as a paged list with pull-to-refresh and load-more. initData
 * builds the LearnCourse adapter and requests the first page. Pull-to-refresh resets pageNum to 1,
 * and load-more requests whatever page pageNum holds; both go through loadHistory. loadHistory
 * moves pageNum on to the server's next page, replaces the list for a first page and appends
 * otherwise, and drives the adapter's load-more state from the page flags.
 */
package com.torleno.fyaimanager.manager.activity.learn

import android.content.Context
import android.os.Bundle
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.DataList
import com.torleno.fyaimanager.databean.ResultBean
import com.torleno.fyaimanager.manager.adapter.LearnCourse
import kotlinx.android.synthetic.main.activity_class_list.*

class ClassHistory : BaseActivity() {
    lateinit var listAdapter: LearnCourse
    private val items: ArrayList<DataList> = ArrayList()
    lateinit var dataBean: ResultBean.Result
    // The page that the next loadHistory call asks for: it starts at 1 and is then taken from each
    // response's nextPage.
    var pageNum: Int=1
    private var pageSize: Int=10
    private var pendingItems: ArrayList<DataList> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
        title_tv.text="历史记录"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_class_list
    }

    override fun initTitleBar() {
    }

    override fun initData() {
        setContext(this)
        HomeUtils.applyTheme(mContext = getContext(), ll_title, null)
        recycler_view.layoutManager = LinearLayoutManager(
            getContext()
        )
        listAdapter = LearnCourse(getContext(), R.layout.item_course_desc, null,2)
        recycler_view.adapter = listAdapter
        // The empty view shows whenever the list holds no rows, including after loadHistory clears
        // the list for a zero total.
        listAdapter.setEmptyView(R.layout.item_empty_data)
        listAdapter.animationEnable = true
        loadHistory(getContext())
    }

    override fun initListeners() {
        HomeUtils.setRefreshColor(down_pull_update)
        down_pull_update.setOnRefreshListener {
            onPullRefresh(this)
        }
        listAdapter.loadMoreModule.isAutoLoadMore = true
        // Load-more fires automatically near the end of the list, even when the first page does
        // not fill the screen.
        listAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = true
        listAdapter.loadMoreModule.setOnLoadMoreListener { onLoadMore(this) }
        title_back.setOnClickListener {
            onBackClick(this)
        }

        // Pull-to-refresh only while the list is scrolled to the top
        recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                down_pull_update.isEnabled =
                    recyclerView.childCount == 0 || recyclerView.getChildAt(0).top >= 0
            }
        })

    }
    private fun onBackClick(history:ClassHistory){
        history!!.finish()
    }
     private fun onPullRefresh(history: ClassHistory){
         // The spinner is dismissed at once rather than when the request answers.
         down_pull_update.isRefreshing = false
         // Resetting to 1 makes the server return a first page, which replaces the shown list
         // rather than extending it.
         pageNum = 1
         loadHistory(getContext())
     }
     fun loadHistory(mContext: Context){
        EstateApi.listTrainWatchRecords(AppConstants.estateId,pageNum,pageSize,ApiCallbackWrapper(object :ResultCallback{
            override fun onSuccess(result: String) {
                val bean =JsonUtils.fromJson(result,ResultBean::class.java)

                if(bean!=null){
                    dataBean = bean.data
                    if(bean.result==successCode){
                        if(dataBean.total>0){
                            // For example, after page 1 of 10 rows the server's nextPage is 2, so
                            // the next load-more asks for page 2.
                            pageNum = dataBean.nextPage
                            if (dataBean.isFirstPage) {
                                listAdapter.setList(dataBean.list)
                            } else {
                                listAdapter.addData(dataBean.list)
                            }
                            listAdapter.loadMoreModule.loadMoreComplete()

                            if (dataBean.isLastPage) {
                                // loadMoreEnd after the last page stops any further load-more
                                // requests.
                                listAdapter.loadMoreModule.loadMoreEnd()
                            }
                        }else{
                            // A zero total clears the list so that the empty view shows.
                            listAdapter.setList(null)
                        }
                    }else{
                        listAdapter.loadMoreModule.loadMoreFail()
                        // The cast needs the context to be a BaseActivity; getContext() returns
                        // this activity, as set in initData.
                        HomeUtils.handleResult(context=mContext, baseActivity = mContext as BaseActivity,result)
                    }
                }else{
                    HomeUtils.handleResult(context=mContext, baseActivity = mContext as BaseActivity,result)

                }

            }
            override fun onFailure(errorMsg: String) {
                // pageNum keeps its value on failure, so a load-more retry asks for the same page
                // again.
                listAdapter.loadMoreModule.loadMoreFail()
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show()
            }

        },mContext))
    }
    private fun onLoadMore(history: ClassHistory) {
        // pageNum already holds the next page, taken from the previous response.
        loadHistory(mContext = getContext())
    }

}
