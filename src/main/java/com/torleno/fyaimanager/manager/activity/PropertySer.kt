/*
 * Shows a paged list of work orders in one of two modes, chosen by whether the launching intent
 * carries a "listBean" extra. With it, the posting button is hidden and property-service orders
 * are loaded for that item's work_order_type_id. Without it, the button is shown and owner work
 * orders are loaded. Both loaders share pageNum and listAdapter: a successful reply moves pageNum
 * to the server's nextPage, while pull-to-refresh and a successful add reset it to 1. The extras
 * bundle is shared too: item taps and the posting button rewrite its "listBean" entry before
 * starting other screens.
 */
package com.torleno.fyaimanager.manager.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils

import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.DataList
import com.torleno.fyaimanager.databean.ResultObjectBean
import com.torleno.fyaimanager.manager.adapter.WorkOrder

import kotlinx.android.synthetic.main.activity_recyclerview_two.*

class PropertySer : BaseActivity() {//物业
    // Set only when "listBean" was passed in; whether it is initialized decides which loader
    // refresh and load-more call.
    private lateinit var dataBean: DataList
    // Read from the launching intent and forwarded unchanged to the detail screen.
    private var type: Int = 0
    private lateinit var listAdapter:WorkOrder
    // Replaced in initData by the launching intent's extras (possibly null); afterwards mutated in
    // place by the click handlers.
    private var extras: Bundle ?= Bundle()
    // Page to request next; advanced only by a successful, non-empty reply.
    private var pageNum = 1
    private var pageSize = 10
    private val dataList = ArrayList<DataList>()
    private val pendingList = ArrayList<DataList>()

    override fun initData() {
        // If the intent has no extras, extras becomes null and the let block below loads nothing.
        extras = intent.extras
        type = intent.getIntExtra("type", 0)
        extras?.let {
            if(it.getSerializable("listBean") == null){
                rlBtn.visibility = View.VISIBLE
                loadAll(getContext())
            }else{
                rlBtn.visibility = View.GONE
                dataBean = it.getSerializable("listBean") as DataList
                loadListByType(getContext(),dataBean.work_order_type_id)
            }
        }
    }

    override fun initListeners() {
        title_back.setOnClickListener {
            finish()
        }

        // Opens the add screen with request code 1; onActivityResult reloads the list when it
        // returns OK.
        llPosting.setOnClickListener {
            // Assigning to intent calls setIntent, so this activity's own intent is replaced by
            // the outgoing one.
            intent = Intent(getContext(), WorkOAdd::class.java)
            intent.putExtra("type", 0)
            intent.putExtra("item_id", "")
            extras?.putSerializable("listBean", null)
            // putExtras copies every key of the shared bundle, including a possible "type", so
            // "type" is set to 0 again afterwards.
            extras?.let { intent.putExtras(it).putExtra("type", 0) }
            startActivityForResult(intent, 1)
        }

        listAdapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(getContext(), WorkODesc::class.java)
            // Writes the tapped item into the shared bundle, so later reads of "listBean" in this
            // activity see it.
            extras?.putSerializable("listBean",listAdapter.data[position])
            intent.putExtras(extras!!)
            intent.putExtra("type", type)
            getContext().startActivity(intent)
        }

        HomeUtils.setRefreshColor(down_pull_update)
        down_pull_update.setOnRefreshListener {
            // The spinner is cleared at once rather than when the reply arrives.
            down_pull_update.isRefreshing = false
            // Resetting to 1 makes the reply's isFirstPage branch replace the list instead of
            // appending.
            pageNum = 1
            if (::dataBean.isInitialized) {
                loadListByType(getContext(), dataBean.work_order_type_id)

            } else {
                loadAll(getContext())

            }
        }

        listAdapter.loadMoreModule.setOnLoadMoreListener {
            listAdapter.addData(pendingList)

        }
        listAdapter.loadMoreModule.isAutoLoadMore = true
        listAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = true

        // Requests the page held in pageNum, e.g. after page 1 returned nextPage 2, this asks for
        // page 2 and the reply is appended.
        listAdapter.loadMoreModule.setOnLoadMoreListener {
            if (::dataBean.isInitialized) {
                loadListByType(getContext(),dataBean.work_order_type_id)


            } else {
                loadAll(getContext())


            }

        }
    }

    // listAdapter is lateinit and created here, so this must run before initListeners registers
    // listeners on it.
    override fun initTitleBar() {
        this.setContext(this)
        HomeUtils.applyTheme(getContext(), ll_title, null)
        rlBtn.visibility = View.VISIBLE
        recycler_view.layoutManager = LinearLayoutManager(getContext())
        listAdapter = WorkOrder(getContext(),R.layout.item_work_otask_room, null)
        recycler_view.adapter = listAdapter
        listAdapter.addChildClickViewIds(R.id.wotr_appointment)
        listAdapter.setEmptyView(R.layout.ui_empty)
        listAdapter.animationEnable = true

    }

    // Fetches one page of property-service work orders of the given type at the current pageNum
    // and updates the adapter and load-more state.
    fun loadListByType(mContext:Context, type:String){

        EstateApi.listPropertyServiceWorkOrders(AppConstants.estateId, type, pageNum, pageSize,ApiCallbackWrapper(object :
            ResultCallback {
            override fun onSuccess(result: String) {
                val resultObjectBean = JsonUtils.fromJson(result, ResultObjectBean::class.java)
                if(resultObjectBean!=null) {
                    val page = resultObjectBean.data
                    // Any other result code is passed to handleResult and fails the load-more.
                    if(resultObjectBean.result == successCode) {
                        // Example: a first reply with total 25, isFirstPage true and nextPage 2
                        // replaces the list and stores 2; a later reply with isLastPage true
                        // appends and ends load-more.
                        if (page.total > 0) {
                            pageNum = page.nextPage

                            if (page.isFirstPage) {
                                listAdapter.setList(page.list)
                            } else {
                                listAdapter.addData(page.list)
                            }
                            listAdapter.loadMoreModule.loadMoreComplete()
                            if (page.isLastPage) {
                                listAdapter.loadMoreModule.loadMoreEnd()
                            }
                        } else {
                            // No records: clears the list so the empty view shows.
                            listAdapter.setList(null)
                        }
                    } else {
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                        listAdapter.loadMoreModule.loadMoreFail()
                    }
                }else{
                    // Reached when the response does not parse.
                    HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                }
            }

            // Network or call failure: shows the message and marks load-more failed so it can be
            // retried.
            override fun onFailure(errorMsg: String) {
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show()
                listAdapter.loadMoreModule.loadMoreFail()
            }
        },mContext))
    }

    // Same flow as loadListByType, but for owner work orders with no type filter.
    fun loadAll(mContext:Context){
        EstateApi.listOwnerWorkOrders(AppConstants.estateId, pageNum, pageSize, ApiCallbackWrapper(object : ResultCallback{
            /**
             * 请求成功
             * @param result 请求结果
             */
            override fun onSuccess(result: String) {
                val resultObjectBean = JsonUtils.fromJson(result, ResultObjectBean::class.java)
                if(resultObjectBean!=null) {
                    val page = resultObjectBean.data
                    if(resultObjectBean.result == successCode) {
                        if (page.total > 0) {
                            pageNum = page.nextPage
                            if (page.isFirstPage) {
                                listAdapter.setList(page.list)
                            } else {
                                listAdapter.addData(page.list)
                            }
                            listAdapter.loadMoreModule.loadMoreComplete()
                            if (page.isLastPage) {
                                listAdapter.loadMoreModule.loadMoreEnd()
                            }
                        } else {
                            listAdapter.setList(null)
                        }
                    } else {
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                        listAdapter.loadMoreModule.loadMoreFail()
                    }
                }else{
                    HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                }
            }

            override fun onFailure(errorMsg: String) {
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show()
                listAdapter.loadMoreModule.loadMoreFail()
            }

        },mContext))
    }

    // Only request code 1 with RESULT_OK triggers a reload.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when(requestCode){
            1 ->{//新增待办
                if (resultCode == RESULT_OK) {
                    // 从第二个页面获取数据并做相应的处理
                    // Restarts at page 1 so the reply replaces the list and shows the new record.
                    pageNum = 1
                    extras?.let {
                        // Reads the shared bundle, whose "listBean" entry the posting and
                        // item-click handlers overwrite.
                        if(it.getSerializable("listBean") == null){
                            loadAll(getContext())
                        }else{
                            loadListByType(getContext(),dataBean.work_order_type_id)
                        }
                    }
                }
            }
            2->{
                if (resultCode == RESULT_OK) {
                }
            }
            3->{
                if (resultCode == RESULT_OK) {
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
        title_tv.text = getString(R.string.browsinghistory)
    }

    override fun getLayoutId(): Int = R.layout.activity_recyclerview_two
}
