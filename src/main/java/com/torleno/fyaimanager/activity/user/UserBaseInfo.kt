/*
 * Displays the user's avatar, nickname and phone, taken from a serialized ResultLoginBean.Result
 * in the intent extras, and lets each be changed from the screen. Tapping the nickname or phone
 * opens a GeneralDialog whose submit button validates the text and calls updateNickname or
 * updatePhone. Tapping the avatar first requests camera and storage permissions, then shows a
 * bottom popup whose buttons open the PictureSelector camera or gallery. The picked image goes to
 * uploadImages, which chains into uploadHeadImage. Every success path writes to the shared user
 * object and saves it under "user_info", so user must have been set in initData first.
 */
package com.torleno.fyaimanager.activity.user

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.ResultCommonBean
import com.torleno.fyaimanager.databean.ResultLoginBean
import com.torleno.fyaimanager.databean.ResultObjectBean
import com.torleno.fyaimanager.view.AroundCircleView
import com.torleno.fyaimanager.view.GeneralDialog
import app.home.GlideImageEngine
import app.home.JsonUtils
import app.home.ToastUtil
import app.home.SpUtil
import app.home.KeyboardUtil
import app.home.HomeUtils
import app.home.AppPermissionChecker
import app.api.ApiCallbackWrapper
import app.api.ApiUrls
import app.api.EstateApi
import app.api.ResultCallback
import app.popup.PopupBuilder
import java.io.File
import java.util.ArrayList
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Shows the user's avatar, nickname and phone, and edits each in place. It implements
 * PopupBuilder.PopupListener so the avatar picker's buttons are wired in onPopupViewCreated once
 * the popup is inflated.
 */
class UserBaseInfo : BaseActivity(), PopupBuilder.PopupListener {


    /**
     * Filled from the "type" intent extra in initData, defaulting to 0; nothing else shown reads
     * it.
     */
    private var type = 0
    /**
     * Assigned only in initData, and only when the "uesr" extra is present. The update callbacks
     * read and change it, so the screen must be opened with that extra.
     */
    lateinit var user: ResultLoginBean.Result
    /**
     * A new dialog replaces this on each showEditDialog call; the update methods get the same
     * instance as a parameter and dismiss it on success.
     */
    private lateinit var generalDialog: GeneralDialog

    override fun getLayoutId(): Int {
        return R.layout.activity_user_base_info
    }


    override fun initData() {
        val bundle: Bundle? = intent.extras
        // Read straight from the intent, so it is set even when there are no extras.
        type = intent.getIntExtra("type", 0)
        if (bundle != null) {
            // If the extra is missing, the views keep their layout defaults and user stays
            // unassigned.
            if (bundle.getSerializable("uesr") != null) {
                // The key is read exactly as "uesr", so the caller must put the object under that
                // same spelling.
                user = bundle.getSerializable("uesr") as ResultLoginBean.Result
                // The avatar URL is the file-service base followed by loginHeadImg. Placeholder,
                // fallback and error all use ic_head, so a null path or a failed load shows the
                // default head.
                Glide.with(getContext()).load(ApiUrls.getFileServiceFilesUrl() + user.loginHeadImg)
                    .apply(
                        RequestOptions().placeholder(R.mipmap.ic_head).fallback(R.mipmap.ic_head)
                            .error(R.mipmap.ic_head)
                    )
                    .into(findViewById<AroundCircleView>(R.id.image))
                findViewById<TextView>(R.id.tv_nickname).text = user.loginNickname
                findViewById<TextView>(R.id.tv_phone).text = user.loginPhone
            }
        }
    }

    override fun initListeners() {
        findViewById<ImageView>(R.id.title_back).setOnClickListener { finish() }
        // Mode 0 opens the nickname dialog with text input.
        findViewById<TextView>(R.id.tv_nickname).setOnClickListener { view: View? ->
            showEditDialog(
                getContext(),
                "修改昵称",
                getContext() as BaseActivity,
                0
            )
        }
        // Mode 1 opens the phone dialog with numeric input and adds a phone-format check before
        // submitting.
        findViewById<TextView>(R.id.tv_phone).setOnClickListener { view: View? ->
            showEditDialog(
                getContext(),
                "修改手机号码",
                getContext() as BaseActivity,
                1
            )
        }
        // The avatar tap never opens a picker directly; it always goes through the permission
        // request first.
        findViewById<AroundCircleView>(R.id.image).setOnClickListener {
            requestMediaPermissions()
        }
    }

    override fun initTitleBar() {
        context = this
        HomeUtils.applyTheme(getContext(), findViewById<LinearLayout>(R.id.ll_title), null)
    }

    /**
     * Builds a fresh dialog on every call. The dialog closes only from the update methods' success
     * branch, so empty input, an invalid phone or a rejected request leave it open.
     */
    fun showEditDialog(mContext: Context, msg: String, baseActivity: BaseActivity, type: Int) {
        generalDialog = GeneralDialog(mContext)
        generalDialog.setContentView(R.layout.layout_general_dialog)
        val tvTitle = generalDialog.findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = msg
        val btnSubmit = generalDialog.findViewById<Button>(R.id.btnSubmit)
        val etMsg = generalDialog.findViewById<EditText>(R.id.etMsg)

        if (type == 0) {
            etMsg.inputType = InputType.TYPE_CLASS_TEXT
        } else {
            etMsg.inputType = InputType.TYPE_CLASS_NUMBER
        }
        generalDialog.show()
        generalDialog.setOnDismissListener {    }
        btnSubmit.setOnClickListener { v ->
            KeyboardUtil.hideKeyboard(this, etMsg)
            // The text is not trimmed: input of two spaces has length 2, is not empty, and is sent
            // as the new nickname.
            if (TextUtils.isEmpty(etMsg.text.toString())) {
                ToastUtil.show(mContext, "请输入")

            } else {
                // Any type other than 0 or 1 passes the empty check and then does nothing.
                when (type) {
                    0 -> {
                        updateNickname(mContext, generalDialog, etMsg.text.toString())
                    }
                    1 -> {
                        if (!KeyboardUtil.isValidPhone(etMsg.text.toString())) {
                            ToastUtil.show(mContext, "请输入正确的手机号码")
                        } else {
                            updatePhone(mContext, generalDialog, etMsg.text.toString())
                        }
                    }
                }

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currentActivity = this
        findViewById<TextView>(R.id.title_tv).text = "个人资料"
    }

    private fun requestMediaPermissions() {
        // RxPermissions emits a single Boolean for the whole request, which is true only when all
        // three permissions are granted. One denial sends the flow to the false branch.
        com.tbruyelle.rxpermissions2.RxPermissions(this).request(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ).subscribe(fun(it: Boolean) {
            when (it) {
                true -> {
                    val rlRootView = findViewById<LinearLayout>(R.id.cl_main)
                    // The popup takes 0.3 of the screen height; on a 2400-pixel-tall screen that
                    // gives round(720.0) = 720 pixels.
                    showPopupWindow(R.layout.pop_main, rlRootView, 2, 0.3f)
                }

                // On denial, the "设置" button opens this app's details page in system settings
                // through a "package" URI so the user can grant the permissions there. Coming back
                // does not repeat the request; the avatar must be tapped again.
                false -> {
                    val builder = AlertDialog.Builder(getContext())
                    builder.setMessage("需要开启权限才能使用此功能")
                        .setPositiveButton("设置") { dialog: DialogInterface?, which: Int ->
                            Toast.makeText(getContext(), "请给与权限", Toast.LENGTH_SHORT).show()
                            val intent = Intent()
                            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            val uri = Uri.fromParts("package", getContext()?.packageName, null)
                            intent.data = uri
                            startActivity(intent)
                        }
                        .setNegativeButton(
                            "取消",
                            object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface?, which: Int) {
                                    dialog?.dismiss()

                                }
                            })
                        .create().show()
                }
            }
        })
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onPopupViewCreated(window: PopupWindow?, view: View?, layoutId: Int) {
        // Only pop_main gets its buttons wired; popups with any other layout are left as they are.
        if (layoutId == R.layout.pop_main) {

            // 查找弹窗中的按钮，并设置监听器
            val btnCamera: TextView = view!!.findViewById(R.id.tv_Camera)
            val btnAlbums: TextView = view.findViewById(R.id.tv_Album)
            val btnCancel: TextView = view.findViewById(R.id.tv_Cancel)
            btnCancel.setOnClickListener {
                window!!.dismiss()
            }
            btnCamera.setOnClickListener { view -> // 拍照按钮点击事件处理
                window!!.dismiss()
                // If AppPermissionChecker.check() is false, the tap just closes the popup and
                // the camera is not opened.
                if (AppPermissionChecker.check()) {
                    // Uses the mimeType field, which is limited to images. A capture hands its
                    // result list to uploadImages, and cancelling does nothing.
                    PictureSelector.create(this@UserBaseInfo).openCamera(mimeType)
                        .forResult(object : OnResultCallbackListener<LocalMedia> {
                            override fun onResult(result: ArrayList<LocalMedia>?) {
                                uploadImages(getContext(), result)
                            }

                            override fun onCancel() {}
                        })
                }
            }

            btnAlbums.setOnClickListener { v ->
                // 相册按钮点击事件处理
                window!!.dismiss()
                // The gallery is capped at one selection, so uploadImages normally gets a one-item
                // list and its loop body never runs.
                PictureSelector.create(this@UserBaseInfo).openGallery(mimeType)
                    .setImageEngine(
                        GlideImageEngine()
                    ).setMaxSelectNum(1).forResult(object : OnResultCallbackListener<LocalMedia> {
                        override fun onResult(result: ArrayList<LocalMedia>?) {
                            uploadImages(getContext(), result)
                        }

                        override fun onCancel() {}
                    })
            }
        }
    }

    /**
     * Declared below its use in onPopupViewCreated, but as a property it is set when the activity
     * is built, before any click can read it.
     */
    private var mimeType = SelectMimeType.ofImage()
    private fun showPopupWindow(
        layoutId: Int,
        anchorView: View,
        type: Int,
        heightRatio: Float
    ) {
        val displayMetrics = resources.displayMetrics
        val height = displayMetrics.heightPixels
        val popupHeight = Math.round(height * heightRatio) // 按比例计算弹窗高度
        // The popup is built with this activity as its listener, so the PopupBuilder calls
        // onPopupViewCreated with the inflated view, which wires the buttons. It is then shown at
        // the bottom against the given root view.
        PopupBuilder.builder()
            .setView(layoutId)  // 设置布局文件
            .setAnimationStyle(R.style.public_style)  // 使用预定义的动画效果
            .setBackgroundDrawable(BitmapDrawable())  // 设置背景样式
            .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, popupHeight)  // 宽度铺满屏幕，高度按比例
            .setViewOnclickListener(this@UserBaseInfo)  // 设置监听器
            .setOutsideTouchable(true)  // 设置是否可获得焦点
            .setBackGroundLevel(0.5f)  // 设置背景变暗程度
            .setBackgroundDrawable(ColorDrawable(999999))  // 设置背景颜色  // 设置上下文  // 显示弹窗
            .create(getContext())
            .showAsBottom(anchorView)                  // 显示弹窗
    }


    //上传头像
    var imageUrl: String = ""
    private val fixedValue: Int = 1
    private val fixedCode = 62434
    private fun uploadImages(
        mContext: Context,
        media: ArrayList<LocalMedia>?
    ) {
        val parts: MutableList<MultipartBody.Part> =
            java.util.ArrayList<MultipartBody.Part>()
        // media must be non-null here, because !! throws on null. An empty list fails further down
        // at media.get(0).
        for (i in 1 until media!!.size) {
            val file: File = File(media[i]?.getRealPath())
            val imageBody: RequestBody =
                RequestBody.create(MediaType.parse("image/png"), file)
            parts.add(
                MultipartBody.Part.createFormData(
                    "file", media[i]?.getRealPath(), imageBody
                )
            )
        }
        val file: File = File(media.get(0)?.getRealPath())
        val imageBody: RequestBody =
            RequestBody.create(MediaType.parse("image/png"), file)
        parts.add(
            MultipartBody.Part.createFormData(
                "file", media.get(0)?.getRealPath(), imageBody
            )
        )


        // Uploads every part in one multipart request. The avatar itself is not changed until the
        // returned file path has been sent to uploadHeadImage.
        EstateApi.uploadFiles(
            parts,
            ApiCallbackWrapper(object : ResultCallback {
                override fun onSuccess(result: String) {
                    val resultBean: ResultObjectBean? =
                        JsonUtils.fromJson<ResultObjectBean>(
                            result,
                            ResultObjectBean::class.java
                        )
                    // A successCode result stores data.file_path in imageUrl and starts the avatar
                    // update. An errorCode result shows the server message. Any other code is
                    // ignored, and a body that cannot be parsed goes to HomeUtils.handleResult.
                    resultBean.let {
                        if (it != null) {
                            if (it.result.equals(successCode)) {
                                imageUrl = it.data.file_path
                                uploadHeadImage(mContext, imageUrl)
                            } else if (it.result.equals(errorCode)) {
                                ToastUtil.show(mContext, it.message)
                            }
                        } else {
                            HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                        }
                    }

                }

                // This callback does nothing on a network failure, so the avatar and user are left
                // unchanged.
                override fun onFailure(errorMsg: String) {
                }
            }, mContext, false)
        )
    }

    /**
     * Sends the uploaded path as the new avatar. On success it updates user.loginHeadImg, saves
     * the user and reloads the image view, this time without the ic_head placeholder options.
     */
    fun uploadHeadImage(mContext: Context, url: String) {
        EstateApi.updateAvatar(
            url,
            ApiCallbackWrapper(object : ResultCallback {
                @SuppressLint("ResourceType")
                override fun onSuccess(result: String) {
                    val resultBean =
                        JsonUtils.fromJson<ResultCommonBean>(
                            result,
                            ResultCommonBean::class.java
                        )

                    // The let block ends in an if/else that gives Unit, which is never null, so
                    // the Elvis branch runs only when parsing returned null. A non-success code
                    // goes to handleResult through the else branch instead.
                    resultBean?.let {
                        if (it.result.equals(successCode)) {
                            user.loginHeadImg = url
                            SpUtil.putObject(mContext, "user_info", user)
                            Glide.with(mContext)
                                .load(ApiUrls.getFileServiceFilesUrl() + url).into(
                                    findViewById<AroundCircleView>(R.id.image)
                                )
                            ToastUtil.show(mContext, "修改成功")
                        } else {
                            HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                        }
                    } ?: HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                }

                override fun onFailure(errorMsg: String) {
                }
            }, mContext)

        )
    }

    /**
     * On a success code, the model, the TextView and the saved "user_info" are all updated before
     * the dialog closes. Any other code does nothing and leaves the dialog open; only an
     * unparseable body goes to handleResult.
     */
    private fun updateNickname(mContext: Context, dialog: GeneralDialog, nickname: String) {
        EstateApi.updateNickname(
            nickname,
            ApiCallbackWrapper(object : ResultCallback {
                @SuppressLint("ResourceType")
                override fun onSuccess(result: String) {
                    val resultBean =
                        JsonUtils.fromJson<ResultCommonBean>(
                            result,
                            ResultCommonBean::class.java
                        )



                    resultBean.let {
                        if (it != null) {
                            if (it.result.equals(successCode)) {
                                user.loginNickname = nickname
                                findViewById<TextView>(R.id.tv_nickname).text = nickname
                                SpUtil.putObject(mContext, "user_info", user)
                                dialog.dismiss()
                            }

                        } else {
                            HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                        }
                    }
                }

                override fun onFailure(errorMsg: String) {
                }
            }, mContext)
        )
    }

    /**
     * Works the same way as updateNickname, but writes the number to both loginUsname and
     * loginPhone, so the saved user's username follows the phone change.
     */
    private fun updatePhone(mContext: Context, dialog: GeneralDialog, phone: String) {
        EstateApi.updatePhoneUsername(
            phone,
            ApiCallbackWrapper(object : ResultCallback {
                @SuppressLint("ResourceType")
                override fun onSuccess(result: String) {
                    val resultBean =
                        JsonUtils.fromJson<ResultCommonBean>(
                            result,
                            ResultCommonBean::class.java
                        )


                    resultBean.let {
                        if (it != null) {
                            // Both fields get the same value, so a user whose username was
                            // something else now has the phone number as the username.
                            if (it.result.equals(successCode)) {
                                user.loginUsname = phone
                                user.loginPhone = phone
                                findViewById<TextView>(R.id.tv_phone).text = phone
                                SpUtil.putObject(mContext, "user_info", user)
                                dialog.dismiss()
                            }

                        } else {
                            HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                        }
                    }
                }

                override fun onFailure(errorMsg: String) {
                }
            }, mContext)
        )
    }
}
