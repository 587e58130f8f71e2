/*
 * Lets a user enter a manual reading for a water, electricity or gas meter, attach a photo and
 * submit both. initData reads the mode, period and meter from the launching intent and calls
 * loadMeterRecords, whose callback caches any existing record for each meter type and fills the
 * photo and value views. Selecting a tab switches meterType, source_id and meter_id and shows the
 * cached record for that meter. The confirm button needs a value and img_path; uploadMeterImage
 * then uploads a local photo, or skips the upload for a server path, and passes control to
 * submitReadingByType when type is 2 or to submitReadingAllTypes otherwise. A successful submit
 * returns RESULT_OK to the caller and finishes the activity.
 */
package com.torleno.fyaimanager.manager.activity.menu

import android.provider.Settings
import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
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
import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.EditDataBean
import com.torleno.fyaimanager.databean.ResultCommonBean
import com.torleno.fyaimanager.databean.ResultEquipBean
import com.torleno.fyaimanager.databean.ResultObjectBean
import com.torleno.fyaimanager.databean.ResultObjectBean3

import app.api.ApiCallbackWrapper
import app.api.ApiUrls
import app.api.EstateApi
import app.api.ResultCallback
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import com.tbruyelle.rxpermissions2.RxPermissions
import app.popup.PopupBuilder
import app.home.AppPermissionChecker
import app.home.AppConstants
import app.home.GlideImageEngine
import app.home.HomeUtils
import app.home.JsonUtils
import app.home.KeyboardUtil
import app.home.ToastUtil

import java.io.File

/**
 * Implements PopupListener so that the bottom popup built in showCameraPopup calls back into
 * onPopupViewCreated, where its buttons get their handlers.
 */
class MRManual : BaseActivity(), PopupBuilder.PopupListener {

    /**
     * Mode read from the intent extra "type" in initData; it stays -1 until then. With 1, the tabs
     * are hidden and a single meter is handled. With 2, each tab gets its own upload source id and
     * submits go through submitReadingByType. Any other value uses the shared source id and
     * submitReadingAllTypes.
     */
    var type = -1

    /**
     * Holds the "date" extra. initData splits it on '-' and takes the first two parts as year and
     * month, which are sent with every submit.
     */
    private var date = ""
    private var year = ""
    private var month = ""
    /**
     * Water level name and id, passed through from the intent to the server only by
     * submitReadingAllTypes.
     */
    private var wameterLevel = ""
    private var wameterLevelId = ""
    /**
     * The meter row passed in as the serializable "listBean" extra. It is assigned only when that
     * extra is present, yet the tab listener and both submit methods read it, so the activity must
     * be launched with it.
     */
    private lateinit var data_result: ResultEquipBean.EquipBean
    /**
     * These three are filled only by the loadMeterRecords callback, one per meter type, when the
     * response carries that record. The tab listener checks isInitialized before reading them, so
     * a tab whose record never arrived shows the empty photo picker.
     */
    lateinit var wameterRec: ResultEquipBean.EquipBean
    lateinit var ammeterRec: ResultEquipBean.EquipBean
    lateinit var gasmeter: ResultEquipBean.EquipBean
    /**
     * Upload source id sent with the photo. initData and the tab listener set it from AppConstants
     * according to type and the selected tab.
     */
    var source_id = ""
    var meter_id = ""
    private val blankBundle = Bundle()

    private val tabTitles = listOf("用水量", "用电量", "燃气用量")
   /**
    * Decides which meter id and type code submitReadingByType sends and which cached record
    * loadMeterRecords displays, so it must be set before the load callback runs.
    */
   var meterType = 1 // 1水表 2电表 3燃气表
    /**
     * Either a local file path from the picker or a server file path from an existing record.
     * uploadMeterImage tells the two apart, and an empty value blocks the confirm button.
     */
    var img_path = ""
    private val REQUEST_CODE_ONE = 1
    private val REQUEST_CODE_CAMERA = 0xF3E2
    private  var pendingPhotoPath: String? = null
    private var localMediaList = ArrayList<String>()




    override fun getLayoutId() = R.layout.activity_manual_instrument_reading

    @RequiresApi(23)
    override fun initTitleBar() {
        // Stores the activity as context before the loop below, which inflates the tabs and reads
        // colours through it.
        context = this
        HomeUtils.applyTheme(context, findViewById<LinearLayout>(R.id.ll_title), null)
//        设置水电气
        for (i in tabTitles.indices) {
            var view = LayoutInflater.from(context).inflate(R.layout.item_wem, null)
            var tab_text = view.findViewById<TextView>(R.id.tab_text)
            var red = view.findViewById<ImageView>(R.id.tab_red)
            tab_text.text = tabTitles[i]
            if (i == 0) {
                tab_text.setTextColor(context.getColor(R.color.white))
                red.visibility = View.VISIBLE
            }
            val tab = findViewById<TabLayout>(R.id.tab_layout).newTab()
            tab.setCustomView(view)
            findViewById<TabLayout>(R.id.tab_layout).addTab(tab)
        }
    }

    override fun initData() {
               val extras = intent.extras
                type = intent.getIntExtra("type", 0)
                // getStringExtra returns null when the extra is absent, and toString() then gives
                // the text "null". The split below needs at least one '-', or split[1] throws.
                date = intent.getStringExtra("date").toString()
                wameterLevel = intent.getStringExtra("wameter_level").toString()
                wameterLevelId = intent.getStringExtra("wameter_level_id").toString()
                val split = date.split("-")
                year = split[0]
                month = split[1]
                if (extras != null) {
                    if (extras.getSerializable("listBean") != null) {
                        data_result = extras.getSerializable("listBean") as ResultEquipBean.EquipBean
                        // Single-meter mode hides the tabs and picks the meter from whichever id
                        // is non-empty. If more than one id is set, each one starts its own load,
                        // and the last match (gas over electricity over water) decides meterType
                        // and the title.
                        if (type == 1) {
                            findViewById<TabLayout>(R.id.tab_layout).visibility = View.GONE
                            if (!TextUtils.isEmpty(data_result.wameter_id)) {
                                //水表不为空
                                meterType = 1
                                findViewById<TextView>(R.id.tv_manual_title)!!.text = "当前水表读数"
                                // Here every load is keyed by data_result.meter_id with an empty
                                // room id, and only the meter type code differs.
                                loadMeterRecords(context, type.toString(),date,"1", data_result.meter_id,"")
                            }
                            if (!TextUtils.isEmpty(data_result.ammeter_id)) {
                                //电表
                                meterType = 2
                                findViewById<TextView>(R.id.tv_manual_title)!!.text = "当前电表读数"
                                loadMeterRecords(context, type.toString(),date, "2", data_result.meter_id,"")
                            }
                            if (!TextUtils.isEmpty(data_result.gasmeter_id)) {
                                //燃气表
                                meterType = 3
                                findViewById<TextView>(R.id.tv_manual_title)!!.text = "当前燃气表读数"
                                loadMeterRecords(context, type.toString(),date,"3", data_result.meter_id,"")
                            }

                        } else {
                            // In other modes only the water type code is requested, with the water
                            // meter id and the room id. The callback caches whichever records the
                            // response contains, which the tabs can then show.
                            loadMeterRecords(context, type.toString(), date,"1", data_result.wameter_id,data_result.room_id)
                        }
                    }

                }

                // Starting source id for the first tab. The tab listener recomputes it on each
                // selection with the same rule.
                source_id = if (type == 2) {
                    AppConstants.source_id_water
                } else {
                    AppConstants.source_id_open
                }
    }


    override fun initListeners() {
        findViewById<ImageView>(R.id.title_back).setOnClickListener {
            finish()
        }
        findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {

            @RequiresApi(23)
            override fun onTabSelected(tab: TabLayout.Tab) {
                // childCount is the last tab index. The loop walks indices 0 through it,
                // highlights the selected tab and greys out the rest. With zero tabs the guard
                // skips the loop entirely.
                val childCount = findViewById<TabLayout>(R.id.tab_layout).tabCount - 1
                if (childCount >= 0) {
                    var i = 0
                    while (true) {
                        val tabAt = findViewById<TabLayout>(R.id.tab_layout).getTabAt(i)
                        val tab_text = tabAt?.customView!!.findViewById<TextView>(R.id.tab_text)
                        val red = tabAt?.customView!!.findViewById<ImageView>(R.id.tab_red)
                        if (i == tab.position) {
                            tab_text.setTextColor(context.getColor(R.color.white))
                            red.visibility = View.VISIBLE
                        } else {
                            tab_text.setTextColor(context.getColor(R.color.text_grey))
                            red.visibility = View.INVISIBLE
                        }
                        if (i == childCount) break
                        i++
                    }
                }

                var rec: ResultEquipBean.EquipBean? = null
                // Cleared first so that a photo picked on another tab cannot be submitted for this
                // meter. It is refilled below only if the cached record has a server image.
                img_path = ""
                when (tab.position) {
                    0 -> {
                        source_id = if (type == 2) {
                            AppConstants.source_id_water
                        } else {
                            AppConstants.source_id_open
                        }
                        meterType = 1
                        findViewById<TextView>(R.id.tv_manual_title)!!.text = "当前水表读数"
                        // meter_id follows the selected tab. submitReadingByType still derives its
                        // own id from meterType and data_result.
                        meter_id = data_result.wameter_id
                        if (this@MRManual::wameterRec.isInitialized) rec = wameterRec
                    }
                    1 -> {
                        source_id = if (type == 2) {
                            AppConstants.source_id_electric
                        } else {
                            AppConstants.source_id_open
                        }
                        meterType = 2
                        findViewById<TextView>(R.id.tv_manual_title)!!.text = "当前电表读数"
                        meter_id = data_result.ammeter_id
                        if (this@MRManual::ammeterRec.isInitialized) rec = ammeterRec
                    }
                    2 -> {
                        source_id = if (type == 2) {
                            AppConstants.source_id_gas
                        } else {
                            AppConstants.source_id_open
                        }
                        meterType = 3
                        findViewById<TextView>(R.id.tv_manual_title)!!.text = "当前燃气表读数"
                        meter_id = data_result.gasmeter_id
                        if (this@MRManual::gasmeter.isInitialized) rec = gasmeter
                    }
                }
                findViewById<LinearLayout>(R.id.llDoor_access)!!.visibility = View.GONE
                findViewById<ImageView>(R.id.im_show)!!.visibility = View.VISIBLE
                // A cached record with an image shows that image and puts its server path in
                // img_path. Confirming without a new photo then reuses it, because
                // uploadMeterImage does not upload paths that lack "storage". Otherwise the photo
                // picker area is shown instead.
                if (rec != null && !TextUtils.isEmpty(rec.meter_img)) {
                    findViewById<ImageView>(R.id.im_show).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.llDoor_access)!!.visibility = View.GONE
                    img_path = rec.meter_img.toString()
                    Glide.with(context).load(ApiUrls.fileServiceFilesUrl + rec.meter_img).into(findViewById<ImageView>(R.id.im_show))
                } else {
                    findViewById<ImageView>(R.id.im_show).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.llDoor_access)!!.visibility = View.VISIBLE
                }
                // The reading is written only when it gives a non-empty string, so the field
                // otherwise keeps the text already in it.
                if (rec != null && !TextUtils.isEmpty(rec.meter_val.toString())) {
                    findViewById<EditText>(R.id.et_expand_text).setText(rec.meter_val.toString())
                }

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

        })
//确定
        findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            // Both checks must pass before any network call: a non-empty reading first, then a
            // photo path. When uploadMeterImage returns false, the current errorMessage is shown.
            KeyboardUtil.hideKeyboard(context, findViewById<EditText>(R.id.et_expand_text))
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_expand_text).text.toString())) {
                ToastUtil.show(context,"请输入用量")
            } else if (TextUtils.isEmpty(img_path)) {
                ToastUtil.show(context,"请选择图片")
            } else {
                if (!uploadMeterImage(context, img_path)) {
                    ToastUtil.show(context,errorMessage)
                }
            }
        }


        // Tapping the photo area goes through the permission request before the picker popup can
        // open.
        findViewById<FrameLayout>(R.id.flDoor_access)!!.setOnClickListener {
            requestCameraPermissions()
        }

    }

    //申请权限
    fun requestCameraPermissions() {
        // RxPermissions emits true here only when all three permissions are granted. The denial
        // branch offers a dialog that opens this app's details screen in system settings, where
        // the user can grant them by hand.
        RxPermissions(this).request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe { granted ->
            if (granted) {
                HomeUtils.dismissProgress()
                showCameraPopup(R.layout.pop_camera, findViewById<ConstraintLayout>(R.id.cl_main), 2, 0.3f)
            } else {
                HomeUtils.dismissProgress()
                val builder = AlertDialog.Builder(context)
                builder.setMessage("需要开启权限才能使用此功能")
                    .setPositiveButton("设置") { dialog, which ->
                        Toast.makeText(context, "请给与权限", Toast.LENGTH_SHORT).show()
                        val intent = Intent()
                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        val uri = Uri.fromParts("package", packageName, null)
                        intent.data = uri
                        startActivity(intent)

                    }
                    .setNegativeButton("取消") { dialog, which ->
                        dialog?.dismiss()
                    }.create().show()
            }
        }
    }

    //弹出相机
    fun showCameraPopup(layoutId: Int, v: View, position: Int, percent: Float) {
        // Popup height is that share of the screen height, rounded. For example, 2000 px with
        // percent 0.3 gives 600 px, and the width fills the parent.
        val screenHeight = resources.displayMetrics.heightPixels
        val builder = PopupBuilder.builder()
            .setView(layoutId)
            .setAnimationStyle(R.style.pop_anim_style)
            .setBackgroundDrawable(BitmapDrawable())
            .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(screenHeight * percent))
            .setViewOnclickListener(this) // 回调接口，可设置内部控件事件
            .setOutsideTouchable(true)
            .setBackGroundLevel(0.5f)
            .setBackgroundDrawable(ColorDrawable(999999))
            .create(this)
        // Shown at the bottom, anchored to the given view. The builder reports the inflated
        // content back through onPopupViewCreated.
        builder.showAsBottom(v)
    }

    override fun onPopupViewCreated(popupWindow: PopupWindow?, contentView: View?, layoutId: Int) {
        // Handlers are attached only for the camera layout. The camera and album entries each
        // dismiss the popup before opening the picker.
        if (layoutId == R.layout.pop_camera) {
            val camera = contentView!!.findViewById<TextView>(R.id.tv_Camera)
            val photo = contentView.findViewById<TextView>(R.id.tv_Album)
            val cancel = contentView.findViewById<TextView>(R.id.tv_Cancel)
            cancel.setOnClickListener {
                dismissPopup(popupWindow, it)
            }
            camera.setOnClickListener {
                openCameraFromPopup(popupWindow,this, it)
            }
            photo.setOnClickListener {
                openGalleryFromPopup(popupWindow,this, it)
            }
        }
    }

    private fun dismissPopup(popupWindow: PopupWindow?, view: View) {
        popupWindow!!.dismiss()
    }

    private fun openCameraFromPopup(popupWindow: PopupWindow?, activity: Activity, view: View) {
        popupWindow!!.dismiss()
        // The camera opens only when AppPermissionChecker.check() passes; otherwise the popup just
        // closes.
        if (AppPermissionChecker.check()) {
            PictureSelector.create(activity)
                .openCamera(SelectMimeType.ofImage())
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: java.util.ArrayList<LocalMedia>?) {
                        // The first result's real path becomes the pending photo. The picker area
                        // is swapped for a preview of the local file, which is later recognised as
                        // local by uploadMeterImage.
                        img_path = result?.get(0)?.realPath.toString()
                        findViewById<LinearLayout>(R.id.llDoor_access).visibility = View.GONE
                        findViewById<ImageView>(R.id.im_show).visibility = View.VISIBLE
                        Glide.with(context).load(result?.get(0)?.realPath).into(findViewById<ImageView>(R.id.im_show))
                    }

                    override fun onCancel() {
                    }
                })
        }
    }

    private fun openGalleryFromPopup(popupWindow: PopupWindow?, activity: Activity, view: View) {
        popupWindow!!.dismiss()
        // Unlike the camera path, the gallery opens with no extra permission check. It allows one
        // image and loads thumbnails through GlideImageEngine.
        PictureSelector.create(activity)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(GlideImageEngine())
            .setMaxSelectNum(1)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: java.util.ArrayList<LocalMedia>?) {
                    img_path = result?.get(0)?.realPath.toString()
                    findViewById<LinearLayout>(R.id.llDoor_access).visibility = View.GONE
                    findViewById<ImageView>(R.id.im_show).visibility = View.VISIBLE
                    Glide.with(context).load(result?.get(0)?.realPath).into(findViewById<ImageView>(R.id.im_show))
                }

                override fun onCancel() {
                }
            })


    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
        // The page title is set after super.onCreate, once the title view can be found.
        findViewById<TextView>(R.id.title_tv).text = "手动抄表"
    }

    /**
     * Message shown by the confirm button when uploadMeterImage returns false. The upload callback
     * fills it with the server message, "null" for an unparsable response, or an upload failure
     * text.
     */
    var errorMessage: String = ""

    fun uploadMeterImage(mContext: Context, realPath: String): Boolean {
        var isSuccess = true
        // A path containing "storage" is treated as a local file. It is sent as a single multipart
        // part named "file" with media type image/png and the full path as its filename. Any other
        // path is taken as already on the server and goes straight to submission.
        if (realPath.contains("storage")) {
            val listFile: MutableList<MultipartBody.Part> = ArrayList()
            val file = File(realPath)
            val fileBody: RequestBody = RequestBody.create(MediaType.parse("image/png"), file)
            listFile.add(MultipartBody.Part.createFormData("file", realPath, fileBody))
            EstateApi.uploadFilesWithSource(source_id,listFile, ApiCallbackWrapper(object : ResultCallback {
                override fun onSuccess(response: String) {
                    val bean = JsonUtils.fromJson(response, ResultObjectBean::class.java)
                    if (bean != null) {
                        // On a success code, the returned server file_path replaces the local path
                        // in img_path before submitting. This is why both submit methods send a
                        // server path. The next branch picks the same submit method as the direct
                        // case below, by type.
                        if (bean.result.equals(getSuccessCode())) {
                            isSuccess = true
                            img_path = bean.data.file_path
                            if (type == 2) {
                                submitReadingByType()
                            } else {
                                submitReadingAllTypes()
                            }
                        } else {
                            isSuccess = false
                            errorMessage = bean.message.toString()
                            // Non-success and unparsable responses are both passed to
                            // HomeUtils.handleResult, which requires mContext to be a
                            // BaseActivity.
                            HomeUtils.handleResult(mContext, mContext as BaseActivity, response)
                        }
                    } else {
                        isSuccess = false
                        errorMessage = "null"
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, response)
                    }
                }

                override fun onFailure(errorMsg: String) {
                    errorMessage = "上传失败"
                    isSuccess = false
                    ToastUtil.show(mContext, errorMessage)
                }
            }, mContext, false))
        } else {
            isSuccess = true
            if (type == 2) {
                submitReadingByType()
            } else {
                submitReadingAllTypes()
            }
        }
        return isSuccess
    }

    /**
     * 按当前选中的表类型提交读数
     */
    fun submitReadingByType() {
        val editDataBean = EditDataBean()
        // The meter id is chosen from data_result by meterType, so the submitted id always matches
        // the selected tab. A meterType outside 1..3 leaves meter_id unset. The type code sent is
        // meterType as text.
        when (meterType) {
            1 -> editDataBean.meter_id = data_result.wameter_id
            2 -> editDataBean.meter_id = data_result.ammeter_id
            3 -> editDataBean.meter_id = data_result.gasmeter_id
        }
        editDataBean.estate_id = AppConstants.estateId
        editDataBean.room_id = data_result.room_id
        editDataBean.meter_img = img_path
        editDataBean.year_val = year
        editDataBean.month_val =  month
        editDataBean.type = meterType.toString()
        editDataBean.meter_val = findViewById<EditText>(R.id.et_expand_text).text.toString()
        LogUtils.e("json", "${JsonUtils.toJson(editDataBean)}---------$month")
        // This path uses the room-aware submit endpoint. On a success code it returns RESULT_OK
        // with the extra "key" set and closes the page; any other outcome is left to
        // HomeUtils.handleResult, and transport failures are ignored.
        EstateApi.submitMeterReadingWithRoom(editDataBean, ApiCallbackWrapper(object : ResultCallback {
            override fun onSuccess(response: String) {
                val resultBean = JsonUtils.fromJson(response, ResultCommonBean::class.java)
                if (resultBean != null) {
                    if (resultBean.result.equals(getSuccessCode())) {
                        val resultIntent = Intent()
                        resultIntent.putExtra("key", "CUMT")
                        setResult(RESULT_OK, resultIntent)
                        finish()
                    } else {
                        HomeUtils.handleResult(context, context as BaseActivity, response)
                    }
                } else {
                    HomeUtils.handleResult(context, context as BaseActivity, response)
                }
            }
            override fun onFailure(errorMsg: String) {}
        }, context))
    }

    /**
     * 按户表自身的表类型提交读数
     */
    fun submitReadingAllTypes() {
        val editDataBean = EditDataBean()
        // Sends the row's own meter_id along with the water level fields, which
        // submitReadingByType does not send.
        editDataBean.meter_id = data_result.meter_id
        editDataBean.estate_id = AppConstants.estateId
        editDataBean.room_id = data_result.room_id
        editDataBean.meter_img = img_path
        editDataBean.year_val = year
        editDataBean.month_val = month
        editDataBean.wameter_level = wameterLevel
        editDataBean.wameter_level_id = wameterLevelId
        // The type code is taken from the last non-empty id checked, so gas overrides electricity,
        // which overrides water. If all three are empty, type is not set.
        if (!TextUtils.isEmpty(data_result.wameter_id)) {
            editDataBean.type = "1"
        }
        if (!TextUtils.isEmpty(data_result.ammeter_id)) {
            editDataBean.type = "2"
        }
        if (!TextUtils.isEmpty(data_result.gasmeter_id)) {
            editDataBean.type = "3"
        }
        editDataBean.meter_val = findViewById<EditText>(R.id.et_expand_text).text.toString()
        LogUtils.e("json", "${JsonUtils.toJson(editDataBean)}---------$month")
        EstateApi.submitMeterReading(editDataBean, ApiCallbackWrapper(object : ResultCallback {
            override fun onSuccess(response: String) {
                val resultBean = JsonUtils.fromJson(response, ResultCommonBean::class.java)
                if (resultBean != null) {
                    if (resultBean.result.equals(getSuccessCode())) {
                        val resultIntent = Intent()
                        resultIntent.putExtra("key", "CUMT")
                        setResult(RESULT_OK, resultIntent)
                        finish()
                    } else {
                        HomeUtils.handleResult(context, context as BaseActivity, response)
                    }
                } else {
                    HomeUtils.handleResult(context, context as BaseActivity, response)
                }
            }
            override fun onFailure(errorMsg: String) {}
        }, context))
    }

    fun loadMeterRecords(mContext: Context, is_public: String, yearMonth: String, meter_type: String, meter_id: String, room_id: String) {
        // Fetches the stored reading for the given public flag, period, type code, meter and room
        // under the current estate id. The callback fills the per-type record fields that the tab
        // listener later reads.
        EstateApi.getMeterDetail(AppConstants.estateId, is_public, yearMonth, meter_type, meter_id, room_id, ApiCallbackWrapper(object : ResultCallback {
            override fun onSuccess(response: String) {
                val resultBean = JsonUtils.fromJson(response, ResultObjectBean3::class.java)
                if (resultBean != null) {
                    if (resultBean.result.equals(getSuccessCode())) {
                        // Each record that is present is stored for its tab. The one displayed is
                        // the record of the current meter type (the chosen tab).
                        var rec: ResultEquipBean.EquipBean? = null
                        // Each record present in the response is cached, whatever meterType is, so
                        // switching tabs later needs no new request. Only the record matching the
                        // current meterType is chosen for display.
                        if (resultBean.data.wameterRec != null) {
                            wameterRec = resultBean.data.wameterRec
                            if (meterType == 1) rec = wameterRec
                        }
                        if (resultBean.data.ammeterRec != null) {
                            ammeterRec = resultBean.data.ammeterRec
                            if (meterType == 2) rec = ammeterRec
                        }
                        if (resultBean.data.gasmeter != null) {
                            gasmeter = resultBean.data.gasmeter
                            if (meterType == 3) rec = gasmeter
                        }
                        // With no record for the current type, the photo picker is shown. With a
                        // record, its server image, if any, is displayed and its path stored in
                        // img_path so it can be submitted without a new upload. The stored reading
                        // is copied into the input field.
                        if (rec == null) {
                            findViewById<LinearLayout>(R.id.llDoor_access)!!.visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.im_show)!!.visibility = View.GONE
                        } else {
                            findViewById<LinearLayout>(R.id.llDoor_access)!!.visibility = View.GONE
                            findViewById<ImageView>(R.id.im_show)!!.visibility = View.VISIBLE
                            if (!TextUtils.isEmpty(rec?.meter_img)) {
                                findViewById<ImageView>(R.id.im_show).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.llDoor_access).visibility = View.GONE
                                img_path = rec?.meter_img.toString()
                                Glide.with(mContext).load(ApiUrls.fileServiceFilesUrl + rec?.meter_img).into(findViewById<ImageView>(R.id.im_show))
                            } else {
                                findViewById<ImageView>(R.id.im_show)!!.visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llDoor_access)!!.visibility =View.VISIBLE
                            }
                            if (!TextUtils.isEmpty(rec?.meter_val.toString())) {
                                findViewById<EditText>(R.id.et_expand_text).setText(rec?.meter_val.toString())
                            }
                        }

                    } else {
                        // Non-success or unparsable responses go to HomeUtils.handleResult. That
                        // cast requires mContext to be a BaseActivity, as it is when initData
                        // passes this activity.
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, response)
                    }
                } else {
                    HomeUtils.handleResult(mContext, mContext as BaseActivity, response)
                }
            }

            override fun onFailure(errorMsg: String) {}
        }, mContext))
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results with RESULT_OK for the two request codes reach these branches; any other
        // result just goes to the superclass.
        if (requestCode == REQUEST_CODE_ONE && resultCode == RESULT_OK) {

        } else if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {
            if (pendingPhotoPath != null) {
                val photoList = ArrayList<String>()
                photoList.add(pendingPhotoPath!!)
            }
        }

    }


}
