/*
 * Robolectric tests of the 我的 tab and the account screens behind its rows, run against the shared
 * Backend server. The tests read and edit the server's tables directly to check what each screen
 * sent. userTab gives each test a MainActivity with the tab shown and earlier intents drained. tap
 * then takes the next started intent as the screen a row opened, and open checks that intent's
 * target before building the screen. Photo flows go through pickPhoto, which hands a written file
 * straight to the picker's result listener. Rows and AppConstants flags a test changes are put
 * back in finally so later tests see the seeded values.
 */
package com.torleno.fyaimanager

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.home.AppConstants
import app.home.HomeUtils
import app.home.SpUtil
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.DoubleUtils
import com.torleno.fyaimanager.activity.LoginActivity
import com.torleno.fyaimanager.activity.MainActivity
import com.torleno.fyaimanager.activity.PrivacyPolicyActivity
import com.torleno.fyaimanager.activity.user.ActivitySetting
import com.torleno.fyaimanager.activity.user.ChangeIdentity
import com.torleno.fyaimanager.activity.user.ChangeTheme
import com.torleno.fyaimanager.activity.user.FYMission
import com.torleno.fyaimanager.activity.user.UserBaseInfo
import com.torleno.fyaimanager.activity.user.UserCustomer
import com.torleno.fyaimanager.activity.user.UserDoorAccess
import com.torleno.fyaimanager.activity.user.UserFAQ
import com.torleno.fyaimanager.activity.user.UserMsgSetting
import com.torleno.fyaimanager.activity.user.UserScanCodeDesc
import com.torleno.fyaimanager.activity.user.UserScanCodeLogin
import com.torleno.fyaimanager.activity.user.UserSetting
import com.torleno.fyaimanager.application.MyApplication
import com.torleno.fyaimanager.fragment.UserFragment
import com.torleno.fyaimanager.manager.activity.cars.ParkingCoupon
import com.torleno.fyaimanager.owner.activity.MyCars
import com.yzq.zxinglibrary.android.CaptureActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/** The 我的 tab: its rows and the account screens behind them. */
@RunWith(RobolectricTestRunner::class)
class UserTest {

    /**
     * A getter, so each read fetches the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun server() {
        Backend.server
        // Camera and storage are granted before any screen runs, so the photo flows do not stop at
        // a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /** Signs in (or starts the main screen again) and shows the 我的 tab. */
    private fun userTab(phone: String?, owner: Boolean = true): MainActivity {
        // With a null phone, MainActivity starts with whatever token is stored and no new sign-in
        // is made.
        val main = if (phone == null) Robolectric.buildActivity(MainActivity::class.java).setup().get() else Backend.signIn(phone, owner)
        main.findViewById<BottomNavigationView>(R.id.nav).selectedItemId = R.id.item_user
        // Every intent started so far is drained, so the next nextStartedActivity read belongs to
        // the tap that follows.
        while (shadowOf(main).nextStartedActivity != null) continue
        return main
    }

    /**
     * The !! throws if the user tab was never shown, because the fragment is looked up by its
     * class simple name.
     */
    private fun MainActivity.tab(): View =
        supportFragmentManager.findFragmentByTag(UserFragment::class.java.simpleName)!!.requireView()

    /** Taps a row and returns the screen it starts. */
    private fun MainActivity.tap(id: Int): Intent {
        tab().findViewById<View>(id).performClick()
        return shadowOf(this).nextStartedActivity
    }

    private fun <T : Activity> open(type: Class<T>, intent: Intent): T {
        // The target class is checked first, so a row opening the wrong screen fails here rather
        // than inside setup.
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * single throws unless the user table holds exactly one row with this id; the row is returned
     * by reference, so server edits show in it.
     */
    private fun user(id: String): JsonObject = Backend.server.table("user").single { it.get("id").asString == id }

    /**
     * Toasts follow server replies, so the text is awaited rather than asserted at once.
     */
    private fun toast(text: String) = Backend.waitFor { ShadowToast.getTextOfLatestToast() == text }

    /** Picks a photo in the screen's popup, as the gallery would hand it back. */
    private fun pickPhoto() {
        // the picker ignores a second open within 600 ms of its clock, which starts again in every test
        DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, Long.MIN_VALUE / 2)
        // The album entry in the popup the screen just opened is clicked first; the listener used
        // below comes from the picker's shared config.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.tv_Album).performClick()
        // The file is written at a fixed cache path, and later steps compare it with the server's
        // copy or delete it.
        val file = File(app.cacheDir, "storage/photo.png").apply { parentFile!!.mkdirs(); writeBytes(android.util.Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==", 0)) }
        // realPath is set to the same file, so the screen can read the picked photo from its path.
        val media = LocalMedia.generateLocalMedia(app, file.path).apply { realPath = file.path }
        // The list of one media item goes directly to the listener in the picker's shared selector
        // config.
        SelectorProviders.getInstance().selectorConfig.onResultCallListener.onResult(arrayListOf(media))
    }

    @Test
    fun rowsFollowTheRoleAndOpenTheirScreens() {
        // with no token a row opens the login screen
        val guest = userTab(null)
        // A guest has no logout row.
        assertEquals(View.GONE, guest.tab().findViewById<View>(R.id.ll_Logout).visibility)
        // Without a token, a row opens the login screen instead of its own screen.
        assertEquals(LoginActivity::class.java.name, guest.tap(R.id.ll_user_cars).component!!.className)

        // my cars (owner) and the real-name row's view mode
        val owner = userTab("13800000001", owner = true)
        // The business coupons row is hidden on the owner side.
        assertEquals(View.GONE, owner.tab().findViewById<View>(R.id.ll_business_coupons).visibility)
        open(MyCars::class.java, owner.tap(R.id.ll_user_cars))
        // The type extra defaults to 0 here, so a missing extra fails just as a wrong one does.
        assertEquals(1, owner.tap(R.id.ll_user_aurh).getIntExtra("type", 0))
        // With no face photo on file, confirming must end in the upload-first toast.
        open(UserDoorAccess::class.java, owner.tap(R.id.ll_user_kmpz)).findViewById<Button>(R.id.btnConfirm).performClick()
        toast("请先上传人脸图片")

        // the task centre's browse-housing task sends the user to the home tab's timer
        owner.tab().findViewById<View>(R.id.ll_user_fyrw).performClick()
        val mission = shadowOf(owner).nextStartedActivityForResult
        assertEquals(FYMission::class.java.name, mission.intent.component!!.className)
        // Both static flags are cleared in finally, so later tests do not start with them raised.
        AppConstants.saleRentRefresh = true
        try {
            // An OK result from the mission screen must raise needFloatTimer and check the first
            // bottom item.
            shadowOf(owner).receiveResult(mission.intent, Activity.RESULT_OK, Intent())
            assertTrue(AppConstants.needFloatTimer)
            assertTrue(owner.findViewById<BottomNavigationView>(R.id.nav).menu.getItem(0).isChecked)
        } finally {
            AppConstants.needFloatTimer = false
            AppConstants.saleRentRefresh = false
        }

        // business parking coupons (manager), and no owner rows
        val manager = userTab("13900000002", owner = false)
        // The manager side hides the owner's room row.
        assertEquals(View.GONE, manager.tab().findViewById<View>(R.id.ll_user_room).visibility)
        open(ParkingCoupon::class.java, manager.tap(R.id.ll_business_coupons))
    }

    @Test
    fun identitySwitchNeedsAWorkEstate() {
        // This owner has no work estate, so choosing manager gives the no-permission toast and
        // isManager stays false.
        val owner = userTab("13800000001", owner = true)
        val change = open(ChangeIdentity::class.java, owner.tap(R.id.tv_identity_type))
        change.findViewById<RadioButton>(R.id.btnManager).performClick()
        assertEquals("暂无权限", ShadowToast.getTextOfLatestToast())
        assertFalse(AppConstants.isManager)

        // 李四 works in 阳光花园: as an owner he may switch to the manager side
        val worker = userTab("13900000002", owner = true)
        val again = open(ChangeIdentity::class.java, worker.tap(R.id.tv_identity_type))
        again.findViewById<RadioButton>(R.id.btnManager).performClick()
        assertTrue(AppConstants.isManager)
        // The choice is also stored in SpUtil under isManger, as that key is spelled.
        assertTrue(SpUtil.getBoolean(again, "isManger", false))
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
        // The static flag is reset by hand, since the switch above set it.
        AppConstants.isManager = false
    }

    @Test
    fun aClosedScreenIsNoLongerHeldForFinishingAll() {
        val owner = userTab("13800000001", owner = true)
        // The controller is kept so the same activity can be taken through pause, stop and
        // destroy.
        val change = Robolectric.buildActivity(ChangeIdentity::class.java, owner.tap(R.id.tv_identity_type)).setup()
        // A created screen is held in MyApplication's activities list, and destroying it must
        // remove it from that list.
        assertTrue(change.get() in MyApplication.instance.activities!!)
        change.pause().stop().destroy()
        assertFalse(change.get() in MyApplication.instance.activities!!)
    }

    @Test
    fun refusedManagerSwitchShowsTheOwnerIdentity() {
        val owner = userTab("13800000001", owner = true)
        val change = open(ChangeIdentity::class.java, owner.tap(R.id.tv_identity_type))
        change.findViewById<RadioButton>(R.id.btnManager).performClick()
        assertEquals("暂无权限", ShadowToast.getTextOfLatestToast())
        // After the refusal, the owner button is checked again.
        assertTrue(change.findViewById<RadioButton>(R.id.btnOwner).isChecked)
    }

    @Test
    fun profileEditsAvatarNicknameAndPhone() {
        val u1 = user("u1")
        try {
            val main = userTab("13800000001", owner = true)
            val info = open(UserBaseInfo::class.java, main.tap(R.id.ll_user_info))
            assertEquals("张三", info.findViewById<TextView>(R.id.tv_nickname).text.toString())

            // an empty nickname is refused by the dialog, a new one is saved and shown on the tab
            info.findViewById<View>(R.id.tv_nickname).performClick()
            val dialog = ShadowDialog.getLatestDialog()
            // Submitting with the field empty only toasts and leaves the dialog open.
            dialog.findViewById<Button>(R.id.btnSubmit).performClick()
            assertEquals("请输入", ShadowToast.getTextOfLatestToast())
            dialog.findViewById<EditText>(R.id.etMsg).setText("张小三")
            dialog.findViewById<Button>(R.id.btnSubmit).performClick()
            // A save that works closes the dialog, and the server row already holds the new name.
            Backend.waitFor { !dialog.isShowing }
            assertEquals("张小三", u1.get("nickname").asString)
            // A new MainActivity, started from the stored token, shows the new name on the tab.
            assertEquals("张小三", userTab(null).tab().findViewById<TextView>(R.id.tv_name).text.toString())

            // a number already taken is refused; a free one becomes phone and login name
            info.findViewById<View>(R.id.tv_phone).performClick()
            val phone = ShadowDialog.getLatestDialog()
            // This number belongs to another seeded user, so the dialog stays open and the row
            // keeps its phone.
            phone.findViewById<EditText>(R.id.etMsg).setText("13900000002")
            phone.findViewById<Button>(R.id.btnSubmit).performClick()
            // progressShowing turning false marks the reply as handled before the checks run.
            Backend.waitFor { !HomeUtils.progressShowing }
            assertTrue(phone.isShowing)
            assertEquals("13800000001", u1.get("phone").asString)
            phone.findViewById<EditText>(R.id.etMsg).setText("13800000009")
            phone.findViewById<Button>(R.id.btnSubmit).performClick()
            Backend.waitFor { !phone.isShowing }
            assertEquals("13800000009", u1.get("phone").asString)
            assertEquals("13800000009", info.findViewById<TextView>(R.id.tv_phone).text.toString())

            // the picked photo is uploaded and its served path becomes the avatar
            info.findViewById<View>(R.id.image).performClick()
            pickPhoto()
            Backend.waitFor { u1.get("head_img").asString.isNotEmpty() }
            val path = u1.get("head_img").asString
            assertTrue(path.startsWith("/upload/"))
            // The leading slash is dropped to look the file up on the server, whose bytes must
            // equal the picked file.
            assertTrue(File(app.cacheDir, "storage/photo.png").readBytes().contentEquals(Backend.server.file(path.substring(1))))
        } finally {
            u1.addProperty("nickname", "张三")
            u1.addProperty("phone", "13800000001")
            // usname is put back as well, since the phone change also rewrites the login name.
            u1.addProperty("usname", "zhangsan")
            u1.addProperty("head_img", "")
        }
    }

    @Test
    fun settingsOpenTheDocumentsAndChangeThePassword() {
        val u1 = user("u1")
        try {
            val main = userTab("13800000001", owner = true)
            val settings = open(ActivitySetting::class.java, main.tap(R.id.ll_user_setting))
            // each row opens its own document
            settings.findViewById<View>(R.id.ll_2).performClick()
            // ll_2 and ll_3 open the same activity; only the title tells the two documents apart.
            val agreement = open(PrivacyPolicyActivity::class.java, shadowOf(settings).nextStartedActivity)
            assertEquals("服务协议", agreement.findViewById<TextView>(R.id.title_tv).text.toString())
            settings.findViewById<View>(R.id.ll_3).performClick()
            val privacy = open(PrivacyPolicyActivity::class.java, shadowOf(settings).nextStartedActivity)
            assertEquals("隐私条款", privacy.findViewById<TextView>(R.id.title_tv).text.toString())

            // 账号与安全 changes the password
            settings.findViewById<View>(R.id.ll_4).performClick()
            val account = open(UserSetting::class.java, shadowOf(settings).nextStartedActivity)
            // Fills the old, new and repeated password fields, then presses confirm.
            fun change(old: String, new: String, again: String) {
                account.findViewById<EditText>(R.id.et_old_password).setText(old)
                account.findViewById<EditText>(R.id.et_new_password).setText(new)
                account.findViewById<EditText>(R.id.et_new_password1).setText(again)
                account.findViewById<View>(R.id.btnConfirm).performClick()
            }
            change("123456", "654321", "654320")
            // A mismatched repeat is caught before any request, so the toast is checked at once.
            assertEquals("两次新密码输入不一致", ShadowToast.getTextOfLatestToast())
            change("111111", "654321", "654321")
            // A wrong old password is refused by the server, so its toast is awaited.
            toast("原密码错误")
            change("123456", "654321", "654321")
            // The screen finishing marks the change as accepted; the login below with the new
            // password shows the server stored it.
            Backend.waitFor { account.isFinishing }
            val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
            // The second tab holds the password login form.
            login.findViewById<TabLayout>(R.id.tl).apply { selectTab(getTabAt(1)) }
            login.findViewById<EditText>(R.id.et_phone).setText("13800000001")
            login.findViewById<EditText>(R.id.et_password).setText("654321")
            login.findViewById<android.widget.CheckBox>(R.id.cbRegister).isChecked = true
            login.findViewById<View>(R.id.btnConfirm).performClick()
            Backend.waitFor { shadowOf(login).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name }
        } finally {
            u1.addProperty("password", "123456")
        }
    }

    @Test
    fun diyThemeIsUploadedAndLoadedOnTheNextStart() {
        try {
            val main = userTab("13800000001", owner = true)
            val theme = open(ChangeTheme::class.java, main.tap(R.id.ll_user_ghzt))
            theme.findViewById<View>(R.id.im_theme_diy).performClick()
            pickPhoto()
            val rows = Backend.server.table("userTheme")
            // The upload leaves a userTheme row for u1 whose theme_val is the served path.
            Backend.waitFor { rows.any { it.get("user_id").asString == "u1" && it.get("theme_val").asString.isNotEmpty() } }
            val path = rows.single { it.get("user_id").asString == "u1" }.get("theme_val").asString
            val diy = theme.findViewById<RecyclerView>(R.id.recycler_diy)
            // The diy list shows two items once the upload is listed, and the second one is
            // chosen.
            Backend.waitFor { diy.childCount == 2 }
            diy.getChildAt(1).performClick()
            theme.findViewById<View>(R.id.btnConfirm).performClick()
            // Confirming stores item index 5 under theme_item.
            assertEquals(5, SpUtil.getInt(theme, "theme_item", 0))

            // theme_diy is cleared, so the next start has to fetch the path from the server again.
            SpUtil.putString(app, "theme_diy", "")
            Robolectric.buildActivity(MainActivity::class.java).setup()
            Backend.waitFor { SpUtil.getString(app, "theme_diy", "") == path }
            // the home page shows the uploaded image as its background
            val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // The appbar turns transparent (color 0) once the theme is applied; runCatching covers
            // the time before HomeTest.tab can find the fragment.
            Backend.waitFor { (runCatching { HomeTest.tab(home) }.getOrNull()?.findViewById<View>(R.id.appbar)?.background as? android.graphics.drawable.ColorDrawable)?.color == 0 }
            val image = HomeTest.tab(home).findViewById<View>(R.id.coordinator).background as android.graphics.drawable.BitmapDrawable
            assertEquals(1, image.bitmap.width) // the uploaded 1×1 photo
        } finally {
            // All u1 rows are removed and one row with the seeded fields is added back.
            Backend.server.table("userTheme").removeIf { it.get("user_id").asString == "u1" }
            Backend.server.table("userTheme").add(JsonObject().apply {
                addProperty("user_id", "u1"); addProperty("estate_id", "e1")
                addProperty("theme_val", ""); addProperty("theme_type", "1")
            })
        }
    }

    @Test
    fun pushSwitchesAndClearingAccountMessages() {
        val messages = Backend.server.table("msgAccount")
        val mine = JsonObject().apply { addProperty("user_id", "u1"); addProperty("estate_id", "e1") }
        val theirs = JsonObject().apply { addProperty("user_id", "u2"); addProperty("estate_id", "e1") }
        // One message for this user and one for another user in the same estate show that clearing
        // only removes the caller's messages.
        messages.addAll(listOf(mine, theirs))
        try {
            val main = userTab("13800000001", owner = true)
            val settings = open(UserMsgSetting::class.java, main.tap(R.id.ll_user_msg))
            val other = settings.findViewById<ImageView>(R.id.cb_msg_other)
            // The other-messages switch shows as selected once the settings have loaded.
            Backend.waitFor { other.isSelected }
            other.performClick()
            val row = Backend.server.table("estateUserBs")
            // Turning it off stores 2 in is_push_other_msg on u1's estateUserBs row.
            Backend.waitFor { row.any { it.get("user_id").asString == "u1" && it.get("is_push_other_msg").asString == "2" } }
            assertFalse(other.isSelected)
            // The interaction switch is left as it was.
            assertTrue(settings.findViewById<ImageView>(R.id.cb_msg_interaction).isSelected)

            val clear = settings.findViewById<android.view.ViewGroup>(R.id.ll_account_clear)
            assertEquals("清空账户消息", (clear.getChildAt(0) as TextView).text.toString())
            clear.performClick()
            // Only this user's message leaves the table.
            Backend.waitFor { mine !in messages }
            assertTrue(theirs in messages)
        } finally {
            // The app removed mine already; theirs and the estateUserBs rows the test created are
            // removed here.
            messages.remove(theirs)
            Backend.server.table("estateUserBs").clear()
        }
    }

    @Test
    fun logoutEndsTheSessionOnTheServerToo() {
        val main = userTab("13800000001", owner = true)
        // The token is saved before logout, because logout clears it.
        val token = AppConstants.token
        main.tab().findViewById<View>(R.id.ll_Logout).performClick()
        Backend.waitFor { SpUtil.getString(main, "token", "").isEmpty() }
        assertEquals(MainActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(main.isFinishing)
        // A raw request with the old token must get result 501, showing the server also dropped
        // the session.
        val old = URL("http://127.0.0.1:${Backend.server.port()}/USER-APP/userTheme/get").openConnection() as HttpURLConnection
        old.setRequestProperty("token", token)
        assertTrue(old.inputStream.reader().readText().contains("\"result\":\"501\""))
        // The static token is cleared by hand.
        AppConstants.token = ""
    }

    /** Scans [code] from the 扫码登录 row and returns the screen the code leads to. */
    private fun scan(main: MainActivity, code: String): Intent {
        main.tab().findViewById<View>(R.id.ll_user_smdl).performClick()
        // The scanner is started for a result; the scanned text is handed back in codedContent,
        // the extra the scanner would fill.
        val scanner = shadowOf(main).nextStartedActivityForResult
        assertEquals(CaptureActivity::class.java.name, scanner.intent.component!!.className)
        shadowOf(main).receiveResult(scanner.intent, Activity.RESULT_OK, Intent().putExtra("codedContent", code))
        return shadowOf(main).nextStartedActivity
    }

    @Test
    fun scannedPcLoginCodeIsConfirmed() {
        // single throws unless the seeded scanLogin table holds exactly one code.
        val code = Backend.server.table("scanLogin").single()
        try {
            val main = userTab("13800000001", owner = true)
            val login = open(UserScanCodeLogin::class.java,
                scan(main, """{"platform":"1","scanCode":"sc-2001","web_socket_code":"ws-2001"}"""))
            // Opening the login screen marks the code as scanned on the server before anything is
            // confirmed.
            Backend.waitFor { code.get("state").asString == "scanned" }
            login.findViewById<View>(R.id.btnConfirm).performClick()
            Backend.waitFor { login.isFinishing }
            // Confirming stores the confirmed state and the signed-in user's id on the code.
            assertEquals("confirmed", code.get("state").asString)
            assertEquals("u1", code.get("user_id").asString)

            // An unknown scanCode is refused with the expired-code toast.
            open(UserScanCodeLogin::class.java, scan(main, """{"platform":"1","scanCode":"x","web_socket_code":"ws-9"}"""))
            toast("二维码已失效，请刷新后重新扫码")
        } finally {
            // The state is set back to waiting, so the other scan test starts from it.
            code.addProperty("state", "waiting")
        }
    }

    @Test
    fun scannedCodeThatIsNotLoginJsonOpensWithoutSending() {
        val code = Backend.server.table("scanLogin").single()
        val main = userTab("13800000001", owner = true)
        // Text that is not login JSON still opens the screen, but the code stays waiting and the
        // screen stays open.
        val login = open(UserScanCodeLogin::class.java, scan(main, "web_socket_code=ws-2001"))
        Backend.waitFor { !HomeUtils.progressShowing }
        assertFalse(login.isFinishing)
        assertEquals("waiting", code.get("state").asString)
    }

    @Test
    fun scannedEstateCodeShowsTheEstate() {
        val main = userTab("13800000001", owner = true)
        // Text that is not login JSON is looked up as an estate id; e1 fills in the seeded
        // estate's name, address and company.
        val desc = open(UserScanCodeDesc::class.java, scan(main, "e1"))
        val name = desc.findViewById<TextView>(R.id.tv_name)
        Backend.waitFor { name.text.isNotEmpty() }
        assertEquals("阳光花园", name.text.toString())
        assertEquals("建设路1号", desc.findViewById<TextView>(R.id.tv_room_name).text.toString())
        assertEquals("阳光物业服务有限公司", desc.findViewById<TextView>(R.id.tv_v_name).text.toString())

        open(UserScanCodeDesc::class.java, scan(main, "not-an-estate"))
        // An id with no estate ends in the not-found toast.
        toast("未找到该小区")
    }

    @Test
    fun doorFacePhotoIsUploadedAndSaved() {
        try {
            val main = userTab("13800000001", owner = true)
            val door = open(UserDoorAccess::class.java, main.tap(R.id.ll_user_kmpz))
            // a photo gone before it is sent shows the failed upload, and the screen stays
            door.findViewById<View>(R.id.tv_photo).performClick()
            pickPhoto()
            // The picked file is deleted before confirm, so the upload fails.
            File(app.cacheDir, "storage/photo.png").delete()
            door.findViewById<Button>(R.id.btnConfirm).performClick()
            toast("上传失败")
            assertFalse(door.isFinishing)
            door.findViewById<View>(R.id.tv_photo).performClick()
            pickPhoto()
            door.findViewById<Button>(R.id.btnConfirm).performClick()
            Backend.waitFor { door.isFinishing }
            // Saving leaves exactly one faceDepot row for u1, in estate e1.
            val face = Backend.server.table("faceDepot").single { it.get("user_id").asString == "u1" }
            assertTrue(face.get("face_pic").asString.startsWith("/upload/"))
            assertEquals("e1", face.get("estate_id").asString)

            // a new face replaces it, and the screen shows the new one
            val first = face.get("face_pic").asString
            val again = open(UserDoorAccess::class.java, main.tap(R.id.ll_user_kmpz))
            // faceUrl shows the stored path once the screen has loaded it.
            Backend.waitFor { again.faceUrl == first }
            again.findViewById<View>(R.id.tv_photo).performClick()
            pickPhoto()
            again.findViewById<Button>(R.id.btnConfirm).performClick()
            Backend.waitFor { again.isFinishing }
            val replaced = Backend.server.table("faceDepot").single { it.get("user_id").asString == "u1" }.get("face_pic").asString
            // Still one row for u1, now with a different path.
            assertTrue(replaced.startsWith("/upload/") && replaced != first)
            val shown = open(UserDoorAccess::class.java, main.tap(R.id.ll_user_kmpz))
            Backend.waitFor { shown.faceUrl == replaced }
        } finally {
            Backend.server.table("faceDepot").clear()
        }
    }

    @Test
    fun customerServiceDials() {
        val main = userTab("13800000001", owner = true)
        val service = open(UserCustomer::class.java, main.tap(R.id.ll_user_kf))
        val list = service.findViewById<RecyclerView>(R.id.recycler_view)
        // Both the adapter data and the laid-out children are awaited, since rows are clicked by
        // child index.
        Backend.waitFor { service.listAdapter.data.size == 2 && list.childCount >= 2 }
        assertEquals("王客服", list.getChildAt(0).findViewById<TextView>(R.id.text).text.toString())
        list.getChildAt(0).performClick()
        val tel = shadowOf(app).latestPopupWindow.contentView.findViewById<TextView>(R.id.tv_tel)
        assertEquals("02866001001", tel.text.toString())
        tel.performClick()
        val dial = shadowOf(service).nextStartedActivity
        // Tapping the number opens the dialer with it; it does not place the call.
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:02866001001", dial.data.toString())
    }

    @Test
    fun faqListsATypeAndSearchesTitles() {
        val main = userTab("13800000001", owner = true)
        val faq = open(UserFAQ::class.java, main.tap(R.id.ll_user_ques))
        val tabs = faq.findViewById<TabLayout>(R.id.tab_layout)
        val list = faq.findViewById<RecyclerView>(R.id.recycler_view)
        // Two type tabs and two questions must have loaded before the search starts.
        Backend.waitFor { tabs.tabCount == 2 && faq.listAdapter.data.size == 2 }
        faq.findViewById<EditText>(R.id.et_search).setText("密码")
        faq.findViewById<View>(R.id.tvConfirm).performClick()
        // The title search narrows the list to the one matching question.
        Backend.waitFor { faq.listAdapter.data.size == 1 && list.childCount >= 1 }
        assertEquals("Q1 忘记密码怎么办", list.getChildAt(0).findViewById<TextView>(R.id.tvTitle).text.toString())
        // Neither the list loading nor the search starts another screen.
        assertNull(shadowOf(faq).nextStartedActivity)
    }
}
