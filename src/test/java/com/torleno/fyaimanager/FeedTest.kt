/*
 * These Robolectric tests drive the owner's user-side screens: neighbour feed comments and posts,
 * idle items, raindrop tasks, the raindrop mall and coupon records. Each test signs in as the
 * owner before it runs, opens screens through OwnerScreens, taps views, and then checks both the
 * text on screen and the rows written into Backend.server tables such as "dynamic", "leaveUnused",
 * "raindropUser" and "voucherCtRec". Some tests change shared tables ("raindropRecord" and
 * "raindropUser"), and they put them back in finally blocks so later tests see the seeded rows
 * again. The post and balance helpers read live rows, so each call sees the latest writes.
 */
package com.torleno.fyaimanager

import android.Manifest
import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.config.SelectorProviders
import com.torleno.fyaimanager.activity.user.CloudsMall
import com.torleno.fyaimanager.activity.user.FYMission
import com.torleno.fyaimanager.activity.user.IdleRelease
import com.torleno.fyaimanager.activity.user.NeighboursRelease
import com.torleno.fyaimanager.activity.user.UserNeighbours
import com.torleno.fyaimanager.owner.UserCoupons
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * The neighbours feed and idle items, raindrop tasks, the raindrop mall and coupons, as the
 * user tab's rows open them: UserNeighbours, FYMission and UserCoupons read no extras.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class FeedTest {

    @Before
    fun owner() {
        // Backend.server is read on its own before signIn, so whatever its first access sets up is
        // in place before the sign-in.
        Backend.server
        Backend.signIn("13800000001", owner = true)
    }

    /**
     * Reads the live "dynamic" row on each call, so repeated calls see new comments. first throws
     * if no row has that dynamic_id.
     */
    private fun post(id: String): JsonObject = Backend.server.table("dynamic").first { it.get("dynamic_id").asString == id }

    /**
     * Returns u1's raindrop_val as a string, as the screen shows it. The mall test parses it with
     * toInt to do arithmetic.
     */
    private fun balance() = Backend.server.table("raindropUser").first { it.get("user_id").asString == "u1" }.get("raindrop_val").asString

    @Test
    fun commentNeedsTextAndALaterOneIsNoReply() {
        val zone = OwnerScreens.start(UserNeighbours::class.java)
        val list = zone.findViewById<RecyclerView>(R.id.recycler_view)
        // The iv_msg icon on the post's row opens the comment popup for that post.
        OwnerScreens.row(list, "小区的桂花开了，楼下很香").findViewById<View>(R.id.iv_msg).performClick()
        var popup = OwnerScreens.popup()
        // Committing with an empty box must only show the toast checked next. The comment count
        // checked later depends on no comment being added here.
        popup.findViewById<View>(R.id.btn_commit).performClick()
        assertEquals("请输入内容", OwnerScreens.toast())
        // a reply to the comment tapped
        OwnerScreens.row(popup.findViewById(R.id.rl_list), "确实很香").performClick()
        popup.findViewById<EditText>(R.id.et_commit).setText("同感")
        popup.findViewById<View>(R.id.btn_commit).performClick()
        // Waits until the reply is stored, so the post has its seeded comment plus this one.
        Backend.waitFor { post("dy1").getAsJsonArray("comment_list").size() == 2 }
        // the next popup comments anew
        Backend.waitFor { OwnerScreens.popup() !== popup || !popup.isShown }
        OwnerScreens.row(list, "小区的桂花开了，楼下很香").findViewById<View>(R.id.iv_msg).performClick()
        popup = OwnerScreens.popup()
        popup.findViewById<EditText>(R.id.et_commit).setText("我也去看看")
        popup.findViewById<View>(R.id.btn_commit).performClick()
        Backend.waitFor { post("dy1").getAsJsonArray("comment_list").size() == 3 }
        // The parent_id values are kept in stored order: "0" for the seeded top-level comment,
        // "c1" for the reply, and "0" again. The last one shows that the reply target did not
        // carry over to the new popup.
        val comments = post("dy1").getAsJsonArray("comment_list").map { it.asJsonObject.get("parent_id").asString }
        assertEquals(listOf("0", "c1", "0"), comments)
        // The row's comment count refreshes from 2 to 3 once the third comment is in.
        Backend.waitFor { OwnerScreens.row(list, "小区的桂花开了，楼下很香").findViewById<TextView>(R.id.tv_comment_num).text.toString() == "3" }
    }

    @Test
    fun postNeedsTextThenShowsInTheFeed() {
        val zone = OwnerScreens.start(UserNeighbours::class.java)
        val list = zone.findViewById<RecyclerView>(R.id.recycler_view)
        // Looks up a seeded post first, so the feed has loaded before releasing.
        OwnerScreens.row(list, "周末有人一起打羽毛球吗")
        zone.findViewById<View>(R.id.btnRelease).performClick()
        // btnRelease starts NeighboursRelease for a result. Robolectric records that start but
        // does not run the activity, so the test builds the activity itself from the recorded
        // intent.
        val pick = shadowOf(zone).nextStartedActivityForResult
        val release = OwnerScreens.start(NeighboursRelease::class.java, pick.intent)
        release.findViewById<View>(R.id.btnConfirm).performClick()
        // Confirming with no text shows only this toast and does not finish the screen.
        assertEquals("请输入动态内容", OwnerScreens.toast())
        OwnerScreens.type(release, R.id.et_content, "楼下新开了一家面包店")
        release.findViewById<View>(R.id.btnConfirm).performClick()
        Backend.waitFor { release.isFinishing }
        // Hands the release screen's result code and intent back to the feed as its activity
        // result. After that, the new post is expected to appear with the author's name.
        shadowOf(zone).receiveResult(pick.intent, shadowOf(release).resultCode, shadowOf(release).resultIntent)
        assertTrue(OwnerScreens.texts(OwnerScreens.row(list, "楼下新开了一家面包店")).contains("张三"))
    }

    private fun idleTab(): UserNeighbours {
        val zone = OwnerScreens.start(UserNeighbours::class.java)
        // Tab 1 of tab_layout switches the list from neighbour posts to idle items.
        zone.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        return zone
    }

    @Test
    fun idleItemOpensItsDetail() {
        val zone = idleTab()
        OwnerScreens.row(zone.findViewById(R.id.recycler_view), "九成新婴儿车").performClick()
        val desc = OwnerScreens.next(zone)
        Backend.waitFor { desc.findViewById<TextView>(R.id.tv_linkman).text.toString() == "李四" }
        assertEquals("自提", desc.findViewById<TextView>(R.id.tv_way).text.toString())
        assertEquals("用了半年，可折叠", desc.findViewById<TextView>(R.id.tvMsg).text.toString())
    }

    @Test
    fun idleItemNeedsAPhotoThenIsListed() {
        val app = RuntimeEnvironment.getApplication()
        // Grants the camera and storage permissions up front, so the photo tile opens its chooser
        // instead of a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val zone = idleTab()
        val list = zone.findViewById<RecyclerView>(R.id.recycler_view)
        OwnerScreens.row(list, "书架")
        zone.findViewById<View>(R.id.btnRelease).performClick()
        val pick = shadowOf(zone).nextStartedActivityForResult
        val release = OwnerScreens.start(IdleRelease::class.java, pick.intent)
        OwnerScreens.type(release, R.id.et_name, "儿童自行车")
        OwnerScreens.type(release, R.id.et_desc, "12寸，带辅助轮")
        release.findViewById<View>(R.id.ll_way).performClick()
        // Picks a delivery option from the popup list. The stored row is later expected to have
        // delivery_mode "2" for this choice.
        OwnerScreens.row(OwnerScreens.popup().findViewById(R.id.recycler_view), "送货上门").performClick()
        release.findViewById<TextView>(R.id.et_pel_name).text = "张三"
        release.findViewById<TextView>(R.id.et_pel_phone).text = "13800000001"
        release.findViewById<View>(R.id.btnConfirm).performClick()
        // All other fields are filled, so the only check left to fail is the missing photo.
        assertEquals("请选择图片", OwnerScreens.toast())
        // the photo tile → album → a picked photo
        release.findViewById<RecyclerView>(R.id.recycler_view_img).getChildAt(0).performClick()
        Backend.waitFor { OwnerScreens.popup().findViewById<View>(R.id.tv_Album) != null }
        OwnerScreens.popup().findViewById<View>(R.id.tv_Album).performClick()
        val photo = File.createTempFile("bike", ".png").apply { writeText("a bike") }
        // Calls the picture selector's result listener directly with one LocalMedia built from the
        // temp file, as if the user had picked it in the album.
        SelectorProviders.getInstance().selectorConfig.onResultCallListener
            .onResult(arrayListOf(LocalMedia.generateLocalMedia(release, photo.path)))
        release.findViewById<View>(R.id.btnConfirm).performClick()
        Backend.waitFor { release.isFinishing }
        // last() is the newest "leaveUnused" row, the one just submitted.
        val row = Backend.server.table("leaveUnused").last()
        assertEquals("2", row.get("delivery_mode").asString)
        // img_list holds the uploaded path with a leading slash. Once the slash is stripped,
        // Backend.server.file must return the bytes written to the temp file, "a bike".
        assertEquals("a bike", String(Backend.server.file(row.getAsJsonArray("img_list")[0].asString.removePrefix("/"))))
        shadowOf(zone).receiveResult(pick.intent, shadowOf(release).resultCode, shadowOf(release).resultIntent)
        OwnerScreens.row(list, "儿童自行车")
    }

    @Test
    fun tasksShowTodaysStateAndTheBalance() {
        // ctime is formatted as today's local date and time, so the record counts as done today.
        val today = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
        val done = JsonObject().apply {
            addProperty("user_id", "u1"); addProperty("estate_id", "e1"); addProperty("task_code", "HD_DYNAMIC_CODE")
            addProperty("record_describe", "发布邻里动态"); addProperty("raindrop_val", "10"); addProperty("ctime", today)
        }
        // Adds a completed record for the dynamic-post task. The finally block removes the same
        // object again, whatever the assertions do.
        Backend.server.table("raindropRecord").add(done)
        try {
            val mission = OwnerScreens.start(FYMission::class.java)
            val tasks = mission.findViewById<RecyclerView>(R.id.rl_mission)
            assertTrue(OwnerScreens.texts(OwnerScreens.row(tasks, "发布一条邻里动态")).contains("已完成"))
            // The balance text has the form 雨量值：<n>L and must match u1's stored raindrop_val.
            Backend.waitFor { mission.findViewById<TextView>(R.id.tv_task).text.toString() == "雨量值：${balance()}L" }
            // Tapping a task that is not done starts its screen, IdleRelease here, and finishes
            // FYMission.
            OwnerScreens.row(tasks, "发布一件闲置物品").performClick()
            assertEquals(IdleRelease::class.java.name, shadowOf(mission).nextStartedActivity.component!!.className)
            assertTrue(mission.isFinishing)
        } finally {
            Backend.server.table("raindropRecord").remove(done)
        }
        // a user with no raindrops yet has 0
        val wallets = Backend.server.table("raindropUser").filter { it.get("user_id").asString == "u1" }
        // Removes every wallet row of u1, so the screen must fall back to a balance of 0.
        Backend.server.table("raindropUser").removeAll(wallets)
        try {
            val mission = OwnerScreens.start(FYMission::class.java)
            Backend.waitFor { mission.findViewById<TextView>(R.id.tv_task).text.toString() == "雨量值：0L" }
        } finally {
            // Puts the removed wallet rows back at the front of the table, so later first { }
            // lookups by user_id find them again.
            Backend.server.table("raindropUser").addAll(0, wallets)
        }
    }

    /**
     * Drives one exchange on the mall row with the given title and returns the dialog that shows
     * the outcome.
     */
    private fun exchange(mall: CloudsMall, title: String, count: Int = 1): Dialog {
        OwnerScreens.row(mall.findViewById(R.id.recycler_view), title).findViewById<View>(R.id.exchange).performClick()
        // tvIncrease is tapped count - 1 times, starting from one coupon: the default 1 taps
        // nothing, and 2 taps once.
        repeat(count - 1) { ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvIncrease).performClick() }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnSubmit).performClick()
        // Takes whichever dialog is latest right after submit, then waits for a different one.
        // That newer dialog is the outcome, which is returned.
        val confirm = ShadowDialog.getLatestDialog()
        Backend.waitFor { ShadowDialog.getLatestDialog() !== confirm }
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun raindropsBuyACouponOnlyWhenThereAreEnough() {
        val mission = OwnerScreens.start(FYMission::class.java)
        mission.findViewById<View>(R.id.ll_mall).performClick()
        val mall = OwnerScreens.next(mission) as CloudsMall
        val before = balance().toInt()
        val refused = exchange(mall, "停车费抵扣券")
        // A refusal names the balance as it stood before the attempt. The next line checks that
        // nothing was deducted.
        assertEquals("雨量值不足，当前${before}L", refused.findViewById<TextView>(R.id.tv_msg).text.toString())
        assertEquals(before.toString(), balance())
        val done = exchange(mall, "电费抵扣券", count = 2)
        // Two coupons of this kind take 100 off the balance. For example, a balance of 420 becomes
        // 320.
        assertEquals((before - 100).toString(), balance())
        val record = Backend.server.table("voucherCtRec").first()
        // The exchange record stores the balance before and after as numbers, matching the
        // deduction just made.
        assertEquals(listOf(before.toLong(), before - 100L), listOf(record.get("raindrop_before_val").asLong, record.get("raindrop_later_val").asLong))
        // btnCancel on the outcome dialog opens the coupon list, where the new coupon must appear.
        done.findViewById<View>(R.id.btnCancel).performClick()
        val coupons = OwnerScreens.next(mall)
        OwnerScreens.row(coupons.findViewById(R.id.rl_base), "电费抵扣券")
        // the next exchange starts again at one coupon
        OwnerScreens.row(mall.findViewById(R.id.recycler_view), "电费抵扣券").findViewById<View>(R.id.exchange).performClick()
        // A new exchange dialog starts again at one coupon, not at the two chosen before.
        assertTrue(ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvTitle).text.startsWith("您确定要兑换 1张"))
    }

    @Test
    fun couponRecordsOfExchangeAndUse() {
        val coupons = OwnerScreens.start(UserCoupons::class.java)
        OwnerScreens.row(coupons.findViewById(R.id.rl_base), "物业费抵扣券")
        // ll_exchange opens the exchange records, where a row shows a raindrop amount. ll_user
        // then opens the used records, where a row shows a money amount.
        coupons.findViewById<View>(R.id.ll_exchange).performClick()
        val exchanged = OwnerScreens.next(coupons)
        OwnerScreens.row(exchanged.findViewById(R.id.recycler_view), "420L")
        coupons.findViewById<View>(R.id.ll_user).performClick()
        val used = OwnerScreens.next(coupons)
        OwnerScreens.row(used.findViewById(R.id.recycler_view), "¥ 45")
    }
}
