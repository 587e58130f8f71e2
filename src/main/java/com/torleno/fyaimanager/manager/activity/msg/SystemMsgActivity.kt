/*
 * Lists system messages page by page, with pull-to-refresh, load-more paging, an empty view and a
 * detail screen for each message. initData builds list_adapter and loads the first page, and
 * initListeners wires refresh, load-more and item taps, all of which lead into loadMessages.
 * loadMessages requests the page held in pageIndex. From the reply it advances pageIndex to
 * nextPage, records hasNextPage, and either replaces or appends rows depending on isFirstPage.
 * Pull-to-refresh and a RESULT_OK return from the detail screen both reset pageIndex to 1 before
 * reloading.
 */
package com.torleno.fyaimanager.manager.activity.msg

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.activity.msg.MessageDesc
import com.torleno.fyaimanager.adapter.MessageBaseAdapter
import com.torleno.fyaimanager.databean.DataList
import com.torleno.fyaimanager.databean.ResultBean
import com.yanzhenjie.recyclerview.SwipeRecyclerView

class SystemMsgActivity : BaseActivity() {
    private var pageSize = 10
    /**
     * Holds the next page to request. It is set to 1 before a full reload and to the server's
     * nextPage after each successful non-empty reply.
     */
    var pageIndex = 1
    /**
     * Also sets the last ApiCallbackWrapper argument in loadMessages, which is !hasNextPage. That
     * argument is true on the first request and after a reply that reported no next page.
     */
    var hasNextPage = false
    var dataList = ArrayList<DataList>()
    lateinit var list_adapter: MessageBaseAdapter
    lateinit var dataBean: ResultBean.Result
    var allItems = ArrayList<DataList>()
    /**
     * One Bundle is reused for every item tap, and each tap overwrites its listBean entry.
     */
    var extras = Bundle()

    override fun getLayoutId(): Int {
        return R.layout.activity_system_msg_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)

        findViewById<TextView>(R.id.title_tv).text = "系统消息"
    }

    override fun initData() {

        val layoutManager = LinearLayoutManager(context)
        findViewById<SwipeRecyclerView>(R.id.recycler_view).layoutManager = layoutManager
        // initListeners reaches loadMoreModule through this lateinit field, so this must run first
        // or that access throws. This step also relies on context, which initTitleBar assigns.
        list_adapter =
            MessageBaseAdapter(
                context,
                R.layout.message_i,
                null,
                9
            )
        findViewById<SwipeRecyclerView>(R.id.recycler_view).adapter = list_adapter

        list_adapter.setEmptyView(R.layout.message_empty)

        list_adapter.animationEnable = true

        loadMessages(context)
    }

    override fun initListeners() {
        findViewById<ImageView>(R.id.title_back).setOnClickListener {
            finish()
        }
        HomeUtils.setRefreshColor(findViewById<SwipeRefreshLayout>(R.id.down_pull_update))
        findViewById<SwipeRefreshLayout>(R.id.down_pull_update).setOnRefreshListener {
            //下拉刷新执行的操作
            findViewById<SwipeRefreshLayout>(R.id.down_pull_update).isRefreshing = false
            pageIndex = 1
            loadMessages(context)
        }

        list_adapter.loadMoreModule.isAutoLoadMore = true
        // Lets load-more fire even when the first page does not fill the screen.
        list_adapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = true

        list_adapter.loadMoreModule.setOnLoadMoreListener {
            //此处请求下一页数据
            loadMessages(context)
        }

        list_adapter.setOnItemClickListener { adapter, view, position ->
            setIntent(Intent(context, MessageDesc::class.java))
            intent?.putExtra("type", 5)
            extras.putSerializable("listBean", list_adapter.data[position])
            intent.putExtras(extras)
            // onActivityResult checks for request code 1 before it reloads.
            startActivityForResult(intent, 1)
        }
    }

    override fun initTitleBar() {
        context = this
        HomeUtils.applyTheme(
            context, findViewById<LinearLayout>(R.id.ll_title), null
        )
        findViewById<RelativeLayout>(R.id.rlBtn).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.im_add).visibility = View.GONE
        findViewById<TextView>(R.id.tv_add).text = "历史记录"
    }

    fun loadMessages(mContext: Context) {
        // Paging example with pageSize 10 and 25 messages: page 1 sets 10 rows and nextPage 2.
        // Load-more then appends page 2, giving 20 rows. Page 3 appends the last 5 and, being
        // isLastPage, calls loadMoreEnd to stop further loads.
        val page = pageIndex //用户需要请求的是第几页的数据
        val estate_id = AppConstants.estateId
        EstateApi.listMsgSystems(estate_id,
            page, pageSize, ApiCallbackWrapper(object : ResultCallback {
                override fun onSuccess(result: String) {
                    val bean: ResultBean? = JsonUtils.fromJson(result, ResultBean::class.java)
                    //请求成功
                    if (bean != null) {
                        // dataBean is assigned before the result check, so it holds this reply's
                        // data even when the code is not successCode.
                        dataBean = bean.data
                        //数据请求成功
                        if (bean.result.equals(successCode)) {
                            if (dataBean.total > 0) {
                                pageIndex = dataBean.nextPage
                                hasNextPage = dataBean.hasNextPage
                                if (dataBean.isFirstPage) {
                                    list_adapter.setList(dataBean.list)
                                } else {
                                    list_adapter.addData(dataBean.list)
                                }
                                list_adapter.loadMoreModule.loadMoreComplete()
                                //如果是最后一页数据了
                                if (dataBean.isLastPage) {
                                    list_adapter.loadMoreModule.loadMoreEnd()
                                }
                            } else {
                                // A total of 0 clears the rows, which brings up the empty view set
                                // in initData. pageIndex is left unchanged.
                                list_adapter.setList(null)
                            }
                        } else {
                            HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                            list_adapter.loadMoreModule.loadMoreFail()
                        }
                    } else {
                        // A reply that does not parse only goes to handleResult, and the load-more
                        // state is not changed here.
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                    }
                }

                override fun onFailure(errorMsg: String) {
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show()
                    list_adapter.loadMoreModule.loadMoreFail()
                }
            }, mContext, !hasNextPage))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {  //当请求码和结果码都OK的时候执行
            if (requestCode == 1) {
                pageIndex = 1
                loadMessages(context)
            }
        }
    }
}
