/*
 * Collects a maintenance report for one inspection item and sends it to the server. The report
 * holds an address, a description, the checked device types each with a count, and one to ten
 * photos. The item comes from the "listBean" extra, and its inspect_id becomes itemId. The
 * device-type choices are fetched once at start. The photo list starts with a "0" placeholder, and
 * tapping it opens a camera/album popup once permissions are granted. Submitting uploads the
 * photos one at a time in list order; the last success calls submitReport, which reads counts from
 * the rows added when types are checked, then returns RESULT_OK and finishes.
 */
package com.torleno.fyaimanager.manager.activity.menu

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.core.view.get
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.adapter.ImageBaseAdapter
import com.torleno.fyaimanager.adapter.ListPopBaseAdapter
import com.torleno.fyaimanager.databean.DataList
import com.torleno.fyaimanager.databean.DataListOwners
import com.torleno.fyaimanager.databean.EditDataBean
import com.torleno.fyaimanager.databean.ResultCommonBean
import com.torleno.fyaimanager.databean.ResultListBean
import com.torleno.fyaimanager.databean.ResultObjectBean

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

import java.io.File

import kotlinx.android.synthetic.main.progress_project_maintenance_report.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Hosts the report form and acts as the popup listener, so the photo-source popup's buttons are
 * wired in onPopupViewCreated.
 */
class ProjectMonthlyReport : BaseActivity(), PopupBuilder.PopupListener {

    /**
     * Set only when the "listBean" extra is present; reading it otherwise throws, as lateinit
     * properties do.
     */
    private lateinit var dataResult :DataListOwners
    /**
     * Holds the "type" extra, or 0 when it is missing.
     */
    private var reportType = 0
    /**
     * Copied from dataResult.inspect_id and sent by submitReport; like dataResult, it stays
     * uninitialized without the "listBean" extra, so a submit would then throw.
     */
    lateinit var itemId:String
    lateinit var imgAdapter:ImageBaseAdapter
    lateinit var deviceAdapter: ListPopBaseAdapter

    /**
     * Seed list for imgAdapter. Its single "0" entry is the add-photo placeholder at index 0, so
     * real photos sit at index 1 and up.
     */
    private val initialImages = arrayListOf<String>()
    /**
     * Together with deviceNames, appended to with the id and label each time a type is checked.
     */
    private val deviceIds = arrayListOf<String>()
    private val deviceNames = arrayListOf<String>()
    /**
     * Server file paths gathered by uploadImage in upload order. Each submit clears it first, so a
     * retry does not duplicate entries.
     */
    val imageUrls = arrayListOf<String>()
    /**
     * Path returned by the most recent successful upload.
     */
    var uploadedPath: String = ""

    var dataList = ArrayList<DataList>()
    /**
     * One EditDataBean per checked device type, removed by name on uncheck; submitReport fills
     * maintain_num on each and sends the list as device_json.
     */
    private var selectedDevices = ArrayList<EditDataBean>()
    private val pendingDevices = ArrayList<EditDataBean>()

    private val mode = 1
    private val requestCode = 62434
    /**
     * Set to 1 before the popup opens; showPopup maps 1 to images and any other value to video.
     */
    private var mediaType = 0

    private var mimeType = SelectMimeType.ofImage()
    /**
     * Message from the last failed upload, shown by callers when uploadImage returns false.
     */
    var errorMessage = ""

    override fun getLayoutId(): Int {
        return R.layout.progress_project_maintenance_report
    }

    /**
     * Builds both lists and their adapters; it must run before initData, which fills imgAdapter.
     */
    override fun initTitleBar() {
        mContext = this
        HomeUtils.applyTheme(mContext,null,im_big)
        // The second confirm button is the submit button, and the first is hidden.
        btnConfirm.visibility = View.GONE
        btnConfirm1.text = "上报"

        // 图片展示适配器
        var photoLinearManager = LinearLayoutManager(mContext)
        photoLinearManager.orientation = LinearLayoutManager.HORIZONTAL
        rl_image.layoutManager = photoLinearManager
        imgAdapter = ImageBaseAdapter(mContext, R.layout.image_base_add_layout,null,1)
        rl_image.adapter = imgAdapter
        hIndicator.bindRecyclerView(rl_image)
        // Registers the per-photo close icon, so its taps reach onImageChildClick.
        imgAdapter.addChildClickViewIds(R.id.iv_close)

        // 设备类型适配器
        rl_equipment_type!!.layoutManager = GridLayoutManager(mContext, 3)
        deviceAdapter = ListPopBaseAdapter(mContext, R.layout.mechanical_maintenance_data_item, null, 5,"")
        rl_equipment_type.adapter = deviceAdapter
        // Types show three per row, and each checkbox tap goes to onDeviceChildClick rather than
        // to the item click handler.
        deviceAdapter.addChildClickViewIds(R.id.cb_item)


    }

    /**
     * Seeds the placeholder. Only when a "listBean" extra is present does it set itemId and
     * request the device types.
     */
    override fun initData() {
        // "0" 为添加图片的占位项
        initialImages.add("0")
        imgAdapter.setList(initialImages)

        val bundle: Bundle? = intent.extras
        reportType = intent.getIntExtra("type",0)
        if (bundle != null){
            if (bundle.getSerializable("listBean") != null){
                dataResult = bundle.getSerializable("listBean") as DataListOwners
                itemId = dataResult.inspect_id

                loadDeviceTypes(mContext)
            }
        }

    }

    /**
     * Carries the API 23 requirement because onSubmitClick is annotated with it.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun initListeners() {
        btnConfirm1.setOnClickListener { view: View->
            onSubmitClick(view)
        }
        deviceAdapter.setOnItemClickListener { adapter, view, position->
            onDeviceItemClick(adapter, view, position)
        }
        deviceAdapter.setOnItemChildClickListener { adapter, view, position ->
            onDeviceChildClick(adapter, view, position)
        }
        imgAdapter.setOnItemClickListener { adapter, view, position->
            onImageItemClick(adapter, view, position)
        }
        title_back.setOnClickListener { view: View->
            onBackClick(view)
        }
        imgAdapter.setOnItemChildClickListener { adapter, view, position ->
            onImageChildClick(adapter, view, position)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setCurrentActivity(this)

        title_tv.text = "维修上报"



    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onPopupViewCreated(popupView: PopupWindow?, contentView: View?, layoutResId: Int) {
        // Only the photo-source popup layout is handled; any other layout gets no listeners.
        if (layoutResId == R.layout.popwindow_bottom_choice_quanxuan_bar) {
            val cameraText =
                contentView!!.findViewById<TextView>(R.id.tv_Camera)
            val albumText =
                contentView!!.findViewById<TextView>(R.id.tv_Album)
            val textViewCancel =
                contentView!!.findViewById<TextView>(R.id.tv_Cancel)
            textViewCancel.setOnClickListener { onPopupCancelClick(popupView, it) }
            cameraText.setOnClickListener { onCameraClick(popupView, it) }
            albumText.setOnClickListener { gallery -> onGalleryClick(popupView, gallery) }


        }
    }

    /**
     * Dismisses the popup first, then opens the camera only if AppPermissionChecker.check()
     * passes.
     */
    private fun onCameraClick(popupWindow: PopupWindow?, view: View?) {
        popupWindow!!.dismiss()
        if (AppPermissionChecker.check()){
            PictureSelector.create(this)
                .openCamera(mimeType)
                .forResult(object : OnResultCallbackListener<LocalMedia?> {
                    override fun onResult(media: ArrayList<LocalMedia?>?) {
                        for (i in media!!.indices) {
                            // Each result's realPath is appended after the last entry, so the
                            // placeholder stays at index 0.
                            imgAdapter.addData(imgAdapter.data.size,media[i]?.realPath.toString())
                        }
                    }
                    override fun onCancel() {

                    }
                })
        }

    }

    /**
     * Unlike the camera path, opens the album without calling AppPermissionChecker. The pick limit
     * keeps the list at no more than 11 entries, the placeholder plus ten photos: with the
     * placeholder and 3 photos, 11 - 4 = 7 more can be picked.
     */
    private fun onGalleryClick(popupWindow: PopupWindow?, view: View?) {
        popupWindow!!.dismiss()
        PictureSelector.create(this)
            .openGallery(mimeType)
            .setImageEngine(GlideImageEngine())
            .setMaxSelectNum(11-imgAdapter.data.size)
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                override fun onResult(media: ArrayList<LocalMedia?>?) {
                    for (i in media!!.indices) {
                        imgAdapter.addData(imgAdapter.data.size,media[i]?.realPath.toString())
                    }
                }
                override fun onCancel() {

                }
            })
    }

    private fun onPopupCancelClick(popupWindow: PopupWindow?, view: View?) {
        popupWindow!!.dismiss()
    }

    private fun onDeviceItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
    }

    /**
     * Reads the checkbox state after the tap. Checked adds the type to the selections and appends
     * a count row to ll_fault_num_list; unchecked removes it by label.
     */
    private fun onDeviceChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (view.id == R.id.cb_item) {

            val checkBox = view.findViewById<CheckBox>(R.id.cb_item)

            if (checkBox.isChecked) {
                deviceNames.add(deviceAdapter.data[position].label)
                deviceIds.add(deviceAdapter.data[position].id)

                val editData = EditDataBean()
                editData.setDevice_type_id(deviceAdapter.data[position].id)
                editData.setDevice_type_name((deviceAdapter.data[position].label))
                selectedDevices.add(editData)

                // Each row shows the type's label with its id as the tag, plus a count field
                // (tv_equ_num) that submitReport reads.
                val childView = LayoutInflater.from(mContext).inflate(R.layout.equipment_dim_tips_layout, null)
                childView.findViewById<TextView>(R.id.tv_equ_name).text = (deviceAdapter.data[position].label)
                (childView.findViewById<TextView>(R.id.tv_equ_name)).tag = deviceAdapter.data[position].id
                childView.findViewById<ImageView>(R.id.im_equ).setImageResource(R.mipmap.yes)
                ll_fault_num_list.addView(childView)
            } else {
                // Removes every selection with this label, so two types that share a label are
                // both dropped.
                selectedDevices.removeAll { it.getDevice_type_name() == deviceAdapter.data[position].label }
                // Child 0 is skipped here as in submitReport. Only the first row with a matching
                // label is removed before the method returns.
                for (j in 1 until ll_fault_num_list.childCount) {
                    val childAt = ll_fault_num_list[j]
                    if ((childAt.findViewById<TextView>(R.id.tv_equ_name).text).equals(
                            deviceAdapter.data[position].label
                        )
                    ) {
                        ll_fault_num_list.removeViewAt(j)
                        return
                    }
                }
            }
        }
    }

    /**
     * With 11 entries, any tap only shows the ten-photo limit. Otherwise only the "0" placeholder
     * starts the permission request and the popup.
     */
    private fun onImageItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (imgAdapter.data.size == 11) {
            ToastUtil.show(mContext,"最多上传十张图片")
        } else {
            if (imgAdapter.data[position].equals("0")) {
                mediaType = 1
                requestPermissions()
            }
        }
    }

    /**
     * Removes the entry at the tapped position, and the full refresh rebinds the remaining rows to
     * their shifted positions.
     */
    private fun onImageChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (view.id == R.id.iv_close){

            imgAdapter.removeAt(position)
            imgAdapter.notifyDataSetChanged()



        }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * Checks the fields in this order: address, description, device types, photos. It stops at the
     * first missing one with a toast. A size of 1 means only the placeholder is left.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private fun onSubmitClick(view: View) {
        KeyboardUtil.hideKeyboard(mContext, et_address)
        KeyboardUtil.hideKeyboard(mContext, tv_content)

        if (TextUtils.isEmpty(et_address.text.toString())) {
            ToastUtil.show(mContext, "请输入地址")
            return
        }
        if (TextUtils.isEmpty(tv_content.text.toString())) {
            ToastUtil.show(mContext, "请输入描述")
            return
        }
        if (selectedDevices.size == 0) {
            ToastUtil.show(mContext, "请选择设备类型")
            return
        }
        if (imgAdapter.data.size == 1) {
            ToastUtil.show(mContext, "请选择图片")
            return
        }
        // Uploads start at index 1, skipping the placeholder, and the chain in uploadImage submits
        // after the last photo.
        if (imgAdapter.data.size > 1) {
            imageUrls.clear()
            HomeUtils.showProgress(mContext, mContext.getString(R.string.tv_progress_sc))
            // 开始上传图片
            if (!uploadImage(mContext,imgAdapter.data[1],1)) {
                if (HomeUtils.progressDialog != null) {
                    HomeUtils.dismissProgress()
                }
                ToastUtil.show(mContext,errorMessage)
            }
        }else{
            submitReport(mContext,itemId)
        }
    }

    /**
     * Uploads the entry at the given index. A "0" path is skipped and reported as success. The
     * flag is read when the request call returns, so it is false only if a failing callback
     * already ran by then.
     */
    fun uploadImage(mContext: Context, path: String,index:Int):Boolean {
        var uploadSuccess = true // 默认为上传成功
        if (!path.equals("0")) {
            val imageFile: File
            val parts = ArrayList<MultipartBody.Part>()
            imageFile = File(path)
            // Every file is sent as image/png under the form field "file", with the full local
            // path as its file name.
            val fileBody = RequestBody.create(MediaType.parse("image/png"), imageFile)
            parts.add(
                MultipartBody.Part.createFormData(
                    "file",
                    path,
                    fileBody
                )
            )

            // The request is asynchronous, and the callbacks below drive the rest of the chain.
            EstateApi.uploadFilesWithSource(
                AppConstants.file_source_id_device_xj,
                parts,
                ApiCallbackWrapper(object : ResultCallback {
                    override fun onSuccess(result: String) {
                        val resultBean = JsonUtils.fromJson(
                            result, ResultObjectBean::class.java
                        )
                        if (resultBean != null) {

                            if (resultBean.result
                                    .equals(successCode)
                            ) {
                                uploadedPath = resultBean.data.getFile_path()
                                imageUrls.add(uploadedPath)
                                uploadSuccess = true
                                // Example: the placeholder plus 3 photos gives a size of 4, so
                                // indices 1, 2 and 3 upload in turn and index 3 triggers
                                // submitReport. The else branch starts the next upload only after
                                // this one succeeded, which keeps imageUrls in list order. The
                                // size is read each time a response arrives.
                                if (index == imgAdapter.data.size-1){


                                    submitReport(mContext,itemId)
                                }else{
                                    // 依次上传下一张图片
                                    if (!uploadImage(mContext,imgAdapter.data[index+1],index+1)) {
                                        if (HomeUtils.progressDialog != null) {
                                            HomeUtils.dismissProgress()
                                        }
                                        ToastUtil.show(mContext,errorMessage)
                                    }
                                }


                            } else {
                                // A non-success code ends the chain: no later photo is uploaded
                                // and the report is not sent.
                                uploadSuccess = false // 上传失败时设置为false
                                if (HomeUtils.progressDialog != null) {
                                    HomeUtils.dismissProgress()
                                }
                                errorMessage = resultBean.message.toString()
                                ToastUtil.show(mContext,resultBean.message)

                            }
                        } else {
                            uploadSuccess = false // 上传失败时设置为false
                            errorMessage = "null"
                            if (HomeUtils.progressDialog != null) {
                                HomeUtils.dismissProgress()
                            }
                            HomeUtils.handleResult(
                                mContext,
                                mContext as BaseActivity,
                                result
                            )
                        }
                    }

                    // A transport failure also ends the chain; errorMessage is left unchanged and
                    // the callback's own message is shown.
                    override fun onFailure(errorMsg: String) {
                        uploadSuccess = false // 上传失败时设置为false
                        if (HomeUtils.progressDialog != null) {
                            HomeUtils.dismissProgress()
                        }
                        ToastUtil.show(mContext,errorMsg)

                    }
                }, mContext, false)
            )
        }
        return uploadSuccess
    }


    /**
     * Builds the request from the form fields, the count rows and imageUrls, then posts it; itemId
     * must already be initialized.
     */
    fun submitReport(mContext: Context,id:String) {
        var editData = EditDataBean()
        editData.setEstate_id(AppConstants.estateId)
        editData.setInspect_id(id)
        editData.setInspect_address(et_address.text.toString())
        editData.setInspect_describe(tv_content.text.toString())
        var jsonString = ""
        // For each selected type, scans every count row from index 1. An empty count in any row
        // aborts the submit and dismisses the progress dialog. The next submit clears imageUrls,
        // so the photos are uploaded again.
        for (i in 0 until selectedDevices.size) {
            for (j in 1 until ll_fault_num_list.childCount) {
                val childAt = ll_fault_num_list[j]
                KeyboardUtil.hideKeyboard(this, childAt.findViewById(R.id.tv_equ_num))

                if (TextUtils.isEmpty(childAt.findViewById<TextView>(R.id.tv_equ_num).text.toString())){
                    ToastUtil.show(this,"个数不能为空")
                    if (HomeUtils.progressDialog != null) {
                        HomeUtils.dismissProgress()
                    }
                    return
                }
                // Rows are matched to selections by label text, not by the id stored in the tag.
                if ((childAt.findViewById<TextView>(R.id.tv_equ_name).text).equals(
                        selectedDevices[i].getDevice_type_name()
                    )){

                    selectedDevices[i].setMaintain_num(childAt.findViewById<TextView>(R.id.tv_equ_num).text.toString())

                }
            }
        }
        // Empty device and image lists are set to null rather than passed as empty lists.
        if (selectedDevices.size > 0) {
            editData.setDevice_json(selectedDevices)
        } else {
            editData.setDevice_json(null)
        }


        if (imageUrls.size > 0) {
            editData.setImg_url_json(imageUrls)
        } else {
            editData.setImg_url_json(null)
        }

        jsonString = JsonUtils.toJson(editData)
        // The progress dialog is dismissed on every outcome of this request.
        EstateApi.addMaintainRecord(
            editData,
            ApiCallbackWrapper(
                object : ResultCallback {
                    @SuppressLint("ResourceType")
                    override fun onSuccess(result: String) {
                        if (HomeUtils.progressDialog != null) {
                            HomeUtils.dismissProgress()
                        }
                        val resultBean =
                            JsonUtils.fromJson(result, ResultCommonBean::class.java)
                        if (resultBean != null) {
                            // On success the caller gets RESULT_OK with the extra "key" and this
                            // screen closes. Any other code goes to HomeUtils.handleResult, and
                            // the form stays open for another try.
                            if (resultBean.result == successCode) {

                                val intent = Intent()

                                intent.putExtra("key", "CUMT")
                                this@ProjectMonthlyReport.setResult(
                                    Activity.RESULT_OK,
                                    intent
                                )

                                finish()
                            } else {
                                HomeUtils.handleResult(
                                    mContext, mContext as BaseActivity, result
                                )
                            }
                        } else {
                            HomeUtils.handleResult(
                                mContext, mContext as BaseActivity, result
                            )
                        }
                    }

                    override fun onFailure(errorMsg: String) {
                        if (HomeUtils.progressDialog != null) {
                            HomeUtils.dismissProgress()
                        }
                        ToastUtil.show(mContext, errorMsg)
                    }
                }, mContext, !HomeUtils.progressShowing
            )
        )
    }


    /**
     * Fetches the device types for AppConstants.estateId and replaces the adapter's list. A
     * non-success code leaves the list unchanged and shows no message.
     */
    fun loadDeviceTypes(mContext: Context) {

        EstateApi.getDeviceTypeSelect(
            AppConstants.estateId, ApiCallbackWrapper(object : ResultCallback {
                override fun onSuccess(result: String) {

                    val resultBean = JsonUtils.fromJson(
                        result, ResultListBean::class.java
                    )

                    if (resultBean != null) {
                        if (resultBean.result.equals(successCode)) {
                            dataList = resultBean.data
                            deviceAdapter.setList(dataList)
                        }
                    } else {
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                    }
                }

                override fun onFailure(errorMsg: String) {
                    ToastUtil.show(mContext, errorMsg)
                }
            }, mContext)
        )
    }

    /**
     * RxPermissions emits one combined result, which is true only when all three permissions are
     * granted.
     */
    fun requestPermissions() {
        RxPermissions(this).request(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ).subscribe { granted: Boolean -> this.onPermissionResult(granted) }
    }

    private fun onPermissionResult(granted: Boolean) {
        if (granted) {
            showPopup(
                R.layout.popwindow_bottom_choice_quanxuan_bar,
                cl_main,
                2,
                0.3f
            )
        } else {
            // On refusal, shows a dialog whose positive button opens this app's system details
            // screen, where the permissions can be enabled by hand.
            AlertDialog.Builder(mContext)
                .setMessage("需要开启权限才能使用此功能")
                .setPositiveButton(
                    "设置",
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            Toast.makeText(
                                mContext,
                                "请给与权限",
                                Toast.LENGTH_SHORT
                            ).show()
                            val intent = Intent()
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            intent.setData(
                                Uri.fromParts(
                                    "package",

                                        mContext?.packageName,
                                    null
                                )
                            )
                            startActivity(intent)
                        }
                    })
                .setNegativeButton(
                    "取消",
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            dialog?.dismiss()
                        }
                    }).create().show()
        }
    }

    /**
     * Chooses image or video mode from mediaType, then shows the layout at the bottom of anchor.
     */
    fun showPopup(layoutId: Int, anchor: View, gravity: Int, heightRatio: Float) {
        if (mediaType == 1) {
            mimeType = SelectMimeType.ofImage()
        } else {
            mimeType = SelectMimeType.ofVideo()
        }
        // The popup is full width and heightRatio of the screen height tall: with a 2000px screen
        // and 0.3, it is round(600.0) = 600px.
        val screenHeight = getResources().displayMetrics.heightPixels


        // Passing this activity as the view listener makes PopupBuilder call onPopupViewCreated,
        // which wires the popup's three buttons.
        PopupBuilder.builder()
            .setView(layoutId) // 弹窗布局文件
            .setAnimationStyle(com.torleno.fyaimanager.R.style.BottomPopAnim) // 弹窗进出场动画
            .setBackgroundDrawable(BitmapDrawable())
            .setWidthAndHeight(
                ViewGroup.LayoutParams.MATCH_PARENT,
                Math.round(screenHeight * heightRatio)
            ) // 弹窗的宽高
            .setViewOnclickListener(this) // 布局文件对控件监听的回调
            .setOutsideTouchable(true)
            .setBackGroundLevel(0.5f)
            .setBackgroundDrawable(ColorDrawable(999999)) // 背景颜色
            .create(mContext)
            .showAsBottom(anchor)
    }




}
