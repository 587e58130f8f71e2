/*
 * Shows the detail screen for a single message, notice or to-do item. initData reads a "type"
 * extra and either a serialized DataListOwners ("listBean") or an "inform_id" string from the
 * launching intent. From these it sets the title and calls one of four loaders. Each loader sends
 * the estate id and message id through EstateApi, parses the reply into ResultBean, and fills
 * views or shows the server message. Views are looked up through findCachedView, which keeps each
 * hit in viewCache. The two RecyclerViews get layout managers in initTitleBar and adapters later
 * in loadNotice.
 */
package com.torleno.fyaimanager.activity.msg

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiCallbackWrapper
import app.api.ApiUrls
import app.api.EstateApi
import app.api.ResultCallback
import app.base.ActivityCleaner
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import app.home.ToastUtil
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.adapter.ImageBaseAdapter
import com.torleno.fyaimanager.adapter.VideoBaseAdapter
import com.torleno.fyaimanager.databean.DataListOwners
import com.torleno.fyaimanager.databean.ResultBean
import com.torleno.fyaimanager.manager.activity.WorkODesc
import com.torleno.fyaimanager.manager.activity.msg.CrowdCares
import com.torleno.fyaimanager.manager.activity.msg.RoomCheckIn
import app.preview.ImagePreviewer

class MessageDesc : BaseActivity() {
    /**
     * Assigned only when the extras carry "listBean", and read only in that same branch; reading
     * it on any other path would throw UninitializedPropertyAccessException.
     */
    private lateinit var msgBean: DataListOwners
    /**
     * Defaults to 0 when the extra is missing, which matches no branch in initData. The value 5
     * also changes what onBackPressed does.
     */
    private var msgType = 0
    /**
     * Keyed by layout resource id and filled lazily by findCachedView, so each view is searched
     * for once per activity instance.
     */
    private val viewCache = mutableMapOf<Int, View>()


    /**
     * Stays empty until initData picks an id from the intent or from msgBean.
     */
    private var msgId = ""


    override fun getLayoutId(): Int {
        return R.layout.activity_mess_desc
    }

    override fun initTitleBar() {
        this.setContext(this)
        HomeUtils.applyTheme(this.context, findCachedView(R.id.ll_title) as LinearLayout, null)

        // Each RecyclerView gets its own manager because RecyclerView refuses a LayoutManager that
        // is already attached to another RecyclerView.
        val imgLayoutManager = LinearLayoutManager(this.context)
        val videoLayoutManager = LinearLayoutManager(this.context)


        (findCachedView(R.id.recycler_view_img) as RecyclerView).layoutManager = imgLayoutManager
        (findCachedView(R.id.recycler_view_video) as RecyclerView).layoutManager = videoLayoutManager
    }

    override fun initData() {

        // With no extras at all, nothing is loaded and every view keeps its layout default.
        val bundle = intent.extras

        // Read directly from the intent, so it is set even when the extras bundle is null.
        msgType = intent.getIntExtra("type", 0)

        if (bundle != null) {

            // Without a serialized item, only type 1 is handled, using the separate "inform_id"
            // extra; any other type leaves the screen unfilled.
            if (bundle.getSerializable("listBean") == null) {

                when (msgType) {

                    1 -> {

                        (findCachedView(R.id.title_tv) as TextView).text = "通知公告详情"

                        // getStringExtra returns null when the key is absent, and toString() turns
                        // that into the four-letter text "null", which is then sent as the notice
                        // id.
                        msgId = intent.getStringExtra("inform_id").toString()


                        // The role flag chooses the mode sent to getAndReadInform: 1 when
                        // isManager is true, otherwise 2.
                        if (AppConstants.isManager) {

                            loadNotice(this.context, msgId, 1)

                        } else {

                            loadNotice(this.context, msgId, 2)
                        }


                    }
                }
            } else {

                // The null check above makes the !! hold; the cast throws ClassCastException if
                // the serialized object is some other type.
                msgBean = (bundle.getSerializable("listBean") as DataListOwners?)!!

                when (msgType) {
                    1 -> {
                        (findCachedView(R.id.title_tv) as TextView).text = "通知公告详情"

                        msgId = msgBean.inform_id


                        if (AppConstants.isManager) {

                            loadNotice(this.context, msgId, 1)

                        } else {

                            loadNotice(this.context, msgId, 2)
                        }

                    }


                    // Type 2 depends on role. Managers see the backlog card with the scroll area
                    // hidden and get loadTodoDetail. Everyone else keeps the scroll area and gets
                    // loadSystemMessage.
                    2 -> {  //待办事项   系统消息


                        msgId = msgBean.msg_id

                        if (AppConstants.isManager) {

                            (findCachedView(R.id.title_tv) as TextView).text = "待办事项详情"

                            (findCachedView(R.id.cb_backlog) as CardView).visibility = View.VISIBLE
                            (findCachedView(R.id.ns_item) as NestedScrollView).visibility = View.GONE

                            loadTodoDetail(this.context, msgId)

                        } else {

                            (findCachedView(R.id.title_tv) as TextView).text = "系统消息详情"

                            loadSystemMessage(this.context, msgId)
                        }


                    }

                    4 -> { //账户消息

                        msgId = msgBean.msg_id

                        (findCachedView(R.id.title_tv) as TextView).text = "账户消息详情"

                        loadAccountMessage(this.context, msgId)
                    }

                    // Shares loadSystemMessage and the same title text with the non-manager case
                    // of type 2.
                    5 -> {  //系统通知

                        msgId = msgBean.msg_id

                        (findCachedView(R.id.title_tv) as TextView).text = "系统消息详情"

                        loadSystemMessage(this.context, msgId)

                    }
                }
            }

        }


    }


    override fun initListeners() {
        (findCachedView(R.id.title_back) as ImageView).setOnClickListener { view: View? ->
            val intent = Intent()
            // The back arrow always returns RESULT_OK with this "key" extra, whatever msgType is;
            // the hardware back button does so only for type 5.
            intent.putExtra("key", "CUMT")
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    /**
     * 系统消息详情
     */
    fun loadSystemMessage(context: Context, msg_id: String) {

        // The reply arrives in onSuccess as raw JSON text; onFailure leaves the screen unchanged.
        EstateApi.instance.getMsgSystem(
            AppConstants.estateId,
            msg_id,
            ApiCallbackWrapper(object : ResultCallback {
                override fun onSuccess(msgJson: String) {

                    // A null parse result is passed, with the raw text, to HomeUtils.handleResult
                    // instead of being shown.
                    val msgDataBean = JsonUtils.fromJson(msgJson, ResultBean::class.java)

                    if (msgDataBean != null) {

                        // Results equal to neither successCode nor errorCode fall through, and
                        // nothing is shown.
                        if (msgDataBean.result.equals(successCode)) {

                            (findCachedView(R.id.tv_phone) as TextView).visibility = View.GONE
                            (findCachedView(R.id.tv_name) as TextView).visibility = View.GONE

                            // The reply is read as msg_title, msg_content and msg_time, the same
                            // fields loadAccountMessage reads.
                            val data = msgDataBean.data

                            (findCachedView(R.id.tv1) as TextView).text = data.msg_title

                            (findCachedView(R.id.tv_desc) as TextView).text = data.msg_content

                            (findCachedView(R.id.tv_date) as TextView).text = data.msg_time


                        } else if (msgDataBean.result.equals(errorCode)) {
                            ToastUtil.show(context, msgDataBean.message)
                        }

                    } else {
                        HomeUtils.handleResult(context, context as BaseActivity, msgJson)
                    }
                }

                override fun onFailure(msgHint: String) {


                }
            }, context, true)
        )

    }


    /**
     * 通知公告
     */
    fun loadNotice(context: Context, noticeMsgId: String, mode: Int) {

        // Unlike the other loaders, this one also sends mode as a string. The reply adds
        // attachments and a layout code on top of the title, content and issue fields.
        EstateApi.instance.getAndReadInform(
            AppConstants.estateId,
            noticeMsgId,
            mode.toString(),
            ApiCallbackWrapper(object : ResultCallback {
                override fun onSuccess(informationJson: String) {

                    val msgDataBean = JsonUtils.fromJson(informationJson, ResultBean::class.java)

                    if (msgDataBean != null) {

                        if (msgDataBean.result.equals(successCode)) {

                            (findCachedView(R.id.tv_phone) as TextView).visibility = View.GONE
                            (findCachedView(R.id.tv_name) as TextView).visibility = View.GONE

                            val dataBean = msgDataBean.data

                            (findCachedView(R.id.tv1) as TextView).text = dataBean.inform_title

                            (findCachedView(R.id.tv_desc) as TextView).text = dataBean.inform_content

                            (findCachedView(R.id.tv_date) as TextView).text =
                                dataBean.issue_user_info + "发布  " + dataBean.issue_time


                            // Holds full image URLs, made by joining the file-service prefix and
                            // each relative file_url, for example prefix + "a.jpg". imgList keeps
                            // only the relative paths for the thumbnail adapter.
                            var imgBigList = ArrayList<String>()
                            val imgList: ArrayList<String> = ArrayList()
                            val videoList: ArrayList<String> = ArrayList()

                            // Attachments with file_type 1 go to the image lists and 2 to the
                            // video list; any other type is skipped.
                            for (j in 0 until dataBean.inform_file_json.size) {

                                val type = dataBean.inform_file_json[j].file_type

                                when (type.toInt()) {

                                    1 -> {
                                        // Both image lists get one entry per image in the same
                                        // order. This keeps a thumbnail position equal to its
                                        // index in imgBigList.
                                        imgBigList.add(
                                            ApiUrls.instance.getFileServiceFilesUrl() + dataBean.inform_file_json[j].file_url
                                        )
                                        imgList.add(dataBean.inform_file_json[j].file_url)

                                    }
                                    2 -> videoList.add(dataBean.inform_file_json[j].file_url)

                                }
                            }


                            val imgAdapter = ImageBaseAdapter(context, R.layout.album_item, imgList, 0)
                            // A tapped thumbnail opens the previewer on imgBigList at the tapped
                            // position, so the full-size images can be paged.
                            imgAdapter.setOnItemClickListener { adapter, view, position ->
                                ImagePreviewer.showImages(context, imgBigList, position, false)
                            }

                            val videoAdapter = VideoBaseAdapter(context, R.layout.album_item, videoList, 0)


                            // inform_composing chooses the layout. Codes 1, 3 and 4 put images in
                            // the upper list and videos in the lower one; 2, 5 and 6 swap them.
                            // Codes 3 and 5 move the text to tv_desc1, 4 and 6 move it to
                            // tv_desc2, and 1 and 2 keep tv_desc. Any other code attaches no
                            // adapter, so attachments are not shown.
                            when (dataBean.inform_composing.toInt()) {
                                1 -> {
                                    (findCachedView(R.id.recycler_view_img) as RecyclerView).adapter = imgAdapter

                                    (findCachedView(R.id.recycler_view_video) as RecyclerView).adapter = videoAdapter
                                }

                                2 -> {
                                    (findCachedView(R.id.recycler_view_img) as RecyclerView).adapter = videoAdapter

                                    (findCachedView(R.id.recycler_view_video) as RecyclerView).adapter = imgAdapter

                                }

                                // The text already written to tv_desc is hidden here, and the same
                                // content is copied into the alternate view.
                                3 -> {
                                    (findCachedView(R.id.tv_desc) as TextView).visibility = View.GONE
                                    (findCachedView(R.id.tv_desc1) as TextView).visibility = View.VISIBLE
                                    (findCachedView(R.id.tv_desc1) as TextView).text = dataBean.inform_content


                                    (findCachedView(R.id.recycler_view_img) as RecyclerView).adapter = imgAdapter

                                    (findCachedView(R.id.recycler_view_video) as RecyclerView).adapter = videoAdapter
                                }

                                4 -> {
                                    (findCachedView(R.id.tv_desc) as TextView).visibility = View.GONE
                                    (findCachedView(R.id.tv_desc2) as TextView).visibility = View.VISIBLE
                                    (findCachedView(R.id.tv_desc2) as TextView).text = dataBean.inform_content


                                    (findCachedView(R.id.recycler_view_img) as RecyclerView).adapter = imgAdapter

                                    (findCachedView(R.id.recycler_view_video) as RecyclerView).adapter = videoAdapter
                                }

                                5 -> {
                                    (findCachedView(R.id.tv_desc) as TextView).visibility = View.GONE
                                    (findCachedView(R.id.tv_desc1) as TextView).visibility = View.VISIBLE
                                    (findCachedView(R.id.tv_desc1) as TextView).text = dataBean.inform_content

                                    (findCachedView(R.id.recycler_view_img) as RecyclerView).adapter = videoAdapter

                                    (findCachedView(R.id.recycler_view_video) as RecyclerView).adapter = imgAdapter
                                }

                                6 -> {
                                    (findCachedView(R.id.tv_desc) as TextView).visibility = View.GONE
                                    (findCachedView(R.id.tv_desc2) as TextView).visibility = View.VISIBLE
                                    (findCachedView(R.id.tv_desc2) as TextView).text = dataBean.inform_content

                                    (findCachedView(R.id.recycler_view_img) as RecyclerView).adapter = videoAdapter

                                    (findCachedView(R.id.recycler_view_video) as RecyclerView).adapter = imgAdapter
                                }
                            }

                        } else if (msgDataBean.result.equals(errorCode)) {
                            ToastUtil.show(context, msgDataBean.message)
                        }

                    } else {
                        HomeUtils.handleResult(context, context as BaseActivity, informationJson)
                    }
                }

                override fun onFailure(msgHint: String) {

                }
            }, context, true)
        )

    }

    /**
     * 账户消息详情
     */
    fun loadAccountMessage(context: Context, msg_id: String) {

        // Runs the same parse-and-fill path as loadSystemMessage, but uses the account endpoint.
        EstateApi.instance.getMsgAccount(
            AppConstants.estateId,
            msg_id,
            ApiCallbackWrapper(object : ResultCallback {
                override fun onSuccess(msgJson: String) {

                    val msgDataBean = JsonUtils.fromJson(msgJson, ResultBean::class.java)

                    if (msgDataBean != null) {

                        if (msgDataBean.result.equals(successCode)) {

                            (findCachedView(R.id.tv_phone) as TextView).visibility = View.GONE
                            (findCachedView(R.id.tv_name) as TextView).visibility = View.GONE

                            val data = msgDataBean.data

                            (findCachedView(R.id.tv1) as TextView).text = data.msg_title

                            (findCachedView(R.id.tv_desc) as TextView).text = data.msg_content

                            (findCachedView(R.id.tv_date) as TextView).text = data.msg_time

                        } else if (msgDataBean.result.equals(errorCode)) {
                            ToastUtil.show(context, msgDataBean.message)
                        }

                    } else {
                        HomeUtils.handleResult(context, context as BaseActivity, msgJson)
                    }
                }

                override fun onFailure(msgHint: String) {


                }
            }, context, true)
        )
    }


    /**
     * 待办事项详情
     */
    fun loadTodoDetail(context: Context, item_id: String) {

        // Fills the backlog card views (tv_title, tv_time, tv_msg), then wires that card to the
        // matching work screen.
        EstateApi.instance.getMsgBacklog(
            AppConstants.estateId,
            item_id,
            ApiCallbackWrapper(object : ResultCallback {

                override fun onSuccess(dataStr: String) {

                    val messageBean = JsonUtils.fromJson(dataStr, ResultBean::class.java)


                    if (messageBean != null) {
                        if (messageBean.result.equals(successCode)) {

                            // The tv_time text is formatted with HomeUtils.convertTime, while the
                            // other loaders show msg_time unchanged.
                            val backlog = messageBean.data

                            (findCachedView(R.id.tv_title) as TextView).text = backlog.msg_title

                            (findCachedView(R.id.tv_time) as TextView).text = HomeUtils.convertTime(backlog.msg_time)

                            (findCachedView(R.id.tv_msg) as TextView).text = backlog.msg_content


                            (findCachedView(R.id.ll_state_name) as LinearLayout).setOnClickListener { view ->

                                when (backlog.msg_state.toInt()) {

                                    1, 2 -> {
                                        // setIntent replaces this activity's own intent. The
                                        // following intent reads therefore return the new Intent,
                                        // which gets the extras and is then started.
                                        setIntent(Intent(context, WorkODesc::class.java))

                                        intent?.putExtra("type", 1)
                                        intent?.putExtra("item_id", backlog.msg_type_id)
                                        startActivity(intent)
                                    }

                                    3 -> {

                                        setIntent(Intent(context, RoomCheckIn::class.java))

                                        intent?.putExtra("type", 1)
                                        // Only the room check-in screen also receives
                                        // msg_type_assist_id, sent as "room_id".
                                        intent?.putExtra("room_id", backlog.msg_type_assist_id)
                                        intent?.putExtra("item_id", backlog.msg_type_id)
                                        startActivity(intent)

                                    }

                                    4 -> {

                                        setIntent(Intent(context, CrowdCares::class.java))

                                        intent?.putExtra("type", 1)
                                        intent?.putExtra("item_id", backlog.msg_type_id)

                                        startActivity(intent)

                                    }
                                }
                            }


                            // For msg_type 4, the manager view switches back from the backlog card
                            // to the scroll layout and fills it like a system message. The click
                            // handler set above stays attached to the now hidden card.
                            if (backlog.msg_type.toInt() == 4) {

                                (findCachedView(R.id.title_tv) as TextView).text = "详情"

                                (findCachedView(R.id.cb_backlog) as CardView).visibility = View.GONE
                                (findCachedView(R.id.ns_item) as NestedScrollView).visibility = View.VISIBLE

                                (findCachedView(R.id.tv_phone) as TextView).visibility = View.GONE
                                (findCachedView(R.id.tv_name) as TextView).visibility = View.GONE

                                // This is the same object as backlog, so these views show the
                                // fields already written into the card.
                                val data = messageBean.data

                                (findCachedView(R.id.tv1) as TextView).text = data.msg_title

                                (findCachedView(R.id.tv_desc) as TextView).text = data.msg_content

                                (findCachedView(R.id.tv_date) as TextView).text = data.msg_time
                            }


                        } else if (messageBean.result.equals(errorCode)) {
                            ToastUtil.show(context, messageBean.message)
                        }

                    } else {
                        HomeUtils.handleResult(context, context as BaseActivity, dataStr)
                    }
                }

                override fun onFailure(msgHint: String) {

                }
            }, context, true)
        )
    }

    override fun onBackPressed() {
        // When ActivityCleaner.handleBack returns true, the back press is treated as handled and
        // nothing else runs.
        if (ActivityCleaner.handleBack(this)) return
        // Only type 5 sets a result here, the same RESULT_OK and "key" extra as the title back
        // arrow. After finish(), super.onBackPressed() still runs.
        if (msgType == 5) {
            val intent = Intent()
            intent.putExtra("key", "CUMT")
            setResult(RESULT_OK, intent)
            finish()
        }
        super.onBackPressed()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityCleaner.release()
    }


    // Looks a view up once and keeps it for later calls; views not found are not cached
    override fun findCachedView(id: Int): View? {
        // A miss calls findViewById, which returns null for an id absent from the layout. Callers
        // cast the result with a non-null `as`, so a null here makes that cast throw.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }
}
