/*
 * Tests the 工程巡检 screens under Robolectric against Backend's server tables: inspections, reports,
 * monthly statistics and the device scan flow. Most tests go through patrolTile, which opens
 * ProjectPatrol from the home grid, waits for its permissions, taps a labelled tile and builds the
 * screen that tile started. Form screens are filled through their EditTexts, type checkboxes and
 * count rows, where counts() skips each list's header row, and a photo is picked through the image
 * popup. The tests then check the last row of eginIt or eginMn. inspection() writes rows dated in
 * the current month, so the statistics screens count them.
 */
package com.torleno.fyaimanager

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.home.HomeUtils
import com.github.mikephil.charting.charts.BarChart
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonParser
import com.torleno.fyaimanager.MeterTest.Companion.openTile
import com.torleno.fyaimanager.MeterTest.Companion.pickPhoto
import com.torleno.fyaimanager.manager.activity.menu.DeviceScanDesc
import com.torleno.fyaimanager.manager.activity.menu.DeviceScanEdit
import com.torleno.fyaimanager.manager.activity.menu.DeviceTotal
import com.torleno.fyaimanager.manager.activity.menu.PPMonMTotal
import com.torleno.fyaimanager.manager.activity.menu.PPMonthlyTotal
import com.torleno.fyaimanager.manager.activity.menu.ProjectMonthlyDesc
import com.torleno.fyaimanager.manager.activity.menu.ProjectMonthlyEdit
import com.torleno.fyaimanager.manager.activity.menu.ProjectMonthlyRecord
import com.torleno.fyaimanager.manager.activity.menu.ProjectMonthlyReport
import com.torleno.fyaimanager.manager.activity.menu.ProjectPatrol
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

/** The home grid's 工程巡检 tile: inspections, their reports, statistics and a device's code. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class PatrolTest {
    /**
     * The getter reads the application again on each access.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun server() {
        Backend.server
        // Camera and storage permissions are granted before each test, because the forms pick a
        // photo.
        shadowOf(app).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    @Test
    fun inspectionIsRecordedWithTheTypesLeftTicked() {
        val edit = patrolTile("设备巡检", ProjectMonthlyEdit::class.java)
        edit.findViewById<View>(R.id.btnConfirm1).performClick()
        // The address is checked first, before the types or counts.
        assertEquals("请输入地址", ShadowToast.getTextOfLatestToast())
        edit.findViewById<EditText>(R.id.et_address).setText("1栋地下室")
        edit.findViewById<EditText>(R.id.tv_content).setText("消防与电梯检查")
        val types = edit.findViewById<RecyclerView>(R.id.rl_equipment_type)
        // Three equipment types must be loaded before their rows are tapped.
        Backend.waitFor { types.childCount == 3 }
        // The clicks tick type 0, tick type 1, untick type 0 and tick type 2. That leaves two
        // types, saved as 电梯 then 监控.
        for (i in listOf(0, 1, 0, 2)) types.getChildAt(i).findViewById<CheckBox>(R.id.cb_choose).performClick()
        // One count is given for each ticked type, in the same order.
        counts(edit.findViewById(R.id.ll_num_list), "4", "6")
        counts(edit.findViewById(R.id.ll_fault_num_list), "1", "0")
        edit.findViewById<RecyclerView>(R.id.rl_image).getChildAt(0).performClick()
        pickPhoto(shadowOf(app).latestPopupWindow.contentView, "inspect.png")
        edit.findViewById<View>(R.id.btnConfirm1).performClick()
        Backend.waitFor { edit.isFinishing }

        // The new inspection is the last row in eginIt.
        val row = Backend.server.table("eginIt").last()
        assertEquals("1栋地下室", row.get("inspect_address").asString)
        assertEquals("李四", row.get("cusname").asString)
        val devices = row.getAsJsonArray("deviceList").map { it.asJsonObject }
        assertEquals(listOf("电梯", "监控"), devices.map { it.get("device_type_name").asString })
        assertEquals(listOf("4", "6"), devices.map { it.get("device_num").asString })
        assertEquals(listOf("1", "0"), devices.map { it.get("fault_num").asString })
        assertEquals(1, row.getAsJsonArray("imgList").size())
    }

    @Test
    fun inspectionWithAnEmptyCountWaitsForIt() {
        // The table size is taken first, to show later that the refused submit stored nothing.
        val before = Backend.server.table("eginIt").size
        val edit = patrolTile("设备巡检", ProjectMonthlyEdit::class.java)
        edit.findViewById<EditText>(R.id.et_address).setText("1栋地下室")
        edit.findViewById<EditText>(R.id.tv_content).setText("消防检查")
        val types = edit.findViewById<RecyclerView>(R.id.rl_equipment_type)
        Backend.waitFor { types.childCount == 3 }
        types.getChildAt(0).findViewById<CheckBox>(R.id.cb_choose).performClick()
        counts(edit.findViewById(R.id.ll_num_list), "4")
        edit.findViewById<RecyclerView>(R.id.rl_image).getChildAt(0).performClick()
        pickPhoto(shadowOf(app).latestPopupWindow.contentView, "inspect.png")
        edit.findViewById<View>(R.id.btnConfirm1).performClick()
        // The fault count is left empty, which gives the toast. The wait also requires the
        // progress indicator to be gone, so the submit has finished before the size is checked.
        Backend.waitFor { ShadowToast.getTextOfLatestToast() == "个数不能为空" && !HomeUtils.progressShowing }
        assertEquals(before, Backend.server.table("eginIt").size)
        counts(edit.findViewById(R.id.ll_fault_num_list), "1")
        edit.findViewById<View>(R.id.btnConfirm1).performClick()
        Backend.waitFor { edit.isFinishing }
        assertEquals("1", Backend.server.table("eginIt").last().getAsJsonArray("deviceList")[0].asJsonObject.get("fault_num").asString)
    }

    @Test
    fun recordOpensAndItsReportIsStored() {
        // The inspection is written with one monitored device that has two faults, and its id is
        // returned.
        val id = inspection("2栋屋顶", """{"device_type_id":"dt3","device_type_name":"监控","device_num":"8","fault_num":"2"}""")
        val records = patrolTile("巡检记录", ProjectMonthlyRecord::class.java)
        val list = records.findViewById<RecyclerView>(R.id.recycler_view)
        Backend.waitFor { list.childCount > 0 }
        list.getChildAt(0).performClick()
        val desc = Robolectric.buildActivity(ProjectMonthlyDesc::class.java, shadowOf(records).nextStartedActivity).setup().get()
        Backend.waitFor { desc.findViewById<TextView>(R.id.tv_address).text.toString() == "2栋屋顶" }
        assertEquals("监控", desc.findViewById<TextView>(R.id.tv_device_name).text.toString())

        desc.findViewById<View>(R.id.llPosting).performClick()
        val report = Robolectric.buildActivity(ProjectMonthlyReport::class.java, shadowOf(desc).nextStartedActivity).setup().get()
        report.findViewById<EditText>(R.id.et_address).setText("2栋屋顶")
        report.findViewById<View>(R.id.btnConfirm1).performClick()
        // The description is required even once an address is typed.
        assertEquals("请输入描述", ShadowToast.getTextOfLatestToast())
        report.findViewById<EditText>(R.id.tv_content).setText("更换两台摄像头")
        val types = report.findViewById<RecyclerView>(R.id.rl_equipment_type)
        Backend.waitFor { types.childCount == 3 }
        // The report's type rows are ticked through cb_item, not cb_choose as on the inspection
        // form.
        types.getChildAt(2).findViewById<CheckBox>(R.id.cb_item).performClick()
        counts(report.findViewById(R.id.ll_fault_num_list), "2")
        report.findViewById<RecyclerView>(R.id.rl_image).getChildAt(0).performClick()
        pickPhoto(shadowOf(app).latestPopupWindow.contentView, "report.png")
        report.findViewById<View>(R.id.btnConfirm1).performClick()
        Backend.waitFor { report.isFinishing }

        val row = Backend.server.table("eginMn").last()
        // The report is linked to its inspection through inspect_id.
        assertEquals(id, row.get("inspect_id").asString)
        assertEquals("更换两台摄像头", row.get("maintain_describe").asString)
        assertEquals("2", row.getAsJsonArray("deviceList")[0].asJsonObject.get("maintain_num").asString)

        // the year picker reaches back to past years' records
        records.findViewById<View>(R.id.ll_years).performClick()
        val years = ShadowDialog.getLatestDialog() as DatePickerDialog
        // The date one year back must lie after the picker's minDate.
        val last = Calendar.getInstance().apply { add(Calendar.YEAR, -1) }
        assertTrue(years.datePicker.minDate < last.timeInMillis)
        // Calendar months are zero-based, so 5 means June. Once confirmed, only the year is shown.
        years.updateDate(last.get(Calendar.YEAR), 5, 1)
        years.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Backend.waitFor { records.findViewById<TextView>(R.id.tv_years).text.toString() == "${last.get(Calendar.YEAR)}" }
    }

    @Test
    fun statisticsSumTheMonthsInspectionsAndRepairs() {
        // The table is cleared so that the charts hold only the two inspections added here.
        Backend.server.table("eginIt").clear()
        val now = Calendar.getInstance()
        val first = inspection("甲", """{"device_type_name":"电梯","device_num":"3","fault_num":"1"}""",
            """{"device_type_name":"监控","device_num":"5","fault_num":"0"}""")
        inspection("乙", """{"device_type_name":"电梯","device_num":"2","fault_num":"2"}""")
        val total = patrolTile("巡检统计", PPMonthlyTotal::class.java)
        val chart = total.findViewById<BarChart>(R.id.line_chart)
        Backend.waitFor { chart.visibility == View.VISIBLE && chart.data != null }
        // The sums behind the bars are: 电梯 with devices 3 + 2 = 5 and faults 1 + 2 = 3, and 监控
        // with devices 5 and faults 0. The first set is therefore faults per type [3, 0], and the
        // second is devices [5, 5].
        val bars = chart.data.dataSets.map { set -> (0 until set.entryCount).map { set.getEntryForIndex(it).y } }
        assertEquals(listOf(listOf(3f, 0f), listOf(5f, 5f)), bars)

        val months = total.findViewById<RecyclerView>(R.id.recycler_month)
        // MONTH is zero-based, so index MONTH + 1 is next month's cell, and in December the modulo
        // wraps it to cell 0. Nothing is recorded for that month, so the chart hides.
        months.getChildAt((now.get(Calendar.MONTH) + 1) % 12).performClick()
        Backend.waitFor { total.findViewById<View>(R.id.no_data).visibility == View.VISIBLE }
        assertEquals(View.GONE, chart.visibility)

        Backend.server.table("eginMn").clear()
        // A repair is added for the first inspection, one 电梯 repaired in this month.
        Backend.server.table("eginMn").add(JsonParser.parseString("""{"maintain_id":"m1","inspect_id":"$first","estate_id":"e1",
            "inspect_year":"${now.get(Calendar.YEAR)}","inspect_month":"${now.get(Calendar.MONTH) + 1}",
            "deviceList":[{"device_type_name":"电梯","maintain_num":"1"}]}""").asJsonObject)
        val repairs = patrolTile("巡检维修统计", PPMonMTotal::class.java)
        val tabs = repairs.findViewById<TabLayout>(R.id.tab_layout)
        tabs.selectTab(tabs.getTabAt(1))
        val repairChart = repairs.findViewById<BarChart>(R.id.line_chart)
        Backend.waitFor { repairChart.data != null }
        // Each set holds one entry, for 电梯: the 1 repaired and the 3 faults that 电梯 has over both
        // inspections.
        assertEquals(listOf(listOf(1f), listOf(3f)), repairChart.data.dataSets.map { set -> (0 until set.entryCount).map { set.getEntryForIndex(it).y } })
    }

    @Test
    fun scannedDeviceOpensAndARepairIsListed() {
        val patrol = openTile("工程巡检", ProjectPatrol::class.java)
        tile(patrol, "设备扫码").performClick()
        val scan = shadowOf(patrol).nextStartedActivityForResult
        // The scanner is started with request code 4. Its answer is delivered by hand in the
        // codedContent extra, whose text ends in e1_d1.
        assertEquals(4, scan.requestCode)
        shadowOf(patrol).receiveResult(scan.intent, Activity.RESULT_OK,
            Intent().putExtra("codedContent", "https://device.example/DEVICE-APP/device/scanCodeGoToApplet/e1_d1"))
        val desc = Robolectric.buildActivity(DeviceScanDesc::class.java, shadowOf(patrol).nextStartedActivity).setup().get()
        Backend.waitFor { desc.findViewById<TextView>(R.id.tv_device_name).text.toString() == "1栋1号电梯" }
        assertEquals("正常", desc.findViewById<TextView>(R.id.tv_device_status).text.toString())

        desc.findViewById<View>(R.id.btnConfirm1).performClick()
        val edit = Robolectric.buildActivity(DeviceScanEdit::class.java, shadowOf(desc).nextStartedActivity).setup().get()
        edit.findViewById<View>(R.id.btnConfirm1).performClick()
        assertEquals("请输入原因", ShadowToast.getTextOfLatestToast())
        edit.findViewById<EditText>(R.id.tv_device_desc).setText("轿厢异响")
        edit.findViewById<EditText>(R.id.et_dispose_result).setText("某电梯厂")
        // Each row opens a dialog with an et_name field. The values are typed and confirmed in map
        // order.
        mapOf(R.id.ll_people_jd to "李四", R.id.ll_phone to "13500000006", R.id.ll_contact_people to "王工",
            R.id.ll_d_price to "500", R.id.ll_device_no to "WX-0002").forEach { (row, text) ->
            edit.findViewById<View>(row).performClick()
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<EditText>(R.id.et_name).setText(text)
            dialog.findViewById<View>(R.id.btnConfirm).performClick()
        }
        edit.findViewById<View>(R.id.ll_device_type).performClick()
        val choices = shadowOf(app).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.recycler_view)
        // The popup's list has no size by itself, so it is measured and laid out to create the
        // child views tapped below.
        choices.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        choices.layout(0, 0, 320, 400)
        choices.getChildAt(0).performClick()
        edit.findViewById<View>(R.id.btnConfirm1).performClick()
        Backend.waitFor { edit.isFinishing }

        desc.findViewById<View>(R.id.btnConfirm).performClick()
        val records = Robolectric.buildActivity(DeviceTotal::class.java, shadowOf(desc).nextStartedActivity).setup().get()
        val list = records.findViewById<RecyclerView>(R.id.rl_pp)
        // The first tab lists maintenance and shows BY-0001. Tab 1 lists repairs, including the
        // one just entered with WX-0002.
        Backend.waitFor { list.getChildAt(0)?.findViewById<TextView>(R.id.tv_lo)?.text.toString() == "BY-0001" }
        val tabs = records.findViewById<TabLayout>(R.id.tab_layout)
        tabs.selectTab(tabs.getTabAt(1))
        Backend.waitFor { list.getChildAt(0)?.findViewById<TextView>(R.id.tv_company)?.text.toString() == "轿厢异响" }
        assertEquals("WX-0002", list.getChildAt(0).findViewById<TextView>(R.id.tv_lo).text.toString())
        list.getChildAt(0).performClick()
        val detail = Robolectric.buildActivity(ProjectMonthlyDesc::class.java, shadowOf(records).nextStartedActivity).setup().get()
        assertEquals("维修详情", detail.findViewById<TextView>(R.id.title_tv).text.toString())
    }

    /** Opens 工程巡检 from the home grid, taps one of its tiles once the authority codes are in, and opens that screen. */
    private fun <T : Activity> patrolTile(label: String, screen: Class<T>): T {
        val patrol = openTile("工程巡检", ProjectPatrol::class.java)
        Backend.waitFor { patrol.permissions.isNotEmpty() }
        tile(patrol, label).performClick()
        val intent = shadowOf(patrol).nextStartedActivity
        // The tile must have started exactly the expected screen before it is built.
        assertEquals(screen.name, intent.component!!.className)
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    private fun tile(patrol: ProjectPatrol, label: String): View {
        val grid = patrol.findViewById<RecyclerView>(R.id.recycler_view)
        // Only child views already laid out in the grid are searched, and first throws if no tile
        // has the label.
        return (0 until grid.childCount).map { grid.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_menu_title).text.toString() == label }
            .findViewById(R.id.btn_home_item)
    }

    /** Types the counts into the rows under a list's header row. */
    private fun counts(rows: LinearLayout, vararg values: String) =
        values.forEachIndexed { i, v -> rows.getChildAt(i + 1).findViewById<EditText>(R.id.tv_equ_num).setText(v) }

    /** An inspection of this month in e1, as the stand-in stores one; returns its id. */
    private fun inspection(address: String, vararg devices: String): String {
        val now = Calendar.getInstance()
        // The id is the table size followed by the address. After the table is cleared, 甲 gets
        // "0甲" and 乙 gets "1乙", so each id is unique.
        val id = Backend.server.table("eginIt").size.toString() + address
        // The year and month come from the current date, so the row falls in the month the
        // statistics screens show first.
        val row = JsonParser.parseString("""{"inspect_id":"$id","estate_id":"e1","inspect_address":"$address",
            "inspect_describe":"例行巡检","cusname":"李四","ctime":"2026-01-01 08:00:00","imgList":[],
            "inspect_year":"${now.get(Calendar.YEAR)}","inspect_month":"${now.get(Calendar.MONTH) + 1}",
            "deviceList":[${devices.joinToString(",")}]}""").asJsonObject
        Backend.server.table("eginIt").add(row)
        return id
    }
}
