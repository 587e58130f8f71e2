/*
 * Shows a paged list of common questions for the current estate, grouped into category tabs, with
 * search, pull-to-refresh and load-more. initTitleBar builds the adapter and calls loadTabs.
 * loadTabs fills the TabLayout from the server and then loads the first category through
 * loadFaqList. Every later action (tab change, refresh, search, load-more) either resets or keeps
 * pageNum and calls loadFaqList again. faqList and checkedState are indexed by list position and
 * shared with the adapter, which keeps one question expanded; requests pass type "1" for
 * non-managers and "2" when AppConstants.isManager is set.
 */
package com.torleno.fyaimanager.activity.user

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils

import com.google.android.material.tabs.TabLayout
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.adapter.QuesAdapter
import com.torleno.fyaimanager.databean.DataList
import com.torleno.fyaimanager.databean.DataListOwners
import com.torleno.fyaimanager.databean.ResultBean
import com.torleno.fyaimanager.databean.ResultListBean

import app.base.ActivityCleaner

class UserFAQ : BaseActivity() {

    /**
     * Assigned only in initTitleBar, so initListeners, which registers listeners on it, must run
     * after initTitleBar or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var listAdapter: QuesAdapter
    /**
     * Categories from the last successful loadTabs; tab index i maps to tabList[i], which is how
     * the tab listeners find categoryId.
     */
    var tabList = ArrayList<DataList>()
    private var stringList = ArrayList<String>()
    /**
     * Per-position expanded flags shared with the adapter: the key is an index into faqList and
     * true means that question is open.
     */
    val checkedState = SparseBooleanArray()
    /**
     * Category sent with each request; set from tabList[0] once tabs load, then from whichever tab
     * is selected.
     */
    var categoryId: String = ""
    /**
     * Search text, where an empty string means no filter; only the confirm button sets it to a
     * non-empty value.
     */
    var keyword: String = ""
    /**
     * Page to request next: reset to 1 whenever the list is rebuilt, otherwise taken from the
     * response's nextPage so load-more continues where the last page ended.
     */
    var pageNum: Int = 1
    var pageSize: Int = 10
    /**
     * Paging data of the most recent loadFaqList response, assigned even when its result code is
     * not success.
     */
    lateinit var dataBean: ResultBean.Result
    /**
     * Copied from the last response; it starts false, so the first request passes true as the last
     * ApiCallbackWrapper argument.
     */
    var hasNextPage: Boolean = false

    var dataList:ArrayList<DataList> = ArrayList()

    /**
     * Rows loaded since the last reset; its size gives the next index to put into checkedState and
     * bounds the click loop.
     */
    var faqList = ArrayList<DataListOwners>()

    override fun onBackPressed() {
        // If ActivityCleaner.handleBack returns true, the default back handling is skipped.
        if (ActivityCleaner.handleBack(this)) return
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setCurrentActivity(this)
        (findCachedView(R.id.title_tv) as TextView).setText("常见问题")
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityCleaner.release()
    }

    override fun getLayoutId(): Int{
        return R.layout.activity_user_faq
    }

    override fun initData() {}

    override fun initListeners() {
        (findCachedView(R.id.title_back) as ImageView).setOnClickListener(View.OnClickListener {
            // Same rule as onBackPressed: finish only when handleBack did not return true.
            if (ActivityCleaner.handleBack(this)) return@OnClickListener
            finish()
        })

        // Every loaded position is set false except the tapped one, then the whole list redraws;
        // e.g. with 12 rows and a tap at 3, positions 0–11 are false except 3.
        listAdapter.setOnItemClickListener { adapter, view, position ->

            for (i in 0 until faqList.size) {
                if (i == position){
                    checkedState.put(i,true)
                }else{
                    checkedState.put(i,false)
                }
            }
            listAdapter.notifyDataSetChanged()
        }

        HomeUtils.setRefreshColor(findCachedView(R.id.down_pull_update) as SwipeRefreshLayout)
        (findCachedView(R.id.down_pull_update) as SwipeRefreshLayout).setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
            (findCachedView(R.id.down_pull_update) as SwipeRefreshLayout).isRefreshing = false
            pageNum = 1
            faqList.clear()
            if (!AppConstants.isManager) {
                loadFaqList(context, categoryId, "1", "")
            } else {
                loadFaqList(context, categoryId, "2", "")
            }
        })

        listAdapter.loadMoreModule.setOnLoadMoreListener {
        }
        // Load-more fires by itself near the end of the list, and the next line lets it fire even
        // when the first page does not fill the screen.
        listAdapter.loadMoreModule.isAutoLoadMore = true
        listAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = true
        // faqList and pageNum are kept, so the request fetches the page named by the previous
        // response's nextPage and loadFaqList appends it.
        listAdapter.loadMoreModule.setOnLoadMoreListener {
            if (!AppConstants.isManager) {
                loadFaqList(context, categoryId, "1", "")
            } else {
                loadFaqList(context, categoryId, "2", "")
            }
        }

        (findCachedView(R.id.tab_layout) as TabLayout).addOnTabSelectedListener(object :
            TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {

            // Tapping the already-selected tab reloads its category from page 1 without restyling
            // the tabs.
            override fun onTabReselected(tab: TabLayout.Tab) {
                categoryId = tabList[tab.position].id
                pageNum = 1
                faqList.clear()

                if (!AppConstants.isManager) {
                    loadFaqList(context,categoryId,"1","")
                } else {
                    loadFaqList(context,categoryId,"2","")
                }
            }

            // Context.getColor(int) exists only from API 23, hence the annotation.
            @RequiresApi(Build.VERSION_CODES.M)
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Index of the last tab, so the inclusive 0..tabsCount range covers every tab.
                val tabsCount = (findCachedView(R.id.tab_layout) as TabLayout).tabCount - 1
                for (i in 0..tabsCount) {
                    // Each custom view is the item_home_tab layout inflated in loadTabs; the casts
                    // assume every tab has one containing tv_tab and img_now.
                    val text = (findCachedView(R.id.tab_layout) as TabLayout).getTabAt(i)?.customView
                        ?.findViewById<View>(R.id.tv_tab) as TextView
                    val imgNow = (findCachedView(R.id.tab_layout) as TabLayout).getTabAt(i)?.customView
                        ?.findViewById<View>(R.id.img_now) as ImageView
                    // The selected tab gets blue text and a visible marker; the others turn grey
                    // with the marker hidden but still taking its space.
                    if (i == tab.position) {
                        text.setTextColor(context.getColor(R.color.light_blue))
                        imgNow
                            .setVisibility(View.VISIBLE)
                    } else {
                        text.setTextColor(context.getColor(R.color.light_gray))
                        imgNow
                            .setVisibility(View.INVISIBLE)
                    }
                }
                // Switching category restarts paging at page 1 with an empty faqList, so the reply
                // replaces the adapter rows.
                categoryId = tabList[tab.position].id
                pageNum = 1
                faqList.clear()

                if (!AppConstants.isManager) {
                    loadFaqList(context, categoryId, "1", "")
                } else {
                    loadFaqList(context, categoryId, "2", "")
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
        })

        (findCachedView(R.id.tvConfirm) as TextView).setOnClickListener(View.OnClickListener {
            // Blank input is ignored; a non-empty query restarts paging within the current
            // category.
            if (TextUtils.isEmpty((findCachedView(R.id.et_search) as EditText).text.toString()) == false) {
                keyword = (findCachedView(R.id.et_search) as EditText).text.toString()
                pageNum = 1
                faqList.clear()

                if (!AppConstants.isManager) {
                    loadFaqList(context, categoryId, "1", keyword)
                } else {
                    loadFaqList(context, categoryId, "2", keyword)
                }

            }
        })

        (findCachedView(R.id.et_search) as EditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Clearing the field drops the filter and reloads the current category from page
                // 1; other edits wait for the confirm button.
                if (s.toString().equals("")) {
                    keyword = ""
                    pageNum = 1 ;
                    faqList.clear()

                    if (!AppConstants.isManager) {
                        loadFaqList(context, categoryId, "1", keyword)
                    } else {
                        loadFaqList(context, categoryId, "2", keyword)
                    }
                }
            }
        })
    }

    override fun initTitleBar() {
        // context and the adapter are both set up here, before loadTabs uses them.
        context = this
        HomeUtils.applyTheme(context, (findCachedView(R.id.ll_title) as LinearLayout), null)
        (findCachedView(R.id.recycler_view) as RecyclerView).setLayoutManager(
            LinearLayoutManager(
                context,
                RecyclerView.VERTICAL,
                false
            )
        )
        // checkedState is passed as the same object, so flags written by the click listener and by
        // loadFaqList are the ones the adapter reads.
        listAdapter = QuesAdapter(context, R.layout.item_faq, null,checkedState)
        (findCachedView(R.id.recycler_view) as RecyclerView).setAdapter(listAdapter)

        listAdapter.addChildClickViewIds(R.id.cvQuesAns, R.id.llQuestion, R.id.cards)
        // Layout shown when the adapter holds no rows, as after setList(null).
        listAdapter.setEmptyView(R.layout.empty_pro)
        listAdapter.animationEnable = true

        // The FAQ list waits for the categories, since categoryId comes from the first tab.
        loadTabs(context)
    }

    fun loadTabs(mContext: Context) {
        EstateApi.listCommonProblemTypes(
            AppConstants.estateId,
            ApiCallbackWrapper(object : ResultCallback {

                @RequiresApi(Build.VERSION_CODES.M)
                override fun onSuccess(dataResult: String) {
                    // A null bean goes to HomeUtils.handleResult; a parsed bean with a non-success
                    // code changes nothing.
                    val bean = JsonUtils.fromJson(dataResult, ResultListBean::class.java)
                    if (bean != null) {
                        if (bean.result == successCode) {
                            tabList = bean.data

                            (findCachedView(R.id.rlTab) as RelativeLayout).setVisibility(View.VISIBLE)

                            (findCachedView(R.id.tab_layout) as TabLayout).removeAllTabs()

                            // One custom tab view per category, with the category id kept as the
                            // text view's tag.
                            for (i in tabList.indices) {
                                val v: View =
                                    LayoutInflater.from(mContext).inflate(R.layout.item_home_tab, null)
                                val text: TextView = v.findViewById<View>(R.id.tv_tab) as TextView
                                val textPost: TextView = v.findViewById<View>(R.id.tv_post) as TextView
                                val imgNow: ImageView = v.findViewById<View>(R.id.img_now) as ImageView
                                text.setText(tabList.get(i).label)
                                text.setTag(tabList.get(i).id)
                                // Tabs are added with setSelected false, which does not fire
                                // onTabSelected, so the first tab is styled as selected here by
                                // hand.
                                if (i == 0) {
                                    //默认第一个 选中效果
                                    text.setTextColor(mContext.getColor(R.color.light_blue))
                                    imgNow.setVisibility(View.VISIBLE)
                                    textPost.setVisibility(View.VISIBLE)
                                } else {
                                    text.setTextColor(mContext.getColor(R.color.gray30))
                                }
                                (findCachedView(R.id.tab_layout) as TabLayout).addTab(
                                    (findCachedView(R.id.tab_layout) as TabLayout).newTab().setCustomView(v), false
                                )
                            }

                            // Needs at least one category in the reply; the first one's id starts
                            // the list.
                            categoryId = tabList[0].id
                            if (!AppConstants.isManager) {
                                loadFaqList(mContext, categoryId, "1", "")
                            } else {
                                loadFaqList(mContext, categoryId, "2", "");
                            }
                        }
                    } else {
                        // The cast needs mContext to be a BaseActivity; initTitleBar passes the
                        // activity itself.
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, dataResult)
                    }
                }

                // A failed category request leaves the tab bar and list as they were.
                override fun onFailure(errorMsg: String) {
                }

            }, mContext, true)
        )
    }

    /**
     * Requests page pageNum of category_id, then appends the rows to faqList and checkedState and
     * updates the adapter. Callers that want a fresh list set pageNum to 1 and clear faqList
     * first; keyword "" means no filter.
     */
    fun loadFaqList(mContext: Context, category_id: String, type: String, keyword:String) {

        EstateApi
            .listCommonProblems(
                AppConstants.estateId,
                category_id,
                pageNum,
                pageSize,
                type,
                keyword,
                ApiCallbackWrapper(object :ResultCallback{
                    @SuppressLint("ResourceType")
                    override fun onSuccess(dataResult: String) {
                        val bean = JsonUtils.fromJson(dataResult, ResultBean::class.java)
                        if (bean != null){
                            // Stored before the result code is checked.
                            dataBean = bean.data

                            if (bean.result == successCode){
                                // A total of 0 takes the else branch and clears the rows.
                                if (dataBean.total > 0) {
                                    // After a reset, a first page of 10 rows gives indices 0–9
                                    // with only index 0 true; the next page adds 10–19, all false,
                                    // so only the very first question starts open.
                                    for (i in 0 until dataBean.list.size) {
                                        faqList.add(dataBean.list[i])
                                        if(faqList.size == 1) {
                                            checkedState.put(faqList.size - 1,true)
                                        }else{
                                            checkedState.put(faqList.size - 1,false)
                                        }
                                    }
                                    // Same object the adapter already holds from construction.
                                    listAdapter.checkStates = checkedState
                                    pageNum = dataBean.nextPage
                                    hasNextPage = dataBean.hasNextPage
                                    //刷新
                                    if (dataBean.isFirstPage) {
                                        listAdapter.setList(dataBean.list)
                                    } else {
                                        listAdapter.addData(dataBean.list)
                                    }
                                    // Ends the loading state; on the last page loadMoreEnd also
                                    // stops further load-more calls.
                                    listAdapter.loadMoreModule.loadMoreComplete()
                                    if (dataBean.isLastPage) {
                                        listAdapter.loadMoreModule.loadMoreEnd()
                                    }
                                } else{

                                    // A reply with no questions clears the rows so the empty_pro
                                    // layout shows.
                                    listAdapter.setList(null)

                                }
                            }
                        }else{
                            HomeUtils.handleResult(
                                mContext,
                                mContext as BaseActivity,
                                dataResult
                            )
                        }
                    }

                    override fun onFailure(errorMsg: String) {
                        // pageNum is unchanged here, so a retry asks for the same page again.
                        listAdapter.loadMoreModule.loadMoreFail()
                        Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show()
                    }

                },mContext,!hasNextPage)
            )
    }

}
