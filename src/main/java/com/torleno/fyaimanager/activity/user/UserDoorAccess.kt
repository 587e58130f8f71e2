/*
 * Lets the user view and replace the face picture used as a door-access credential. On start it
 * fetches the stored face record and, if there is one, shows it and hides the placeholder and
 * confirm button. Tapping the face frame or the photo text asks for camera and storage
 * permissions. On grant, a bottom popup offers the camera or the gallery through PictureSelector,
 * and the chosen path lands in imagePath and is shown with Glide. Confirm uploads a local file
 * first, swaps imagePath for the server's file_path, then submits it and finishes on success.
 */
package com.torleno.fyaimanager.activity.user

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import app.api.ApiCallbackWrapper
import app.api.ApiUrls
import app.api.EstateApi
import app.api.ResultCallback
import com.bumptech.glide.Glide
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.ResultBean
import com.torleno.fyaimanager.databean.ResultCommonBean
import com.torleno.fyaimanager.databean.ResultObjectBean
import java.io.File
import java.util.ArrayList
import java.util.LinkedHashMap
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import app.popup.PopupBuilder
import app.home.AppConstants
import app.home.AppPermissionChecker
import app.home.GlideImageEngine
import app.home.HomeUtils
import app.home.JsonUtils
import app.home.ToastUtil

class UserDoorAccess : BaseActivity(), PopupBuilder.PopupListener {

    /**
     * Holds the "type" extra as text; when the extra is absent, Kotlin's toString on null makes
     * this the string "null" rather than throwing.
     */
    lateinit var requestType: String
    /**
     * Maps layout ids to views so findCachedView calls findViewById at most once per id that
     * resolves; ids that find nothing are never stored.
     */
    private val viewCache = LinkedHashMap<Int, View?>()

    /**
     * Server-relative path of the stored face picture, set only by loadFaceRecord; it stays empty
     * when no record exists, and pickers compare it with imagePath to decide whether confirm is
     * shown.
     */
    var faceUrl = ""
    /**
     * Starts empty, which makes confirm show a prompt instead of uploading; pickers set it to a
     * local realPath, and a successful upload replaces it with the server file_path before
     * submission.
     */
    var imagePath = ""

    /**
     * Both codes are only compared in onActivityResult; the picked images themselves arrive
     * through the PictureSelector listeners below.
     */
    private val cameraRequestCode = 1
    private val galleryRequestCode = 62434
    private var selectedPaths: ArrayList<String> = ArrayList()
    private var photoPath: String? = null

    // 上传失败时的提示信息
    var errorMessage = ""

    /**
     * Only starts the asynchronous face fetch; the views change later inside its callback, not
     * before this returns.
     */
    override fun initData() {
        requestType = intent.getStringExtra("type").toString()

        loadFaceRecord(context)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_door_access
    }

    override fun initListeners() {
        (findCachedView(R.id.title_back) as ImageView).setOnClickListener { view: View -> this.onBackClicked(view) }
        (findCachedView(R.id.flDoor_access) as FrameLayout).setOnClickListener { view: View -> this.onFaceFrameClicked(view) }
        (findCachedView(R.id.tv_photo) as TextView).setOnClickListener { view: View -> this.onPhotoTextClicked(view) }
        (findCachedView(R.id.btnConfirm) as Button).setOnClickListener { view: View ->
            if (TextUtils.isEmpty(imagePath)) {
                // Reached whenever nothing has been picked, since imagePath only gets a value from
                // the camera or gallery listener.
                ToastUtil.show(context, "请先上传人脸图片")
            } else {
                // errorMessage is shown here only when uploadFaceImage returns false; the upload
                // callbacks, which run later, set and show it themselves.
                if (!uploadFaceImage(context, imagePath)) {
                    ToastUtil.show(context, errorMessage)
                }
            }
        }
    }

    override fun initTitleBar() {
        // Toasts, Glide, dialogs and the API wrappers all use context, so they depend on this
        // assignment to the activity.
        context = this
        HomeUtils.applyTheme(context, findCachedView(R.id.ll_title) as LinearLayout, null)
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    private fun onFaceFrameClicked(view: View) {
        // The face frame and the photo text both start the same permission-then-popup flow.
        requestCameraPermission()
    }

    private fun onPhotoTextClicked(view: View) {
        requestCameraPermission()
    }

    //调用拍照
    fun requestCameraPermission() {
        // RxPermissions emits a single Boolean for the whole request, true only when all three
        // permissions are granted.
        com.tbruyelle.rxpermissions2.RxPermissions(this)
            .request(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .subscribe { this.onPermissionResult(it) }
    }

    //相机PopWindow
    fun showPopupWindow(layoutResId: Int, view: View, gravity: Int, heightRatio: Float) {
        val dm = resources.displayMetrics
        val screenHeight = dm.heightPixels
        // Popup height is a fraction of the screen height; for example, a 2000 px screen with
        // ratio 0.3 gives a 600 px popup spanning the full width.
        val popupHeight = Math.round(screenHeight * heightRatio)
        PopupBuilder.builder()
            .setView(layoutResId)
            .setAnimationStyle(R.style.AlertDialogAnimation)
            .setBackgroundDrawable(BitmapDrawable())
            .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, popupHeight)  // 宽度铺满，高度按屏幕高度比例计算
            .setViewOnclickListener(this)
            .setOutsideTouchable(true)
            .setBackGroundLevel(0.5f)
            .setBackgroundDrawable(ColorDrawable(999999))
            .create(this)
            .showAsBottom(view)
    }

    // PopupBuilder.PopupListener接口实现
    override fun onPopupViewCreated(popupWindow: PopupWindow?, view: View?, layoutResId: Int) {
        // Only the photo popup gets listeners here; any other layout passed to showPopupWindow is
        // left without click handling.
        if (layoutResId == R.layout.popup_photo) {
            val tvCamera = view!!.findViewById<View?>(R.id.tv_Camera) as TextView
            val tvGallery = view.findViewById<View?>(R.id.tv_Album) as TextView
            val tvCancel = view.findViewById<View?>(R.id.tv_Cancel) as TextView

            tvCancel.setOnClickListener { v: View? -> popupWindow!!.dismiss() }

            // Each option receives the popup so it can dismiss it before the picker opens.
            tvCamera.setOnClickListener { v: View? -> openCameraFromPopup(popupWindow!!, this, v) }

            tvGallery.setOnClickListener { v: View? -> openGalleryFromPopup(popupWindow!!, this, v) }
        }
    }

    //权限申请结果：成功则弹出选择框，失败则提示去设置中开启
    private fun onPermissionResult(granted: Boolean) {
        if (granted) {
            // On grant, the photo popup is anchored to the root layout at 30% of screen height.
            this.showPopupWindow(R.layout.popup_photo, findCachedView(R.id.cl_main) as ConstraintLayout, 2, 0.3f)
        } else {
            AlertDialog.Builder(this.context)
                .setMessage("需要开启权限才能使用此功能")
                .setPositiveButton("设置", DialogInterface.OnClickListener { dialogInterface: DialogInterface?, which: Int ->
                    Toast.makeText(this.context, "请给与权限", Toast.LENGTH_SHORT).show()
                    val intent = Intent()
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    // The package URI built from this app's own package name makes the settings
                    // screen open on this app's details page, where permissions can be switched
                    // on.
                    intent.setData(Uri.fromParts("package", this.getPackageName(), null))
                    startActivity(intent)
                }).setNegativeButton("取消", DialogInterface.OnClickListener { dialogInterface: DialogInterface?, which: Int ->
                    if (dialogInterface != null) {
                        dialogInterface.dismiss()
                    }
                }).create().show()
        }
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Camera results arriving here are ignored; the image handling for both pickers happens in
        // their result listeners.
        if (requestCode == cameraRequestCode && resultCode == Activity.RESULT_OK) {
            // 拍照返回时不做处理
        } else if (requestCode == galleryRequestCode && resultCode == Activity.RESULT_OK && photoPath != null) {
            val arrayList: ArrayList<String> = ArrayList()
            arrayList.add(photoPath!!)
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        currentActivity = this
        (findCachedView(R.id.title_tv) as TextView).text = "开门凭证"
    }

    fun openCameraFromPopup(popupWindow: PopupWindow, activity: UserDoorAccess, v: View?) {
        popupWindow.dismiss()
        // If this check fails, the popup has already been dismissed and nothing else happens, so
        // the tap has no visible effect.
        val isGranted = AppPermissionChecker.check()
        if (isGranted) {
            //拍照
            PictureSelector.create(activity).openCamera(SelectMimeType.ofImage())
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: ArrayList<LocalMedia>?) {
                        // Only the first result is used; if result or its path is null, toString
                        // stores the text "null" in imagePath.
                        imagePath = result?.get(0)?.realPath.toString()
                        (findCachedView(R.id.llDoor_access) as LinearLayout).visibility = View.GONE
                        (findCachedView(R.id.im_show) as ImageView).visibility = View.VISIBLE

                        Glide.with(context)
                            .load(result?.get(0)?.realPath)
                            .into((findCachedView(R.id.im_show) as ImageView))

                        // Confirm stays hidden when the pick equals the stored faceUrl; a fresh
                        // local path such as one under /storage differs from a server path, so
                        // confirm normally appears.
                        if (faceUrl == imagePath) {
                            (findCachedView(R.id.btnConfirm) as Button).visibility = View.GONE
                        } else {
                            (findCachedView(R.id.btnConfirm) as Button).visibility = View.VISIBLE
                        }

                    }

                    override fun onCancel() {
                        // 用户取消选择时的回调
                    }
                })
        }
    }

    fun openGalleryFromPopup(popupWindow: PopupWindow, activity: UserDoorAccess, v: View?) {
        popupWindow.dismiss()
        // The gallery is limited to images and a single selection, so result holds at most one
        // item.
        PictureSelector.create(activity).openGallery(SelectMimeType.ofImage()) // 打开图库，只选择图片
            .setImageEngine(GlideImageEngine()) // 使用Glide加载图片
            .setMaxSelectNum(1) // 最多只能选一张照片
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>?) {
                    // Same handling as the camera listener: store the first path, swap the
                    // placeholder for the preview, and set confirm visibility against faceUrl.
                    imagePath = result?.get(0)?.realPath.toString()
                    (findCachedView(R.id.llDoor_access) as LinearLayout).visibility = View.GONE
                    (findCachedView(R.id.im_show) as ImageView).visibility = View.VISIBLE

                    Glide.with(context)
                        .load(result?.get(0)?.realPath)
                        .into((findCachedView(R.id.im_show) as ImageView))

                    if (faceUrl == imagePath) {
                        (findCachedView(R.id.btnConfirm) as Button).visibility = View.GONE
                    } else {
                        (findCachedView(R.id.btnConfirm) as Button).visibility = View.VISIBLE
                    }

                }

                override fun onCancel() {
                    // 用户取消选择时的回调
                }
            })
    }

    override fun findCachedView(
        resId: Int
    ): View? {
        // A miss falls through to findViewById; a null lookup returns without caching, so a later
        // call tries again.
        var view = viewCache.get(resId)
        if (view == null) {
            view = findViewById<View>(resId)
            if (view == null) {
                return null
            }
            viewCache.put(resId, view)
        }
        return view
    }

    // 提交开门凭证
    fun submitDoorAccess(context: Context) {
        // Sends whatever imagePath holds, which after an upload is the server file_path, together
        // with the estate id.
        EstateApi.updateFacePic(AppConstants.estateId, imagePath,
            ApiCallbackWrapper(object : ResultCallback {
                override fun onSuccess(result: String) {
                    val faceResult =
                        JsonUtils.fromJson(result, ResultCommonBean::class.java)
                    if (faceResult != null) {
                        // Success closes the activity; a non-success code or JSON that fails to
                        // parse goes to HomeUtils.handleResult.
                        if (faceResult.result == successCode) {
                            finish()
                        } else {
                            // The cast requires the caller to pass a BaseActivity as context; this
                            // activity passes itself.
                            HomeUtils.handleResult(context, context as BaseActivity, result)
                        }
                    } else {
                        HomeUtils.handleResult(context, context as BaseActivity, result)
                    }
                }

                override fun onFailure(errorMsg: String) {
                    // Network failure only shows a toast; imagePath and the views keep their
                    // current state.
                    ToastUtil.show(context, "提交失败")
                }
            }, context))
    }

    // 上传人脸图片
    fun uploadFaceImage(context: Context, realPath: String): Boolean {
        // The returned value is read when this method returns; the assignments in the callbacks
        // below change it only if they run before that, so the callbacks show their own errors.
        var finished = true

        // A path without "storage" is taken as already on the server and submitted directly; for
        // example, "/storage/emulated/0/DCIM/a.jpg" goes through the upload branch first.
        if (!realPath.contains("storage")) {
            finished = true
            submitDoorAccess(context)
        } else {
            val parts: ArrayList<MultipartBody.Part> = ArrayList<MultipartBody.Part>()

            val file = File(realPath)
            // The body is labelled image/png whatever the file's actual format, and the whole
            // local path is sent as the form filename under field "file".
            val requestFile =
                RequestBody.create(MediaType.parse("image/png"), file)

            parts.add(MultipartBody.Part.createFormData("file", realPath, requestFile))

            EstateApi
                .uploadFilesWithSource(AppConstants.file_source_id_door, parts,
                    ApiCallbackWrapper(object : ResultCallback {
                        override fun onSuccess(result: String) {
                            val uploadResult =
                                JsonUtils.fromJson(result, ResultObjectBean::class.java)
                            if (uploadResult != null) {
                                // On success the uploaded path replaces the local one before
                                // submitDoorAccess reads imagePath, so the submission always
                                // carries the server path.
                                if (uploadResult.result == successCode) {
                                    finished = true
                                    val uploadedPath = uploadResult.data.file_path
                                    imagePath = uploadedPath

                                    submitDoorAccess(context)
                                } else if (uploadResult.result == errorCode) {
                                    finished = false
                                    errorMessage = uploadResult.message.toString()
                                    ToastUtil.show(context, uploadResult.message)
                                }
                            } else {

                                // A response that fails to parse is handed to the shared result
                                // handler.
                                finished = false
                                errorMessage = "null"
                                HomeUtils.handleResult(context, context as BaseActivity, result)
                            }
                        }

                        override fun onFailure(errorMsg: String) {
                            finished = false
                            errorMessage = "上传失败"
                            ToastUtil.show(context, errorMessage)
                        }

                    }, context, false))
        }

        return finished
    }

    /**
     * Fetches the user's stored face record once, from initData.
     */
    fun loadFaceRecord(context: Context) {
        EstateApi.fetchMyFace(AppConstants.estateId,
            ApiCallbackWrapper(object : ResultCallback {
                override fun onSuccess(result: String) {

                    val gateResult = JsonUtils.fromJson(result, ResultBean::class.java)

                    if (gateResult != null) {
                        if (gateResult.result == successCode) {
                            // An empty face_pic leaves the initial layout, placeholder included,
                            // untouched, so the user must pick a picture.
                            if (!TextUtils.isEmpty(gateResult.data.face_pic)) {
                                (findCachedView(R.id.llDoor_access) as LinearLayout).visibility =
                                    View.GONE
                                (findCachedView(R.id.btnConfirm) as Button).visibility =
                                    View.GONE

                                (findCachedView(R.id.im_show) as ImageView).visibility = View.VISIBLE

                                faceUrl = gateResult.data.face_pic

                                // The stored value is relative; it is appended to the file service
                                // base URL to build the address Glide loads.
                                Glide.with(context)
                                    .load(ApiUrls.getFileServiceFilesUrl() + faceUrl)
                                    .into((findCachedView(R.id.im_show) as ImageView))
                            }
                        } else {
                            HomeUtils.handleResult(context, context as BaseActivity, result)
                        }
                    } else {
                        HomeUtils.handleResult(context, context as BaseActivity, result)
                    }
                }

                // A failed fetch leaves the screen in its empty state, so the user can still pick
                // and submit a picture.
                override fun onFailure(errorMsg: String) {
                    // 失败时不做处理
                }
            }, context))
    }
}
