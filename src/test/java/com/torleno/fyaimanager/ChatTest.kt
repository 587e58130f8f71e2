/*
 * Robolectric tests of the chat and friend screens reached from the message tab, run against the
 * backend held by Backend.server. Each test signs in through MessageTab.open and drives the real
 * views by clicks, text and touch events. It then checks both the screen and the backend's tables:
 * chat, chatCommon, friendApply and friend. Backend.waitFor idles the main looper until the app's
 * background requests have finished, so every check that needs a server round trip sits inside it.
 */
package com.torleno.fyaimanager

import android.view.View
import java.io.File
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torleno.fyaimanager.activity.msg.FriendsAdd
import com.torleno.fyaimanager.activity.msg.MessageChat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Chat and friends from the message tab: chat, quick phrases, friend search, requests and friends. */
@RunWith(RobolectricTestRunner::class)
class ChatTest {

    @Before
    fun server() {
        // Touching the lazy property starts the backend and sets the server address property
        // before any activity is built.
        Backend.server
    }

    /**
     * Counts the stored chat rows with exactly this content; tests use it to prove a message was
     * stored once.
     */
    private fun chats(content: String) = Backend.server.table("chat").count { it.get("send_content").asString == content }

    /** The owner's chat with 李四, opened from the 聊天 tab. */
    private fun openChat(): MessageChat {
        val (main, list) = MessageTab.open("13800000001", owner = true, tab = 2)
        MessageTab.rowWith(list, "李四").performClick()
        // A click only records the started intent under Robolectric, so the chat activity is built
        // by hand from that intent.
        val chat = Robolectric.buildActivity(MessageChat::class.java, shadowOf(main).nextStartedActivityForResult.intent).setup().get()
        assertEquals("李四", chat.findViewById<TextView>(R.id.title_tv).text.toString())
        return chat
    }

    @Test
    fun friendsTextShowsAndASentOneIsAdded() {
        val chat = openChat()
        val list = chat.findViewById<RecyclerView>(R.id.rl_list)
        // The incoming message is read from tv_chat_self_msg, and the user's own sent message
        // below from tv_chat_other_msg.
        val theirs = MessageTab.rowWith(list, "下午两点上门维修").findViewById<TextView>(R.id.tv_chat_self_msg)
        assertEquals("下午两点上门维修", theirs.text.toString())
        assertTrue(theirs.isShown)
        // Sending with an empty input must be refused with a toast.
        chat.findViewById<View>(R.id.btn_commit).performClick()
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast())
        chat.findViewById<EditText>(R.id.et_commit).setText("好的，谢谢")
        chat.findViewById<View>(R.id.btn_commit).performClick()
        val mine = MessageTab.rowWith(list, "好的，谢谢").findViewById<TextView>(R.id.tv_chat_other_msg)
        assertTrue(mine.isShown)
        assertEquals(1, chats("好的，谢谢"))
        // A successful send is expected to clear the input box.
        assertEquals("", chat.findViewById<EditText>(R.id.et_commit).text.toString())
    }

    @Test
    fun heldVoiceIsRecordedUploadedAndSent() {
        val chat = openChat()
        // RECORD_AUDIO is granted before the voice button is used, since recording depends on it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        chat.findViewById<View>(R.id.im_chat_voice).performClick()
        val voice = chat.findViewById<TextView>(R.id.btn_chat_voice)
        // A bare ACTION_DOWN on the hold-to-talk button starts recording into the file checked
        // below.
        voice.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        val clip = File(android.os.Environment.getExternalStorageDirectory(), "recorderdemo/voiceMessage.m4a")
        // The directory appearing shows that recording has started.
        Backend.waitFor { clip.parentFile!!.isDirectory }
        Thread.sleep(3_500) // a clip of 3 s or more is sent
        clip.writeBytes(byteArrayOf(1, 2, 3)) // what the microphone recorded
        voice.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0f, 0f, 0))
        // send_type 3 is the voice kind in the chat table. The test passes once such a row is
        // stored after the upload.
        Backend.waitFor { Backend.server.table("chat").any { it.get("send_type")?.asString == "3" } }
    }

    @Test
    fun sentImageShowsWithoutATextBubble() {
        val chat = openChat()
        val app = RuntimeEnvironment.getApplication()
        // Camera and storage permissions are granted so the image popup opens without a permission
        // request.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)
        chat.findViewById<View>(R.id.im_chat_img).performClick()
        Backend.waitFor { shadowOf(app).latestPopupWindow?.isShowing == true }
        MeterTest.pickPhoto(shadowOf(app).latestPopupWindow.contentView, "chat.png")
        // send_type 2 is the image kind.
        Backend.waitFor { Backend.server.table("chat").any { it.get("send_type")?.asString == "2" } }
        val list = chat.findViewById<RecyclerView>(R.id.rl_list)
        var row: View? = null
        Backend.waitFor {
            // Scrolling to the last row on each pass gets the new image row laid out, so its views
            // can be found.
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            row = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.findViewById<View>(R.id.riv_other_big).isShown }
            row != null
        }
        // An image row must keep the text bubble hidden.
        assertFalse(row!!.findViewById<View>(R.id.tv_chat_other_msg).isShown)
    }

    @Test
    fun phraseIsAddedEditedUsedAndDeleted() {
        val chat = openChat()
        val phrases = openPhrases(chat)
        // ll_add opens the phrase dialog that submitPhrase then fills.
        phrases.contentView.findViewById<View>(R.id.ll_add).performClick()
        // An empty phrase is refused with a toast, and the dialog stays open.
        submitPhrase("")
        assertEquals("请输入", ShadowToast.getTextOfLatestToast())
        submitPhrase("马上到")
        val list = phrases.contentView.findViewById<RecyclerView>(R.id.recycler_view)
        MessageTab.rowWith(list, "马上到").findViewById<View>(R.id.btn_common_edit).performClick()
        submitPhrase("十分钟后到")
        // Editing must change the stored phrase in chatCommon, not only the list.
        Backend.waitFor { Backend.server.table("chatCommon").any { it.get("chat_common_val").asString == "十分钟后到" } }
        MessageTab.rowWith(list, "十分钟后到").findViewById<View>(R.id.btn_common_use).performClick()
        // Using a phrase sends it as a chat message exactly once.
        Backend.waitFor { chats("十分钟后到") == 1 }
        // A fresh popup is opened, and its list is found again, for the delete step.
        val again = openPhrases(chat).contentView.findViewById<RecyclerView>(R.id.recycler_view)
        MessageTab.rowWith(again, "十分钟后到").findViewById<View>(R.id.btn_common_delete).performClick()
        // Deletion goes through a confirm dialog; only tv_confirm removes the stored row.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        Backend.waitFor { Backend.server.table("chatCommon").none { it.get("chat_common_val").asString == "十分钟后到" } }
    }

    private fun openPhrases(chat: MessageChat): android.widget.PopupWindow {
        val before = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        chat.findViewById<View>(R.id.im_use_chat).performClick()
        // The wait requires a popup other than the one seen before the click, so an older popup is
        // not mistaken for the new one.
        Backend.waitFor { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.let { it != null && it != before && it.isShowing } }
        return shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
    }

    private fun submitPhrase(text: String) {
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.ed_name).setText(text)
        dialog.findViewById<View>(R.id.btn_submit).performClick()
        // Only a non-empty submit closes the dialog, so waiting after an empty one would time out.
        if (text.isNotEmpty()) Backend.waitFor { !dialog.isShowing }
    }

    /** FriendsAdd, opened by 添加好友 on the 好友 tab. */
    private fun openFriendsAdd(): FriendsAdd {
        val (main, _) = MessageTab.open("13800000001", owner = true, tab = 4)
        // rl_msg_friend is the 添加好友 entry on that tab.
        MessageTab.view(main).findViewById<View>(R.id.rl_msg_friend).performClick()
        return Robolectric.buildActivity(FriendsAdd::class.java, shadowOf(main).nextStartedActivityForResult.intent).setup().get()
    }

    @Test
    fun searchByPhoneSendsARequest() {
        val add = openFriendsAdd()
        add.findViewById<EditText>(R.id.et_search).setText("13600000000")
        add.findViewById<View>(R.id.tvSearchConfirm).performClick()
        // An unknown number must produce the not-found toast once the server answers.
        Backend.waitFor { ShadowToast.getTextOfLatestToast() == "该用户不存在" }
        add.findViewById<EditText>(R.id.et_search).setText("13700000003")
        add.findViewById<View>(R.id.tvSearchConfirm).performClick()
        // Tapping the avatar of a search result sends the friend request.
        MessageTab.rowWith(add.findViewById(R.id.rl_friend_search), "王五").findViewById<View>(R.id.iv_friend_avatar).performClick()
        Backend.waitFor { ShadowToast.getTextOfLatestToast() == "添加成功" }
        val request = Backend.server.table("friendApply").last()
        // The stored request must go from the signed-in owner u1 to u3, with apply_state 0.
        assertEquals(listOf("u1", "u3", "0"), listOf("apply_user_id", "receive_user_id", "apply_state").map { request.get(it).asString })
    }

    @Test
    fun agreeingNeedsARemarkThenPasses() {
        val add = openFriendsAdd()
        // Tapping an entry in rl_friend_add opens the remark dialog used to agree.
        MessageTab.rowWith(add.findViewById(R.id.rl_friend_add), "王五").findViewById<View>(R.id.iv_friend_avatar).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.btn_confirm).performClick()
        // Agreeing without a remark is refused with a toast.
        assertEquals("备注不能为空", ShadowToast.getTextOfLatestToast())
        dialog.findViewById<EditText>(R.id.et_dialog_hint).setText("楼上邻居")
        dialog.findViewById<View>(R.id.btn_confirm).performClick()
        // The request's row is expected to read 已通过 afterwards.
        MessageTab.rowWith(add.findViewById(R.id.rl_friend_add), "已通过")
        // Agreeing must create a friend row on each side; only u1's row is checked for the remark.
        val friends = Backend.server.table("friend").filter { it.get("friend_user_id").asString in setOf("u1", "u3") }
        assertTrue(friends.any { it.get("user_id").asString == "u1" && it.get("friend_remark").asString == "楼上邻居" })
        assertTrue(friends.any { it.get("user_id").asString == "u3" })
    }

    @Test
    fun friendIsListedAndRemoved() {
        val (_, list) = MessageTab.open("13800000001", owner = true, tab = 4)
        // A long press offers removal, and the confirm dialog's tv_confirm carries it out.
        MessageTab.rowWith(list, "李四").performLongClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        Backend.waitFor { (0 until list.childCount).none { list.getChildAt(it).findViewById<TextView>(R.id.tv_title)?.text?.toString() == "李四" } }
        // Removal must delete the friend row f1 from the table, not just hide it from the list.
        assertTrue(Backend.server.table("friend").none { it.get("friend_id").asString == "f1" })
    }
}
