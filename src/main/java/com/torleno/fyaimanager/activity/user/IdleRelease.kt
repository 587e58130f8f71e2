/*
 * Collects an idle-item listing (name, description, delivery mode, contact, phone and photos),
 * uploads the photos one at a time, then submits the listing. The image adapter's list keeps a "0"
 * placeholder at index 0 that opens the camera/album chooser, so real photos sit at index 1 and
 * up. Confirming the form checks the fields in order, clears uploadedImages and calls uploadImage
 * on index 1. Each successful upload appends the returned path and starts the next index from its
 * callback, and the last one calls submitRecord. Popups for delivery mode and photo source are
 * built by showPopup and wired in onPopupViewCreated by their layout id.
 */
package com.torleno.fyaimanager.activity.user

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
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.adapter.ImageBaseAdapter
import com.torleno.fyaimanager.adapter.ListPopStringAdapter
import com.torleno.fyaimanager.databean.EditDataBean
import com.torleno.fyaimanager.databean.ResultCommonBean
import com.torleno.fyaimanager.databean.ResultLoginBean
import com.torleno.fyaimanager.databean.ResultObjectBean
import com.torleno.fyaimanager.view.GeneralDialog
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
import app.home.SpUtil
import app.home.ToastUtil
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import com.tbruyelle.rxpermissions2.RxPermissions
import app.popup.PopupBuilder
import java.io.File

/**
 * 发布闲置
 */
class IdleRelease : BaseActivity(),
    PopupBuilder.PopupListener {
    override fun getLayoutId(): Int = R.layout.leaveunused
    override fun initListeners() {
        findViewById<ImageView>(R.id.title_back).setOnClickListener { finish() }

        // Opens the delivery-mode list popup at 30% of the screen height, anchored at the bottom
        // of the root layout.
        findViewById<LinearLayout>(R.id.ll_way).setOnClickListener {
            val main = findViewById<ConstraintLayout>(R.id.cl_main)
            showPopup(R.layout.popup_list_gravity, main, 3, 0.3f)
        }

        // Mode 0 gives a plain-text dialog whose confirmed value is copied into et_pel_name.
        findViewById<LinearLayout>(R.id.ll_pel_name).setOnClickListener {
            showInputDialog(mContext, "请输入姓名", mContext as BaseActivity, findViewById(R.id.et_pel_name), 0)
        }

        // Mode 1 limits the dialog to digits; the value is only checked as a phone number when the
        // form is confirmed.
        findViewById<LinearLayout>(R.id.ll_pel_phone).setOnClickListener {
            showInputDialog(mContext, "请输入手机号码", mContext as BaseActivity, findViewById(R.id.et_pel_phone), 1)
        }


        // Checks run in a fixed order and only the first failing field is reported; photos are
        // checked last, after all text fields pass.
        findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            KeyboardUtil.hideKeyboard(mContext, findViewById(R.id.et_name))
            KeyboardUtil.hideKeyboard(mContext, findViewById(R.id.et_desc))
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_name).text.toString())) {
                ToastUtil.show(mContext, "请输入名称")
            } else if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_desc).text.toString())) {
                ToastUtil.show(mContext, "请输入描述")
            } else if (TextUtils.isEmpty(findViewById<TextView>(R.id.et_way).text.toString())) {
                ToastUtil.show(mContext, "请选择交货方式")
            } else if (TextUtils.isEmpty(findViewById<TextView>(R.id.et_pel_name).text.toString())) {
                ToastUtil.show(mContext, "请输入联系人")
            } else if (TextUtils.isEmpty(findViewById<TextView>(R.id.et_pel_phone).text.toString()) || !KeyboardUtil.isValidPhone(findViewById<TextView>(R.id.et_pel_phone).text.toString())) {
                // Reached both when the phone is empty and when KeyboardUtil.isValidPhone rejects
                // it; both cases share this message.
                ToastUtil.show(mContext, "请输入正确的联系方式")
            } else {
                // A size of 1 means only the "0" placeholder is present, so no photo has been
                // picked.
                if (adapterImg.data.size == 1) {
                    ToastUtil.show(mContext, "请选择图片")
                } else {
                    // Cleared so that paths from an earlier failed attempt are not submitted again
                    // with this one.
                    uploadedImages.clear()
                    HomeUtils.showProgress(mContext, mContext.getString(R.string.tv_progress_sc))
                    // Starts at index 1 because index 0 is the placeholder; later indices are
                    // uploaded from the success callback.
                    val state =
                        uploadImage(mContext, adapterImg.data[1], 1)
                    // Only false if a callback already set state before uploadImage returned;
                    // errorMessage then holds the reason shown below.
                    if (!state) {
                        if (HomeUtils.progressDialog != null) {
                            HomeUtils.dismissProgress()
                        }
                        ToastUtil.show(
                            mContext,
                            errorMessage
                        )
                    }
                }
            }
        }

        adapterImg.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.item_iv_delete -> {
                    // Removing a photo shifts the later ones down, so upload order always follows
                    // the adapter's current order.
                    adapterImg.removeAt(position)
                    adapterImg.notifyDataSetChanged()
                }
            }
        }
    }

    private var photoRequestMode = 0
    /**
     * Holds the server path of the most recently uploaded photo; each path is also appended to
     * uploadedImages.
     */
    var filePath = ""

    override fun initData() {

        // A mode's list index plus one becomes deliveryMode, so the first entry maps to 1 and the
        // second to 2.
        deliveryModes.add("自提")
        deliveryModes.add("送货上门")


        //图片上传
        imageList.add("0")
        // 初始化适配器
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.recycler_view_img).layoutManager = layoutManager
        // imageList already holds the "0" placeholder, so the adapter starts with that single
        // item.
        adapterImg = ImageBaseAdapter(mContext, R.layout.item_image, imageList, 1)
        findViewById<RecyclerView>(R.id.recycler_view_img).adapter = adapterImg
        findViewById<HIndicators>(R.id.hIndicator).bindRecyclerView(
            findViewById<RecyclerView>(
                R.id.recycler_view_img
            )
        )
        // Registers the delete icon so taps on it reach the child click listener set in
        // initListeners.
        adapterImg.addChildClickViewIds(R.id.item_iv_delete)

        // Size 11 means the placeholder plus ten photos, the cap; below it only a tap on the
        // placeholder opens the picker, and taps on photos do nothing.
        adapterImg.setOnItemClickListener { adapter, view, position ->

            if (adapterImg.data.size == 11) {
                ToastUtil.show(mContext, "最多上传十张图片")
            } else {
                if (adapterImg.data[position] == "0") {
                    photoRequestMode = 1
                    requestCameraPermission()
                }
            }
        }
    }
    /**
     * isGranted is true only when all three permissions are granted; if any is denied, a dialog
     * offers to open this app's system settings page.
     */
    private fun requestCameraPermission() {
        // 使用 RxPermissions 请求权限
        RxPermissions(this).request(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ).subscribe { isGranted ->

            if (isGranted) {
                val main = findViewById<ConstraintLayout>(R.id.cl_main)
                showPopup(R.layout.head_item_camera, main, 2, 0.3f)
            } else {
                AlertDialog.Builder(mContext)
                    .setMessage("需要开启权限才能使用此功能")
                    .setPositiveButton("设置", object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            Toast.makeText(mContext, "请给与权限", Toast.LENGTH_SHORT).show()
                            val intent = Intent()
                            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            // Builds a package: URI for this app so the settings screen opens on
                            // its details page.
                            intent.data = Uri.fromParts("package", mContext?.packageName, null)
                            startActivity(intent)
                        }
                    })
                    .setNegativeButton("取消", object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            dialog?.dismiss()
                        }
                    })
                    .create().show()

            }
        }
    }

    /**
     * Height is the screen height times heights, rounded; for example 2000 px × 0.3 gives 600 px.
     * Passing this as the listener makes onPopupViewCreated wire the inflated view.
     */
    fun showPopup(popViewId: Int, parent: View, gravity: Int, heights: Float) {
        val screenHeight = resources.displayMetrics.heightPixels
        PopupBuilder.builder()
            .setView(popViewId)
            .setAnimationStyle(R.style.PopAnimLeftFade)  //动画
            .setBackgroundDrawable(BitmapDrawable())
            .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(screenHeight * heights))
            .setViewOnclickListener(this)
            .setOutsideTouchable(true)
            .setBackGroundLevel(0.5f)
            .setBackgroundDrawable(ColorDrawable(999999))
            .create(mContext)
            .showAsBottom(parent)
    }

    private val dataList: MutableList<EditDataBean> =
        ArrayList()
    private lateinit var adapterImg: ImageBaseAdapter
    private val imageList: MutableList<String> =
        ArrayList()
    /**
     * Server paths in upload order, which matches the adapter order from index 1; the submitted
     * list is copied from this one.
     */
    private val uploadedImages: MutableList<String> =
        ArrayList()
    /**
     * A 1-based index into deliveryModes, set when a mode is tapped and sent as a string.
     */
    private var deliveryMode: Int = 1
    private var deliveryModes: MutableList<String> = ArrayList()
    private lateinit var generalDialog: GeneralDialog
    private val imageRequestCode = 1
    private val permissionRequestCode = 62434

    /**
     * Filled from the stored login info in initTitleBar and sent with the listing; it stays empty
     * when no user info is stored.
     */
    private var headPortrait = ""//用户头像
    /**
     * Also assigns mContext, which the rest of the activity uses for dialogs, toasts and API
     * calls.
     */
    override fun initTitleBar() {
        mContext = this
        HomeUtils.applyTheme(mContext, findViewById(R.id.ll_title), null)
        if (SpUtil.getObject(mContext, "user_info") != null) {
            var resultLoginBean =
                SpUtil.getObject(
                    this,
                    "user_info"
                ) as ResultLoginBean.Result
            headPortrait = resultLoginBean.loginHeadImg
        }
    }

    /**
     * 上传单张图片
     */
    fun uploadImage(mContext: Context, realPath: String, position: Int): Boolean {
        // The value returned is whatever the callbacks have set by the time uploadFilesWithSource
        // returns. Assignments made later inside onSuccess or onFailure are not seen by the
        // caller.
        var state = true
        //上传图片
        if (realPath != "0") {
            // A "0" path skips this block entirely, so no request is made and true is returned.
            var uploadBeanList: MutableList<MultipartBody.Part> =
                ArrayList()
            val file = File(realPath)
            val requestBody = RequestBody.create(
                MediaType.parse("image/png"), file
            )
            // Sent as form field "file" with the local path as the file name and the media type
            // always image/png.
            val part = MultipartBody.Part.createFormData(
                "file", realPath, requestBody
            )
            uploadBeanList.add(part)

            EstateApi.uploadFilesWithSource(
                AppConstants.file_source_id_unuserd,
                uploadBeanList,
                ApiCallbackWrapper(object : ResultCallback {
                    override fun onSuccess(result: String) {

                        val resultObjectBean: ResultObjectBean? =
                            JsonUtils.fromJson(
                                result,
                                ResultObjectBean::class.java
                            )
                        if (resultObjectBean != null) {
                            // On success the path is recorded, and then either the chain ends or
                            // the next photo is uploaded.
                            if (resultObjectBean.result == successCode) {
                                filePath = resultObjectBean.data.file_path
                                uploadedImages.add(filePath)
                                state = true
                                // The last photo is at size - 1; with the placeholder plus three
                                // photos (size 4), positions 1, 2 and 3 upload and position 3
                                // triggers submitRecord.
                                if (position == adapterImg.data.size - 1) {
                                    submitRecord(mContext)
                                } else {
                                    // The next upload starts only after this one succeeds, so at
                                    // most one request is in flight and a failure stops the rest
                                    // of the chain.
                                    val isSuccess =
                                        uploadImage(mContext, adapterImg.data[position + 1], position + 1)
                                    if (!isSuccess) {
                                        if (HomeUtils.progressDialog != null) {
                                            HomeUtils.dismissProgress()
                                        }
                                        ToastUtil.show(
                                            mContext,
                                            errorMessage
                                        )
                                    }
                                }
                            } else {
                                // The server rejected the file: the progress dialog is closed, its
                                // message is shown, and later photos are not uploaded.
                                state = false
                                errorMessage = resultObjectBean.message.toString()
                                if (HomeUtils.progressDialog != null) {
                                    HomeUtils.dismissProgress()
                                }
                                ToastUtil.show(mContext, resultObjectBean.message)
                            }
                        } else {
                            // The reply could not be parsed, so it is passed to
                            // HomeUtils.handleResult.
                            state = false
                            errorMessage = "null"
                            HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                        }
                    }

                    // A transport or request failure also ends the chain; its message goes to
                    // errorMessage and a toast.
                    override fun onFailure(errorMsg: String) {
                        state = false
                        errorMessage = errorMsg
                        if (HomeUtils.progressDialog != null) {
                            HomeUtils.dismissProgress()
                        }
                        ToastUtil.show(mContext, errorMsg)
                    }
                }, mContext, false)
            )
        }
        return state
    }


    /**
     * 提交闲置记录
     */
    fun submitRecord(mContext: Context) {
        // Builds the listing from the current form fields and the collected paths; this runs only
        // after every photo has uploaded.
        var dataBean =
            EditDataBean()

        dataBean.setEstate_id(AppConstants.estateId)
        dataBean.setHead_portrait(headPortrait)

        // For example, choosing the second mode sends "2".
        dataBean.setDelivery_mode(Integer.toString(deliveryMode))
        dataBean.setLeave_unused_name(findViewById<EditText>(R.id.et_name).text.toString())
        dataBean.setLeave_unused_describe(findViewById<EditText>(R.id.et_desc).text.toString())
        dataBean.setLinkman(findViewById<TextView>(R.id.et_pel_name).text.toString())
        dataBean.setLink_phone(findViewById<TextView>(R.id.et_pel_phone).text.toString())
        // A copy is sent so that a later clear of uploadedImages cannot change the submitted list.
        dataBean.setImg_list(ArrayList(uploadedImages))

        // The last argument is false while the upload progress dialog is still showing.
        EstateApi.addLeaveUnused(
            dataBean,
            ApiCallbackWrapper(object : ResultCallback {
                @SuppressLint("ResourceType")
                override fun onSuccess(result: String) {
                    val resultBean: ResultCommonBean? =
                        JsonUtils.fromJson(result, ResultCommonBean::class.java)
                    if (HomeUtils.progressDialog != null) {
                        HomeUtils.dismissProgress()
                    }
                    if (resultBean != null) {
                        // On success the caller receives RESULT_OK with extra "key" = "0", and
                        // this screen closes.
                        if (resultBean.result == successCode) {
                            val intent = Intent()
                            intent.putExtra("key", "0")
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        } else {
                            // A non-success code and an unparsable reply both go to
                            // HomeUtils.handleResult.
                            HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                        }
                    } else {
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                    }
                }

                override fun onFailure(errorMsg: String) {
                    if (HomeUtils.progressDialog != null) {
                        HomeUtils.dismissProgress()
                    }
                    ToastUtil.show(mContext, errorMsg)
                }
            }, mContext, !HomeUtils.progressShowing)
        )
    }


    /**
     * Limits both the camera and the gallery picker to images.
     */
    private var mimeType = SelectMimeType.ofImage()//图片
    /**
     * Last upload error text, shown when uploadImage reports failure to its caller.
     */
    private var errorMessage = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers this activity with the base class before the title is set.
        setCurrentActivity(this)
        findViewById<TextView>(R.id.title_tv).text = "发布闲置"
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onPopupViewCreated(window: PopupWindow?, view: View?, layoutResId: Int) {
        // Dispatches on the layout id passed to showPopup; any other layout gets no wiring.
        when (layoutResId) {
            R.layout.popup_list_gravity -> {
                val recycler_view = view!!.findViewById<RecyclerView>(R.id.recycler_view)
                val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
                val btnConfirm = view.findViewById<Button>(R.id.btnConfirm)
                // The button is made visible and then hidden a few lines below, so it ends GONE; a
                // choice takes effect when an item is tapped.
                btnConfirm.setVisibility(View.VISIBLE)
                tvTitle.setText("请在下方选择模板")
                btnConfirm.setVisibility(View.GONE)
                recycler_view.layoutManager = LinearLayoutManager(this)
                // A new adapter is created each time the popup opens, always over the same
                // deliveryModes list.
                popListItemAdapter = ListPopStringAdapter(mContext, R.layout.item_pop_list, deliveryModes, 0)
                recycler_view.adapter = popListItemAdapter
                // Tapping an item shows its label in et_way, stores position + 1 as deliveryMode
                // and closes the popup.
                popListItemAdapter.setOnItemClickListener { adapter, view, position ->
                    findViewById<TextView>(R.id.et_way).text = deliveryModes[position]
                    deliveryMode = position + 1
                    window?.dismiss()
                }
            }
            // Photo-source sheet: every option closes the sheet first.
            R.layout.head_item_camera -> {
                val tv_Camera = view!!.findViewById<TextView>(R.id.tv_Camera)
                val tv_Album = view.findViewById<TextView>(R.id.tv_Album)
                val tv_Cancel = view.findViewById<TextView>(R.id.tv_Cancel)
                tv_Cancel.setOnClickListener { window!!.dismiss() }
                tv_Camera.setOnClickListener {
                    window!!.dismiss()
                    // The camera opens only when AppPermissionChecker.check() passes; otherwise
                    // the sheet just closes.
                    if (AppPermissionChecker.check()) {
                        PictureSelector.create(this).openCamera(mimeType).forResult(object :
                            OnResultCallbackListener<LocalMedia?> {
                            override fun onResult(result: ArrayList<LocalMedia?>?) {
                                var i = 0
                                val len = result!!.size
                                while (i < len) {
                                    // Each result is appended at the end, so the placeholder stays
                                    // at index 0 and upload order follows capture order.
                                    adapterImg.addData(adapterImg.data.size, result[i]?.realPath.toString())
                                    i++
                                }
                            }

                            override fun onCancel() {
                            }
                        })
                    }
                }
                tv_Album.setOnClickListener {
                    window!!.dismiss()
                    // The gallery limit fills up to ten photos; for example, the placeholder plus
                    // three photos (size 4) allows 11 - 4 = 7 more.
                    PictureSelector.create(this).openGallery(mimeType).setImageEngine(
                        GlideImageEngine()
                    ).setMaxSelectNum(
                        11 - adapterImg.data.size
                    ).forResult(object : OnResultCallbackListener<LocalMedia?> {
                        override fun onResult(result: ArrayList<LocalMedia?>?) {
                            var i = 0
                            val len = result!!.size
                            while (i < len) {
                                adapterImg.addData(adapterImg.data.size, result[i]?.realPath.toString())
                                i++
                            }
                        }

                        override fun onCancel() {}
                    })
                }
            }
            else -> {}
        }
    }

    /**
     * Reassigned whenever the delivery-mode popup is built.
     */
    lateinit var popListItemAdapter: ListPopStringAdapter

    /**
     * inputMode selects the input type: 0 is plain text, 1 is digits only, and any other value is a
     * decimal limited to 2 places.
     */
    fun showInputDialog(mContext: Context, msg: String, baseActivity: BaseActivity, et: TextView, inputMode: Int) {
        // A new dialog is created on each call and replaces the field, so generalDialog always
        // refers to the most recent one.
        generalDialog = GeneralDialog(mContext)
        generalDialog.setContentView(R.layout.common_dialog_general)
        val btnConfirm =
            generalDialog.findViewById<Button>(R.id.btnConfirm)
        val ivDismiss =
            generalDialog.findViewById<ImageView>(R.id.ivDismiss)
        val cetValue =
            generalDialog.findViewById<EditText>(R.id.cetValue)
        val tvTitle =
            generalDialog.findViewById<TextView>(R.id.tvTitle)
        tvTitle.setText(msg)
        val window = generalDialog.window
        window!!.windowManager.defaultDisplay
        when (inputMode) {
            0 -> {
                cetValue.setInputType(InputType.TYPE_CLASS_TEXT)
            }
            1 -> {
                cetValue.setInputType(InputType.TYPE_CLASS_NUMBER)
            }
            else -> {
                // Allows a decimal point; the watcher caps the fraction at two digits.
                cetValue.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_CLASS_NUMBER)
                val decimalInputWatcher =
                    HomeUtils.DecimalInputWatcher(cetValue)
                    .setMaxDecimals(2)
                cetValue.addTextChangedListener(decimalInputWatcher)
            }
        }
        generalDialog.show()
        generalDialog.setOnDismissListener { }
        // Confirm copies the entered value into the target view even when it is empty; checking
        // happens later, when the form is confirmed.
        btnConfirm.setOnClickListener(View.OnClickListener {
            generalDialog.dismiss()
            et.text = cetValue.getText()
        }
        )
        // Closing with the icon leaves the target view unchanged.
        ivDismiss.setOnClickListener(View.OnClickListener { v: View? -> generalDialog.dismiss() }
        )
    }
}
