/*
 * Drives the manager's notice screens under Robolectric against the seeded tables held by
 * Backend.server. Each test opens MNotice from the home tile, waits until its list adapter holds
 * the expected inform_id values, then taps rows and buttons and checks both the screen and the
 * server's "inform" table. Rows are located by inform_id through ids(), so no test depends on the
 * list's order. MNoticeDesc is built by hand from the Intent that MNotice started, and its result
 * is handed back with receiveResult so that MNotice lists the new notice.
 */
package com.torleno.fyaimanager

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseNodeAdapter
import com.torleno.fyaimanager.WorkOrderTest.Companion.openTile
import com.torleno.fyaimanager.WorkOrderTest.Companion.popup
import com.torleno.fyaimanager.WorkOrderTest.Companion.tapRow
import com.torleno.fyaimanager.databean.tree.DeviceNode
import com.torleno.fyaimanager.databean.tree.FourNode
import com.torleno.fyaimanager.databean.tree.ThreeNode
import com.torleno.fyaimanager.manager.activity.MNotice
import com.torleno.fyaimanager.manager.activity.MNoticeDesc
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The manager's notices from the home tile 公告, on the rows of work.json. */
@RunWith(RobolectricTestRunner::class)
class NoticeTest {

    /**
     * Backend.server is evaluated before every test, so whatever its getter prepares is in place
     * before the first screen is opened.
     */
    @Before
    fun server() {
        Backend.server
    }

    @Test
    fun publishNeedsATickedNoticeThenPublishesItAndASwipeDeletes() {
        val notices = openTile(R.id.ll_note) as MNotice
        val list = notices.findViewById<RecyclerView>(R.id.recycler_view)
        // Both seeded notices must be listed before any index is taken from the adapter.
        Backend.waitFor { ids(notices).containsAll(listOf("in1", "in2")) }
        // tv_manger switches the list into the mode where btnConfirm1 publishes the ticked rows;
        // the next test waits for this label to read 管理 again after a publish.
        notices.findViewById<View>(R.id.tv_manger).performClick()
        notices.findViewById<TextView>(R.id.btnConfirm1).performClick()
        // Publishing with no row ticked only raises this toast.
        assertEquals("暂无选择的公告", ShadowToast.getTextOfLatestToast())
        // The row index is taken from the adapter data, not assumed, because the order comes from
        // the server.
        tapRow(list, ids(notices).indexOf("in2"), R.id.lvNotice_list_check)
        notices.findViewById<View>(R.id.btnConfirm1).performClick()
        // The change is confirmed twice: first the adapter row for in2 reaches inform_state "1",
        // then the stored row on the server.
        Backend.waitFor { notices.listAdapter.data.any { it?.inform_id == "in2" && it?.inform_state == "1" } }
        assertEquals("1", inform("in2")?.get("inform_state")?.asString)

        val row = ids(notices).indexOf("in1")
        // The row index is taken before the swipe menu is read, and that same index is used to
        // find the view holder whose swipe_right menu holds the delete action as its first child.
        tapRow(list, row, -1)
        val menu = list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<ViewGroup>(R.id.swipe_right)
        menu.getChildAt(0).performClick()
        // Deleting asks for confirmation in a dialog, and only its btnConfirm removes the notice.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnConfirm).performClick()
        Backend.waitFor { "in1" !in ids(notices) }
        // inform() returns null when no stored row has this id, so this checks that the server row
        // is gone.
        assertEquals(null, inform("in1"))
    }

    @Test
    fun aNoticeOpensAgainAfterABulkPublish() {
        val notices = openTile(R.id.ll_note) as MNotice
        val list = notices.findViewById<RecyclerView>(R.id.recycler_view)
        Backend.waitFor { ids(notices).isNotEmpty() }
        notices.findViewById<View>(R.id.tv_manger).performClick()
        tapRow(list, 0, R.id.lvNotice_list_check)
        notices.findViewById<View>(R.id.btnConfirm1).performClick()
        // The label wait shows that selection mode has ended. The second wait lets the list fill
        // again before row 0 is tapped.
        Backend.waitFor { notices.findViewById<TextView>(R.id.tv_manger).text.toString() == "管理" }
        Backend.waitFor { ids(notices).isNotEmpty() }
        tapRow(list, 0)
        // The started screen is compared by class name taken from the Intent's component.
        assertEquals(MNoticeDesc::class.java.name, shadowOf(notices).nextStartedActivityForResult?.intent?.component?.className)
    }

    @Test
    fun noticeNeedsATitleThenKeepsItsTargetDeviceAndSmsWhenReopened() {
        val notices = openTile(R.id.ll_note) as MNotice
        Backend.waitFor { ids(notices).isNotEmpty() }
        // llPosting starts MNoticeDesc for a result. The same Intent is kept in started, because
        // the result is later delivered against it.
        notices.findViewById<View>(R.id.llPosting).performClick()
        val started = shadowOf(notices).nextStartedActivityForResult
        val desc = Robolectric.buildActivity(MNoticeDesc::class.java, started.intent).setup().get()
        // Confirming with an empty title is refused with a toast.
        desc.findViewById<View>(R.id.btnConfirm).performClick()
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast())
        desc.findViewById<EditText>(R.id.et_title).setText("电梯维保")
        desc.findViewById<EditText>(R.id.et_content).setText("本周六1栋电梯停运维保")
        // popup wraps a click and yields the popup's view, and the first row of its list is
        // picked.
        tapRow(popup { desc.findViewById<View>(R.id.ll_inform_composing).performClick() }.findViewById(R.id.recycler_view), 0)
        val targets = popup { desc.findViewById<View>(R.id.tv_edit_object).performClick() }
        val tree = targets.findViewById<RecyclerView>(R.id.recycler_view)
        // The target tree must list the building 1栋 exactly once.
        assertEquals(1, (tree.adapter as BaseNodeAdapter).data.count { (it as? ThreeNode)?.label == "1栋" })
        val dept = (tree.adapter as BaseNodeAdapter).data.indexOfFirst { (it as? ThreeNode)?.label == "物业服务中心" }
        tapRow(tree, dept, R.id.tv_level)
        // A department and a room are ticked, and tv_object shows them comma-joined in tick order:
        // 物业服务中心,1单元101.
        tapRow(tree, (tree.adapter as BaseNodeAdapter).data.indexOfFirst { (it as? FourNode)?.label == "1单元101" }, R.id.tv_level)
        targets.findViewById<View>(R.id.btnConfirm).performClick()
        assertEquals("物业服务中心,1单元101", desc.findViewById<TextView>(R.id.tv_object).text.toString())
        val devices = popup { desc.findViewById<View>(R.id.tv_edit_device).performClick() }
        val screens = devices.findViewById<RecyclerView>(R.id.recycler_view)
        tapRow(screens, (screens.adapter as BaseNodeAdapter).data.indexOfFirst { (it as? DeviceNode)?.label == "1栋大堂广告屏" })
        devices.findViewById<View>(R.id.btnConfirm).performClick()
        // Ticking cb_sms is what the saved row's is_sms "1" is checked against.
        desc.findViewById<CheckBox>(R.id.cb_sms).performClick()
        desc.findViewById<View>(R.id.btnConfirm).performClick()
        Backend.waitFor { desc.isFinishing }
        val saved = Backend.server.table("inform").last()
        // The keys and the expected values pair up in order: title, inform_state "2", is_sms "1"
        // and is_advertising "1".
        assertEquals(listOf("电梯维保", "2", "1", "1"), listOf("inform_title", "inform_state", "is_sms", "is_advertising").map { saved.get(it).asString })
        assertEquals("物业服务中心", saved.getAsJsonArray("dtList")[0].asJsonObject.get("department_name").asString)
        assertEquals("dev1", saved.getAsJsonArray("deviceList")[0].asJsonObject.get("device_id").asString)

        val id = saved.get("inform_id").asString
        // Robolectric does not route a finished activity's result by itself, so it is passed to
        // MNotice by hand, and MNotice then lists the new notice.
        shadowOf(notices).receiveResult(started.intent, shadowOf(desc).resultCode, shadowOf(desc).resultIntent)
        Backend.waitFor { id in ids(notices) }
        tapRow(notices.findViewById(R.id.recycler_view), ids(notices).indexOf(id))
        // Reopening from the row starts MNoticeDesc again. Its fields fill once the saved notice
        // has loaded, so the title is waited for before the other checks.
        val again = Robolectric.buildActivity(MNoticeDesc::class.java, shadowOf(notices).nextStartedActivityForResult.intent).setup().get()
        Backend.waitFor { again.findViewById<EditText>(R.id.et_title).text.toString() == "电梯维保" }
        assertTrue(again.findViewById<CheckBox>(R.id.cb_sms).isChecked)
        assertTrue(again.findViewById<TextView>(R.id.tv_object).text.startsWith("物业服务中心"))
        assertEquals("1栋大堂广告屏", again.findViewById<TextView>(R.id.tv_device).text.toString())
    }

    /**
     * The list of ids is in adapter order, and a null row gives a null id.
     */
    private fun ids(notices: MNotice) = notices.listAdapter.data.map { it?.inform_id }

    /**
     * This is the first stored inform row whose inform_id equals id, or null when there is none.
     */
    private fun inform(id: String) = Backend.server.table("inform").firstOrNull { it.get("inform_id").asString == id }
}
