/*
 * Records a device inspection: an address, a description, device types picked from a server-loaded
 * grid with a count and a fault count for each, and up to ten images. initTitleBar sets up the
 * image strip and the three-column type grid. initData adds the "0" add tile and requests the
 * device types. initListeners handles picking, removing and submitting. On submit, the images from
 * adapter position 1 onward are uploaded one at a time, each success starting the next, and the
 * last success calls submitForm, which reads the counts from the two row lists and posts the
 * record. The progress dialog opened before the first upload is closed by whichever step ends that
 * chain, so success, rejection and failure paths all dismiss it.
 */
package com.torleno.fyaimanager.manager.activity.menu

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
import android.view.LayoutInflater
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
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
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
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.adapter.ImageBaseAdapter
import com.torleno.fyaimanager.adapter.ListPopBaseAdapter
import com.torleno.fyaimanager.databean.DataList
import com.torleno.fyaimanager.databean.EditDataBean
import com.torleno.fyaimanager.databean.ResultCommonBean
import com.torleno.fyaimanager.databean.ResultListBean
import com.torleno.fyaimanager.databean.ResultObjectBean
import com.torleno.fyaimanager.view.HIndicators
import com.tbruyelle.rxpermissions2.RxPermissions
import app.popup.PopupBuilder
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

@SuppressLint("NotifyDataSetChanged")
class ProjectMonthlyEdit: BaseActivity(), PopupBuilder.PopupListener {
    /**
     * Data is the "0" add tile at position 0 followed by local file paths. Only positions from 1
     * are uploaded, and the list size doubles as the image count plus one.
     */
    lateinit var adapterImg: ImageBaseAdapter
    /**
     * Holds the device types returned by loadDeviceTypes, each shown with a check box whose clicks
     * reach the child-click handler.
     */
    lateinit var adapterDevice: ListPopBaseAdapter
    /**
     * Set from the launching intent's "type" extra, or 0 when the extra is absent.
     */
    private var type:Int=0
    /**
     * showPopup picks images when this is 1 and video otherwise; the add tile's click handler sets
     * it to 1 before asking for permissions.
     */
    private var mediaMode:Int=0
    private var imageList: ArrayList<String> =ArrayList()
    /**
     * Type ids and labels are appended here each time a type is checked.
     */
    private var deviceTypeIds: ArrayList<String> =ArrayList()
    private var deviceTypeNames: ArrayList<String> =ArrayList()
    /**
     * Server file paths in upload order. The submit button clears it before the chain starts, and
     * submitForm sends it as img_url_json.
     */
    var imgUrls: ArrayList<String> =ArrayList()
    var filePath: String=""
    var deviceList: ArrayList<DataList> = ArrayList()
    /**
     * One bean per checked type, in the order checked, matching rows 1 onward of both ll_num_list
     * and ll_fault_num_list; submitForm fills in each bean's counts from those rows.
     */
    private var deviceBeans: ArrayList<EditDataBean> = ArrayList()
    private var selectedBeans: ArrayList<EditDataBean> = ArrayList()
    private val flagOne = 1

    private val flagCode = 0xF3E2
    /**
     * Passed to PictureSelector by the camera and gallery actions; showPopup resets it from
     * mediaMode each time the popup opens.
     */
    private var mediaType = SelectMimeType.ofImage()


    /**
     * Builds the static parts of the screen: it hides btnConfirm, relabels btnConfirm1 as the
     * submit button, and attaches both adapters with empty data for initData and loadDeviceTypes
     * to fill.
     */
    override fun initTitleBar() {
        setContext(this)
        HomeUtils.applyTheme(mContext, null, findViewById(R.id.im_big))
        findViewById<Button>(R.id.btnConfirm).visibility = View.GONE
        findViewById<CardView>(R.id.cv_num_list).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_desc_title).text="描述"
        findViewById<Button>(R.id.btnConfirm1).text = "提交"
        val imageLayoutManager = LinearLayoutManager(mContext)
        imageLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.rl_image).layoutManager = imageLayoutManager
        // The adapter is created without data; initData supplies the list holding the add tile.
        adapterImg = ImageBaseAdapter(mContext, R.layout.list_item_img, null,1)
        findViewById<RecyclerView>(R.id.rl_image).adapter = adapterImg
        val hIndicator = findViewById<HIndicators>(R.id.hIndicator)
        hIndicator.bindRecyclerView(findViewById<RecyclerView>(R.id.rl_image))
        // Registering iv_delete is what lets the image child-click handler below receive delete
        // taps.
        adapterImg.addChildClickViewIds(R.id.iv_delete)

        val typeLayoutManager = GridLayoutManager(mContext,3)
        findViewById<RecyclerView>(R.id.rl_equipment_type).layoutManager = typeLayoutManager
        adapterDevice = ListPopBaseAdapter(mContext, R.layout.list_item_task, null,5,"")
        findViewById<RecyclerView>(R.id.rl_equipment_type).adapter = adapterDevice
        // Registering cb_choose routes check-box taps to the child-click handler instead of the
        // item click listener.
        adapterDevice.addChildClickViewIds(R.id.cb_choose)
    }

    override fun initData() {
        // The "0" entry is the add tile, so a list of size 1 means no image has been chosen yet.
        imageList.add("0")
        adapterImg.setList(imageList)
        type = this.intent.getIntExtra("type",0)
        // Fills the type grid asynchronously; until the response arrives the grid is empty and no
        // type can be checked.
        loadDeviceTypes(mContext)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun initListeners() {
        findViewById<Button>(R.id.btnConfirm1).setOnClickListener {
            KeyboardUtil.hideKeyboard(
                mContext, findViewById<EditText>(R.id.et_address)
            )
            KeyboardUtil.hideKeyboard(
                mContext, findViewById<EditText>(R.id.tv_content)
            )
            // The checks run in order and only the first failing one shows its toast, so the user
            // is told about one missing field per tap.
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_address).text.toString())) {
                ToastUtil.show(mContext, "请输入地址")
            } else if (TextUtils.isEmpty(findViewById<EditText>(R.id.tv_content).text.toString())) {
                ToastUtil.show(mContext, "请输入描述")
            } else if (deviceBeans.size == 0) {
                ToastUtil.show(mContext, "请选择设备类型")
            } else if (adapterImg.data.size==1) {
                ToastUtil.show(mContext, "请选择图片")
            } else if (adapterImg.data.size>1)  {
                imgUrls.clear()
                // The loading dialog stays open across the whole upload chain. It is dismissed in
                // the addInspect callback or when an upload reports failure.
                HomeUtils.showProgress(mContext, mContext.getString(R.string.tv_progress_sc))
                // Starts the chain at position 1. A false return is handled here by closing the
                // dialog and showing errorMessage, while later results are handled inside the
                // upload callbacks.
                if(!uploadImage(mContext,adapterImg.data[1],1))
                {
                    if (HomeUtils.progressDialog != null) {
                        HomeUtils.dismissProgress()
                    }
                    ToastUtil.show(mContext, errorMessage)
                }
            }  else  {
                // Reached only when the image list is empty, so the form is sent without any
                // upload.
                submitForm(mContext)
            }
        }
        adapterDevice.setOnItemClickListener { _, _, position ->
        }
        adapterDevice.setOnItemChildClickListener{ _, view, position ->
            if (view.id== R.id.cb_choose) {
                val cb = view.findViewById<CheckBox>(R.id.cb_choose)
                // A checked box appends one row to each list and one bean. For example, checking A
                // then B gives both lists header, A, B and deviceBeans [A, B].
                if (cb.isChecked) {
                    deviceTypeNames.add(adapterDevice.data[position].label)
                    deviceTypeIds.add(adapterDevice.data[position].id)
                    val bean = EditDataBean()
                    bean.device_type_id = adapterDevice.data[position].id
                    bean.device_type_name = adapterDevice.data[position].label
                    deviceBeans.add(bean)
                    val inflater = LayoutInflater.from(mContext)
                    // The same row layout is inflated twice: once for the count list, and once for
                    // the fault list with the degree icon. Each name view carries the type id as
                    // its tag.
                    val newView = inflater.inflate(R.layout.list_img_item_view, null)
                    val tvName = newView.findViewById<TextView>(R.id.tv_equ_name)
                    tvName.text = adapterDevice.data[position].label
                    tvName.tag = adapterDevice.data[position].id
                    findViewById<LinearLayout>(R.id.ll_num_list).addView(newView)
                    val faultRow = inflater.inflate(R.layout.list_img_item_view, null)
                    val faultName = faultRow.findViewById<TextView>(R.id.tv_equ_name)
                    faultName.text = adapterDevice.data[position].label
                    faultName.tag = adapterDevice.data[position].id
                    val degreeIcon = faultRow.findViewById<ImageView>(R.id.im_equ)
                    degreeIcon.setImageResource(R.mipmap.icon_degree)
                    findViewById<LinearLayout>(R.id.ll_fault_num_list).addView(faultRow)
                } else {
                    // Unchecking example: with lists header, A, B and beans [A, B], unchecking B
                    // fails to match at i = 1, matches at i = 2, and removes row 2 from both lists
                    // and bean 1.
                    val childCount =
                        findViewById<LinearLayout>(R.id.ll_fault_num_list).childCount

                    // Child 0 of each list is the header and is skipped. Rows are matched by
                    // label; row i of both lists goes, and bean i - 1 from deviceBeans.
                    for (i in 1 until childCount) {
                        // Only the fault list's labels are compared; the count list row at the
                        // same index is removed because both rows were appended together.
                        val tvName = findViewById<LinearLayout>(R.id.ll_fault_num_list).getChildAt(i)
                            .findViewById<TextView>(R.id.tv_equ_name)
                            if (tvName.text == adapterDevice.data[position].label) {
                               findViewById<LinearLayout>(R.id.ll_num_list).removeViewAt(i)
                               findViewById<LinearLayout>(R.id.ll_fault_num_list).removeViewAt(i)
                               deviceBeans.removeAt(i - 1)
                                break
                            }

                        if (i == childCount-1) break
                    }
                }
            }
        }
        adapterImg.setOnItemClickListener { baseQuickAdapter, view, i ->
            if (adapterImg.data.size==11) {
                ToastUtil.show(mContext, "最多上传十张图片")
            } else {
                // Only the add tile opens the picker; tapping an image does nothing.
                if (adapterImg.data[i] == "0") {
                    mediaMode = 1
                    requestCameraPermission()
                }
            }
        }
        findViewById<ImageView>(R.id.title_back).setOnClickListener {
            finish()
        }
        adapterImg.setOnItemChildClickListener{ _, view, position ->
            if (view.id== R.id.iv_delete) {
                // Removing from the adapter's data is enough for the submit path, which reads
                // adapterImg.data directly.
                adapterImg.removeAt(position)
                adapterImg.notifyDataSetChanged()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_menu
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
        findViewById<TextView>(R.id.title_tv).text = "设备巡检"
    }
    /**
     * RxPermissions emits a single true only when all three permissions are granted. Any denial
     * shows a dialog that can open this app's system settings page.
     */
    fun requestCameraPermission() {
        RxPermissions(this).request(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ).subscribe { granted: Boolean ->
            if (granted) {
                showPopup(
                    R.layout.pop_photo,
                    findViewById<LinearLayoutCompat>(R.id.cl_main),
                    2,
                    0.3f
                )
            } else {
                val builder = AlertDialog.Builder(mContext)
                builder.setMessage("需要开启权限才能使用此功能")
                builder.setPositiveButton("设置", DialogInterface.OnClickListener { _, _ ->
                    Toast.makeText(
                        mContext,
                        "请给与权限",
                        Toast.LENGTH_SHORT
                    ).show()
                    val intent = Intent()
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    // Builds a package: URI for this app so the settings screen opens on its
                    // details page.
                    val uri = Uri.fromParts("package", mContext?.packageName, null)
                    intent.data = uri
                    startActivity(intent)
                }).setNegativeButton(
                    "取消",
                    DialogInterface.OnClickListener { dialog, which -> dialog?.dismiss() })
                    .create().show()
            }
        }
    }
    /**
     * The popup height is a fraction of the screen height: for example, 2400 px at 0.3 gives 720
     * px.
     */
    fun showPopup(layoutResId: Int, v: View, gravity: Int, heightRatio: Float) {
        if (mediaMode == 1) {
            mediaType = SelectMimeType.ofImage()
        } else {
            mediaType = SelectMimeType.ofVideo()
        }
        val heightPixels = resources.displayMetrics.heightPixels
        PopupBuilder.builder()
            .setView(layoutResId)
            // popup animation style resource
            .setAnimationStyle(R.style.FadeInPopWin)
            .setBackgroundDrawable(BitmapDrawable())
            .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(heightPixels * heightRatio))
            .setViewOnclickListener(this)
            .setOutsideTouchable(true)
            .setBackGroundLevel(0.5f)
            .setBackgroundDrawable(ColorDrawable(999999))
            .create(mContext)
            .showAsBottom(v)
    }
    @SuppressLint("UseRequireInsteadOfGet")
    override fun onPopupViewCreated(popupWindow: PopupWindow?, view: View?, layoutResId: Int) {
        // Only the photo popup is handled. Its three options each dismiss the window before
        // acting.
        if (layoutResId==R.layout.pop_photo) {
            val tvCamera = view!!.findViewById<TextView>(R.id.tv_Camera)
            val tvAlbum = view.findViewById<TextView>(R.id.tv_Album)
            val tvCancel = view.findViewById<TextView>(R.id.tv_Cancel)
            tvCancel.setOnClickListener { v -> dismissWindow(popupWindow!!, v) }
            tvCamera.setOnClickListener { v -> openCameraAction(popupWindow!!, v) }
            tvAlbum.setOnClickListener { v -> openGalleryAction(popupWindow!!, v) }
        }
    }
    fun dismissWindow(popupWindow: PopupWindow,v: View){
        popupWindow.dismiss()
    }
    fun openCameraAction(popupWindow: PopupWindow,v: View) {

        popupWindow.dismiss()

        // The camera opens only when AppPermissionChecker.check() passes; otherwise the popup just
        // closes.
        if (AppPermissionChecker.check()) {
            PictureSelector.create(this)
                .openCamera(mediaType)
                .forResult(object : OnResultCallbackListener<LocalMedia?> {
                    override fun onResult(result: ArrayList<LocalMedia?>?) {
                        val count = result?.size
                        for (i in 0 until count!!) {
                            result!![i]?.realPath
                            // Each captured file's path is appended after the existing entries, so
                            // the add tile stays at position 0.
                            adapterImg.addData(adapterImg.data.size, result[i]?.realPath.toString())
                        }
                    }

                    override fun onCancel() {}
                })
        }
    }
    fun openGalleryAction(popupWindow: PopupWindow, v: View) {

        popupWindow.dismiss()
        PictureSelector.create(this)
            .openGallery(mediaType)
            .setImageEngine(GlideImageEngine())
            .setMaxSelectNum(11-adapterImg.data.size)
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                override fun onResult(result: ArrayList<LocalMedia?>?) {
                    val count = result?.size
                    for (i in 0 until count!!) {
                        result!![i]?.realPath
                        adapterImg.addData(adapterImg.data.size, result[i]?.realPath.toString())
                    }
                }

                override fun onCancel() {}
            })
    }
    /**
     * Holds the most recent upload error, read by callers when uploadImage returns false.
     */
    var errorMessage: String=""
    /**
     * Uploads the image at index and, on a success code, recurses with index + 1 until the last
     * position, which calls submitForm. For example, data [0, a, b] uploads a at index 1, then b
     * at index 2, and since 2 equals size - 1 the form is submitted.
     */
    fun uploadImage(mContext: Context,realPath:String, index: Int): Boolean {
        var success = true
        // The add tile is never uploaded; for it the method returns true at once.
        if (realPath != "0") {
            val parts: ArrayList<MultipartBody.Part> = ArrayList()
            val file = File(realPath)
            // Each file goes as a single multipart part named "file" with an image/png type, and
            // the full local path is used as the file name.
            val requestBody: RequestBody = RequestBody.create(MediaType.parse("image/png"), file)
            parts.add(MultipartBody.Part.createFormData("file", realPath, requestBody))
            EstateApi.uploadFilesWithSource(AppConstants.file_source_id_device_xj, parts, ApiCallbackWrapper(object : ResultCallback {
                override fun onSuccess(result: String) {
                    val bean = JsonUtils.fromJson(result, ResultObjectBean::class.java)
                    if (bean != null) {
                        // Only a success code records the path and moves the chain on; any other
                        // result ends the chain with the server message.
                        if (bean.result == getSuccessCode()) {
                            filePath = bean.data.file_path
                            imgUrls.add(filePath)
                            success = true
                            // The last adapter position ends the chain. This makes the file order
                            // in imgUrls match the adapter order.
                            if (index==adapterImg.data.size-1) {
                                submitForm(mContext)
                            } else if (!uploadImage(mContext,adapterImg.data[index+1],index+1)) {
                                if (HomeUtils.progressDialog != null) {
                                    HomeUtils.dismissProgress()
                                }
                                ToastUtil.show(mContext, errorMessage)
                            }
                        } else {
                            success = false
                            errorMessage = bean.message.toString()
                            if (HomeUtils.progressDialog != null) {
                                HomeUtils.dismissProgress()
                            }
                            ToastUtil.show(mContext, bean.message)
                        }
                    } else {
                        // An unparseable response stores "null" as the error and leaves handling
                        // to HomeUtils.handleResult.
                        success = false
                        errorMessage = "null"
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                    }

                }

                override fun onFailure(errorMsg: String) {
                    success = false
                    errorMessage = errorMsg
                    if (HomeUtils.progressDialog != null) {
                        HomeUtils.dismissProgress()
                    }
                    ToastUtil.show(mContext, errorMsg)
                }
            },mContext,false))
        }
        // Returns the flag as it stands when the method exits; a callback that runs later changes
        // the local only.
        return success
    }
    /**
     * Builds the inspection record from the text fields, the per-type counts, and imgUrls. It is
     * called either after the last upload or directly when there are no images.
     */
    fun submitForm(mContext: Context) {
        val editDataBean = EditDataBean()
        editDataBean.estate_id = AppConstants.estateId
        editDataBean.inspect_address = findViewById<EditText>(R.id.et_address).text.toString()
        editDataBean.inspect_describe = findViewById<EditText>(R.id.tv_content).text.toString()
        for (i in 0 until deviceBeans.size) {
            val childCount =
                findViewById<LinearLayout>(R.id.ll_num_list).childCount

            // For each bean, every row is visited and checked for an empty count, and the count is
            // copied only into the bean whose label matches the row.
            for (j in 1 until childCount) {
                val row = findViewById<LinearLayout>(R.id.ll_num_list).getChildAt(j)
                KeyboardUtil.hideKeyboard(
                    this, row.findViewById<TextView>(R.id.tv_equ_num))
                // An empty count shows a toast, closes the loading dialog, and the form is not
                // sent.
                if (TextUtils.isEmpty(row.findViewById<TextView>(R.id.tv_equ_num).text.toString())) {
                    ToastUtil.show(this, "个数不能为空")
                    if (HomeUtils.progressDialog != null) {
                        HomeUtils.dismissProgress()
                    }
                    return
                }
                // With beans [A, B] and rows header, A, B, pass i = 0 copies row 1 into A and pass
                // i = 1 copies row 2 into B.
                if (row.findViewById<TextView>(R.id.tv_equ_name).text == deviceBeans[i].device_type_name) {
                deviceBeans[i].device_num = row.findViewById<TextView>(R.id.tv_equ_num).text.toString()
                }
                if (j == childCount-1) break
            }
            val faultChildCount =
                findViewById<LinearLayout>(R.id.ll_fault_num_list).childCount

            // The fault list goes through the same scan as the count list, filling fault_num
            // instead of device_num.
            for (l in 1 until faultChildCount) {
                val row = findViewById<LinearLayout>(R.id.ll_fault_num_list).getChildAt(l)
                KeyboardUtil.hideKeyboard(
                    this, row.findViewById<TextView>(R.id.tv_equ_num))
                if (TextUtils.isEmpty(row.findViewById<TextView>(R.id.tv_equ_num).text.toString())) {
                    ToastUtil.show(this, "个数不能为空")
                    if (HomeUtils.progressDialog != null) {
                        HomeUtils.dismissProgress()
                    }
                    return
                }
                if (row.findViewById<TextView>(R.id.tv_equ_name).text == deviceBeans[i].device_type_name) {
                    deviceBeans[i].fault_num = row.findViewById<TextView>(R.id.tv_equ_num).text.toString()
                }
                if (l == faultChildCount-1) break
            }
        }
        // Empty lists are sent as null rather than as empty arrays.
        if (deviceBeans.size>0) {
            editDataBean.device_json = deviceBeans
        } else {
            editDataBean.device_json = null
        }
        if (imgUrls.size>0) {
            editDataBean.img_url_json = imgUrls
        } else {
            editDataBean.img_url_json = null
        }
        var newParamsJson = JsonUtils.toJson(editDataBean)
        // The bean object itself is passed to addInspect.
        EstateApi.addInspect(editDataBean, ApiCallbackWrapper(object :ResultCallback {

            @SuppressLint("ResourceType")
            override fun onSuccess(result: String) {
                val bean = JsonUtils.fromJson(result, ResultCommonBean::class.java)
                if (HomeUtils.progressDialog != null) {
                    HomeUtils.dismissProgress()
                }
                if (bean != null) {
                    // Only a success code closes the screen; any other result, or an unparseable
                    // one, goes to HomeUtils.handleResult and the screen stays open.
                    if (bean.result == getSuccessCode()) {
                        finish()
                    }  else  {
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                    }
                } else  {
                    HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                }
            }

            // A transport failure closes the dialog and shows the message, leaving the form as it
            // was so it can be submitted again.
            override fun onFailure(errorMsg: String) {
                if (HomeUtils.progressDialog != null) {
                    HomeUtils.dismissProgress()
                }
                ToastUtil.show(mContext, errorMsg)
            }
        },mContext,!HomeUtils.progressShowing))
    }

    /**
     * Requests the device types for AppConstants.estateId. Only a response carrying successCode
     * replaces deviceList and the grid contents.
     */
    fun loadDeviceTypes(mContext: Context) {
        EstateApi.getDeviceTypeSelect(AppConstants.estateId,ApiCallbackWrapper(object :ResultCallback{
            override fun onSuccess(result: String) {
                val bean = JsonUtils.fromJson(result, ResultListBean::class.java)
                if (bean != null) {
                    if (bean.result==successCode) {
                        deviceList= bean.data
                        adapterDevice.setList(deviceList)
                    }
                } else {

                    // A response that cannot be parsed is passed to HomeUtils.handleResult.
                    HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                }
            }

            override fun onFailure(errorMsg: String) {
                // A failure shows its message, and the type grid stays empty.
                ToastUtil.show(mContext, errorMsg)
            }
        },mContext))
    }

}
