/*
 * These Robolectric tests cover the home tab (HomeMFragment in MainActivity) for the signed-in
 * owner: the banner link, the notice strip, the unread badge, the mall and rent listings, the
 * 30-second housing browse task, and the editor that adds tiles to the home grid. The companion
 * object holds helpers that other tests share. home keeps the ActivityController so a test can
 * pause and resume the screen, tab finds the fragment's view, started drains recorded intents
 * until one matches, and wares and listings read typed rows through RoomTest.rows. Tests that
 * change the "informRead" table or AppConstants.needFloatTimer undo the change in finally blocks.
 */
package com.torleno.fyaimanager

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.home.AppConstants
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import com.torleno.fyaimanager.activity.MainActivity
import com.torleno.fyaimanager.activity.user.FYMission
import com.torleno.fyaimanager.activity.msg.MessageDesc
import com.torleno.fyaimanager.databean.DataList
import com.torleno.fyaimanager.databean.DataList1
import com.torleno.fyaimanager.manager.activity.Housing
import com.torleno.fyaimanager.manager.activity.menu.MenuMore
import com.torleno.fyaimanager.manager.fragment.HomeMFragment
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.youth.banner.Banner
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** The home tab as the owner 13800000001. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {

    @Before
    fun server() {
        Backend.server
    }

    @Test
    fun bannerOpensItsLink() {
        val main = Backend.signIn("13800000001", owner = true)
        // ViewPager2 keeps its pages in an inner RecyclerView at child 0, so that view's first
        // child is the first banner page.
        val pager = tab(main).findViewById<Banner<*, *>>(R.id.banner).viewPager2.getChildAt(0) as RecyclerView
        // The elvis operator binds tighter than >, so a missing adapter counts as 0 items and
        // keeps the wait going.
        Backend.waitFor { pager.adapter?.itemCount ?: 0 > 0 && pager.childCount > 0 }
        pager.getChildAt(0).performClick()
        // The banner click is expected to start an ACTION_VIEW intent whose data is the banner's
        // link.
        val link = started(main) { it.action == Intent.ACTION_VIEW }
        assertEquals("https://www.example.com/spring", link.dataString)
    }

    @Test
    fun noticeStripOpensTheNoticeAndIsGoneOnReturn() {
        Backend.signIn("13800000001", owner = true)
        val home = home()
        val main = home.get()
        val strip = tab(main).findViewById<LinearLayout>(R.id.ll_msg)
        // The strip shows only while the notice is unread, with the notice title in tv_msg.
        Backend.waitFor { strip.visibility == View.VISIBLE && tab(main).findViewById<TextView>(R.id.tv_msg).text == "小区停水通知" }
        try {
            strip.performClick()
            val desc = Robolectric.buildActivity(MessageDesc::class.java, started(main) { it.component?.className == MessageDesc::class.java.name }).setup().get()
            Backend.waitFor { desc.findViewById<TextView>(R.id.tv1).text == "小区停水通知" }
            desc.finish()
            // Pausing and resuming the kept controller makes the tab load again. Because the
            // notice is now read, the strip turns GONE.
            home.pause().resume().postResume()
            Backend.waitFor { strip.visibility == View.GONE }
        } finally {
            // Deletes the read mark for notice in9, so other tests find it unread again.
            Backend.server.table("informRead").removeIf { it.get("inform_id").asString == "in9" }
        }
    }

    @Test
    fun messageBadgeCountsUnreadRows() {
        // the notice in9 plus the other areas' unread system, account and chat rows of u1
        Backend.server.table("informRead").removeIf { it.get("inform_id").asString == "in9" }
        // Counts u1's unread rows in three tables. Chat rows use receive_user_id instead of
        // user_id, and ?. skips rows that lack the field. For example, 2 system rows, 0 account
        // rows and 1 chat row give 3.
        val others = listOf("msgSystem" to "user_id", "msgAccount" to "user_id", "chat" to "receive_user_id").sumOf { (t, f) ->
            Backend.server.table(t).count { it.get(f)?.asString == "u1" && it.get("is_read")?.asString == "0" }
        }
        val main = Backend.signIn("13800000001", owner = true)
        // The badge shows the notice plus the other unread rows: 1 + 3 = "4" in the example above.
        Backend.waitFor { main.findViewById<TextView>(R.id.badge_text)?.text == "${1 + others}" }
    }

    @Test
    fun mallTabListsItsWares() {
        val main = Backend.signIn("13800000001", owner = true)
        val list = tab(main).findViewById<RecyclerView>(R.id.recycler_view)
        // The default category lists these two wares in this order.
        Backend.waitFor { wares(list) == listOf("有机青菜", "抽纸10包") }
        val types = tab(main).findViewById<TabLayout>(R.id.tab_layout1)
        assertEquals("生鲜果蔬", types.getTabAt(1)!!.text)
        types.selectTab(types.getTabAt(1))
        Backend.waitFor { wares(list) == listOf("有机青菜", "红富士苹果") }
        // to 周边房源 and back: the categories come again
        val top = tab(main).findViewById<TabLayout>(R.id.tab_layout)
        top.selectTab(top.getTabAt(1))
        // Top tab 1 swaps the category tabs for housing kinds, which shows at tab 1.
        Backend.waitFor { types.getTabAt(1)?.text == "租凭" }
        top.selectTab(top.getTabAt(0))
        // Returning to top tab 0 must bring back both the mall categories and the default ware
        // list.
        Backend.waitFor { types.getTabAt(1)?.text == "生鲜果蔬" && wares(list) == listOf("有机青菜", "抽纸10包") }
    }

    @Test
    fun rentTabListsRentsAndOpensTheListing() {
        val main = Backend.signIn("13800000001", owner = true)
        val tabs = tab(main).findViewById<TabLayout>(R.id.tab_layout)
        // Waits until the mall's three categories have loaded before switching to the housing tab.
        Backend.waitFor { tab(main).findViewById<TabLayout>(R.id.tab_layout1).tabCount == 3 }
        tabs.selectTab(tabs.getTabAt(1))
        val list = tab(main).findViewById<RecyclerView>(R.id.recycler_view)
        Backend.waitFor { listings(list).size == 2 }
        val kinds = tab(main).findViewById<TabLayout>(R.id.tab_layout1)
        assertEquals("租凭", kinds.getTabAt(1)!!.text)
        kinds.selectTab(kinds.getTabAt(1))
        Backend.waitFor { listings(list) == listOf("阳光花园 两室一厅 南北通透") }
        // The SwipeRecyclerView wraps its adapter. originAdapter is the BaseQuickAdapter, whose
        // item click listener is called directly for position 0.
        val adapter = (list as SwipeRecyclerView).originAdapter as BaseQuickAdapter<*, *>
        adapter.getOnItemClickListener()!!.onItemClick(adapter, list, 0)
        val housing = Robolectric.buildActivity(Housing::class.java, started(main) { it.component?.className == Housing::class.java.name }).setup().get()
        Backend.waitFor { housing.findViewById<TextView>(R.id.tv_type).text == "租" }
        assertEquals("13600000006", housing.findViewById<TextView>(R.id.tv_link_phone).text.toString())
        housing.findViewById<View>(R.id.im_link_phone).performClick()
        RoomTest.popup().findViewById<View>(R.id.tv_tel).performClick()
        // The dial option in the popup starts ACTION_DIAL with a tel: URI of the listing's phone.
        assertEquals("tel:13600000006", started(housing) { it.action == Intent.ACTION_DIAL }.dataString)
    }

    @Test
    fun thirtySecondsOnHousingCompletesTheBrowseTask() {
        Backend.signIn("13800000001", owner = true)
        // what FYMission's result leaves for the home tab (the user tab's 房源任务 row)
        AppConstants.needFloatTimer = true
        val wallet = Backend.server.table("raindropUser").first { it.get("user_id").asString == "u1" }
        val before = wallet.get("raindrop_val").asLong
        try {
            val main = home().get()
            assertEquals(1, tab(main).findViewById<TabLayout>(R.id.tab_layout).selectedTabPosition)
            Backend.waitFor { listings(tab(main).findViewById(R.id.recycler_view)).size == 2 }
            // Advances the main looper's clock by 31 seconds, past the 30 the task needs, running
            // any timers due in that span.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
            Backend.waitFor { ShadowToast.getTextOfLatestToast() == "成功完成任务" }
            val task = Backend.server.table("raindropRecord").first { it.get("user_id").asString == "u1" && it.get("task_code").asString == "HD_SALE_RENT_BROWSE_CODE" }
            assertEquals("1", task.get("is_complete").asString)
            // the task centre shows it done today, and its raindrops on the balance
            val reward = Backend.server.table("raindropTask").first { it.get("task_code").asString == "HD_SALE_RENT_BROWSE_CODE" }.get("raindrop_val").asLong
            val mission = Robolectric.buildActivity(FYMission::class.java).setup().get()
            Backend.waitFor { mission.findViewById<TextView>(R.id.tv_task).text.toString() == "雨量值：${before + reward}L" }
            Backend.waitFor { mission.listAdapter.data.any { it.task_code == "HD_SALE_RENT_BROWSE_CODE" && it.is_complete == "1" } }
        } finally {
            // Clears the flag, so later tests open home on its first tab.
            AppConstants.needFloatTimer = false
        }
    }

    @Test
    fun moreEditorAddsATileToHome() {
        Backend.signIn("13800000001", owner = true)
        val home = home()
        val more = RoomTest.open(home.get(), MenuMore::class, "更多")
        val chosen = more.findViewById<RecyclerView>(R.id.rl_base)
        val others = more.findViewById<RecyclerView>(R.id.recycler_view)
        // Before editing, there are three chosen tiles and two others. The next line checks that
        // all five rows are laid out.
        Backend.waitFor { chosen.adapter?.itemCount == 3 && others.adapter?.itemCount == 2 }
        assertEquals(listOf(3, 2), listOf(chosen.childCount, others.childCount))
        more.findViewById<View>(R.id.tv_edit).performClick()
        laidOut(chosen, others)
        // In edit mode, the sign on a row in the others list moves that row into the chosen list,
        // giving four.
        others.getChildAt(0).findViewById<View>(R.id.iv_sign).performClick()
        assertEquals(4, RoomTest.rows(chosen).size)
        // Tapping tv_edit again ends editing. Resuming home then reloads the grid, which has five
        // children with the added tile at index 3.
        more.findViewById<View>(R.id.tv_edit).performClick()
        home.pause().resume().postResume()
        val grid = tab(home.get()).findViewById<RecyclerView>(R.id.recycler_tab)
        Backend.waitFor { grid.childCount == 5 }
        assertTrue(RoomTest.texts(grid.getChildAt(3)).contains("便民生活"))

        more.findViewById<View>(R.id.tv_edit).performClick()
        // Each pass waits for layout, then taps the sign of the first chosen row. From four rows,
        // three removals leave one, and the fourth is refused with the toast.
        repeat(4) {
            laidOut(chosen, others)
            chosen.getChildAt(0).findViewById<View>(R.id.iv_sign).performClick()
        }
        assertEquals("常用功能最少选择1项", ShadowToast.getTextOfLatestToast())
        assertEquals(1, RoomTest.rows(chosen).size)
    }

    companion object {
        /** A main screen for the signed-in user, kept by its controller so that it can be left and resumed. */
        fun home(): ActivityController<MainActivity> {
            val home = Robolectric.buildActivity(MainActivity::class.java).setup()
            // A non-empty title is the sign that the main screen has loaded for the signed-in
            // user.
            Backend.waitFor { home.get().findViewById<TextView>(R.id.title_tv)?.text?.isNotEmpty() == true }
            return home
        }

        /** Waits until the lists have laid out their changes, so that their rows know their positions again. */
        fun laidOut(vararg lists: RecyclerView) = Backend.waitFor { lists.none { it.hasPendingAdapterUpdates() || it.isLayoutRequested } }

        /** The home tab's view. */
        fun tab(main: MainActivity): View = main.supportFragmentManager.fragments.first { it is HomeMFragment }.requireView()

        /** The next started activity that [match] takes, skipping the others. */
        fun started(from: Activity, match: (Intent) -> Boolean): Intent {
            var found: Intent? = null
            Backend.waitFor {
                // Each call to nextStartedActivity takes an intent off the queue, so intents that
                // don't match are dropped for good.
                var next = shadowOf(from).nextStartedActivity
                while (next != null && !match(next)) next = shadowOf(from).nextStartedActivity
                found = next
                found != null
            }
            // The wait ends only once found is set, so the !! holds whenever waitFor returns.
            return found!!
        }

        /**
         * Keeps only the DataList1 rows and maps them to their ware names, in list order.
         */
        fun wares(list: RecyclerView) = RoomTest.rows(list).filterIsInstance<DataList1>().map { it.waresname }

        /**
         * Keeps only the DataList rows and maps them to their listing titles, in list order.
         */
        fun listings(list: RecyclerView) = RoomTest.rows(list).filterIsInstance<DataList>().map { it.sale_rent_title }
    }
}
