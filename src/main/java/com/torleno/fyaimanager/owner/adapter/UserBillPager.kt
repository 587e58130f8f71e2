/*
 * Serves pre-built page views to a ViewPager and turns each page, on its first bindPage call, into
 * a paged bill list loaded from the server. bindPage marks the page through its tag and builds a
 * pending or history adapter. It then wires pull-to-refresh and load-more to loadBills through one
 * PageState per page. loadBills picks the endpoint from tab and position and writes each reply
 * into both the adapter and PageState, so refresh, load-more and the reply handler share one page
 * number. The ViewPager reference is only known after instantiateItem runs, so bindPage can switch
 * pages only once the pager has asked for a page.
 */
package com.torleno.fyaimanager.owner.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.DataListPay
import com.torleno.fyaimanager.databean.ResultBeanPay

/**
 * describe:账单分页（物业费、月卡车、水费、电费、燃气费、押金、其他）
 * 每一页是一个下拉刷新列表。bindPage 第一次绑定某页时加载该页账单：tab 0 为待缴账单，tab 1 为缴费历史。
 * 页的 tag 为 0 表示尚未加载。
 */
open class UserBillPager(
    val mContext: Context,
    private val titles: ArrayList<String>,
    private val views: ArrayList<View>
) : PagerAdapter() {

    /**
     * Captured in instantiateItem; stays null until the ViewPager first asks for a page.
     */
    private var pager: ViewPager? = null
    /**
     * Rows asked for per request; every loadBills call reads it, so a change affects later
     * requests on all pages.
     */
    var pageSize = 10

    override fun getCount(): Int = views.size

    /**
     * Each page object is its own View, so an identity check is enough.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun getPageTitle(position: Int): CharSequence = titles[position]

    //页面列表被重新填充后，旧页面全部换成新页面
    override fun getItemPosition(obj: Any): Int =
        if (views.contains(obj)) views.indexOf(obj) else POSITION_NONE

    /**
     * A page view may still sit in another parent after the view list was refilled, so it is
     * detached first; addView throws for a view that already has a parent.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        pager = container as? ViewPager
        val view = views[position]
        (view.parent as? ViewGroup)?.removeView(view)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * 绑定第 position 页：未加载过的页建立列表并请求第一页；页签点击时同时把分页切到该页
     */
    open fun bindPage(tab: Int, position: Int, views: ArrayList<View>) {
        // Out-of-range positions are ignored, including any call while the list is empty.
        if (position < 0 || position >= views.size) return
        // notifyDataSetChanged makes the pager re-check getItemPosition, so views no longer in the
        // list are dropped before the page is switched.
        notifyDataSetChanged()
        pager?.let { if (it.currentItem != position) it.setCurrentItem(position, true) }
        val page = views[position]
        // Only a tag of 1 counts as loaded. The tag is set before the first request, so a second
        // bindPage for the same page only switches to it and keeps its list and listeners.
        if (page.tag == 1) return
        page.tag = 1
        val recyclerView = page.findViewById<RecyclerView>(R.id.recycler_view)
        val refresh = page.findViewById<SwipeRefreshLayout>(R.id.down_pull_update)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        val billType = billTypeOf(position)
        // Tab 1 binds the history row layout and adapter, and any other tab binds the pending-bill
        // one; billType picks the row style inside them.
        val adapter: BaseQuickAdapter<DataListPay, BaseViewHolder> =
            if (tab == 1) UserBillAdapterH(mContext, R.layout.item_bill_history, null, billType)
            else UserBillAdapter(mContext, R.layout.item_user_bill, null, billType)
        recyclerView.adapter = adapter
        adapter.setEmptyView(R.layout.view_list_no_data)
        // One PageState per page is captured by both listeners below and passed to loadBills, so
        // they all read and advance the same pageNum.
        val state = PageState(tab, position)
        HomeUtils.setRefreshColor(refresh)
        refresh.setOnRefreshListener {
            // The spinner is hidden at once and loading restarts from page 1.
            refresh.isRefreshing = false
            state.pageNum = 1
            loadBills(state, adapter)
        }
        adapter.loadMoreModule.setOnLoadMoreListener {
            // hasNextPage comes from the last reply and starts false, so load-more before any
            // reply ends instead of requesting.
            if (state.hasNextPage) loadBills(state, adapter)
            else adapter.loadMoreModule.loadMoreEnd(false)
        }
        loadBills(state, adapter)
    }

    /**
     * Paging position of one page: pageNum is the next page to request and is set from nextPage in
     * each reply.
     */
    class PageState(val tab: Int, val position: Int) {
        var pageNum = 1
        var hasNextPage = false
    }

    //0:物业费 2:水费 3:电费 4:燃气费 5:押金 6:其他费用（月卡车按物业费样式显示）
    fun billTypeOf(position: Int): Int = when (position) {
        // Positions 2 to 6 keep their own number, and every other position, 1 included, falls back
        // to 0.
        2 -> 2
        3 -> 3
        4 -> 4
        5 -> 5
        6 -> 6
        else -> 0
    }

    private fun loadBills(state: PageState, adapter: BaseQuickAdapter<DataListPay, BaseViewHolder>) {
        val estateId = AppConstants.estateId
        // The third argument is true only when page 1 is requested.
        val cb = ApiCallbackWrapper(object : ResultCallback {
            override fun onSuccess(result: String) {
                val bean = JsonUtils.fromJson(result, ResultBeanPay::class.java)
                // An unparsable reply goes to HomeUtils.handleResult when the context is a
                // BaseActivity; otherwise it is dropped.
                if (bean == null) {
                    (mContext as? BaseActivity)?.let { HomeUtils.handleResult(mContext, it, result) }
                    return
                }
                // A result other than "200" leaves the list and the load-more state as they were.
                if (bean.result != "200") return
                val data = bean.data
                // E.g. a reply with total 25, isFirstPage true, nextPage 2 and hasNextPage true
                // replaces the list, completes load-more and makes page 2 the next request; a
                // later reply with isLastPage true is appended and then ends load-more.
                if (data.total > 0) {
                    state.pageNum = data.nextPage
                    state.hasNextPage = data.hasNextPage
                    if (data.isFirstPage) adapter.setList(data.list) else adapter.addData(data.list)
                    adapter.loadMoreModule.loadMoreComplete()
                    if (data.isLastPage) adapter.loadMoreModule.loadMoreEnd(false)
                } else {
                    // A zero total clears the list, which shows the empty view set in bindPage.
                    adapter.setList(null)
                }
            }

            override fun onFailure(errorMsg: String) {
                // pageNum is not advanced on failure, so the next load-more asks for the same page
                // again.
                adapter.loadMoreModule.loadMoreFail()
            }
        }, mContext, state.pageNum == 1)
        val page = state.pageNum
        // Tab 1 goes to the history endpoints and any other tab to the arrears ones; a position
        // with no endpoint, such as 1, gets an empty list and no request.
        if (state.tab == 1) {
            when (state.position) {
                0 -> EstateApi.listPropertyFeeHistory(estateId, page, pageSize, cb)
                2 -> EstateApi.listWaterMeterHistory(estateId, page, pageSize, cb)
                3 -> EstateApi.listAmmeterHistory(estateId, page, pageSize, cb)
                4 -> EstateApi.listGasMeterHistory(estateId, page, pageSize, cb)
                5 -> EstateApi.listDepositHistory(estateId, page, pageSize, cb)
                6 -> EstateApi.listOtherHistory(estateId, page, pageSize, cb)
                else -> adapter.setList(null)
            }
        } else {
            when (state.position) {
                0 -> EstateApi.listPropertyFeeArrears(estateId, page, pageSize, cb)
                2 -> EstateApi.listWaterMeterArrears(estateId, page, pageSize, cb)
                3 -> EstateApi.listAmmeterArrears(estateId, page, pageSize, cb)
                4 -> EstateApi.listGasMeterArrears(estateId, page, pageSize, cb)
                5 -> EstateApi.listDepositArrears(estateId, page, pageSize, cb)
                6 -> EstateApi.listOtherArrears(estateId, page, pageSize, cb)
                else -> adapter.setList(null)
            }
        }
    }
}
