/*
 * Shows two paged lists in one RecyclerView and switches between them by tab: neighbourhood posts
 * through NeighboursZone and idle-item listings through NeighboursIdle. tabType decides which
 * adapter, loader and release screen apply, and zonePage and idlePage hold the next page number
 * the server returned; they are reset to 1 before any full reload. Tapping a post's comment views
 * stores the row in selectedPosition, copies its comment_list and opens a bottom-sheet popup.
 * onPopupViewCreated wires that popup's list and submit button, which posts a new comment or a
 * reply and then reloads the posts from page 1.
 */
package com.torleno.fyaimanager.activity.user

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import app.home.KeyboardUtil
import app.home.ToastUtil
import com.google.android.material.tabs.TabLayout
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.adapter.user.CommentAdapter
import com.torleno.fyaimanager.adapter.user.NeighboursIdle
import com.torleno.fyaimanager.adapter.user.NeighboursZone
import com.torleno.fyaimanager.databean.DataList
import com.torleno.fyaimanager.databean.DataListOwners
import com.torleno.fyaimanager.databean.EditDataBean
import com.torleno.fyaimanager.databean.ResultCommonBean
import com.torleno.fyaimanager.databean.ResultObjectBean
import app.popup.PopupBuilder

/**
 * Implements PopupBuilder.PopupListener so that the builder hands each inflated popup view back to
 * onPopupViewCreated together with its layout id.
 */
class UserNeighbours : BaseActivity(), PopupBuilder.PopupListener {
    /**
     * Holds the current posts adapter; every tab switch to tab 0 replaces it, and submit, refresh
     * and onActivityResult always act on whichever instance is stored here.
     */
    lateinit var                                list_adapter_zone: NeighboursZone
    /**
     * Only assigned when tab 1 is selected, which is also the only place tabType becomes 1, so
     * code guarded by tabType 1 runs only after it is set.
     */
    lateinit var                                list_adapter_idle: NeighboursIdle

    /**
     * 0 for posts and 1 for idle items, matching the index order of tabTitles; it is also sent to
     * the API as the type string.
     */
    var                                         tabType = 0
    /**
     * After each successful load this takes data.nextPage, so the next load-more call asks for the
     * following page; for example, page 1 returns nextPage 2.
     */
    var                                         zonePage = 1
    var                                         idlePage = 1
    var                                         pageSize = 10
    /**
     * The negation of each flag is passed as the third argument of ApiCallbackWrapper on the next
     * request of that list.
     */
    var                                         hasNextZone = false
    var                                         hasNextIdle = false
    /**
     * Index into list_adapter_zone.data of the post whose comment popup is open; the popup header
     * and both submit methods read that row.
     */
    var                                         selectedPosition = 0
    var                                         popupWindow: PopupWindow? = null
    lateinit var                                commentView: View
    lateinit var                                et_commit: EditText
    lateinit var						        adapter_comment: CommentAdapter
    /**
     * Empty means the popup submits a top-level comment; otherwise it holds the comment_id of the
     * comment being answered.
     */
    var                                         replyCommentId = ""
    val                                         tabTitles = listOf("邻里社区", "闲置置换")

    var									        commentPage = 1
    var                                         commentPageSize = 10
    var                                         owners = ArrayList<DataListOwners>()
    /**
     * Set to the tapped post's comment_list just before the popup opens, and fed to the popup's
     * CommentAdapter.
     */
    var                                         commentList = ArrayList<DataListOwners>()

    override fun getLayoutId(): Int = R.layout.activity_common_recyclerview

    /**
     * Installs the first posts adapter and loads page 1 with tabType still 0. initListeners reads
     * list_adapter_zone, which is first assigned here, so this must have run before it.
     */
    override fun initData() {

        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(context)

        val adapter = NeighboursZone(context, R.layout.item_neighbours_zone, null)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        // Clicks on these child views reach the setOnItemChildClickListener that loadZoneList
        // registers after each successful page.
        adapter.addChildClickViewIds(R.id.iv_msg, R.id.recycler_msg, R.id.tv_show_comment_pop)
        adapter.setEmptyView(R.layout.view_empty_data)
        adapter.animationEnable = true

        list_adapter_zone = adapter
        zonePage = 1
        loadZoneList(context, tabType, adapter)
    }

    override fun initListeners() {
        findViewById<ImageView>(R.id.title_back).setOnClickListener { view: View? -> finish() }

        // Each selection builds a fresh adapter instead of reusing the earlier one, so the list
        // starts empty and the page counter is reset to 1 before the first request.
        findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
            @RequiresApi(Build.VERSION_CODES.M)
            override fun onTabSelected(tab: TabLayout.Tab) {
                val position = tab.position

                findViewById<TabLayout>(R.id.tab_layout).let { tabLayout ->
                    when (position) {
                        0 -> {
                            tabType = 0
                            // The selected tab shows its icon and hides its title, and the other
                            // tab does the reverse; these custom views are created in
                            // initTitleBar.
                            val tabTv0 = tabLayout.getTabAt(0)?.customView?.findViewById<View>(R.id.tab_tv) as TextView
                            val tabIcon0 = tabLayout.getTabAt(0)?.customView?.findViewById<View>(R.id.tab_icon) as ImageView
                            tabTv0.visibility = View.GONE
                            tabIcon0.visibility = View.VISIBLE
                            // The posts tab uses the dashed-line drawable as its selected marker,
                            // while the idle tab uses icon_tab_idle, as set below.
                            tabIcon0.setImageResource(R.drawable.shape_line_dash_dotted)
                            tabIcon0.background = null

                            val tabTv1 = tabLayout.getTabAt(1)?.customView?.findViewById<View>(R.id.tab_tv) as TextView
                            val tabIcon1 = tabLayout.getTabAt(1)?.customView?.findViewById<View>(R.id.tab_icon) as ImageView
                            tabTv1.visibility = View.VISIBLE
                            tabIcon1.visibility = View.GONE
                            tabIcon1.setImageResource(R.drawable.shape_line_dash_dotted)
                            tabIcon1.background = null

                            findViewById<RecyclerView>(R.id.recycler_view).let {
                                it.clearDisappearingChildren()

                                val adapterZone = NeighboursZone(context, R.layout.item_neighbours_zone, null)
                                findViewById<RecyclerView>(R.id.recycler_view).adapter = adapterZone
                                adapterZone.addChildClickViewIds(R.id.iv_msg, R.id.recycler_msg, R.id.tv_show_comment_pop)
                                adapterZone.setEmptyView(R.layout.view_empty_data)
                                adapterZone.animationEnable = true

                                list_adapter_zone = adapterZone

                                findViewById<RecyclerView>(R.id.recycler_view).adapter = adapterZone

                                // Load-more fires on its own when the list is scrolled to the end,
                                // even when the first page does not fill the screen; each call
                                // fetches zonePage, which already holds the next page.
                                adapterZone.loadMoreModule.isAutoLoadMore = true
                                adapterZone.loadMoreModule.isEnableLoadMoreIfNotFullPage = true

                                adapterZone.loadMoreModule.setOnLoadMoreListener {
                                    loadZoneList(context, tabType, adapterZone)
                                }
                                zonePage = 1
                                loadZoneList(context, tabType, adapterZone)
                            }
                        }
                        1 -> {
                            tabType = 1
                            val tabTv0 = tabLayout.getTabAt(0)?.customView?.findViewById<View>(R.id.tab_tv) as TextView
                            val tabIcon0 = tabLayout.getTabAt(0)?.customView?.findViewById<View>(R.id.tab_icon) as ImageView
                            tabTv0.visibility = View.VISIBLE
                            tabIcon0.visibility = View.GONE
                            tabIcon0.setImageResource(R.drawable.shape_line_dash_dotted)
                            tabIcon0.background = null

                            val tabTv1 = tabLayout.getTabAt(1)?.customView?.findViewById<View>(R.id.tab_tv) as TextView
                            val tabIcon1 = tabLayout.getTabAt(1)?.customView?.findViewById<View>(R.id.tab_icon) as ImageView
                            tabTv1.visibility = View.GONE
                            tabIcon1.visibility = View.VISIBLE
                            tabIcon1.setImageResource(R.drawable.icon_tab_idle)
                            tabIcon1.background = null

                            findViewById<RecyclerView>(R.id.recycler_view).let {
                                it.clearDisappearingChildren()

                                // The idle adapter registers no child click ids; its rows react
                                // only to the item click set in loadIdleList.
                                val adapterIdle = NeighboursIdle(context, R.layout.item_neighbours_idle, null)
                                findViewById<RecyclerView>(R.id.recycler_view).adapter = adapterIdle
                                adapterIdle.setEmptyView(R.layout.view_empty_data)
                                adapterIdle.animationEnable = true

                                list_adapter_idle = adapterIdle

                                adapterIdle.loadMoreModule.isAutoLoadMore = true
                                adapterIdle.loadMoreModule.isEnableLoadMoreIfNotFullPage = true

                                adapterIdle.loadMoreModule.setOnLoadMoreListener {
                                    loadIdleList(context, tabType, adapterIdle)
                                }
                                idlePage = 1
                                loadIdleList(context, tabType, adapterIdle)
                            }
                        }
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        // Picks the release screen by tabType. The Intent is stored in the activity's intent
        // property and started with request code 1, which onActivityResult treats as "reload the
        // current list".
        findViewById<Button>(R.id.btnRelease).setOnClickListener { view: View? ->
            when(tabType) {
                0 -> intent = Intent(context, NeighboursRelease::class.java)
                1 -> intent = Intent(context, IdleRelease::class.java)
            }
            intent.putExtra("type", "1")
            startActivityForResult(intent, 1)
        }

        HomeUtils.setRefreshColor(findViewById<SwipeRefreshLayout>(R.id.down_pull_update))
        // The spinner is turned off right away rather than when the data arrives. The current
        // tab's page is reset to 1, so isFirstPage in the response replaces the list instead of
        // appending.
        findViewById<SwipeRefreshLayout>(R.id.down_pull_update).setOnRefreshListener {
            findViewById<SwipeRefreshLayout>(R.id.down_pull_update).isRefreshing = false
            zonePage = 1
            when(tabType) {
                0 -> {
                    zonePage = 1
                    loadZoneList(context, tabType, list_adapter_zone)
                }
                1 -> {
                    idlePage = 1
                    loadIdleList(context, tabType, list_adapter_idle)
                }
            }
        }

        // Load-more setup for the adapter made in initData; adapters built later on tab switches
        // configure their own listener.
        list_adapter_zone.loadMoreModule.isAutoLoadMore = true
        list_adapter_zone.loadMoreModule.isEnableLoadMoreIfNotFullPage = true
        list_adapter_zone.loadMoreModule.setOnLoadMoreListener { loadZoneList(context, tabType, list_adapter_zone) }

        // 列表未滚动到顶部时禁用下拉刷新
        findViewById<RecyclerView>(R.id.recycler_view).addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Pull-to-refresh is enabled only when the list is empty or its first attached
                // child starts at or below the top edge. The check runs only on scroll events, so
                // the state updates after the first scroll.
                findViewById<SwipeRefreshLayout>(R.id.down_pull_update).isEnabled = recyclerView.childCount == 0 || recyclerView.getChildAt(0).top >= 0
            }
        })
    }

    /**
     * Sets context to this activity, which the other methods pass on and which the submit
     * callbacks cast to BaseActivity. It then adds one custom tab view per title.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun initTitleBar() {
        context = this
        HomeUtils.applyTheme(context, findViewById<LinearLayout>(R.id.ll_title), null)

        // 初始化TAB信息
        for (index in tabTitles.indices) {
            val view: View = LayoutInflater.from(context).inflate(R.layout.view_tabs, null)
            val tab_tv: TextView = view.findViewById(R.id.tab_tv)
            val tab_icon: ImageView = view.findViewById(R.id.tab_icon)
            tab_tv.text = tabTitles[index]
            // The first tab starts in its selected look, with the icon shown and the title hidden,
            // matching what onTabSelected draws for position 0.
            if (index == 0) {
                tab_tv.visibility = View.GONE
                tab_icon.visibility = View.VISIBLE
                tab_icon.setImageResource(R.drawable.shape_line_dash_dotted)
                tab_icon.background = null
            }
            val tab = findViewById<TabLayout>(R.id.tab_layout).newTab()
            tab.customView = view
            findViewById<TabLayout>(R.id.tab_layout).addTab(tab)
        }
    }

    /**
     * The popup height is the screen height times displayRate, rounded; for example, 2000 px times
     * 0.5 gives 1000 px. Passing this as the listener makes the builder call onPopupViewCreated
     * with layoutId.
     */
    fun showPopupWindow(layoutId: Int, v: View, type: Int, displayRate: Float) {
        val screenHeight = resources.displayMetrics.heightPixels
        PopupBuilder.builder()
            .setView(layoutId)
            .setAnimationStyle(R.style.BottomAnimFadeInStyle)
            .setBackgroundDrawable(BitmapDrawable())
            .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(screenHeight * displayRate))
            .setViewOnclickListener(this)
            .setOutsideTouchable(true)
            .setBackGroundLevel(1.0f)
            .setBackgroundDrawable(ColorDrawable(999999))
            .create(context)
            .showAsBottom(v)
    }

    /**
     * Requests page zonePage of size pageSize for the current estate. When the response is
     * successful and data.total is above 0, it stores the next page, replaces the rows on the
     * first page or appends them on later pages, and ends load-more on the last page. A total of 0
     * clears the list so the empty view shows.
     */
    fun loadZoneList(mContext: Context, type: Int, list_adapter: NeighboursZone) {
        val estateId = AppConstants.estateId

        EstateApi.listDynamics(estateId, type.toString(), zonePage, pageSize,
            ApiCallbackWrapper(object : ResultCallback {
                override fun onSuccess(result: String) {
                    val resultBean: ResultObjectBean? = JsonUtils.fromJson(result, ResultObjectBean::class.java)
                    if (resultBean != null) {
                        val data = resultBean.data

                        if (resultBean.result == successCode) {
                            if (data.total > 0) {
                                // On a one-page result with total 7, isFirstPage and isLastPage
                                // are both true, so setList replaces the rows and loadMoreEnd
                                // stops further load-more calls.
                                zonePage = data.nextPage
                                hasNextZone = data.hasNextPage
                                if (data.isFirstPage) {
                                    list_adapter.setList(data.list)
                                } else {
                                    list_adapter.addData(data.list)
                                }
                                list_adapter.loadMoreModule.loadMoreComplete()
                                if (data.isLastPage) {
                                    list_adapter.loadMoreModule.loadMoreEnd(false)
                                }
                                // Registered again after every successful page, so each new
                                // listener replaces the one before it on the same adapter.
                                list_adapter.setOnItemChildClickListener { _, view, i ->
                                    val id = view.id
                                    val recycler_msg = view.findViewById<RecyclerView>(R.id.recycler_msg)
                                    // Because the nested comment list takes the touches, a finger
                                    // lift is turned into performClick on the recycler_msg found
                                    // in the clicked view. Returning false lets the touch continue
                                    // to the list itself.
                                    list_adapter.recyclerMsg.setOnTouchListener(object : View.OnTouchListener {
                                        override fun onTouch(v: View, event: MotionEvent): Boolean {
                                            when (event.action) {
                                                MotionEvent.ACTION_UP -> recycler_msg?.performClick()
                                            }
                                            return false
                                        }
                                    })
                                    when (id) {
                                        // All three views open the same comment popup for row i.
                                        // It is anchored to cl_main and takes half the screen
                                        // height.
                                        R.id.recycler_msg,
                                        R.id.tv_show_comment_pop,
                                        R.id.iv_msg -> {

                                            selectedPosition = i
                                            commentList = list_adapter.data[i].comment_list

                                            showPopupWindow(R.layout.layout_comment_bottom_sheet, findViewById<LinearLayoutCompat>(R.id.cl_main),
                                                0, 0.5f)
                                        }
                                    }
                                }
                            } else {
                                list_adapter.setList(null)
                            }
                        }
                    } else {
                        // This branch runs only when the response could not be parsed into
                        // ResultObjectBean.
                        HomeUtils.handleResult(mContext, this@UserNeighbours, result)
                    }
                }

                override fun onFailure(errorMsg: String) {
                    // Marks the load-more as failed so the adapter can offer a retry, and shows
                    // the error text.
                    list_adapter.loadMoreModule.loadMoreFail()
                    ToastUtil.show(mContext, errorMsg)
                }
            }, mContext, !hasNextZone))
    }

    /**
     * Works like loadZoneList but pages with idlePage, and decides whether the list is empty by
     * the size of the returned list rather than by total.
     */
    fun loadIdleList(mContext: Context, type: Int, list_adapter: NeighboursIdle) {
        val estateId = AppConstants.estateId

        EstateApi.listUnusedLeaves(estateId, type.toString(), idlePage, pageSize,
            ApiCallbackWrapper(object : ResultCallback {
                override fun onSuccess(result: String) {
                    val resultBean: ResultObjectBean? = JsonUtils.fromJson(result, ResultObjectBean::class.java)
                    if (resultBean != null) {
                        val data = resultBean.data

                        if (resultBean.result == successCode) {
                            if (data.list.size > 0) {
                                idlePage = data.nextPage
                                hasNextIdle = data.hasNextPage
                                if (data.isFirstPage) {
                                    list_adapter.setList(data.list)
                                } else {
                                    list_adapter.addData(data.list)
                                }
                                list_adapter.loadMoreModule.loadMoreComplete()
                                if (data.isLastPage) {
                                    list_adapter.loadMoreModule.loadMoreEnd(false)
                                }
                                /**
                                 * Item Click
                                 */
                                list_adapter.setOnItemClickListener { _, _, position: Int
                                    ->
                                    val bundle = Bundle()    // 启动详情页
                                    intent = Intent(mContext, IdleDesc::class.java)
                                    bundle.putSerializable("listBean", list_adapter.getItem(position))
                                    intent.putExtras(bundle)
                                    intent.putExtra("type", 0)
                                    startActivity(intent)
                                }
                            } else {
                                list_adapter.setList(null)
                            }
                        }
                    } else {
                        HomeUtils.handleResult(mContext, this@UserNeighbours, result)
                    }
                }

                override fun onFailure(errorMsg: String) {
                    list_adapter.loadMoreModule.loadMoreFail()
                    ToastUtil.show(mContext, errorMsg)
                }
            }, mContext, !hasNextIdle))
    }

    /**
     * Posts a top-level comment, marked by parent_id "0", on the post at selectedPosition. On
     * success it closes the popup, shows the server message and reloads posts from page 1 so the
     * comment counts and lists are refreshed.
     */
    fun submitNewComment(mContext: Context, comment: String, mPopupWindow: PopupWindow) {
        val editDataBean = EditDataBean()
        editDataBean.estate_id = AppConstants.estateId
        editDataBean.comment_content = comment
        editDataBean.parent_id = "0"
        editDataBean.dynamic_id = list_adapter_zone.data[selectedPosition].dynamic_id

        EstateApi.submitComment(editDataBean, ApiCallbackWrapper(object : ResultCallback {
            override fun onSuccess(result: String) {
                val resultBean: ResultCommonBean? = JsonUtils.fromJson(result, ResultCommonBean::class.java)
                if (resultBean != null) {
                    when (resultBean.result) {
                        successCode -> {
                            mPopupWindow.dismiss()
                            ToastUtil.show(mContext, resultBean.message)
                            zonePage = 1
                            loadZoneList(mContext, tabType, list_adapter_zone)
                        }
                        else -> HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                    }
                } else {
                    HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                }
            }

            override fun onFailure(errorMsg: String) {
            }
        }, mContext))
    }

    /**
     * Same request as submitNewComment except that parent_id is the comment being answered, taken
     * from replyCommentId in the popup.
     */
    fun submitReply(mContext: Context, comment: String, parent_id: String, mPopupWindow: PopupWindow) {
        val editDataBean = EditDataBean()
        editDataBean.estate_id = AppConstants.estateId
        editDataBean.comment_content = comment
        editDataBean.parent_id = parent_id
        editDataBean.dynamic_id = list_adapter_zone.data[selectedPosition].dynamic_id

        EstateApi.submitComment(editDataBean, ApiCallbackWrapper(object : ResultCallback {
            override fun onSuccess(result: String) {
                val resultBean: ResultCommonBean? = JsonUtils.fromJson(result, ResultCommonBean::class.java)
                if (resultBean != null) {
                    when (resultBean.result) {
                        successCode -> {
                            mPopupWindow.dismiss()
                            ToastUtil.show(mContext, resultBean.message)
                            zonePage = 1
                            loadZoneList(mContext, tabType, list_adapter_zone)
                        }
                        // An errorCode result shows the server message and leaves the popup open,
                        // so the typed text is kept.
                        errorCode -> ToastUtil.show(mContext, resultBean.message)
                    }
                } else {
                    HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                }
            }

            override fun onFailure(errorMsg: String) {
            }
        }, mContext))
    }

    /**
     * Request code 1 comes from the release button; on RESULT_OK the current tab reloads from page
     * 1 so the new entry appears.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        when (requestCode) {
            1 -> {
                when(resultCode) {
                    Activity.RESULT_OK -> {
                        val returnedData = intent?.getStringExtra("key")
                        when(tabType) {
                            0 -> {
                                zonePage = 1
                                loadZoneList(context, tabType, list_adapter_zone)
                            }
                            1 -> {
                                idlePage = 1
                                loadIdleList(context, tabType, list_adapter_idle)
                            }
                        }
                    }
                }
            }
            2, 3 -> {
                when(resultCode) {
                    Activity.RESULT_OK -> {
                        val returnedData = intent?.getStringExtra("key")
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registers this screen as currentActivity and sets the header title.
        currentActivity = this
        findViewById<TextView>(R.id.title_tv).text = getString(R.string.sidebar_neighbours)
    }

    /**
     * Handles only the comment bottom sheet. It dims the window, keeps the popup so the submit
     * callbacks can dismiss it, and fills the list from commentList.
     */
    @SuppressLint("UseRequireInsteadOfGet", "WrongConstant")
    override fun onPopupViewCreated(popup: PopupWindow?, contentView: View?, layoutId: Int) {
        when(layoutId) {
            R.layout.layout_comment_bottom_sheet -> {
                setWindowAlpha(0.5f)

                popupWindow = popup
                // a fresh popup starts as a new comment, not as a reply picked in an earlier one
                replyCommentId = ""
                et_commit = contentView!!.findViewById<View>(R.id.et_commit) as EditText
                val rlList = contentView.findViewById<RecyclerView>(R.id.rl_list)
                val tvCommit = contentView.findViewById<TextView>(R.id.btn_commit)
                val tv_comment_num = contentView.findViewById<TextView>(R.id.tv_comment_num)
                val btnCancel = contentView.findViewById<ImageView>(R.id.im_close)

                btnCancel.setOnClickListener(View.OnClickListener { view: View? ->
                    popup?.dismiss()
                })

                et_commit.requestFocus()
                val layoutManager = LinearLayoutManager(context)
                layoutManager.orientation = LinearLayoutManager.VERTICAL
                rlList.layoutManager = layoutManager

                adapter_comment = CommentAdapter(context, R.layout.item_owner_comment, null, 1, commentList)
                rlList.adapter = adapter_comment
                adapter_comment.addChildClickViewIds(R.id.iv_avatar)
                adapter_comment.setEmptyView(R.layout.view_empty_data)

                // The header shows the selected post's comment_num inside the fixed text; for
                // example, 3 gives "共3条评论".
                tv_comment_num.text = "共" + list_adapter_zone.data[selectedPosition].comment_num + "条评论"

                // An empty commentList is replaced by null so the adapter shows its empty view.
                if (commentList.size > 0) {
                    adapter_comment.setList(commentList)
                } else {
                    adapter_comment.setList(null)
                }

                // Tapping a comment turns the next submit into a reply: the hint names the author,
                // and the comment_id is kept for submitReply.
                adapter_comment.setOnItemClickListener { _, _, position: Int ->
                    et_commit.hint = "回复" + adapter_comment.data[position]?.nickname
                    replyCommentId = adapter_comment.data[position].comment_id
                }

                // Hides the keyboard first. Empty text only shows a prompt, an empty
                // replyCommentId sends a new comment, and anything else sends a reply to that
                // comment.
                tvCommit.setOnClickListener(View.OnClickListener 	{ view: View? ->
                    KeyboardUtil.hideKeyboard(context, et_commit)
                    when {
                        (TextUtils.isEmpty(et_commit.text.toString())) -> ToastUtil.show(context, "请输入内容")
                        (TextUtils.isEmpty(replyCommentId)) -> submitNewComment(context, et_commit.text.toString(), popup!!)
                        else -> submitReply(context, et_commit.text.toString(), replyCommentId, popup!!)
                    }
                })
            }
        }
    }
}
