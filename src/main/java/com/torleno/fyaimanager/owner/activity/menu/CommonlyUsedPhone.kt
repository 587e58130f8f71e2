/*
 * Shows the estate's common-phone sets in a four-column grid and opens CommonlyPhone for the
 * tapped set. initData builds the adapter and requests the sets through
 * EstateApi.listCommonPhones. Pull-to-refresh repeats the request, and each successful non-empty
 * reply replaces the grid. A tap puts the tapped row into the shared extras bundle under
 * "listBean" and starts CommonlyPhone with request code 1. initListeners reads the lateinit
 * list_adapter, so initData must run before it.
 */
package com.torleno.fyaimanager.owner.activity.menu

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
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
import com.torleno.fyaimanager.databean.ResultListBean1
import com.torleno.fyaimanager.owner.adapter.DataBase2Adapter
import com.yanzhenjie.recyclerview.SwipeRecyclerView

class CommonlyUsedPhone : BaseActivity() {
    lateinit var list_adapter: DataBase2Adapter
    var extras = Bundle()
    var pageNum: Int = 1
    var pageSize: Int = 10
    var dataList: ArrayList<DataListOwners> = ArrayList()

    /**
     * Holds the last non-empty reply. An empty reply clears the grid but keeps this list.
     */
    var ownerList: ArrayList<DataListOwners> = ArrayList()
    override fun getLayoutId(): Int = R.layout.activity_list

    override fun initData() {
        findViewById<SwipeRecyclerView>(R.id.recycler_view).layoutManager =
            GridLayoutManager(context, 4)
        list_adapter = DataBase2Adapter(context, R.layout.item_changjiandianhua1, null,3)
        findViewById<SwipeRecyclerView>(R.id.recycler_view).adapter = list_adapter
        list_adapter.setEmptyView(R.layout.layout_list_empty)
        list_adapter.animationEnable = true
        // The request starts only after the adapter exists, so the reply always finds list_adapter
        // assigned.
        loadOwners(context)
    }

    override fun initTitleBar() {
        // context is assigned here for the theme call. initData also passes it to the layout
        // manager and the adapter.
        context = this
        HomeUtils.applyTheme(
            context,
            findViewById<LinearLayout>(R.id.ll_title),
            null
        )
    }

    override fun initListeners() {
        findViewById<ImageView>(R.id.title_back).setOnClickListener { onBackClick(it) }

        //下拉刷新
        HomeUtils.setRefreshColor(
            findViewById<SwipeRefreshLayout>(R.id.down_pull_update)
        )
        findViewById<SwipeRefreshLayout>(R.id.down_pull_update).setOnRefreshListener {
            onRefresh()
        }

        list_adapter.setOnItemClickListener { adapter, view, position ->
            onItemClick(
                adapter,
                view,
                position
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
        findViewById<TextView>(R.id.title_tv).text = "常用电话"
    }

    fun onBackClick(v: View) {
        finish()
    }

    // 刷新
    private fun onRefresh() {
        // The spinner stops at once. The reload replaces the grid when the reply arrives.
        findViewById<SwipeRefreshLayout>(R.id.down_pull_update).setRefreshing(false)
        pageNum = 1
        loadOwners(context)
    }

    private fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Assigning intent calls setIntent, so this activity's own intent is replaced by the one
        // being started.
        intent = Intent(context, CommonlyPhone::class.java)
        intent.putExtra("type", 0)
        // The same extras bundle is reused on every tap. putSerializable replaces the previous
        // "listBean" before putExtras copies it into the intent.
        // CommonlyPhone reads "listBean" and takes its set_id as pid.
        extras.putSerializable("listBean", list_adapter.data.get(position))
        intent.putExtras(extras)
        startActivityForResult(intent, 1)
    }

    fun loadOwners(mContext: Context) {
        // Asks for the estate's sets. CommonlyPhone makes the same call with the picked set's
        // set_id as the second argument to get that set's numbers.
        EstateApi.listCommonPhones(AppConstants.estateId, "",
            ApiCallbackWrapper(object : ResultCallback {
                override fun onSuccess(result: String) {
                    val resultListBean = result?.let {
                        JsonUtils.fromJson(
                            it,
                            ResultListBean1::class.java
                        )
                    }
                    if (resultListBean != null) {
                        // A reply whose result is not successCode leaves the grid unchanged.
                        if (resultListBean.result.equals(successCode)) {
                            if (resultListBean.data.size > 0) {
                                ownerList = resultListBean.data
                                list_adapter.setList(resultListBean.data)
                            } else {
                                // Null empties the grid, so the layout_list_empty view shows.
                                list_adapter.setList(null)
                            }
                        }
                    } else {
                        // Only an unparsable reply gets here. mContext must be a BaseActivity for
                        // the cast to succeed.
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                    }

                }

                override fun onFailure(errorMsg: String) {
                }
            }, mContext)
        )
    }
}
