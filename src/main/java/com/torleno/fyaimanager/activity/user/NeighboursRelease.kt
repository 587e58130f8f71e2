package com.torleno.fyaimanager.activity.user

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import app.popup.PopupBuilder
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.tbruyelle.rxpermissions2.RxPermissions
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.adapter.ImageBaseAdapter
import com.torleno.fyaimanager.databean.ResultCommonBean
import com.torleno.fyaimanager.databean.ResultObjectBean
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/**
 * 发布邻里动态：文字（必填）、最多九张图片和所在位置。
 * 图片逐张上传到文件服务，全部成功后提交动态；成功后以 RESULT_OK 返回，邻里社区据此刷新。
 */
class NeighboursRelease : BaseActivity(), PopupBuilder.PopupListener {

    private lateinit var adapterImg: ImageBaseAdapter
    private val imageList: MutableList<String> = ArrayList()
    private val uploadedImages: ArrayList<String> = ArrayList()
    private val maxImages = 9
    private val maxLength = 500

    override fun getLayoutId(): Int = R.layout.activity_neighbours_release

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
        findViewById<TextView>(R.id.title_tv).text = "发布动态"
    }

    override fun initTitleBar() {
        context = this
        HomeUtils.applyTheme(context, findViewById(R.id.ll_title), null)
    }

    override fun initData() {
        // "0" 是添加图片的按钮，始终在第一位
        imageList.add("0")
        findViewById<RecyclerView>(R.id.recycler_view_img).layoutManager = GridLayoutManager(context, 4)
        adapterImg = ImageBaseAdapter(context, R.layout.item_image, imageList, 1)
        findViewById<RecyclerView>(R.id.recycler_view_img).adapter = adapterImg
        adapterImg.addChildClickViewIds(R.id.item_iv_delete)
        adapterImg.setOnItemClickListener { _, _, position ->
            if (adapterImg.data[position] == "0") {
                if (adapterImg.data.size > maxImages) ToastUtil.show(context, "最多上传${maxImages}张图片")
                else requestCameraPermission()
            }
        }
        adapterImg.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.item_iv_delete) {
                adapterImg.removeAt(position)
            }
        }
    }

    override fun initListeners() {
        findViewById<ImageView>(R.id.title_back).setOnClickListener { finish() }
        val etContent = findViewById<EditText>(R.id.et_content)
        etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.length > maxLength) s.delete(maxLength, s.length)
                findViewById<TextView>(R.id.tv_count).text = "${s?.length ?: 0}/$maxLength"
            }
        })
        findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            KeyboardUtil.hideKeyboard(context, etContent)
            if (TextUtils.isEmpty(etContent.text.toString().trim())) {
                ToastUtil.show(context, "请输入动态内容")
                return@setOnClickListener
            }
            uploadedImages.clear()
            if (adapterImg.data.size > 1) {
                HomeUtils.showProgress(context, "上传中...")
                uploadImage(1)
            } else {
                submitDynamic()
            }
        }
    }

    private fun requestCameraPermission() {
        RxPermissions(this).request(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ).subscribe { isGranted: Boolean ->
            if (isGranted) {
                val screenHeight = resources.displayMetrics.heightPixels
                PopupBuilder.builder()
                    .setView(R.layout.head_item_camera)
                    .setAnimationStyle(R.style.PopAnimLeftFade)
                    .setBackgroundDrawable(BitmapDrawable())
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(screenHeight * 0.3f))
                    .setViewOnclickListener(this)
                    .setOutsideTouchable(true)
                    .setBackGroundLevel(0.5f)
                    .setBackgroundDrawable(ColorDrawable(999999))
                    .create(context)
                    .showAsBottom(findViewById(R.id.cl_main))
            } else {
                AlertDialog.Builder(context)
                    .setMessage("需要开启权限才能使用此功能")
                    .setPositiveButton("设置") { _, _ ->
                        val intent = Intent()
                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        intent.data = Uri.fromParts("package", context.packageName, null)
                        startActivity(intent)
                    }
                    .setNegativeButton("取消") { dialog, _ -> dialog?.dismiss() }
                    .create().show()
            }
        }
    }

    override fun onPopupViewCreated(popupWindow: PopupWindow?, view: View?, layoutRes: Int) {
        if (layoutRes != R.layout.head_item_camera || view == null) return
        val picked = object : OnResultCallbackListener<LocalMedia?> {
            override fun onResult(result: ArrayList<LocalMedia?>?) {
                result?.forEach { media ->
                    val path = media?.realPath
                    if (!TextUtils.isEmpty(path)) adapterImg.addData(adapterImg.data.size, path!!)
                }
            }

            override fun onCancel() {}
        }
        view.findViewById<TextView>(R.id.tv_Cancel).setOnClickListener { popupWindow?.dismiss() }
        view.findViewById<TextView>(R.id.tv_Camera).setOnClickListener {
            popupWindow?.dismiss()
            if (AppPermissionChecker.check()) {
                PictureSelector.create(this).openCamera(SelectMimeType.ofImage()).forResult(picked)
            }
        }
        view.findViewById<TextView>(R.id.tv_Album).setOnClickListener {
            popupWindow?.dismiss()
            PictureSelector.create(this).openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideImageEngine())
                .setMaxSelectNum(maxImages + 1 - adapterImg.data.size)
                .forResult(picked)
        }
    }

    /** 上传第 position 张图片，成功后接着上传下一张，最后一张成功后提交动态 */
    private fun uploadImage(position: Int) {
        val realPath = adapterImg.data[position]
        val file = File(realPath)
        val requestBody = RequestBody.create(MediaType.parse("image/png"), file)
        val parts: MutableList<MultipartBody.Part> = ArrayList()
        parts.add(MultipartBody.Part.createFormData("file", file.name, requestBody))
        EstateApi.uploadFiles(parts, ApiCallbackWrapper(object : ResultCallback {
            override fun onSuccess(result: String) {
                val bean = JsonUtils.fromJson(result, ResultObjectBean::class.java)
                if (bean != null && bean.result == successCode) {
                    uploadedImages.add(bean.data.file_path)
                    if (position == adapterImg.data.size - 1) submitDynamic() else uploadImage(position + 1)
                } else {
                    HomeUtils.dismissProgress()
                    if (bean != null) ToastUtil.show(context, bean.message)
                    else HomeUtils.handleResult(context, this@NeighboursRelease, result)
                }
            }

            override fun onFailure(errorMsg: String) {
                HomeUtils.dismissProgress()
                ToastUtil.show(context, errorMsg)
            }
        }, context, false))
    }

    private fun submitDynamic() {
        val content = findViewById<EditText>(R.id.et_content).text.toString().trim()
        val place = findViewById<EditText>(R.id.et_location).text.toString().trim()
        EstateApi.addDynamic(
            AppConstants.estateId, content, place, JsonUtils.toJson(uploadedImages),
            ApiCallbackWrapper(object : ResultCallback {
                override fun onSuccess(result: String) {
                    HomeUtils.dismissProgress()
                    val bean = JsonUtils.fromJson(result, ResultCommonBean::class.java)
                    if (bean != null && bean.result == successCode) {
                        ToastUtil.show(context, "发布成功")
                        val data = Intent()
                        data.putExtra("key", "0")
                        setResult(Activity.RESULT_OK, data)
                        finish()
                    } else {
                        HomeUtils.handleResult(context, this@NeighboursRelease, result)
                    }
                }

                override fun onFailure(errorMsg: String) {
                    HomeUtils.dismissProgress()
                    ToastUtil.show(context, errorMsg)
                }
            }, context, !HomeUtils.progressShowing)
        )
    }
}
