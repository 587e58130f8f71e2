/*
 * Robolectric tests of the launch flow without signing in: IndexActivity, the privacy dialog it
 * shows, the two documents in PrivacyPolicyActivity, and MainActivity's tabs. The dialog is read
 * back as ShadowDialog's latest dialog, and its buttons and link spans are clicked directly.
 * Started activities are taken from the shadow queue and, where needed, built again from their
 * intent. Agreement is kept as isAgree in SpUtil, and the first test relies on that flag surviving
 * within the test to show a later start skipping the dialog. Fragment visibility is checked only
 * after idle() runs the main looper.
 */
package com.torleno.fyaimanager

import android.app.Dialog
import android.os.Looper
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import app.home.SpUtil
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.torleno.fyaimanager.activity.IndexActivity
import com.torleno.fyaimanager.activity.MainActivity
import com.torleno.fyaimanager.activity.PrivacyPolicyActivity
import com.torleno.fyaimanager.fragment.UserFragment
import com.torleno.fyaimanager.manager.fragment.HomeMFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** First start and its privacy dialog, the dialog's two links, and the main screen's tabs. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    /**
     * Whichever dialog was shown last is taken, so this must be called right after IndexActivity
     * is set up.
     */
    private fun privacyDialog(): Dialog = ShadowDialog.getLatestDialog()

    /**
     * Runs posted main-thread work, such as fragment transactions, so visibility is settled before
     * it is checked.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun firstStartShowsPrivacyDialogAndAgreeingOpensMain() {
        val index = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        // the permissions the screens ask for at run time are declared, so a phone can grant them
        val declared = index.packageManager.getPackageInfo(index.packageName, android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions!!.toList()
        // Short names get the android.permission prefix before comparison; extra declared
        // permissions do not fail the check.
        assertTrue(declared.containsAll(listOf("CAMERA", "RECORD_AUDIO", "ACCESS_FINE_LOCATION", "ACCESS_COARSE_LOCATION").map { "android.permission.$it" }))
        val dialog = privacyDialog()
        assertTrue(dialog.isShowing)
        assertEquals("个人信息保护提示", dialog.findViewById<TextView>(R.id.tv_title).text.toString())

        // btnConfirm1 is the agree button: it stores isAgree, starts MainActivity and finishes the
        // index screen.
        dialog.findViewById<Button>(R.id.btnConfirm1).performClick()
        assertTrue(SpUtil.getBoolean(index, "isAgree", false))
        assertEquals(MainActivity::class.java.name, shadowOf(index).nextStartedActivity.component!!.className)
        assertTrue(index.isFinishing)

        // a later start goes straight to the main screen
        val again = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
        assertTrue(again.isFinishing)
    }

    @Test
    fun refusingTwiceClosesTheApp() {
        val index = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        val dialog = privacyDialog()
        // The first refusal does not close anything: the same dialog object now reads as a second
        // prompt, so its views are read again.
        dialog.findViewById<Button>(R.id.btnConfirm).performClick()
        assertEquals("温馨提示", dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("放弃使用", dialog.findViewById<Button>(R.id.btn_ignore).text.toString())
        assertFalse(index.isFinishing)
        // The same btnConfirm, now on the second prompt, finishes the activity and leaves isAgree
        // false.
        dialog.findViewById<Button>(R.id.btnConfirm).performClick()
        assertTrue(index.isFinishing)
        assertFalse(SpUtil.getBoolean(index, "isAgree", false))
    }

    @Test
    fun dialogLinksOpenTheirDocuments() {
        val index = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        val text = privacyDialog().findViewById<TextView>(R.id.tv_name)
        // The link text holds exactly two ClickableSpans, and the loop indexes them by type, so
        // their order matters.
        val spans = (text.text as android.text.Spanned).getSpans(0, text.text.length, android.text.style.ClickableSpan::class.java)
        assertEquals(2, spans.size)
        // Each triple is the span index (also the expected type extra), the page title, and the
        // file the WebView's URL must end with.
        for ((type, title, doc) in listOf(Triple(0, "服务协议", "service.html"), Triple(1, "隐私条款", "privacy.html"))) {
            spans[type].onClick(text)
            val intent = shadowOf(index).nextStartedActivity
            assertEquals(type, intent.getIntExtra("type", -1))
            // The page is built from the started intent, so it reads the same type extra the span
            // put in.
            val page = Robolectric.buildActivity(PrivacyPolicyActivity::class.java, intent).setup().get()
            assertEquals(title, page.findViewById<TextView>(R.id.title_tv).text.toString())
            assertTrue(shadowOf(page.findViewById<WebView>(R.id.webview)).lastLoadedUrl.endsWith(doc))
        }
    }

    @Test
    fun mainScreenTabsSwitch() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val nav = main.findViewById<BottomNavigationView>(R.id.nav)
        val fm = main.supportFragmentManager
        // Fragments are found by their class simple name as tag. After a switch the home fragment
        // is still found but hidden, so switching back shows the same instance.
        assertTrue(fm.findFragmentByTag(HomeMFragment::class.java.simpleName)!!.isVisible)
        nav.selectedItemId = R.id.item_user
        idle()
        assertTrue(fm.findFragmentByTag(UserFragment::class.java.simpleName)!!.isVisible)
        assertFalse(fm.findFragmentByTag(HomeMFragment::class.java.simpleName)!!.isVisible)
        nav.selectedItemId = R.id.item_home
        idle()
        assertTrue(fm.findFragmentByTag(HomeMFragment::class.java.simpleName)!!.isVisible)
    }
}
