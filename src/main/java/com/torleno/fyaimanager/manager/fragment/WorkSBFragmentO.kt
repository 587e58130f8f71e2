/*
 * Drives a form for reporting a new work order or editing a loaded one, with attached images, one
 * video and one voice clip. onViewCreated runs initViews, initArguments and bindListeners in that
 * order: the adapter must exist before initArguments fills it, and bindListeners creates the
 * executor that voice recording and playback run on. On confirm, the current video, images and
 * voice are collected into issueFiles. Any local files among them are uploaded one at a time
 * through chained uploadFiles callbacks, each path is replaced by its server path, and then one of
 * three submit methods sends the order. Which submit method is used depends on admin mode, itemId
 * and the chosen room.
 */
package com.torleno.fyaimanager.manager.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiCallbackWrapper
import app.api.ApiUrls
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
import com.tbruyelle.rxpermissions2.RxPermissions
import app.popup.PopupBuilder
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.vincent.videocompressor.VideoCompress
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.adapter.ImageBaseAdapter
import com.torleno.fyaimanager.adapter.ListPopBaseAdapter
import com.torleno.fyaimanager.databean.DataList
import com.torleno.fyaimanager.databean.EditDataBean
import com.torleno.fyaimanager.databean.ImageBean1
import com.torleno.fyaimanager.databean.ResultCommonBean
import com.torleno.fyaimanager.databean.ResultListBean
import com.torleno.fyaimanager.databean.ResultLoginBean
import com.torleno.fyaimanager.databean.ResultObjectBean
import com.torleno.fyaimanager.manager.activity.WorkOAdd
import com.torleno.fyaimanager.view.HIndicators
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Acts as its own PopupBuilder.PopupListener. showPopupWindow passes this fragment to the builder,
 * so onPopupViewCreated fills in every popup it opens, and the mode field tells the list popup
 * which list to show.
 */
class WorkSBFragmentO:Fragment(), PopupBuilder.PopupListener {
    /**
     * True only from a successful startRecording until stopRecording or the recorder's error
     * listener resets it, so stopRecording does nothing unless a recording is actually running.
     */
    private var isRecording: Boolean=false
    /**
     * Non-null only while a recording is running. startRecording creates it, and stopRecording or
     * the error listener releases it and sets it back to null.
     */
    var recorder: MediaRecorder? = null
    /**
     * Assigned only in startRecording. uploadVoice reads it, so reaching uploadVoice without a
     * recording ever having started would throw on this lateinit field.
     */
    lateinit var audioFile: File

    /**
     * recordStartTime and recordEndTime are wall-clock milliseconds. recordSeconds is their
     * difference in whole seconds and is shown next to the uploaded clip; for example, a start of
     * 1000 and an end of 4700 gives 3700 ms, which is 3 s.
     */
    private var recordStartTime: Long = 0
    private var recordEndTime: Long = 0
    private var recordSeconds: Int = 0

    /**
     * Single-thread executor made in bindListeners and shut down in onDestroy. Because it has one
     * thread, a stop submitted after a start always runs after that start has finished.
     */
    private var executor: ExecutorService? = null
    private var rootView: View? = null
    lateinit var mContext: Context
    private var type = 0
    lateinit var imgAdapter: ImageBaseAdapter
    /**
     * Selects the content of the list popup: 0 shows work types and 1 shows rooms. showPopupWindow
     * overwrites it with each popMode, and 2 is used for the media chooser.
     */
    private var mode = 0
    private val argsBundle = Bundle()
    /**
     * Starts with the "0" placeholder that stands for the add tile at adapter position 0. In the
     * detail branch it also receives the server paths of existing images.
     */
    private val imagePaths = mutableListOf<String>()
    /**
     * Filled only by the detail branch with server paths of type-2 files, and only its first
     * element is played.
     */
    private val videoPaths = mutableListOf<String>()
    private val imageBeans = mutableListOf<ImageBean1>()
    private var pendingText = ""
    /**
     * 1 means image, 2 video and 3 voice. showPopupWindow maps it to the picker mime type, the
     * chooser popup branches on it, and uploadVoice updates the voice UI only when it is 3.
     */
    var mediaType = 1
    private var remark = ""
    /**
     * An empty string means no video. Otherwise it holds either a local path or a server-relative
     * path; showVideo tells them apart by whether the text contains "storage", and uploadFiles
     * uses the same test.
     */
    var videoUrl = ""
    /**
     * Server-relative path of the voice clip, where empty means none; confirm sends it as a type-3
     * file.
     */
    var voiceUrl = ""
    /**
     * Full playback URL for the voice clip: the file service base URL followed by the server path.
     */
    var localVoiceUrl = ""
    /**
     * Rebuilt on each confirm in a fixed order: video, then images, then voice. uploadFiles
     * overwrites the issue_file_url of each entry in place with the server path, and the submit
     * methods send the list as issue_file.
     */
    private val issueFiles = ArrayList<EditDataBean>()
    /**
     * Mime type handed to PictureSelector; showPopupWindow recomputes it from mediaType before
     * every popup.
     */
    private var mimeType = SelectMimeType.ofImage()
    private val defaultType = 1
    private val requestCode = 62434
    /**
     * Text of the last upload error, shown in toasts on the upload chain's failure paths.
     */
    var errorMsg: String = ""
    /**
     * workTypes and rooms are replaced wholesale by loadWorkTypes and loadRooms. roomId is the
     * selected room, preset to the first room on load and changed from the room popup, and
     * submitWithRoom sends it.
     */
    var workTypes = ArrayList<DataList>()
    var rooms = ArrayList<DataList>()
    var roomId = ""
    lateinit var userInfo: ResultLoginBean.Result
    /**
     * Set only in the detail branch of initArguments from the "data" argument; submitWithWorkOrder
     * reads its work_order_id.
     */
    lateinit var dataBean: ResultObjectBean.Result
    /**
     * Read from the "item_id" argument. When it is empty, confirm creates a new order; otherwise
     * confirm edits through submitWithWorkOrder.
     */
    lateinit var itemId: String

    /**
     * initViews has to come first because initArguments adds the placeholder and existing images
     * to imgAdapter, and bindListeners registers click listeners on that same adapter.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        initViews()
        initArguments()
        bindListeners()

    }

    /**
     * Builds the horizontal image strip with an empty adapter and links the page indicator to it.
     * Registering image_delete as a child-click view is what lets the child listener in
     * bindListeners receive taps on each item's delete icon.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    fun initViews() {
        requireView().findViewById<Button>(R.id.btnConfirm).visibility = View.GONE
        requireView().findViewById<Button>(R.id.btnConfirm1).text = "上报"
        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.recycler_view_img).layoutManager = linearLayoutManager
        imgAdapter = ImageBaseAdapter(mContext, R.layout.item_image, null,1)
        requireView().findViewById<RecyclerView>(R.id.recycler_view_img).adapter = imgAdapter
        requireView().findViewById<HIndicators>(R.id.hIndicator).bindRecyclerView(requireView().findViewById(R.id.recycler_view_img))
        imgAdapter.addChildClickViewIds(R.id.image_delete)
    }
    /**
     * The "type" and "item_id" arguments are cast with non-null casts, so the arguments bundle
     * must hold both; a missing value throws. A null "data" argument selects the new-report
     * layout, and any other value selects the detail/edit layout.
     */
    fun initArguments() {
        val args = arguments
        args?.let {
            type = it.getSerializable("type") as Int
            itemId = it.getSerializable("item_id") as String
            if (it.getSerializable("data") == null){
                /***
                 * 上报--新增时*********************************************************************
                 * **/
                requireView().findViewById<TextView>(R.id.tv_video_del).visibility = View.GONE
                requireView().findViewById<StandardGSYVideoPlayer>(R.id.detail_player).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.image_video).visibility = View.VISIBLE
                requireView().findViewById<Button>(R.id.btnConfirm).visibility = View.GONE
                requireView().findViewById<Button>(R.id.btnConfirm1).text = "上报"

                // The "0" entry is the add tile. The confirm loop skips adapter index 0, and the
                // item click opens the picker only on an entry equal to "0", so this placeholder
                // must stay first.
                imagePaths.add("0")
                imgAdapter.setList(imagePaths)
                requireView().findViewById<Button>(R.id.btnVoice).visibility = View.VISIBLE

                // Contact name and phone are filled from the stored login user only when a
                // "user_info" object has been saved; otherwise both fields stay blank.
                if (SpUtil.getObject(mContext, "user_info")!=null){
                    userInfo = SpUtil.getObject(mContext, "user_info") as ResultLoginBean.Result
                    requireView().findViewById<TextView>(R.id.tv_people).text = userInfo.loginNickname
                    requireView().findViewById<TextView>(R.id.tv_people_phone).text = userInfo.loginPhone
                }

                // A work order type passed in from the caller fixes the type: its name and id go
                // onto tv_type, and the type row's click listener is removed and the row disabled,
                // so the type popup cannot change it.
                val listTypeBean = it.getSerializable("listTypeBean")
                if (listTypeBean != null) {
                    listTypeBean as DataList
                    requireView().findViewById<TextView>(R.id.tv_type).text = listTypeBean.work_order_type_name
                    requireView().findViewById<TextView>(R.id.tv_type).tag = listTypeBean.work_order_type_id
                    requireView().findViewById<LinearLayout>(R.id.ll_type).setOnClickListener(null)
                    requireView().findViewById<LinearLayout>(R.id.ll_type).setEnabled(false)
                }

                // In admin mode the room row is hidden, department and position are shown, and the
                // contact fields come from staff info. Otherwise, loading rooms with openPopup 0
                // preselects the first room without opening the popup.
                if (AppConstants.isAdminMode){
                    requireView().findViewById<LinearLayout>(R.id.ll_room_name).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ll_people_position_f).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.ll_people_department).visibility = View.VISIBLE
                    loadStaffInfo(mContext)
                }else{
                    loadRooms(mContext, AppConstants.estateId,0)
                }
            }else{
                /***
                 * 上报-详情时 *******************************************************************************
                 * ***/
                requireView().findViewById<Button>(R.id.btnConfirm1).text = "保存"
                // Detail branch: the form is filled from the loaded record, and the confirm button
                // is relabelled before this point.
                dataBean = it.getSerializable("data") as ResultObjectBean.Result
                requireView().findViewById<EditText>(R.id.tv_address).setText(dataBean.position)
                requireView().findViewById<TextView>(R.id.tv_people).setText(dataBean.issue_user_name)
                requireView().findViewById<TextView>(R.id.tv_people_phone).setText(dataBean.contacts_phone)

                requireView().findViewById<TextView>(R.id.tv_type).text = dataBean.type_name
                requireView().findViewById<TextView>(R.id.tv_type).tag = dataBean.type_id
                requireView().findViewById<EditText>(R.id.et_content).setText(dataBean.content)

                requireView().findViewById<TextView>(R.id.tv_begin).text = dataBean.appointment_begin_time
                requireView().findViewById<TextView>(R.id.tv_end).text = dataBean.appointment_end_time

                // An empty contacts_room_info means the record was filed with staff contact data,
                // so department and position are shown instead of the room row.
                if (TextUtils.isEmpty(dataBean.contacts_room_info)){
                    requireView().findViewById<TextView>(R.id.tv_people_department).text = dataBean.contacts_department
                    requireView().findViewById<TextView>(R.id.tv_people_position).text = dataBean.contacts_position
                    requireView().findViewById<LinearLayout>(R.id.ll_room_name).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ll_people_position_f).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.ll_people_department).visibility = View.VISIBLE
                }else{
                    requireView().findViewById<TextView>(R.id.tv_room_name).text = dataBean.contacts_room_info
                }

                // The placeholder is added ahead of the record's images so that it sits at adapter
                // index 0, as the confirm loop and the item click require.
                imagePaths.add("0")
                imgAdapter.addData(imagePaths)

                // Existing files are split by file_type: "1" goes to the image strip, "2" to the
                // video player, and any other value is treated as voice. Entries added to
                // issueFiles here are cleared and rebuilt when confirm is pressed.
                if (dataBean.issueFileList.size>0){
                    for (i in 0 until dataBean.issueFileList.size){
                        val file = dataBean.issueFileList[i]
                        if (file.file_type == "1"){
                            imagePaths.add(file.issue_file_url)
                            imgAdapter.addData(file.issue_file_url)

                            val bean = EditDataBean()
                            bean.issue_file_url = file.issue_file_url
                            bean.file_type = file.file_type
                            issueFiles.add(bean)
                        }else if(file.file_type == "2"){
                            // Keeping the server path in videoUrl means confirm sends it back as a
                            // type-2 file. uploadFiles skips it because it does not contain
                            // "storage".
                            videoUrl = file.issue_file_url
                            videoPaths.add(file.issue_file_url)
                        }else{
                            // Playback needs the full URL, while the relative path in voiceUrl is
                            // what confirm sends back.
                            localVoiceUrl = ApiUrls.fileServiceFilesUrl +  file.issue_file_url
                            voiceUrl = file.issue_file_url
                            requireView().findViewById<LinearLayout>(R.id.ll_voice_player).visibility = View.VISIBLE
                        }
                    }

                    // The player is set up with the file service URL of the first video path, and
                    // Glide loads the same URL into an ImageView that becomes the player's cover.
                    if (videoPaths.size>0) {
                        requireView().findViewById<StandardGSYVideoPlayer>(R.id.detail_player).titleTextView.visibility =
                            View.GONE
                        requireView().findViewById<StandardGSYVideoPlayer>(R.id.detail_player).backButton.visibility =
                            View.GONE
                        //设置播放URL
                        requireView().findViewById<StandardGSYVideoPlayer>(R.id.detail_player)
                            .setUp(ApiUrls.fileServiceFilesUrl + videoPaths[0], true, "测试视频");
                        //增加封面
                        val imageView = ImageView(mContext);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        Glide.with(mContext)
                            .load(ApiUrls.fileServiceFilesUrl + videoPaths[0])
                            .into(imageView);
                        requireView().findViewById<StandardGSYVideoPlayer>(R.id.detail_player).thumbImageView =
                            imageView;
                        //设置全屏按键功能
                        requireView().findViewById<StandardGSYVideoPlayer>(R.id.detail_player)
                            .fullscreenButton
                            .setOnClickListener {

                            };
                    }else{
                        // With no video in the record, the player is hidden and the add-video tile
                        // is shown instead.
                        requireView().findViewById<StandardGSYVideoPlayer>(R.id.detail_player).visibility = View.GONE
                        requireView().findViewById<ImageView>(R.id.image_video).visibility = View.VISIBLE
                    }

                    // The record button is shown only when the record has no voice clip; otherwise
                    // the player row and its delete icon take its place.
                    if (TextUtils.isEmpty(voiceUrl)){
                        requireView().findViewById<Button>(R.id.btnVoice).visibility = View.VISIBLE
                    }else{
                        requireView().findViewById<Button>(R.id.btnVoice).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.ll_voice_player).visibility = View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.im_voice_del).visibility = View.VISIBLE
                    }
                }else{
                    // A record with no files at all shows the add-video tile and the record
                    // button.
                    requireView().findViewById<StandardGSYVideoPlayer>(R.id.detail_player).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.image_video).visibility = View.VISIBLE
                    requireView().findViewById<Button>(R.id.btnVoice).visibility = View.VISIBLE
                }
            }
        }
    }
    @SuppressLint("ResourceAsColor")
    fun bindListeners() {
        requireView().findViewById<ImageView>(R.id.im_voice_time).setOnClickListener {
            executor!!.submit {
                playAudio(localVoiceUrl)
            }
        }
        requireView().findViewById<LinearLayout>(R.id.ll_room_name).setOnClickListener {
            if (rooms.size>0){
                val contentView = requireView().findViewById<LinearLayout>(R.id.cl_main)
                showPopupWindow(R.layout.layout_popup, contentView,1,0.3f)
            }else{
                loadRooms(mContext,AppConstants.estateId,1)
            }
        }

        // Confirm handler. It validates the form, then either starts the upload chain or submits
        // directly when there are no attachments.
        requireView().findViewById<Button>(R.id.btnConfirm1).setOnClickListener {
            // issueFiles is rebuilt from the current video, adapter and voice state on every tap.
            // Without this clear, a second tap would send each file twice.
            issueFiles.clear()

            if (!TextUtils.isEmpty(videoUrl)) {
                val bean = EditDataBean()
                bean.issue_file_url = videoUrl
                bean.file_type = "2"
                issueFiles.add(bean)
            }

            // Index 0 is the placeholder and is skipped. For example, data ["0",
            // "/storage/x/a.jpg", "work/b.jpg"] yields two type-1 entries, one local and one
            // already on the server.
            for (i in 0 until imgAdapter.data.size){
                if (i!=0){
                    val bean = EditDataBean()
                    bean.issue_file_url = imgAdapter.data[i].toString()
                    bean.file_type = "1"
                    issueFiles.add(bean)
                }
            }

            if (!TextUtils.isEmpty(voiceUrl)) {
                val bean = EditDataBean()
                bean.issue_file_url = voiceUrl
                bean.file_type = "3"
                issueFiles.add(bean)
            }
            JsonUtils.toJson(issueFiles)
            // Both text fields lose the keyboard before validation, so a toast is not hidden
            // behind it.
            KeyboardUtil.hideKeyboard(mContext,requireView().findViewById(R.id.tv_address))
            KeyboardUtil.hideKeyboard(mContext,requireView().findViewById(R.id.et_content))
            // Checks run in order and stop at the first failure: address, content, then a type id
            // on tv_type's tag. The appointment times must be both set or both empty.
            if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.tv_address).text.toString())){
                ToastUtil.show(mContext,"请输入地址")
            }else if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.et_content).text.toString())){
                ToastUtil.show(mContext,"请输入内容")
            }else if(requireView().findViewById<TextView>(R.id.tv_type).tag == null){
                ToastUtil.show(mContext,"请选择工单类型")
            }else if (!TextUtils.isEmpty(requireView().findViewById<TextView>(R.id.tv_begin).text.toString()) && TextUtils.isEmpty(requireView().findViewById<TextView>(R.id.tv_end).text.toString())){
                ToastUtil.show(mContext,"请选择结束时间")
            }else if (!TextUtils.isEmpty(requireView().findViewById<TextView>(R.id.tv_end).text.toString()) && TextUtils.isEmpty(requireView().findViewById<TextView>(R.id.tv_begin).text.toString())){
                ToastUtil.show(mContext,"请选择开始时间")
            }else if (issueFiles.size>0){
                // The progress dialog stays up across the asynchronous upload chain. It is
                // dismissed by a submit callback, or by an upload failure path.
                HomeUtils.showProgress(mContext, mContext.getString(R.string.tv_progress_sc))
                val upLoadRes = uploadFiles(mContext,issueFiles[0].issue_file_url,0,issueFiles)
                if (!upLoadRes) {
                    if (HomeUtils.progressDialog != null) {
                        HomeUtils.dismissProgress();
                    }
                    ToastUtil.show(mContext, errorMsg)
                }
            }else{
                // Same routing as at the end of uploadFiles. Admin mode creates without a room, or
                // edits when itemId is set. Owner mode first requires a room name on screen.
                if (AppConstants.isAdminMode){
                    if (TextUtils.isEmpty(itemId)){
                        submitWithoutRoom()
                    }else {
                        submitWithWorkOrder()
                    }
                }else{
                    if (TextUtils.isEmpty(requireView().findViewById<TextView>(R.id.tv_room_name).text.toString())){
                        ToastUtil.show(mContext,"请选择房间")
                    }else {
                        if (TextUtils.isEmpty(itemId)) {
                            submitWithRoom()
                        }else{
                            submitWithWorkOrder()
                        }
                    }
                }
            }
        }

        imgAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Eleven entries means the placeholder plus ten images, the upload limit. Below
                // that, only a tap on the placeholder opens the image picker.
                if (imgAdapter.data.size == 11){
                    ToastUtil.show(mContext,"最多上传十张图片")
                }else{
                    if (imgAdapter.data[position] == "0"){
                       mediaType = 1
                       requestCameraPermission()
                    }
                }

            }
        })
        imgAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                when (view.id) {
                    R.id.image_delete -> {
                        // Removes the tapped entry from the adapter data. Confirm rebuilds
                        // issueFiles from that data, so a removed image is not sent.
                        imgAdapter.removeAt(position)
                        imgAdapter.notifyDataSetChanged()
                    }
                }
            }
        })
        // Work types are fetched again on each tap, and loadWorkTypes opens the type popup once
        // the list arrives.
        requireView().findViewById<LinearLayout>(R.id.ll_type).setOnClickListener {
            loadWorkTypes(mContext)
        }

        // Tapping the video tile switches the popup and picker to video (mediaType 2) before
        // asking for camera and storage permission.
        requireView().findViewById<FrameLayout>(R.id.llItem).setOnClickListener {
            mediaType = 2
            requestCameraPermission()
        }

        requireView().findViewById<LinearLayout>(R.id.ll_begin_time).setOnClickListener {
            // The picker writes the chosen time directly into tv_begin, which the confirm
            // validation and the submit methods read back as text.
            HomeUtils.createDateTimePicker(mContext).show(requireView().findViewById(R.id.tv_begin))
        }
        requireView().findViewById<LinearLayout>(R.id.ll_end_time).setOnClickListener {
            HomeUtils.createDateTimePicker(mContext).show(requireView().findViewById(R.id.tv_end))
        }
        requireView().findViewById<TextView>(R.id.tv_video_del).setOnClickListener {
            // Clearing videoUrl is what keeps confirm from adding a type-2 entry. The player is
            // only made invisible and still holds its last source.
            videoUrl = ""
            requireView().findViewById<StandardGSYVideoPlayer>(R.id.detail_player).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.image_video).visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.llItem).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_video_del).visibility = View.GONE
        }

        // Any executor from an earlier call is shut down before a new single-thread one replaces
        // it, so only one executor is in use at a time.
        executor?.shutdown()
        executor = Executors.newSingleThreadExecutor()
        // Every touch event on the button goes through the permission request, and the listener
        // returns true to consume the gesture so that the later UP event still reaches it.
        requireView().findViewById<Button>(R.id.btnVoice).setOnTouchListener { v, event ->
            requestRecordPermission(event)
            true
        }
        // Setting this listener replaces the one set at the top of this method on the same view,
        // so playback uses the file service URL followed by voiceUrl, off the main thread.
        requireView().findViewById<ImageView>(R.id.im_voice_time).setOnClickListener {
            executor!!.submit {
                playAudio(ApiUrls.fileServiceFilesUrl +  voiceUrl)
            }
        }
        requireView().findViewById<ImageView>(R.id.im_voice_del).setOnClickListener {
            // Clearing voiceUrl means confirm adds no type-3 entry, and the record button comes
            // back.
            requireView().findViewById<TextView>(R.id.tv_voice_time).text = ""
            voiceUrl = ""
            requireView().findViewById<Button>(R.id.btnVoice).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_voice_player).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.im_voice_del).visibility = View.GONE
        }
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onPopupViewCreated(popWin: PopupWindow?, contentView: View?, layoutResId: Int) {
        when(layoutResId){
            R.layout.layout_popup ->{
                val rcPop = contentView!!.findViewById<RecyclerView>(R.id.recycler_view)
                val title = contentView.findViewById<TextView>(R.id.tvTitle)
                val close = contentView.findViewById<ImageView>(R.id.im_close)
                close.setOnClickListener {
                    popWin?.dismiss()
                }
                // The list comes from mode, which showPopupWindow set. Mode 0 shows work types and
                // mode 1 shows rooms; no list is filled for any other mode.
                var listData = mutableListOf<DataList>()
                when(mode){
                    0->{
                        title.text = "选择工单类型"
                        listData = workTypes
                    }
                    1->{
                        title.text = "选择房间"
                        listData = rooms
                    }
                }

                rcPop.layoutManager = LinearLayoutManager(mContext)
                val listPopBaseAdapter = ListPopBaseAdapter(mContext,R.layout.layout_pop_items,listData,0,"")
                rcPop.adapter = listPopBaseAdapter
                listPopBaseAdapter.addChildClickViewIds(R.id.tv_item)
                listPopBaseAdapter.setOnItemChildClickListener { adapter, view, position ->
                    when (view.id) {
                        R.id.tv_item -> {
                            when(mode){
                                0->{
                                    // The selected id is stored on the TextView's tag. Confirm
                                    // validation requires tv_type's tag, and the submit methods
                                    // send its string form as type_id.
                                    requireView().findViewById<TextView>(R.id.tv_type).text = workTypes.get(position).label
                                    requireView().findViewById<TextView>(R.id.tv_type).tag = workTypes.get(position).id
                                }
                                1->{
                                    // In room mode the label, tag and roomId all take the picked
                                    // entry, and roomId is what submitWithRoom sends.
                                    requireView().findViewById<TextView>(R.id.tv_room_name).text = listData[position].label
                                    requireView().findViewById<TextView>(R.id.tv_room_name).tag = listData[position].id
                                    roomId = listData[position].id
                                }
                            }
                            popWin?.dismiss()
                        }
                    }
                }
            }
            R.layout.layout_popup_type_one ->{
                // Media chooser popup. Its camera and album actions branch on mediaType, which was
                // set by the tile that opened it.
                val albumText = contentView!!.findViewById<TextView>(R.id.tv_Album)
                val tv_camera = contentView.findViewById<TextView>(R.id.tv_Camera)
                val cancelText = contentView.findViewById<TextView>(R.id.tv_Cancel)
                cancelText.setOnClickListener {
                    popWin!!.dismiss()
                }
                tv_camera.setOnClickListener {
                    popWin!!.dismiss()
                    // The camera opens only when AppPermissionChecker.check() passes; otherwise
                    // the popup just closes.
                    if (AppPermissionChecker.check()) {
                        if (mediaType == 1) {
                            PictureSelector.create(this)
                                .openCamera(mimeType)
                                .setRecordVideoMaxSecond(120)
                                .forResult(object : OnResultCallbackListener<LocalMedia> {
                                    override fun onResult(result: java.util.ArrayList<LocalMedia>?) {
                                        for (i in 0 until result!!.size) {
                                            // Each captured path is appended at the end of the
                                            // adapter data, after the placeholder and any existing
                                            // images.
                                            imgAdapter.addData(imgAdapter.data.size, result[i]?.realPath.toString())
                                        }
                                    }

                                    override fun onCancel() {
                                    }
                                })
                        } else {
                            PictureSelector.create(this)
                                .openCamera(mimeType)
                                .setRecordVideoMaxSecond(120)
                                .forResult(object : OnResultCallbackListener<LocalMedia> {
                                    override fun onResult(result: java.util.ArrayList<LocalMedia>?) {
                                        // Only the first result is used. showVideo then decides
                                        // between a local path and a server path by looking for
                                        // "storage" in videoUrl.
                                        videoUrl = result!![0]?.realPath.toString()
                                        showVideo()
                                    }

                                    override fun onCancel() {
                                    }
                                })
                        }
                    }
                }
                albumText.setOnClickListener {
                    popWin!!.dismiss()
                    if (mediaType == 1) {
                        PictureSelector.create(this)
                            .openGallery(mimeType)
                            .setImageEngine(GlideImageEngine())
                            .setMaxSelectNum(11 - imgAdapter.data.size)
                            .forResult(object : OnResultCallbackListener<LocalMedia> {
                                override fun onResult(result: java.util.ArrayList<LocalMedia>?) {
                                    for (i in 0 until result!!.size) {
                                        imgAdapter.addData(imgAdapter.data.size, result[i]?.realPath.toString())
                                    }
                                }

                                override fun onCancel() {
                                }
                            })
                    } else {
                        var mDialog: ProgressDialog? = null
                        PictureSelector.create(this)
                            .openGallery(mimeType)
                            .setImageEngine(GlideImageEngine())
                            .setMaxSelectNum(1)
                            .setSelectMaxFileSize(40 * 1024L)
                            .forResult(object : OnResultCallbackListener<LocalMedia> {
                                override fun onResult(result: java.util.ArrayList<LocalMedia>?) {
                                    // The chosen video is compressed into a fixed file under DCIM,
                                    // so each compression overwrites the previous output. mDialog
                                    // is shared by the listener callbacks that follow.
                                    VideoCompress.compressVideoMedium(
                                        result!![0]?.realPath,
                                        Environment.getExternalStorageDirectory().absolutePath + "/DCIM/video.mp4",
                                        object : VideoCompress.CompressListener {
                                            override fun onStart() {
                                                mDialog = ProgressDialog(mContext);
                                                mDialog?.setCanceledOnTouchOutside(false)
                                                mDialog?.setCancelable(false)
                                                mDialog?.setMessage("正在压缩请稍后~");
                                                mDialog?.show();
                                            }

                                            override fun onSuccess() {
                                                if (mDialog?.isShowing!!) {
                                                    mDialog?.dismiss();
                                                }
                                                // Only a successful compression sets videoUrl, to
                                                // that fixed output path. On failure the dialog is
                                                // closed and videoUrl is left as it was.
                                                videoUrl = Environment.getExternalStorageDirectory().absolutePath + "/DCIM/video.mp4"
                                                showVideo()

                                            }

                                            override fun onFail() {
                                                if (mDialog?.isShowing!!) {
                                                    mDialog?.dismiss();
                                                }
                                            }

                                            override fun onProgress(percent: Float) {
                                            }
                                        })
                                }

                                override fun onCancel() {}
                            })
                    }
                }

            }
        }

    }

    /**
     * Sets mimeType from mediaType and stores popMode in mode before building, because
     * onPopupViewCreated reads both when the popup is created. The height is the screen height
     * times heightRatio, rounded; for example, 2000 px times 0.3 gives 600 px.
     */
    fun showPopupWindow(resId: Int, contentView: View, popMode: Int,heightRatio: Float) {
        if (mediaType == 1) {
            mimeType = SelectMimeType.ofImage()
        } else if (mediaType == 2) {
            mimeType = SelectMimeType.ofVideo()
        }
        mode = popMode

        // 获取屏幕高度
        val screenHeight = resources.displayMetrics.heightPixels
        // 按比例计算目标高度
        val targetHeight = Math.round(screenHeight * heightRatio)
        PopupBuilder.builder()
            .setView(resId)
            .setAnimationStyle(R.style.animBottom)
            .setBackgroundDrawable(BitmapDrawable())
            .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, targetHeight)
            .setViewOnclickListener(this)
            .setOutsideTouchable(true)
            .setBackGroundLevel(0.5f)
            .setBackgroundDrawable(ColorDrawable(999999))
            .create(mContext)
            .showAsBottom(contentView)
    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * Shows the player in place of the add-video tile. A videoUrl containing "storage" is played
     * and used for the cover as is; any other value is prefixed with the file service base URL.
     */
    fun showVideo() {
        requireView().findViewById<StandardGSYVideoPlayer>(R.id.detail_player).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.image_video).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_video_del).visibility = View.VISIBLE
        requireView().findViewById<StandardGSYVideoPlayer>(R.id.detail_player).titleTextView.visibility = View.GONE
        requireView().findViewById<StandardGSYVideoPlayer>(R.id.detail_player).backButton.visibility = View.GONE
        //设置播放URL
        if (videoUrl.contains("storage")) {
            requireView().findViewById<StandardGSYVideoPlayer>(R.id.detail_player)
                .setUp(videoUrl, true, "");
            //增加封面
            val imageView = ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(mContext)
                .load(videoUrl)
                .into(imageView);
            requireView().findViewById<StandardGSYVideoPlayer>(R.id.detail_player)
                .thumbImageView = imageView;
        }else{
            requireView().findViewById<StandardGSYVideoPlayer>(R.id.detail_player)
                .setUp(ApiUrls.fileServiceFilesUrl + videoUrl, true, "");
            //增加封面
            val imageView = ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(mContext)
                .load(ApiUrls.fileServiceFilesUrl + videoUrl)
                .into(imageView);
            requireView().findViewById<StandardGSYVideoPlayer>(R.id.detail_player)
                .thumbImageView = imageView;
        }

        //设置全屏按键功能
        requireView().findViewById<StandardGSYVideoPlayer>(R.id.detail_player)
            .fullscreenButton
            .setOnClickListener {

            };
    }

    /**
     * Edits the existing order through editWorkOrder. An empty attachment list is sent as a null
     * issue_file rather than an empty list.
     */
    fun submitWithWorkOrder() {
        val bean = EditDataBean()
        bean.estate_id = AppConstants.estateId
        // The work order id comes from the loaded record, so this path relies on the detail
        // branch of initArguments having set dataBean; the type is the one the form shows.
        bean.type_id = requireView().findViewById<TextView>(R.id.tv_type).tag.toString()
        bean.work_order_id = dataBean.work_order_id
        bean.position = requireView().findViewById<EditText>(R.id.tv_address).text.toString()
        bean.content = requireView().findViewById<EditText>(R.id.et_content).text.toString()
        bean.appointment_begin_time = requireView().findViewById<TextView>(R.id.tv_begin).text.toString()
        bean.appointment_end_time = requireView().findViewById<TextView>(R.id.tv_end).text.toString()

        if (issueFiles.size>0){
            bean.issue_file = issueFiles
        }else{
            bean.issue_file =  null
        }

        LogUtils.i("json", JsonUtils.toJson(bean) + "---------")
        EstateApi.editWorkOrder(bean, ApiCallbackWrapper(object : ResultCallback {
            // Closes the progress dialog. On result "200" it tells the host WorkOAdd activity
            // through handleResult with code 0; other results and unparsable replies go to
            // HomeUtils.handleResult.
            override fun onSuccess(result: String) {
                if (HomeUtils.progressDialog != null) {
                    HomeUtils.dismissProgress()
                }
                val bean = JsonUtils.fromJson(result, ResultCommonBean::class.java)
                if (bean != null) {
                    if (bean.result == "200") {
                        (context as? WorkOAdd)?.handleResult("从fragment来的数据",0)
                    } else {
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                    }
                }else{
                    HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                }
            }

            override fun onFailure(error: String) {
                if (HomeUtils.progressDialog != null) {
                    HomeUtils.dismissProgress()
                }
                ToastUtil.show(mContext, error)
            }
        }, mContext, !HomeUtils.progressShowing))
    }

    /**
     * Admin path for a new order: the same fields as the edit, without a room or a work order id,
     * posted through addWorkOrderByProperty.
     */
    fun submitWithoutRoom() {
        val bean = EditDataBean()
        bean.estate_id = AppConstants.estateId
        bean.type_id = requireView().findViewById<TextView>(R.id.tv_type).tag.toString()
        bean.position = requireView().findViewById<EditText>(R.id.tv_address).text.toString()
        bean.content = requireView().findViewById<EditText>(R.id.et_content).text.toString()
        bean.appointment_begin_time = requireView().findViewById<TextView>(R.id.tv_begin).text.toString()
        bean.appointment_end_time = requireView().findViewById<TextView>(R.id.tv_end).text.toString()

        if (issueFiles.size>0){
            bean.issue_file = issueFiles
        }else{
            bean.issue_file =  null
        }

        LogUtils.i("json", JsonUtils.toJson(bean) + "---------")
        EstateApi.addWorkOrderByProperty(bean, ApiCallbackWrapper(object : ResultCallback {
            override fun onSuccess(result: String) {
                if (HomeUtils.progressDialog != null) {
                    HomeUtils.dismissProgress()
                }
                val bean = JsonUtils.fromJson(result, ResultCommonBean::class.java)
                if (bean != null) {
                    if (bean.result == "200") {
                        (context as? WorkOAdd)?.handleResult("从fragment来的数据",0)
                    } else {
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                    }
                }else{
                    HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                }
            }

            override fun onFailure(error: String) {
                if (HomeUtils.progressDialog != null) {
                    HomeUtils.dismissProgress()
                }
                ToastUtil.show(mContext, error)
            }
        }, mContext, !HomeUtils.progressShowing))
    }

    /**
     * Owner path for a new order: it adds the selected roomId and posts through
     * addWorkOrderByOwner. The callback handling matches the other two submit methods.
     */
    fun submitWithRoom() {
        val bean = EditDataBean()
        bean.estate_id = AppConstants.estateId
        bean.room_id = roomId
        bean.type_id = requireView().findViewById<TextView>(R.id.tv_type).tag.toString()
        bean.position = requireView().findViewById<EditText>(R.id.tv_address).text.toString()
        bean.content = requireView().findViewById<EditText>(R.id.et_content).text.toString()
        bean.appointment_begin_time = requireView().findViewById<TextView>(R.id.tv_begin).text.toString()
        bean.appointment_end_time = requireView().findViewById<TextView>(R.id.tv_end).text.toString()
        if (issueFiles.size>0){
            bean.issue_file = issueFiles
        }else{
            bean.issue_file =  null
        }

        LogUtils.i("json", JsonUtils.toJson(bean) + "---------")
        EstateApi.addWorkOrderByOwner(bean, ApiCallbackWrapper(object : ResultCallback {
            override fun onSuccess(result: String) {
                if (HomeUtils.progressDialog != null) {
                    HomeUtils.dismissProgress()
                }
                val bean = JsonUtils.fromJson(result, ResultCommonBean::class.java)
                if (bean != null) {
                    if (bean.result == "200") {
                        (context as? WorkOAdd)?.handleResult("从fragment来的数据",0)
                    } else {
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                    }
                }else{
                    HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                }
            }

            override fun onFailure(error: String) {
                if (HomeUtils.progressDialog != null) {
                    HomeUtils.dismissProgress()
                }
                ToastUtil.show(mContext, error)
            }
        }, mContext, !HomeUtils.progressShowing))
    }

    /**
     * Processes files[index] and moves on to index + 1 from inside the callbacks, so the uploads
     * run strictly one after another. The "0" placeholder path does nothing. A path without
     * "storage" counts as already uploaded and is skipped. When the last index is reached, the
     * same submit routing as the confirm handler runs.
     */
    fun uploadFiles(mContext: Context, realPath: String, index: Int, files: ArrayList<EditDataBean>): Boolean {
        var success = true
        if (!(realPath == "0")) {
            if (!realPath.contains("storage")) {
                //非本地路径不需要上传
                if (index == files.size - 1) {
                    if (AppConstants.isAdminMode){
                        if (TextUtils.isEmpty(itemId)){
                            submitWithoutRoom()
                        }else {
                            submitWithWorkOrder()
                        }
                    }else{
                        if (TextUtils.isEmpty(requireView().findViewById<TextView>(R.id.tv_room_name).text.toString())){
                            ToastUtil.show(mContext,"请选择房间")
                        }else {
                            if (TextUtils.isEmpty(itemId)) {
                                submitWithRoom()
                            }else{
                                submitWithWorkOrder()
                            }
                        }
                    }
                } else {
                    // Recursing on a server path moves on at once. For example, [video
                    // "work/v.mp4", image "/storage/a.jpg", voice "work/x.aac"] skips index 0,
                    // uploads index 1, and submits after index 2.
                    val uploaded =  uploadFiles(mContext, files[index + 1].issue_file_url!!, index + 1, files)
                    if (!uploaded) {
                        if (HomeUtils.progressDialog != null) {
                            HomeUtils.dismissProgress();
                        }
                        ToastUtil.show(mContext, errorMsg);
                    }
                }
            } else {
                // A local file is sent as a single multipart part named "file", declared as
                // image/png, with its local path as the file name.
                val parts = ArrayList<MultipartBody.Part>()
                val file = File(realPath)
                val requestFile = RequestBody.create(MediaType.parse("image/png"), file)
                val body = MultipartBody.Part.createFormData("file", realPath, requestFile)
                parts.add(body)
                val fileSourceId = AppConstants.file_source_id_work
                EstateApi.uploadFilesWithSource(fileSourceId, parts, ApiCallbackWrapper(object : ResultCallback {
                    override fun onSuccess(result: String) {
                        val bean = JsonUtils.fromJson(result, ResultObjectBean::class.java)
                        if (bean != null) {
                            if (bean.result == "200") {
                                // The local path in the shared list is replaced by the server path
                                // before moving on, so the submit method that follows sends server
                                // paths only.
                                files[index].issue_file_url = bean.data.file_path
                                success = true
                                if (index == files.size - 1) {
                                    if (AppConstants.isAdminMode){
                                        if (TextUtils.isEmpty(itemId)){
                                            submitWithoutRoom()
                                        }else {
                                            submitWithWorkOrder()
                                        }
                                    }else{
                                        if (TextUtils.isEmpty(requireView().findViewById<TextView>(R.id.tv_room_name).text.toString())){
                                            ToastUtil.show(mContext,"请选择房间")
                                        }else {
                                            if (TextUtils.isEmpty(itemId)) {
                                                submitWithRoom()
                                            }else{
                                                submitWithWorkOrder()
                                            }
                                        }
                                    }
                                } else {
                                    val uploaded =  uploadFiles(mContext, files[index + 1].issue_file_url!!, index + 1, files)
                                    if (!uploaded) {
                                        if (HomeUtils.progressDialog != null) {
                                            HomeUtils.dismissProgress();
                                        }
                                        ToastUtil.show(mContext, errorMsg);
                                    }
                                }
                            } else if (bean.result == "500") {
                                // A "500" result stops the chain: no further file is uploaded and
                                // nothing is submitted. The progress dialog is closed and the
                                // server's message is shown.
                                success = false
                                errorMsg = bean.message
                                if (HomeUtils.progressDialog != null) {
                                    HomeUtils.dismissProgress()
                                }
                                ToastUtil.show(mContext, bean.message);
                            }
                        } else {
                            // An unparsable reply also stops the chain and is passed to
                            // HomeUtils.handleResult.
                            success = false
                            errorMsg = "null"
                            if (HomeUtils.progressDialog != null) {
                                HomeUtils.dismissProgress()
                            }
                            HomeUtils.handleResult(mContext, mContext as BaseActivity, result);
                        }
                    }

                    override fun onFailure(error: String) {
                        // A network failure stops the chain as well and shows a generic
                        // upload-failed message.
                        success = false
                        errorMsg = "上传失败"
                        if (HomeUtils.progressDialog != null) {
                            HomeUtils.dismissProgress()
                        }
                        ToastUtil.show(mContext, errorMsg)
                    }
                }, mContext, false))

            }
        }

        // The upload callback runs after this method has returned, so the value returned here is
        // whatever success held before the request finished. Later steps of the chain report
        // through the callbacks instead.
        return success
    }


    /**
     * Asks for camera and storage permissions together. When all are granted, the media chooser
     * popup opens with mode 2. Otherwise a dialog offers to open this app's system settings page.
     */
    fun requestCameraPermission() {
        RxPermissions(this)
            .request(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .subscribe { result ->
                if (result) {
                    val contentView = requireView().findViewById<LinearLayout>(R.id.cl_main)
                    showPopupWindow(R.layout.layout_popup_type_one, contentView,2,0.3f)
                } else {
                    AlertDialog.Builder(mContext).setMessage("需要开启权限才能使用此功能")
                        .setPositiveButton("设置",
                            DialogInterface.OnClickListener { dialog, which ->
                                Toast.makeText(mContext, "请给与权限", Toast.LENGTH_SHORT).show()
                                val intent: Intent = Intent()
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                intent.setData(
                                    Uri.fromParts(
                                        "package",
                                        activity?.getPackageName(), null
                                    )
                                )
                                startActivity(intent)
                            }).setNegativeButton("取消",
                            DialogInterface.OnClickListener { dialog, which ->
                                dialog?.dismiss()
                            }).create().show()
                }
            }
    }
    /**
     * 检查麦克风使用权限
     */
    fun requestRecordPermission(event: MotionEvent) {
        // The MotionEvent captured by the lambda is read only after the permission result arrives.
        // ACTION_DOWN starts a recording on the executor and sets mediaType to 3; ACTION_UP stops
        // it, and other actions are ignored.
        RxPermissions(this)
            .request(
                Manifest.permission.RECORD_AUDIO,
            )
            .subscribe { result ->
                if (result) {
                    // The event captured at touch time is checked only after the permission
                    // result. DOWN starts recording on the executor and UP stops it on the main
                    // thread once the executor has finished the start.
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            // 按下事件
                            mediaType = 3
                            executor!!.submit {
                                onVoicePressed()
                            }
                        }

                        MotionEvent.ACTION_UP -> {
                            // 松开事件
                            onVoiceReleased()
                        }
                    }

                } else {
                    AlertDialog.Builder(mContext).setMessage("需要开启权限才能使用此功能")
                        .setPositiveButton("设置",
                            DialogInterface.OnClickListener { dialog, which ->
                                Toast.makeText(mContext, "请给与权限", Toast.LENGTH_SHORT).show()
                                val intent: Intent = Intent()
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                intent.setData(
                                    Uri.fromParts(
                                        "package",
                                        mContext.getPackageName(), null
                                    )
                                )
                                startActivity(intent)
                            }).setNegativeButton("取消",
                            DialogInterface.OnClickListener { dialog, which ->
                                dialog?.dismiss()
                            }).create().show()
                }
            }
    }

    /**
     * Fills the admin contact fields from the staff record. A result other than "200" and any
     * network failure leave the fields unchanged.
     */
    fun loadStaffInfo(mContext: Context) {
        EstateApi.fetchStaffInfo(AppConstants.estateId,ApiCallbackWrapper(object : ResultCallback {
            @SuppressLint("ResourceType")
            override fun onSuccess(result: String) {
                val bean = JsonUtils.fromJson(result, ResultObjectBean::class.java)
                if (bean != null) {
                    if (bean.result == "200") {
                        requireView().findViewById<TextView>(R.id.tv_people).text = bean.data.staff_name
                        requireView().findViewById<TextView>(R.id.tv_people_phone).text = bean.data.staff_phone
                        requireView().findViewById<TextView>(R.id.tv_people_department).text = bean.data.department_name
                        requireView().findViewById<TextView>(R.id.tv_people_position).text = bean.data.staff_post
                    }
                } else {
                    HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                }
            }

            override fun onFailure(error: String) {
            }
        }, mContext))
    }

    /**
     * Replaces rooms and preselects the first one. openPopup 1 then opens the room popup, which is
     * the path taken when the room row is tapped before the list has loaded. An empty list only
     * shows a toast.
     */
    fun loadRooms(mContext: Context,id:String,openPopup:Int) {
        EstateApi.getMyRoomSelectList(id,ApiCallbackWrapper(object : ResultCallback {
            override fun onSuccess(result: String) {
                val bean = JsonUtils.fromJson(result, ResultListBean::class.java)
                if (bean != null) {
                    if (bean.result == "200") {
                        if (bean.data.size>0){
                            rooms = bean.data
                            requireView().findViewById<TextView>(R.id.tv_room_name).text = rooms[0].label
                            roomId = rooms[0].id

                            if(openPopup == 1){
                                val contentView = requireView().findViewById<LinearLayout>(R.id.cl_main)
                                showPopupWindow(R.layout.layout_popup, contentView,1, 0.3f)
                            }
                        }else{
                            ToastUtil.show(mContext,"暂未入住房间")
                        }
                    }else if(bean.result == "500"){
                        ToastUtil.show(mContext,bean.message)
                    }
                } else {
                    HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                }
            }

            override fun onFailure(error: String) {
            }
        }, mContext,true))
    }
    /**
     * Replaces workTypes and opens the type popup with mode 0 each time the list arrives.
     */
    fun loadWorkTypes(mContext: Context) {
        EstateApi.getWorkOrderTypeSelect(AppConstants.estateId,ApiCallbackWrapper(object : ResultCallback {
            @SuppressLint("ResourceType")
            override fun onSuccess(result: String) {
                val bean = JsonUtils.fromJson(result, ResultListBean::class.java)
                if (bean != null) {
                    if (bean.result == "200") {
                        workTypes = bean.data
                        val contentView = requireView().findViewById<LinearLayout>(R.id.cl_main)
                        showPopupWindow(R.layout.layout_popup, contentView,0,0.3f)
                    }
                } else {
                    HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                }
            }

            override fun onFailure(error: String) {
            }
        }, mContext))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1){
            if (resultCode == Activity.RESULT_OK && data != null){
            }
        }
    }

    /**
     * mContext is set to the host activity here. Everything that uses it, starting with initViews,
     * runs after this point.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_work_o_add_s,container,false)
        mContext = requireActivity()
        return rootView
    }

    fun stopRecording() {
        // Skipped when startRecording failed or the error listener has already reset the
        // recorder.
        if (isRecording) {
            // Whole seconds, rounded down; for example, 3700 ms is shown as 3 s. Only a clip
            // lasting 3000 ms or more is uploaded; a shorter one resets the button label and shows
            // a toast.
            recordEndTime = System.currentTimeMillis()
            // Whole seconds, rounded down. A clip is uploaded once it lasts at least 3000 ms.
            recordSeconds = (recordEndTime - recordStartTime).toInt() / 1000
            // The recorder is released and cleared before the upload starts, so the whole file has
            // been written when uploadVoice reads audioFile.
            recorder!!.stop()
            recorder!!.release()
            recorder = null
            isRecording = false
            if (recordEndTime - recordStartTime >= 3000){
                uploadVoice(mContext)
            }else{
                requireView().findViewById<Button>(R.id.btnVoice).setText("按住说话")
                ToastUtil.show(mContext,"录音少于3秒，请重新录音")
            }
        }
    }

    /**
     * Uploads audioFile as audio/aac. On "200", both voiceUrl and localVoiceUrl are set. The
     * player row and the clip length appear only while mediaType is still 3, the value set when
     * the press began.
     */
    fun uploadVoice(mContext: Context){
        val parts = ArrayList<MultipartBody.Part>()
        val requestFile = RequestBody.create(MediaType.parse("audio/aac"), audioFile)
        val body = MultipartBody.Part.createFormData("file", audioFile.path, requestFile)
        parts.add(body)
        val fileSourceId = AppConstants.file_source_id_work
        EstateApi.uploadFilesWithSource(fileSourceId, parts, ApiCallbackWrapper(object : ResultCallback {
            override fun onSuccess(result: String) {
                val bean = JsonUtils.fromJson(result, ResultObjectBean::class.java)
                if (bean != null) {
                    if (bean.result == "200") {
                        voiceUrl = bean.data.file_path
                        localVoiceUrl = ApiUrls.fileServiceFilesUrl +  bean.data.file_path
                        if (mediaType == 3) {
                            requireView().findViewById<Button>(R.id.btnVoice).visibility = View.GONE
                            requireView().findViewById<LinearLayout>(R.id.ll_voice_player).visibility = View.VISIBLE
                            requireView().findViewById<ImageView>(R.id.im_voice_del).visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.tv_voice_time).text = "${recordSeconds}秒"
                        }
                    } else if (bean.result == "500") {
                        ToastUtil.show(mContext, bean.message);
                    }
                } else {
                    HomeUtils.handleResult(mContext, mContext as BaseActivity, result);
                }
            }

            override fun onFailure(error: String) {
            }
        }, mContext))
    }

    /**
     * Records to one fixed file, so each new recording replaces the previous clip on disk. Any
     * exception is caught and printed, which leaves isRecording false and makes a later
     * stopRecording do nothing.
     */
    fun startRecording() {
        try {
            val path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/recorder/" + "voiceManager" + ".m4a"
            val recordFile: File = File(path)
            recordFile.parentFile?.mkdirs()
            recordFile.createNewFile()
            audioFile = File(recordFile.path)
            //判断文件是否存在，如果存在则删除
            if (audioFile.exists()) {
                audioFile.delete()
            }

            recorder = MediaRecorder()
            recorder!!.setAudioSource(MediaRecorder.AudioSource.MIC)
            // The output is ADTS-framed AAC, which matches the audio/aac type used by uploadVoice.
            recorder!!.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
            recorder!!.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            recorder!!.setOutputFile(audioFile.absolutePath)


            // If the recorder reports an error, it is stopped and released, and isRecording is
            // cleared so that the later release of the button skips stopRecording. The button
            // label then shows the failure.
            recorder!!.setOnErrorListener { mr, what, extra ->
                // Handle the error
                recorder!!.stop()
                recorder!!.release()
                recorder = null
                isRecording = false
                requireView().findViewById<Button>(R.id.btnVoice).setText("录音失败请重试")
            }

            // The start time is taken before prepare and start, so the measured length includes
            // their setup time.
            recordStartTime = System.currentTimeMillis()
            recorder!!.prepare()
            recorder!!.start()
            isRecording = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 按下说话按钮事件
     */
    fun onVoicePressed() {
        // Runs on the executor thread, so the label change is posted to the main thread while
        // startRecording continues on the executor.
        activity?.runOnUiThread { view?.findViewById<Button>(R.id.btnVoice)?.setText("正在说话...") }
        startRecording()
    }

    /**
     * 松开说话按钮事件
     */
    fun onVoiceReleased() {
        // Going through the same single-thread executor means the stop is queued behind any
        // unfinished start, and the actual stop then runs on the main thread.
        executor!!.submit {
            activity?.runOnUiThread {
                requireView().findViewById<Button>(R.id.btnVoice).setText("按住说话")

                stopRecording()
            }
        }
    }

    /**
     * Creates a new MediaPlayer for each call and releases it when playback completes or when
     * setup throws. prepare blocks until the source is ready, which is why callers run this on the
     * executor.
     */
    fun playAudio(url: String) {
        System.out.println("play")
        val player = MediaPlayer()
        player.setOnCompletionListener { it.release() }
        player.reset()

        try {
            player.setDataSource(url) // url可以是网络资源连接，也可以是本地资源地址
            if (player.isPlaying) {
                player.stop()
                player.release()
                player.reset()
                player.setDataSource(url) // url可以是网络资源连接，也可以是本地资源地址
            }
            player.prepare()
            player.start()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            player.release()
        } catch (e: IOException) {
            e.printStackTrace()
            player.release()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityCleaner.release()
        // shutdownNow interrupts any running recording or playback task and drops queued ones once
        // the fragment is destroyed.
        executor?.shutdownNow()
    }
}
