/*
 * These Robolectric tests cover the manager's 学习 tab, signed in as user u2: course lists per
 * estate, exchanging paid courses with raindrops, opening document and video nodes, the card for
 * the last studied node, and study history. Before each test, fresh clears the watch records and
 * purchases and sets u2's balance to 50. learnTab selects the tab and waits for its two course
 * lists. studyNode opens the free course c1 and taps one node of its tree. next asserts the class
 * of the next started screen. reopenedTab builds a new MainActivity on the kept session, so a test
 * can see what earlier study stored.
 */
package com.torleno.fyaimanager

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.home.HomeUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.torleno.fyaimanager.activity.FileWebActivity
import com.torleno.fyaimanager.activity.MainActivity
import com.torleno.fyaimanager.databean.DataListOwners
import com.torleno.fyaimanager.databean.tree.LearnSecondNode
import com.torleno.fyaimanager.manager.activity.learn.ClassDesc
import com.torleno.fyaimanager.manager.activity.learn.ClassDescVideo
import com.torleno.fyaimanager.manager.activity.learn.ClassHistory
import com.torleno.fyaimanager.manager.adapter.LearnCourse
import com.torleno.fyaimanager.manager.adapter.tree.LearnClassTree
import com.torleno.fyaimanager.manager.fragment.LearnFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URLEncoder
import java.time.Duration
import java.time.LocalDate

/** The manager's 学习 tab: courses, exchange with raindrops, study, resume and history. */
@RunWith(RobolectricTestRunner::class)
class LearnTest {

    @Before
    fun fresh() {
        val s = Backend.server
        s.table("trainWatchRecord").clear()
        s.table("trainCaiPurchase").clear()
        // A balance of 50 covers the 20-raindrop course but not the 100-raindrop one, which the
        // exchange test relies on.
        s.table("raindropUser").first { it["user_id"].asString == "u2" }.addProperty("raindrop_val", 50)
    }

    private fun balance() = Backend.server.table("raindropUser").first { it["user_id"].asString == "u2" }["raindrop_val"].asInt

    /** The manager's 学习 tab, its courses of e1 loaded. */
    private fun learnTab(main: MainActivity = Backend.signIn("13900000002", owner = false)): LearnFragment {
        main.findViewById<BottomNavigationView>(R.id.nav).selectedItemId = R.id.item_learn
        val learn = main.supportFragmentManager.findFragmentByTag("LearnFragment") as LearnFragment
        // Waits until both adapters are filled: three courses in the main list and two in the
        // new-course list.
        Backend.waitFor { learn.courseAdapter.data.size == 3 && learn.newCourseAdapter.data.size == 2 }
        return learn
    }

    private fun courses(learn: LearnFragment) = learn.requireView().findViewById<RecyclerView>(R.id.rl_course)

    /** The next screen [from] started, of class [cls]. */
    private fun next(from: Activity, cls: Class<*>): Intent {
        // Waits until an intent is recorded, then takes it off the queue and checks that it opens
        // cls.
        Backend.waitFor { shadowOf(from).peekNextStartedActivity() != null }
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return intent
    }

    /** Opens the free course c1 from the tab and taps its node [nodeId]: the screen that node opens. */
    private fun studyNode(learn: LearnFragment, nodeId: String, cls: Class<*>): Intent {
        // Row 0 is c1, the free course, so tapping it opens ClassDesc with no exchange dialog.
        courses(learn).getChildAt(0).performClick()
        val desc = Robolectric.buildActivity(ClassDesc::class.java, next(learn.requireActivity(), ClassDesc::class.java)).setup().get()
        val tree = desc.findViewById<RecyclerView>(R.id.rl_course)
        Backend.waitFor { (tree.adapter as? LearnClassTree)?.data?.size == 4 }
        // The position of the second-level node with that id. If no node matches, indexOfFirst
        // gives -1 and no view holder is found.
        val pos = (tree.adapter as LearnClassTree).data.indexOfFirst { (it as? LearnSecondNode)?.id == nodeId }
        tree.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        return next(desc, cls)
    }

    /** The main screen opened anew with the kept session, on its 学习 tab, once the record card shows. */
    private fun reopenedTab(): LearnFragment {
        // No sign-in here: the main screen starts from the session the earlier sign-in kept.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Backend.waitFor { main.findViewById<TextView>(R.id.title_tv)?.text?.isNotEmpty() == true }
        val learn = learnTab(main)
        // Waits until the record card has its title, so the last studied node has loaded.
        Backend.waitFor { learn.requireView().findViewById<TextView>(R.id.tv_title).text.isNotEmpty() }
        return learn
    }

    @Test
    fun tabListsTheEstatesCoursesAndOtherEstatesPublicOnes() {
        val learn = learnTab()
        assertEquals(listOf("物业服务礼仪", "消防安全知识", "电梯维保实务"), learn.courseAdapter.data.map { it.train_cai_title })
        assertEquals(listOf("物业服务礼仪", "消防安全知识"), learn.newCourseAdapter.data.map { it.train_cai_title })
        assertEquals("免费", courses(learn).getChildAt(0).findViewById<TextView>(R.id.values).text.toString())
        // Row 0 is labelled free and row 1 shows its price of 20 raindrops.
        assertEquals("20L雨量值", courses(learn).getChildAt(1).findViewById<TextView>(R.id.values).text.toString())

        // Tab 1 switches both lists to the other estates' public courses.
        learn.requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        Backend.waitFor { learn.courseAdapter.data.map { it.train_cai_title } == listOf("垃圾分类指南") }
        Backend.waitFor { learn.newCourseAdapter.data.map { it.train_cai_title } == listOf("垃圾分类指南") }
    }

    @Test
    fun paidCourseIsExchangedOnlyWhenTheBalanceCoversIt() {
        val learn = learnTab()
        val main = learn.requireActivity()
        // The unaffordable row 2 goes first, so the started-activity queue is still empty when its
        // refusal is checked. Row 1 then succeeds.
        for (pos in listOf(2, 1)) {
            courses(learn).getChildAt(pos).performClick()
            val dialog = ShadowDialog.getLatestDialog()
            assertEquals("是否兑换课程", dialog.findViewById<TextView>(R.id.mTitle).text.toString())
            dialog.findViewById<Button>(R.id.btnConfirm).performClick()
            // Waits until the progress indicator is gone, so the exchange request has been
            // answered before its effects are checked.
            Backend.waitFor { !HomeUtils.progressShowing }
            if (pos == 2) {
                // 电梯维保实务 costs 100, more than the 50 held: refused, nothing charged or opened
                assertEquals(50, balance())
                assertTrue(Backend.server.table("trainCaiPurchase").isEmpty())
                assertNull(shadowOf(main).peekNextStartedActivity())
            }
        }
        // 消防安全知识 costs 20: bought, charged and opened
        val open = next(main, ClassDesc::class.java)
        assertEquals("c2", (open.getSerializableExtra("listBean") as DataListOwners).train_cai_id)
        // The balance after the purchase is 50 - 20 = 30.
        assertEquals(30, balance())
        // The exchanged course's row changes its price label to 已兑换.
        Backend.waitFor { courses(learn).getChildAt(1).findViewById<TextView>(R.id.values).text.toString() == "已兑换" }
    }

    @Test
    fun documentOpensInTheWebViewAndVideoTimeIsStoredOnLeaving() {
        val learn = learnTab()
        val web = Robolectric.buildActivity(FileWebActivity::class.java, studyNode(learn, "n1", FileWebActivity::class.java)).setup().get()
        val url = shadowOf(web.findViewById<WebView>(R.id.webview)).lastLoadedUrl
        // The WebView loads a URL carrying the document's file path in URL-encoded form.
        assertTrue(url, url.contains(URLEncoder.encode("/files/train/etiquette.docx", "UTF-8")))

        val video = Robolectric.buildActivity(ClassDescVideo::class.java, studyNode(learn, "n2", ClassDescVideo::class.java)).setup().get()
        // Advances the main looper by 95 seconds while the video screen is open. Leaving with back
        // then stores 95 as the watched duration.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(95))
        video.onBackPressed()
        val record = { Backend.server.table("trainWatchRecord").firstOrNull { it["node_id"].asString == "n2" } }
        Backend.waitFor { record()?.get("already_cai_duration")?.asInt == 95 }
        assertEquals("u2", record()!!["user_id"].asString)
    }

    @Test
    fun lastStudiedNodeIsShownAndContinued() {
        val learn = learnTab()
        // With no study record yet, the no-data view shows and the record card stays hidden.
        Backend.waitFor { learn.requireView().findViewById<View>(R.id.ll_no_data).visibility == View.VISIBLE }
        assertEquals(View.GONE, learn.requireView().findViewById<View>(R.id.ll_record).visibility)
        studyNode(learn, "n1", FileWebActivity::class.java)

        val again = reopenedTab()
        val card = again.requireView()
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.ll_record).visibility)
        assertEquals("服务用语规范", card.findViewById<TextView>(R.id.tv_title).text.toString())
        // Opening a document node leaves it recorded with progress 100, which the reopened card
        // shows.
        assertEquals("100", card.findViewById<TextView>(R.id.tv_jl_progress).text.toString())
        card.findViewById<View>(R.id.ll_class_desc).performClick()
        val open = next(again.requireActivity(), FileWebActivity::class.java)
        // The card reopens the same node, passing it as a ResultBean.Result under listBean.
        assertEquals("n1", (open.getSerializableExtra("listBean") as com.torleno.fyaimanager.databean.ResultBean.Result).node_id)
    }

    @Test
    fun historyGroupsTodaysStudyAndOpensItsCourse() {
        studyNode(learnTab(), "n1", FileWebActivity::class.java)
        val learn = reopenedTab()
        learn.requireView().findViewById<View>(R.id.ll_history).performClick()
        val history = Robolectric.buildActivity(ClassHistory::class.java, next(learn.requireActivity(), ClassHistory::class.java)).setup().get()
        val days = history.findViewById<RecyclerView>(R.id.recycler_view)
        Backend.waitFor { (days.adapter as? LearnCourse)?.data?.isNotEmpty() == true && days.childCount > 0 }
        val today = days.getChildAt(0)
        // History groups its rows by day, and the first group is today's date in ISO form.
        assertEquals(LocalDate.now().toString(), today.findViewById<TextView>(R.id.time).text.toString())
        val rows = today.findViewById<RecyclerView>(R.id.rv_list)
        assertEquals("物业服务礼仪", rows.getChildAt(0).findViewById<TextView>(R.id.title).text.toString())
        rows.getChildAt(0).performClick()
        val open = next(history, ClassDesc::class.java)
        // Tapping a history row opens ClassDesc for the course that row belongs to, here c1.
        assertEquals("c1", (open.getSerializableExtra("listBean") as DataListOwners).train_cai_id)
    }
}
