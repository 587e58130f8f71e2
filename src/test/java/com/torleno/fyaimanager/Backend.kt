package com.torleno.fyaimanager

import android.os.Looper
import android.widget.TextView
import com.torleno.fyaimanager.activity.LoginActivity
import com.torleno.fyaimanager.activity.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import server.BackendStandIn

/** Starts the backend stand-in once, on a free port of 127.0.0.1, and points the app at it. */
object Backend {
    val server: BackendStandIn by lazy {
        BackendStandIn.start(0).also { System.setProperty("fyai.server", "http://127.0.0.1:${it.port()}") }
    }

    /** Idles the main looper until [done] holds, while the app's requests run on their threads. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            // The stand-in's tables change on its own threads; a read that meets a write is retried.
            if (try { done() } catch (e: ConcurrentModificationException) { false }) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for the app")
    }

    /** Logs in through the login screen, as the user does, and returns the main screen it opens. */
    fun signIn(phone: String, owner: Boolean): MainActivity {
        // PictureSelector ignores an album opened within 600 ms of the last, by a clock that restarts in each test
        com.luck.picture.lib.utils.DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, Long.MIN_VALUE / 2)
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val tabs = login.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tl)
        tabs.selectTab(tabs.getTabAt(if (owner) 1 else 0))
        login.findViewById<android.widget.EditText>(R.id.et_phone).setText(phone)
        login.findViewById<android.widget.EditText>(R.id.et_password).setText("123456")
        login.findViewById<android.widget.CheckBox>(R.id.cbRegister).isChecked = true
        login.findViewById<android.widget.Button>(R.id.btnConfirm).performClick()
        Backend.waitFor { shadowOf(login).peekNextStartedActivity() != null }
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        Backend.waitFor { main.findViewById<TextView>(R.id.title_tv)?.text?.isNotEmpty() == true }
        return main
    }
}
