/*
 * Collects a device repair or upkeep record: text fields filled through input dialogs, a type
 * chosen from a two-row popup, and two horizontal image lists, one for general photos and one for
 * cost photos. Each image list starts with a "0" entry at index 0 that acts as the add button;
 * tapping it asks for camera and storage permissions, opens a bottom popup, and the chosen picker
 * appends local file paths after that entry. On submit the form is checked field by field, the
 * non-placeholder paths are gathered into imgUrlBeans, and these are uploaded one at a time, each
 * success callback starting the next upload. Once the last file's server path has replaced its
 * local path, submitDevice sends the form fields together with imgUrlBeans; with no images it is
 * called at once.
 */
package com.torleno.fyaimanager.manager.activity.menu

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
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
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
import com.chad.library.adapter.base.BaseQuickAdapter
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.adapter.ImageBaseAdapter
import com.torleno.fyaimanager.adapter.ListPopStringAdapter
import com.torleno.fyaimanager.databean.DataList1
import com.torleno.fyaimanager.databean.EditDataBean
import com.torleno.fyaimanager.databean.ImageBean1
import com.torleno.fyaimanager.databean.ResultCommonBean
import com.torleno.fyaimanager.databean.ResultObjectBean
import com.torleno.fyaimanager.view.GeneralDialog
import com.torleno.fyaimanager.view.HIndicators
import com.tbruyelle.rxpermissions2.RxPermissions
import app.popup.PopupBuilder
import java.io.File
import java.util.ArrayList
import kotlin.math.roundToInt
import okhttp3.RequestBody
import okhttp3.MediaType
import okhttp3.MultipartBody

/**
 * Implements PopupBuilder.PopupListener because showBottomPopup registers this activity as the
 * popup's view listener, so every popup it builds is wired in onPopupViewCreated.
 */
class DeviceScanEdit : BaseActivity(), PopupBuilder.PopupListener {
    private var scanType = 0
    /**
     * Sent as the estate id in submitDevice; a missing "estate_id" extra becomes the text "null"
     * through toString().
     */
    private var estateId: String = ""
    /**
     * Read by submitDevice for the device id, so the launching intent must carry a "scanResult"
     * extra before the user can submit.
     */
    lateinit var scanResult: DataList1
    /**
     * Backs the general photo row; item 0 is the "0" add placeholder, so the list size is one more
     * than the photo count.
     */
    lateinit var imageAdapter: ImageBaseAdapter
    /**
     * Backs the cost photo row with the same placeholder layout as imageAdapter.
     */
    lateinit var costAdapter: ImageBaseAdapter
    private var imagePaths: ArrayList<String> = ArrayList()
    private var costPaths: ArrayList<String> = ArrayList()
    private var imageBeans: ArrayList<ImageBean1> = ArrayList()
    private var imageMode: Int = 0
    /*1相册模式  2费用图片模式*/
    private var galleryMode: Int = 1
    /**
     * Replaced on every showInputDialog call, so it refers only to the most recently opened input
     * dialog.
     */
    private var generalDialog: GeneralDialog? = null
    private var pendingText: String = ""

    private var editDataList: ArrayList<EditDataBean> = ArrayList()
    private var extraEditBeans: ArrayList<EditDataBean> = ArrayList()
    /**
     * Row labels for the type popup; a row's position plus one becomes typeIndex, so the order
     * here fixes the type code that is sent.
     */
    var deviceTypes: ArrayList<String> = ArrayList()
        private set
    /**
     * -1 means no type chosen yet and blocks submission in onSubmitClick; after a pick it is 1 or
     * 2.
     */
    private var typeIndex: Int = -1
    lateinit var popListAdapter: ListPopStringAdapter
    /**
     * Rebuilt on each submit; entries start with local paths and uploadImages overwrites each with
     * its server path in place, so submitDevice sends uploaded paths.
     */
    private val imgUrlBeans: ArrayList<EditDataBean> = ArrayList()
    private val kind = 1
    private val magicCode: Int = 62434
    /**
     * Last upload error text, set by the upload callbacks and shown by callers when uploadImages
     * returns false.
     */
    var uploadError: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this@DeviceScanEdit)
        findViewById<TextView>(R.id.title_tv).text = "设备维修/保养"
    }

    override fun initData() {
        val bundle = getIntent().extras
        scanType = getIntent().getIntExtra("type", 0)
        estateId = getIntent().getStringExtra("estate_id").toString()
        if (bundle != null) {
            // The lateinit is assigned only when this extra exists; otherwise it stays unset and
            // reading it in submitDevice throws UninitializedPropertyAccessException.
            if (bundle.getSerializable("scanResult") != null) {
                scanResult = bundle.getSerializable("scanResult") as DataList1
            }
        }
    }

    override fun initTitleBar() {
        setCurrentActivity(this@DeviceScanEdit)
        HomeUtils.applyTheme(getContext(), null, findViewById(R.id.im_big))
        // The default confirm button is hidden; btnConfirm1 is relabelled as the submit button and
        // wired to onSubmitClick in initListeners.
        findViewById<Button>(R.id.btnConfirm).setVisibility(View.GONE)
        findViewById<Button>(R.id.btnConfirm1).setText("提交")
        val linearLayoutManager: LinearLayoutManager = LinearLayoutManager(getContext())
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL)
        findViewById<RecyclerView>(R.id.rl_image).setLayoutManager(linearLayoutManager)
        imageAdapter = ImageBaseAdapter(getContext(), R.layout.view_image, null, 1)
        findViewById<RecyclerView>(R.id.rl_image).setAdapter(imageAdapter)
        var hIndicator = findViewById<com.torleno.fyaimanager.view.HIndicators>(R.id.hIndicator)
        hIndicator.bindRecyclerView(findViewById<RecyclerView>(R.id.rl_image))
        // Lets the close icon on each item raise a child click, which onImageItemChildClick uses
        // to remove that entry.
        imageAdapter.addChildClickViewIds(R.id.iv_close_search)

        val linearLayoutManagerCost: LinearLayoutManager = LinearLayoutManager(getContext())
        linearLayoutManagerCost.setOrientation(LinearLayoutManager.HORIZONTAL)
        findViewById<RecyclerView>(R.id.rl_cost).setLayoutManager(linearLayoutManagerCost)
        costAdapter = ImageBaseAdapter(getContext(), R.layout.view_image, null, 1)
        findViewById<RecyclerView>(R.id.rl_cost).setAdapter(costAdapter)
        var hIndicatorCost = findViewById<com.torleno.fyaimanager.view.HIndicators>(R.id.hIndicator_cost)
        hIndicatorCost.bindRecyclerView(findViewById<RecyclerView>(R.id.rl_cost))
        costAdapter.addChildClickViewIds(R.id.iv_close_search)

        // The "0" entry at index 0 is the add button: item clicks test for it, and onSubmitClick
        // skips index 0 when collecting paths.
        imagePaths.add("0")
        imageAdapter.setList(imagePaths)
        costPaths.add("0")
        costAdapter.setList(costPaths)

        deviceTypes.add("维修")
        deviceTypes.add("保养")
    }

    override fun initListeners() {
        findViewById<ImageView>(R.id.title_back).setOnClickListener { onBackClick(it) }
        findViewById<LinearLayout>(R.id.ll_device_type).setOnClickListener { onDeviceTypeClick(it) }
        findViewById<LinearLayout>(R.id.ll_people_jd).setOnClickListener { onPeopleClick(it) }
        findViewById<LinearLayout>(R.id.ll_contact_people).setOnClickListener { onContactClick(it) }
        findViewById<LinearLayout>(R.id.ll_phone).setOnClickListener { onPhoneClick(it) }
        findViewById<LinearLayout>(R.id.ll_d_price).setOnClickListener { onPriceClick(it) }
        findViewById<LinearLayout>(R.id.ll_device_no).setOnClickListener { onDeviceNoClick(it) }
        imageAdapter.setOnItemClickListener { adapter, view, position ->
            onImageItemClick(
                adapter,
                view,
                position
            )
        }

        costAdapter.setOnItemClickListener { adapter, view, position ->
            onCostItemClick(
                adapter,
                view,
                position
            )
        }
        imageAdapter.setOnItemChildClickListener { adapter, view, position ->
            onImageItemChildClick(
                adapter,
                view,
                position
            )
        }

        costAdapter.setOnItemChildClickListener { adapter, view, position ->
            onCostItemChildClick(
                adapter,
                view,
                position
            )
        }
        findViewById<Button>(R.id.btnConfirm1).setOnClickListener { onSubmitClick(it) }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onDeviceTypeClick(view: View) {
        // Opens the type list popup at 30% of the screen height; onPopupViewCreated fills it with
        // deviceTypes.
        showBottomPopup(R.layout.popup_base_list, findViewById(R.id.cl_main), 3, 0.3f)
    }

    private fun onPeopleClick(view: View) {
        // Type 0 gives a plain text input; on confirm the text is copied into tv_people_jd, where
        // onSubmitClick and submitDevice read it.
        showInputDialog(
            getContext(),
            "监督人",
            getContext() as BaseActivity,
            findViewById(R.id.tv_people_jd),
            0
        )
    }

    private fun onContactClick(view: View) {
        showInputDialog(
            getContext(),
            "联系人",
            getContext() as BaseActivity,
            findViewById(R.id.tv_contact_people),
            0
        )
    }

    private fun onPhoneClick(view: View) {
        // Type 1 limits the input to digits; the full phone check happens later in onSubmitClick.
        showInputDialog(
            getContext(),
            "联系电话",
            getContext() as BaseActivity,
            findViewById(R.id.tv_phone),
            1
        )
    }

    private fun onPriceClick(view: View) {
        // Type 2 is the only caller of the decimal mode, which allows at most two fractional
        // digits for the amount.
        showInputDialog(
            getContext(),
            "维保金额",
            getContext() as BaseActivity,
            findViewById(R.id.tv_d_price),
            2
        )
    }

    private fun onDeviceNoClick(view: View) {
        showInputDialog(
            getContext(),
            "保养维修编号",
            getContext() as BaseActivity,
            findViewById(R.id.tv_device_no),
            1
        )
    }

    private fun onImageItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        i: Int
    ) {
        // Size 11 is the placeholder plus ten photos; the check runs before the placeholder test,
        // so any tap on a full row shows the limit toast.
        if (imageAdapter.data.size >= 11) {
            ToastUtil.show(getContext(), "最多上传十张图片")
        } else {
            // Only the placeholder starts picking; galleryMode 1 makes the pickers append to
            // imageAdapter.
            if (imageAdapter.data[i] == "0") {
                galleryMode = 1
                imageMode = 1
                requestCameraPermission()
            }
        }
    }

    private fun onCostItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        i: Int
    ) {
        if (costAdapter.data.size >= 11) {
            ToastUtil.show(getContext(), "最多上传十张图片")
        } else {
            // Same flow as the general row, but galleryMode 2 routes picked paths into
            // costAdapter.
            if (costAdapter.data[i] == "0") {
                galleryMode = 2
                imageMode = 2
                requestCameraPermission()
            }
        }
    }

    private fun onImageItemChildClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        i: Int
    ) {
        if (view.id == R.id.iv_close_search) {
            // Removes the tapped entry from the adapter data, which is the list onSubmitClick
            // reads when building imgUrlBeans.
            imageAdapter.removeAt(i)
            imageAdapter.notifyDataSetChanged()
        }
    }

    private fun onCostItemChildClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        i: Int
    ) {
        if (view.id == R.id.iv_close_search) {
            costAdapter.removeAt(i)
            costAdapter.notifyDataSetChanged()
        }
    }

    fun requestCameraPermission() {
        // RxPermissions' request emits one boolean, true only when all three permissions are
        // granted.
        RxPermissions(this)
            .request(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .subscribe { granted ->
                if (granted) {
                    // 权限已授予，可以执行拍摄等操作
                    val anchor = findViewById<LinearLayoutCompat>(R.id.cl_main)
                    // Bottom pick popup at 30% of the screen height; its camera and album rows
                    // lead to pickImagesNoLimit and pickImagesWithLimit.
                    showBottomPopup(R.layout.popup_base_pick, anchor, 2, 0.3f)
                } else {
                    // 权限被拒绝，可以显示一条消息告诉用户此功能不可用
                    AlertDialog.Builder(getContext())
                        .setMessage("需要开启权限才能使用此功能")
                        .setPositiveButton("设置", DialogInterface.OnClickListener { dialog, id ->
                            Toast.makeText(
                                this@DeviceScanEdit.getContext(),
                                "请给与权限",
                                Toast.LENGTH_SHORT
                            ).show()
                            // Opens this app's system details page, built from a "package" URI, so
                            // the user can grant the permissions by hand.
                            val intent: Intent = Intent()
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            val uri: Uri = Uri.fromParts(
                                "package",
                                this@DeviceScanEdit.getContext().getPackageName(),
                                null
                            )
                            intent.setData(uri)
                            startActivity(intent)
                        })
                        .setNegativeButton("取消", DialogInterface.OnClickListener { dialog, id ->
                            dialog?.dismiss()
                        })
                        .create()
                        .show()
                }
            }
    }

    override fun getLayoutId(): Int {
        return R.layout.device_scan_edit
    }

    private fun pickImagesNoLimit(pop: PopupWindow?, activity: DeviceScanEdit, view: View) {
        pop!!.dismiss()
        // Goes on only when AppPermissionChecker.check() passes; otherwise the popup just closes
        // and nothing is picked.
        if (AppPermissionChecker.check()) {
            // galleryMode, set by the item click that opened the popup, decides which row receives
            // the results.
            if (galleryMode == 1) {
                PictureSelector.create(activity)
                    .openGallery(SelectMimeType.ofImage())
                    .setImageEngine(GlideImageEngine())
                    .forResult(object : OnResultCallbackListener<LocalMedia?> {
                        override fun onResult(result: ArrayList<LocalMedia?>?) {
                            // Each picked file's realPath is appended at the end, after the
                            // placeholder and existing photos; this picker sets no maximum
                            // selection count.
                            for (i in 0 until result!!.size) {
                                imageAdapter.addData(
                                    imageAdapter.data.size,
                                    result[i]?.realPath.toString()
                                )
                            }
                        }

                        override fun onCancel() {
                            //取消
                        }
                    })
            } else {
                PictureSelector.create(activity)
                    .openGallery(SelectMimeType.ofImage())
                    .setImageEngine(GlideImageEngine())
                    .forResult(object : OnResultCallbackListener<LocalMedia?> {
                        override fun onResult(result: ArrayList<LocalMedia?>?) {
                            for (i in 0 until result!!.size) {
                                costAdapter.addData(
                                    costAdapter.data.size,
                                    result[i]?.realPath.toString()
                                )
                            }
                        }

                        override fun onCancel() {
                            //取消
                        }
                    })
            }
        }
    }

    private fun pickImagesWithLimit(pop: PopupWindow?, activity: DeviceScanEdit, view: View) {
        pop!!.dismiss()
        if (galleryMode == 1) {
            PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideImageEngine())
                .setMaxSelectNum(11 - imageAdapter.data.size)
                .forResult(object : OnResultCallbackListener<LocalMedia?> {
                    override fun onResult(result: java.util.ArrayList<LocalMedia?>?) {
                        val length = result!!.size
                        for (i in 0 until length) {
                            imageAdapter.addData(
                                imageAdapter.data.size,
                                result[i]?.realPath.toString()
                            )
                        }
                    }

                    override fun onCancel() {
                        //取消
                    }
                })
        } else {
            PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideImageEngine())
                .setMaxSelectNum(11 - costAdapter.data.size)
                .forResult(object : OnResultCallbackListener<LocalMedia?> {
                    override fun onResult(result: java.util.ArrayList<LocalMedia?>?) {
                        val length = result!!.size
                        for (i in 0 until length) {
                            costAdapter.addData(
                                costAdapter.data.size,
                                result[i]?.realPath.toString()
                            )
                        }
                    }

                    override fun onCancel() {
                        //取消
                    }
                })
        }
    }

    private fun onCancelPick(pop: PopupWindow?, view: View) {
        pop!!.dismiss()
    }

    private fun dismissWindow(pop: PopupWindow?, view: View) {
        pop?.dismiss()
    }

    private fun onSubmitClick(view: View) {
        // Cleared first so a repeated tap, for example after a failed upload, does not carry over
        // entries from the previous attempt.
        imgUrlBeans.clear()
        // 下标0为添加按钮占位，跳过
        val length = imageAdapter.data.size
        // Img_type "1" tags general photos and "2" tags cost photos; image row ["0", a, b] and
        // cost row ["0", c] give [a/1, b/1, c/2].
        for (i in 0 until length) {
            if (i != 0) {
                var fileBean = EditDataBean()
                fileBean.setImg_url(imageAdapter.data[i].toString())
                fileBean.setImg_type("1")
                imgUrlBeans.add(fileBean)
            }
        }
        val lengthCost = costAdapter.data.size
        for (i in 0 until lengthCost) {
            if (i != 0) {
                var costFileBean = EditDataBean()
                costFileBean.setImg_url(costAdapter.data[i].toString())
                costFileBean.setImg_type("2")
                imgUrlBeans.add(costFileBean)
            }
        }

        val jsonBody = JsonUtils.toJson(imgUrlBeans)

        KeyboardUtil.hideKeyboard(getContext(), findViewById(R.id.tv_device_desc))
        KeyboardUtil.hideKeyboard(getContext(), findViewById(R.id.et_dispose_result))
        // Checks run in order and stop at the first empty or invalid field, showing its toast;
        // nothing is uploaded until every check passes.
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.tv_device_desc).text.toString())) {
            ToastUtil.show(getContext(), "请输入原因")
        } else if (TextUtils.isEmpty(
                findViewById<EditText>(R.id.et_dispose_result).text.toString()
            )
        ) {
            ToastUtil.show(getContext(), "请输入单位")
        } else if (TextUtils.isEmpty(findViewById<TextView>(R.id.tv_people_jd).text.toString())) {
            ToastUtil.show(getContext(), "请输入监督人")
        } else if (TextUtils.isEmpty(findViewById<TextView>(R.id.tv_phone).text.toString()) ||
            !KeyboardUtil.isValidPhone(findViewById<TextView>(R.id.tv_phone).text.toString())
        ) {
            ToastUtil.show(getContext(), "请输入正确的联系方式")
        } else if (TextUtils.isEmpty(
                findViewById<TextView>(R.id.tv_contact_people).text.toString()
            )
        ) {
            ToastUtil.show(getContext(), "请输入联系人")
        } else if (TextUtils.isEmpty(findViewById<TextView>(R.id.tv_d_price).text.toString())) {
            ToastUtil.show(getContext(), "请输入维保金额")
        } else if (TextUtils.isEmpty(findViewById<TextView>(R.id.tv_device_no).text.toString())) {
            ToastUtil.show(getContext(), "请输入维保编号")
        } else if (typeIndex == -1) {
            ToastUtil.show(getContext(), "请选择类型")
        } else {
            // With at least one image, the upload chain starts at index 0 and submitDevice runs
            // from the last upload's success callback; with none, the form is sent directly.
            if (imgUrlBeans.size > 0) {
                HomeUtils.showProgress(getContext(), getContext().getString(R.string.tv_progress_sc))
                val uploaded = uploadImages(getContext(), imgUrlBeans[0].getImg_url()!!, 0, imgUrlBeans)
                if (!uploaded) {
                    if (HomeUtils.progressDialog != null) {
                        HomeUtils.dismissProgress()
                    }
                    ToastUtil.show(getContext(), uploadError)
                }
            } else {
                submitDevice()
            }
        }
    }

    /** 逐张上传图片，全部上传完成后提交数据 */
    fun uploadImages(
        context: Context,
        filePath: String,
        index: Int,
        imageBeans: ArrayList<EditDataBean>
    ): Boolean {
        var bSuccess = true
        // A "0" path is the add placeholder, so no request is made and the method returns straight
        // away.
        if (filePath != "0") {
            val fileList = ArrayList<MultipartBody.Part>()
            val file: File = File(filePath)
            // Each file is sent alone as a multipart part named "file" with media type image/png
            // and the local path as the part's filename.
            var requestBody: RequestBody = RequestBody.create(MediaType.parse("image/png"), file)//设置文件类型
            var filePart: MultipartBody.Part = MultipartBody.Part.createFormData("file", filePath, requestBody)
            fileList.add(filePart)
            // Uploads under the device file source id from AppConstants; the reply is handled in
            // the callback below.
            EstateApi.uploadFilesWithSource(
                AppConstants.file_source_id_device,
                fileList,
                ApiCallbackWrapper(object : ResultCallback {
                    override fun onSuccess(result: String) {
                        val bean =
                            JsonUtils.fromJson(result, ResultObjectBean::class.java)

                        if (bean != null) {
                            // Only the success code continues the chain; the error code and an
                            // unparseable reply both stop it.
                            if (bean.result.equals(this@DeviceScanEdit.getSuccessCode())) {
                                bSuccess = true
                                // Overwrites the local path with the server file path in the
                                // passed list, which is imgUrlBeans from onSubmitClick, so
                                // submitDevice later sends server paths.
                                imageBeans[index].setImg_url(bean.data!!.getFile_path())
                                // Chain trace for three entries: success at 0 uploads 1, success
                                // at 1 uploads 2, and at 2 (size - 1) the form is submitted.
                                if (index == imageBeans.size - 1) {
                                    //提交数据
                                    submitDevice()
                                } else {
                                    val uploaded = uploadImages(
                                        context,
                                        imageBeans[index + 1].getImg_url()!!,
                                        index + 1,
                                        imageBeans
                                    )
                                    if (!uploaded) {
                                        if (HomeUtils.progressDialog != null) {
                                            HomeUtils.dismissProgress()
                                        }
                                        ToastUtil.show(context, uploadError)
                                    }
                                }
                            } else if (bean.result
                                    .equals(this@DeviceScanEdit.errorCode)
                            ) {
                                // The server's error code ends the chain; its message is stored in
                                // uploadError and shown.
                                bSuccess = false
                                uploadError = bean.message
                                if (HomeUtils.progressDialog != null) {
                                    HomeUtils.dismissProgress()
                                }
                                ToastUtil.show(context, bean.message)
                            }
                        } else {
                            // A reply that does not parse ends the chain and is passed to
                            // HomeUtils.handleResult for display.
                            bSuccess = false
                            uploadError = "null"
                            if (HomeUtils.progressDialog != null) {
                                HomeUtils.dismissProgress()
                            }
                            HomeUtils.handleResult(context, context as BaseActivity, result)
                        }
                    }

                    // A failed request stops the chain; the error text is stored and shown here.
                    override fun onFailure(errorMsg: String) {
                        bSuccess = false
                        uploadError = "上传失败"
                        if (HomeUtils.progressDialog != null) {
                            HomeUtils.dismissProgress()
                        }
                        ToastUtil.show(context, uploadError)
                    }
                }, context, false)
            )
        }
        return bSuccess
    }

    fun submitDevice() {
        val fileBean = EditDataBean()
        fileBean.setEstate_id(estateId)
        // Reads the lateinit scanResult, so this needs the "scanResult" extra supplied in
        // initData.
        fileBean.setDevice_id(scanResult.device_id)
        fileBean.setMaintain_no(findViewById<TextView>(R.id.tv_device_no).text.toString())
        // Sends typeIndex as text, "1" for the first popup row and "2" for the second.
        fileBean.setMaintain_type(typeIndex.toString())
        fileBean.setContact_name(findViewById<TextView>(R.id.tv_contact_people).text.toString())
        fileBean.setContact_number(findViewById<TextView>(R.id.tv_phone).text.toString())
        fileBean.setCustodian(findViewById<TextView>(R.id.tv_people_jd).text.toString())
        fileBean.setMoney_val(findViewById<TextView>(R.id.tv_d_price).text.toString())
        fileBean.setCompany_name(findViewById<EditText>(R.id.et_dispose_result).text.toString())
        fileBean.setMaintain_reason(findViewById<EditText>(R.id.tv_device_desc).text.toString())
        val jsonBody = JsonUtils.toJson(fileBean)
        val gstring = JsonUtils.toJson(imgUrlBeans).toString()
        val gson = JsonUtils.toJson(editDataList)
        // Sends the form bean and imgUrlBeans together; the last argument is true only when no
        // progress dialog is already showing, as on the no-image path.
        EstateApi.addDeviceMaintain(
            fileBean,
            imgUrlBeans,
            ApiCallbackWrapper(object : ResultCallback {
                override fun onSuccess(result: String) {
                    val bean = JsonUtils.fromJson(result, ResultCommonBean::class.java)

                    // Dismisses any progress dialog left from onSubmitClick or the upload chain
                    // before acting on the reply.
                    if (HomeUtils.progressDialog != null) {
                        HomeUtils.dismissProgress()
                    }
                    if (bean != null) {
                        // The success code toasts and closes the form with finish(); any other
                        // code goes to HomeUtils.handleResult.
                        if (bean.result.equals(successCode)) {
                            ToastUtil.show(getContext(), "提交成功")
                            finish()
                        } else {
                            HomeUtils.handleResult(getContext(), getContext() as BaseActivity, result)
                        }
                    } else {
                        HomeUtils.handleResult(getContext(), getContext() as BaseActivity, result)
                    }
                }

                override fun onFailure(errorMsg: String) {
                    if (HomeUtils.progressDialog != null) {
                        HomeUtils.dismissProgress()
                    }
                    ToastUtil.show(getContext(), errorMsg)
                }
            }, getContext(), !HomeUtils.progressShowing)
        )
    }

    fun showInputDialog(
        context: Context,
        msg: String,
        mthis: BaseActivity,
        targetView: TextView,
        type: Int
    ) {
        generalDialog = GeneralDialog(context)
        generalDialog!!.setContentView(R.layout.open_dialog_input_align_left)
        val message: TextView = generalDialog!!.findViewById<TextView>(R.id.tvTitle)
        val etContent: EditText = generalDialog!!.findViewById<EditText>(R.id.et_name)

        val window = generalDialog!!.getWindow()
        val windowManager = window!!.getWindowManager()
        generalDialog!!.setDialogWidth(200f)
        message.setText(msg)
        // Type 0 is plain text, 1 digits only, and any other value a decimal keyboard with at most
        // two fractional digits through DecimalInputWatcher.
        when (type) {
            0 -> etContent.setInputType(InputType.TYPE_CLASS_TEXT)
            1 -> etContent.setInputType(InputType.TYPE_CLASS_NUMBER)
            else -> {
                etContent.setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL);

                etContent.addTextChangedListener(
                    HomeUtils.DecimalInputWatcher(etContent).setMaxDecimals(2)
                )
            }
        }
        generalDialog!!.show()
        val btn: Button = generalDialog!!.findViewById<Button>(R.id.btnConfirm)
        generalDialog!!.setOnDismissListener { dialog ->
        }
        // Confirm copies the text as typed, empty included, into targetView; the submit checks
        // later read these views.
        btn.setOnClickListener { v ->
            targetView.setText(etContent.text.toString())
            generalDialog!!.dismiss()
        }
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onPopupViewCreated(mPopWindow: PopupWindow?, contentView: View?, layoutRes: Int) {
        // layoutRes is the layout passed to showBottomPopup, so each branch wires up the views of
        // that layout.
        when (layoutRes) {
            R.layout.popup_base_list -> {
                val recyclerView: RecyclerView = contentView!!.findViewById(R.id.recycler_view)
                var tv_title: TextView = contentView!!.findViewById(R.id.tvTitle)
                var btn_confirm: Button = contentView!!.findViewById(R.id.btnConfirm)
                var im_close: ImageView = contentView!!.findViewById(R.id.im_close)
                // The confirm button is shown and then hidden a few lines down, so it ends hidden
                // and a row tap makes the choice through onTypeSelected.
                btn_confirm.setVisibility(View.VISIBLE)
                im_close.setOnClickListener { v -> dismissWindow(mPopWindow, v) }
                tv_title.setText("请在下方选择模板")
                btn_confirm.setVisibility(View.GONE)
                recyclerView.setLayoutManager(LinearLayoutManager(this))
                popListAdapter = ListPopStringAdapter(
                    getContext(),
                    R.layout.adapter_base_list_normal,
                    deviceTypes,
                    0
                )
                recyclerView.setAdapter(popListAdapter)
                popListAdapter.setOnItemClickListener { adapter, view, position ->
                    onTypeSelected(
                        mPopWindow,
                        adapter,
                        view,
                        position
                    )
                }
            }

            R.layout.popup_base_pick -> {
                // Views of the pick popup: camera, album and cancel rows.
                var cameraText: TextView = contentView!!.findViewById(R.id.tv_Camera)
                var albumText: TextView = contentView!!.findViewById(R.id.tv_Album)
                var cancelTV: TextView = contentView!!.findViewById(R.id.tv_Cancel)

                cancelTV.setOnClickListener { v -> onCancelPick(mPopWindow, v) }
                // Both picker routes dismiss the popup first and open the image gallery; they
                // differ in the permission check and the selection cap.
                cameraText.setOnClickListener { v -> pickImagesNoLimit(mPopWindow, this, v) }
                albumText.setOnClickListener { v -> pickImagesWithLimit(mPopWindow, this, v) }
            }
        }
    }

    private fun onTypeSelected(
        mPopWindow: PopupWindow?,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Shows the chosen label and stores position + 1, so the second row gives typeIndex 2 and
        // maintain type "2".
        findViewById<TextView>(R.id.tv_device_type).setText(deviceTypes.get(position))
        typeIndex = position + 1
        mPopWindow?.dismiss()
    }

    fun showBottomPopup(layoutRes: Int, targetView: View, gravity: Int, heightRatio: Float) {
        // The popup is full width (MATCH_PARENT) and a fraction of the screen height, e.g. 2400 px
        // × 0.3 gives 720 px.
        val screenHeight = resources.displayMetrics.heightPixels
        // Registering this activity as the view listener routes wiring of the inflated layout to
        // onPopupViewCreated; the popup is shown from the bottom, anchored to targetView.
        PopupBuilder.builder().setView(layoutRes).setAnimationStyle(R.style.AnimationFade).setBackgroundDrawable(BitmapDrawable()).setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, (screenHeight * heightRatio).roundToInt())
            .setViewOnclickListener(this).setOutsideTouchable(true).setBackGroundLevel(0.5f).setBackgroundDrawable(ColorDrawable(999999)).create(getContext()).showAsBottom(targetView)
    }
}
