/*
 * Shows one care record and lets the user attach photos and a written explanation, then submit
 * them. initData reads type and item_id from the intent, sets up a horizontal photo list that
 * starts with a single "0" entry acting as the add-photo cell, and calls loadCareInfo.
 * loadCareInfo fills the person, family and care fields from EstateApi.getCareRecord, and for
 * record_state 2 it switches to a read-only view of earlier photos. Photos picked by camera or
 * album are appended after the "0" entry. Submitting uploads the photos one at a time through
 * uploadImage, each success starting the next, and after the last one submitReview sends the
 * collected server paths with the explanation.
 */
package com.torleno.fyaimanager.manager.activity.msg

import android.provider.Settings
import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.adapter.ImageBaseAdapter
import com.torleno.fyaimanager.databean.EditDataBean
import com.torleno.fyaimanager.databean.ResultBean
import com.torleno.fyaimanager.databean.ResultCommonBean
import com.torleno.fyaimanager.databean.ResultObjectBean
import com.torleno.fyaimanager.manager.adapter.CrowCareBase
import app.api.ApiCallbackWrapper
import app.api.ApiUrls
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.AppPermissionChecker
import app.home.GlideImageEngine
import app.home.HomeUtils
import app.home.JsonUtils
import app.home.ToastUtil
import com.bumptech.glide.request.RequestOptions
import com.tbruyelle.rxpermissions2.RxPermissions
import app.popup.PopupBuilder
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import kotlinx.android.synthetic.main.activity_crowd_care.*

/**
 * 人群关怀
 */
class CrowdCares : BaseActivity(), PopupBuilder.PopupListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_crowd_care
    }

    var type = 0
    lateinit var adapter_img: ImageBaseAdapter
    // Only used to seed the adapter with the "0" entry in initData; picked photos go straight into
    // adapter_img.
    private val imageList = ArrayList<String>() //每次申请的图片
    // Server file paths in upload order; cleared at the start of each submit and joined with
    // commas in submitReview.
    val list_img_sub = ArrayList<String>() //已上传图片的文件路径
    private val editDataList = ArrayList<EditDataBean>()
    // Holds the path returned by the most recent successful upload, which is then appended to
    // list_img_sub.
    var filePath: String = "" //上传后返回的文件路径
    var itemId: String = "" //item_id
    // Passed to both ImageBaseAdapter and CrowCareBase.
    private val pageType = 1
    private val requestCode = 62434
    // Caps album selection: the number allowed is this minus the current entry count, including
    // the "0" cell.
    private val maxSelectNum = 11
    // Both camera and album are limited to images.
    var mediaType = SelectMimeType.ofImage()
    var errorMessage: String = "" //错误原因

    override fun initData() {
        type = intent.getIntExtra("type", 0)
        // If the extra is absent, getStringExtra gives null and Kotlin's toString turns it into
        // the text "null", which is then sent as the record id.
        itemId = intent.getStringExtra("item_id").toString()
        //照片列表
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recycler_view_img.layoutManager = layoutManager
        adapter_img = ImageBaseAdapter(mContext, R.layout.item_imgs, null, pageType)
        recycler_view_img.adapter = adapter_img

        //照片指示器
        hIndicator.bindRecyclerView(recycler_view_img)

        //事件指向
        adapter_img.addChildClickViewIds(R.id.imgDelete)

        //模拟一次数据
        imageList.add("0")
        // The "0" entry is the cell that opens the picker: onItemClick reacts only to "0", uploads
        // start at index 1 to skip it, and every size check counts it as one entry.
        adapter_img.setList(imageList)

        //初始化数据
        loadCareInfo(mContext, itemId)
    }

    override fun initListeners() {
        title_back.setOnClickListener { onBackClick(it) }
        adapter_img.setOnItemClickListener { adapter, view, position -> onItemClick(adapter, view, position) }
        adapter_img.setOnItemChildClickListener { adapter, view, position ->
            onItemChildClick(adapter, view, position)
        }
        btnConfirm1.setOnClickListener { onSubmitClick(it) }
        btnConfirm.setOnClickListener { onHoldClick(it) }
    }

    override fun initTitleBar() {
        // mContext is assigned here and used by the adapters, dialogs, toasts and API calls that
        // follow.
        mContext = this
        HomeUtils.applyTheme(mContext, null, im_big)
        btnConfirm.text = "暂不处理"
        btnConfirm1.text = "提交审核"
    }

    // 初始化数据
    fun loadCareInfo(mContext: Context, id: String) {
        // Every API call in this screen sends the estate id from AppConstants.
        val estate_id = AppConstants.estateId
        // 请求数据
        val callback: ResultCallback = object : ResultCallback {
            @RequiresApi(Build.VERSION_CODES.M)
            override fun onSuccess(result: String) {
                val result_data = JsonUtils.fromJson(result, ResultBean::class.java)
                if (result_data != null) {
                    // Views are filled only when the parsed result equals successCode; any other
                    // result or an unparseable body goes to HomeUtils.handleResult.
                    if (result_data.result == successCode) {
                        // The default head image is shown while loading, on error, and when the
                        // model is null.
                        val options = RequestOptions().placeholder(R.mipmap.ic_head).fallback(R.mipmap.ic_head)
                            .error(R.mipmap.ic_head)
                        Glide.with(mContext).load(ApiUrls.fileServiceFilesUrl + result_data.data.face_pic)
                            .apply(options).into(image_head)

                        tv_care_mode.text = result_data.data.careMode
                        tv_actual_info.text = result_data.data.actualInfo
                        tv_care_date.text = result_data.data.care_time

                        //家庭成员列表
                        if (result_data.data.listFamily.size > 0) {
                            val layoutManager = LinearLayoutManager(mContext)
                            recycler_view.layoutManager = layoutManager
                            val adapter =
                                CrowCareBase(
                                    mContext,
                                    R.layout.item_crowd_care,
                                    result_data.data.listFamily,
                                    pageType
                                )
                            recycler_view.adapter = adapter
                        }

                        //基本信息
                        tv_name.text = result_data.data.careInfo.person_name
                        tv_nation_name.text = result_data.data.careInfo.nation_name
                        tv_phone.text = result_data.data.careInfo.person_phone
                        tv_id_card.text = result_data.data.careInfo.person_id_no
                        tv_relation_name.text = result_data.data.careInfo.relation_name
                        tv_identity_name.text = result_data.data.careInfo.identity_name

                        // parseInt throws NumberFormatException if record_state is not numeric. A
                        // value of 2 hides the submit area (ll_sub) and shows saved data
                        // read-only.
                        if (Integer.parseInt(result_data.data.record_state) == 2) {
                            ll_sub.visibility = View.GONE
                            if (!TextUtils.isEmpty(result_data.data.handle_explain)) {
                                et_dispose_result.setText(result_data.data.handle_explain)
                                // The saved explanation can no longer be focused, so it cannot be
                                // edited; an empty explanation leaves the field editable.
                                et_dispose_result.isFocusable = false
                            }
                            // Drops the "0" add cell so that only the server images are listed.
                            adapter_img.removeAt(0)
                            if (result_data.data.handle_img_url.size > 0) {
                                adapter_img.cornerMode = 0
                                for (n in 0 until result_data.data.handle_img_url.size) {
                                    // Server image entries are appended one by one and the list is
                                    // refreshed once afterwards; with no images the whole photo
                                    // row is hidden.
                                    adapter_img.addData(result_data.data.handle_img_url[n])
                                }
                                adapter_img.notifyDataSetChanged()
                            } else {
                                rlItem.visibility = View.GONE
                            }

                        }
                    } else {
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                    }
                } else {
                    HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                }
            }

            override fun onFailure(errorMsg: String) {
            }
        }
        val apicallback = ApiCallbackWrapper(callback, mContext, true)
        EstateApi.getCareRecord(estate_id, id, apicallback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //注册当前Activity
        setCurrentActivity(this)
        title_tv.text = "人群关怀"
    }

    //相片列表的点击事件
    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The "0" cell counts as one entry, so 11 entries mean 10 photos. At that point any tap,
        // even on a photo, only shows the limit toast.
        if (adapter_img.data.size >= 11) {
            ToastUtil.show(mContext, "最多上传10张")
        } else {
            // Only the "0" cell reacts; tapping a photo does nothing here.
            when (adapter_img.data[position]) {
                "0" -> {
                    checkPermissions()
                }
            }
        }
    }

    //申请相机和存储权限
    fun checkPermissions() {
        // RxPermissions emits a single true only when all three permissions are granted, otherwise
        // false.
        RxPermissions(this)
            .request(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .subscribe { granted -> onPermissionResult(granted!!) }
    }

    private fun onPermissionResult(granted: Boolean) {
        if (granted) {
            // On grant, the picker sheet opens anchored to cl_main at 30% of the screen height.
            showPopup(R.layout.layout_pic_picker, cl_main, 2, 0.3f)
        } else {
            val builder = AlertDialog.Builder(mContext)
            builder.setMessage("需要开启权限才能使用此功能")
            builder.setPositiveButton("设置", object : DialogInterface.OnClickListener {
                override fun onClick(dialogInterface: DialogInterface?, which: Int) {
                    Toast.makeText(mContext, "请给与权限", Toast.LENGTH_SHORT).show()
                    val localIntent = Intent()
                    localIntent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    // A package URI built from this app's package name opens its details page in
                    // the system settings.
                    localIntent.data = Uri.fromParts("package", mContext?.packageName, null)
                    startActivity(localIntent)
                }
            })
            builder.setNegativeButton("取消", DialogInterface.OnClickListener { dialog, which ->
                if (dialog != null) {
                    dialog.dismiss()
                }
            })
            builder.create().show()
        }
    }


    @SuppressLint("UseRequireInsteadOfGet")
    override fun onPopupViewCreated(mPopup: PopupWindow?, view: View?, layoutId: Int) {
        when (layoutId) {
            R.layout.layout_pic_picker -> {
                val tvCamera: TextView = view!!.findViewById(R.id.tv_Camera)
                val tvAlbum: TextView = view!!.findViewById(R.id.tv_Album)
                val cancel: TextView = view!!.findViewById(R.id.tv_Cancel)
                cancel.setOnClickListener { v -> onCancelClick(mPopup!!, v) }
                tvCamera.setOnClickListener { v -> onCameraClick(mPopup!!, v) }
                tvAlbum.setOnClickListener { v -> onAlbumClick(mPopup!!, v) }
            }
        }
    }

    private fun onCancelClick(mPopup: PopupWindow, v: View) {
        mPopup.dismiss()
    }

    private fun onCameraClick(mPopup: PopupWindow, v: View) {
        //关闭弹窗
        mPopup.dismiss()
        //拍照
        if (AppPermissionChecker.check()) {
            PictureSelector.create(this)
                .openCamera(mediaType)
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: ArrayList<LocalMedia>?) {
                        for (i in 0 until result?.size!!) {
                            val media = result!![i]
                            //新增数据
                            adapter_img.addData(
                                adapter_img.data.size,
                                media?.realPath.toString()
                            )
                        }
                    }

                    override fun onCancel() {
                    }
                })
        }
    }

    private fun onAlbumClick(mPopup: PopupWindow, v: View) {
        //关闭弹窗
        mPopup.dismiss()
        //开启相册
        PictureSelector.create(this)
            .openGallery(mediaType)
            .setImageEngine(GlideImageEngine())
            .setMaxSelectNum(maxSelectNum - adapter_img.data.size)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>?) {
                    for (i in 0 until result?.size!!) {
                        val media = result!![i]
                        //新增数据
                        adapter_img.addData(
                            adapter_img.data.size,
                            media?.realPath.toString()
                        )
                    }
                }

                override fun onCancel() {
                }
            })
    }

    fun showPopup(layoutId: Int, v: View, gravity: Int, heightRatio: Float) {
        // On a 2400 px tall screen, 0.3f gives 720 px, and the width fills the parent.
        val metrics = resources.displayMetrics
        // Builds a full-width bottom sheet from layoutId with slide animation and a 0.5 dim level,
        // and shows it at the bottom relative to v; the gravity argument is not used.
        PopupBuilder.builder()
            .setView(layoutId)
            .setAnimationStyle(R.style.BottomEnterExitAnimation)
            .setBackgroundDrawable(BitmapDrawable())
            .setWidthAndHeight(ViewGroup.LayoutParams.FILL_PARENT, Math.round(metrics.heightPixels * heightRatio))
            .setViewOnclickListener(this)
            .setOutsideTouchable(true)
            .setBackGroundLevel(0.5f)
            .setBackgroundDrawable(ColorDrawable(999999))
            .create(mContext)
            .showAsBottom(v)
    }

    /**
     * 相片列表子控件点击事件
     * @param adapter adapter
     * @param view view
     * @param position 点击位置
     */
    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (view.id) {
            R.id.imgDelete -> {
                // Removes by adapter position, so the following entries shift down by one; uploads
                // later follow this new order.
                adapter_img.removeAt(position)
                adapter_img.notifyDataSetChanged()
            }
        }
    }

    // 提交审核
    private fun onSubmitClick(v: View) {
        JsonUtils.toJson(editDataList)
        // A size of 1 means only the "0" cell is present, so at least one photo is required before
        // the explanation is checked.
        if (adapter_img.data.size == 1) {
            ToastUtil.show(mContext, "请选择处理证明")
        } else if (TextUtils.isEmpty(et_dispose_result.text.toString())) {
            ToastUtil.show(mContext, "请输入处理说明")
        } else {
            if (adapter_img.data.size > 1) {
                // Paths from an earlier, interrupted submit are discarded so that submitReview
                // sends only this round's uploads.
                list_img_sub.clear()
                val msg = mContext.getString(R.string.tv_progress_sc)
                HomeUtils.showProgress(mContext, msg)
                // Starts the upload chain at index 1, past the "0" cell. A false return closes the
                // progress dialog and shows errorMessage; otherwise the chain continues inside the
                // upload callbacks.
                if (!uploadImage(mContext, adapter_img.data.get(1), 1)) {
                    if (HomeUtils.progressDialog != null) {
                        HomeUtils.dismissProgress()
                    }
                    ToastUtil.show(mContext, errorMessage)
                }
            }
        }
    }

    // 提交审核
    fun submitReview(mContext: Context) {
        val handle_explain = et_dispose_result.text.toString()
        // For example, paths ["a.png", "b.png"] become "a.png,b.png".
        val img_url = TextUtils.join(",", list_img_sub)
        val estate_id: String = AppConstants.estateId
        val commonCallback: ResultCallback = object : ResultCallback {
            @RequiresApi(Build.VERSION_CODES.M)
            override fun onSuccess(json: String) {
                // Closes the progress dialog that onSubmitClick opened, on both success and
                // failure.
                if (HomeUtils.progressDialog != null) {
                    HomeUtils.dismissProgress()
                }
                val result = JsonUtils.fromJson(json, ResultCommonBean::class.java)
                if (result != null) {
                    if (result.result == successCode) {
                        ToastUtil.show(mContext, "审核成功")
                        // After a successful result the screen closes; any other result is passed
                        // to handleResult and the screen stays open.
                        finish()
                    } else {
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, json)
                    }
                } else {
                    HomeUtils.handleResult(mContext, mContext as BaseActivity, json)
                }
            }

            override fun onFailure(errorMsg: String) {
                if (HomeUtils.progressDialog != null) {
                    HomeUtils.dismissProgress()
                }
                ToastUtil.show(mContext, errorMsg)
            }
        }
        // The third wrapper argument is true for the initial load, false for each upload, and here
        // the inverse of whether the submit progress dialog is still showing.
        val apicallback = ApiCallbackWrapper(commonCallback, mContext, !HomeUtils.progressShowing)
        EstateApi.handleCareRecord(estate_id, handle_explain, img_url, itemId, apicallback)
    }

    //暂不处理
    private fun onHoldClick(v: View) {
        finish()
    }

    //返回
    private fun onBackClick(v: View) {
        finish()
    }

    // Uploads the entry at position and, from its success callback, chains to position + 1 until
    // the last entry, which triggers submitReview. The returned flag is whatever isUpload holds
    // when this method returns, so a false set later by the callback is not seen by the caller.
    fun uploadImage(mContext: Context, realPath: String, position: Int): Boolean {
        var isUpload = true
        // The "0" entry sends nothing, and the method returns true.
        if (realPath != "0") {
            val list = ArrayList<MultipartBody.Part>()
            val file = File(realPath)
            val imageRequest = RequestBody.create(MediaType.parse("image/png"), file)
            // Sends the file as one multipart part named "file" with the local path as its
            // filename and an image/png body type.
            val imageBody = MultipartBody.Part.createFormData("file", realPath, imageRequest)
            list.add(imageBody)
            val fileSourceId = AppConstants.file_source_id_care
            val commonCallback: ResultCallback = object : ResultCallback {
                override fun onSuccess(json: String) {
                    val result = JsonUtils.fromJson(json, ResultObjectBean::class.java)
                    if (result != null) {
                        if (result.result == successCode) {
                            filePath = result.data.file_path
                            list_img_sub.add(filePath)
                            isUpload = true
                            // For example, with entries ["0", a, b] the size is 3: position 1
                            // uploads a and moves on to 2, then position 2 equals 3 − 1, so
                            // submitReview runs.
                            if (position != adapter_img.data.size - 1) {
                                if (!uploadImage(mContext, adapter_img.data.get(position + 1), position + 1)) {
                                    if (HomeUtils.progressDialog != null) {
                                        HomeUtils.dismissProgress()
                                    }
                                    ToastUtil.show(mContext, errorMessage)
                                }
                            } else {
                                submitReview(mContext)
                            }
                        } else if (result.result == errorCode) {
                            isUpload = false
                            errorMessage = result.message.toString()
                            if (HomeUtils.progressDialog != null) {
                                HomeUtils.dismissProgress()
                            }
                            ToastUtil.show(mContext, result.message)
                        } else {
                            isUpload = false
                            if (HomeUtils.progressDialog != null) {
                                HomeUtils.dismissProgress()
                            }
                            HomeUtils.handleResult(mContext, mContext as BaseActivity, json)
                        }
                    } else {
                        isUpload = false
                        errorMessage = "null"
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, json)
                    }
                }

                // A transport failure stops the chain in the same way, keeping errorMsg as
                // errorMessage.
                override fun onFailure(errorMsg: String) {
                    isUpload = false
                    errorMessage = errorMsg
                    if (HomeUtils.progressDialog != null) {
                        HomeUtils.dismissProgress()
                    }
                    ToastUtil.show(mContext, errorMsg)
                }
            }
            val apicallback = ApiCallbackWrapper(commonCallback, mContext, false)
            EstateApi.uploadFilesWithSource(fileSourceId, list, apicallback)
        }
        return isUpload
    }


}
