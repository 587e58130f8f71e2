/*
 * Collects a person's real-name details and submits them: name, ID number, a nation picked from a
 * server list, and a face photo. When opened with type 1, it instead shows the saved details with
 * the photo and no confirm button. Taps on the nation field and the photo area open bottom popups
 * through showPopup, and onPopupViewCreated fills each popup according to the layout resource it
 * receives. A taken or picked photo is uploaded by uploadImages, and the returned path waits in
 * facePic until submitRealName sends the form. showResultDialog reports the outcome, and
 * confirming a success opens BindingRoom and closes this screen.
 */
package com.torleno.fyaimanager.owner.activity

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiCallbackWrapper
import app.api.ApiUrls
import app.api.EstateApi
import app.api.ResultCallback
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.adapter.ListPopBaseAdapter
import com.torleno.fyaimanager.databean.DataList
import com.torleno.fyaimanager.databean.EditDataBean
import com.torleno.fyaimanager.databean.ResultBean
import com.torleno.fyaimanager.databean.ResultCommonBean
import com.torleno.fyaimanager.databean.ResultFileBean
import com.torleno.fyaimanager.databean.ResultListBean
import com.torleno.fyaimanager.view.GeneralDialog
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import com.tbruyelle.rxpermissions2.RxPermissions
import app.popup.PopupBuilder
import app.home.AppConstants
import app.home.AppPermissionChecker
import app.home.GlideImageEngine
import app.home.HomeUtils
import app.home.JsonUtils
import app.home.ToastUtil
import java.io.File

/**
 * Implements PopupBuilder.PopupListener so the popups built in showPopup call back into
 * onPopupViewCreated with their inflated view and layout id.
 */
class RealNameAuth : BaseActivity(), PopupBuilder.PopupListener {
    /**
     * Read from the "type" intent extra in initData. Only 1 loads and displays the stored profile;
     * any other value, including the default 0, leaves the form empty for entry.
     */
    var type: Int = 0
    lateinit var generalDialog: GeneralDialog
    /**
     * Reused as the extras bundle for BindingRoom, where "auth_data" is put as null.
     */
    private val authBundle = Bundle()
    /**
     * Replaced on each successful loadNations reply. The nation popup's adapter and its item click
     * handler both read it by position, so the two stay aligned as long as it is not replaced
     * while the popup is open.
     */
    var nationList = ArrayList<DataList>()
    private val mode = 1
    private val requestCode = 62434
    /**
     * Empty until an upload succeeds. submitRealName sends whatever it holds at that moment, so a
     * submit without an uploaded photo sends an empty face_pic.
     */
    var facePic: String = ""
    override fun initData() {
        type = getIntent().getIntExtra("type", 0)
        if (type == 1) {
            loadAuthInfo(context)
        }
    }

    override fun initListeners() {
        findViewById<ImageView>(R.id.title_back).setOnClickListener { v: View? -> finish() }
        findViewById<TextView>(R.id.tv_nation_name).setOnClickListener { v: View? -> loadNations(context) }
        // The placeholder and the shown photo both start the same permission check, so a photo
        // already shown can be replaced by tapping it.
        findViewById<LinearLayout>(R.id.llDoor_access).setOnClickListener { v: View? -> checkPermissions() }
        findViewById<ImageView>(R.id.im_show).setOnClickListener { v: View? -> checkPermissions() }
        findViewById<Button>(R.id.btnConfirm).setOnClickListener { v: View? -> submitRealName(context) }
    }


    override fun getLayoutId(): Int = R.layout.real_name

    override fun initTitleBar() {
        // Sets the shared context field to this activity; the popups, dialogs, permission dialog
        // and upload callbacks all read it.
        context = this
        HomeUtils.applyTheme(context, null, findViewById(R.id.im_big))
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currentActivity =this
        findViewById<TextView>(R.id.title_tv).setText("实名认证")
    }

    /**
     * Fetches the saved profile and fills the name, ID and nation fields. It shows the stored
     * photo and hides the upload placeholder and confirm button. A parsed reply with a non-success
     * code changes nothing, and only an unparseable reply goes to HomeUtils.handleResult.
     */
    fun loadAuthInfo(mContext:Context) {
        EstateApi.getMineInfo(ApiCallbackWrapper(object : ResultCallback {
            override fun onSuccess(result: String) {
                val bean = JsonUtils.fromJson<ResultBean>(result, ResultBean::class.java)
                if (bean != null) {
                    if (bean.result == successCode) {
                        (findViewById(R.id.et_id_no) as EditText).setText(bean.data.person_id_no)
                        (findViewById(R.id.et_name) as EditText).setText(bean.data.person_name)
                        (findViewById(R.id.tv_nation_name) as TextView).setText(bean.data.nation_name)
                        // face_pic is a relative path joined onto ApiUrls.fileServiceFilesUrl, the
                        // same form uploadImages stores in facePic.
                        Glide.with(mContext).load(ApiUrls.fileServiceFilesUrl + bean.data.face_pic)
                            .into((findViewById(R.id.im_show) as ImageView))
                        findViewById<LinearLayout>(R.id.llDoor_access).setVisibility(View.GONE)
                        findViewById<ImageView>(R.id.im_show).setVisibility(View.VISIBLE)
                        findViewById<Button>(R.id.btnConfirm).setVisibility(View.GONE)
                    }
                } else {
                    // The cast holds because every caller passes this activity as mContext.
                    HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                }
            }
            override fun onFailure(errorMsg: String) {
            }
        }, mContext))
    }

    /**
     * Fetches the nation list again on every tap of the nation field; nothing is cached between
     * taps.
     */
    fun loadNations(mContext:Context) {
        EstateApi.loadNation(ApiCallbackWrapper(object : ResultCallback {
            override fun onSuccess(result: String) {
                val bean = JsonUtils.fromJson<ResultListBean>(result, ResultListBean::class.java)
                if (bean != null) {
                    if (bean.result == successCode && bean.data.size > 0) {
                        // nationList must be replaced before showPopup, because onPopupViewCreated
                        // builds the list adapter from this field. An empty list shows no popup at
                        // all.
                        nationList = (bean.data)
                        // 0.7 makes the nation list popup 70% of the screen height (see
                        // showPopup).
                        showPopup(
                            R.layout.nation_list, findViewById(R.id.cl_main),
                            2, 0.7f
                        )
                    }
                } else {
                    HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                }
            }
            override fun onFailure(errorMsg: String) {
            }
        }, mContext))
    }


    /**
     * RxPermissions emits one Boolean for the combined request, true only when all three
     * permissions are granted, so one denial leads to the settings dialog.
     */
    fun checkPermissions() {
        RxPermissions(this)
            .request(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .subscribe { isGranted: Boolean ->
                if (isGranted) {
                    // onPopupViewCreated wires the camera, album and cancel handlers in its branch for
                    // R.layout.photo_choice.
                    showPopup(
                        R.layout.photo_choice, findViewById(R.id.cl_main),
                        2, 0.3f
                    )
                } else {
                    // Offers a shortcut to this app's system settings page, where the user can
                    // grant the denied permissions by hand.
                    AlertDialog.Builder(context)
                        .setMessage("需要开启权限才能使用此功能")
                        .setPositiveButton(
                            "设置"
                        ) { dialog: DialogInterface?, which: Int ->
                            Toast.makeText(context, "请给与权限", Toast.LENGTH_SHORT).show()
                            val intent = Intent()
                            // The "package" URI selects this app.
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            intent.setData(
                                Uri.fromParts(
                                    "package",
                                    getPackageName(), null
                                )
                            )
                            // Coming back from settings does not re-run the check; the user has to
                            // tap the photo area again.
                            startActivity(intent)
                        }
                        .setNegativeButton(
                            "取消"
                        ) { dialog: DialogInterface?, which: Int -> dialog?.dismiss() }
                        .create()
                        .show()
                }
            }
    }

    /**
     * Builds the request from the fields as they stand. nation_id comes from the tag the nation
     * popup sets, so it is null when no nation was picked, because tag?.toString() yields null.
     */
    fun submitRealName(mContext:Context) {
        val bean = EditDataBean()
        bean.person_name = (findViewById(R.id.et_name) as EditText).text.toString()
        bean.person_id_no = (findViewById(R.id.et_id_no) as EditText).text.toString()
        bean.nation_name =
            (findViewById(R.id.tv_nation_name) as TextView).text.toString()
        bean.nation_id =
            (findViewById(R.id.tv_nation_name) as TextView).tag?.toString()
        bean.face_pic = facePic
        // Logs the outgoing bean through JsonUtils.
        JsonUtils.logJson(bean)
        EstateApi.setMineInfo(bean, ApiCallbackWrapper(object : ResultCallback {
            override fun onSuccess(result: String) {
                val resultBean = JsonUtils.fromJson<ResultCommonBean>(result, ResultCommonBean::class.java)
                if (resultBean != null) {
                    // A success code shows the dialog with type 1. Any other parsed code shows
                    // type 2, and an unparseable reply goes to HomeUtils.handleResult.
                    if (resultBean.result == successCode) {
                        if (resultBean.data == "") {
                            showResultDialog(mContext, "", mContext as BaseActivity,  1)
                        } else {
                            showResultDialog(mContext, "", mContext as BaseActivity, 1)
                        }
                    } else {
                        showResultDialog(mContext, "", mContext as BaseActivity, 2)
                    }
                } else {
                    HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                }
            }
            override fun onFailure(errorMsg: String) {
            }
        }, mContext))
    }

    // showType is accepted but not used; the popup always fills the width
    fun showPopup(layoutId: Int, v: View, showType: Int, heightRatio: Float) {
        // The popup height is a fraction of the screen height. With heightPixels 2000, a ratio of
        // 0.7 gives 1400 px for the nation list and 0.3 gives 600 px for the photo choice.
        val heightPixels = resources.displayMetrics.heightPixels
        // setViewOnclickListener(this) makes the builder call onPopupViewCreated with this
        // layoutId, which picks the branch that wires the popup's views.
        PopupBuilder.builder()
            .setView(layoutId)
            .setAnimationStyle(R.style.FadeInPopWin)
            .setBackgroundDrawable(BitmapDrawable())
            .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(heightPixels * heightRatio))
            .setViewOnclickListener(this)
            .setOutsideTouchable(true)
            .setBackGroundLevel(0.5f)
            .setBackgroundDrawable(ColorDrawable(999999))
            .create(context)
            .showAsBottom(v)
    }

    /**
     * resultType 1 shows the success text and 2 the failure text. Any other value keeps the layout's
     * default text.
     */
    fun showResultDialog(mContext: Context,msg: String, baseActivity: BaseActivity, resultType: Int) {
        // Creates a new dialog on each call and replaces the field, so the click handlers below
        // always refer to the dialog just shown.
        generalDialog = GeneralDialog(mContext)
        generalDialog!!.setContentView(R.layout.dialog_common)
        val window = generalDialog!!.window!!
        // The dialog is shown before its views are looked up; they are reachable once
        // setContentView has run.
        generalDialog!!.show()
        val iv_icon = generalDialog!!.findViewById<ImageView>(R.id.iv_icon)
        when (resultType) {
            1 -> {
                iv_icon.setImageDrawable(getDrawable(R.mipmap.auth_success))
                generalDialog!!.findViewById<Button>(R.id.btnConfirm1).setText("确定")
                generalDialog!!.findViewById<TextView>(R.id.tv_title).setText("认证成功")
                generalDialog!!.findViewById<TextView>(R.id.tv_update_info).setText("系统已通过您的实名认证")
            }

            2 -> {
                iv_icon.setImageDrawable(getDrawable(R.mipmap.auth_fail))
                generalDialog!!.findViewById<Button>(R.id.btnConfirm1).setText("返回修改")
                generalDialog!!.findViewById<TextView>(R.id.tv_title).setText("认证失败")
                generalDialog!!.findViewById<TextView>(R.id.tv_update_info).setText("请核实您的信息是否有误")
            }
        }
        // The dismiss listener does nothing, so closing the dialog by any path only dismisses it.
        generalDialog!!.setOnDismissListener(DialogInterface.OnDismissListener { dialog: DialogInterface? -> })
        generalDialog!!.findViewById<Button>(R.id.btnConfirm1)
            .setOnClickListener { v: View? ->
                generalDialog!!.dismiss()
                // Only a success moves on. On failure the button just closes the dialog and leaves
                // the form as it was for editing.
                if (resultType == 1) {
                    // This assigns the activity's own intent property, replacing the one that
                    // carried type, and then uses it to start BindingRoom before finish() closes
                    // this screen.
                    intent = Intent(mContext, BindingRoom::class.java)
                    authBundle.putSerializable("auth_data", null)
                    intent.putExtras(authBundle)
                    // BindingRoom always gets type 0 from here.
                    intent.putExtra("type", 0)
                    startActivity(intent)
                    finish()
                }
            }
        generalDialog!!.findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener { v: View? -> generalDialog!!.dismiss() }
    }


    /**
     * Dispatches on the layout id that showPopup passed to the builder. Any other layout gets no
     * wiring.
     */
    override fun onPopupViewCreated(window: PopupWindow?, view: View?, layoutRes: Int) {
        when (layoutRes) {
            R.layout.photo_choice -> {
                val tvCamera = view!!.findViewById<TextView>(R.id.tv_Camera)
                val tvAlbum = view.findViewById<TextView>(R.id.tv_Album)
                view.findViewById<TextView>(R.id.tv_Cancel)
                    .setOnClickListener { v: View? -> window!!.dismiss() }
                tvCamera.setOnClickListener { view1: View? ->
                    window!!.dismiss()
                    // The camera opens only when AppPermissionChecker.check() passes; otherwise
                    // the tap just closes the popup.
                    if (AppPermissionChecker.check()) {
                        PictureSelector.create(this)
                            .openCamera(SelectMimeType.ofImage())
                            .forResult(object :
                                OnResultCallbackListener<LocalMedia> {
                                override fun onResult(result: ArrayList<LocalMedia>?) {
                                    uploadImages(context, result)
                                }

                                override fun onCancel() {
                                }
                            })
                    }
                }
                // The gallery path has no AppPermissionChecker check. It is limited to one image
                // and previews through GlideImageEngine.
                tvAlbum.setOnClickListener {
                    view1: View? ->
                    window!!.dismiss()
                    PictureSelector.create(this)
                        .openGallery(SelectMimeType.ofImage())
                        .setImageEngine(GlideImageEngine())
                        .setMaxSelectNum(1)
                        .forResult(object : OnResultCallbackListener<LocalMedia> {
                            override fun onResult(result: ArrayList<LocalMedia>?) {
                                uploadImages(context, result)
                            }

                            override fun onCancel() {
                            }
                        })
                }
            }
            R.layout.nation_list -> {
                val recyclerView = view!!.findViewById<RecyclerView>(R.id.recycler_view)
                val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
                view.findViewById<ImageView>(R.id.im_close)
                    .setOnClickListener { v: View? -> window?.dismiss() }
                tvTitle.text = "选择民族"
                recyclerView.setLayoutManager(LinearLayoutManager(this))
                // The adapter is built from nationList as it is when the popup is created, so
                // loadNations must replace the list before calling showPopup.
                val adapter = ListPopBaseAdapter(
                    context, R.layout.list_pop_item, nationList,
                    0, ""
                )
                recyclerView.setAdapter(adapter)
                adapter.addChildClickViewIds(R.id.tv)
                // position indexes nationList, the same list the adapter shows. The label goes to
                // the nation field's text and the id to its tag, which submitRealName later reads
                // as nation_id.
                adapter.setOnItemChildClickListener { _: BaseQuickAdapter<*, *>?, clickedView: View?, position: Int ->
                    if (clickedView!!.id == R.id.tv) {
                        window?.dismiss()
                        (findViewById(R.id.tv_nation_name) as TextView).setText(
                            nationList[position].label
                        )
                        (findViewById(R.id.tv_nation_name) as TextView).tag =
                            nationList[position].id
                    }
                }
            }
        }
    }

    /**
     * Turns every picked item into a multipart part named "file", typed image/png whatever the
     * real format, with the item's full real path as the filename. All parts go up in one request.
     */
    fun uploadImages(mContext:Context,  result: ArrayList<LocalMedia>?) {
        val partList = ArrayList<MultipartBody.Part>()
        for (i in 0 until result!!.size) {
            val file = File(result[i].getRealPath())
            val requestBody = RequestBody.create(
                MediaType.parse("image/png"), file
            )
            partList.add(
                MultipartBody.Part.createFormData(
                    "file",
                    result[i].getRealPath(), requestBody
                )
            )
        }
        // Uploads under the AppConstants.file_source_id_door source id.
        EstateApi.uploadFilesWithSource(
            AppConstants.file_source_id_door, partList,
            ApiCallbackWrapper(object : ResultCallback {
                override fun onSuccess(result: String) {
                    val bean = JsonUtils.fromJson<ResultFileBean>(result, ResultFileBean::class.java)
                    if (bean != null) {
                        if (bean.result == successCode) {
                            // The returned file_path becomes facePic. submitRealName sends it as
                            // face_pic, and it is appended to the file service URL for display.
                            facePic = (bean.data as Map<*, *>)["file_path"].toString()
                            findViewById<ImageView>(R.id.im_show).setVisibility(View.VISIBLE)
                            // A successful upload swaps the placeholder and the tvCheck_book hint
                            // for the uploaded image.
                            findViewById<TextView>(R.id.tvCheck_book).setVisibility(View.GONE)
                            findViewById<LinearLayout>(R.id.llDoor_access).setVisibility(View.GONE)
                            Glide.with(mContext).load(ApiUrls.fileServiceFilesUrl + facePic)
                                .into((findViewById(R.id.im_show) as ImageView))
                        } else if (bean.result == errorCode) {
                            ToastUtil.show(mContext, bean.message)
                        }
                    } else {
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                    }
                }

                override fun onFailure(errorMsg: String) {
                }
            }, mContext)
        )
    }
}
