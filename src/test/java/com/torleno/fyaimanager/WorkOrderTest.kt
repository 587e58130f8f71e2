/*
 * Robolectric tests drive the manager's work-order screens against the tables of Backend.server:
 * the list tabs, filing a new order with a voice clip and editing it, dispatching, handling with a
 * photo, and evaluating. Each test opens the list through openTile, then moves from screen to
 * screen by taking the intent the current activity started from its shadow and building the next
 * activity from that intent by hand, since Robolectric launches nothing itself. fragmentView,
 * popup and tapRow reach fragments, popup windows and list rows, idling the main looper so posted
 * work has run first. Validation is checked through the latest toast and results through the rows
 * of the workOrder table, which the tests share and change, so one test copes with an order
 * another has already handled.
 */
package com.torleno.fyaimanager

import android.Manifest
import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonObject
import com.idlestar.ratingstar.RatingStarView
import com.torleno.fyaimanager.databean.DataList
import com.torleno.fyaimanager.databean.tree.LearnSecondNode
import com.torleno.fyaimanager.manager.activity.WorkOAdd
import com.torleno.fyaimanager.manager.activity.WorkODesc
import com.torleno.fyaimanager.manager.activity.WorkOrder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The manager's work orders from the home tile 工单, on the rows of work.json. */
@RunWith(RobolectricTestRunner::class)
class WorkOrderTest {

    /**
     * The value read here is thrown away; only the effect of touching Backend.server before each
     * test's first screen counts.
     */
    @Before
    fun server() {
        Backend.server
    }

    @Test
    fun myReportsListMyOrdersAndMyHandlingOnlyTheOneDispatchedToMe() {
        val orders = openTile(R.id.ll_work_order) as WorkOrder
        // Tab 0 is the default tab and must list all three seeded orders before the tab is
        // switched.
        Backend.waitFor { ids(orders).containsAll(listOf("wo1", "wo2", "wo3")) }
        orders.findViewById<TabLayout>(R.id.tab_layout).getTabAt(2)!!.select()
        // Waiting for wo1 and wo3 to vanish as well as for wo2 makes sure the handling tab
        // replaced the rows rather than adding to them.
        Backend.waitFor { "wo2" in ids(orders) && "wo1" !in ids(orders) && "wo3" !in ids(orders) }
    }

    @Test
    fun newOrderIsFiledByTheStaffMemberAndEditedWithAnotherType() {
        val orders = openTile(R.id.ll_work_order) as WorkOrder
        orders.findViewById<View>(R.id.llPosting).performClick()
        // Robolectric records the activity the posting row starts for a result without launching
        // it, so the test builds WorkOAdd from that intent itself.
        val started = shadowOf(orders).nextStartedActivityForResult
        val add = Robolectric.buildActivity(WorkOAdd::class.java, started.intent).setup().get()
        var form = fragmentView(add, "WorkSBFragmentO")
        // The expected department and post come from the seeded departmentStaff row of user u2 in
        // estate e1, so the check follows the seed data, not fixed text.
        val staff = Backend.server.table("departmentStaff").first { it.get("user_id").asString == "u2" && it.get("estate_id").asString == "e1" }
        Backend.waitFor { form.findViewById<TextView>(R.id.tv_people_department).text.toString() == staff.get("department_name").asString }
        assertEquals(staff.get("staff_post").asString, form.findViewById<TextView>(R.id.tv_people_position).text.toString())
        // With address and content both empty the address toast is shown, so the address is
        // checked before the content.
        form.findViewById<View>(R.id.btnConfirm1).performClick()
        assertEquals("请输入地址", ShadowToast.getTextOfLatestToast())
        form.findViewById<EditText>(R.id.tv_address).setText("4栋门口")
        form.findViewById<EditText>(R.id.et_content).setText("路灯坏了")
        pickType(form, "水电维修")
        // 按住说话: the held clip is uploaded and filed with the order as type 3
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val voice = form.findViewById<View>(R.id.btnVoice)
        // Pressing the hold-to-talk button starts recording; the recorder directory appearing is
        // taken as the sign that recording has begun.
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        val clip = java.io.File(android.os.Environment.getExternalStorageDirectory(), "recorder/voiceManager.m4a")
        Backend.waitFor { clip.parentFile!!.isDirectory }
        Thread.sleep(3_500) // a clip of 3 s or more is uploaded
        clip.writeBytes(byteArrayOf(1, 2, 3)) // what the microphone recorded
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        Backend.waitFor { form.findViewById<View>(R.id.ll_voice_player).isShown }
        form.findViewById<View>(R.id.btnConfirm1).performClick()
        // The table is read only once the form is finishing, which the test takes as the sign that
        // the order was saved.
        Backend.waitFor { add.isFinishing }
        // last() relies on the new order being appended at the end of the workOrder table.
        val row = Backend.server.table("workOrder").last()
        // Matched on the JSON text of issueFileList, so any entry with file_type 3 passes.
        assertTrue(row.get("issueFileList").toString().contains("\"file_type\":\"3\""))
        // A new order must be stored in state 2 with the typed address and picked type, u2 as
        // filer, and the staff row's name and department as contact.
        assertEquals(listOf("2", "4栋门口", "水电维修", "u2", staff.get("staff_name").asString, staff.get("department_name").asString),
            listOf("work_order_state", "position", "type_name", "issue_user_id", "contacts", "contacts_department").map { row.get(it).asString })
        val id = row.get("work_order_id").asString

        // 编辑: the list reloads, the order opens, and its form saves another type and content
        shadowOf(orders).receiveResult(started.intent, shadowOf(add).resultCode, shadowOf(add).resultIntent)
        Backend.waitFor { id in ids(orders) }
        val desc = openRow(orders, id)
        val report = fragmentView(desc, "WorkSBFragment")
        // On the detail screen the report fragment's btnConfirm starts WorkOAdd again, this time
        // to edit the order.
        report.findViewById<View>(R.id.btnConfirm).performClick()
        val edit = Robolectric.buildActivity(WorkOAdd::class.java, shadowOf(desc).nextStartedActivityForResult.intent).setup().get()
        // fragmentView fails on a tag with no fragment yet, so the edit form's view is waited for
        // first.
        Backend.waitFor { edit.supportFragmentManager.findFragmentByTag("WorkSBFragmentO")?.view != null }
        form = fragmentView(edit, "WorkSBFragmentO")
        assertEquals("4栋门口", form.findViewById<EditText>(R.id.tv_address).text.toString())
        form.findViewById<EditText>(R.id.et_content).setText("路灯和门铃都坏了")
        pickType(form, "保洁")
        form.findViewById<View>(R.id.btnConfirm1).performClick()
        Backend.waitFor { edit.isFinishing }
        // row is the object read before the edit, so these checks pass only if the server updated
        // that object in place; wt2 is the id of the second type picked.
        assertEquals(listOf("路灯和门铃都坏了", "wt2", "保洁"), listOf("content", "type_id", "type_name").map { row.get(it).asString })
    }

    @Test
    fun dispatchedOrderShowsItsHandler() {
        // wo2 is the order dispatched to the signed-in manager, so it is on the handling tab; rb2
        // switches the detail screen to its dispatch fragment.
        val desc = openRow(openTab(2), "wo2")
        desc.findViewById<View>(R.id.rb2).performClick()
        val dispatch = fragmentView(desc, "WorkPDFragment")
        assertEquals("李四", dispatch.findViewById<TextView>(R.id.tv_people).text.toString())
        assertEquals("尽快更换水管", dispatch.findViewById<TextView>(R.id.tv_people_desc).text.toString())
    }

    @Test
    fun dispatchNeedsAHandlerThenHandsTheOrderOver() {
        val desc = openRow(openTab(1), "wo1")
        val report = fragmentView(desc, "WorkSBFragment")
        // For an undispatched order the report fragment's second button offers dispatch and
        // switches the same detail screen to the dispatch fragment.
        assertEquals("去派单", report.findViewById<TextView>(R.id.btnConfirm1).text.toString())
        report.findViewById<View>(R.id.btnConfirm1).performClick()
        val dispatch = fragmentView(desc, "WorkPDFragment")
        dispatch.findViewById<View>(R.id.btnConfirm1).performClick()
        assertEquals("请选择处理人", ShadowToast.getTextOfLatestToast())
        val staff = popup { dispatch.findViewById<View>(R.id.ll_depart_people).performClick() }
        val tree = staff.findViewById<RecyclerView>(R.id.recycler_view)
        // Only second-level nodes of the staff tree are people, found by label; indexOfFirst gives
        // -1 when none matches, and tapRow then fails on the missing row.
        tapRow(tree, (tree.adapter as BaseNodeAdapter).data.indexOfFirst { (it as? LearnSecondNode)?.label == "赵六" })
        assertEquals("赵六", dispatch.findViewById<TextView>(R.id.tv_people).text.toString())
        dispatch.findViewById<EditText>(R.id.tv_people_desc).setText("今天下班前换好灯泡")
        dispatch.findViewById<View>(R.id.btnConfirm1).performClick()
        Backend.waitFor { desc.isFinishing }
        val row = order("wo1")
        // Dispatching moves the order to state 3 and records the picked staff member as the first
        // userList entry, with type 1 and the typed note as reason.
        assertEquals("3", row.get("work_order_state").asString)
        val handler = row.getAsJsonArray("userList")[0].asJsonObject
        assertEquals(listOf("u4", "1", "今天下班前换好灯泡"),
            listOf("dispose_user_id", "dispose_user_type", "dispose_reason").map { handler.get(it).asString })
    }

    @Test
    fun handlingNeedsAResultThenSavesItWithItsPhoto() {
        val app = RuntimeEnvironment.getApplication()
        // Camera and storage permissions are granted up front so the photo picker is not held up
        // by a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val desc = openRow(openTab(2), "wo2")
        desc.findViewById<View>(R.id.rb3).performClick()
        val handle = fragmentView(desc, "WorkCLFragment")
        assertEquals("提交", handle.findViewById<TextView>(R.id.btnConfirm1).text.toString())
        handle.findViewById<View>(R.id.btnConfirm1).performClick()
        assertEquals("请输入处理结果", ShadowToast.getTextOfLatestToast())
        handle.findViewById<EditText>(R.id.et_dispose_result).setText("换了新水管")
        handle.findViewById<EditText>(R.id.et_dispose_cost).setText("120")
        // Tapping row 0 of the image list opens the picker popup, which MeterTest.pickPhoto
        // completes with pipe.png.
        val pick = popup { tapRow(handle.findViewById(R.id.rl_image), 0) }
        MeterTest.pickPhoto(pick, "pipe.png")
        handle.findViewById<View>(R.id.btnConfirm1).performClick()
        Backend.waitFor { desc.isFinishing }
        val row = order("wo2")
        // Handling moves the order to state 4 and stores result and cost as text.
        assertEquals(listOf("4", "换了新水管", "120"), listOf("work_order_state", "dispose_result", "dispose_cost").map { row.get(it).asString })
        val path = row.getAsJsonArray("disposeFileList")[0].asJsonObject.get("dispose_file_url").asString
        // The photo's URL without its leading slash names the stored file on the test server,
        // whose bytes must be 1, 2, 3.
        assertEquals(listOf<Byte>(1, 2, 3), Backend.server.file(path.removePrefix("/")).toList())
    }

    @Test
    fun handlingAsksForProofAgainOnceItsPhotoIsRemoved() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val desc = openRow(openTab(2), "wo2")
        desc.findViewById<View>(R.id.rb3).performClick()
        val handle = fragmentView(desc, "WorkCLFragment")
        // 编辑 where another test has already handled the order
        handle.findViewById<View>(R.id.btnConfirm).let { if (it.visibility == View.VISIBLE) it.performClick() }
        val images = handle.findViewById<RecyclerView>(R.id.rl_image)
        MeterTest.pickPhoto(popup { tapRow(images, 0) }, "pipe.png")
        // The result is cleared after a photo is added, so the result check must fire before the
        // proof check.
        handle.findViewById<EditText>(R.id.et_dispose_result).setText("")
        handle.findViewById<View>(R.id.btnConfirm1).performClick()
        assertEquals("请输入处理结果", ShadowToast.getTextOfLatestToast())
        // Deleting row 1 until one row is left removes every picked photo while row 0, the one
        // tapped to pick, stays.
        while ((images.adapter as BaseQuickAdapter<*, *>).data.size > 1) tapRow(images, 1, R.id.iv_delete)
        handle.findViewById<EditText>(R.id.et_dispose_result).setText("换了新水管")
        handle.findViewById<View>(R.id.btnConfirm1).performClick()
        assertEquals("请上传处理凭证", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun evaluationNeedsTextThenSavesTheStars() {
        // wo3 is among the manager's own reports on tab 0; rb4 switches the detail screen to the
        // evaluation fragment.
        val desc = openRow(openTab(0), "wo3")
        desc.findViewById<View>(R.id.rb4).performClick()
        val evaluate = fragmentView(desc, "WorkPJFragment")
        assertEquals("评价", evaluate.findViewById<TextView>(R.id.btnConfirm1).text.toString())
        evaluate.findViewById<View>(R.id.btnConfirm1).performClick()
        assertEquals("请输入评价信息", ShadowToast.getTextOfLatestToast())
        evaluate.findViewById<EditText>(R.id.et_evaluate).setText("修得很快")
        val stars = evaluate.findViewById<RatingStarView>(R.id.RatingBar)
        // No window lays the star view out, so it gets 500 × 100 px by hand; a release at x = 350,
        // 70 % across, is expected to give level 4.
        stars.layout(0, 0, 500, 100)
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 350f, 50f, 0))
        evaluate.findViewById<View>(R.id.btnConfirm1).performClick()
        Backend.waitFor { desc.isFinishing }
        val row = order("wo3")
        // Evaluation moves the order to state 5 and stores the level and the typed text.
        assertEquals(listOf("5", "4", "修得很快"), listOf("work_order_state", "evaluate_level", "evaluate_info").map { row.get(it).asString })
    }

    private fun pickType(form: View, label: String) {
        // Every row of the type popup is cast to DataList and matched by label; the click goes to
        // that row's tv_item.
        val types = popup { form.findViewById<View>(R.id.ll_type).performClick() }.findViewById<RecyclerView>(R.id.recycler_view)
        tapRow(types, (types.adapter as BaseQuickAdapter<*, *>).data.indexOfFirst { (it as DataList).label == label }, R.id.tv_item)
    }

    /**
     * Throws NoSuchElementException when no row has the id.
     */
    private fun order(id: String): JsonObject = Backend.server.table("workOrder").first { it.get("work_order_id").asString == id }

    private fun ids(orders: WorkOrder) = orders.listAdapter.data.map { it.work_order_id }

    /** The work order screen on tab [tab] (0 我的上报, 1 我的派单, 2 我的处理) once its rows are in. */
    private fun openTab(tab: Int): WorkOrder {
        val orders = openTile(R.id.ll_work_order) as WorkOrder
        // Tab 0's rows are awaited first so that a later tab switch can be detected by the ids
        // changing.
        Backend.waitFor { ids(orders).isNotEmpty() }
        if (tab > 0) {
            val first = ids(orders)
            orders.findViewById<TabLayout>(R.id.tab_layout).getTabAt(tab)!!.select()
            // A tab holding exactly tab 0's ids would never end this wait.
            Backend.waitFor { ids(orders) != first }
        }
        return orders
    }

    /** Taps the order [id] in the list and returns its detail screen with its first fragment shown. */
    private fun openRow(orders: WorkOrder, id: String): WorkODesc {
        // indexOf gives -1 for an id not in the list, and tapRow then fails.
        tapRow(orders.findViewById(R.id.recycler_view), ids(orders).indexOf(id))
        val desc = Robolectric.buildActivity(WorkODesc::class.java, shadowOf(orders).nextStartedActivityForResult.intent).setup().get()
        Backend.waitFor { desc.supportFragmentManager.findFragmentByTag("WorkSBFragment")?.view != null }
        return desc
    }

    companion object {
        /** Signs in as the manager and taps the home tile [tile]; returns the screen it opens. */
        fun openTile(tile: Int): Activity {
            val main = Backend.signIn("13900000002", owner = false)
            main.findViewById<View>(tile).performClick()
            // The tile starts a plain activity, not one for a result; its class is taken from the
            // intent's component name.
            val started = shadowOf(main).nextStartedActivity
            @Suppress("UNCHECKED_CAST")
            return Robolectric.buildActivity(Class.forName(started.component!!.className) as Class<Activity>, started).setup().get()
        }

        fun fragmentView(activity: AppCompatActivity, tag: String): View {
            // Idling the main looper runs pending fragment transactions, so the tag lookup finds a
            // fragment just shown.
            shadowOf(android.os.Looper.getMainLooper()).idle()
            return activity.supportFragmentManager.findFragmentByTag(tag)!!.requireView()
        }

        /** Runs [open] and returns the content of the popup window it shows. */
        fun popup(open: () -> Unit): View {
            val before = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
            open()
            // Comparing by identity with the popup that was latest before open() keeps an earlier,
            // still recorded popup from counting.
            Backend.waitFor { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.let { it != null && it !== before && it.isShowing } }
            return shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        }

        /** Taps row [pos] of a list (or the view [id] in it; -1: none), laying the list out first where no window has. */
        fun tapRow(list: RecyclerView, pos: Int, id: Int = 0) {
            // Scrolling first and then laying the list out at a fixed 1080 × 4000 px binds the row
            // at pos, so its view holder can be found.
            list.scrollToPosition(pos)
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 4000)
            var row = list.findViewHolderForAdapterPosition(pos)!!.itemView
            // a swipe-menu row wraps the item's own view
            row.findViewById<ViewGroup>(R.id.swipe_content)?.let { row = it.getChildAt(0) }
            if (id != -1) (if (id == 0) row else row.findViewById(id)).performClick()
            // Idling afterwards runs work the click posted before the caller checks the result.
            shadowOf(android.os.Looper.getMainLooper()).idle()
        }
    }
}
