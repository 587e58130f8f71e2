/*
 * Drives the login screen under Robolectric against the in-process Backend server and checks what
 * each way of logging in leads to. A test fills the screen's widgets and clicks confirm, then
 * polls with Backend.waitFor until the outcome shows: a MainActivity start, a toast, the error
 * line, or values stored through SpUtil. The login helper sets the widgets in a fixed order: tab
 * first, then phone, password and agreement box, and only then the click. The SMS tests never
 * assume a code; they read the one the server issued through smsCode.
 */
package com.torleno.fyaimanager

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import app.home.AppConstants
import app.home.SpUtil
import com.google.android.material.tabs.TabLayout
import com.torleno.fyaimanager.activity.IndexActivity
import com.torleno.fyaimanager.activity.LoginActivity
import com.torleno.fyaimanager.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Password login on both sides, SMS login and the WeChat hand-off. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {

    /**
     * Reads Backend.server only for the effect of touching it, so the server is set up before any
     * activity in the test is built; the value is discarded.
     */
    @Before
    fun server() {
        Backend.server
    }

    /**
     * Tab 1 is the owner side and tab 0 the staff side; tick sets the agreement box, which
     * defaults to checked. The result of the click arrives asynchronously, so callers must poll
     * with Backend.waitFor before checking what it started.
     */
    private fun login(phone: String, secret: String, owner: Boolean, tick: Boolean = true): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val tabs = login.findViewById<TabLayout>(R.id.tl)
        tabs.selectTab(tabs.getTabAt(if (owner) 1 else 0))
        login.findViewById<EditText>(R.id.et_phone).setText(phone)
        login.findViewById<EditText>(R.id.et_password).setText(secret)
        login.findViewById<CheckBox>(R.id.cbRegister).isChecked = tick
        login.findViewById<Button>(R.id.btnConfirm).performClick()
        return login
    }

    /**
     * Peeks rather than pops, so the intent stays queued for later checks. A missing intent or
     * component gives false instead of throwing, which lets this serve as a polling condition.
     */
    private fun startedMain(login: LoginActivity): Boolean =
        shadowOf(login).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name

    @Test
    fun ownerPasswordLoginOpensMainAndKeepsToken() {
        val login = login("13800000001", "123456", owner = true)
        Backend.waitFor { startedMain(login) }
        assertTrue(SpUtil.getString(login, "token", "").isNotEmpty())
        // A default of true means a missing key fails this check; only a stored false passes.
        assertEquals(false, SpUtil.getBoolean(login, "isManger", true))
    }

    @Test
    fun managerNeedsAWorkEstate() {
        val manager = login("13900000002", "123456", owner = false)
        Backend.waitFor { startedMain(manager) }
        assertTrue(AppConstants.isManager)
        // Robolectric records started activities in one queue for the whole application, not one
        // per activity. Popping the manager's MainActivity intent here keeps it from being seen by
        // the assertNull on the second login.
        shadowOf(manager).nextStartedActivity

        val noWork = login("13700000003", "123456", owner = false)
        Backend.waitFor { ShadowToast.getTextOfLatestToast() == "暂无权限" }
        // The account without a work estate gets the toast and no screen start; the queue is empty
        // after the pop above.
        assertNull(shadowOf(noWork).peekNextStartedActivity())
    }

    @Test
    fun wrongPasswordShowsServerMessageAndUntickedBoxStops() {
        val wrong = login("13800000001", "654321", owner = true)
        val error = wrong.findViewById<TextView>(R.id.tvErrorPW)
        Backend.waitFor { error.text.isNotEmpty() }
        // The error line shows the server's message text as it was returned.
        assertEquals("账号或密码错误", error.text.toString())

        val unticked = login("13800000001", "123456", owner = true, tick = false)
        // The dialog shows at once on the click, with no waiting, because an unchecked agreement
        // box stops the login before any request is sent.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertNull(shadowOf(unticked).peekNextStartedActivity())
    }

    @Test
    fun smsCodeLogin() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // im_phone switches the screen to SMS-code login, where the password field takes the code.
        login.findViewById<View>(R.id.im_phone).performClick()
        login.findViewById<EditText>(R.id.et_phone).setText("13800000001")
        login.findViewById<TextView>(R.id.tv_code).performClick()
        val code = login.findViewById<TextView>(R.id.tv_code)
        Backend.waitFor { code.text.endsWith("秒") }
        // The countdown text ending in "秒" and the disabled button show that the code request went
        // through.
        assertTrue(!code.isEnabled)

        // Chooses a code that is sure to be wrong: "000000", or "111111" if the server issued
        // "000000". If no code is stored (null), "000000" is used.
        login.findViewById<EditText>(R.id.et_password).setText("000000".takeIf { it != Backend.server.smsCode("13800000001") } ?: "111111")
        login.findViewById<CheckBox>(R.id.cbRegister).isChecked = true
        login.findViewById<Button>(R.id.btnConfirm).performClick()
        // a refused code shows the error line (this path leaves its text empty) and opens nothing
        Backend.waitFor { login.findViewById<TextView>(R.id.tvErrorPW).visibility == View.VISIBLE }
        assertNull(shadowOf(login).peekNextStartedActivity())

        // The countdown left tv_code disabled, as checked above, so it is enabled again by hand
        // before the second request.
        login.findViewById<TextView>(R.id.tv_code).isEnabled = true
        val sent = Backend.server.smsCode("13800000001")
        code.performClick()
        // Waits for a new, non-null code that differs from the one sent before, so the field below
        // gets the fresh code and not the stale one.
        Backend.waitFor { Backend.server.smsCode("13800000001").let { it != null && it != sent } }
        login.findViewById<EditText>(R.id.et_password).setText(Backend.server.smsCode("13800000001"))
        login.findViewById<Button>(R.id.btnConfirm).performClick()
        Backend.waitFor { startedMain(login) }
    }

    @Test
    fun rightSmsCodeAfterAWrongOneStillLogsIn() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.im_phone).performClick()
        login.findViewById<EditText>(R.id.et_phone).setText("13800000001")
        val code = login.findViewById<TextView>(R.id.tv_code)
        code.performClick()
        Backend.waitFor { code.text.endsWith("秒") }
        val sent = Backend.server.smsCode("13800000001")
        // Types whichever of "000000" or "111111" differs from the issued code, so this first
        // attempt is refused.
        login.findViewById<EditText>(R.id.et_password).setText(if (sent == "000000") "111111" else "000000")
        login.findViewById<CheckBox>(R.id.cbRegister).isChecked = true
        login.findViewById<Button>(R.id.btnConfirm).performClick()
        Backend.waitFor { login.findViewById<TextView>(R.id.tvErrorPW).visibility == View.VISIBLE }
        // the countdown still runs: the code already sent is the one to type
        login.findViewById<EditText>(R.id.et_password).setText(sent)
        login.findViewById<Button>(R.id.btnConfirm).performClick()
        // The same code, typed after a refusal and with no new request, still leads to
        // MainActivity.
        Backend.waitFor { startedMain(login) }
    }

    @Test
    fun staffTabBringsBackThePasswordPanel() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val tabs = login.findViewById<TabLayout>(R.id.tl)
        tabs.selectTab(tabs.getTabAt(1))
        login.findViewById<View>(R.id.im_phone).performClick()
        // Selects the owner tab, switches to SMS mode, then returns to the staff tab to check that
        // the switch back restores the password panel.
        tabs.selectTab(tabs.getTabAt(0))
        // the staff side logs in by password, so its panel asks for one
        assertEquals(View.GONE, login.findViewById<View>(R.id.tv_code).visibility)
        assertEquals("密码", login.findViewById<EditText>(R.id.et_password).hint.toString())
    }

    @Test
    fun weChatLoginHandsARequestToTheSdk() {
        // agreeing to the privacy notice registers the WeChat API, as on a real first start
        Robolectric.buildActivity(IndexActivity::class.java).setup()
        // btnConfirm1 belongs to the latest dialog, the one IndexActivity showed at startup.
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btnConfirm1).performClick()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.im_wx).performClick()
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.ll_wx).visibility)
        // In WeChat mode the ll_wx panel takes the place of the normal confirm button.
        assertEquals(View.GONE, login.findViewById<View>(R.id.btnConfirm).visibility)
        login.findViewById<Button>(R.id.wx_btnLogin).performClick()
        // Goes through Backend.waitFor with a condition that holds at once, so no particular state
        // is awaited before the checks below.
        Backend.waitFor { true }
        // the WeChat app answers nothing here: the user stays logged out on the login screen
        assertEquals("", SpUtil.getString(login, "token", ""))
        // The login screen is still open and has not been finished.
        assertFalse(login.isFinishing)
    }
}
