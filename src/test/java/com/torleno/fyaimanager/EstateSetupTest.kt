/*
 * Robolectric tests of the manager's estate configuration screens, run against the backend in
 * Backend.server. openTile signs in as the manager, waits for the home grid's menu, taps the named
 * tile and builds the started activity by hand. rowView and tapRow lay a RecyclerView out at a
 * fixed 1080×4000 so rows exist without a window, and rowsOf reads the list's BaseQuickAdapter
 * data. Tests check both the screen and the backend tables. Tests that change shared rows undo the
 * change in a finally block or by removing the field at the end.
 */
package com.torleno.fyaimanager

import android.Manifest
import android.app.Activity
import android.content.Context
import android.location.LocationManager
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import com.tencent.map.geolocation.TencentLocation
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.torleno.fyaimanager.activity.MapActivity
import com.torleno.fyaimanager.databean.DataList
import com.torleno.fyaimanager.databean.HomeMenuBean
import com.torleno.fyaimanager.databean.tree.TowNode
import com.torleno.fyaimanager.manager.activity.menu.DepartMStaffAdd
import com.torleno.fyaimanager.manager.activity.menu.DepartmentM
import com.torleno.fyaimanager.manager.activity.menu.DepartmentMStaff
import com.torleno.fyaimanager.manager.activity.menu.DoorMAdd
import com.torleno.fyaimanager.manager.activity.menu.CarFeesDate
import com.torleno.fyaimanager.manager.activity.menu.LivingIdType
import com.torleno.fyaimanager.manager.activity.menu.LivingIdTypeAdd
import com.torleno.fyaimanager.manager.activity.menu.LivingBase
import com.torleno.fyaimanager.manager.activity.menu.PropertyFees
import com.torleno.fyaimanager.manager.activity.menu.PropertyFeesDate
import com.torleno.fyaimanager.manager.activity.menu.PropertyFeesAdd
import com.torleno.fyaimanager.manager.activity.menu.WorkLevel
import com.torleno.fyaimanager.manager.activity.menu.WorkType
import com.torleno.fyaimanager.manager.activity.menu.WorkTypeImg
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.torleno.fyaimanager.manager.activity.menu.HouseInfoDesc
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The manager's estate setup menus, opened from the home grid tiles. */
@RunWith(RobolectricTestRunner::class)
class EstateSetupTest {

    @Before
    fun server() {
        Backend.server
    }

    /**
     * Finds estate e1, the row these tests expect the manager's screens to save to. It is looked
     * up on each call so assertions see the latest saved values.
     */
    private fun e1() = Backend.server.table("estate").first { it.get("estate_id").asString == "e1" }

    @Test
    fun estateProfileSavesNameRegionAndLocation() {
        val app = RuntimeEnvironment.getApplication()
        // Location permissions and an enabled GPS provider are set up first, since pickOnMap later
        // opens the map page from this screen.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val base = openTile("小区基础信息")
        // The form is filled from the server asynchronously, and editing before the name arrives
        // would edit an empty form.
        Backend.waitFor { base.findViewById<EditText>(R.id.et_name)?.text?.toString() == "阳光花园" }
        val name = base.findViewById<EditText>(R.id.et_name)
        val edit = base.findViewById<Button>(R.id.btnConfirm)
        // The first click puts the form into edit mode, so the following click is a save attempt.
        edit.performClick()
        name.setText("")
        edit.performClick()
        // An empty name is refused before any request.
        assertEquals("请输入小区名称", ShadowToast.getTextOfLatestToast())
        edit.performClick()
        name.setText("阳光花园二期")
        base.findViewById<EditText>(R.id.et_name_jc).setText("阳光")
        // a five-level region is picked at its last level too
        base.findViewById<TextView>(R.id.et_zone).performClick()
        Backend.waitFor { latestPopup()?.isShowing == true }
        // Each tap moves the picker one level down. The fifth tap, at the last level, writes the
        // joined names into et_zone.
        for (row in listOf(0, 0, 1, 0, 0)) tapRow(latestPopup()!!.contentView.findViewById(R.id.rv), row)
        assertEquals("浙江省,杭州市,余杭区,仓前街道,梦想小镇社区", base.findViewById<TextView>(R.id.et_zone).text.toString())
        base.findViewById<TextView>(R.id.et_zone).performClick()
        Backend.waitFor { latestPopup()?.isShowing == true }
        val regions = latestPopup()!!.contentView.findViewById<RecyclerView>(R.id.rv)
        // Picking row 0 three times ends at 西湖区, which has no lower level. The pick stops there
        // with three names, replacing the five-level path.
        for (level in 0..2) tapRow(regions, 0)
        assertEquals("浙江省,杭州市,西湖区", base.findViewById<TextView>(R.id.et_zone).text.toString())
        val jwd = base.findViewById<TextView>(R.id.et_jwd)
        // 确定 before the map gives a point keeps the location as it was
        pickOnMap(base, null)
        // No null in the text shows that an empty map result left the coordinates alone.
        assertTrue(!jwd.text.contains("null"))
        pickOnMap(base, "http://callback?latng=30.25,120.14&name=%E8%A5%BF%E6%B9%96&addr=x")
        // The callback's latng puts latitude first, while the screen shows longitude first, so
        // 30.25,120.14 becomes 120.14,30.25.
        assertEquals("120.14,30.25", jwd.text.toString())
        // The finally block puts back the name 阳光花园, which other tests wait for.
        try {
            edit.performClick()
            // A successful save finishes the screen, which marks the round trip as done.
            Backend.waitFor { base.isFinishing }
            assertEquals("阳光花园二期", e1().get("estate_name").asString)
            assertEquals("浙江省,杭州市,西湖区", e1().get("rnallname").asString)
            // Longitude is stored as its own field on the estate row.
            assertEquals("120.14", e1().get("longitude").asString)
        } finally {
            e1().addProperty("estate_name", "阳光花园")
        }
    }

    @Test
    fun permissionSwitchIsSavedOnTheEstateAndShownAgain() {
        val permis = openTile("小区权限配置")
        val list = permis.findViewById<RecyclerView>(R.id.recycler_view)
        // Waits until all 12 permission rows are bound before tapping one.
        Backend.waitFor { list.adapter?.itemCount == 12 }
        val row = rowsOf<HomeMenuBean>(list).indexOfFirst { it.title == "临停车入场" }
        // Tapping the 临停车入场 row flips its switch. Its index is reused later on the reopened
        // screen.
        tapRow(list, row)
        permis.findViewById<Button>(R.id.btnConfirm1).performClick()
        Backend.waitFor { permis.isFinishing }
        // The tapped switch is stored as 1, while the untouched is_car_things_audit must still
        // read 2.
        assertEquals("1", e1().get("is_temp_car_in").asString)
        assertEquals("2", e1().get("is_car_things_audit").asString)
        val again = openTile("小区权限配置").findViewById<RecyclerView>(R.id.recycler_view)
        Backend.waitFor { again.adapter?.itemCount == 12 }
        // A selected imgState on the reopened screen shows that the saved value is read back.
        assertTrue(rowView(again, row).findViewById<View>(R.id.imgState).isSelected)
        // Clears the stored switch so later tests see the estate without it.
        e1().remove("is_temp_car_in")
    }

    @Test
    fun roomArchiveDrillsToARoomAndItsRecords() {
        val house = openTile("房间档案信息") as androidx.fragment.app.FragmentActivity
        val rooms = house.findViewById<RecyclerView>(R.id.recycler_room)
        val count = house.findViewById<TextView>(R.id.tv_room_num)
        // Both the list and the summary text must show three rooms.
        Backend.waitFor { rooms.adapter?.itemCount == 3 && count.text.toString() == "房间数：3间" }
        // The room in row 1 has no occupants, so tapping it only shows a toast.
        tapRow(rooms, 1, R.id.llItem)
        assertEquals("暂无入住人员", ShadowToast.getTextOfLatestToast())
        tapRow(rooms, 0, R.id.llItem)
        // Row 0 started HouseInfoDesc, which is built here from the recorded intent.
        val desc = Robolectric.buildActivity(HouseInfoDesc::class.java, shadowOf(house).nextStartedActivity).setup().get()
        Backend.waitFor { desc.findViewById<TextView>(R.id.tv_people)?.text?.toString() == "张三" }
        // Clicking a tab adds its fragment under a tag. Idling the looper runs that transaction
        // before the fragment's view is looked up.
        fun list(tab: Int, fragment: String, id: Int): RecyclerView {
            desc.findViewById<View>(tab).performClick()
            shadowOf(android.os.Looper.getMainLooper()).idle()
            return desc.supportFragmentManager.findFragmentByTag(fragment)!!.requireView().findViewById(id)
        }
        val renovations = list(R.id.rb_decoration, "HouseDecoration", R.id.rl_list)
        Backend.waitFor { renovations.adapter?.itemCount == 1 }
        val changes = list(R.id.rb_title_book, "HouseTitle", R.id.rl_list)
        // The title tab also fills tv_obligee on the activity from the property-right record.
        Backend.waitFor { changes.adapter?.itemCount == 1 && desc.findViewById<TextView>(R.id.tv_obligee).text.toString() == "张三" }
        val persons = list(R.id.rb_building_project, "HouseCheck", R.id.rl_new)
        // HouseCheck holds two lists: persons in rl_new and records in rl_h.
        val records = desc.supportFragmentManager.findFragmentByTag("HouseCheck")!!.requireView().findViewById<RecyclerView>(R.id.rl_h)
        Backend.waitFor { rowsOf<DataList>(persons).size == 2 && rowsOf<DataList>(records).size == 1 }
    }

    @Test
    fun roomWithoutPapersOpensItsArchive() {
        // an exception in a response handler goes to the main thread's handler: on a phone, a crash
        val crashes = ArrayList<Throwable>()
        val main = Thread.currentThread()
        val handler = main.uncaughtExceptionHandler
        // Every throwable that reaches the main thread's handler is collected instead of ending
        // the run, so the assertion can report it.
        main.setUncaughtExceptionHandler { _, e -> crashes.add(e) }
        try {
            openRoom103()
        } finally {
            // The original handler is restored even when the steps fail.
            main.uncaughtExceptionHandler = handler
        }
        // Comparing with an empty list puts any collected exceptions into the failure message.
        assertEquals(emptyList<Throwable>(), crashes)
    }

    private fun openRoom103() {
        val house = openTile("房间档案信息") as androidx.fragment.app.FragmentActivity
        val rooms = house.findViewById<RecyclerView>(R.id.recycler_room)
        Backend.waitFor { rooms.adapter?.itemCount == 3 }
        // room 103 has no handover papers and no property-right record
        tapRow(rooms, 2, R.id.llItem)
        val desc = Robolectric.buildActivity(HouseInfoDesc::class.java, shadowOf(house).nextStartedActivity).setup().get()
        // A hidden ll_1 shows that the screen handled the missing papers.
        Backend.waitFor { desc.findViewById<View>(R.id.ll_1)?.visibility == View.GONE }
        desc.findViewById<View>(R.id.rb_title_book).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val title = desc.supportFragmentManager.findFragmentByTag("HouseTitle") as com.torleno.fyaimanager.manager.fragment.HouseTitle
        desc.findViewById<View>(R.id.rb_building_project).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val persons = desc.supportFragmentManager.findFragmentByTag("HouseCheck")!!.requireView().findViewById<RecyclerView>(R.id.rl_new)
        // runCatching covers a dataBean that may throw before it is set. The wait ends once it can
        // be read and the person list has one row.
        Backend.waitFor { runCatching { title.dataBean }.isSuccess && rowsOf<DataList>(persons).size == 1 }
    }

    @Test
    fun doorUserEditedWithANewFace() {
        val app = RuntimeEnvironment.getApplication()
        // Camera and storage are granted so the face picker opens without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val door = openTile("门禁用户管理")
        val list = door.findViewById<RecyclerView>(R.id.recycler_view)
        Backend.waitFor { rowsOf<DataList>(list).size == 1 }
        door.findViewById<View>(R.id.llPosting).performClick()
        val add = Robolectric.buildActivity(DoorMAdd::class.java, shadowOf(door).nextStartedActivityForResult.intent).setup().get()
        // A new door user starts with neither expiry option chosen.
        assertTrue(listOf(R.id.rb_expire_date1, R.id.rb_expire_date2).none { add.findViewById<android.widget.RadioButton>(it).isChecked })
        add.findViewById<View>(R.id.btnConfirm1).performClick()
        // Saving without a user type is refused before anything is sent.
        assertEquals("请选择用户类型", ShadowToast.getTextOfLatestToast())
        // The Edit button on row 0 opens the existing user, saved later as da1.
        tapRow(list, 0, R.id.tv_edit)
        val edit = Robolectric.buildActivity(DoorMAdd::class.java, shadowOf(door).nextStartedActivityForResult.intent).setup().get()
        Backend.waitFor { edit.findViewById<TextView>(R.id.tv_personnel_name).text.toString() == "张三" }
        assertEquals("一区1栋1单元101", edit.findViewById<TextView>(R.id.tv_personnel_address).text.toString())
        assertEquals("东门闸机", edit.findViewById<TextView>(R.id.tv_personnel_peri).text.toString())
        edit.findViewById<View>(R.id.ll_personnel_peri).performClick()
        Backend.waitFor { latestPopup()?.isShowing == true }
        val tree = latestPopup()!!.contentView.findViewById<RecyclerView>(R.id.recycler_view)
        // Finds the ThreeNode labelled 西门闸机 in the device tree; cl_top on its row selects it.
        tapRow(tree, rowsOf<Any>(tree).indexOfFirst { (it as? com.torleno.fyaimanager.databean.tree.ThreeNode)?.label == "西门闸机" }, R.id.cl_top)
        latestPopup()!!.contentView.findViewById<View>(R.id.btnConfirm).performClick()
        // Confirming replaces 东门闸机 with the single chosen device.
        assertEquals("西门闸机", edit.findViewById<TextView>(R.id.tv_personnel_peri).text.toString())
        edit.findViewById<View>(R.id.flDoor_access).performClick()
        latestPopup()!!.contentView.findViewById<View>(R.id.tv_Album).performClick()
        val face = java.io.File(app.filesDir, "face.png").apply { writeBytes(byteArrayOf(7, 7, 7)) }
        val media = LocalMedia.generateLocalMedia(app, face.path).apply { realPath = face.path }
        // The album step is skipped by handing the selector's result listener the prepared file
        // directly.
        SelectorProviders.getInstance().selectorConfig.onResultCallListener.onResult(arrayListOf(media))
        edit.findViewById<View>(R.id.btnConfirm1).performClick()
        Backend.waitFor { edit.isFinishing }
        val saved = Backend.server.table("doorAccessUser").first { it.get("door_access_user_id").asString == "da1" }
        // The uploaded face must reach the server's file store byte for byte. face_pic is stored
        // with a leading slash, which is removed before the lookup.
        assertTrue(Backend.server.file(saved.get("face_pic").asString.removePrefix("/")).contentEquals(byteArrayOf(7, 7, 7)))
        // Only the newly picked device's id is stored.
        assertEquals("[\"dv2\"]", saved.get("device_id_json").asString)
    }

    @Test
    fun doorDevicesOfACollapsedGroupAreAllPicked() {
        val door = openTile("门禁用户管理")
        val list = door.findViewById<RecyclerView>(R.id.recycler_view)
        Backend.waitFor { rowsOf<DataList>(list).size == 1 }
        tapRow(list, 0, R.id.tv_edit)
        val edit = Robolectric.buildActivity(DoorMAdd::class.java, shadowOf(door).nextStartedActivityForResult.intent).setup().get()
        Backend.waitFor { edit.findViewById<TextView>(R.id.tv_personnel_peri).text.toString() == "东门闸机" }
        edit.findViewById<View>(R.id.ll_personnel_peri).performClick()
        Backend.waitFor { latestPopup()?.isShowing == true }
        val tree = latestPopup()!!.contentView.findViewById<RecyclerView>(R.id.recycler_view)
        // The first TowNode row is a group of devices.
        val group = rowsOf<Any>(tree).indexOfFirst { it is TowNode }
        // The title tap collapses the group, so the following tap on cl_top selects it while its
        // devices are hidden.
        tapRow(tree, group, R.id.title)
        tapRow(tree, group, R.id.cl_top)
        latestPopup()!!.contentView.findViewById<View>(R.id.btnConfirm).performClick()
        // Picking a collapsed group must still add all of its devices, in order.
        assertEquals("东门闸机,西门闸机", edit.findViewById<TextView>(R.id.tv_personnel_peri).text.toString())
    }

    @Test
    fun workOrderTypeAddedMovedAndEdited() {
        val types = openTile("服务工单类别配置") as WorkType
        val list = types.findViewById<RecyclerView>(R.id.recycler_view)
        // names reads the screen's adapter. stored reads e1's rows in table order, so equal lists
        // mean the order was saved.
        fun names() = types.listAdapter.data.map { it.work_order_type_name }
        fun stored() = Backend.server.table("workOrderType").filter { it.get("estate_id").asString == "e1" }.map { it.get("work_order_type_name").asString }
        Backend.waitFor { names().containsAll(listOf("水电维修", "保洁")) }
        types.findViewById<View>(R.id.llPosting).performClick()
        types.findViewById<EditText>(R.id.et_work_order_name).setText("绿化")
        types.findViewById<View>(R.id.btnSave).performClick()
        // A name alone is refused while no icon is chosen.
        assertEquals("请选择图标", ShadowToast.getTextOfLatestToast())
        types.findViewById<View>(R.id.ll_work_order_icon).performClick()
        // The icon page is started for a result. That result is handed back by hand with
        // receiveResult below.
        val pick = shadowOf(types).nextStartedActivityForResult
        val icons = Robolectric.buildActivity(WorkTypeImg::class.java, pick.intent).setup().get()
        val iconList = icons.findViewById<RecyclerView>(R.id.recycler_view)
        // Waits for both icons to load before picking the first.
        Backend.waitFor { icons.listAdapter.data.size == 2 }
        tapRow(iconList, 0)
        shadowOf(types).receiveResult(pick.intent, shadowOf(icons).resultCode, shadowOf(icons).resultIntent)
        types.findViewById<View>(R.id.btnSave).performClick()
        Backend.waitFor { "绿化" in names() }
        // The newest stored row carries the picked icon's path.
        assertEquals("/icon/green.png", Backend.server.table("workOrderType").last().get("work_order_icon_url").asString)
        val first = names().indexOf("水电维修")
        // tv_down moves 水电维修 one place later; the wait checks that it reached index first + 1.
        tapRow(list, first, R.id.tv_down)
        Backend.waitFor { names()[first + 1] == "水电维修" }
        assertEquals(names(), stored())
        // Editing reuses the same name field and save button as adding.
        tapRow(list, names().indexOf("绿化"), R.id.tv_edit)
        types.findViewById<EditText>(R.id.et_work_order_name).setText("绿化养护")
        types.findViewById<View>(R.id.btnSave).performClick()
        Backend.waitFor { "绿化养护" in stored() && "绿化养护" in names() }
        assertEquals(names(), stored())
    }

    @Test
    fun urgencyLevelAddedForAType() {
        val levels = openTile("工单紧急级别配置") as WorkLevel
        Backend.waitFor { levels.listAdapter.data.isNotEmpty() }
        levels.findViewById<View>(R.id.llPosting).performClick()
        levels.findViewById<EditText>(R.id.et_exceed_hour).setText("4")
        levels.findViewById<EditText>(R.id.et_within_hour).setText("8")
        levels.findViewById<View>(R.id.btnSave).performClick()
        // A save without a work order type is refused.
        assertEquals("请选择工单类型", ShadowToast.getTextOfLatestToast())
        levels.findViewById<View>(R.id.ll_work_order_name).performClick()
        Backend.waitFor { latestPopup()?.isShowing == true }
        val types = latestPopup()!!.contentView.findViewById<RecyclerView>(R.id.recycler_view)
        // The type is picked by label from the popup, through the row's tvExpItem.
        tapRow(types, rowsOf<DataList>(types).indexOfFirst { it.label == "水电维修" }, R.id.tvExpItem)
        levels.findViewById<View>(R.id.btnSave).performClick()
        // The new level must appear tied to the picked type with the entered 8 hours.
        Backend.waitFor { levels.listAdapter.data.any { it.work_order_type_id == "wt1" && it.within_hour == 8 } }
        // The new entry must be numbered level 2.
        assertEquals(2, levels.listAdapter.data.first { it.within_hour == 8 }.work_order_level_level)
    }

    @Test
    fun raindropTasksSavedAndShownOnce() {
        val mission = openTile("任务配置")
        val rows = mission.findViewById<android.widget.LinearLayout>(R.id.view_list)
        // Six task rows are listed, and fill below changes the first five.
        Backend.waitFor { rows.childCount == 6 }
        val edit = mission.findViewById<TextView>(R.id.tv_edit)
        // fill enters edit mode, ticks rows 0 to 4 and types 1 to 5 into them, leaves row empty
        // blank, then clicks again to save. Passing -1 blanks no row.
        fun fill(empty: Int) {
            edit.performClick()
            for (i in 0 until 5) {
                rows.getChildAt(i).findViewById<android.widget.CheckBox>(R.id.im_select).isChecked = true
                rows.getChildAt(i).findViewById<EditText>(R.id.et_rain).setText(if (i == empty) "" else "${i + 1}")
            }
            edit.performClick()
        }
        // A blank value in row 2 must stop the whole save.
        fill(empty = 2)
        assertEquals("雨量值不能为空", ShadowToast.getTextOfLatestToast())
        fill(empty = -1)
        // e1's rows of kind wk are the saved tasks.
        fun saved() = Backend.server.table("raindropTaskEstate").filter { it.get("estate_id").asString == "e1" && it.get("kind").asString == "wk" }
        // Row 4 showing 5L proves the list was reloaded with the saved values.
        Backend.waitFor { saved().size == 5 && rows.getChildAt(4)?.findViewById<TextView>(R.id.tv_task_rain)?.text?.toString() == "雨量值：5L" }
        // Still six rows after reloading, so saved tasks replace their rows instead of being
        // listed again.
        assertEquals(6, rows.childCount)
        assertEquals(listOf("1", "2", "3", "4", "5"), saved().map { it.get("raindrop_val").asString })
    }

    @Test
    fun raindropTasksListedBeforeAnyAreSaved() {
        val saved = Backend.server.table("raindropTaskEstate")
        // A copy is kept so the finally block can restore the rows this test removes.
        val before = ArrayList(saved)
        saved.removeIf { it.get("estate_id").asString == "e1" }
        try {
            val rows = openTile("任务配置").findViewById<android.widget.LinearLayout>(R.id.view_list)
            Backend.waitFor { rows.childCount == 6 }
            // With nothing saved, the first row still appears and reads 未配置.
            assertEquals("雨量值：未配置", rows.getChildAt(0).findViewById<TextView>(R.id.tv_task_rain).text.toString())
        } finally {
            // clear followed by addAll restores the table exactly, including rows of other
            // estates.
            saved.clear()
            saved.addAll(before)
        }
    }

    @Test
    fun estateInfoTabTappedWhileLoadingIsShownOnceLoaded() {
        val main = Backend.signIn("13900000002", owner = false)
        val grid = main.findViewById<RecyclerView>(R.id.recycler_tab)
        Backend.waitFor { menus(grid)?.any { it.title == "小区基础信息" } == true }
        tapRow(grid, menus(grid)!!.indexOfFirst { it.title == "小区基础信息" }, R.id.ll_item)
        // Only create() runs here, so the tab click below happens before start and resume.
        val screen = Robolectric.buildActivity(LivingBase::class.java, shadowOf(main).nextStartedActivity).create()
        // the estate's info is still on its way
        screen.get().findViewById<View>(R.id.rb2).performClick()
        screen.start().postCreate(null).resume().visible()
        val fragments = screen.get().supportFragmentManager
        Backend.waitFor { fragments.findFragmentByTag("LiveBaseWYInfo")?.isVisible == true }
        // Once the data arrives, the default info fragment must not have been added over the
        // tapped tab.
        assertEquals(null, fragments.findFragmentByTag("LiveBaseInfo"))
    }

    @Test
    fun collectionAccountSaved() {
        val fees = openTile("物业费缴费配置")
        assertEquals(View.VISIBLE, fees.findViewById<View>(R.id.ll_propertyFeeScheme_info).visibility)
        // Waits for the loaded values; tv_type reads 无 once they arrive.
        Backend.waitFor { fees.findViewById<TextView>(R.id.tv_type).text.toString() == "无" }
        val save = fees.findViewById<Button>(R.id.btnConfirm1)
        val account = fees.findViewById<EditText>(R.id.et_num)
        // As on the profile, the first click enables editing and the next is a save attempt.
        save.performClick()
        account.setText("")
        save.performClick()
        assertEquals("请输入收款账号", ShadowToast.getTextOfLatestToast())
        account.setText("6222000011112222")
        save.performClick()
        Backend.waitFor { ShadowToast.getTextOfLatestToast() == "保存成功" }
        // The account is saved on estate row e1.
        assertEquals("6222000011112222", e1().get("property_fee_account").asString)
    }

    @Test
    fun feeSchemeAddedForTheRoomsOfAUnit() {
        val fees = openTile("物业费缴费配置") as PropertyFees
        val tabs = fees.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tab_layout)
        // Tab 1 switches to the scheme list.
        tabs.getTabAt(1)!!.select()
        assertEquals(View.VISIBLE, fees.findViewById<View>(R.id.recycler_fees_list).visibility)
        // Waits for the existing scheme tied to 1单元.
        Backend.waitFor { fees.list_adapter.data.any { it.unit_id_json.firstOrNull()?.unit_name == "1单元" } }
        fees.findViewById<View>(R.id.llPosting).performClick()
        val started = shadowOf(fees).nextStartedActivityForResult
        val add = Robolectric.buildActivity(PropertyFeesAdd::class.java, started.intent).setup().get()
        val tree = add.findViewById<RecyclerView>(R.id.rl_room)
        Backend.waitFor { (tree.adapter?.itemCount ?: 0) > 0 }
        // The room tree must list building 1栋 only once.
        assertEquals(1, (tree.adapter as BaseQuickAdapter<*, *>).data.count { (it as? TowNode)?.label == "1栋" })
        // Ticking the first tree row selects all the rooms under it.
        tapRow(tree, 0, R.id.checkBox)
        add.findViewById<EditText>(R.id.et_name).setText("3.2")
        add.findViewById<EditText>(R.id.et_num).setText("10")
        add.findViewById<View>(R.id.btnConfirm1).performClick()
        Backend.waitFor { add.isFinishing }
        // The add screen's result is passed back by hand so the list reloads.
        shadowOf(fees).receiveResult(started.intent, shadowOf(add).resultCode, shadowOf(add).resultIntent)
        Backend.waitFor { fees.list_adapter.data.any { it.charging_label == "3.2" } }
        val scheme = fees.list_adapter.data.first { it.charging_label == "3.2" }
        // The new scheme covers the three rooms of 1栋1单元, in order.
        assertEquals(listOf("一区1栋1单元101", "一区1栋1单元102", "一区1栋1单元103"), scheme.room_id_json.map { it.room_info })
    }

    @Test
    fun feeAndCarMonthsToggledAddedAndEdited() {
        val fee = openTile("物业费月份配置") as PropertyFeesDate
        // Each call passes the screen, a check that is true once it no longer skips switch
        // callbacks, its adapter, the id of its edit control, the backing table and the estate
        // field.
        months(fee, { !fee.skipSwitchCallback }, fee.list_adapter, R.id.ll_item, "setPropertyFeeMonth", "is_property_fee_custom_month")
        val car = openTile("月卡车月份配置") as CarFeesDate
        months(car, { !car.ignoreSwitch }, car.listAdapter, R.id.im_change, "setMonthCarMonth", "is_month_car_custom_month")
    }

    /** Turns the custom months on, adds a 5-month discount (an empty one first) and edits it to 7 months. */
    private fun months(screen: Activity, loaded: () -> Boolean, rows: BaseQuickAdapter<DataList, *>, editId: Int, table: String, field: String) {
        // The switch is clicked only after loaded() holds and the rows exist.
        Backend.waitFor { loaded() && rows.data.isNotEmpty() }
        val before = rows.data.size
        screen.findViewById<View>(R.id.cb_switch).performClick()
        // Turning the switch on is saved on e1 as 1.
        Backend.waitFor { e1().get(field)?.asString == "1" }
        screen.findViewById<View>(R.id.llPosting).performClick()
        // Saving the blank form must be refused.
        screen.findViewById<View>(R.id.im_save).performClick()
        assertEquals("请输入月数", ShadowToast.getTextOfLatestToast())
        screen.findViewById<EditText>(R.id.et_month_num).setText("5")
        screen.findViewById<EditText>(R.id.et_discount).setText("9.9")
        screen.findViewById<View>(R.id.im_save).performClick()
        // The new row appears once the list reloads, counted against the size before.
        Backend.waitFor { rows.data.size == before + 1 }
        // The edit control of the 5-month row loads it into the same form.
        tapRow(screen.findViewById(R.id.recycler_view), rows.data.indexOfFirst { it.month_num == 5 }, editId)
        screen.findViewById<EditText>(R.id.et_month_num).setText("7")
        screen.findViewById<View>(R.id.im_save).performClick()
        Backend.waitFor { rows.data.any { it.month_num == 7 } }
        assertTrue(Backend.server.table(table).any { it.get("month_num").asString == "7" })
        // Clears the switch so later runs start without custom months.
        e1().remove(field)
    }

    @Test
    fun identityTypeAddedWithARelation() {
        val types = openTile("小区身份类别配置") as LivingIdType
        // The existing 业主 type already has two relations.
        Backend.waitFor { types.listAdapter.data.any { it.identity_name == "业主" && it.relationList.size == 2 } }
        types.findViewById<View>(R.id.llPosting).performClick()
        val started = shadowOf(types).nextStartedActivityForResult
        val add = Robolectric.buildActivity(LivingIdTypeAdd::class.java, started.intent).setup().get()
        add.findViewById<EditText>(R.id.et_name).setText("租户")
        add.findViewById<View>(R.id.tv_edit).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_input).setText("合租人")
        // btnSure adds 合租人 as a relation of the new type.
        dialog.findViewById<View>(R.id.btnSure).performClick()
        add.findViewById<View>(R.id.btnConfirm1).performClick()
        Backend.waitFor { add.isFinishing }
        // The result is handed back by hand so the list screen reloads.
        shadowOf(types).receiveResult(started.intent, shadowOf(add).resultCode, shadowOf(add).resultIntent)
        Backend.waitFor { types.listAdapter.data.any { it.identity_name == "租户" } }
        // Exactly the one added relation is stored.
        assertEquals(listOf("合租人"), types.listAdapter.data.first { it.identity_name == "租户" }.relationList.map { it.relation_name })
    }

    @Test
    fun departmentAddedThenDeletedOnlyOnConfirm() {
        val depts = openTile("部门管理") as DepartmentM
        Backend.waitFor { rowsOf<DataList>(depts.findViewById(R.id.recycler_view)).any { it.department_name == "物业服务中心" && it.department_permission == "工单处理,工程巡检" } }
        depts.findViewById<View>(R.id.llPosting).performClick()
        Backend.waitFor { latestPopup()?.isShowing == true }
        val popup = latestPopup()!!.contentView
        val perms = popup.findViewById<RecyclerView>(R.id.recycler_view)
        // Laying out row 0 binds the rows so their checkboxes can be read.
        rowView(perms, 0)
        // A new department's form starts with no permission ticked.
        assertTrue((0 until perms.childCount).none { perms.getChildAt(it).findViewById<android.widget.CheckBox>(R.id.checkbox).isChecked })
        popup.findViewById<EditText>(R.id.et_name).setText("安保部")
        tapRow(perms, rowsOf<DataList>(perms).indexOfFirst { it.department_permission_name == "工程巡检" }, R.id.checkbox)
        popup.findViewById<View>(R.id.btnConfirm).performClick()
        fun stored() = Backend.server.table("department").firstOrNull { it.get("department_name").asString == "安保部" }
        Backend.waitFor { stored() != null }
        // Only 工程巡检 was ticked, and it is stored by its id dp2.
        assertEquals("[\"dp2\"]", stored()!!.get("permission_id_json").asString)
        val list = depts.findViewById<RecyclerView>(R.id.recycler_view)
        fun rows() = rowsOf<DataList>(list)
        Backend.waitFor { rows().any { it.department_name == "安保部" } }

        // 修改 renames the department's own row
        tapRow(list, rows().indexOfFirst { it.department_name == "安保部" }, R.id.department_amend)
        // The wait requires a popup other than the add popup, which would otherwise still be
        // returned.
        Backend.waitFor { latestPopup()?.let { it.isShowing && it.contentView !== popup } == true }
        val edit = latestPopup()!!.contentView
        val editPerms = edit.findViewById<RecyclerView>(R.id.recycler_view)
        edit.findViewById<EditText>(R.id.et_name).setText("安保中心")
        tapRow(editPerms, rowsOf<DataList>(editPerms).indexOfFirst { it.department_permission_name == "工单处理" }, R.id.checkbox)
        edit.findViewById<View>(R.id.btnConfirm).performClick()
        // After 工单处理 is ticked, the renamed row must list only 工单处理.
        Backend.waitFor { rows().any { it.department_name == "安保中心" && it.department_permission == "工单处理" } }
        // The new name must not appear as an extra row in the permission list.
        assertTrue(rowsOf<DataList>(editPerms).none { it.department_permission_name == "安保中心" })

        fun delete(label: String) {
            // Opens the confirm dialog directly on the screen for the row of 安保中心.
            depts.showConfirmDialog(depts, "请确认是否删除", depts, rows().indexOfFirst { it.department_name == "安保中心" })
            val dialog = ShadowDialog.getLatestDialog()
            // Picks the button whose text equals label, whichever id holds it.
            listOf(R.id.btnCancel, R.id.btnConfirm).map { dialog.findViewById<Button>(it) }.first { it.text == label }.performClick()
        }
        fun renamed() = Backend.server.table("department").firstOrNull { it.get("department_name").asString == "安保中心" }
        delete("取消")
        // Idling lets anything the cancel posted finish before checking that nothing changed.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(renamed() != null && rows().any { it.department_name == "安保中心" })
        delete("确定")
        // Only 确定 removes the department from both the table and the list.
        Backend.waitFor { renamed() == null && rows().none { it.department_name == "安保中心" } }
    }

    @Test
    fun staffMemberAddedWithAPermission() {
        val depts = openTile("部门管理") as DepartmentM
        val list = depts.findViewById<RecyclerView>(R.id.recycler_view)
        Backend.waitFor { rowsOf<DataList>(list).any { it.department_name == "物业服务中心" } }
        tapRow(list, rowsOf<DataList>(list).indexOfFirst { it.department_name == "物业服务中心" }, R.id.department_info)
        val staff = Robolectric.buildActivity(DepartmentMStaff::class.java, shadowOf(depts).nextStartedActivityForResult.intent).setup().get()
        Backend.waitFor { rowsOf<DataList>(staff.findViewById(R.id.recycler_view)).any { it.staff_name == "李四" } }
        staff.findViewById<View>(R.id.llPosting).performClick()
        val started = shadowOf(staff).nextStartedActivityForResult
        val add = Robolectric.buildActivity(DepartMStaffAdd::class.java, started.intent).setup().get()
        val perms = add.findViewById<android.widget.LinearLayout>(R.id.view_list)
        // Waits for both permission rows.
        Backend.waitFor { perms.childCount == 2 }
        // A permission is ticked first; tapping ll_perm then opens its level popup.
        perms.getChildAt(0).findViewById<android.widget.CheckBox>(R.id.cb_perm).isChecked = true
        perms.getChildAt(0).findViewById<View>(R.id.ll_perm).performClick()
        val levels = latestPopup()!!.contentView.findViewById<RecyclerView>(R.id.recycler_view)
        // Chooses the first level, read back later as 1级.
        tapRow(levels, 0, R.id.item_level_tv)
        add.findViewById<EditText>(R.id.et_name).setText("王五")
        add.findViewById<EditText>(R.id.et_post).setText("维修工")
        add.findViewById<EditText>(R.id.et_phone).setText("13700000003")
        add.findViewById<View>(R.id.ll_birthday).performClick()
        (ShadowDialog.getLatestDialog() as android.app.DatePickerDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The reset ensures that the null check below sees only toasts from this save.
        ShadowToast.reset()
        add.findViewById<View>(R.id.btnConfirm1).performClick()
        // No toast means every field passed validation.
        assertEquals(null, ShadowToast.getTextOfLatestToast())
        Backend.waitFor { add.isFinishing }
        shadowOf(staff).receiveResult(started.intent, shadowOf(add).resultCode, shadowOf(add).resultIntent)
        Backend.waitFor { rowsOf<DataList>(staff.findViewById(R.id.recycler_view)).any { it.staff_name == "王五" } }
        // Tapping the name opens the saved member for editing.
        tapRow(staff.findViewById(R.id.recycler_view), rowsOf<DataList>(staff.findViewById(R.id.recycler_view)).indexOfFirst { it.staff_name == "王五" }, R.id.tv_name)
        val edit = Robolectric.buildActivity(DepartMStaffAdd::class.java, shadowOf(staff).nextStartedActivityForResult.intent).setup().get()
        val editPerms = edit.findViewById<android.widget.LinearLayout>(R.id.view_list)
        Backend.waitFor { editPerms.childCount == 2 }
        assertTrue(editPerms.getChildAt(0).findViewById<android.widget.CheckBox>(R.id.cb_perm).isChecked)
        // The saved permission and its level are read back.
        assertEquals("1级", editPerms.getChildAt(0).findViewById<TextView>(R.id.et_perm).text.toString())
    }

    @Test
    fun staffMemberSavedWithAPermissionThatHasNoLevels() {
        val depts = openTile("部门管理") as DepartmentM
        val list = depts.findViewById<RecyclerView>(R.id.recycler_view)
        Backend.waitFor { rowsOf<DataList>(list).any { it.department_name == "物业服务中心" } }
        tapRow(list, rowsOf<DataList>(list).indexOfFirst { it.department_name == "物业服务中心" }, R.id.department_info)
        val staff = Robolectric.buildActivity(DepartmentMStaff::class.java, shadowOf(depts).nextStartedActivityForResult.intent).setup().get()
        staff.findViewById<View>(R.id.llPosting).performClick()
        val add = Robolectric.buildActivity(DepartMStaffAdd::class.java, shadowOf(staff).nextStartedActivityForResult.intent).setup().get()
        val perms = add.findViewById<android.widget.LinearLayout>(R.id.view_list)
        Backend.waitFor { perms.childCount == 2 }
        // 工程巡检 has no urgency levels, so its level picker is hidden
        val patrol = perms.getChildAt(1)
        assertEquals("工程巡检", patrol.findViewById<android.widget.CheckBox>(R.id.cb_perm).text.toString())
        patrol.findViewById<android.widget.CheckBox>(R.id.cb_perm).isChecked = true
        add.findViewById<EditText>(R.id.et_name).setText("赵六")
        add.findViewById<EditText>(R.id.et_post).setText("巡检员")
        add.findViewById<EditText>(R.id.et_phone).setText("13700000004")
        // The birthday is set directly, without the date dialog.
        add.findViewById<TextView>(R.id.et_birthday).text = "1990-01-01"
        add.findViewById<View>(R.id.btnConfirm1).performClick()
        Backend.waitFor { add.isFinishing }
        // The stored row's text must contain dp2, the id of the permission without levels.
        assertTrue(Backend.server.table("departmentStaff").first { it.get("staff_name").asString == "赵六" }.toString().contains("dp2"))
    }

    /** Opens the map from the profile; the location SDK gives one fix and the picker page calls back [callback]. */
    @Test
    fun rejectedSaveStaysEditingAndRegionPickerStepsBack() {
        val base = openTile("小区基础信息")
        Backend.waitFor { base.findViewById<EditText>(R.id.et_name)?.text?.toString() == "阳光花园" }
        val edit = base.findViewById<Button>(R.id.btnConfirm)
        edit.performClick()
        base.findViewById<EditText>(R.id.et_name).setText("")
        edit.performClick()
        assertEquals("请输入小区名称", ShadowToast.getTextOfLatestToast())
        // A refused save leaves the button reading 保存, so the form stays in edit mode.
        assertEquals("保存", edit.text.toString())
        base.findViewById<TextView>(R.id.et_zone).performClick()
        Backend.waitFor { latestPopup()?.isShowing == true }
        val regions = latestPopup()!!.contentView.findViewById<RecyclerView>(R.id.rv)
        val tabs = latestPopup()!!.contentView.findViewById<TabLayout>(R.id.tl)
        for (level in 0..1) tapRow(regions, 0)
        // back to the provinces: only their tab stays
        tabs.getTabAt(0)!!.select()
        // Returning to the first tab drops the tabs of the deeper levels.
        assertEquals(1, tabs.tabCount)
        for (level in 0..2) tapRow(regions, 0)
        // Each picked level adds its own tab.
        assertEquals(listOf("浙江省", "杭州市", "西湖区"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals("浙江省,杭州市,西湖区", base.findViewById<TextView>(R.id.et_zone).text.toString())
    }

    private fun pickOnMap(base: Activity, callback: String?) {
        // tv_title_right opens the map picker for a result.
        base.findViewById<View>(R.id.tv_title_right).performClick()
        val started = shadowOf(base).nextStartedActivityForResult
        val map = Robolectric.buildActivity(MapActivity::class.java, started.intent).setup().get()
        if (callback != null) {
            // A dynamic proxy implements TencentLocation. Double getters return 30.0, Float 1, Int
            // and Long 0, and all others null, which gives one fix.
            val fix = java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(TencentLocation::class.java)) { _, m, _ ->
                when (m.returnType) { Double::class.java -> 30.0; Float::class.java -> 1f; Int::class.java -> 0; Long::class.java -> 0L; else -> null }
            } as TencentLocation
            // Delivers that fix to the map screen's location listener.
            map.onLocationChanged(fix, 0, "")
            val web = map.findViewById<WebView>(R.id.web_view)
            // The callback address is handed to the page's WebViewClient, which the assertions
            // expect to read latng from it.
            shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, callback)
        }
        // Tapping the title confirms; its result goes back to the profile through receiveResult.
        map.findViewById<TextView>(R.id.title_tv).performClick()
        shadowOf(base).receiveResult(started.intent, shadowOf(map).resultCode, shadowOf(map).resultIntent)
    }

    companion object {
        /**
         * Returns the most recent popup the app showed, or null if there is none.
         */
        fun latestPopup(): android.widget.PopupWindow? = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow

        /** Signs in as the manager and taps the home grid tile named [label]; returns the screen it opens. */
        fun openTile(label: String): Activity {
            val main = Backend.signIn("13900000002", owner = false)
            val grid = main.findViewById<RecyclerView>(R.id.recycler_tab)
            // The grid fills from a server request, so tapping earlier would find no tile.
            Backend.waitFor { menus(grid)?.any { it.title == label } == true }
            tapRow(grid, menus(grid)!!.indexOfFirst { it.title == label }, R.id.ll_item)
            val started = shadowOf(main).nextStartedActivity
            // The started intent names the activity class, which is built and taken through setup
            // so tests get a resumed screen.
            return Robolectric.buildActivity(Class.forName(started.component!!.className) as Class<Activity>, started).setup().get()
        }

        /**
         * Returns null while the grid has no adapter, so waitFor keeps polling.
         */
        private fun menus(grid: RecyclerView) = grid.adapter?.let { rowsOf<HomeMenuBean>(grid) }

        @Suppress("UNCHECKED_CAST")
        fun <T> rowsOf(list: RecyclerView) = ((if (list is SwipeRecyclerView) list.originAdapter else list.adapter) as BaseQuickAdapter<T, *>).data

        /** Row [pos] of a list, laying the list out first where no window has. */
        fun rowView(list: RecyclerView, pos: Int): View {
            list.scrollToPosition(pos)
            // Without a window nothing lays the list out. Measuring and laying out at 1080×4000
            // binds the scrolled-to row to a view holder.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 4000)
            // The !! fails if the row is still not bound.
            return list.findViewHolderForAdapterPosition(pos)!!.itemView
        }

        /** Taps row [pos] of a list (or the view [id] in it). */
        fun tapRow(list: RecyclerView, pos: Int, id: Int = 0) {
            val row = rowView(list, pos)
            (if (id == 0) row else row.findViewById(id)).performClick()
            // Idling runs whatever the click posted, such as showing a popup.
            shadowOf(android.os.Looper.getMainLooper()).idle()
        }
    }
}
