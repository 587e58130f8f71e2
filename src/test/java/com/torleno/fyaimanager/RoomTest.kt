/*
 * Drives the owner-side screens under Robolectric against the in-process Backend server and checks
 * two things: what the screens show, and what ends up in the server's tables. Each test signs in,
 * taps views by id, and waits on toasts, dialogs or list contents before asserting on rows of
 * Backend.server tables. Tests that change tables run their steps inside keeping, which
 * deep-copies the named tables first and restores them in a finally block, so later tests start
 * from the seeded rows. The companion helpers build the next started activity, find rows by their
 * visible text, and drive pick-list popups, input dialogs and the photo picker.
 */
package com.torleno.fyaimanager

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonObject
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.DoubleUtils
import com.torleno.fyaimanager.activity.MainActivity
import com.torleno.fyaimanager.owner.activity.BindingRoom
import com.torleno.fyaimanager.owner.activity.BindingRoomType
import com.torleno.fyaimanager.owner.activity.MyFamily
import com.torleno.fyaimanager.owner.activity.MyFamilyAdd
import com.torleno.fyaimanager.owner.activity.MyRoom1
import com.torleno.fyaimanager.owner.activity.RealNameAuth
import com.torleno.fyaimanager.owner.activity.VisitorInvitDesc
import com.torleno.fyaimanager.owner.activity.VisitorInvitation
import com.torleno.fyaimanager.owner.activity.VisitorInvitationH
import com.torleno.fyaimanager.owner.activity.menu.OpenDoor4PW
import com.torleno.fyaimanager.owner.activity.menu.OpenDoor4QR
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import java.io.File
import kotlin.reflect.KClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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

/** Doors, real name, rooms, family and visitors as the owner 13800000001. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class RoomTest {

    /**
     * Reading Backend.server runs its getter before any screen is built, so whatever that getter
     * sets up is ready when a test starts.
     */
    @Before
    fun server() {
        Backend.server
    }

    /**
     * Covers both door outcomes from the main tab: with the seeded door access, and with the
     * doorAccess table emptied.
     */
    @Test
    fun doorButtonOpensTheOnlyDoor() {
        val main = HomeTest.tab(Backend.signIn("13800000001", owner = true))
        main.findViewById<View>(R.id.buttons_show_hide_button_layout).performClick()
        main.findViewById<View>(R.id.button_door).performClick()
        Backend.waitFor { ShadowToast.getTextOfLatestToast() == "开门成功" }
        // The success toast alone is not enough: the server must also have logged an open record
        // for device dev1.
        assertTrue(Backend.server.table("doorOpenRecord").any { it.get("device_id").asString == "dev1" })
        // Clearing doorAccess would leave later tests with no doors, so keeping restores it once
        // this block ends.
        keeping("doorAccess") {
            Backend.server.table("doorAccess").clear()
            main.findViewById<View>(R.id.buttons_show_hide_button_layout).performClick()
            main.findViewById<View>(R.id.button_door).performClick()
            Backend.waitFor { ShadowToast.getTextOfLatestToast() == "暂无可用门禁" }
        }
    }

    /**
     * A door whose deviceList is empty must give the same toast as an empty table, so a door with
     * no devices counts as no door at all.
     */
    @Test
    fun doorButtonWithADoorOfNoDevicesSaysSo() {
        val main = HomeTest.tab(Backend.signIn("13800000001", owner = true))
        keeping("doorAccess") {
            // The table is replaced by a single door with no devices, and keeping restores the
            // seeded rows afterwards.
            Backend.server.table("doorAccess").apply {
                clear()
                add(com.google.gson.JsonParser.parseString("""{"door_access_id":"d1","estate_id":"e1","door_access_name":"东门","deviceList":[]}""").asJsonObject)
            }
            main.findViewById<View>(R.id.buttons_show_hide_button_layout).performClick()
            main.findViewById<View>(R.id.button_door).performClick()
            Backend.waitFor { ShadowToast.getTextOfLatestToast() == "暂无可用门禁" }
        }
    }

    /**
     * Both tiles open from the same signed-in main screen, and each screen's text must match the
     * last row the server wrote to openPassword or openCode.
     */
    @Test
    fun doorPasswordAndQrCodeShow() {
        val main = Backend.signIn("13800000001", owner = true)
        val pw = open(main, OpenDoor4PW::class, "密码开门")
        val digits = pw.findViewById<LinearLayout>(R.id.view_list)
        // The password screen lays out one child per digit, so six children means the server's
        // code has arrived and been rendered.
        Backend.waitFor { digits.childCount == 6 }
        val code = Backend.server.table("openPassword").last()
        // Joins the six digit views' texts in order and compares the result with the stored
        // open_val, so a code such as 123456 must appear one character per box.
        assertEquals(code.get("open_val").asString, (0 until 6).joinToString("") { digits.getChildAt(it).findViewById<TextView>(R.id.tv_pw).text })
        assertEquals(code.get("expire_time").asString, pw.findViewById<TextView>(R.id.tv_end).text.toString())
        val qr = open(main, OpenDoor4QR::class, "二维码开门")
        // A non-empty end time marks the QR response as shown; the image and the begin time are
        // checked only after that.
        Backend.waitFor { qr.findViewById<TextView>(R.id.tv_end).text.isNotEmpty() }
        assertNotNull((qr.findViewById<android.widget.ImageView>(R.id.im_qr)).drawable)
        assertEquals(Backend.server.table("openCode").last().get("begin_time").asString, qr.findViewById<TextView>(R.id.tv_begin).text.toString())
    }

    /**
     * Removing u1's person row sends room binding through the real-name screen, and keeping puts
     * the row back afterwards.
     */
    @Test
    fun realNameIsRefusedWhenEmptyThenSaved() {
        keeping("person") {
            Backend.server.table("person").removeIf { it.get("user_id").asString == "u1" }
            val main = Backend.signIn("13800000001", owner = true)
            main.findViewById<View>(R.id.ll_work_order).performClick()
            val type = build(main, BindingRoomType::class)
            type.findViewById<View>(R.id.llItem1).performClick()
            // Choosing the first binding type raises a dialog, and its confirm button is what
            // starts RealNameAuth.
            Backend.waitFor { dialogView<Button>(R.id.btnConfirm1) != null }
            ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btnConfirm1).performClick()
            val auth = build(type, RealNameAuth::class)
            // Submitting with every field empty must bring up the failure dialog, whose button
            // dismisses it before the fields are filled.
            auth.findViewById<Button>(R.id.btnConfirm).performClick()
            Backend.waitFor { dialogView<TextView>(R.id.tv_title)?.text == "认证失败" }
            ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btnConfirm1).performClick()
            auth.findViewById<EditText>(R.id.et_name).setText("张三")
            auth.findViewById<EditText>(R.id.et_id_no).setText("110101199001011234")
            // The nation field opens a pick list, and the matching row is tapped on its tv view.
            auth.findViewById<View>(R.id.tv_nation_name).performClick()
            pick("汉族", R.id.tv)
            // Permissions are granted before the photo row is tapped, so the app's permission
            // checks pass in the shadow application.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            auth.findViewById<View>(R.id.llDoor_access).performClick()
            photo()
            // A picked photo must show the preview and hide the add-photo row before the form is
            // submitted again.
            Backend.waitFor { auth.findViewById<View>(R.id.im_show).visibility == View.VISIBLE && auth.findViewById<View>(R.id.llDoor_access).visibility == View.GONE }
            auth.findViewById<Button>(R.id.btnConfirm).performClick()
            Backend.waitFor { dialogView<TextView>(R.id.tv_title)?.text == "认证成功" }
            val person = Backend.server.table("person").single { it.get("user_id").asString == "u1" }
            assertEquals("张三", person.get("person_name").asString)
            // The nation picked from the list must be stored as nation_id 1.
            assertEquals("1", person.get("nation_id").asString)
            // face_pic must hold an /upload/ path, and that path without its leading slash must
            // resolve to a stored file through Backend.server.file.
            assertTrue(person.get("face_pic").asString.startsWith("/upload/"))
            assertNotNull(Backend.server.file(person.get("face_pic").asString.substring(1)))
        }
    }

    @Test
    fun boundRoomAwaitsAuditAndUnbindingRemovesARoom() {
        // Both tables are restored afterwards, because this test binds rooms for two users and
        // unbinds one.
        keeping("household", "estateUser") {
            val main = Backend.signIn("13800000001", owner = true)
            main.findViewById<View>(R.id.ll_work_order).performClick()
            val type = build(main, BindingRoomType::class)
            type.findViewById<View>(R.id.llItem1).performClick()
            val bind = build(type, BindingRoom::class)
            Backend.waitFor { bind.findViewById<TextView>(R.id.tv_name).text == "张三" }
            bind.findViewById<View>(R.id.btnConfirm).performClick()
            // The missing-room check is read straight after the tap with no wait, so the toast
            // must be raised at once on the tap.
            assertEquals("请选择房间", ShadowToast.getTextOfLatestToast())
            bind.findViewById<View>(R.id.ll_room).performClick()
            pick("1栋1单元102", R.id.btn_confirm)
            bind.findViewById<View>(R.id.ll_identity_type).performClick()
            pick("业主", R.id.btn_confirm)
            bind.findViewById<View>(R.id.btnConfirm).performClick()
            Backend.waitFor { bind.isFinishing }

            // the user tab's 我的房间 row starts MyRoom1 with no extras
            val rooms = Robolectric.buildActivity(MyRoom1::class.java).setup().get()
            val list = rooms.findViewById<RecyclerView>(R.id.recycler_view)
            // Three rooms for u1 are expected once the new binding is listed; waiting for the 103
            // row as well makes sure its view is laid out before it is tapped.
            Backend.waitFor { rows(list).size == 3 && row(list, "1栋1单元103") != null }
            assertEquals("审核中", row(list, "1栋1单元102")!!.findViewById<TextView>(R.id.business_so).text.toString())
            val row103 = row(list, "1栋1单元103")!!
            row103.findViewById<View>(R.id.more_factor_img).performClick()
            // button_ok leaves the room bound: u1 still has three household rows.
            ShadowDialog.getLatestDialog().findViewById<Button>(R.id.button_ok).performClick()
            assertEquals(3, Backend.server.table("household").count { it.get("user_id")?.asString == "u1" })
            row103.findViewById<View>(R.id.more_factor_img).performClick()
            // Unbinding goes through button_cancel with a remark typed in; it must remove r103,
            // close the dialog and drop the list to two rows.
            ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.tv_remark).setText("已出售")
            ShadowDialog.getLatestDialog().findViewById<Button>(R.id.button_cancel).performClick()
            Backend.waitFor { ShadowToast.getTextOfLatestToast() == "解绑成功" }
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
            assertEquals(2, rows(list).size)
            assertFalse(Backend.server.table("household").any { it.get("room_id").asString == "r103" })

            // a user with no estate yet (13700000003) picks one of the estates, and 我的房间 lists the pending room
            Backend.signIn("13700000003", owner = true)
            // as RealNameAuth starts it once the real name is in
            val newUserBind = Robolectric.buildActivity(BindingRoom::class.java, Intent(RuntimeEnvironment.getApplication(), BindingRoom::class.java).putExtra("type", 0)).setup().get()
            // The new user fills estate, room, household type and identity in that order before
            // confirming.
            newUserBind.findViewById<View>(R.id.ll_estate).performClick()
            pick("阳光花园", R.id.btn_confirm)
            newUserBind.findViewById<View>(R.id.ll_room).performClick()
            pick("1栋1单元101", R.id.btn_confirm)
            newUserBind.findViewById<View>(R.id.ll_household_type).performClick()
            pick("业主", R.id.btn_confirm)
            newUserBind.findViewById<View>(R.id.ll_identity_type).performClick()
            pick("业主", R.id.btn_confirm)
            // Once confirmed, the screen must finish, and a fresh MyRoom1 must list exactly this
            // one room, still awaiting audit.
            newUserBind.findViewById<View>(R.id.btnConfirm).performClick()
            Backend.waitFor { newUserBind.isFinishing }
            val pending = Robolectric.buildActivity(MyRoom1::class.java).setup().get().findViewById<RecyclerView>(R.id.recycler_view)
            Backend.waitFor { rows(pending).size == 1 && row(pending, "1栋1单元101") != null }
            assertEquals("审核中", row(pending, "1栋1单元101")!!.findViewById<TextView>(R.id.business_so).text.toString())
        }
    }

    @Test
    fun familyIsListedAddedRemovedAndGetsAFace() {
        keeping("household") {
            Backend.signIn("13800000001", owner = true)
            // the user tab's 家庭成员 row starts MyFamily with no extras
            val family = Robolectric.buildActivity(MyFamily::class.java).setup().get()
            val list = family.findViewById<RecyclerView>(R.id.recycler_view)
            // The seeded room has two family rows, and both the room header and the spouse row's
            // relation text are checked against that seed.
            Backend.waitFor { rows(list).size == 2 && row(list, "李梅") != null }
            assertEquals("1栋1单元101", family.findViewById<TextView>(R.id.tv_room_name).text.toString())
            assertEquals("配偶", row(list, "李梅")!!.findViewById<TextView>(R.id.family_people).text.toString())

            family.findViewById<View>(R.id.llPosting).performClick()
            val add = build(family, MyFamilyAdd::class)
            Backend.waitFor { add.findViewById<TextView>(R.id.tv_room_name).text == "1栋1单元101" }
            add.findViewById<EditText>(R.id.et_name).setText("张小明")
            // Confirming without an identity type is refused with a toast read straight away.
            add.findViewById<View>(R.id.btnConfirm).performClick()
            assertEquals("请选择身份类别", ShadowToast.getTextOfLatestToast())
            add.findViewById<View>(R.id.ll_identity_type).performClick()
            pick("家属", R.id.btn_confirm)
            add.findViewById<View>(R.id.ll_hz_nation).performClick()
            pick("子女", R.id.btn_confirm)
            add.findViewById<View>(R.id.btnConfirm).performClick()
            Backend.waitFor { add.isFinishing }
            // The two activities are built separately here, so the test hands MyFamilyAdd's result
            // code and intent back to MyFamily by hand; the list must then show three rows.
            shadowOf(family).receiveResult(shadowOf(family).nextStartedActivityForResult.intent, shadowOf(add).resultCode, shadowOf(add).resultIntent)
            Backend.waitFor { rows(list).size == 3 && row(list, "张小明") != null }
            assertEquals("子女", row(list, "张小明")!!.findViewById<TextView>(R.id.family_people).text.toString())

            row(list, "张小明")!!.findViewById<View>(R.id.items_delete).performClick()
            // git_ok confirms the delete; the list must drop back to two rows and the server must
            // no longer hold the added member.
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.git_ok).performClick()
            Backend.waitFor { rows(list).size == 2 }
            assertFalse(Backend.server.table("household").any { it.get("person_name").asString == "张小明" })

            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            // The spouse row is looked up again after the delete, because the list's child views
            // may have been rebound.
            Backend.waitFor { row(list, "李梅") != null }
            row(list, "李梅")!!.findViewById<View>(R.id.face_iv).performClick()
            // Confirming the face dialog opens the photo popup, and after photo() household h2
            // must get an /upload/ face_pic.
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.git_ok).performClick()
            photo()
            Backend.waitFor { Backend.server.table("household").single { it.get("household_id").asString == "h2" }.get("face_pic").asString.startsWith("/upload/") }
        }
    }

    @Test
    fun visitorGetsACodeAndTheHistoryOpensIt() {
        keeping("visitorInvited") {
            val main = Backend.signIn("13800000001", owner = true)
            main.findViewById<View>(R.id.ll_wyfw).performClick()
            val invite = build(main, VisitorInvitation::class)
            Backend.waitFor { invite.findViewById<TextView>(R.id.tv_room_name).text == "1栋1单元101" }
            // any of the owner's approved rooms
            invite.findViewById<View>(R.id.ll_room_name).performClick()
            pick("1栋1单元103", R.id.gf_main_grid0)
            assertEquals("1栋1单元103", invite.findViewById<TextView>(R.id.tv_room_name).text.toString())
            invite.findViewById<View>(R.id.btnConfirm1).performClick()
            // The first confirm has no visitor name yet and must be refused with a toast.
            assertEquals("请输入访客姓名", ShadowToast.getTextOfLatestToast())
            // Each row opens an input dialog, and type fills that dialog and confirms it.
            type(invite, R.id.ll_v_name, "陈晨")
            type(invite, R.id.ll_v_phone, "13500000008")
            type(invite, R.id.ll_v_num, "2")
            // what the date-time pickers write into the two fields
            invite.findViewById<TextView>(R.id.tv_begin).text = "2026-12-20 10:00"
            invite.findViewById<TextView>(R.id.tv_end).text = "2026-12-20 18:00"
            // The second confirm must open VisitorInvitDesc, whose six digit boxes spell the
            // stored invited_password for user u1 and room r103.
            invite.findViewById<View>(R.id.btnConfirm1).performClick()
            val desc = build(invite, VisitorInvitDesc::class)
            val digits = desc.findViewById<LinearLayout>(R.id.view_list)
            Backend.waitFor { digits.childCount == 6 }
            val row = Backend.server.table("visitorInvited").single { it.get("visitor_name").asString == "陈晨" }
            assertEquals(row.get("invited_password").asString, (0 until 6).joinToString("") { digits.getChildAt(it).findViewById<TextView>(R.id.tv_pw).text })
            assertEquals("u1", row.get("user_id").asString)
            assertEquals("r103", row.get("room_id").asString)

            // the invitation history lists both invitations and opens the earlier one
            val invite2 = Robolectric.buildActivity(VisitorInvitation::class.java).setup().get()
            invite2.findViewById<View>(R.id.tv_record).performClick()
            val history = build(invite2, VisitorInvitationH::class)
            val list = history.findViewById<RecyclerView>(R.id.recycler_view)
            // rows counts the adapter's data, while childCount counts the laid-out views, and both
            // must reach two before child 0 can be tapped.
            Backend.waitFor { rows(list).size == 2 && list.childCount >= 2 }
            // The first laid-out row must be the seeded earlier invitation, which its begin time
            // then confirms.
            list.getChildAt(0).performClick()
            val old = build(history, VisitorInvitDesc::class)
            assertEquals("2026-12-12 10:00", old.findViewById<TextView>(R.id.tv_begin).text.toString())
            assertEquals(6, old.findViewById<LinearLayout>(R.id.view_list).childCount)
        }
    }

    companion object {
        /** Runs [body] and puts the tables' rows back as they were. */
        fun keeping(vararg tables: String, body: () -> Unit) {
            // Each row is deep-copied, so changes the body makes to the stored JsonObjects leave
            // the saved copies as they were.
            val saved = tables.associateWith { t -> Backend.server.table(t).map(JsonObject::deepCopy) }
            try {
                body()
            } finally {
                // Runs even when an assertion in body throws, and clears and refills each table in
                // place, so added rows vanish and removed ones return.
                saved.forEach { (t, rows) -> Backend.server.table(t).apply { clear(); addAll(rows) } }
            }
        }

        /** Builds the next screen of [kind] that [from] started. */
        fun <T : Activity> build(from: Activity, kind: KClass<T>): T =
            Robolectric.buildActivity(kind.java, HomeTest.started(from) { it.component?.className == kind.java.name }).setup().get()

        /** Taps the home grid's tile named [title] and builds the screen it opens. */
        fun <T : Activity> open(main: Activity, kind: KClass<T>, title: String): T {
            // The tile grid is found in the view HomeTest.tab returns, and the cast fails for any
            // activity other than MainActivity.
            val grid = HomeTest.tab(main as MainActivity).findViewById<RecyclerView>(R.id.recycler_tab)
            Backend.waitFor { grid.childCount > 0 }
            // first throws when no laid-out tile shows title, so the tile must already be on
            // screen.
            val tile = (0 until grid.childCount).map { grid.getChildAt(it) }.first { texts(it).contains(title) }
            tile.findViewById<View>(R.id.ll_item).performClick()
            return build(main, kind)
        }

        /**
         * Collects every TextView's text under v depth-first, in child order, while other leaf
         * views add nothing; a row holding two TextViews yields two strings, and a match on either
         * one finds that row.
         */
        fun texts(v: View): List<String> =
            if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull((v as? TextView)?.text?.toString())

        /** The rows a list holds. */
        fun rows(list: RecyclerView): List<*> =
            (((list as? SwipeRecyclerView)?.originAdapter ?: list.adapter) as BaseQuickAdapter<*, *>?)?.data.orEmpty()

        /** The row view that shows [text]. */
        fun row(list: RecyclerView, text: String): View? =
            (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { texts(it).contains(text) }

        /** A view of the latest dialog, or null when that dialog has none with this id. */
        fun <T : View> dialogView(id: Int): T? = ShadowDialog.getLatestDialog()?.window?.decorView?.findViewById(id)

        /** The popup on show. */
        fun popup(): View {
            // Waits until the app's latest popup window is showing, so a popup that has been
            // closed does not count.
            Backend.waitFor { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.isShowing == true }
            return shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        }

        /** Taps the row labelled [label] in the open pick list, on its clickable view [clickId]. */
        fun pick(label: String, clickId: Int) {
            // row is a var set inside the wait lambda, so the view found on the last poll is the
            // one tapped below.
            var row: View? = null
            Backend.waitFor {
                // The popup's list is looked up again on each poll, since the popup or its rows
                // may not exist yet on the first try.
                val list = popup().findViewById<RecyclerView>(R.id.recycler_view)
                // A row matches when any of its texts equals label; if the row's own id is
                // clickId, the row itself is tapped, otherwise its child with that id.
                row = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { texts(it).contains(label) }
                row != null
            }
            (if (row!!.id == clickId) row!! else row!!.findViewById(clickId)).performClick()
        }

        /** Taps 相册 in the open photo popup and picks a photo there. */
        fun photo() {
            // PictureSelector's double-tap guard keeps the last tap's time in a static, which outlives the test's clock
            DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
            // The album entry is tapped first, and only then is the selector's result listener
            // read and called.
            popup().findViewById<View>(R.id.tv_Album).performClick()
            // The file holds only a few bytes, and only its path is passed on in the LocalMedia.
            val file = File(RuntimeEnvironment.getApplication().cacheDir, "face.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
            // Calling the selector's registered result listener directly hands the app this one
            // file as the picked photo, with realPath set to the file's path.
            SelectorProviders.getInstance().selectorConfig.onResultCallListener
                .onResult(arrayListOf(LocalMedia.generateLocalMedia(RuntimeEnvironment.getApplication(), file.path).apply { realPath = file.path }))
        }

        /** Types [text] into the input dialog that the row [rowId] opens. */
        fun type(screen: Activity, rowId: Int, text: String) {
            screen.findViewById<View>(rowId).performClick()
            // The dialog is taken as the latest one right after the click, so the row must show it
            // at once.
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<EditText>(R.id.ed_input).setText(text)
            // btnConfirm1 confirms the typed text back to the screen that opened the dialog.
            dialog.findViewById<View>(R.id.btnConfirm1).performClick()
        }
    }
}
