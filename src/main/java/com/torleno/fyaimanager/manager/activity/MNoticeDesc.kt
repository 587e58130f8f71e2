/*
 * Runs one screen for creating, editing or viewing a notice. The notice holds a title, content,
 * one of six media orderings, an SMS flag, up to ten images and three videos, and the staff, units
 * and devices it is pushed to. initTitleBar builds the adapters and template labels. initData then
 * picks new, view-only or edit mode from the intent, and loadInformDetail fills the form from the
 * server. Pickers open through showPopup, which records popupType and mimeType before PopupBuilder
 * calls back into onPopupViewCreated. Both save buttons copy the adapter lists into informFiles,
 * validate, upload local files one at a time through uploadFiles, and finish in saveInform for a
 * new notice or submitInform when informId is set.
 */
package com.torleno.fyaimanager.manager.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.entity.node.BaseNode
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.vincent.videocompressor.VideoCompress
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.adapter.ImageBaseAdapter
import com.torleno.fyaimanager.adapter.ListPopStringAdapter
import com.torleno.fyaimanager.adapter.VideoBaseAdapter
import com.torleno.fyaimanager.databean.DataList
import com.torleno.fyaimanager.databean.EditDataBean
import com.torleno.fyaimanager.databean.ImageBean1
import com.torleno.fyaimanager.databean.ResultBean
import com.torleno.fyaimanager.databean.ResultCommonBean
import com.torleno.fyaimanager.databean.ResultListBean
import com.torleno.fyaimanager.databean.ResultObjectBean
import com.torleno.fyaimanager.databean.tree.DeviceFirstNode
import com.torleno.fyaimanager.databean.tree.DeviceNode
import com.torleno.fyaimanager.databean.tree.FourNode
import com.torleno.fyaimanager.databean.tree.ThreeNode
import com.torleno.fyaimanager.databean.tree.TowNode
import com.torleno.fyaimanager.manager.adapter.tree.DeviceNodeTree
import com.torleno.fyaimanager.manager.adapter.tree.NodeTreeAdapter
import com.torleno.fyaimanager.manager.adapter.tree.PushObjectNodeTree
import com.torleno.fyaimanager.view.HIndicators
import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.AppPermissionChecker
import app.home.GlideImageEngine
import app.home.HomeUtils
import app.home.JsonUtils
import app.home.KeyboardUtil
import app.home.ToastUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import app.popup.PopupBuilder
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import app.base.ActivityCleaner
import java.io.File
import kotlin.math.roundToInt

/**
 * Implements PopupBuilder.PopupListener because showPopup passes this activity to
 * setViewOnclickListener. Every popup it builds therefore reports back to onPopupViewCreated,
 * where all popup contents and their click handlers are wired.
 */
class MNoticeDesc : BaseActivity(), PopupBuilder.PopupListener {


    /**
     * Selects the popup body in onPopupViewCreated and the action of its confirm button: 0 is the
     * device tree, 1 the staff and unit tree, 3 the template list. 2 is passed for the
     * camera/album popup, whose branch is chosen by layout instead.
     */
    private var popupType = 0

    /**
     * Both adapters are created in initTitleBar. initTitleBar therefore has to run before initData
     * and initListeners touch them, or the lateinit access throws.
     */
    private lateinit var imageAdapter: ImageBaseAdapter
    private lateinit var videoAdapter: VideoBaseAdapter
    /**
     * Assigned only when the intent carries a listBean extra. On the new-notice path it stays
     * uninitialised and must not be read.
     */
    private lateinit var listBean: DataList
    /**
     * Intent extra "type": with a listBean, 1 opens the notice read-only and 2 opens it for
     * editing. Any other value adds no add tile and keeps both save buttons visible.
     */
    private var intentType = 0

    /**
     * Used only by the video compression callbacks: created and shown in onStart, dismissed in
     * onSuccess or onFail.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * Backing lists passed to the adapters with setList. When present, index 0 holds the string
     * "0", the tile that opens the picker, so real media start at index 1. The click handlers and
     * uploadFiles test for that string, and the save loops skip index 0.
     */
    private val imagePaths = ArrayList<String>()
    private val imageBeans = ArrayList<ImageBean1>()
    private val videoPaths = ArrayList<String>()
    private val templateNames = ArrayList<String>()
    /**
     * Selected push devices: ids are sent as inform_device_json and names form the tv_device
     * summary. They are filled from the detail response and rebuilt when the device popup is
     * confirmed.
     */
    private val deviceIds = ArrayList<String>()
    private val deviceNames = ArrayList<String>()


    /**
     * Selected staff entries: ids are sent as inform_dt_json, and names form the first part of the
     * tv_object summary.
     */
    private val deptIds = ArrayList<String>()
    private val deptNames = ArrayList<String>()

    private val pendingIds = ArrayList<String>()


    /**
     * Selected units or rooms. Each bean carries id and unit_type, the tree node's lv, and the
     * list is sent as inform_unit_json. unitNames supplies the second part of the tv_object
     * summary.
     */
    private val unitBeans = ArrayList<EditDataBean>()
    private val unitNames = ArrayList<String>()
    private val deviceNameCache = ArrayList<String>()

    private val videoNames = ArrayList<String>()
    private val fileBeans = ArrayList<EditDataBean>()

    private val editBeans = ArrayList<EditDataBean>()

    private var mediaType =1 ////  1图片2视频

    /**
     * composingIndex is -1 until a template is chosen, and the save buttons refuse to continue
     * while it is -1. Otherwise it is 1-based: the first entry of templateNames is stored as 1 and
     * shown again through templateNames[composingIndex - 1].
     */
    private var composingText = ""
    private var composingIndex = -1
    /**
     * Sent as is_sms: 1 while cb_sms is checked, 2 otherwise.
     */
    private var smsFlag = 2
    /**
     * Sent as is_advertising. Confirming the device popup sets it to 1 when at least one device is
     * checked and back to 2 when none is.
     */
    private var advertisingFlag = 2

    /**
     * Raw server lists behind the pickers. deviceList feeds buildDeviceNodes, objectList the staff
     * branch of buildObjectNodes, and unitList its owner branch. Each fetch replaces the list
     * object instead of merging into it.
     */
    private var deviceList = ArrayList<DataList>()
    private var objectList = ArrayList<DataList>()
    private var deptList = ArrayList<DataList>()
    private var unitList = ArrayList<DataList>()
    private var otherList = ArrayList<DataList>()
    private var departmentList = ArrayList<DataList>()

    /**
     * Set to 2 for a plain save and 1 for save and publish. It is kept in a field because
     * uploadFiles reads it when the last upload finishes and triggers the request.
     */
    private var informState = -1
    /**
     * Empty for a new notice. When set, saving goes to submitInform with this id instead of
     * saveInform.
     */
    private var informId = ""

    /**
     * Chooses the screen mode from the intent. Without a listBean it seeds both lists with the "0"
     * add tile. With a listBean it changes the title, copies inform_id, prepares the adapters for
     * view or edit mode and loads the stored notice. When the intent has no extras at all, the let
     * block is skipped and both lists stay empty.
     */
    override fun initData() {
        val extras: Bundle? = intent.extras
        intentType = intent.getIntExtra("type", 0)
        extras?.let {
            if (extras.getSerializable("listBean") == null) {
                imagePaths.add("0")
                videoPaths.add("0")
                videoAdapter.setList(videoPaths)
                imageAdapter.setList(imagePaths)

            } else {
                findViewById<TextView>(R.id.title_tv).setText("详情")
                // The extra is read a second time and cast; it must be a DataList.
                listBean = it.getSerializable("listBean") as DataList
                informId = listBean.inform_id
                when (intentType) {
                    1 ->{
                        // Read-only mode hides both save buttons and the edit affordances. No add
                        // tile is added, so loaded media start at index 0.
                        findViewById<Button>(R.id.btnConfirm1).visibility = View.GONE
                        findViewById<Button>(R.id.btnConfirm).visibility = View.GONE
                        hideEditViews()
                        // Moves the adapters off mode 1, the mode they were built with in
                        // initTitleBar. The refresh calls then redraw rows already bound.
                        imageAdapter.cornerMode = 0
                        videoAdapter.setMode(0)
                        imageAdapter.notifyDataSetChanged()
                        videoAdapter.notifyDataSetChanged()
                    }
                    2 ->{
                        // Edit mode keeps the add tile at index 0; loadInformDetail appends the
                        // stored files after it.
                        imagePaths.add("0")
                        videoPaths.add("0")
                        videoAdapter.setList(videoPaths)
                        imageAdapter.setList(imagePaths)
                    }
                }
                // Runs for every mode that has a listBean, with informId already copied above.
                loadInformDetail(context)
            }
        }
    }


    /**
     * Wires the title bar, the three picker entries, both save buttons, the SMS box and the add,
     * pick and remove actions of the two media lists.
     */
    override fun initListeners() {


        findViewById<ImageView>(R.id.title_back).setOnClickListener {
            finish()
        }

        // Opens the template list (popupType 3) at 30% of the screen height. No request is made
        // because the labels are built locally.
        findViewById<LinearLayout>(R.id.ll_inform_composing).setOnClickListener {
            showPopup(R.layout.pop_card_list, findViewById(R.id.cl_main), 3, 0.3f)
        }

        // Fetches staff and then units before the object popup opens; see loadObjectTree and
        // loadObjectList.
        findViewById<TextView>(R.id.tv_edit_object).setOnClickListener {
            loadObjectTree(context)
        }

        // Fetches devices before the device popup opens; see loadDeviceTree.
        findViewById<TextView>(R.id.tv_edit_device).setOnClickListener {
            loadDeviceTree(context)
        }

        /////保存
        findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            // State 2 marks a plain save; the publish button below repeats these steps with state
            // 1.
            informState = 2
            // informFiles is rebuilt from the adapters on every tap. Index 0 of each adapter is
            // skipped as the add tile, and file_sort counts from 0 within each media type. For
            // example, image data ["0", "/storage/a.jpg", "/files/b.jpg"] yields two beans of type
            // "1" with sorts 0 and 1.
            informFiles.clear()
            for(i in imageAdapter.data.indices){
                if(i != 0){
                    val editBean = EditDataBean()
                    editBean.file_url = imageAdapter.data[i]
                    editBean.file_type = "1"
                    editBean.file_sort =( i - 1 ).toString()
                    informFiles.add(editBean)
                }
            }
            // Videos are appended after the images with their own sort count, also starting at 0,
            // and type "2".
            for(i in videoAdapter.data.indices){
                if(i != 0){
                    val editBean = EditDataBean()
                    editBean.file_url = videoAdapter.data[i]
                    editBean.file_type = "2"
                    editBean.file_sort =( i - 1 ).toString()
                    informFiles.add(editBean)
                }
            }
            JsonUtils.logJson(informFiles)

            KeyboardUtil.hideKeyboard(context,findViewById(R.id.et_title))
            KeyboardUtil.hideKeyboard(context,findViewById(R.id.et_content))
            // Checks run in order and only the first failing one shows a toast: title, content,
            // then template. When files are present, saving waits until the upload chain ends.
            // Otherwise it goes straight to addInform or updateInform, depending on whether
            // informId is empty.
            when{
                TextUtils.isEmpty(findViewById<EditText>(R.id.et_title).text.toString()) ->{
                    ToastUtil.show(context,"请输入标题")
                }
                TextUtils.isEmpty(findViewById<EditText>(R.id.et_content).text.toString()) ->{
                    ToastUtil.show(context,"请输入内容")
                }
                composingIndex == -1 ->{
                    ToastUtil.show(context,"请选择模板")
                }
                informFiles.size > 0 ->{
                    val msg = context.getString(R.string.tv_progress_sc)
                    // The progress shown here is dismissed by whichever callback ends the chain:
                    // an upload error, or the response of saveInform or submitInform.
                    HomeUtils.showProgress(context,msg)
                    val realPath = informFiles[0].file_url
                    // Starts the sequential upload at index 0. uploadFiles calls itself for each
                    // next file and starts the save after the last one.
                    val uploaded = uploadFiles(context, realPath, 0, informFiles)

                    // A false return is reported with errorMsg, the field the upload callbacks
                    // write.
                    if(!uploaded){
                        if(HomeUtils.progressDialog != null){
                            HomeUtils.dismissProgress()
                        }
                        ToastUtil.show(context,errorMsg)
                    }
                }
                TextUtils.isEmpty(informId) ->{
                    saveInform(context,informState)
                }
                else ->{
                    submitInform(context,informState)
                }
            }
        }

        /////保存并发布
        findViewById<Button>(R.id.btnConfirm1).setOnClickListener {
            // Same steps as the save button, but with state 1 so the notice is saved and published
            // in one request.
            informState = 1
            // As above, index 0 of each adapter is treated as the add tile and file_sort restarts
            // at 0 for videos.
            informFiles.clear()
            for(i in imageAdapter.data.indices){
                if(i != 0){
                    val editBean = EditDataBean()
                    editBean.file_url = imageAdapter.data[i]
                    editBean.file_type = "1"
                    editBean.file_sort =( i - 1 ).toString()
                    informFiles.add(editBean)
                }
            }
            for(i in videoAdapter.data.indices){
                if(i != 0){
                    val editBean = EditDataBean()
                    editBean.file_url = videoAdapter.data[i]
                    editBean.file_type = "2"
                    editBean.file_sort =( i - 1 ).toString()
                    informFiles.add(editBean)
                }
            }
            JsonUtils.logJson(informFiles)

            KeyboardUtil.hideKeyboard(context,findViewById(R.id.et_title))
            KeyboardUtil.hideKeyboard(context,findViewById(R.id.et_content))
            when{
                TextUtils.isEmpty(findViewById<EditText>(R.id.et_title).text.toString()) ->{
                    ToastUtil.show(context,"请输入标题")
                }
                TextUtils.isEmpty(findViewById<EditText>(R.id.et_content).text.toString()) ->{
                    ToastUtil.show(context,"请输入内容")
                }
                composingIndex == -1 ->{
                    ToastUtil.show(context,"请选择模板")
                }
                // Files present: the progress is shown and the request waits for uploadFiles to
                // reach the last file.
                informFiles.size > 0 ->{
                    val msg = context.getString(R.string.tv_progress_sc)
                    HomeUtils.showProgress(context,msg)
                    val realPath = informFiles[0].file_url
                    val uploaded = uploadFiles(context, realPath, 0, informFiles)


                    if(!uploaded){
                        if(HomeUtils.progressDialog != null){
                            HomeUtils.dismissProgress()
                        }
                        ToastUtil.show(context,errorMsg)
                    }
                }
                TextUtils.isEmpty(informId) ->{
                    saveInform(context,informState)
                }
                else ->{
                    submitInform(context,informState)
                }
            }
        }

        // Only tracks the box state. loadInformDetail sets both isChecked and smsFlag, so the two
        // agree after loading. In view mode hideEditViews disables the box.
        findViewById<CheckBox>(R.id.cb_sms).setOnCheckedChangeListener { buttonView, isChecked ->
            smsFlag = if(isChecked){1}else{2}
        }

        // The list holds the add tile plus videos, so size 4 means three videos, and any tap then
        // shows the limit toast. Below the limit, only the tile whose value is "0" opens the
        // picker; taps on a video do nothing.
        videoAdapter.setOnItemClickListener { adapter, view, position ->
            if(videoAdapter.data.size == 4){
                ToastUtil.show(context,"最多上传三个视频")
            }else{
                if(videoAdapter.data[position].equals("0")){
                    mediaType = 2
                    checkPermissionsAndPick()
                }
            }
        }

        // Same rule for images: size 11 is the add tile plus ten images.
        imageAdapter.setOnItemClickListener { adapter, view, position ->
            if(imageAdapter.data.size == 11){
                ToastUtil.show(context,"最多上传十张图片")
            }else{
                if(imageAdapter.data[position].equals("0")){
                    mediaType = 1
                    checkPermissionsAndPick()
                }
            }
        }
        // Taps reach this listener only because initTitleBar registers im_close_small with
        // addChildClickViewIds. Removing an item shifts later items down, which is harmless
        // because file_sort is derived from positions only when saving.
        imageAdapter.setOnItemChildClickListener { adapter, view, position ->
            if(view.id == R.id.im_close_small){
                imageAdapter.removeAt(position)
                imageAdapter.notifyDataSetChanged()
            }
        }

        // Video removal follows the same rule as image removal.
        videoAdapter.setOnItemChildClickListener { adapter, view, position ->
            if(view.id == R.id.im_close_small){
                videoAdapter.removeAt(position)
                videoAdapter.notifyDataSetChanged()
            }
        }

    }

    /**
     * setContext(this) must come first because every later call here uses context. The method also
     * builds the six template labels, and their positions become composingIndex values. It
     * attaches horizontal lists, adapters and HIndicators for both media lists.
     */
    override fun initTitleBar() {
        setContext(this)
        HomeUtils.applyTheme(context, null, findViewById(R.id.im_big))
        findViewById<Button>(R.id.btnConfirm).setText("保存")
        findViewById<Button>(R.id.btnConfirm1).setText("保存并发布")
        // Position i in this list is stored as composingIndex i + 1 and sent as inform_composing.
        templateNames.add("文本-图片-视频")
        templateNames.add("文本-视频-图片")
        templateNames.add("图片-文本-视频")
        templateNames.add("图片-视频-文本")
        templateNames.add("视频-文本-图片")
        templateNames.add("视频-图片-文本")


        var imageLayoutManager = LinearLayoutManager(context)
        imageLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.recycler_view_img).layoutManager = imageLayoutManager
        // Both adapters start with no data and mode 1; initData later adds the add tile or
        // switches modes.
        imageAdapter = ImageBaseAdapter(context, R.layout.item_image,null,1)
        findViewById<RecyclerView>(R.id.recycler_view_img).adapter = imageAdapter
        findViewById<HIndicators>(R.id.hIndicator).bindRecyclerView(findViewById<RecyclerView>(R.id.recycler_view_img))
        // Registering im_close_small routes taps on an item's close icon to
        // setOnItemChildClickListener.
        imageAdapter.addChildClickViewIds(R.id.im_close_small)

        var videoLayoutManager = LinearLayoutManager(context)
        videoLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.rl_video).layoutManager = videoLayoutManager
        videoAdapter = VideoBaseAdapter(context, R.layout.item_image,null,1)
        findViewById<RecyclerView>(R.id.rl_video).adapter = videoAdapter
        findViewById<HIndicators>(R.id.hIndicator_video).bindRecyclerView(findViewById<RecyclerView>(R.id.rl_video))
        videoAdapter.addChildClickViewIds(R.id.im_close_small)
    }

    override fun getLayoutId(): Int = R.layout.activity_m_notice_desc



    /**
     * Uploads files[index], then moves to the next index until the last one, where it calls
     * saveInform or submitInform. realPath must equal files[index].file_url, and files must be
     * non-empty because the end is detected as index == files.size - 1. The returned flag is the
     * local success variable at the moment this call returns. Errors reported in the server
     * response are handled inside the callback, which dismisses the progress and shows a toast.
     */
    fun uploadFiles(context: Context,realPath:String,index: Int,files: ArrayList<EditDataBean>): Boolean {
        var success = true

        // The add-tile marker is never uploaded, and it ends the chain here without saving.
        if (realPath == "0"){
            return success
        }

        // Only paths containing "storage" are sent; every other value is kept as it is.
        if(!realPath.contains("storage")){
            // already uploaded: continue with the next file or submit
            success = true
            // Example with two files where index 0 is a server path: this branch recurses to index
            // 1, that call uploads, and its callback then starts the save.
            if(index == files.size-1){
                if(TextUtils.isEmpty(informId)){
                    saveInform(context,informState)
                }else{
                    submitInform(context,informState)
                }
            }else{
                val uploaded = uploadFiles(context,files[index + 1].file_url,index + 1,files)
                if(!uploaded){
                    if(HomeUtils.progressDialog != null){
                        HomeUtils.dismissProgress()
                    }
                    ToastUtil.show(context,errorMsg)
                }
            }
        }else{
            // Each upload sends one file as the multipart field "file", with the local path as the
            // file name. The declared type is image/png for images and videos alike.
            val fileList = ArrayList<MultipartBody.Part>()
            val file = File(realPath)
            val fileBody = RequestBody.create(MediaType.parse("image/png"), file)
            fileList.add(MultipartBody.Part.createFormData("file", realPath, fileBody))
            // Every upload from this screen is tagged with AppConstants.file_source_id_notice as
            // its source.
            val fileSourceTable = AppConstants.file_source_id_notice

            EstateApi.uploadFilesWithSource(fileSourceTable, fileList,
                ApiCallbackWrapper(object : ResultCallback {
                    override fun onSuccess(result: String) {
                        val obj = JsonUtils.fromJson(result, ResultObjectBean::class.java)
                        if (obj != null) {
                            when (obj.result) {
                                // On success the bean's file_url is replaced by the server
                                // file_path. By the time the save runs, every uploaded entry in
                                // informFiles holds a server path.
                                successCode -> {
                                    files[index].file_url = obj.data.file_path
                                    success = true
                                    if(index == files.size-1){
                                        if(TextUtils.isEmpty(informId)){
                                            saveInform(context,informState)
                                        }else{
                                            submitInform(context,informState)
                                        }
                                    }else{
                                        val uploaded =
                                            uploadFiles(context, files[index + 1].file_url, index + 1,files)


                                        if(!uploaded){
                                            if(HomeUtils.progressDialog != null){
                                                HomeUtils.dismissProgress()
                                            }
                                            ToastUtil.show(context,errorMsg)
                                        }
                                    }

                                }
                                // errorCode ends the chain, keeps the server message in errorMsg
                                // and shows it.
                                errorCode -> {
                                    success = false
                                    errorMsg = obj.message
                                    if(HomeUtils.progressDialog != null){
                                        HomeUtils.dismissProgress()
                                    }
                                    ToastUtil.show(context,obj.message)
                                }
                            }
                        } else {
                            // An unparsable response ends the chain and is passed to
                            // HomeUtils.handleResult. The cast requires context to be a
                            // BaseActivity.
                            success = false
                            errorMsg = "null"
                            if(HomeUtils.progressDialog != null){
                                HomeUtils.dismissProgress()
                            }
                            HomeUtils.handleResult(context, context as BaseActivity, result)
                        }
                    }

                    // A transport failure also ends the chain. The file_url values rewritten so
                    // far exist only in informFiles, which the next save tap rebuilds from the
                    // adapters' original paths.
                    override fun onFailure(message: String) {
                        success = false
                        errorMsg = "上传失败"
                        if(HomeUtils.progressDialog != null){
                            HomeUtils.dismissProgress()
                        }
                        ToastUtil.show(context,errorMsg)
                    }
                }, context,false))
        }
        return success
    }

    /**
     * Fetches the notice for informId and copies it into the form and the selection lists. Files
     * are split into the image and video lists by file_type and appended after whatever initData
     * already placed there. A failed request or a non-success result leaves the form unchanged.
     */
    fun loadInformDetail(context: Context){
        EstateApi.getInform(AppConstants.estateId, informId,
            ApiCallbackWrapper(object : ResultCallback {

                @SuppressLint("ResourceType")
                override fun onSuccess(result: String) {
                    val bean = JsonUtils.fromJson(result, ResultBean::class.java)
                    if (bean != null) {
                        val data = bean.data
                        if(bean.result == successCode) {
                            // inform_composing arrives 1-based and is turned back into its label
                            // with composingIndex - 1.
                            composingIndex = data.inform_composing.toInt()
                            val is_sms = data.is_sms.toInt()
                            if(is_sms == 1){
                                findViewById<CheckBox>(R.id.cb_sms).isChecked = true
                                smsFlag = 1
                            }else{
                                findViewById<CheckBox>(R.id.cb_sms).isChecked = false
                                smsFlag = 2
                            }
                            findViewById<TextView>(R.id.tv_inform_composing).setText(templateNames[composingIndex -1])
                            findViewById<EditText>(R.id.et_title).setText(data.inform_title)
                            findViewById<EditText>(R.id.et_content).setText(data.inform_content)
                            // file_type 1 goes to the image list and 2 to the video list. Other
                            // types are kept in fileBeans but reach no adapter.
                            for (i in 0 until data.inform_file_json.size){
                                val fileJsonDTO = data.inform_file_json[i]
                                if(fileJsonDTO.file_type.toInt() == 1){
                                    imagePaths.add(fileJsonDTO.file_url)
                                }else if(fileJsonDTO.file_type.toInt() == 2){
                                    videoPaths.add(fileJsonDTO.file_url)
                                }
                                val editBean = EditDataBean()
                                editBean.file_url = fileJsonDTO.file_url
                                editBean.file_type = fileJsonDTO.file_type
                                editBean.file_sort = fileJsonDTO.file_sort
                                fileBeans.add(editBean)

                            }
                            // The adapters receive the filled lists after the loop, once each.
                            videoAdapter.setList(videoPaths)
                            imageAdapter.setList(imagePaths)

                            // Selections are appended, not reset, so these lists mirror the stored
                            // notice only when they were empty beforehand.
                            for (i in 0 until data.unitList.size){
                                val unitListDTO = data.unitList[i]
                                unitNames.add(unitListDTO.unit_name)
                                val editBean = EditDataBean()
                                editBean.id = unitListDTO.id
                                editBean.unit_type = unitListDTO.unit_type
                                unitBeans.add(editBean)
                            }
                            for (i in data.dtList.indices){
                                val departmentListDTO = data.dtList[i]
                                deptNames.add(departmentListDTO.department_name)
                                deptIds.add(departmentListDTO.department_id)
                            }

                            for (i in data.deviceList.indices){
                                val deviceListDTO = data.deviceList[i]
                                deviceNames.add(deviceListDTO.device_name)
                                deviceIds.add(deviceListDTO.device_id)
                            }
                            // The summary is departments, a comma, then units. For example,
                            // departments A and B with no units read "A,B,".
                            findViewById<TextView>(R.id.tv_object).text = TextUtils.join(",", deptNames) + "," + TextUtils.join(",",unitNames)
                            findViewById<TextView>(R.id.tv_device).text = TextUtils.join(",", deviceNames)
                        }
                    } else {
                        HomeUtils.handleResult(context, context as BaseActivity, result)
                    }
                }

                // Failures are ignored; the form keeps only what initData set.
                override fun onFailure(message: String) {
                }
            }, context))
    }

    /**
     * First of two requests behind the object popup. It fetches the staff list and, on success,
     * clears the previous staff and unit selection and its summary, then calls loadObjectList for
     * the units. The old selection is gone from then on, even if the popup is closed without
     * confirming. deptNames and unitNames are left for the confirm button to clear.
     */
    fun loadObjectTree(context: Context) {
        EstateApi.getDepartmentSelect(AppConstants.estateId,
            ApiCallbackWrapper(object : ResultCallback {
                @SuppressLint("ResourceType")
                override fun onSuccess(result: String) {
                    val bean = JsonUtils.fromJson(result, ResultListBean::class.java)
                    if (bean != null) {
                        if(bean.result == successCode) {
                            objectList.clear()
                            departmentList.clear()
                            unitList.clear()
                            deptList.clear()
                            unitBeans.clear()
                            deptIds.clear()
                            findViewById<TextView>(R.id.tv_object).text = ""
                            objectList = bean.data
                            loadObjectList(context)
                        }
                    } else {
                        HomeUtils.handleResult(context, this@MNoticeDesc, result)
                    }
                }

                override fun onFailure(message: String) {
                }
            }, context))
    }

    /**
     * Fetches the device list, drops the previous device ids and the tv_device text, and opens
     * popup type 0 at 70% of the screen height. deviceNames is cleared later by the confirm
     * button.
     */
    fun loadDeviceTree(context: Context) {
        EstateApi.getGgpDeviceSelect(AppConstants.estateId,
            ApiCallbackWrapper(object : ResultCallback {
                @SuppressLint("ResourceType")
                override fun onSuccess(result: String) {
                    var bean = JsonUtils.fromJson(result, ResultListBean::class.java)
                    if (bean != null) {
                        if(bean.result == successCode) {
                            deviceList.clear()
                            deviceIds.clear()
                            findViewById<TextView>(R.id.tv_device).text = ""
                            deviceList = bean.data
                            showPopup(R.layout.pop_card_list, findViewById(R.id.cl_main), 0, 0.7f)
                        }
                    } else {
                        HomeUtils.handleResult(context, this@MNoticeDesc, result)
                    }
                }

                override fun onFailure(message: String) {
                }
            }, context))
    }

    /**
     * View type of the device tree's root row. onPopupViewCreated compares it with getItemViewType
     * to tell the root apart from device rows, which have view type 2.
     */
    private val defaultFlag = 1
    /**
     * One adapter instance is reused by every device popup; its list and click listener are
     * replaced each time the popup opens.
     */
    private val deviceTree = DeviceNodeTree()
    private var deviceNodes: List<BaseNode> = ArrayList()

    /**
     * Builds a fresh two-level tree: one root labelled "全部" holding a DeviceNode with label, id
     * and address for each entry of deviceList. All nodes start unchecked, so a reopened popup
     * does not show earlier choices.
     */
    private fun buildDeviceNodes(): List<BaseNode> {
        val nodes = java.util.ArrayList<BaseNode>()
        val deviceChildNodes: MutableList<BaseNode> = java.util.ArrayList()
        for (i in deviceList.indices) {
            val nodeWithLabel = DeviceNode()
            nodeWithLabel.itemType = 1
            nodeWithLabel.label = deviceList[i].label
            nodeWithLabel.id = deviceList[i].id
            nodeWithLabel.address = deviceList[i].address
            nodeWithLabel.click = false
            deviceChildNodes.add(nodeWithLabel)
        }
        nodes.add(DeviceFirstNode(deviceChildNodes, "全部", false))
        return nodes
    }

    /**
     * Reused by every object popup, like deviceTree.
     */
    private val objectTree = PushObjectNodeTree()
    private var objectNodes: List<BaseNode> = ArrayList()

    /**
     * Builds a tree under one root "全部" with two groups. The first is a staff group of ThreeNodes
     * from objectList with itemType 1. The second is an owner group with one ThreeNode per
     * unitList entry (itemType 2) holding its leaves. The confirm button relies on these itemType
     * values to sort checked rows into staff and units.
     */
    private fun buildObjectNodes(): List<BaseNode> {
        //返回内容
        val nodes = ArrayList<BaseNode>()
        //一级列表
        val listFirstNodes: MutableList<BaseNode> = java.util.ArrayList()
        //二级列表  工作人员
        val listTowChildWorkNodes: MutableList<BaseNode> = ArrayList()

        val listTowNodes: MutableList<BaseNode> = ArrayList()
        for (i in objectList.indices) {
            val threeNode = ThreeNode()
            threeNode.itemType = 1
            threeNode.label = objectList[i].label
            threeNode.id = objectList[i].id
            threeNode.click = false
            listTowChildWorkNodes.add(threeNode)
        }

        val towNode = TowNode()
        towNode.itemType = 0
        towNode.label = "工作人员"
        towNode.id = ""
        towNode.click = false
        towNode.setChildNode(listTowChildWorkNodes)
        listFirstNodes.add(towNode)

        // Each unitList entry has three levels below it. The middle level gets no node of its own
        // and is folded into each leaf label instead.
        for (i in unitList.indices) {
            val listThreeChildNodes: MutableList<BaseNode> = ArrayList()
            for (j in unitList[i].child.indices) {
                val middleLabel = unitList[i].child[j].label
                for (k in unitList[i].child[j].child.indices) {
                    val fourNode = FourNode()

                    // itemType 3 marks the rows the confirm button collects as units.
                    fourNode.itemType = 3

                    // Example: middle label "B" and leaf label "12" give the row label "B12".
                    fourNode.label = middleLabel + unitList[i].child[j].child[k].label

                    fourNode.id = unitList[i].child[j].child[k].id

                    // lv is later sent as unit_type when the leaf is checked.
                    fourNode.lv = unitList[i].child[j].child[k].lv

                    fourNode.click = false
                    listThreeChildNodes.add(fourNode)
                }
            }
            val threeNode = ThreeNode()
            threeNode.itemType = 2
            threeNode.label = unitList[i].label
            threeNode.id = unitList[i].id
            threeNode.lv = unitList[i].lv
            threeNode.click = false
            threeNode.setChildNode(listThreeChildNodes)
            listTowNodes.add(threeNode)
        }

        val towNodeH = TowNode()
        towNodeH.itemType = 0
        towNodeH.label = "业主"
        towNodeH.id = ""
        towNodeH.click = false
        towNodeH.setChildNode(listTowNodes)

        listFirstNodes.add(towNodeH)

        nodes.add(DeviceFirstNode(listFirstNodes, "全部", false))
        return nodes
    }


    /**
     * Second request of the object picker. It fetches units and rooms into unitList and only then
     * opens popup type 1, so buildObjectNodes sees both lists. If this request fails, the popup
     * does not open.
     */
    fun loadObjectList(context: Context) {
        EstateApi.getUnitOrRoomSelect(AppConstants.estateId,
            ApiCallbackWrapper(object : ResultCallback {
                @SuppressLint("ResourceType")
                override fun onSuccess(result: String) {
                    val bean = JsonUtils.fromJson(result, ResultListBean::class.java)
                    if (bean != null) {
                        if(bean.result == successCode) {
                            unitList = bean.data
                            showPopup(R.layout.pop_card_list, findViewById(R.id.cl_main), 1, 0.7f)
                        }
                    } else {
                        HomeUtils.handleResult(context, this@MNoticeDesc, result)
                    }
                }

                override fun onFailure(message: String) {
                }
            }, context))
    }

    /**
     * Sends the whole form with informId to updateInform. Empty selection lists and an empty
     * informFiles are sent as null rather than empty arrays. informFiles is read as the save
     * handler and uploadFiles left it. On success the activity returns RESULT_OK with extra "key"
     * set to "CUMT" and closes; other results go to HomeUtils.handleResult.
     */
    fun submitInform(context: Context,state:Int) {
        val editDataBean = EditDataBean()
        editDataBean.estate_id = AppConstants.estateId
        editDataBean.inform_id = informId
        editDataBean.inform_composing = composingIndex.toString()
        editDataBean.inform_title = findViewById<EditText>(R.id.et_title).text.toString()
        editDataBean.inform_content = findViewById<EditText>(R.id.et_content).text.toString()
        editDataBean.inform_state = state.toString()
        editDataBean.is_advertising = advertisingFlag.toString()
        editDataBean.is_sms = smsFlag.toString()
        editDataBean.inform_device_json = if(deviceIds.size > 0){deviceIds}else{null}
        editDataBean.inform_unit_json = if(unitBeans.size >0){unitBeans}else{null}
        editDataBean.inform_file_json = if(informFiles.size>0) {informFiles} else null
        editDataBean.inform_dt_json = if(deptIds.size>0){deptIds}else{null}
        JsonUtils.logJson(editDataBean)
        EstateApi.updateInform(editDataBean,
            ApiCallbackWrapper(object : ResultCallback {
                @SuppressLint("ResourceType")
                override fun onSuccess(result: String) {
                    val bean = JsonUtils.fromJson(result, ResultCommonBean::class.java)
                    // The progress is dismissed before the response is examined, so every outcome
                    // clears it.
                    if(HomeUtils.progressDialog != null){
                        HomeUtils.dismissProgress()
                    }
                    if (bean != null) {
                        if(bean.result == successCode) {
                            val intent = Intent()
                            intent.putExtra(
                                "key",
                                "CUMT"
                            )
                            setResult(Activity.RESULT_OK, intent)
                            this@MNoticeDesc.finish()
                        }else{
                            HomeUtils.handleResult(context, this@MNoticeDesc, result)
                        }
                    } else {
                        HomeUtils.handleResult(context, this@MNoticeDesc, result)
                    }
                }

                override fun onFailure(message: String) {
                    if(HomeUtils.progressDialog != null){
                        HomeUtils.dismissProgress()
                    }
                    ToastUtil.show(context,message)
                }
            }, context, HomeUtils.progressShowing.not()
        ))
    }

    /**
     * RxPermissions emits true only when all three permissions are granted. The camera/album popup
     * then opens, with mediaType already set by the tile that was tapped. Otherwise a dialog
     * offers to open this package's page in the system app settings.
     */
    fun checkPermissionsAndPick() {
        RxPermissions(this).request(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ).subscribe {
            // 权限回调
            if (it) {
                // popupType 2 here only satisfies showPopup's signature; the popup branch is
                // chosen by the pop_take_photo layout.
                showPopup(R.layout.pop_take_photo, findViewById(R.id.cl_main), 2, 0.3f)
            } else {
                AlertDialog.Builder(context)
                    .setMessage("需要开启权限才能使用此功能")
                    .setPositiveButton("设置") { _, _ ->
                        Toast.makeText(context, "请给与权限", Toast.LENGTH_SHORT).show()
                        val intent = Intent()
                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        intent.data = Uri.fromParts(
                            "package",
                            context?.packageName,
                            null
                        )
                        startActivity(intent)
                    }
                    .setNegativeButton("取消") { dialog, _ ->
                        dialog?.dismiss()
                    }.create().show()
            }
        }
    }

    override fun onBackPressed() {
        // If ActivityCleaner.handleBack returns true, the back press is consumed and the activity
        // stays open.
        if (ActivityCleaner.handleBack(this)) return
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
        findViewById<TextView>(R.id.title_tv).setText("新增公告")
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityCleaner.release()
    }

    @SuppressLint("ResourceAsColor")
    private fun hideEditViews(){
        findViewById<ImageView>(R.id.im_inform_composing).visibility = View.GONE
        findViewById<TextView>(R.id.tv_hint).visibility = View.GONE
        findViewById<TextView>(R.id.tv_edit_object).visibility = View.GONE
        findViewById<TextView>(R.id.tv_edit_device).visibility = View.GONE
        findViewById<EditText>(R.id.et_title).background = null
        findViewById<EditText>(R.id.et_content).background = null
        findViewById<CheckBox>(R.id.cb_sms).setOnClickListener(null)
        findViewById<CheckBox>(R.id.cb_sms).isEnabled = false
    }

    /**
     * Same body as submitInform but without inform_id, sent to addInform to create a notice. It is
     * used whenever informId is empty.
     */
    fun saveInform(context: Context,state:Int) {
        val editDataBean = EditDataBean()
        editDataBean.estate_id = AppConstants.estateId
        editDataBean.inform_composing = composingIndex.toString()
        editDataBean.inform_title = findViewById<EditText>(R.id.et_title).text.toString()
        editDataBean.inform_content = findViewById<EditText>(R.id.et_content).text.toString()
        editDataBean.inform_state = state.toString()
        editDataBean.is_advertising = advertisingFlag.toString()
        editDataBean.is_sms = smsFlag.toString()
        editDataBean.inform_device_json = if(deviceIds.size > 0){deviceIds}else{null}
        editDataBean.inform_unit_json = if(unitBeans.size >0){unitBeans}else{null}
        editDataBean.inform_dt_json = if(deptIds.size>0){deptIds}else{null}
        editDataBean.inform_file_json = if(informFiles.size>0) {informFiles} else null
        JsonUtils.logJson(editDataBean)
        EstateApi.addInform(editDataBean,
            ApiCallbackWrapper(object : ResultCallback {
                @SuppressLint("ResourceType")
                override fun onSuccess(result: String) {
                    val bean = JsonUtils.fromJson(result, ResultCommonBean::class.java)
                    if(HomeUtils.progressDialog != null){
                        HomeUtils.dismissProgress()
                    }
                    if (bean != null) {
                        if(bean.result == successCode) {
                            val intent = Intent()
                            intent.putExtra(
                                "key",
                                "CUMT"
                            )
                            setResult(Activity.RESULT_OK, intent)
                            this@MNoticeDesc.finish()
                        }else{
                            HomeUtils.handleResult(context, this@MNoticeDesc, result)
                        }
                    } else {
                        HomeUtils.handleResult(context, this@MNoticeDesc, result)
                    }
                }

                override fun onFailure(message: String) {
                    if(HomeUtils.progressDialog != null){
                        HomeUtils.dismissProgress()
                    }
                    ToastUtil.show(context,message)
                }
            }, context, HomeUtils.progressShowing.not()
        ))
    }



    /**
     * Called by PopupBuilder for each popup this screen creates. It fills the content by layout
     * and, for pop_card_list, by popupType, then wires the popup's confirm button. The trees keep
     * checked state in each node's click flag. The handlers below change those flags and redraw,
     * and nothing is copied into the activity's lists until confirm is tapped.
     */
    @SuppressLint("UseRequireInsteadOfGet")
    override fun onPopupViewCreated(pop: PopupWindow?, contentView: View?, layoutId: Int) {
        when(layoutId){
            R.layout.pop_card_list ->{
                val recyclerView = contentView!!.findViewById<RecyclerView>(R.id.recycler_view)
                val titleTV = contentView.findViewById<TextView>(R.id.tvTitle)
                val btnConfirm = contentView.findViewById<Button>(R.id.btnConfirm)
                // Shown by default; only the template list hides it, because a row tap there
                // commits immediately.
                btnConfirm.visibility = View.VISIBLE
                contentView.findViewById<ImageView>(R.id.im_close).setOnClickListener {
                    pop?.dismiss()
                }
                when(popupType){

                    //设备
                    0 -> {
                        titleTV.text = "请在下方选择推送设备"
                        // The device tree is rebuilt on every open, so all rows start unchecked.
                        deviceNodes = buildDeviceNodes()
                        recyclerView.layoutManager = LinearLayoutManager(context)
                        recyclerView.adapter = deviceTree
                        deviceTree.setList(deviceNodes)
                        deviceTree.setOnItemClickListener { adapter, view, position ->
                            if (adapter.getItemViewType(position) == defaultFlag) {
                                val deviceFirstNode =
                                    deviceTree.getItem(position) as DeviceFirstNode
                                deviceFirstNode.click = !deviceFirstNode.click
                                DeviceNodeTree.initialType = 1
                                val childNodeSonNodeList =
                                    deviceFirstNode.childNode
                                for (k in childNodeSonNodeList!!.indices) {
                                    (childNodeSonNodeList[k] as DeviceNode).click =
                                        deviceFirstNode.click
                                }
                                deviceTree.notifyItemChanged(position)
                                deviceTree.notifyDataSetChanged()
                            } else if (adapter.getItemViewType(position) == 2) {
                                val firstNode =
                                    deviceTree.getItem(deviceTree.findParentNode(position)) as DeviceFirstNode
                                val nextSubNode =
                                    deviceTree.getItem(position) as DeviceNode
                                if (firstNode.click) {
                                    firstNode.click = !nextSubNode.click
                                    LogUtils.e(firstNode.click)
                                }
                                nextSubNode.click = !nextSubNode.click
                                LogUtils.e(nextSubNode.click)
                                NodeTreeAdapter.clickLevel = 2
                                deviceTree.notifyItemChanged(deviceTree.findParentNode(position))
                                deviceTree.notifyDataSetChanged()
                            }
                        }
                    }

                    1 -> {
                        titleTV.text = "请在下方选择推送对象"
                        objectNodes = buildObjectNodes()
                        recyclerView.layoutManager = LinearLayoutManager(context)
                        recyclerView.adapter = objectTree
                        objectTree.setList(objectNodes)
                        // Only tv_level toggles selection and title expands or collapses; plain
                        // row taps are not handled.
                        objectTree.addChildClickViewIds(R.id.tv_level,R.id.title)
                        objectTree.setOnItemChildClickListener{ adapter, view, position ->
                            when(view.id){
                                R.id.tv_level ->{
                                    // View types 1 to 4 are root, group, ThreeNode and FourNode
                                    // rows, matching the casts in each branch.
                                    when (adapter.getItemViewType(position)) {
                                        // Root: copies its new value down through both groups,
                                        // every ThreeNode and every FourNode.
                                        1 -> {
                                            val deviceFirstNode =
                                                objectTree.getItem(position) as DeviceFirstNode
                                            deviceFirstNode.click = !deviceFirstNode.click
                                            DeviceNodeTree.initialType = 1
                                            val groupNodes =
                                                deviceFirstNode.childNode
                                            for (k in groupNodes!!.indices) {
                                                val groupNode = groupNodes[k] as TowNode
                                                groupNode.click = deviceFirstNode.click
                                                val groupChildren = groupNode.childNode
                                                for (z in groupChildren!!.indices) {
                                                    val threeNode = groupChildren[z] as ThreeNode
                                                    threeNode.click = deviceFirstNode.click
                                                    if (threeNode.childNode != null) {
                                                        val childNode = threeNode.childNode
                                                        for (f in childNode!!.indices) {
                                                            (childNode[f] as FourNode).click =
                                                                threeNode.click
                                                        }
                                                    }
                                                }
                                            }
                                            objectTree.notifyItemChanged(position)
                                            objectTree.notifyDataSetChanged()
                                        }
                                        // Group: a checked root takes the inverse of the group's
                                        // old state, then the group flips and pushes its value to
                                        // its ThreeNodes and their leaves. For example, with root
                                        // and group checked, tapping the group clears the root,
                                        // the group and every row below it.
                                        2 -> {
                                            val deviceFirstNode =
                                                objectTree.getItem(objectTree.findParentNode(position)) as DeviceFirstNode
                                            val nextSubNode =
                                                objectTree.getItem(position) as TowNode
                                            if (deviceFirstNode.click) {
                                                deviceFirstNode.click = !nextSubNode.click
                                                LogUtils.e(deviceFirstNode.click)
                                            }
                                            nextSubNode.click = !nextSubNode.click
                                            val childNodeSonNode = nextSubNode.childNode
                                            for (k in childNodeSonNode!!.indices) {
                                                val childNode = childNodeSonNode[k] as ThreeNode
                                                childNode.click = nextSubNode.click
                                                if (childNode.childNode != null) {
                                                    val fourNodeList =
                                                        childNode.childNode
                                                    for (f in fourNodeList!!.indices) {
                                                        (fourNodeList[f] as FourNode).click =
                                                            childNode.click
                                                    }
                                                }
                                            }
                                            LogUtils.e(nextSubNode.click)
                                            NodeTreeAdapter.clickLevel = 2
                                            objectTree.notifyItemChanged(objectTree.findParentNode(position))
                                            objectTree.notifyDataSetChanged()
                                        }
                                        // ThreeNode: finds its group by position and the root
                                        // through the group node, flips itself and copies the
                                        // result to its leaves, if it has any; staff rows have
                                        // none.
                                        3 -> {
                                            val parentNode =
                                                objectTree.getItem(objectTree.findParentNode(position)) as TowNode
                                            val clickedNode =
                                                objectTree.getItem(position) as ThreeNode
                                            val firstNode =
                                                objectTree.getItem(objectTree.findParentNode(parentNode)) as DeviceFirstNode
                                            if (parentNode.click) {
                                                parentNode.click = !clickedNode.click
                                                LogUtils.e(firstNode.click)
                                            }
                                            if (firstNode.click) {
                                                firstNode.click = !parentNode.click
                                                LogUtils.e(firstNode.click)
                                            }
                                            clickedNode.click = !clickedNode.click
                                            if (clickedNode.childNode != null) {
                                                val fourNodeList =
                                                    clickedNode.childNode
                                                for (c in fourNodeList!!.indices) {
                                                    (fourNodeList[c] as FourNode).click =
                                                        clickedNode.click
                                                }
                                            }
                                            LogUtils.e(parentNode.click)
                                            NodeTreeAdapter.clickLevel = 3
                                            objectTree.notifyItemChanged(objectTree.findParentNode(position))
                                            objectTree.notifyDataSetChanged()
                                        }

                                        // Leaf: each checked ancestor is updated from the level
                                        // below before the leaf flips. With everything checked,
                                        // threeNode becomes !true = false, the group takes false,
                                        // the root takes false, and the leaf turns false.
                                        // Ancestors can only be cleared here, never set.
                                        4 -> {
                                            val fourNode =
                                                objectTree.getItem(position) as FourNode
                                            val threeNode =
                                                objectTree.getItem(objectTree.findParentNode(fourNode)) as ThreeNode
                                            val nextSubNode =
                                                objectTree.getItem(objectTree.findParentNode(threeNode)) as TowNode
                                            val firstNode =
                                                objectTree.getItem(objectTree.findParentNode(nextSubNode)) as DeviceFirstNode
                                            if (threeNode.click) {
                                                threeNode.click = !fourNode.click
                                                LogUtils.e(firstNode.click)
                                            }
                                            if (nextSubNode.click) {
                                                nextSubNode.click = threeNode.click
                                                LogUtils.e(firstNode.click)
                                            }

                                            if (firstNode.click) {
                                                firstNode.click = nextSubNode.click
                                                LogUtils.e(firstNode.click)
                                            }
                                            fourNode.click = !fourNode.click
                                            LogUtils.e(nextSubNode.click)
                                            NodeTreeAdapter.clickLevel = 4
                                            objectTree.notifyItemChanged(objectTree.findParentNode(position))
                                            objectTree.notifyDataSetChanged()
                                        }
                                    }
                                }

                                // Tapping a row title expands or collapses that row's children.
                                R.id.title ->{
                                    objectTree.expandOrCollapse(position)
                                }
                            }

                        }
                    }
                    // Template list: a row tap writes the label, stores composingIndex as position
                    // + 1 and closes the popup. The confirm button is hidden because it would have
                    // nothing to do.
                    3 ->{
                        titleTV.text = "请在下方选择模板"
                        btnConfirm.visibility = View.GONE
                        recyclerView.layoutManager = LinearLayoutManager(this)
                        popListAdapter = ListPopStringAdapter(context, R.layout.item_pop_string, templateNames,0)
                        recyclerView.adapter = popListAdapter
                        popListAdapter.setOnItemClickListener{ adapter, view, i ->
                            findViewById<TextView>(R.id.tv_inform_composing).setText(templateNames[i])
                            // Example: tapping the third row stores 3, which loadInformDetail
                            // later maps back to templateNames[2].
                            composingIndex = i + 1
                            pop?.dismiss()
                        }
                    }
                }
                // Reads popupType at tap time and copies the checked rows of that tree into the
                // activity's lists, then writes the summary text.
                btnConfirm.setOnClickListener {
                    when(popupType){
                        1 ->{
                            // The selection is rebuilt from scratch on each confirm.
                            deptIds.clear()
                            deptNames.clear()
                            unitBeans.clear()
                            unitNames.clear()
                            // Walks the adapter's rows and skips root and group rows (view types 1
                            // and 2). With nodes from buildObjectNodes, checked staff ThreeNodes
                            // (itemType 1) go to deptIds, and checked leaves (itemType 3) go to
                            // unitBeans with unit_type taken from lv. Unit ThreeNodes carry
                            // itemType 2 and match neither branch.
                            for (i in objectTree.data.indices){
                                if(objectTree.getItemViewType(i) != 1 && objectTree.getItemViewType(i) != 2){
                                    if(objectTree.getItemViewType(i) == 3){
                                        val node = objectTree.getItem(i) as ThreeNode
                                        if(node.click){
                                            if(node.itemType == 1){
                                                deptIds.add(node.id)
                                                deptNames.add(node.label)
                                            }else if(node.itemType == 3){
                                                val editDataBean = EditDataBean()
                                                editDataBean.id = node.id
                                                editDataBean.unit_type = node.lv
                                                unitBeans.add(editDataBean)
                                                unitNames.add(node.label)
                                            }
                                        }
                                    }else if(objectTree.getItemViewType(i) == 4){
                                        val node = objectTree.getItem(i) as FourNode
                                        if(node.click){
                                            if(node.itemType == 1){
                                                deptIds.add(node.id)
                                                deptNames.add(node.label)
                                            }else if(node.itemType == 3){
                                                val editDataBean = EditDataBean()
                                                editDataBean.id = node.id
                                                editDataBean.unit_type = node.lv
                                                unitBeans.add(editDataBean)
                                                unitNames.add(node.label)
                                            }
                                        }
                                    }
                                }
                            }
                            pop?.dismiss()
                            // Same summary format as loadInformDetail: departments, a comma, then
                            // units.
                            findViewById<TextView>(R.id.tv_object).setText(TextUtils.join(",", deptNames) + "," + TextUtils.join(",",unitNames))
                        }

                        0 ->{
                            deviceIds.clear()
                            deviceNames.clear()
                            // advertisingFlag starts at 2 and turns 1 at the first checked device,
                            // so it records whether any device was chosen.
                            advertisingFlag = 2
                            for (i in deviceTree.data.indices) {
                                // View type 2 marks device rows; the root row is skipped.
                                if (deviceTree.getItemViewType(i) == 2){
                                    val nextSubNode = deviceTree.getItem(i) as DeviceNode
                                    if(nextSubNode.click){
                                        advertisingFlag = 1
                                        deviceIds.add(nextSubNode.id)
                                        deviceNames.add(nextSubNode.label)
                                    }
                                }
                            }
                            pop?.dismiss()
                            findViewById<TextView>(R.id.tv_device).setText(TextUtils.join(",", deviceNames))
                        }
                    }
                }
            }
            // Camera/album chooser opened by checkPermissionsAndPick. mediaType decides image or
            // video handling, and mimeType, set in showPopup, filters the selector.
            R.layout.pop_take_photo ->{
                val takePhoto = contentView!!.findViewById<TextView>(R.id.tv_Camera)
                val selectPhoto = contentView.findViewById<TextView>(R.id.tv_Album)
                val cancel = contentView.findViewById<TextView>(R.id.tv_Cancel)
                cancel.setOnClickListener {
                    pop!!.dismiss()
                }


                takePhoto.setOnClickListener {
                    pop!!.dismiss()
                    // Capture runs only when AppPermissionChecker.check() returns true; otherwise
                    // the tap just closes the popup.
                    if (AppPermissionChecker.check()) {
                        if(mediaType == 1){
                            PictureSelector.create(this)
                                .openCamera(mimeType)
                                .setRecordVideoMaxSecond(120)
                                .forResult(object : OnResultCallbackListener<LocalMedia?> {
                                    // Every captured item is appended at the end of the image
                                    // adapter, after the add tile.
                                    override fun onResult(result: ArrayList<LocalMedia?>?) {
                                        var size = result!!.size
                                        for (i in 0 until size){
                                            imageAdapter.addData(imageAdapter.data.size,result[i]?.realPath.toString())
                                        }
                                    }

                                    override fun onCancel() {


                                    }
                                })
                        }else{
                            PictureSelector.create(this)
                                .openCamera(mimeType)
                                .setRecordVideoMaxSecond(120)
                                .forResult(object : OnResultCallbackListener<LocalMedia?> {
                                    // Captured videos are appended as recorded; only gallery
                                    // videos go through compression.
                                    override fun onResult(result: ArrayList<LocalMedia?>?) {
                                        var size = result!!.size
                                        for (i in 0 until size){
                                            videoAdapter.addData(videoAdapter.data.size,result[i]?.realPath.toString())
                                        }
                                    }

                                    override fun onCancel() {


                                    }
                                })
                        }
                    }

                }

                selectPhoto.setOnClickListener {
                    pop!!.dismiss()
                    // Images from the gallery: setMaxSelectNum(11 - size) keeps the total at the
                    // add tile plus ten. For example, with the tile and three images (size 4), up
                    // to seven more can be picked.
                    if(mediaType == 1){
                        //图库选择
                        PictureSelector.create(this)
                            .openGallery(mimeType)
                            .setImageEngine(GlideImageEngine())
                            .setMaxSelectNum(11 - imageAdapter.data.size)
                            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                                override fun onResult(result: java.util.ArrayList<LocalMedia?>?) {
                                    val size = result!!.size
                                    for (i in 0 until size){
                                        imageAdapter.addData(imageAdapter.data.size,result[i]?.realPath.toString())
                                    }
                                }
                                override fun onCancel() {

                                }
                            })
                    }else{
                        // Gallery videos are picked one at a time with a file size cap, and they
                        // are compressed before being added.
                        PictureSelector.create(this)
                            .openGallery(mimeType)
                            .setImageEngine(GlideImageEngine())
                            .setMaxSelectNum(1)
                            .setSelectMaxFileSize(1024 * 40)
                            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                                override fun onResult(result: java.util.ArrayList<LocalMedia?>?){
                                    // Each compression writes a new file named by the current time
                                    // in milliseconds under DCIM on external storage. That path,
                                    // not the picked one, is what later gets uploaded.
                                    val outPath = Environment.getExternalStorageDirectory()
                                        .getAbsolutePath() + "/DCIM/"+System.currentTimeMillis()+".mp4"
                                    VideoCompress.compressVideoMedium(
                                        result!![0]?.realPath,
                                        outPath,
                                        object : VideoCompress.CompressListener {
                                            override fun onStart() {
                                                // A non-cancellable dialog covers the screen while
                                                // compression runs.
                                                progressDialog = ProgressDialog(context)
                                                progressDialog?.setCanceledOnTouchOutside(false)
                                                progressDialog?.setCancelable(false)
                                                progressDialog?.setMessage("正在压缩请稍后~")
                                                progressDialog?.show()
                                            }

                                            override fun onSuccess() {
                                                if (progressDialog?.isShowing!!){
                                                    progressDialog?.dismiss()
                                                }
                                                // Adds the compression target path.
                                                videoAdapter.addData(videoAdapter.data.size,
                                                    outPath)
                                            }

                                            // On failure the dialog closes and no video is added,
                                            // without any message.
                                            override fun onFail() {
                                                if (progressDialog?.isShowing!!){
                                                    progressDialog?.dismiss()
                                                }
                                            }
                                            override fun onProgress(percent: Float) {
                                            }

                                        })


                                }

                                override fun onCancel() {

                                }
                            })
                    }
                }


            }

        }
    }

    /**
     * Shared entry for every popup on this screen. Callers pass the layout, the anchor view, the
     * popupType and a height ratio: 0.3 for the template and photo popups, 0.7 for the trees.
     */
    fun showPopup(layoutId:Int,view:View,type:Int,heightRatio: Float) {
        // popupType and mimeType must be set before create(context). onPopupViewCreated runs from
        // it and reads both values to decide which content to fill.
        popupType = type
        mimeType = if(mediaType == 1){SelectMimeType.ofImage()}else{SelectMimeType.ofVideo()}
        // Height is a share of the screen height. For example, on a 2000 px tall screen, 0.7 gives
        // 1400 px and 0.3 gives 600 px.
        val autoHeightPx = (resources.displayMetrics.heightPixels * heightRatio).roundToInt()
        // setViewOnclickListener(this) routes the created view to onPopupViewCreated, and the
        // popup is shown at the bottom of the given view.
        PopupBuilder.builder()
            .setView(layoutId)
            .setAnimationStyle(R.style.leftTopPopAnim)
            .setBackgroundDrawable(BitmapDrawable())
            .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, autoHeightPx)
            .setViewOnclickListener(this)
            .setOutsideTouchable(true)
            .setBackGroundLevel(0.5F)
            .setBackgroundDrawable(ColorDrawable(999999))
            .create(context)
            .showAsBottom(view)
    }


    /**
     * Created each time the template popup opens.
     */
    private lateinit var popListAdapter: ListPopStringAdapter

    /**
     * Shared by the save handlers, uploadFiles, saveInform and submitInform. It is rebuilt on each
     * save tap, rewritten in place as uploads finish, then sent as inform_file_json.
     */
    private val informFiles = ArrayList<EditDataBean>()

    /**
     * Text of the last upload error. The upload callbacks set it, and the callers of uploadFiles
     * show it.
     */
    private var errorMsg = ""

    private val requestCode = 62434

    /**
     * Reset from mediaType by showPopup before each popup, and read by the camera and gallery
     * selectors.
     */
    private var mimeType = SelectMimeType.ofImage()

}
