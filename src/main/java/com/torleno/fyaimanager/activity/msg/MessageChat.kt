/*
 * Shows a one-to-one chat with a friend and sends text, picked images, recorded voice clips and
 * stored common phrases to them. History is loaded page by page, and older pages are prepended
 * when the user pulls down. Images and voice clips are first uploaded with
 * EstateApi.uploadFilesWithSource, and the returned file path is then sent through sendChatMessage
 * as type 2 or 3; plain text and phrases go as type 1. Voice capture runs through one
 * single-thread executor: a press queues the start and a release queues the stop behind it. The
 * phrase popup, its adapter and the edit and delete dialogs share selectedPosition, which row
 * clicks set before any request reads it.
 */
package com.torleno.fyaimanager.activity.msg

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.media.MediaRecorder
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.text.InputType
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import app.base.ActivityCleaner
import app.home.AppConstants
import app.home.AppPermissionChecker
import app.home.GlideImageEngine
import app.home.HomeUtils
import app.home.JsonUtils
import app.home.KeyboardUtil
import app.home.SpUtil
import app.home.ToastUtil
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import com.tbruyelle.rxpermissions2.RxPermissions
import app.popup.PopupBuilder
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.adapter.ChatMessageAdapter
import com.torleno.fyaimanager.adapter.ListPopIdAdapter1
import com.torleno.fyaimanager.databean.DataListOwners
import com.torleno.fyaimanager.databean.IdTableBean
import com.torleno.fyaimanager.databean.ResultChatBean
import com.torleno.fyaimanager.databean.ResultChatBean1
import com.torleno.fyaimanager.databean.ResultCommonBean
import com.torleno.fyaimanager.databean.ResultListBean1
import com.torleno.fyaimanager.databean.ResultLoginBean
import com.torleno.fyaimanager.databean.ResultObjectBean
import com.torleno.fyaimanager.view.GeneralDialog
import java.io.File
import java.util.Collections
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Implements PopupBuilder.PopupListener because showPopup passes this activity as the listener, so
 * onPopupViewCreated gets the view of whichever popup layout was inflated and wires it up.
 */
class MessageChat : BaseActivity(), PopupBuilder.PopupListener {

    /**
     * Created in initTitleBar and filled by loadChatMessages and sendChatMessage. initData already
     * writes avatar and id fields on it, so the adapter must exist before initData runs.
     */
    lateinit var listAdapter: ChatMessageAdapter
    /**
     * Copied from the most recent history page. The pull-to-refresh handler asks for older
     * messages only while this is true and shows a toast otherwise.
     */
    var hasNextPage = false
    lateinit var dataOwners: DataListOwners
    lateinit var userInfo: ResultLoginBean.Result
    var popupMode = 0 // 弹窗类型：1 常用语，2 选择图片
    lateinit var chatCommonAdapter: ListPopIdAdapter1
    /**
     * Index of the common-phrase row last tapped in the popup. editCommonPhrase and
     * deleteCommonPhrase send the id of the row at this index and then change that same row
     * locally.
     */
    var selectedPosition = 0
    /**
     * Data block of the latest history response, assigned before its result code is checked. Its
     * paging fields drive page and hasNextPage.
     */
    lateinit var chatData: ResultChatBean.Result
    /**
     * Set while a recording is active. stopVoiceRecording does nothing unless it is true, and
     * startRecording clears it again when the recorder fails to start.
     */
    var isRecording = false
    /**
     * A new recorder is built for each press in startRecording. It is released and set to null on
     * stop, on a recorder error, on a failed start and in onDestroy.
     */
    var recorder: MediaRecorder? = null
    /**
     * Assigned only inside startRecording, so uploadVoice can read it only after at least one
     * recording attempt.
     */
    lateinit var audioFile: File
    var startTime = 0L //点击开始录音键进行计时
    var endTime = 0L //点击结束录音键进行计时
    /**
     * One worker thread keeps voice tasks in order. The stop queued on release always runs after
     * the start queued on the preceding press has returned.
     */
    var singleThreadExecutor: ExecutorService? = null
    var type = 0
    var extras: Bundle? = Bundle()
    var path = ""
    var userId = ""
    var sendUserId = ""
    var text = ""
    var remark = ""
    /**
     * Number of the next history page to request. It starts at 1 and is replaced by nextPage from
     * each non-empty response, so every pull asks for the next older block.
     */
    var page = 1
    var pageSize = 10
    /**
     * Set to 3 when a voice press starts. uploadVoice sends the uploaded clip as a chat message
     * only while this is 3.
     */
    var mode = 1
    var audioPath = ""

    //初始化选择器的MimeType
    var mimeType = SelectMimeType.ofImage()
    /**
     * Backing list for the phrase popup. loadCommonPhrases clears and refills it before the popup
     * opens, and each new chatCommonAdapter is built on it.
     */
    var listCommonId = ArrayList<IdTableBean>()
    private val RECORD_REQUEST_CODE = 62434
    /**
     * Passed to showEditPhraseDialog to select editing. A mode of 0 selects adding instead.
     */
    val MODE_EXIST = 1 // 修改常用语
    var commonId = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_message_chat
    }

    /**
     * Does nothing unless the intent extras hold a serialized DataListOwners under "listBean". The
     * friend's id from that object becomes userId, the target of every send and history request.
     */
    override fun initData() {
        extras = intent.extras
        type = intent.getIntExtra("type", 0)
        if (extras?.getSerializable("listBean") != null) {
            dataOwners = extras!!.getSerializable("listBean") as DataListOwners
            val tvTitle: TextView = findViewById(R.id.title_tv)
            tvTitle.text = dataOwners.friend_nickname
            userId = dataOwners.friend_user_id
            // The friend's portrait goes into the adapter's selfAvatar and the friend's id into
            // its userId. Further down, the logged-in user's image goes into otherAvatar.
            listAdapter.selfAvatar = dataOwners.friend_head_portrait
            listAdapter.userId = dataOwners.friend_user_id
            // Reads the cached login object. If none is stored, sendUserId stays empty, and
            // messages appended after a send carry that empty sender id.
            if (SpUtil.getObject(context, "user_info") != null) {
                userInfo = SpUtil.getObject(context, "user_info") as ResultLoginBean.Result
                sendUserId = userInfo.loginUsid
                listAdapter.userName = userInfo.loginUsid
                listAdapter.otherAvatar = userInfo.loginHeadImg
            }
            // First history request, made with page still at 1.
            loadChatMessages(context, userId)
        }
    }

    /**
     * One dialog serves both adding and editing. Mode 0 calls addCommonPhrase and MODE_EXIST calls
     * editCommonPhrase, both with the typed text. Any other mode does nothing on submit. Only
     * those requests dismiss the dialog, so it stays open when a request fails.
     */
    fun showEditPhraseDialog(
        mContext: Context,
        msg: String,
        baseActivity: BaseActivity,
        mode: Int
    ) {
        val dialogEditPhrase = GeneralDialog(mContext)
        dialogEditPhrase.setContentView(R.layout.dialog_edit_phrase)
        val tvTitle = dialogEditPhrase.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = msg
        val btnCancel = dialogEditPhrase.findViewById<Button>(R.id.btn_cancel)
        val btnSubmit = dialogEditPhrase.findViewById<Button>(R.id.btn_submit)
        val edName = dialogEditPhrase.findViewById<EditText>(R.id.ed_name)
        edName.inputType = InputType.TYPE_CLASS_TEXT
        dialogEditPhrase.show()
        dialogEditPhrase.setOnDismissListener {
        }
        btnCancel.setOnClickListener {
            dialogEditPhrase.dismiss()
        }
        btnSubmit.setOnClickListener {
            KeyboardUtil.hideKeyboard(
                this,
                edName
            )
            // Empty input only shows a prompt; the dialog stays open and nothing is sent.
            if (TextUtils.isEmpty(edName.text.toString())) {
                ToastUtil.show(
                    mContext,
                    "请输入"
                )
            } else {
                when (mode) {
                    0 ->
                        addCommonPhrase(mContext, dialogEditPhrase, edName.text.toString())
                    MODE_EXIST -> editCommonPhrase(mContext, dialogEditPhrase, edName.text.toString())
                }
            }
        }
    }

    override fun initListeners() {
        val btnBack: ImageView = findViewById(R.id.title_back)
        btnBack.setOnClickListener {
            finish()
        }

        val ivChatUse: ImageView = findViewById(R.id.im_use_chat)
        ivChatUse.setOnClickListener {
            // Fetches the phrase list from the server on every tap. The popup is shown only after
            // the list comes back with the success code.
            loadCommonPhrases(context, AppConstants.estateId, 1)
        }

        val ivChatImg: ImageView = findViewById(R.id.im_chat_img)
        ivChatImg.setOnClickListener {
            // The image source popup opens only after camera and storage permissions are granted.
            requestCameraPermission()
        }

        val ivSend: TextView = findViewById(R.id.btn_commit)
        ivSend.setOnClickListener {
            // Empty text is rejected. Anything else is sent as type 1, and the input is cleared
            // only after the server accepts it.
            if(TextUtils.isEmpty(findViewById<EditText>(R.id.et_commit).text.toString())){
                ToastUtil.show(context, "请输入内容")
            }else {
                sendChatMessage(context, findViewById<EditText>(R.id.et_commit).text.toString(), 1)
            }
        }

        //下拉刷新
        val downPull: SwipeRefreshLayout = findViewById(R.id.down_pull_update)
        HomeUtils.setRefreshColor(downPull)
        // Pulling down loads the next older page rather than newer messages. The spinner is
        // stopped at once, so it never waits for the request.
        downPull.setOnRefreshListener {
            downPull.isRefreshing = false
            if(hasNextPage){
                loadChatMessages(context, userId)
            }else{
                ToastUtil.show(context, "没有更多消息了~")
            }
        }


        //列表滚动到顶部时才允许下拉刷新
        findViewById<RecyclerView>(R.id.rl_list).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Allows the pull only when the list is empty or its first attached child is not
                // scrolled above the top edge. A first child whose top is at -40 px disables
                // refresh; once that top is back at 0, refresh is enabled again.
                findViewById<SwipeRefreshLayout>(R.id.down_pull_update).isEnabled =
                    recyclerView.childCount == 0 || recyclerView.getChildAt(0).getTop() >= 0
            }
        })


        val ivVoice: ImageView = findViewById(R.id.im_chat_voice)
        // Switches between the hold-to-talk button and the text field with its send button, and
        // swaps the icon to match.
        ivVoice.setOnClickListener {
            val btnVoice: TextView = findViewById(R.id.btn_chat_voice)
            if (btnVoice.visibility == View.VISIBLE) {
                btnVoice.visibility = View.GONE
                findViewById<EditText>(R.id.et_commit).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btn_commit).visibility = View.VISIBLE
                ivVoice.setImageDrawable(getDrawable(R.drawable.chart_input_common_dark))
            } else{
                btnVoice.visibility = View.VISIBLE
                findViewById<EditText>(R.id.et_commit).visibility = View.GONE
                findViewById<TextView>(R.id.btn_commit).visibility = View.GONE
                ivVoice.setImageDrawable(getDrawable(R.drawable.chart_input_voice_dark))
            }
        }

        // Created here and shut down in onDestroy. startVoiceRecording and onVoiceTouchUp both run
        // on this thread.
        singleThreadExecutor = Executors.newSingleThreadExecutor()
        findViewById<TextView>(R.id.btn_chat_voice).setOnTouchListener { v, event ->
            requestRecordPermission(event)
            // Returning true consumes every touch event, so this view receives the whole press
            // from ACTION_DOWN to ACTION_UP. Each event goes through requestRecordPermission.
            true
        }
    }

    override fun initTitleBar() {
        // context is set first because the theme helper, the adapter and later network callbacks
        // all use it.
        context = this
        HomeUtils.applyTheme(
            context,
            findViewById<LinearLayout>(R.id.ll_title),
            null
        )
        findViewById<RecyclerView>(R.id.rl_list).layoutManager = LinearLayoutManager(context)
        // The adapter starts with no data; loadChatMessages later fills it through setList.
        listAdapter = ChatMessageAdapter(context, R.layout.item_chat_message, null, 1)
        findViewById<RecyclerView>(R.id.rl_list).adapter = listAdapter
    }


    /**
     * Confirming calls deleteCommonPhrase, which removes the row at selectedPosition. The
     * onPopupViewCreated click handler sets that index before this dialog opens.
     */
    fun showDeletePhraseDialog(
        mContext: Context,
        msg: String,
        baseActivity: BaseActivity,
        mode: Int
    ) {

        val dialogDelete = GeneralDialog(mContext)
        dialogDelete.setContentView(R.layout.dialog_delete)
        val tvTitle = dialogDelete.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = msg
        val btnCancel = dialogDelete.findViewById<TextView>(R.id.tv_cancel)
        val btnConfirm = dialogDelete.findViewById<TextView>(R.id.tv_confirm)
        //如果使用findViewById()的话，先用getWindow().getDecorView()获取窗口视图，然后再用findViewById()从获取到的视图里面去找放在窗口的组件(即contant容器中的)；如果是用genneralDialog的findViewById()的话，就可以直接去找放在窗口的组件(即contant容器中的)

        dialogDelete.show()
        dialogDelete.setOnDismissListener {
        }
        btnCancel.setOnClickListener {
            dialogDelete.dismiss()
        }
        btnConfirm.setOnClickListener {
            deleteCommonPhrase(mContext,dialogDelete)
        }
    }


    fun requestCameraPermission() {
        // RxPermissions emits a single true only when all three permissions are granted. Any
        // denial leads to the dialog with a shortcut to settings.
        RxPermissions(this).request(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ).subscribe { isGranted: Boolean ->
            if (isGranted) {
                // mode 2 marks the popup as the image chooser. 0.3f gives it 30 % of the screen
                // height.
                showPopup(R.layout.view_image_select, findViewById<LinearLayoutCompat>(R.id.cl_main), 2, 0.3f)
            } else {
                AlertDialog.Builder(context)
                    .setMessage("需要开启权限才能使用此功能")
                    .setPositiveButton(
                        "设置"
                    ) { dialog, which ->
                        Toast.makeText(context, "请给与权限", Toast.LENGTH_SHORT).show()
                        val intent = Intent()
                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        // A "package" URI with this app's package name opens the details page of
                        // this app in system settings.
                        intent.data = Uri.fromParts("package", context?.packageName, null)
                        startActivity(intent)
                    }
                    .setNegativeButton(
                        "取消"
                    ) { dialog, which -> dialog?.dismiss() }.create().show()
            }
        }
    }


    fun requestRecordPermission(ev: MotionEvent) {
        // A permission request is made for every touch event. The DOWN or UP handling runs inside
        // the subscription, only after the grant result arrives. Events other than DOWN and UP are
        // ignored.
        RxPermissions(this).request(
            Manifest.permission.RECORD_AUDIO
        ).subscribe { isGranted: Boolean ->
            if (isGranted) {
                when (ev.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // mode 3 lets uploadVoice send the clip once it is uploaded. Recording
                        // starts on the executor thread, not the main thread.
                        mode = 3
                        singleThreadExecutor!!.submit {
                            startVoiceRecording()
                        }
                    }
                    // The release queues the stop on the same executor, so it runs after the start
                    // task queued on press.
                    MotionEvent.ACTION_UP -> onVoiceTouchUp()

                }
            } else {
                AlertDialog.Builder(context)
                    .setMessage("需要开启权限才能使用此功能")
                    .setPositiveButton(
                        "设置"
                    ) { dialog, which ->
                        Toast.makeText(context, "请给与权限", Toast.LENGTH_SHORT).show()
                        val intent = Intent()
                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        intent.data = Uri.fromParts("package", context?.packageName, null)
                        startActivity(intent)
                    }
                    .setNegativeButton(
                        "取消"
                    ) { dialog, which -> dialog?.dismiss() }.create().show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currentActivity = this
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityCleaner.release()
        // shutdownNow drops voice tasks that have not run yet. The recorder is then released
        // without a stop call.
        singleThreadExecutor?.shutdownNow()
        recorder?.release()
        recorder = null
        isRecording = false
    }


    fun showPopup(popupViewLayoutId: Int, clContent: View, mode: Int,height:Float) {
        // Stored before the popup is built, so onPopupViewCreated can read it to set up the popup.
        popupMode = mode
        // The popup height is the screen height times the fraction, rounded. A 2400 px screen
        // gives 720 px at 0.3f and 1200 px at 0.5f.
        val heightPixels = resources.displayMetrics.heightPixels
        PopupBuilder.builder()
            .setView(popupViewLayoutId)
            .setAnimationStyle(R.style.BottomAppearance)
            .setBackgroundDrawable(BitmapDrawable())
            .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(heightPixels * height))
            .setViewOnclickListener(this)
            .setOutsideTouchable(true)
            .setBackGroundLevel(0.5f)
            .setBackgroundDrawable(
                ColorDrawable(999999)
            )
            .create(context)
            .showAsBottom(clContent)
    }


    //新增常用语
    fun addCommonPhrase(mContext: Context,dialog: GeneralDialog,text:String){
        // On the success code, appends a row whose id is the response data as a string and whose
        // label is the typed text, then closes the dialog. Any other code only leaves the dialog
        // open.
        EstateApi.addChatCommon(AppConstants.estateId,text,
            ApiCallbackWrapper(object : ResultCallback {
                @SuppressLint("ResourceType")
                override fun onSuccess(response: String) {
                    val resultBean =
                        JsonUtils.fromJson(
                            response,
                            ResultCommonBean::class.java
                        )
                    if (resultBean != null) {
                        if (resultBean.result == successCode) {
                            chatCommonAdapter.addData(IdTableBean(resultBean.data.toString(),text,""))
                            chatCommonAdapter.notifyDataSetChanged()
                            dialog.dismiss()
                        }
                    } else {
                        // A response that could not be parsed is passed raw to
                        // HomeUtils.handleResult.
                        HomeUtils.handleResult(mContext,mContext as BaseActivity,response)
                    }
                }
                override fun onFailure(error: String) {
                }
            }, mContext)
        )
    }

    //删除常用语
    fun deleteCommonPhrase(c: Context,dialog: GeneralDialog){
        // The id sent is that of the row at selectedPosition, and on success that same index is
        // removed locally, so selectedPosition must not change while the request is in flight.
        EstateApi.removeChatCommon(chatCommonAdapter.data[selectedPosition].id,
            ApiCallbackWrapper(object : ResultCallback {
                @SuppressLint("ResourceType")
                override fun onSuccess(response: String) {
                    val resultBean =
                        JsonUtils.fromJson(
                            response,
                            ResultCommonBean::class.java
                        )
                    if (resultBean != null) {
                        if (resultBean.result == successCode) {
                            chatCommonAdapter.removeAt(selectedPosition)
                            chatCommonAdapter.notifyDataSetChanged()
                            dialog.dismiss()
                        }
                    } else {
                        HomeUtils.handleResult(c,c as BaseActivity,response)
                    }
                }

                override fun onFailure(error: String) {
                }
            }, c)
        )
    }

    //修改常用语
    fun editCommonPhrase(mContext: Context,dialog: GeneralDialog,text:String){
        // On success, only the label of the row at selectedPosition is replaced locally; the list
        // is not reloaded from the server.
        EstateApi.editChatCommon(chatCommonAdapter.data[selectedPosition].id,text,
            ApiCallbackWrapper(object : ResultCallback {
                @SuppressLint("ResourceType")
                override fun onSuccess(response: String) {
                    val resultBean =
                        JsonUtils.fromJson(
                            response,
                            ResultCommonBean::class.java
                        )
                    if (resultBean != null) {
                        if (resultBean.result == successCode) {
                            (chatCommonAdapter.data[selectedPosition]).label = text
                            chatCommonAdapter.notifyDataSetChanged()
                            dialog.dismiss()
                        }
                    } else {
                        HomeUtils.handleResult(mContext,mContext as BaseActivity,response)
                    }
                }
                override fun onFailure(error: String) {
                }
            }, mContext)
        )
    }

    //开始录音
    fun startVoiceRecording() {
        // Runs on the executor thread, so the button label is changed through runOnUiThread.
        // isRecording is set before startRecording, which clears it again when the recorder fails
        // to start.
        runOnUiThread { findViewById<TextView>(R.id.btn_chat_voice).text = "正在说话..." }
        isRecording = true
        startRecording()
    }

    //结束录音
    fun stopVoiceRecording() {
        // Reached on the UI thread through onVoiceTouchUp. With startTime 1000 and endTime 3999
        // the clip lasts 2999 ms, so it is rejected with a toast. An endTime of 4000 would upload
        // it.
        if (isRecording) {
            endTime = System.currentTimeMillis() //结束时的时间 录音结束的标准时间
            // Whole seconds, truncated by integer division. A clip is uploaded once it lasts at
            // least 3000 ms.
            val time = ((endTime - startTime).toInt() / 1000)
            /* 停止录音 */
            // Reached only while isRecording is true. A start that failed clears the flag in
            // startRecording's catch, so stop() is never called on a recorder that never started.
            val stopped = try {
                recorder!!.stop()
                true
            } catch (e: RuntimeException) {
                e.printStackTrace()
                false
            }
            // The recorder is released and cleared whether or not stop succeeded, so the next
            // press always builds a new one.
            recorder!!.release()
            recorder = null
            isRecording = false
            if(stopped && endTime - startTime >= 3000){
                uploadVoice(context)
            }else{
                findViewById<TextView>(R.id.btn_chat_voice).text = "按住说话"
                ToastUtil.show(context, "录音少于3秒，请重新录音")
            }


        }
    }

    //停止录音
    fun onVoiceTouchUp() {
        // Queued on the single executor, so this runs after the start task has returned. It then
        // moves to the UI thread to reset the label and stop.
        singleThreadExecutor!!.submit {
            runOnUiThread {
                findViewById<TextView>(R.id.btn_chat_voice).text = "按住说话"
                stopVoiceRecording()
            }
        }
    }



    //pop的回调
    override fun onPopupViewCreated(popupWindow: PopupWindow?, popupView: View?, layoutId: Int) {
        // Sets up the popup's views according to which layout showPopup inflated.
        when (layoutId) {
            R.layout.popup_common_phrase -> {
                val rv: RecyclerView = popupView!!.findViewById(R.id.recycler_view)
                val header: TextView = popupView.findViewById(R.id.tvTitle)
                val noRecord: LinearLayout = popupView.findViewById(R.id.add_text)
                val btnAdd: LinearLayout = popupView.findViewById(R.id.ll_add)

                var popData = ArrayList<IdTableBean>()

                if(popupMode ==1){
                    header.text = "常用语"
                }
                rv.addItemDecoration(
                    DividerItemDecoration(
                        context,
                        DividerItemDecoration.VERTICAL
                    )
                )
                rv.layoutManager = LinearLayoutManager(this)
                // A new adapter over listCommonId is created each time the phrase popup opens.
                // Later adds, edits and deletes change this adapter's data.
                chatCommonAdapter = ListPopIdAdapter1(context,R.layout.item_pop_list_id,listCommonId,2)
                rv.adapter = chatCommonAdapter

                chatCommonAdapter.addChildClickViewIds(
                    R.id.btn_common_use,
                    R.id.btn_common_edit,
                    R.id.btn_common_delete
                )
                // commonId and selectedPosition are recorded before the clicked button is handled,
                // because the edit and delete dialogs later act on that row.
                chatCommonAdapter.setOnItemChildClickListener { adapter, view, position ->
                    commonId = chatCommonAdapter.data[position].id
                    selectedPosition = position
                    when(view.id){
                        R.id.btn_common_use ->{
                            popupWindow?.dismiss()
                            if(popupMode ==1){
                                commonId = chatCommonAdapter.data[position].id
                                // The phrase label is sent as a normal text message, type 1.
                                sendChatMessage(context,chatCommonAdapter.data[position].label,1)
                            }
                        }
                        R.id.btn_common_edit ->{
                            showEditPhraseDialog(context, "修改常用语", context as BaseActivity, MODE_EXIST)
                        }
                        R.id.btn_common_delete -> {
                            // Passes 2 as the mode; deletion always targets selectedPosition.
                            showDeletePhraseDialog(context, "删除常用语", context as BaseActivity,2)
                        }
                    }
                }
                btnAdd.setOnClickListener {
                    showEditPhraseDialog(context, "新增常用语", context as BaseActivity, 0)
                }
            }

            R.layout.view_image_select -> {
                val camera: TextView = popupView!!.findViewById(R.id.tv_Camera)
                val album: TextView = popupView.findViewById(R.id.tv_Album)
                val cancel: TextView = popupView.findViewById(R.id.tv_Cancel)

                cancel.setOnClickListener{
                    popupWindow!!.dismiss()
                }

                //相机按钮点击事件
                camera.setOnClickListener {
                    popupWindow!!.dismiss()
                    // The camera opens only when AppPermissionChecker.check() returns true.
                    // Otherwise the popup simply closes.
                    if (AppPermissionChecker.check()) {
                        PictureSelector.create(this)
                            .openCamera(mimeType)
                            .forResult(object : OnResultCallbackListener<LocalMedia> {
                                override fun onResult(result: ArrayList<LocalMedia>?) {
                                    uploadImages(context, result)
                                }

                                override fun onCancel() {
                                }
                            })

                    }
                }

                //相册按钮点击事件
                album.setOnClickListener {
                    popupWindow!!.dismiss()

                    // The gallery allows one image, and the chosen image goes through uploadImages
                    // just like a camera capture.
                    PictureSelector.create(this)
                        .openGallery(mimeType)
                        .setImageEngine(GlideImageEngine())
                        .setMaxSelectNum(1)
                        .forResult(object : OnResultCallbackListener<LocalMedia> {
                            override fun onResult(result: ArrayList<LocalMedia>?) {
                                uploadImages(context, result)
                            }

                            override fun onCancel() {
                            }
                        })
                }
            }

        }


    }

    fun loadCommonPhrases(mContext: Context,id:String,mode:Int) {
        // On the success code, clears listCommonId, refills it with id and label pairs from
        // chat_common_id and chat_common_val, then opens the phrase popup at half the screen
        // height. An error code only shows its message.
        EstateApi.listChatCommons(id,
            ApiCallbackWrapper(object : ResultCallback {
                override fun onSuccess(response: String) {
                    val resultBean =
                        JsonUtils.fromJson(
                            response,
                            ResultListBean1::class.java
                        )
                    if (resultBean != null) {
                        if (resultBean.result == successCode) {
                            listCommonId.clear()
                            if(resultBean.data.size>0){
                                for(i in 0 until resultBean.data.size){
                                    listCommonId.add(IdTableBean(resultBean.data[i].chat_common_id,resultBean.data[i].chat_common_val,""))
                                }
                            }
                            showPopup(R.layout.popup_common_phrase, findViewById<LinearLayoutCompat>(R.id.cl_main), 1,0.5f)
                        } else if (resultBean.result == errorCode) {
                            ToastUtil.show(mContext, resultBean.message)
                        }
                    }else {
                        HomeUtils.handleResult(mContext,mContext as BaseActivity,response)
                    }
                }
                override fun onFailure(error: String) {
                }
            },mContext, true))
    }

    /**
     * Requests page number page of the conversation with reply_user_id. Each page is reversed
     * before it reaches the adapter. If the server returns [c, b, a], the adapter gets [a, b, c].
     * A later page [f, e, d] is inserted at index 0, which gives [d, e, f, a, b, c].
     */
    fun loadChatMessages(mContext: Context,reply_user_id:String) {
        EstateApi.listFriendMessages(AppConstants.estateId,reply_user_id,page, pageSize,
            ApiCallbackWrapper(object : ResultCallback {
                override fun onSuccess(response: String) {
                    val resultBean =
                        JsonUtils.fromJson(
                            response,
                            ResultChatBean::class.java
                        )
                    if (resultBean != null) {
                        chatData=resultBean.data
                        if (resultBean.result == successCode) {
                            if(chatData.total > 0){
                                // page moves on only when total is above zero, so an empty result
                                // leaves the page number unchanged.
                                page = chatData.nextPage
                                Collections.reverse(resultBean.data.list)//倒序
                                // The first page replaces everything in the adapter; later pages
                                // are inserted above the messages already shown.
                                if(chatData.isFirstPage){
                                    listAdapter.setList(resultBean.data.list)
                                }else{
                                    listAdapter.addData(0,resultBean.data.list)
                                }
                                hasNextPage = chatData.hasNextPage
                            }else{
                                // A total of zero clears the list and leaves hasNextPage as it
                                // was.
                                listAdapter.setList(null)
                            }
                        } else if (resultBean.result == errorCode) {
                            ToastUtil.show(mContext, resultBean.message)
                        }
                    }else {
                        HomeUtils.handleResult(mContext,mContext as BaseActivity,response)
                    }
                }
                override fun onFailure(error: String) {
                }
            },mContext, false))
    }


    fun sendChatMessage(mContext: Context,sendContent:String,type:Int) {
        // type is 1 for text, 2 for an uploaded image path and 3 for an uploaded voice path. On
        // success the message is built locally from the server's send_time and chat_id plus the
        // sent content, appended at the bottom and scrolled into view.
        EstateApi.sendChatMessage(AppConstants.estateId,userId,sendContent,type.toString(), ApiCallbackWrapper(object : ResultCallback {
                override fun onSuccess(response: String) {
                    val resultBean =
                        JsonUtils.fromJson(
                            response,
                            ResultChatBean1::class.java
                        )
                    if (resultBean != null) {
                        if (resultBean.result == successCode) {
                            val bean = ResultChatBean.ChatBean(resultBean.data.send_time,sendUserId,type.toString(),sendContent,resultBean.data.chat_id)
                            //新增发送信息到页面
                            listAdapter.addData(bean)
                            //刷新页面
                            listAdapter.notifyItemInserted(listAdapter.data.size - 1)
                            findViewById<RecyclerView>(R.id.rl_list).scrollToPosition(listAdapter.data.size - 1)
                            // The text input is cleared after every accepted send, image and voice
                            // messages included.
                            findViewById<EditText>(R.id.et_commit).setText("")
                        } else if (resultBean.result == errorCode) {
                            ToastUtil.show(mContext, resultBean.message)
                        }
                    }else {
                        HomeUtils.handleResult(mContext,mContext as BaseActivity,response)
                    }
                }
                override fun onFailure(error: String) {
                }
            },mContext, false))
    }


    //多张图片
    fun uploadImages(mContext: Context, result: ArrayList<LocalMedia>?) {
        // Builds one multipart part per picked file. Each part is named "file", uses the file's
        // realPath as its file name and is typed image/png.
        val parts = ArrayList<MultipartBody.Part>()
        for (i in 0 until result?.size!!) {
            val pic: File = File(result!![i]?.realPath)
            val body: RequestBody = RequestBody.create(MediaType.parse("image/png"), pic)
            result.let { parts.add(MultipartBody.Part.createFormData("file",it[i]?.realPath,body)) }
        }
        EstateApi.uploadFilesWithSource(AppConstants.file_source_id_chat,parts,
            ApiCallbackWrapper(object : ResultCallback {
                override fun onSuccess(response: String) {
                    val resultBean =
                        JsonUtils.fromJson(
                            response,
                            ResultObjectBean::class.java
                        )
                    if (resultBean != null) {
                        if (resultBean.result == successCode) {
                            // The returned file_path is sent to the friend as an image message,
                            // type 2.
                            path = resultBean.data.file_path!!
                            sendChatMessage(mContext,path,2)
                        } else if (resultBean.result == errorCode) {
                            ToastUtil.show(mContext, resultBean.message!!)
                        }
                    }else {
                        HomeUtils.handleResult(mContext,mContext as BaseActivity,response)
                    }
                }

                override fun onFailure(error: String) {
                }
            },mContext))
    }

    /**
     * Uploads audioFile as a single "file" part with media type "audio". On success, while mode is
     * 3, it brings the text input back and sends the returned path as a voice message, type 3.
     */
    fun uploadVoice(mContext: Context) {
        val parts = ArrayList<MultipartBody.Part>()
        val body: RequestBody = RequestBody.create(MediaType.parse("audio"), audioFile)
        parts.add(MultipartBody.Part.createFormData("file",audioFile.path,body))

        EstateApi.uploadFilesWithSource(AppConstants.file_source_id_chat,parts,
            ApiCallbackWrapper(object : ResultCallback {
                override fun onSuccess(response: String) {
                    val result =
                        JsonUtils.fromJson(
                            response,
                            ResultObjectBean::class.java
                        )
                    if (result != null) {
                        if (result.result == successCode) {
                            audioPath = result.data.file_path!!
                            if(mode ==3){
                                findViewById<TextView>(R.id.btn_chat_voice).visibility = View.GONE
                                findViewById<EditText>(R.id.et_commit).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.btn_commit).visibility = View.VISIBLE
                                sendChatMessage(mContext,audioPath,3)
                            }

                        } else if (result.result == errorCode) {
                            ToastUtil.show(mContext, result.message!!)
                        }
                    }else {
                        HomeUtils.handleResult(mContext,mContext as BaseActivity,response)
                    }
                }

                override fun onFailure(error: String) {
                }
            },mContext))
    }

    //录音开始
    fun startRecording() {
        // Every recording uses the same fixed path under external storage. A failure anywhere in
        // this block ends up in the catch below.
        try {
            //设置录音保存路径
            audioFile = File(Environment.getExternalStorageDirectory().absolutePath + "/recorderdemo/voiceMessage.m4a")
            // Every recording reuses the same path and replaces the previous clip.
            audioFile.parentFile?.mkdirs()
            // The file is created here and then, since it now exists, deleted in the next check.
            // The recorder itself creates the output file.
            audioFile.createNewFile()
            //如果文件已经存在，就先删除文件
            if (audioFile.exists()) {
                audioFile.delete()
            }
            // The source, output format and encoder are set in this order before setOutputFile and
            // prepare. The output is an AAC stream in ADTS framing.
            recorder = MediaRecorder()
            //设置麦克风
            recorder!!.setAudioSource(MediaRecorder.AudioSource.MIC)
            // 设置输出格式
            recorder!!.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)

            // 设置编码
            recorder!!.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)

            //设置输出文件的路径
            recorder!!.setOutputFile(audioFile.absolutePath)

            //错误处理
            recorder!!.setOnErrorListener { mr, what, extra ->
                recorder!!.stop()
                // This runs inside the error listener. Releasing, clearing the recorder and
                // clearing isRecording make a later release skip both stop and upload.
                recorder!!.release()
                recorder = null
                isRecording = false
                findViewById<TextView>(R.id.btn_chat_voice).text = "录音失败请重试"
            }

            //记录开始录音的时间（毫秒）
            startTime = System.currentTimeMillis()
            // startTime was taken just before prepare, so the measured clip length includes the
            // time prepare and start take.
            recorder!!.prepare()
            recorder!!.start()
            //记录录音状态
            isRecording = true
        } catch (e: Exception) {
            e.printStackTrace()
            // Releases a recorder that may already be partly configured. Clearing isRecording
            // keeps stopVoiceRecording from calling stop on it.
            recorder?.release()
            recorder = null
            // 录音未能开始时清除录音状态，避免松开按键时操作空的录音器
            isRecording = false
        }
    }

}
