/*
 * Tests the message tab of MainActivity and the screens its rows open, against the in-memory
 * tables of Backend.server. Each test may first edit server rows through table(...), then drives
 * the UI, then checks both what the screens show and what the rows hold afterwards. MessageTab
 * does the common steps: it signs in, selects the message item and a tab, polls and scrolls lists
 * for a row by its text, and builds each detail screen from the intent the main screen recorded.
 * Screens opened for a result do not report back by themselves here, so MessageTab.back passes the
 * detail's result to the main screen by hand. Tests that need an unread row set that state up
 * themselves before opening the tab.
 */
package com.torleno.fyaimanager

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.utils.DoubleUtils
import com.torleno.fyaimanager.activity.MainActivity
import com.torleno.fyaimanager.activity.msg.MessageDesc
import com.torleno.fyaimanager.manager.activity.WorkODesc
import com.torleno.fyaimanager.manager.activity.msg.CrowdCares
import com.torleno.fyaimanager.manager.activity.msg.RoomCheckIn
import com.torleno.fyaimanager.manager.activity.msg.SystemMsgActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The message tab: system messages, notices, account messages, to-dos, check-in review and crowd care. */
@RunWith(RobolectricTestRunner::class)
class MessageTest {

    /**
     * Touching Backend.server sets it up before any screen issues requests.
     */
    @Before
    fun server() {
        Backend.server
    }

    /**
     * Returns the server's own rows, so removeIf or addProperty on them changes what the screens
     * load.
     */
    private fun rows(name: String) = Backend.server.table(name)
    /**
     * Compares the key as a string and takes the first match; first throws if no row matches.
     */
    private fun row(name: String, key: String, id: String): JsonObject = rows(name).first { it.get(key).asString == id }

    @Test
    fun noticeOpensAndComesBackRead() {
        // Removes any record that u1 has read n1, so the notice starts unread no matter what ran
        // before.
        rows("informRead").removeIf { it.get("user_id").asString == "u1" && it.get("inform_id").asString == "n1" }
        val (main, list) = MessageTab.open("13800000001", owner = true, tab = 0)
        // Only n1 is unread, so n2 already has a read record for u1.
        assertEquals(listOf("n1"), MessageTab.unreadNotices("u1"))
        val notice = MessageTab.rowWith(list, "12月20日9:00-17:00停水检修")
        assertEquals(View.VISIBLE, notice.findViewById<View>(R.id.view_dot).visibility)
        notice.performClick()
        // openDetail peeks the for-result intent and leaves it queued; back pops it later to route
        // the result.
        val desc = MessageTab.openDetail(main)
        Backend.waitFor { desc.findViewById<TextView>(R.id.tv1).text.toString() == "停水通知" }
        MessageTab.back(main, desc)
        Backend.waitFor { MessageTab.rowWith(list, "12月20日9:00-17:00停水检修").findViewById<View>(R.id.view_dot).visibility == View.GONE }
        // Coming back from the detail both hides the dot and adds u1's read record for n1 on the
        // server.
        assertEquals(emptyList<String>(), MessageTab.unreadNotices("u1"))
    }

    @Test
    fun accountMessageOpensAndComesBackRead() {
        // Sets a2 to unread on the server so its dot is visible when the list loads.
        row("msgAccount", "msg_id", "a2").addProperty("is_read", "0")
        val (main, list) = MessageTab.open("13900000002", owner = false, tab = 3)
        val message = MessageTab.rowWith(list, "您的账号在新设备登录。")
        assertEquals(View.VISIBLE, message.findViewById<View>(R.id.view_dot).visibility)
        message.performClick()
        val desc = MessageTab.openDetail(main)
        Backend.waitFor { desc.findViewById<TextView>(R.id.tv1).text.toString() == "账户登录提醒" }
        assertEquals("账户消息详情", desc.findViewById<TextView>(R.id.title_tv).text.toString())
        MessageTab.back(main, desc)
        Backend.waitFor { MessageTab.rowWith(list, "您的账号在新设备登录。").findViewById<View>(R.id.view_dot).visibility == View.GONE }
        // Opening the message flips the server row's is_read from "0" to "1".
        assertEquals("1", row("msgAccount", "msg_id", "a2").get("is_read").asString)
    }

    @Test
    fun managerSystemMessageOpensItsDetail() {
        val (main, _) = MessageTab.open("13900000002", owner = false, tab = 0)
        // The entry is looked up inside the message fragment's view, because the home tab holds
        // views with the same ids.
        val entry = MessageTab.view(main).findViewById<View>(R.id.ll_system_msg)
        assertEquals(View.VISIBLE, entry.visibility)
        entry.performClick()
        // Pops the for-result intent the entry started and builds SystemMsgActivity from it.
        val system = Robolectric.buildActivity(SystemMsgActivity::class.java, shadowOf(main).nextStartedActivityForResult.intent).setup().get()
        val list = system.findViewById<RecyclerView>(R.id.recycler_view)
        MessageTab.rowWith(list, "排班已更新").performClick()
        val open = shadowOf(system).nextStartedActivityForResult.intent
        // A system message row asks the detail screen for type 5.
        assertEquals(5, open.getIntExtra("type", 0))
        val desc = Robolectric.buildActivity(MessageDesc::class.java, open).setup().get()
        Backend.waitFor { desc.findViewById<TextView>(R.id.tv_desc).text.toString() == "下周值班表已发布，请查看。" }
        assertEquals("系统消息详情", desc.findViewById<TextView>(R.id.title_tv).text.toString())
    }

    @Test
    fun todoOpensTheScreenOfItsState() {
        val (main, list) = MessageTab.open("13900000002", owner = false, tab = 1)
        assertEquals("待办事项", MessageTab.view(main).findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.text)
        // Pairs each to-do title with the screen its 查看详情 starts. The item_id passed along must
        // equal that backlog row's msg_type_id.
        for ((title, screen) in listOf("新工单待派发" to WorkODesc::class.java, "入住待审核" to RoomCheckIn::class.java, "人群关怀待处理" to CrowdCares::class.java)) {
            val desc = MessageTab.openTodo(main, list, title)
            // Popping the started intent here keeps each pass of the loop checking only its own
            // screen.
            val next = shadowOf(desc).nextStartedActivity
            assertEquals(screen.name, next.component!!.className)
            assertEquals(row("msgBacklog", "msg_title", title).get("msg_type_id").asString, next.getStringExtra("item_id"))
        }
        // the new order's detail shows the order the to-do names
        val order = row("workOrder", "work_order_id", row("msgBacklog", "msg_title", "新工单待派发").get("msg_type_id").asString)
        val detail = Robolectric.buildActivity(WorkODesc::class.java, shadowOf(MessageTab.openTodo(main, list, "新工单待派发")).nextStartedActivity).setup().get()
        // Returns null until the fragment tagged WorkSBFragment has a view, so it can serve in a
        // polling condition.
        fun shown(id: Int) = detail.supportFragmentManager.findFragmentByTag("WorkSBFragment")?.view?.findViewById<TextView>(id)?.text?.toString()
        Backend.waitFor { shown(R.id.et_content) == order.get("content").asString }
        assertEquals(order.get("position").asString, shown(R.id.tv_address))
    }

    @Test
    fun checkInReviewNeedsAChoiceThenPasses() {
        val (main, list) = MessageTab.open("13900000002", owner = false, tab = 1)
        val review = Robolectric.buildActivity(RoomCheckIn::class.java, shadowOf(MessageTab.openTodo(main, list, "入住待审核")).nextStartedActivity).setup().get()
        Backend.waitFor { review.findViewById<TextView>(R.id.tv_room_name).text.toString() == "阳光花园1栋1单元101" }
        assertEquals("住宅", review.findViewById<TextView>(R.id.tv4).text.toString())
        review.findViewById<Button>(R.id.btnConfirm1).performClick()
        // Confirming before choosing gives the toast at once, with no server call to wait for.
        assertEquals("请选择是否通过审核", ShadowToast.getTextOfLatestToast())
        review.findViewById<RadioButton>(R.id.girl).isChecked = true
        // With R.id.girl checked, the confirm is accepted: the screen finishes, apply ha1's
        // audit_state becomes "1" and backlog b3's handle_state becomes "1".
        review.findViewById<Button>(R.id.btnConfirm1).performClick()
        Backend.waitFor { review.isFinishing }
        assertEquals("1", row("householdAf", "apply_id", "ha1").get("audit_state").asString)
        assertEquals("1", row("msgBacklog", "msg_id", "b3").get("handle_state").asString)
    }

    @Test
    fun crowdCareNeedsAPhotoThenIsHandled() {
        val app = RuntimeEnvironment.getApplication()
        // Grants the camera and storage permissions up front, so the photo steps below run with
        // them already held.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)
        val (main, list) = MessageTab.open("13900000002", owner = false, tab = 1)
        val care = Robolectric.buildActivity(CrowdCares::class.java, shadowOf(MessageTab.openTodo(main, list, "人群关怀待处理")).nextStartedActivity).setup().get()
        Backend.waitFor { care.findViewById<TextView>(R.id.tv_name).text.toString() == "赵大爷" }
        care.findViewById<Button>(R.id.btnConfirm1).performClick()
        // Confirming with no proof photo gives the toast, and nothing is sent.
        assertEquals("请选择处理证明", ShadowToast.getTextOfLatestToast())
        val photos = care.findViewById<RecyclerView>(R.id.recycler_view_img)
        // The photo list starts with one cell; tapping it opens the photo popup.
        Backend.waitFor { photos.childCount == 1 }
        photos.getChildAt(0).performClick()
        Backend.waitFor { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.isShowing == true }
        // the picker ignores an open within 600 ms of another test class's pick (its clock starts again in every test)
        DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, Long.MIN_VALUE / 2)
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.tv_Album).performClick()
        val photo = File.createTempFile("proof", ".png").apply { writeText("proof photo") }
        // Hands the temp file to the selector's result listener as if the user had picked it, with
        // realPath set to the same file.
        SelectorProviders.getInstance().selectorConfig.onResultCallListener
            .onResult(arrayListOf(LocalMedia.generateLocalMedia(photo.path, "image/png").apply { realPath = photo.path }))
        care.findViewById<EditText>(R.id.et_dispose_result).setText("已上门探访，身体状况良好")
        care.findViewById<Button>(R.id.btnConfirm1).performClick()
        Backend.waitFor { care.isFinishing }
        val record = row("careRecord", "record_id", "cr1")
        assertEquals("2", record.get("record_state").asString)
        assertEquals("已上门探访，身体状况良好", record.get("handle_explain").asString)
        // The stored path has its leading "/" removed before it is looked up among the server's
        // files. The file's bytes must equal the text written above, which shows that the photo
        // itself was uploaded.
        assertEquals("proof photo", String(Backend.server.file(record.getAsJsonArray("handle_img_url")[0].asString.removePrefix("/"))))
    }
}

/** Signs in, selects 消息 and the given tab, and finds rows and screens opened from them. */
object MessageTab {
    /**
     * Both lookups go through view(main), after the navigation item is selected, so the tab and
     * list come from the message fragment.
     */
    fun open(phone: String, owner: Boolean, tab: Int): Pair<MainActivity, RecyclerView> {
        val main = Backend.signIn(phone, owner)
        main.findViewById<BottomNavigationView>(R.id.nav).selectedItemId = R.id.item_message
        view(main).findViewById<TabLayout>(R.id.tab_layout).getTabAt(tab)!!.select()
        return main to view(main).findViewById(R.id.recycler_view)
    }

    /** The message tab's view (the home tab holds views of the same ids). */
    fun view(main: MainActivity): View = main.supportFragmentManager.findFragmentByTag("MessageFragment")!!.requireView()

    /** The row of [list] that shows [text], once the list has loaded it. */
    fun rowWith(list: RecyclerView, text: String): View {
        // Each polling pass checks only the rows laid out at that moment. A row matches when one
        // of its TextViews shows exactly text.
        var found: View? = null
        Backend.waitFor {
            found = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { row -> texts(row).contains(text) }
            // rows below the screen are laid out only when the list scrolls to them
            if (found == null) list.scrollBy(0, if (list.canScrollVertically(1)) list.height / 2 else -100000)
            found != null
        }
        // found is non-null once Backend.waitFor has returned, because the condition ends only
        // with found != null.
        return found!!
    }

    /**
     * Walks the view tree depth-first; Buttons and EditTexts count as well, since they are
     * TextViews.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Peeks, so the intent stays queued and back can still pop it.
     */
    fun openDetail(from: Activity): MessageDesc =
        Robolectric.buildActivity(MessageDesc::class.java, shadowOf(from).peekNextStartedActivityForResult().intent).setup().get()

    /** Closes the detail with its title back and hands its result to the main screen. */
    fun back(main: MainActivity, desc: Activity) {
        desc.findViewById<View>(R.id.title_back).performClick()
        assertTrue(desc.isFinishing)
        // Pops the request the main screen made and passes the detail's result code and intent to
        // it, as a real return would.
        val started = shadowOf(main).nextStartedActivityForResult
        shadowOf(main).receiveResult(started.intent, shadowOf(desc).resultCode, shadowOf(desc).resultIntent)
    }

    /** Opens the to-do titled [title] and taps 查看详情. */
    fun openTodo(main: MainActivity, list: RecyclerView, title: String): MessageDesc {
        // Pops the for-result intent from the row's click to build the detail. The wait on
        // tv_title shows that the right to-do loaded, and isFinishing must still be false before
        // 查看详情 is tapped.
        rowWith(list, title).performClick()
        val desc = Robolectric.buildActivity(MessageDesc::class.java, shadowOf(main).nextStartedActivityForResult.intent).setup().get()
        Backend.waitFor { desc.findViewById<TextView>(R.id.tv_title).text.toString() == title }
        assertFalse(desc.isFinishing)
        desc.findViewById<View>(R.id.ll_state_name).performClick()
        // The caller reads the screen started by 查看详情 from shadowOf on the returned desc.
        return desc
    }

    /** Which of this area's notices (message.json's n1, n2) [user] has not read; other areas seed and add their own. */
    fun unreadNotices(user: String) = listOf("n1", "n2").filter { id ->
        Backend.server.table("informRead").none { it.get("user_id").asString == user && it.get("inform_id").asString == id }
    }
}
