/*
 * Tests the manager's meter reading against Backend.server: the room list's progress count, the
 * manual entry form that needs a photo, the saved reading, and the form reopening with that
 * reading. @Before grants the camera and storage permissions for each test. The companion's
 * helpers are shared: openTile signs in, waits for a home-grid tile, checks which class it starts
 * and builds it. pickPhoto resets the picker's tap guard, taps the album entry and feeds a file to
 * the selector's result listener. MRManual's result goes back to MeterRead by hand through
 * receiveResult, and only then does the list refresh to the new count.
 */
package com.torleno.fyaimanager

import android.Manifest
import android.app.Activity
import android.os.SystemClock
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.DoubleUtils
import com.torleno.fyaimanager.manager.activity.menu.MRManual
import com.torleno.fyaimanager.manager.activity.menu.MeterRead
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The manager's meter reading, from the home grid's 智能抄表 tile. */
@RunWith(RobolectricTestRunner::class)
class MeterTest {

    @Before
    fun server() {
        Backend.server
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    @Test
    fun roomReadingIsSavedAndShownUnderItsTab() {
        val meter = openTile("智能抄表", MeterRead::class.java)
        val list = meter.findViewById<RecyclerView>(R.id.recycler_view)
        Backend.waitFor { row(list, "101房抄表进度") != null }
        // 101's progress starts at 0 of 3 readings.
        assertEquals("0/3", row(list, "101房抄表进度")!!.findViewById<TextView>(R.id.scan_num).text.toString())

        row(list, "101房抄表进度")!!.performClick()
        // The for-result request is kept as open so that MRManual's result can be routed back to
        // it later.
        val open = shadowOf(meter).nextStartedActivityForResult
        val manual = Robolectric.buildActivity(MRManual::class.java, open.intent).setup().get()
        val value = manual.findViewById<EditText>(R.id.et_expand_text)
        // Waits until the form has filled the value field, then replaces its content with 321.
        Backend.waitFor { value.text.isNotEmpty() }
        value.setText("321")
        manual.findViewById<View>(R.id.btnConfirm).performClick()
        // Without a photo, confirming stops with the toast and saves nothing.
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast())

        manual.findViewById<View>(R.id.flDoor_access).performClick()
        pickPhoto(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView, "water.png")
        manual.findViewById<View>(R.id.btnConfirm).performClick()
        Backend.waitFor { manual.isFinishing }
        // Delivering the result makes the list reload, and 101's count moves from 0/3 to 1/3.
        shadowOf(meter).receiveResult(open.intent, shadowOf(manual).resultCode, shadowOf(manual).resultIntent)
        Backend.waitFor { row(list, "101房抄表进度")?.findViewById<TextView>(R.id.scan_num)?.text?.toString() == "1/3" }
        // single fails if meter w101 has anything but exactly one reading.
        val read = Backend.server.table("wameterReading").single { it.get("meter_id").asString == "w101" }
        assertEquals("321", read.get("meter_val").asString)
        // The saved photo path starts with "/upload/", so it points to a file the server stored.
        assertEquals(true, read.get("meter_img").asString.startsWith("/upload/"))

        row(list, "101房抄表进度")!!.performClick()
        val again = Robolectric.buildActivity(MRManual::class.java, shadowOf(meter).nextStartedActivityForResult.intent).setup().get()
        Backend.waitFor { again.findViewById<EditText>(R.id.et_expand_text).text.toString() == "321" }
        // Reopened, the form shows the saved 321 and the im_show photo view.
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.im_show).visibility)
    }

    /**
     * Looks only at rows laid out now and does not scroll; it returns null when no tv_name
     * matches.
     */
    private fun row(list: RecyclerView, name: String): View? =
        (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.tv_name)?.text?.toString() == name }

    companion object {
        /** Signs in as the manager and taps a tile of the home grid; returns the screen it opens. */
        fun <T : Activity> openTile(label: String, screen: Class<T>): T {
            val main = Backend.signIn("13900000002", owner = false)
            val grid = main.findViewById<RecyclerView>(R.id.recycler_tab)
            // A lambda, so each call reads the grid's current children, which change once the grid
            // has loaded.
            val tile = { (0 until grid.childCount).map { grid.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.content)?.text?.toString() == label } }
            Backend.waitFor { tile() != null }
            tile()!!.performClick()
            val intent = shadowOf(main).nextStartedActivity
            assertEquals(screen.name, intent.component!!.className)
            return Robolectric.buildActivity(screen, intent).setup().get()
        }

        /** Chooses the album in a photo popup and picks one photo there (a file under a "storage" path). */
        fun pickPhoto(popup: View, name: String) {
            // The picker ignores a tap within 600 ms of the last one, timed by the test clock, which each test starts anew.
            DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }
                .setLong(null, SystemClock.elapsedRealtime() - 1000)
            // With lastClickTime set 1000 ms back, the gap is 400 ms past the 600 ms window, so
            // this tap is handled.
            popup.findViewById<View>(R.id.tv_Album).performClick()
            // Creates the storage folder under cacheDir if needed and writes three bytes to the
            // file.
            val file = File(RuntimeEnvironment.getApplication().cacheDir, "storage/$name")
            file.parentFile!!.mkdirs()
            file.writeBytes(byteArrayOf(1, 2, 3))
            val media = LocalMedia.generateLocalMedia(file.path, "image/png")
            media.realPath = file.path
            // Delivers the file to the selector's result listener as if the user had picked it in
            // the album.
            SelectorProviders.getInstance().selectorConfig.onResultCallListener.onResult(arrayListOf(media))
        }
    }
}
