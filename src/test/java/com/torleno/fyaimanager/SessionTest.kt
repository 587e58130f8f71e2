/*
 * Robolectric tests of the signed-in main screen, run against the shared Backend server. Each test
 * either signs in through Backend.signIn or starts MainActivity with only a stored token. It then
 * drives views, dialogs and started intents through Robolectric shadows. Server replies arrive
 * later, so conditions are passed to Backend.waitFor rather than asserted at once. A test that
 * edits a server row puts the seeded value back in finally, so the other tests still see the
 * original data.
 */
package com.torleno.fyaimanager

import android.Manifest
import android.content.Intent
import android.os.Environment
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.home.AppConstants
import app.home.SpUtil
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.torleno.fyaimanager.activity.MainActivity
import com.torleno.fyaimanager.manager.activity.SelectLiving
import com.torleno.fyaimanager.view.NumberProgressBar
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
import java.io.File

/** The signed-in main screen: update check and download, estate switch, and the end of a session ("501"). */
@RunWith(RobolectricTestRunner::class)
class SessionTest {

    /**
     * Reading Backend.server is the whole body; the value itself is not used.
     */
    @Before
    fun server() {
        Backend.server
    }

    @Test
    fun managerSeesTheLearnTab() {
        // A manager sign-in (owner = false) must show the second bottom tab, and the title shows
        // this user's estate from the seeded data.
        val main = Backend.signIn("13900000002", owner = false)
        val nav = main.findViewById<BottomNavigationView>(R.id.nav)
        assertTrue(nav.menu.getItem(1).isVisible)
        assertEquals("阳光花园", main.findViewById<TextView>(R.id.title_tv).text.toString())
    }

    @Test
    fun newerVersionIsOfferedDownloadedAndInstalled() {
        val app = RuntimeEnvironment.getApplication()
        // Storage permissions are granted first because the update flow writes the downloaded
        // package under external storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val main = Backend.signIn("13800000001", owner = true)
        // The update dialog only appears after a server reply, so the test waits until a dialog
        // holding the update-info view exists.
        Backend.waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_update_info) != null }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("1.修复已知问题\n2.优化首页加载", dialog.findViewById<TextView>(R.id.tv_update_info).text.toString())
        dialog.findViewById<android.view.View>(R.id.btn_update).performClick()
        val bar = dialog.findViewById<NumberProgressBar>(R.id.npb_progress)
        assertEquals(android.view.View.VISIBLE, bar.visibility)
        // peek is used rather than next, so the install intent stays queued for the
        // nextStartedActivity read two lines below.
        Backend.waitFor { shadowOf(main).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        assertFalse(dialog.isShowing)
        val install = shadowOf(main).nextStartedActivity
        assertEquals("application/vnd.android.package-archive", install.type)
        val apk = File(Environment.getExternalStorageDirectory(), "Download/fyai-2.apk")
        // The file saved on the device must have the same text as the package the server serves
        // under that path.
        assertEquals(String(Backend.server.file("apk/fyai-2.apk")), apk.readText())
    }

    @Test
    fun currentVersionOffersNothing() {
        // The v2 row is lowered to version 1 so the server reports nothing newer; finally sets it
        // back to 2 so the download test still gets an update.
        val newest = Backend.server.table("appCurrency").first { it.get("id").asString == "v2" }
        newest.addProperty("app_version", 1)
        try {
            Backend.signIn("13800000001", owner = true)
            // The ?. gives null when no dialog was shown at all, so both no dialog and a dialog
            // without update info pass.
            assertNull(ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_update_info))
        } finally {
            newest.addProperty("app_version", 2)
        }
    }

    @Test
    fun estateSwitchReloadsTheHomeTab() {
        val main = Backend.signIn("13800000001", owner = true)
        assertEquals("阳光花园", main.findViewById<TextView>(R.id.title_tv).text.toString())
        main.findViewById<android.view.View>(R.id.title_pull).performClick()
        // The picker is started for a result and is built from that same intent, so it sees the
        // extras main put in it.
        val pick = shadowOf(main).nextStartedActivityForResult
        val select = Robolectric.buildActivity(SelectLiving::class.java, pick.intent).setup().get()
        val list = select.findViewById<RecyclerView>(R.id.recycler_view)
        Backend.waitFor { list.childCount == 2 }
        // Picking the second row finishes the picker; its result code and intent are handed to
        // main with receiveResult.
        list.getChildAt(1).performClick()
        assertTrue(select.isFinishing)
        shadowOf(main).receiveResult(pick.intent, shadowOf(select).resultCode, shadowOf(select).resultIntent)
        assertEquals("翠湖小区", main.findViewById<TextView>(R.id.title_tv).text.toString())
        // The chosen estate is both stored under estate_id and kept in AppConstants.estateId.
        assertEquals("e2", SpUtil.getString(main, "estate_id", ""))
        assertEquals("e2", AppConstants.estateId)
    }

    @Test
    fun unknownTokenEndsTheSession() {
        val app = RuntimeEnvironment.getApplication()
        // Only a token is stored, with no sign-in, so MainActivity's first request carries a token
        // the server does not know.
        SpUtil.putString(app, "token", "expired-token")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The session counts as ended once the stored token is empty; main then restarts
        // MainActivity, clears isLogin and finishes.
        Backend.waitFor { SpUtil.getString(app, "token", "").isEmpty() }
        assertEquals(MainActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertFalse(AppConstants.isLogin)
        assertTrue(main.isFinishing)
    }
}
