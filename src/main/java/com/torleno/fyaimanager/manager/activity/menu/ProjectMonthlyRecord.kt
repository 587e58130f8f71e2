/*
 * Shows a paged list of records fetched through EstateApi.listInspects for the current estate,
 * filtered by a year and an optional month, and opens ProjectMonthlyDesc for a tapped record.
 * initData builds the record list and a four-column grid of twelve months, then loads the current
 * year with no month. initListeners wires up the year picker, pull-to-refresh, load-more and item
 * taps. Every reload goes through loadData, which takes the year from the tv_years text and the
 * month from selectedMonth. pageNum is the page cursor: it is reset to 1 for a fresh query and
 * advanced to the server's nextPage on each successful response.
 */
package com.torleno.fyaimanager.manager.activity.menu

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.SparseBooleanArray
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.ResultBean
import com.torleno.fyaimanager.manager.adapter.menu.PPMonAdapter
import com.torleno.fyaimanager.owner.adapter.DataBase2Adapter
import com.yanzhenjie.recyclerview.SwipeRecyclerView

import com.bigkoo.pickerview.TimePickerView

import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback

import app.home.AppConstants
import app.home.DateUtils
import app.home.HomeUtils
import app.home.JsonUtils

import java.util.Calendar
import java.util.Date

/**
 * The listeners share the screen state held in these fields: pageNum and hasNextPage track paging,
 * and selectedStates and selectedMonth track the month filter.
 */
class ProjectMonthlyRecord() : BaseActivity(){
    var monthNames = ArrayList<String>()
    /**
     * Copied from each successful response. Its negation is passed to ApiCallbackWrapper, so the
     * first request, made before any response arrives, passes true.
     */
    var hasNextPage: Boolean = false
    lateinit var adapter: DataBase2Adapter
    /**
     * The page to request next. A value of 1 means a fresh query, which also makes loadData clear
     * the list before it sends the request.
     */
    var pageNum = 1
    private var pageSize = 10
    /**
     * Keyed by month index 0 to 11 and shared with PPMonAdapter, which reads it to draw the
     * selection. After any month click exactly one entry is true.
     */
    var selectedStates = SparseBooleanArray()// 保存项的选中/取消选中状态
    /**
     * Holds the data of the latest parsed response. It is assigned in loadData before the result
     * code is checked.
     */
    lateinit var dataBean: ResultBean.Result



    override fun getLayoutId(): Int {
        return R.layout.layout_warn
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
        findViewById<TextView>(R.id.title_tv).text = "巡检记录"
    }

    override fun initTitleBar() {
        context = this
        HomeUtils.applyTheme(context, findViewById<LinearLayout>(R.id.ll_title), null)
        findViewById<LinearLayoutCompat>(R.id.ll_month).visibility = View.VISIBLE
    }

    override fun initData() {
        val recyclerView: SwipeRecyclerView = findViewById(R.id.recycler_view)
        val layoutManager = LinearLayoutManager(context)
        // 初始化布局管理器
        recyclerView.layoutManager = layoutManager
        adapter = DataBase2Adapter(context, R.layout.item_database2, null, 5)
        findViewById<SwipeRecyclerView>(R.id.recycler_view).adapter = adapter
        // The empty view appears whenever the list has no rows, including right after loadData
        // clears it for page 1.
        adapter.setEmptyView(R.layout.layout_empty_item)
        val monthRecyclerView: RecyclerView = findViewById(R.id.recycler_month)

        // 使用 GridLayoutManager 并设置列数
        val gridLayoutManager = GridLayoutManager(context, 4) // 4列布局
        monthRecyclerView.layoutManager = gridLayoutManager

        // 月份数据，初始均未选中
        for (i in 0 until 12) {
            // Month labels run from "1" to "12", so grid position p stands for month p + 1.
            monthNames.add("${i + 1}")
            selectedStates.put(i, false)
        }

        val monthAdapter = PPMonAdapter(context, R.layout.item_menu_device, monthNames, selectedStates, 0)
        findViewById<RecyclerView>(R.id.recycler_month).adapter = monthAdapter
        monthAdapter.addChildClickViewIds(R.id.tv_month)
        findViewById<TextView>(R.id.tv_years).text = DateUtils.getYear().toString()
        // The first load uses the current year and an empty month string, the same call made
        // whenever selectedMonth is -1.
        loadData(context, findViewById<TextView>(R.id.tv_years).text.toString(), "")

        monthAdapter.setOnItemClickListener { adapter, view, position ->
            // 处理项的点击：设置当前项为选中状态，其他项为非选中状态
            for (i in monthNames.indices) {
                // For example, a click on position 2 leaves only index 2 true, sets selectedMonth
                // to 3 and requests month "3".
                selectedStates.put(i, i == position)
            }
            selectedMonth = position + 1
            monthAdapter.notifyDataSetChanged()
            // Resetting the cursor to 1 makes loadData clear the previous month's rows and fetch
            // from the first page.
            pageNum = 1
            loadData(context, findViewById<TextView>(R.id.tv_years).text.toString(), "${selectedMonth}")

        }

    }

    override fun initListeners() {
        // This needs initData to have run first, because adapter is assigned there. A tapped
        // record is passed to ProjectMonthlyDesc as a Serializable extra under listBean, along
        // with type 0.
        adapter.setOnItemClickListener { adapter, view, position ->
            val bundle = Bundle()
            intent = Intent(context, ProjectMonthlyDesc::class.java)
            bundle.putSerializable("listBean",
                this.adapter.getItem(position)
            )
            intent.putExtras(bundle)
            intent.putExtra("type", 0)
            context.startActivity(intent)
        }
        val selectedDate: Calendar = Calendar.getInstance()
        val startDate: Calendar = Calendar.getInstance()
        // Calendar months are 0-based, so 11 is December; past years' records can be picked.
        startDate.set(1950, 11, 28)
        val endDate: Calendar = Calendar.getInstance()
        endDate.set(2049, 11, 28)
        // Only the year column is shown. The TextView passed to show() comes back here as v, so
        // the formatted year is written into tv_years, and the reload then reads the year back
        // from that text.
        val pvTime = TimePickerView.Builder(context, object : TimePickerView.OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View) {
                //选中事件回调
                (v as TextView).text = HomeUtils.formatYear(date!!)
                pageNum = 1
                if (selectedMonth == -1) {
                    loadData(context, findViewById<TextView>(R.id.tv_years).text.toString(), "")
                } else {
                    loadData(context, findViewById<TextView>(R.id.tv_years).text.toString(), "${selectedMonth}")
                }

            }
        }).setType(booleanArrayOf(true, false, false, false, false, false))
            .setLabel("", "", "", "", "", "")
            .isCenterLabel(true)
            .setDividerColor(Color.BLUE)
            .setTitleBgColor(context.resources.getColor(R.color.white))
            .setCancelColor(context.resources.getColor(R.color.color_666666))
            .setContentSize(21)
            .setDate(selectedDate)
            .setRangDate(startDate, endDate)
            .setDecorView(null)
            .build()
        findViewById<LinearLayout>(R.id.ll_years).setOnClickListener {

            pvTime.show(findViewById<TextView>(R.id.tv_years))
        }
        HomeUtils.setRefreshColor(findViewById<SwipeRefreshLayout>(R.id.down_pull_update))
        findViewById<SwipeRefreshLayout>(R.id.down_pull_update).setOnRefreshListener {
            // The spinner is hidden at once rather than when the response arrives. The reload that
            // follows starts again from page 1.
            findViewById<SwipeRefreshLayout>(R.id.down_pull_update).isRefreshing = false
            pageNum = 1
            if (selectedMonth == -1) {
                loadData(context, findViewById<TextView>(R.id.tv_years).text.toString(), "")
            } else {
                loadData(context, findViewById<TextView>(R.id.tv_years).text.toString(), "${selectedMonth}")
            }

        }
        adapter.loadMoreModule.isAutoLoadMore = true
        // Load-more can fire even when the first page does not fill the screen.
        adapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = true
        // Unlike the other reloads, this one does not reset pageNum. The request therefore uses
        // the nextPage stored from the last successful response.
        adapter.loadMoreModule.setOnLoadMoreListener {
            if (selectedMonth == -1) {
                loadData(context, findViewById<TextView>(R.id.tv_years).text.toString(), "")
            } else {
                loadData(context, findViewById<TextView>(R.id.tv_years).text.toString(), "${selectedMonth}")
            }
        }
        findViewById<ImageView>(R.id.title_back).setOnClickListener {
            finish()
        }
    }

    // 选中的月份，-1 表示未选择
    var selectedMonth: Int = -1
    /**
     * Fetches one page for the given year and month into adapter. mContext must be a BaseActivity,
     * because the error paths cast it to one for HomeUtils.handleResult.
     */
    @SuppressLint("SuspiciousIndentation")
    fun loadData(
        mContext: Context,
        year: String,
        month: String,
    ) {
        if (pageNum == 1) adapter.setList(null) // 清空以保留下拉加载
        EstateApi.listInspects(
            AppConstants.estateId, pageNum, pageSize, year, month,
            ApiCallbackWrapper(object : ResultCallback {
                override fun onSuccess(result: String) {
                    val bean = JsonUtils.fromJson(result, ResultBean::class.java)
                    if (null != bean) {
                        dataBean = bean.data
                        if (bean.result.equals(successCode)) {
                            if (dataBean.total > 0) {
                                // With a total above zero, the cursor moves to the server's
                                // nextPage, so the next load-more asks for the page after this
                                // one.
                                pageNum = dataBean.nextPage
                                hasNextPage = dataBean.hasNextPage
                                // The first page replaces the whole list, and each later page is
                                // appended to it.
                                if(dataBean.isFirstPage){
                                    adapter.setList(dataBean.list)
                                }else{
                                    adapter.addData(dataBean.list)
                                }
                                adapter.loadMoreModule.loadMoreComplete()
                                // Calling loadMoreEnd after loadMoreComplete marks the list as
                                // finished once the last page has arrived.
                                if(dataBean.isLastPage){
                                    adapter.loadMoreModule.loadMoreEnd()
                                }
                            } else {
                                // A zero total clears the list and leaves pageNum unchanged.
                                adapter.setList(null)
                            }
                        } else {
                            // A non-success result code marks load-more as failed and passes the
                            // raw response to HomeUtils.handleResult.
                            adapter.loadMoreModule.loadMoreFail()
                            HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                        }

                    } else {
                        // When parsing yields null, only handleResult runs, and the load-more
                        // state is left as it was.
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                    }
                }

                override fun onFailure(errorMsg: String) {
                    // On a request failure, load-more is marked failed and the message is shown as
                    // a toast. pageNum is kept, so a retry asks for the same page.
                    adapter.loadMoreModule.loadMoreFail()
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show()
                }
            }, mContext, !hasNextPage)
        )
    }

}
