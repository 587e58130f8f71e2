/*
 * Shows an estate's maintenance records for one year and month, either as a paged list or as a
 * grouped bar chart. The tabs, the month grid, the year picker and pull-to-refresh each reset the
 * page and call refreshData. refreshData chooses the list request or the chart request from
 * tabIndex, takes the year from tv_years and the month from selectedMonth, and sends -1 as an
 * empty month. The list callback builds the adapter on page one and then moves pageNum to the
 * server's nextPage, so load-more requests continue from there. The chart callback replaces
 * lineData, which DeviceTypeFormatter reads to label the x axis.
 */
package com.torleno.fyaimanager.manager.activity.menu

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Matrix
import android.os.Build
import android.os.Bundle
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.DefaultValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.google.android.material.tabs.TabLayout
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.DataListOwners
import com.torleno.fyaimanager.databean.ResultBean
import com.torleno.fyaimanager.databean.ResultListBean1
import com.torleno.fyaimanager.manager.adapter.menu.PPMonAdapter
import com.torleno.fyaimanager.owner.adapter.DataBase2Adapter
import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.DateUtils
import app.home.HomeUtils
import app.home.JsonUtils
import com.bigkoo.pickerview.TimePickerView
import kotlinx.android.synthetic.main.activity_ppmaintenance.*
import java.util.Calendar

/** 巡检维修统计页面（月度数据统计与图表展示） */
class PPMonMTotal : BaseActivity() {

    /**
     * Body of the latest list response. It is assigned in onSuccess before any read, so the
     * lateinit is never read unset there.
     */
    lateinit var dataBean: ResultBean.Result
    /**
     * Built in initData. initListeners registers its click listener, so initData has to run first
     * or the lateinit access throws.
     */
    lateinit var monthAdapter: PPMonAdapter
    /**
     * 0 selects the record list and 1 selects the chart. Any other value makes refreshData do
     * nothing.
     */
    var tabIndex: Int = 0
    /**
     * Created only by the first successful list response, which is why onFailure checks
     * isInitialized before touching it.
     */
    lateinit var list_adapter: DataBase2Adapter

    val tabs = listOf("维修记录", "数据统计")
    /**
     * Keys 0..11 are month minus one. The same instance is handed to monthAdapter, so changing it
     * and calling notifyDataSetChanged moves the highlight.
     */
    var selectedMonths = SparseBooleanArray()
    /**
     * Month from 1 to 12, or -1 to query the whole year. The year picker sets -1.
     */
    var selectedMonth: Int = -1
    private var monthData = ArrayList<String>()
    /**
     * Page to request next. Every filter change resets it to 1, and each successful list page sets
     * it to the server's nextPage.
     */
    var pageNum = 1
    private var pageSize = 10
    private var listData = ArrayList<DataListOwners>()
    private var hisListData = ArrayList<DataListOwners>()
    /**
     * Bar group i is drawn from row i, and DeviceTypeFormatter reads this field by the same index
     * to label that group.
     */
    var lineData = ArrayList<DataListOwners>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currentActivity = this
        title_tv.text = "巡检维修统计"
    }

    override fun getLayoutId(): Int = R.layout.activity_ppmaintenance

    @RequiresApi(Build.VERSION_CODES.M)
    override fun initTitleBar() {
        context = this
        val titleBar = findViewById<LinearLayout>(R.id.ll_title)
        HomeUtils.applyTheme(context, titleBar, null)
        ll_month.visibility = View.VISIBLE
        rlTab.visibility = View.VISIBLE
        // Clearing first means a repeated call rebuilds the two tabs instead of adding more.
        tab_layout.setBackgroundColor(context.getColor(R.color.colorCF3))
        tab_layout.removeAllTabs()
        // Each tab gets a custom view with a label and an indicator image. onTabSelected looks
        // these up by id to restyle the tabs.
        tabs.forEachIndexed { index, title ->
            val tabView = LayoutInflater.from(context).inflate(R.layout.layout_tab, null)
            val label = tabView.findViewById<TextView>(R.id.tv_tab)
            val flag = tabView.findViewById<ImageView>(R.id.iv_tab)

            label.text = title

            // 第一个Tab显示选中效果
            if (index == 0) {
                label.setTextColor(context.getColor(R.color.colorad9))
                flag.visibility = View.VISIBLE
            }

            val tab = tab_layout.newTab().also {
                it.customView = tabView
            }

            tab_layout.addTab(tab)
        }
        // This placeholder year is replaced by the current year in initData.
        tv_years.text = "2023"
        // The list tab is shown first, so the chart container starts hidden.
        fl_line.visibility = View.GONE
    }


    @RequiresApi(Build.VERSION_CODES.M)
    override fun initData() {
        // Both values come from the current date. The comparison below treats selectedMonth as
        // 1-based, so month 3 marks index 2 true and every other index false.
        tv_years.text = DateUtils.getYear().toString()
        selectedMonth = DateUtils.getMonth()
        // Four columns lay the 12 months out in three rows.
        recycler_month.layoutManager = GridLayoutManager(context, 4)
        val monthDataList = mutableListOf<String>()
        // monthDataList feeds the adapter, while monthData only supplies the indices that the
        // click loop walks over.
        for (i in 0 until 12) {
            monthDataList.add((i + 1).toString())  // 添加查询日期数据
            monthData.add((i + 1).toString())
            if (i == selectedMonth - 1) {//默认选中当前月份
                selectedMonths.put(i, true)
            } else {
                selectedMonths.put(i, false)
            }
        }

        // 设置适配器
        monthAdapter = PPMonAdapter(context, R.layout.item_month, monthDataList, selectedMonths, 0)
        recycler_month.adapter = monthAdapter

        // The first list request runs with pageNum still 1, so the callback builds a fresh
        // adapter.
        loadMaintainList(context,tv_years.text.toString(), selectedMonth.toString())
    }

    override fun initListeners() {
        title_back.setOnClickListener { finish() }

        // Positions run from 0 to 11. Tapping the third cell gives position 2, leaves only key 2
        // true and sets selectedMonth to 3.
        monthAdapter.setOnItemClickListener { _, _, position ->
            // 只选中被点击的月份
            for (i in monthData.indices) {
                if (i == position) {
                    selectedMonths.put(i, true)
                } else {
                    selectedMonths.put(i, false)
                }
            }
            selectedMonth = position + 1
            // 刷新数据
            monthAdapter.notifyDataSetChanged()
            pageNum = 1
            refreshData()
        }

        // Every tab is restyled on each selection, so exactly one label uses the selected colour
        // and shows its indicator.
        tab_layout.addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
            @RequiresApi(Build.VERSION_CODES.M)
            override fun onTabSelected(tab: TabLayout.Tab) {
                for (i in 0..tab_layout.tabCount - 1) {
                    // The casts assume every tab carries the custom view built in initTitleBar.
                    val label = tab_layout.getTabAt(i)?.customView?.findViewById<View>(R.id.tv_tab) as TextView
                    val flag = tab_layout.getTabAt(i)?.customView?.findViewById<View>(R.id.iv_tab) as ImageView
                    if (i == tab.position) {
                        label.setTextColor(context.getColor(R.color.colorad9))
                        flag.visibility = View.VISIBLE
                    } else {
                        label.setTextColor(context.getColor(R.color.color979))
                        flag.visibility = View.INVISIBLE
                    }
                }
                // Storing the position before refreshData lets the when block pick the list or the
                // chart.
                tabIndex = tab.position
                pageNum = 1
                refreshData()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })


        // The picker opens on the current moment, so it starts on the current year.
        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        // Calendar months are 0-based, so 11 is December; past years can be chosen.
        startDate.set(1950, 11, 28)
        val endDate = Calendar.getInstance()
        // This indexed assignment calls Calendar.set(year, month, day), the same call made on
        // startDate.
        endDate[2049, 11] = 28

        // v is the view passed to show, which is tv_years, so the formatted year lands where
        // refreshData reads it. Clearing selectedMonth makes the next query cover the whole year.
        val pvTime = TimePickerView.Builder(context,
            TimePickerView.OnTimeSelectListener { date, v ->
                (v as TextView).text = HomeUtils.formatYear(date!!)
                pageNum = 1
                selectedMonth = -1
                refreshData()
            })
            .setType(booleanArrayOf(true, false, false, false, false, false))
            .setLabel("", "", "", "", "", "")
            .isCenterLabel(true) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
            .setSubmitColor(Color.BLUE)
            .setBgColor(context.resources.getColor(R.color.colorFFF))
            .setCancelColor(context.resources.getColor(R.color.color979))
            .setContentSize(21)
            .setDate(selectedDate)
            .setRangDate(startDate, endDate)
            .setDecorView(null)
            .build()
        // show(tv_years) passes the label as the view that the select callback writes into.
        ll_years.setOnClickListener {
            pvTime.show(tv_years)
        }

        HomeUtils.setRefreshColor(down_pull_update)
        down_pull_update.setOnRefreshListener {
            // The spinner is stopped at once rather than when the response arrives. The reload
            // always restarts at page 1.
            down_pull_update.isRefreshing = false
            //设置当前的页码为1
            pageNum = 1
            refreshData()
        }

    }


    /**
     * 按日期维度查询项目维修统计结果
     * 网络请求数据
     */
    fun loadMaintainList(mContext: Context, year: String, month: String) {
        // Requests page pageNum, pageSize rows at a time, for the estate. month may be empty for
        // the whole year. The same method serves first loads and load-more calls.
        EstateApi.listMaintainRecords(
            AppConstants.estateId,
            pageNum, pageSize, year, month,
            ApiCallbackWrapper(object :
                ResultCallback {
                override fun onSuccess(resultJson: String) {
                    // 网络请求成功
                    val resultListBean = JsonUtils.fromJson(resultJson, ResultBean::class.java)
                    if (resultListBean != null) {
                        dataBean = resultListBean.data

                        // The adapter is built again on page one and on the very first response.
                        // Later pages reuse it, because a successful page has already moved
                        // pageNum past 1.
                        if (pageNum == 1 || !::list_adapter.isInitialized) {
                        rl_pp.layoutManager = LinearLayoutManager(mContext)
                        list_adapter = DataBase2Adapter(mContext, R.layout.item_deviceplan, null, 6)
                        rl_pp.adapter = list_adapter
                        list_adapter.setEmptyView(R.layout.layout_empty)
                        list_adapter.loadMoreModule.isAutoLoadMore = true //自动加载更多
                        list_adapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false  //不满一页时不加载更多
                        // Auto load-more calls back here with pageNum already advanced, so the
                        // next page is fetched. Nothing is requested when the first page does not
                        // fill the screen.
                        list_adapter.loadMoreModule.setOnLoadMoreListener {  //加载更多回调
                            loadMaintainList(mContext, tv_years.text.toString(), month)
                        }
                        }

                        // If the code is not successCode, the list is left as it was and no item
                        // click listener is set.
                        if (resultListBean.result.equals(successCode)) {

                            // Example: page 1 with nextPage 2 has isFirstPage true and replaces
                            // the rows. Page 2 then arrives through load-more and is appended.
                            if (dataBean.total > 0) {
                                pageNum = dataBean.nextPage
                                if (dataBean.isFirstPage) {
                                    list_adapter.setList(dataBean.list)
                                } else {
                                    list_adapter.addData(dataBean.list)
                                }
                                //完成本次加载
                                list_adapter.loadMoreModule.loadMoreComplete()
                                // loadMoreEnd stops further automatic requests once the server
                                // reports the last page.
                                if (dataBean.isLastPage) {
                                    list_adapter.loadMoreModule.loadMoreEnd()
                                }
                            } else {
                                // With no records, the rows are cleared so the empty layout set
                                // above is shown.
                                list_adapter.setList(null)
                            }

                            //跳转巡检详情页面
                            list_adapter.setOnItemClickListener { adapter, view, position ->
                                val bundle = Bundle()
                                intent = Intent(mContext, ProjectMonthlyDesc::class.java)
                                bundle.putSerializable("listBean", list_adapter.getItem(position))
                                intent.putExtras(bundle)
                                intent.putExtra("type", 1)//1月度维修查看详情
                                mContext.startActivity(intent)
                            }
                        }
                    } else {
                        // A response that cannot be parsed goes to HomeUtils.handleResult. The
                        // cast requires mContext to be a BaseActivity.
                        HomeUtils.handleResult(
                            mContext,
                            mContext as BaseActivity,
                            resultJson
                        )
                    }
                }

                override fun onFailure(errorMsg: String) {
                    // The first request can fail before any adapter exists, so load-more failure
                    // is reported only when an adapter is present.
                    if (::list_adapter.isInitialized) {
                        list_adapter.loadMoreModule.loadMoreFail()
                    }
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show()
                }
            }, mContext)
        )
    }

    /**
     * Fetches per-device-type totals for the year and month in a single unpaged request, then
     * draws them as paired bars.
     */
    fun loadChartData(mContext: Context, year: String, month: String) {
        EstateApi.getMaintainStatistics(
            AppConstants.estateId,
            year, month,
            ApiCallbackWrapper(object :
                ResultCallback {
                override fun onSuccess(resultJson: String) {
                    // 网络请求成功
                    val bean = JsonUtils.fromJson(resultJson, ResultListBean1::class.java)
                    if (bean != null) {
                        if (bean.result.equals(successCode)) {
                            // lineData is replaced before drawing, because the axis formatter
                            // reads this field.
                            lineData = bean.data
                            if (lineData.size > 0) {
                                line_chart.visibility = View.VISIBLE
                                //初始化图表，设置一些属性和数据
                                line_chart.setBackgroundColor(Color.WHITE)
                                line_chart.setDrawGridBackground(false)
                                line_chart.setDrawBarShadow(false)
                                line_chart.setHighlightFullBarEnabled(false)
                                // 禁止双击缩放
                                line_chart.setDoubleTapToZoomEnabled(false)
                                //是否可以上下缩放
                                line_chart.setScaleYEnabled(false)
                                //是否可以整体缩放
                                line_chart.setScaleEnabled(false)
                                //是否显示边线
                                line_chart.setDrawBorders(false)
                                val description = Description()
                                description.isEnabled = false
                                line_chart.description = description
                                // 设置动画效果
                                line_chart.animateY(1000, Easing.Linear)
                                line_chart.animateX(1000, Easing.Linear)
                                val xAxis = line_chart.xAxis
                                xAxis.position = XAxis.XAxisPosition.BOTTOM
                                xAxis.granularity = 1f // 最小间隔为1
                                // 设置左右Y轴分割线（网格）
                                val leftAxis = line_chart.axisLeft
                                val rightAxis = line_chart.axisRight
                                rightAxis.setDrawAxisLine(false) //不绘制右Y轴轴线
                                //不绘制X轴网格
                                xAxis.setDrawGridLines(false)
                                //只绘制左Y轴网格
                                leftAxis.setDrawGridLines(true)
                                rightAxis.setDrawGridLines(false)
                                rightAxis.isEnabled = false
                                // 图例
                                val legend: Legend = line_chart.legend
                                // The two datasets give the legend its two entries, one for each
                                // bar colour.
                                legend.form = Legend.LegendForm.SQUARE
                                legend.textSize = 11f
                                //显示位置 右上方
                                legend.verticalAlignment = Legend.LegendVerticalAlignment.TOP
                                legend.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
                                legend.orientation = Legend.LegendOrientation.HORIZONTAL
                                legend.setDrawInside(false)
                                val dataSets: ArrayList<IBarDataSet> = ArrayList<IBarDataSet>()
                                // 两组柱状数据合并到一张表上
                                // 第一组数据
                                val entries: MutableList<BarEntry> = ArrayList()

                                /*
-------------------------------------
                格式化数据
 */
                                for (i in lineData.indices) {
                                    // Row i becomes bar i, with its height taken from
                                    // maintain_num.
                                    entries.add(BarEntry(i.toFloat(), lineData[i].maintain_num.toFloat()))
                                }
                                val set1 = BarDataSet(entries, "")
                                set1.setValueTextSize(10f)
                                set1.setDrawValues(true)
                                set1.setColor(Color.parseColor("#EF5881"))
                                set1.form = Legend.LegendForm.CIRCLE
                                set1.label = "维修数量"
                                // DefaultValueFormatter(0) prints the values above the bars with
                                // no decimal places.
                                set1.valueFormatter = DefaultValueFormatter(0)

                                dataSets.add(set1)
                                // 第二组数据
                                val deviceEntries: MutableList<BarEntry> = ArrayList()
                                for (i in lineData.indices) {
                                    // The 0.3 offset is only initial. groupBars below moves both
                                    // sets into their final side-by-side positions.
                                    deviceEntries.add(
                                        BarEntry(
                                            (i + 0.3).toFloat(),
                                            lineData[i].device_num.toFloat()
                                        )
                                    )
                                }
                                val set2 = BarDataSet(deviceEntries, "")
                                set2.setValueTextSize(10f)
                                set2.setDrawValues(true)
                                set2.setColor(Color.parseColor("#4179FF"))
                                set2.form = Legend.LegendForm.CIRCLE
                                set2.label = "设备总数"
                                set2.valueFormatter = DefaultValueFormatter(0)

                                dataSets.add(set2)

                                val barData = BarData(dataSets)
                                xAxis.valueFormatter = DeviceTypeFormatter(this@PPMonMTotal)
                                // Each bar is 0.3 wide, so two bars plus the group space add up to
                                // one x unit per group.
                                barData.barWidth = 0.6f/ 2
                                // With groupSpace 0.4 and barSpace 0, each group is 2 × (0.3 + 0)
                                // + 0.4 = 1.0 wide, so group i starts at x = i counted from 0.
                                barData.groupBars(0f, 0.4f, 0f)
                                line_chart.setData(barData)
                                xAxis.axisMinimum = 0F
                                // Labels sit at group centres such as 0.5 and 1.5, which
                                // DeviceTypeFormatter truncates to rows 0 and 1.
                                xAxis.setCenterAxisLabels(true)
                                // With a group width of 1.0, seven device types give an axis
                                // maximum of 7, which ends the axis after the last group.
                                line_chart.getXAxis().setAxisMaximum(
                                    0 + line_chart.getBarData().getGroupWidth(0.4f, 0f) * lineData.size
                                )
                                // Beyond five groups, the visible window is capped at five and the
                                // view is stretched 1.5 times horizontally. The x animation then
                                // runs again on the stretched view.
                                if (lineData.size > 5) {
                                    //最多同时显示5组
                                    line_chart.setVisibleXRangeMaximum(5f)
                                    val matrix = Matrix()
                                    matrix.postScale(1.5f, 1.0f) // 横向放大1.5倍
                                    line_chart.viewPortHandler.refresh(matrix, line_chart, false)
                                    line_chart.animateX(1000)
                                }
                            }else{
                                // An empty result hides only the chart, while its container stays
                                // visible.
                                line_chart.visibility = View.GONE
                            }
                        }else{
                            line_chart.visibility = View.GONE
                        }
                    } else {
                        HomeUtils.handleResult(
                            mContext,
                            mContext as BaseActivity,
                            resultJson
                        )
                    }
                }

                override fun onFailure(errorMsg: String) {
                    // On network failure the chart is hidden and no message is shown, unlike the
                    // list request, which shows a toast.
                    line_chart.visibility = View.GONE
                }
            }, mContext)
        )

    }


    /**
     * Shows one container and hides the other according to tabIndex, then issues the matching
     * request. In both branches selectedMonth -1 is sent as an empty month string.
     */
    fun refreshData() {
        when (tabIndex) {
            0 -> {
                fl_line.visibility = View.GONE
                rl_pp.visibility = View.VISIBLE
                if (selectedMonth == -1) {
                    loadMaintainList(context, tv_years.text.toString(), "")
                } else {
                    loadMaintainList(context, tv_years.text.toString(), selectedMonth.toString())
                }
            }

            // 数据统计
            1 -> {
                fl_line.visibility = View.VISIBLE
                rl_pp.visibility = View.GONE
                loadChartData(context, tv_years.text.toString(), if (selectedMonth == -1) "" else selectedMonth.toString())
            }

        }
    }

}
