/*
 * Serves pre-built room-list pages to a ViewPager. On the first bindPage for a page, it sets up
 * that page's list and loads the user's rooms filtered by the page's audit status. The refresh
 * listener captures each page's audit value. Every load replaces the whole list, because the
 * request carries no page number.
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
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.ResultListBean1

/**
 * describe:我的房间分页（全部、审核通过、审核中、审核不通过）
 * bindPage 第一次绑定某页时按审核状态加载房间；页的 tag 为 0 表示尚未加载。
 */
class UserRoomPager(
    val mContext: Context,
    private val titles: ArrayList<String>,
    private val views: ArrayList<View>
) : PagerAdapter() {

    /**
     * Set in instantiateItem; until then bindPage cannot switch pages.
     */
    private var pager: ViewPager? = null

    override fun getCount(): Int = views.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun getPageTitle(position: Int): CharSequence = titles[position]

    /**
     * Views still in the list keep their index, and removed ones return POSITION_NONE, so
     * notifyDataSetChanged drops them.
     */
    override fun getItemPosition(obj: Any): Int =
        if (views.contains(obj)) views.indexOf(obj) else POSITION_NONE

    /**
     * A view is detached from any previous parent before it is added, because a view can have only
     * one parent.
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

    //审核状态：全部 ""，审核通过 "1"，审核中 "0"，审核不通过 "2"
    private fun auditResultOf(position: Int): String = when (position) {
        // E.g. position 2 sends "0"; position 0 and any position past 3 send an empty filter.
        1 -> "1"
        2 -> "0"
        3 -> "2"
        else -> ""
    }

    fun bindPage(tab: Int, position: Int, views: ArrayList<View>) {
        if (position < 0 || position >= views.size) return
        // Refreshing first lets the pager pick up a replaced view list before it moves to the
        // position.
        notifyDataSetChanged()
        pager?.let { if (it.currentItem != position) it.setCurrentItem(position, true) }
        val page = views[position]
        // A tag of 1 marks a page that is already set up; later binds only switch to it and do not
        // reload.
        if (page.tag == 1) return
        page.tag = 1
        val recyclerView = page.findViewById<RecyclerView>(R.id.recycler_view)
        val refresh = page.findViewById<SwipeRefreshLayout>(R.id.down_pull_update)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        // The rows use UserBaseAdapter with mode 0.
        val adapter = UserBaseAdapter(mContext, R.layout.item_userroom, null, 0)
        recyclerView.adapter = adapter
        adapter.setEmptyView(R.layout.item_empty)
        HomeUtils.setRefreshColor(refresh)
        val auditResult = auditResultOf(position)
        refresh.setOnRefreshListener {
            // Pull-to-refresh hides the spinner at once and reloads the full list with the same
            // audit value.
            refresh.isRefreshing = false
            loadRooms(auditResult, adapter)
        }
        loadRooms(auditResult, adapter)
    }

    private fun loadRooms(auditResult: String, adapter: UserBaseAdapter) {
        EstateApi.getMyRooms(AppConstants.estateId, auditResult, ApiCallbackWrapper(object : ResultCallback {
            override fun onSuccess(result: String) {
                val bean = JsonUtils.fromJson(result, ResultListBean1::class.java)
                if (bean == null) {
                    (mContext as? BaseActivity)?.let { HomeUtils.handleResult(mContext, it, result) }
                    return
                }
                // Only a 200 result that has rooms fills the list, and load-more is ended right
                // away because one call returns everything. Any other parsed reply clears the
                // list, which shows item_empty.
                if (bean.result == "200" && bean.data.size > 0) {
                    adapter.setList(bean.data)
                    adapter.loadMoreModule.loadMoreEnd()
                } else {
                    adapter.setList(null)
                }
            }

            // A failure changes nothing, so the rows already shown stay.
            override fun onFailure(errorMsg: String) {
            }
        }, mContext))
    }
}
