/*
 * Shows a grouped bar chart of fault counts against device totals per device type for a chosen
 * year and month, fetched through EstateApi.getInspectStatistics. initData builds a 12-cell month
 * grid from the current date and loads that month. initListeners then rewires month taps and a
 * year-only picker to reload. The month is kept in selectedMonth and the monthSelected flags, but
 * the year is read back from the tv_years text on every load, so the picker writes that view
 * before reloading. Each successful response replaces owners, which MonthLabelFormatter reads by
 * index to label the X axis.
 */
package com.torleno.fyaimanager.manager.activity.menu

import android.content.Context
import android.graphics.Color
import android.graphics.Matrix
import android.os.Bundle
import android.util.SparseBooleanArray
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.DateUtils
import app.home.HomeUtils
import app.home.JsonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.DefaultValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.DataListOwners
import com.torleno.fyaimanager.databean.ResultListBean1
import com.torleno.fyaimanager.manager.adapter.menu.PPMonAdapter
import com.torleno.fyaimanager.view.CustomBarChart
import com.bigkoo.pickerview.TimePickerView
import java.util.Calendar
import java.util.Date

class PPMonthlyTotal : BaseActivity() {
    /**
     * Treated as a 1-based month (1..12) once initData sets it; it stays -1 before that.
     */
    var selectedMonth = -1
        private set
    /**
     * One flag per grid cell, keyed 0..11, with only the chosen cell true after initData or a tap;
     * the same array is handed to PPMonAdapter.
     */
    val monthSelected = SparseBooleanArray()
    lateinit var monthAdapter: PPMonAdapter
    /**
     * Holds "1".."12"; its indices match the monthSelected keys, so a cell position converts to a
     * month by adding one.
     */
    var monthLabels: ArrayList<String> = ArrayList()
        private set
    /**
     * Rows from the latest successful response, replaced on each load; MonthLabelFormatter indexes
     * into it when drawing labels.
     */
    var owners: ArrayList<DataListOwners> = ArrayList()


    override fun getLayoutId(): Int = R.layout.activity_pp_monthly_total


    override fun initTitleBar() {
        // The context assigned here is used by initData, the listeners and the picker.
        context = this
        HomeUtils.applyTheme(context, findViewById<LinearLayout>(R.id.ll_title), null)
        findViewById<LinearLayoutCompat>(R.id.ll_month).visibility=View.VISIBLE
    }

    override fun initData() {
        findViewById<TextView>(R.id.tv_years).text=DateUtils.getYear().toString()
        // If DateUtils.getMonth returns 3, the loop below flags index 2, the cell labelled "3".
        selectedMonth = DateUtils.getMonth()
        findViewById<RecyclerView>(R.id.recycler_month).layoutManager =
            GridLayoutManager(context, 4)
        monthLabels = ArrayList()
        for (i in 0 until 12) {
            monthLabels.add((i + 1).toString() )
            if (i == selectedMonth - 1) {
                monthSelected.put(i, true)
            } else {
                monthSelected.put(i, false)
            }
        }

        // monthAdapter must be assigned here before initListeners runs, or the lateinit access
        // there throws.
        monthAdapter = PPMonAdapter(
            context,
            R.layout.item_month,
            monthLabels,
            monthSelected,
            0
        )

        findViewById<RecyclerView>(R.id.recycler_month).adapter = monthAdapter


        // The first load uses the year already written to tv_years and the current month.
        loadMonthlyData(
            context,
            findViewById<TextView>(R.id.tv_years).text.toString(),
            selectedMonth.toString()
        )
    }

    override fun initListeners() {
        findViewById<ImageView>(R.id.title_back).setOnClickListener { finish() }

        // Position is 0-based, so tapping the fifth cell (position 4) sets selectedMonth to 5 and
        // requests month "5"; the loop clears every other flag so that only one stays selected.
        monthAdapter.setOnItemClickListener { _: BaseQuickAdapter<*, *>, _: View, position: Int ->
            for (i in monthLabels.indices) {
                if (i == position) {
                    monthSelected.put(i, true)
                } else {
                    monthSelected.put(i, false)
                }
            }
            selectedMonth = position + 1
            // A full refresh is used because a tap can change two cells at once, the old selection
            // and the new one.
            monthAdapter.notifyDataSetChanged()
            loadMonthlyData(
                context,
                findViewById<TextView>(R.id.tv_years).text.toString(),
                selectedMonth.toString()
            )
        }


        val nowCalendar = Calendar.getInstance()
        val startCalendar = Calendar.getInstance()
        // Calendar months are zero-based, so 11 is December; past years can be chosen.
        startCalendar.set(1950, 11, 28)

        val endCalendar = Calendar.getInstance()
        // Kotlin's indexed assignment calls set(2049, 11, 28), so the range ends on 28 December
        // 2049.
        endCalendar[2049, 11] = 28

        // Only the year column is enabled in the picker; the View passed to onTimeSelect is
        // whatever was given to show(), here tv_years.
        val pvTime = TimePickerView.Builder(
            context,
            object : TimePickerView.OnTimeSelectListener {
                override fun onTimeSelect(date: Date?, v: View) {

                    val yearText = v as TextView
                    // The formatted year is written into tv_years first, because loadMonthlyData
                    // below reads the year back from that view; a null date throws at the !!.
                    yearText.text = HomeUtils.formatYear(date!!)
                    loadMonthlyData(
                        context,
                        findViewById<TextView>(R.id.tv_years).text.toString(),
                        selectedMonth.toString()
                    )
                }
            }
        )
            .setType(booleanArrayOf(true, false, false, false, false, false))
            .setLabel("", "", "", "", "", "")
            .isCenterLabel(true)
            .setDividerColor(Color.BLUE)
            .setTitleBgColor(context.resources.getColor(R.color.login_line))
            .setCancelColor(context.resources.getColor(R.color.black_text_color))
            .setContentSize(21)
            .setDate(nowCalendar)
            .setRangDate(startCalendar, endCalendar)
            .setDecorView(null).build()

        // Passing tv_years to show() is what lets the callback cast its View to TextView and
        // update it.
        findViewById<LinearLayout>(R.id.ll_years).setOnClickListener {
            pvTime.show(findViewById<TextView>(R.id.tv_years))
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currentActivity = this
        findViewById<TextView>(R.id.title_tv).text="巡检统计"
    }

      /**
       * Handles four outcomes: an unparseable result goes to HomeUtils.handleResult, a non-success
       * code shows the no-data view, an empty list shows it too, and otherwise the chart is
       * rebuilt from owners. mContext must be a BaseActivity because of the cast in the null
       * branch.
       */
      fun loadMonthlyData(mContext: Context, year: String, month: String) {
        val estateId: String = AppConstants.estateId
          EstateApi.getInspectStatistics(
            estateId,
              year,
            month, ApiCallbackWrapper(object : ResultCallback {
                override fun onSuccess(result: String) {
                    val entity:ResultListBean1?= JsonUtils.fromJson(result, ResultListBean1::class.java)
                    if (entity != null) {
                        if (entity.result.equals(successCode)){
                            // owners is replaced before the chart is built, because the axis
                            // formatter reads it while drawing.
                            owners =  entity.data

                            // An empty list hides the chart rather than drawing an empty axis.
                            if (owners.size > 0) {
                                findViewById<LinearLayout>(R.id.no_data).visibility=View.GONE
                                findViewById<CustomBarChart>(R.id.line_chart).visibility=View.VISIBLE

                                val chart: CustomBarChart =findViewById<CustomBarChart>(R.id.line_chart)
                                chart.setBackgroundColor(Color.WHITE)
                                chart.setDrawGridBackground(false)
                                chart.setDrawBarShadow(false)
                                chart.setHighlightFullBarEnabled(false)

                                chart.setDoubleTapToZoomEnabled(false)  //是否可放大
                                chart.setScaleYEnabled(false)  //Y轴不可放大和缩小
                                chart.setScaleEnabled(false)

                                chart.setDrawBorders(false)


                                val description = Description()
                                description.isEnabled = false
                                chart.description = description

                                // Both axes animate for one second; the X animation is restarted
                                // below when more than five groups are shown.
                                chart.animateY(1000, Easing.Linear) //图的动画显示
                                chart.animateX(1000, Easing.Linear)

                                val xAxis: XAxis = chart.xAxis
                                xAxis.position = XAxis.XAxisPosition.BOTTOM
                                // A granularity of 1 keeps X labels on whole steps, one step per
                                // group.
                                xAxis.granularity = 1f

                                val leftAxis: YAxis = chart.axisLeft
                                val rightAxis: YAxis = chart.axisRight
                                rightAxis.setDrawAxisLine(false)
                                xAxis.setDrawGridLines(false)
                                leftAxis.setDrawGridLines(true)
                                rightAxis.setDrawGridLines(false)
                                // Only the left axis is drawn, and only it shows horizontal grid
                                // lines.
                                rightAxis.isEnabled = false

                                val legend: Legend = chart.legend
                                legend.form = Legend.LegendForm.SQUARE
                                legend.textSize = 11f
                                legend.verticalAlignment = Legend.LegendVerticalAlignment.TOP
                                legend.horizontalAlignment =
                                    Legend.LegendHorizontalAlignment.RIGHT
                                legend.orientation =
                                    Legend.LegendOrientation.HORIZONTAL
                                legend.setDrawInside(false)


                                // Fault bars start at x = index, but groupBars below moves them.
                                val faultEntries: ArrayList<BarEntry> = ArrayList();
                                for (x in owners.indices) {
                                    faultEntries.add(  BarEntry(
                                        x.toFloat(),
                                        owners.get(x).fault_num.toFloat()
                                    ))
                                }

                                val faultSet = BarDataSet(faultEntries, "")
                                faultSet.setValueTextSize(10f);
                                faultSet.setDrawValues(true) //设置是否在点上绘制文字(就是数值)
                                // The colour is parsed on every load, and the same colour marks
                                // the legend entry through the label set below.
                                faultSet.color= Color.parseColor("#EF5881") //设置柱的颜色
                                 faultSet.form= Legend.LegendForm.CIRCLE
                                 faultSet.label="故障数量"
                                 // Zero decimal places, so counts show as whole numbers.
                                 faultSet.valueFormatter= DefaultValueFormatter(0)


                                val deviceEntries: ArrayList<BarEntry> = ArrayList<BarEntry>()
                                for (i in owners.indices) {
                                    // The 0.3 offset is temporary, because groupBars rewrites
                                    // every x position.
                                    deviceEntries.add( BarEntry((i + 0.3).toFloat(),
                                        owners.get(i).device_num.toFloat()));
                                }

                                val deviceSet = BarDataSet(deviceEntries, "")
                                deviceSet.setValueTextSize(10f);
                                deviceSet.setDrawValues(true)
                                deviceSet.color= Color.parseColor("#4179FF")
                                deviceSet.form= Legend.LegendForm.CIRCLE
                                deviceSet.label="设备总数"
                                deviceSet.valueFormatter= DefaultValueFormatter(0)

                                val dataSets: ArrayList<IBarDataSet> = ArrayList<IBarDataSet>()
                                // Order matters: in each group the fault bar comes first, then the
                                // device bar.
                                dataSets.add(faultSet)
                                dataSets.add(deviceSet)

                                val data = BarData(dataSets)
                                // The formatter gets the activity, so it always sees the current
                                // owners rather than a copy.
                                xAxis.valueFormatter = MonthLabelFormatter(this@PPMonthlyTotal)

                                // Each bar is 0.3 wide, so a group is 0.3 + 0.3 + 0.4 space = 1.0
                                // wide. Starting at 0, group 0 places its fault bar at 0.35 and
                                // its device bar at 0.65, and the next group starts at 1.0.
                                data.setBarWidth(0.6f /2)
                                val groupSpace = 0.4f
                                val barSpace = 0f
                                data.groupBars(0f, groupSpace, barSpace)
                                chart.data = data
                                xAxis.axisMinimum = 0f
                                // Centred labels sit at 0.5, 1.5, ..., which the formatter
                                // truncates to indices 0, 1, ..., matching each group.
                                xAxis.setCenterAxisLabels(true)
                                // The axis ends after the last group, for example 3 rows with a
                                // group width of 1.0 give a maximum of 3.
                                chart.xAxis.axisMaximum = 0 + chart.getBarData().getGroupWidth(groupSpace, barSpace) * owners.size

                                // Past five groups, at most five are visible at once. The 1.5x
                                // horizontal viewport scale is applied in code, even though user
                                // zoom was turned off above.
                                if (owners.size >5) {
                                    chart.setVisibleXRangeMaximum(5f)
                                    val matrix = Matrix()
                                    matrix.postScale(1.5f, 1f) //缩放比
                                    chart.viewPortHandler.refresh(matrix, chart, false) //刷新到图表
                                    chart.animateX(1000) //动画时间
                                }

                            }else{
                                findViewById<LinearLayout>(R.id.no_data).visibility=View.VISIBLE
                                findViewById<CustomBarChart>(R.id.line_chart).visibility=View.GONE
                            }

                        }else{
                            // A parsed response whose result differs from successCode is shown as
                            // no data.
                            findViewById<LinearLayout>(R.id.no_data).visibility=View.VISIBLE
                            findViewById<CustomBarChart>(R.id.line_chart).visibility=View.GONE
                        }
                    } else {
                        // A null parse hands the raw result to HomeUtils.handleResult; the cast
                        // throws if mContext is not a BaseActivity.
                        HomeUtils.handleResult(mContext, mContext as BaseActivity,result)
                    }
                }

                override fun onFailure(errorMsg: String) {
                    // On failure any previously drawn chart is hidden and the no-data view is
                    // shown.
                    findViewById<LinearLayout>(R.id.no_data).visibility=View.VISIBLE
                    findViewById<CustomBarChart>(R.id.line_chart).visibility=View.GONE


                }
            }, mContext)
        )
    }


}
