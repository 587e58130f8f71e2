/*
 * Shows a paged list of exams for the current estate and routes each tap according to the exam's
 * state. initData builds the adapter and makes the first request, and initListeners then attaches
 * pull-to-refresh, load-more and item clicks to that adapter, so initData has to run first or the
 * lateinit access throws. Every load goes through loadData, which reads and updates the shared
 * page and hasNextPage fields. A first page replaces the list and any later page is appended. When
 * an opened exam returns RESULT_OK, the list reloads from page 1.
 */
package com.torleno.fyaimanager.manager.activity.menu

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import app.home.ToastUtil
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.DataList
import com.torleno.fyaimanager.databean.ResultBean
import com.torleno.fyaimanager.manager.adapter.menu.TestAdapter
import com.yanzhenjie.recyclerview.SwipeRecyclerView

class TestActivity : BaseActivity() {
    /**
     * The page number starts at 1. After each successful response it takes the server's nextPage,
     * and both refresh and onActivityResult set it back to 1.
     */
    var page = 1
    private val pageSize = 10
    /**
     * Its negation is the last argument to ApiCallbackWrapper on every request, so the first
     * request passes true.
     */
    var hasNextPage: Boolean = false
    private val dataList: ArrayList<DataList> = ArrayList()
    private val cachedList: ArrayList<DataList> = ArrayList()
    lateinit var listAdapter: TestAdapter
    lateinit var dataBean: ResultBean.Result
    /**
     * The same Bundle is reused for every tap, so each putSerializable overwrites the previous
     * "listBean" entry.
     */
    private val sharedBundle: Bundle = Bundle()

    override fun getLayoutId(): Int = R.layout.app_recycleview_simple

    override fun initData() {
        findViewById<SwipeRecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(context)
        listAdapter = TestAdapter(context, R.layout.item_list_person_test, null)
        findViewById<SwipeRecyclerView>(R.id.recycler_view).adapter = listAdapter
        listAdapter.setEmptyView(R.layout.app_empty_list)
        listAdapter.animationEnable = true
        loadData(context)
    }

    override fun initListeners() {
        findViewById<ImageView>(R.id.title_back).setOnClickListener { finish() }

        HomeUtils.setRefreshColor(findViewById(R.id.down_pull_update))
        findViewById<SwipeRefreshLayout>(R.id.down_pull_update).setOnRefreshListener {
            // The refresh spinner is hidden at once, before the response arrives.
            findViewById<SwipeRefreshLayout>(R.id.down_pull_update).isRefreshing = false
            page = 1
            // Because page is reset first, the response counts as a first page and replaces the
            // list.
            loadData(context)
        }

        listAdapter.loadMoreModule.isAutoLoadMore = true
        listAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = true
        listAdapter.loadMoreModule.setOnLoadMoreListener {
            loadData(context)
        }

        listAdapter.setOnItemClickListener { _, _, position ->
            when (listAdapter.data[position].exam_state.toInt()) {
                0 -> ToastUtil.show(context, "考试未开始")
                1 -> {
                    intent = Intent(context, TestQues1::class.java)
                    sharedBundle.putSerializable("listBean", listAdapter.data[position])
                    intent.putExtras(sharedBundle)
                    // Request code 1 is the one onActivityResult checks before it reloads.
                    startActivityForResult(intent, 1)
                }
                2 -> {
                    intent = Intent(context, TestReso::class.java)
                    intent.putExtra("id", listAdapter.data[position].exam_id)
                    intent.putExtra("type", 1)
                    startActivity(intent)
                }
                3 -> ToastUtil.show(context, "考试已过期")
            }
        }
    }

    override fun initTitleBar() {
        context = this
        HomeUtils.applyTheme(context, findViewById(R.id.ll_title), null)
        findViewById<RelativeLayout>(R.id.rlBtn).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.im_add).visibility = View.GONE
        findViewById<TextView>(R.id.tv_add).text = "历史记录"
    }

    fun loadData(context: Context) {
        val estateid = AppConstants.estateId
        EstateApi.listExams(estateid, page, pageSize, ApiCallbackWrapper(object : ResultCallback {
            override fun onSuccess(result: String) {
                val bean = JsonUtils.fromJson(result, ResultBean::class.java)
                if (bean != null) {
                    dataBean = bean.data
                    if (bean.result == successCode) {
                        if (dataBean.total > 0) {
                            // If page 1 comes back with nextPage 2, the next load-more request
                            // asks for page 2.
                            page = dataBean.nextPage
                            hasNextPage = dataBean.hasNextPage
                            // A first page replaces the adapter data; any other page is appended
                            // below the existing items.
                            if (dataBean.isFirstPage) listAdapter.setList(dataBean.list)
                            else listAdapter.addData(dataBean.list)
                            listAdapter.loadMoreModule.loadMoreComplete()
                            // loadMoreEnd stops further load-more triggers once the server reports
                            // the last page.
                            if (dataBean.isLastPage) listAdapter.loadMoreModule.loadMoreEnd(false)
                        } else {
                            // A total of 0 clears the list, which lets the adapter show its empty
                            // view.
                            listAdapter.setList(null)
                        }
                    } else {
                        listAdapter.loadMoreModule.loadMoreFail()
                        // The cast requires the Context passed to loadData to be a BaseActivity;
                        // any other Context throws ClassCastException.
                        HomeUtils.handleResult(context, context as BaseActivity, result)
                    }
                } else {
                    HomeUtils.handleResult(context, context as BaseActivity, result)
                }
            }

            override fun onFailure(errorMsg: String) {
                listAdapter.loadMoreModule.loadMoreFail()
                ToastUtil.show(context, errorMsg)
            }
        }, context, !hasNextPage))
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Only a successful return from the exam started with request code 1 triggers a reload
        // from the first page.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            page = 1
            loadData(context)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currentActivity = this
        findViewById<TextView>(R.id.title_tv).text = "在线考试"
    }
}
