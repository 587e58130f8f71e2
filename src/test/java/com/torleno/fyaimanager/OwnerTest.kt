/*
 * Tests the owner side of the app under Robolectric, with OwnerScreens as the shared helper
 * object. OwnerScreens starts activities, follows the last started Intent, finds views by their
 * shown text, climbs from a text up to its list row, and reads popups, toasts and the WeChat SDK's
 * log. Each OwnerTest signs in as an owner through Backend and walks a screen: bills, the property
 * fee, vouchers, history, the convenience and government grids, bus routes, phone numbers and
 * repair reports. Some tests add rows to the server's tables or remove them, and each of these
 * restores the rows in a finally block. Expected prices come from priced(), which reads the same
 * fee-month discount table the app uses.
 */
package com.torleno.fyaimanager

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.torleno.fyaimanager.activity.MainActivity
import com.torleno.fyaimanager.owner.activity.MyBill1
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.math.BigDecimal

/** What the owner's screens need in tests: start them, find texts, tap rows, read popups. */
object OwnerScreens {
    /**
     * setup() creates, starts and resumes the activity before it is returned. The default Intent
     * carries no extras.
     */
    fun <T : Activity> start(cls: Class<T>, intent: Intent = Intent(RuntimeEnvironment.getApplication(), cls)): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    /** Builds the screen [from] started last, with the Intent it passed. */
    fun next(from: Activity): Activity {
        // nextStartedActivity takes the Intent off the shadow's queue, so each started screen can
        // be followed only once.
        val intent = shadowOf(from).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        return start(Class.forName(intent.component!!.className) as Class<Activity>, intent)
    }

    /**
     * Texts are collected depth-first in child order. Any TextView subclass counts, which includes
     * EditText and Button.
     */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The view under [root] that shows [text]. */
    fun find(root: View, text: String): View? = when {
        // The text must match exactly, and the first hit in depth-first order is returned.
        root is TextView && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), text) }
        else -> null
    }

    /** The list row that shows [text]. */
    fun row(list: RecyclerView, text: String): View {
        // This waits until the text shows at all. It then climbs parents until it reaches the
        // list's direct child, which is the row's item view, so the list must be an ancestor of
        // the matching view.
        Backend.waitFor { find(list, text) != null }
        var v = find(list, text)!!
        while (v.parent !== list) v = v.parent as View
        return v
    }

    /**
     * The popup is the application's latest popup window. The tests first wait for it to be
     * showing, because reading contentView with no popup would fail.
     */
    fun popup(): View = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** Requests handed to the WeChat SDK: the app is not installed here, so each one ends there. */
    fun handOffs() = ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").count { it.msg.startsWith("sendReq") }

    fun type(a: Activity, id: Int, text: String) = a.findViewById<EditText>(id).setText(text)
}

/** The owner's bills and fees, convenience services and repair reports. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class OwnerTest {

    @Before
    fun server() {
        Backend.server
    }

    /** [amount] at the estate's rate for [months] in its fee-month setting (10 = full price), as shown: "¥712.5". */
    private fun priced(amount: Int, months: String, less: Int = 0): String {
        val rate = Backend.server.table("setPropertyFeeMonth")
            .firstOrNull { it.get("estate_id").asString == "e1" && it.get("month_num").asString == months }
            ?.get("month_discount")?.asBigDecimal ?: BigDecimal.TEN
        return BigDecimal(amount).multiply(rate).divide(BigDecimal.TEN).subtract(BigDecimal(less)).stripTrailingZeros().toPlainString()
    }

    /** MyBill1 as the user tab's 我的账单 row opens it: it reads no extras. */
    private fun bills(): MyBill1 {
        // The owner signs in first, so the screen started next loads that owner's bills.
        Backend.signIn("13800000001", owner = true)
        return OwnerScreens.start(MyBill1::class.java)
    }

    @Test
    fun eachFeeTabListsItsArrears() {
        val bill = bills()
        val list = bill.findViewById<RecyclerView>(R.id.recycler_view)
        // The first tab holds arrears: the 250 bill shows 欠费, and the 750 bill does not appear.
        OwnerScreens.row(list, "¥ 250.0")
        assertTrue(OwnerScreens.texts(list).contains("欠费"))
        assertFalse(OwnerScreens.texts(list).contains("¥ 750.0"))
        val tabs = bill.findViewById<TabLayout>(R.id.tab_layout1)
        tabs.getTabAt(1)!!.select()
        OwnerScreens.row(list, "¥ 42.0")
        assertTrue(OwnerScreens.texts(list).contains("12吨"))
        tabs.getTabAt(4)!!.select()
        OwnerScreens.row(list, "装修押金")
        assertTrue(OwnerScreens.texts(list).contains("2026-11-01 至 2027-02-01"))
        // a tab opened again lists from its first page, though that tab holds more than one
        val more = (1..10).map { Backend.server.table("propertyFee")[0].deepCopy().apply { addProperty("record_id", "pm$it"); addProperty("charge_cost", 333) } }
        Backend.server.table("propertyFee").addAll(more)
        try {
            tabs.getTabAt(0)!!.select()
            OwnerScreens.row(list, "¥ 250.0")
            tabs.getTabAt(1)!!.select()
            OwnerScreens.row(list, "¥ 42.0")
            tabs.getTabAt(0)!!.select()
            OwnerScreens.row(list, "¥ 250.0")
        } finally {
            Backend.server.table("propertyFee").removeAll(more)
        }
    }

    @Test
    fun couponTakesItsValueOffAndThePaymentGoesToWeChat() {
        // A second bill, pf2, is added only while the screen is started and removed from the
        // server right after.
        val second = Backend.server.table("propertyFee")[0].deepCopy().apply { addProperty("record_id", "pf2"); addProperty("charge_cost", 333) }
        Backend.server.table("propertyFee").add(second)
        val bill = try { bills() } finally { Backend.server.table("propertyFee").remove(second) }
        val first = OwnerScreens.row(bill.findViewById(R.id.recycler_view), "¥ 250.0")
        val row = OwnerScreens.row(bill.findViewById(R.id.recycler_view), "¥ 333.0")
        row.findViewById<View>(R.id.ll_user_coupons).performClick()
        Backend.waitFor { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.isShowing == true }
        val popup = OwnerScreens.popup()
        OwnerScreens.row(popup.findViewById(R.id.recycler_view), "物业费抵扣券").performClick()
        // Picking the voucher shows its value on that row.
        assertEquals("-¥10.0", row.findViewById<TextView>(R.id.tv_user_coupons).text.toString())
        popup.findViewById<View>(R.id.im_max_reduce).performClick()
        // The count cannot go below one; the decrease is refused with a toast.
        assertEquals("最少选择一张", OwnerScreens.toast())
        popup.findViewById<View>(R.id.im_max_add).performClick()
        popup.findViewById<View>(R.id.btnConfirm).performClick()
        // Two vouchers take 20 off. The expected price is built from the 250 amount, not from this
        // row's 333.
        Backend.waitFor { row.findViewById<TextView>(R.id.tv_price).text.toString() == "¥" + priced(250, "1", less = 20) }
        assertEquals("-¥10.0(2)张", row.findViewById<TextView>(R.id.tv_coupons_info).text.toString())
        // The coupon display on the other bill stays hidden, so vouchers belong to one row only.
        assertEquals(View.GONE, first.findViewById<View>(R.id.ll_user_coupons_show).visibility)
        // an emptied count takes one; confirming with no voucher picked drops it and its price
        row.findViewById<View>(R.id.ll_user_coupons).performClick()
        // The wait is for a new popup instance, not the one just dismissed.
        Backend.waitFor { OwnerScreens.popup() !== popup }
        OwnerScreens.row(OwnerScreens.popup().findViewById(R.id.recycler_view), "物业费抵扣券").performClick()
        // An emptied count is taken as one voucher, so the price is 10 off.
        OwnerScreens.popup().findViewById<EditText>(R.id.tv_max).setText("")
        OwnerScreens.popup().findViewById<View>(R.id.btnConfirm).performClick()
        Backend.waitFor { row.findViewById<TextView>(R.id.tv_price).text.toString() == "¥" + priced(250, "1", less = 10) }
        row.findViewById<View>(R.id.ll_user_coupons).performClick()
        Backend.waitFor { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.isShowing == true }
        // The popup is reopened and confirmed with no voucher picked, which clears the price and
        // hides the coupon display.
        OwnerScreens.popup().findViewById<View>(R.id.btnConfirm).performClick()
        assertEquals("", row.findViewById<TextView>(R.id.tv_price).text.toString())
        assertEquals(View.GONE, row.findViewById<View>(R.id.ll_user_coupons_show).visibility)
        row.findViewById<View>(R.id.btnConfirm1).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("请确认跳转小程序支付", dialog.findViewById<TextView>(R.id.tv_hint).text.toString())
        // Paying asks for confirmation, and confirming makes exactly one request to the WeChat
        // SDK.
        dialog.findViewById<View>(R.id.btnConfirm1).performClick()
        assertEquals(1, OwnerScreens.handOffs())
        // WeChat answers nothing here: the bill stays unpaid
        assertTrue(Backend.server.table("propertyFee").any { it.get("record_id").asString == "pf1" && !it.has("pay_time") })
    }

    @Test
    fun propertyFeeIsPricedForTheMonthsChosen() {
        // signIn returns the main screen, whose ll_exercise opens the fee screen.
        val main = Backend.signIn("13800000001", owner = true)
        main.findViewById<View>(R.id.ll_exercise).performClick()
        val fees = OwnerScreens.next(main)
        val price = fees.findViewById<TextView>(R.id.tv_price)
        Backend.waitFor { price.text.toString() == "¥" + priced(250, "1") }
        assertEquals("100㎡", fees.findViewById<TextView>(R.id.tv_p_acreage).text.toString())
        // 3 months: 100㎡ × 2.5 × 3 = 750 at the 3-month rate (9.5 in the seed)
        OwnerScreens.row(fees.findViewById(R.id.rl_list), "3个月").performClick()
        Backend.waitFor { price.text.toString() == "¥" + priced(750, "3") }
        assertEquals("¥750", fees.findViewById<TextView>(R.id.tv_o_price).text.toString())
        // saved is the discount: 750 − 712.5 = 37.5 with the seeded rate of 9.5.
        val saved = BigDecimal(750).subtract(BigDecimal(priced(750, "3"))).stripTrailingZeros().toPlainString()
        assertEquals("总计优惠：$saved", fees.findViewById<TextView>(R.id.tv_v_price).text.toString())
        assertEquals("到期时间：2027-03-31", fees.findViewById<TextView>(R.id.tv_expire_date).text.toString())
        // two coupons, counted on confirm
        fees.findViewById<View>(R.id.ll_user_coupons).performClick()
        Backend.waitFor { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.isShowing == true }
        val popup = OwnerScreens.popup()
        OwnerScreens.row(popup.findViewById(R.id.recycler_view), "物业费抵扣券").performClick()
        popup.findViewById<View>(R.id.im_max_add).performClick()
        popup.findViewById<View>(R.id.btnConfirm).performClick()
        // Both vouchers come off the 3-month price: 712.5 − 20 = 692.5 with the seeded rate.
        Backend.waitFor { price.text.toString() == "¥" + priced(750, "3", less = 20) }
        assertEquals("-¥10.0(2)张", fees.findViewById<TextView>(R.id.tv_coupons_info).text.toString())
    }

    @Test
    fun roomWithoutAFeeCannotPay() {
        Backend.signIn("13800000001", owner = true)
        val fees = OwnerScreens.start(com.torleno.fyaimanager.owner.activity.menu.ConvLiveWYFees::class.java)
        val price = fees.findViewById<TextView>(R.id.tv_price)
        Backend.waitFor { price.text.toString() == "¥" + priced(250, "1") }
        // The room's fee row is taken out and put back at index 0 in finally, so the seeded order
        // stays.
        val fee = Backend.server.table("roomPropertyFee").removeAt(0)
        try {
            // the room picked again has no fee now: its old price goes
            fees.findViewById<View>(R.id.ll_room_name).performClick()
            Backend.waitFor { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.isShowing == true }
            OwnerScreens.row(OwnerScreens.popup().findViewById(R.id.recycler_view), "1栋1单元101").findViewById<View>(R.id.tvOpen).performClick()
            Backend.waitFor { OwnerScreens.toast() == "该房间暂未设置物业费" }
            // With no fee for the room, tv_price falls back to the string resource title_test2.
            assertEquals(fees.getString(R.string.title_test2), price.text.toString())
            fees.findViewById<View>(R.id.btnConfirm1).performClick()
            // Paying is then refused with a toast.
            assertEquals("当前房间暂不可缴费", OwnerScreens.toast())
        } finally {
            Backend.server.table("roomPropertyFee").add(0, fee)
        }
    }

    @Test
    fun voucherGoesWithItsRoomAndAnEmptyCountTakesOne() {
        Backend.signIn("13800000001", owner = true)
        val fees = OwnerScreens.start(com.torleno.fyaimanager.owner.activity.menu.ConvLiveWYFees::class.java)
        val price = fees.findViewById<TextView>(R.id.tv_price)
        Backend.waitFor { price.text.toString() == "¥" + priced(250, "1") }
        fees.findViewById<View>(R.id.ll_user_coupons).performClick()
        Backend.waitFor { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.isShowing == true }
        val popup = OwnerScreens.popup()
        OwnerScreens.row(popup.findViewById(R.id.recycler_view), "物业费抵扣券").performClick()
        // tv_max is cleared before confirming; an empty count is taken as one voucher.
        popup.findViewById<EditText>(R.id.tv_max).setText("")
        popup.findViewById<View>(R.id.btnConfirm).performClick()
        Backend.waitFor { price.text.toString() == "¥" + priced(250, "1", less = 10) }
        // the room picked again starts without the voucher, and so do its other months
        fees.findViewById<View>(R.id.ll_room_name).performClick()
        Backend.waitFor { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.isShowing == true }
        OwnerScreens.row(OwnerScreens.popup().findViewById(R.id.recycler_view), "1栋1单元101").findViewById<View>(R.id.tvOpen).performClick()
        // Picking the room again restores the full 1-month price, with the voucher dropped.
        Backend.waitFor { price.text.toString() == "¥" + priced(250, "1") }
        OwnerScreens.row(fees.findViewById(R.id.rl_list), "3个月").performClick()
        Backend.waitFor { price.text.toString() == "¥" + priced(750, "3") }
        // The voucher stays dropped after switching to 3 months as well.
        assertEquals(View.GONE, fees.findViewById<View>(R.id.ll_user_coupons_show).visibility)
    }

    @Test
    fun historyListsThePaidBills() {
        val bill = bills()
        // llPosting opens the history of paid bills.
        bill.findViewById<View>(R.id.llPosting).performClick()
        val history = OwnerScreens.next(bill)
        val list = history.findViewById<RecyclerView>(R.id.recycler_view)
        OwnerScreens.row(list, "¥750.0")
        assertTrue(OwnerScreens.texts(list).contains("2026-11-05 10:20:00"))
        assertFalse(OwnerScreens.texts(list).contains("¥250.0"))
        // 水费, 电费, 燃气费 and 其他: each paid bill with the day it was made
        val tabs = history.findViewById<TabLayout>(R.id.tab_layout1)
        // Tabs 1, 2, 3 and 5 are each checked for a paid row carrying its date. Tab 4 shows a date
        // range instead.
        for (tab in listOf(1, 2, 3, 5)) {
            tabs.getTabAt(tab)!!.select()
            OwnerScreens.row(list, "2026-11-01")
        }
        tabs.getTabAt(4)!!.select()
        OwnerScreens.row(list, "2026-06-01 至 2027-06-01")
        // a tab opened again lists from its first page, though that tab holds more than one
        val more = (1..10).map { Backend.server.table("propertyFee")[1].deepCopy().apply { addProperty("record_id", "pm$it"); addProperty("produce_money", 333); addProperty("actual_money", 333) } }
        Backend.server.table("propertyFee").addAll(more)
        try {
            tabs.getTabAt(0)!!.select()
            OwnerScreens.row(list, "¥750.0")
            tabs.getTabAt(1)!!.select()
            OwnerScreens.row(list, "2026-11-01")
            tabs.getTabAt(0)!!.select()
            OwnerScreens.row(list, "¥750.0")
        } finally {
            Backend.server.table("propertyFee").removeAll(more)
        }
        // a coupon is counted on its own row as the stepper leaves it, and a count emptied before the tap takes one
        val row = OwnerScreens.row(list, "¥333.0")
        row.findViewById<View>(R.id.show_more).performClick()
        Backend.waitFor { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.isShowing == true }
        val popup = OwnerScreens.popup()
        // The count is cleared before the voucher is picked. Empty is taken as one, and im_max_add
        // then makes two, so 20 comes off.
        popup.findViewById<EditText>(R.id.tv_max).setText("")
        OwnerScreens.row(popup.findViewById(R.id.recycler_view), "物业费抵扣券").performClick()
        popup.findViewById<View>(R.id.im_max_add).performClick()
        popup.findViewById<View>(R.id.btnConfirm).performClick()
        Backend.waitFor { row.findViewById<TextView>(R.id.tv_price).text.toString() == "¥" + priced(250, "1", less = 20) }
        assertEquals("-¥10.0(2)张", row.findViewById<TextView>(R.id.tv_coupons_info).text.toString())
    }

    /** 更多 → 便民生活, as the owner's grid opens it. */
    private fun menuMore(main: MainActivity, label: String): Activity {
        // The 更多 tile in recycler_tab is tapped first. On the screen it opens, the tile with the
        // label is tapped through its center_image, and the screen that tile starts is returned.
        main.findViewById<View>(R.id.recycler_tab).let { OwnerScreens.row(it as RecyclerView, "更多") }
            .findViewById<View>(R.id.ll_item).performClick()
        val more = OwnerScreens.next(main)
        OwnerScreens.row(more.findViewById(R.id.recycler_view), label).findViewById<View>(R.id.center_image).performClick()
        return OwnerScreens.next(more)
    }

    @Test
    fun convenienceTilesOpenTheirServices() {
        val live = menuMore(Backend.signIn("13800000001", owner = true), "便民生活")
        val upper = live.findViewById<RecyclerView>(R.id.recycler_view)
        val lower = live.findViewById<RecyclerView>(R.id.recycler_view1)
        OwnerScreens.row(upper, "物业缴费").findViewById<View>(R.id.item_menu_sub_tv2).performClick()
        // Only the class name after the last dot is compared, so the package does not matter.
        assertEquals("ConvLiveWYFees", shadowOf(live).nextStartedActivity.component!!.shortClassName.substringAfterLast('.'))
        OwnerScreens.row(lower, "本地公交").findViewById<View>(R.id.item_menu_sub_tv2).performClick()
        assertEquals("BusPath", shadowOf(live).nextStartedActivity.component!!.shortClassName.substringAfterLast('.'))
        OwnerScreens.row(lower, "常用电话").findViewById<View>(R.id.item_menu_sub_tv2).performClick()
        assertEquals("CommonlyUsedPhone", shadowOf(live).nextStartedActivity.component!!.shortClassName.substringAfterLast('.'))
        // 生活缴费 goes to WeChat, also once moved down to the lower grid
        OwnerScreens.row(upper, "生活缴费").findViewById<View>(R.id.item_menu_sub_tv2).performClick()
        OwnerScreens.row(upper, "生活缴费").findViewById<View>(R.id.item_menu_sub_img1).performClick()
        OwnerScreens.row(lower, "生活缴费").findViewById<View>(R.id.item_menu_sub_tv2).performClick()
        // None of these taps starts an activity.
        assertEquals(null, shadowOf(live).nextStartedActivity)
        assertEquals(2, OwnerScreens.handOffs())
    }

    @Test
    fun busSearchKeepsItsWordOnTheNextPage() {
        Backend.signIn("13800000001", owner = true)
        val bus = OwnerScreens.start(com.torleno.fyaimanager.owner.activity.menu.BusPath::class.java)
        val list = bus.findViewById<RecyclerView>(R.id.recycler_view)
        OwnerScreens.row(list, "快线1号")
        OwnerScreens.type(bus, R.id.et_search, "快线")
        val adapter = list.adapter as com.torleno.fyaimanager.owner.adapter.DataBase2Adapter
        // The unsearched first page starts with the same row, so the list is cleared to keep the
        // wait below from passing on old data.
        adapter.setList(null) // the unsearched first page holds the same rows: wait for the search's own answer
        bus.findViewById<View>(R.id.tvConfirm).performClick()
        // A full first page of search results must arrive before loading more.
        Backend.waitFor { adapter.data.size >= 10 && adapter.data.first().path_name == "快线1号" }
        adapter.loadMoreModule.loadMoreToLoading()
        // Loading more brings the list to 11 rows, all of which must still match the keyword.
        Backend.waitFor { adapter.data.size == 11 }
        assertTrue(adapter.data.all { it.path_name.startsWith("快线") })
        OwnerScreens.row(list, "快线1号").performClick()
        val desc = OwnerScreens.next(bus)
        Backend.waitFor { OwnerScreens.texts(desc.findViewById(R.id.recycler_view)).containsAll(listOf("阳光花园", "建设路口", "高铁东站")) }
    }

    @Test
    fun commonPhoneDials() {
        Backend.signIn("13800000001", owner = true)
        val top = OwnerScreens.start(com.torleno.fyaimanager.owner.activity.menu.CommonlyUsedPhone::class.java)
        val list = top.findViewById<RecyclerView>(R.id.recycler_view)
        // 物业服务 opens its own list, and entries such as 物业前台 only appear there.
        OwnerScreens.row(list, "物业服务").performClick()
        assertFalse(OwnerScreens.texts(list).contains("物业前台"))
        val phones = OwnerScreens.next(top)
        OwnerScreens.row(phones.findViewById(R.id.recycler_view), "维修热线").performClick()
        // tv_tel starts a dial Intent rather than a call, so no call permission is involved.
        OwnerScreens.popup().findViewById<View>(R.id.tv_tel).performClick()
        val dial = shadowOf(phones).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:0571-88880002", dial.data.toString())
    }

    @Test
    fun governmentItemHandsToWeChat() {
        val gov = menuMore(Backend.signIn("13800000001", owner = true), "智慧政务")
        // A government entry tapped through its parent view makes one WeChat request.
        OwnerScreens.row(gov.findViewById(R.id.recycler_view), "医疗预约").findViewById<View>(R.id.parent).performClick()
        assertEquals(1, OwnerScreens.handOffs())
        // an entry taken out of the certificate or study grid moves on, and the others stay
        OwnerScreens.row(gov.findViewById(R.id.recycler_view1), "违章查询").findViewById<View>(R.id.cancel).performClick()
        OwnerScreens.row(gov.findViewById(R.id.recycler_view2), "学历查询").findViewById<View>(R.id.cancel).performClick()
        // The main looper is idled so the moves have been applied before the grids are read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Empty TextViews are filtered out, leaving only the entry labels.
        assertEquals(listOf("医疗预约", "医保查询", "线上问诊", "急救指南", "违章查询"), OwnerScreens.texts(gov.findViewById(R.id.recycler_view)).filter { it.isNotEmpty() })
        assertEquals(listOf("办证预约", "学历查询"), OwnerScreens.texts(gov.findViewById(R.id.recycler_view1)).filter { it.isNotEmpty() })
        assertEquals(emptyList<String>(), OwnerScreens.texts(gov.findViewById(R.id.recycler_view2)).filter { it.isNotEmpty() })
    }

    @Test
    fun repairReportNeedsAnAddressThenShowsInTheRecords() {
        val main = Backend.signIn("13800000001", owner = true)
        OwnerScreens.row(main.findViewById(R.id.recycler_tab), "物业服务").findViewById<View>(R.id.ll_item).performClick()
        val wyfw = OwnerScreens.next(main)
        OwnerScreens.row(wyfw.findViewById(R.id.recycler_view), "水电维修").performClick()
        val pick = shadowOf(wyfw).nextStartedActivityForResult
        // WorkOAdd is built from the Intent that the repair row started for a result.
        val add = OwnerScreens.start(com.torleno.fyaimanager.manager.activity.WorkOAdd::class.java, pick.intent)
        // The room name fills in asynchronously, and the safe calls cover the view not holding a
        // text yet.
        Backend.waitFor { add.findViewById<TextView>(R.id.tv_room_name)?.text?.toString() == "1栋1单元101" }
        assertEquals("水电维修", add.findViewById<TextView>(R.id.tv_type).text.toString())
        add.findViewById<View>(R.id.btnConfirm1).performClick()
        // The address is required before anything is sent.
        assertEquals("请输入地址", OwnerScreens.toast())
        OwnerScreens.type(add, R.id.tv_address, "1栋1单元101 厨房")
        OwnerScreens.type(add, R.id.et_content, "水龙头漏水")
        add.findViewById<View>(R.id.btnConfirm1).performClick()
        Backend.waitFor { add.isFinishing }
        // The result goes back to the services screen, which shows the 上报成功 toast.
        shadowOf(wyfw).receiveResult(pick.intent, shadowOf(add).resultCode, shadowOf(add).resultIntent)
        assertEquals("上报成功", OwnerScreens.toast())
        wyfw.findViewById<View>(R.id.llPosting).performClick()
        val records = OwnerScreens.next(wyfw)
        // The new report is listed with its location text, and the row also shows its type.
        val row = OwnerScreens.row(records.findViewById(R.id.recycler_view), "位置：1栋1单元101 厨房")
        assertTrue(OwnerScreens.texts(row).containsAll(listOf("水电维修", "联系人：张三")))
    }
}
