/*
 * Lets the user pick an app theme from two grids: presets read from HomeUtils.themeList indices
 * 0–4, and a follow-site entry (index 5) plus an optional custom image theme (index 6). Both
 * ThemeAdapters share selectedStates, so a click in either grid rewrites that one array and
 * refreshes both grids. A click only records clickedPosition and listType; the confirm button then
 * writes the choice to AppConstants and SpUtil and closes. A custom theme goes through permission
 * request, bottom popup, gallery picker, file upload, then addUserTheme or updateUserTheme, and
 * finally is inserted into both the global list and the custom grid.
 */
package com.torleno.fyaimanager.activity.user

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.SparseBooleanArray
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.engine.CropFileEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.adapter.ThemeAdapter
import com.torleno.fyaimanager.databean.ResultCommonBean
import com.torleno.fyaimanager.databean.ResultObjectBean
import com.torleno.fyaimanager.databean.ThemeBean
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropImageEngine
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
import app.home.SpUtil
import app.home.ToastUtil
import java.io.File

/**
 * 描述  更换主题容器界面
 */
class ChangeTheme : BaseActivity(), PopupBuilder.PopupListener {
    // 当前点击的itemposition
    private var clickedPosition = 0
    /**
     * Custom-theme grid adapter. It is assigned late in initData, after the preset click listener
     * that refreshes it; that listener only runs on a click, once the assignment has happened.
     */
    lateinit var diyAdapter: ThemeAdapter
    /**
     * 0 means confirm reads presetThemes, 1 means it reads diyThemes; clickedPosition is an index
     * into whichever list this picks.
     */
    private var listType = 0
    /**
     * Selection flags keyed by theme position rather than grid index, handed to both adapters so
     * one highlight spans both grids.
     */
    val selectedStates: SparseBooleanArray = SparseBooleanArray()
    private val checkedStates: SparseBooleanArray = SparseBooleanArray()
    /**
     * Holds the same list object as HomeUtils.themeList, so adding to it here also changes the
     * global list.
     */
    var themeList = ArrayList<ThemeBean>()
    /**
     * Entries 0–4 of themeList, in order, shown in recycler_view1.
     */
    var presetThemes = ArrayList<ThemeBean>()
    /**
     * Follow-site entry first, then the custom theme if one exists; reassigned to the adapter's
     * own data on each click so it matches the rows shown.
     */
    var diyThemes = ArrayList<ThemeBean>()

    private val selectionLimit = 1
    private val requestCode = 62434
    /**
     * Server path of the last successful upload; addDiyTheme and replaceDiyTheme build their
     * ThemeBean from this field, not from their url argument.
     */
    var uploadedUrl: String = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_change_theme
    }

    /**
     * 初始化声明变量
     */
    override fun initData() {
        // 主题列表
        themeList = HomeUtils.themeList
        // 当前选中的样式
        if (AppConstants.TITLE_ITEM == 5) {
            // TITLE_ITEM 5 is the follow-site/custom slot, so confirming without any click takes
            // the listType 1 branch with clickedPosition 0.
            listType = 1
        }
        // 创建主题布局管理器1-预设主题，2-自定义主题
        val layoutManager = GridLayoutManager(context, 2)
        val layoutManager1 = GridLayoutManager(context, 3)
        val layoutManager2 = GridLayoutManager(context, 2)
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.recycler_view1).layoutManager = layoutManager1
        // recycler_view gets a layout manager here but no adapter in this class.
        findViewById<RecyclerView>(R.id.recycler_diy).layoutManager = layoutManager2

        // 预设主题 自定义主题列表
        // 跟随站点
        diyThemes.add(themeList[5])
        // 自定义主题
        if (!TextUtils.isEmpty(AppConstants.TITLE_DIY)) {
            // Appended only when a saved custom theme string exists, so it becomes index 6 only if
            // HomeUtils.themeList held exactly six entries (indices 0–5 are read here, so at least
            // six are required).
            themeList.add(
                ThemeBean(
                    0, R.mipmap.theme_diy_back,
                    0, AppConstants.TITLE_DIY, 2, 6
                )
            )
            diyThemes.add(themeList[6])
        }
        // Presets are taken by fixed index, so reordering themeList changes which themes appear
        // here.
        presetThemes.add(themeList[0])
        presetThemes.add(themeList[1])
        presetThemes.add(themeList[2])
        presetThemes.add(themeList[3])
        presetThemes.add(themeList[4])

        // 设置选中的样式
        for (i in themeList.indices) {
            // Marks true, under its own position, the entry whose index equals the current theme's
            // position; every other index is marked false. Example: TITLE_ITEM 2 whose position is
            // 2 gives key 2 true and all other keys false.
            if (i == themeList[AppConstants.TITLE_ITEM!!].position) {
                selectedStates.put(themeList[i].position, true)
            } else {
                selectedStates.put(i, false)
            }
        }
        // Preset grid shares selectedStates with diyAdapter and also receives the full themeList.
        val presetAdapter = ThemeAdapter(
            context,
            R.layout.item_theme, presetThemes, selectedStates, themeList
        )
        findViewById<RecyclerView>(R.id.recycler_view1).adapter = presetAdapter

        // Marks only the clicked preset's position true across all themeList indices, then
        // refreshes both grids so any custom-grid highlight is cleared.
        presetAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            val themeImage = view.findViewById<ImageView>(R.id.im_theme)
            val themeImageBg = view.findViewById<RelativeLayout>(R.id.be_chosen)
            // 设置选中状态
            val length = themeList.size
            for (i in 0 until length) {
                if (i == presetThemes[position].position) {
                    themeImageBg.isSelected = true
                    selectedStates.put(i, true)
                } else {
                    themeImageBg.isSelected = false
                    selectedStates.put(i, false)
                }
            }
            // 更新适配器
            presetAdapter.notifyDataSetChanged()
            diyAdapter.notifyDataSetChanged()
            // Index within presetThemes, which confirm reads when listType is 0.
            clickedPosition = position
            // 选择的是预设主题
            listType = 0
        }


        diyAdapter = ThemeAdapter(
            context,
            R.layout.item_theme_diy, diyThemes, selectedStates, themeList
        )
        // 设置选中的自定义主题样式
        findViewById<RecyclerView>(R.id.recycler_diy).adapter = diyAdapter
        // Row 0 starts the image-picking flow instead of becoming a selection; any other row is
        // selected the same way as a preset.
        diyAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            diyThemes = diyAdapter.data as ArrayList<ThemeBean>
            val themeImageBg = view.findViewById<RelativeLayout>(R.id.be_chosen)
            // 选择自定义样式
            if (position == 0) {
                requestCameraPermission()
            } else {
                // 设置选中状态
                val length = themeList.size
                for (i in 0 until length) {
                    if (i == diyThemes[position].position) {
                        themeImageBg.isSelected = true
                        selectedStates.put(i, true)
                    } else {
                        themeImageBg.isSelected = false
                        selectedStates.put(i, false)
                    }
                }

                // 更新适配器
                presetAdapter.notifyDataSetChanged()
                diyAdapter.notifyDataSetChanged()
                clickedPosition = position
                // Sends confirm through the follow-site/custom branch.
                listType = 1
            }
        }

    }

    /**
     * 初始化监听事件
     */
    override fun initListeners() {
        // 标题栏关闭--返回
        findViewById<ImageView>(R.id.title_back).setOnClickListener { finish() }

        // 创建一个新主题
        findViewById<ImageView>(R.id.im_theme_diy).setOnClickListener { requestCameraPermission() }

        // 点击完成
        findViewById<Button>(R.id.btnConfirm).setOnClickListener { v: View? ->
            when (listType) {
                0 -> {
                    // Stores the theme's position, not its grid index. Example: clicking the third
                    // preset stores presetThemes[2].position.
                    SpUtil.putInt(context, "theme_item", presetThemes[clickedPosition].position)
                    AppConstants.TITLE_ITEM = presetThemes[clickedPosition].position
                    // Indexes themeList by the stored position, so this expects a preset's
                    // position to equal its index.
                    findViewById<ImageView>(R.id.im_theme).background =
                        context.getDrawable(themeList[AppConstants.TITLE_ITEM].im_thumbnails)
                }

                // Every custom or follow-site choice is stored as item 5, with the chosen entry's
                // im_title_diy string saved separately under theme_diy.
                1 -> {
                    // 跟随行业站点之前存的自定义主题
                    AppConstants.TITLE_ITEM = 5                                                                        //将站点管理 定义为5
                    AppConstants.TITLE_DIY = diyThemes[clickedPosition].im_title_diy
                    SpUtil.putInt(context, "theme_item", 5)             //这个是行业主题
                    SpUtil.putString(context, "theme_diy", diyThemes[clickedPosition].im_title_diy)      //这个是跟随行业主题的样式
                }

                else -> {}
            }
            // Closes after either branch; with any other listType nothing is saved.
            finish()
        }
    }

    /**
     * 初始化标题栏
     */
    override fun initTitleBar() {
        // Registers this activity before the title bar is styled through HomeUtils.applyTheme.
        setContext(this)
        HomeUtils.applyTheme(
            context, findViewById(R.id.ll_title) as LinearLayout,
            null
        )
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onPopupViewCreated(popupWindow: PopupWindow?, contentView: View?, layoutResId: Int) {
        // Only the photo popup layout is wired; other layouts get no listeners.
        if (layoutResId == R.layout.item_pop_photo) {
            val tvPhotoGraph = contentView!!.findViewById<TextView>(R.id.tv_Camera)
            // The camera row is hidden, so only the album and cancel rows can be tapped, even
            // though the camera listener is still attached.
            tvPhotoGraph.visibility = View.GONE
            val tvPhotoAlbum = contentView.findViewById<TextView>(R.id.tv_Album)
            val tvCancle = contentView.findViewById<TextView>(R.id.tv_Cancel)
            tvCancle.setOnClickListener { v: View? -> onCancelClick(popupWindow, v) }
            tvPhotoGraph.setOnClickListener { v: View? ->
                onCameraClick(
                    popupWindow, this, v
                )
            }
            tvPhotoAlbum.setOnClickListener { v: View? ->
                onGalleryClick(
                    popupWindow, this, v
                )
            }
        }
    }

    /**
     * 上传主题后，提交到接口,接口用于保存 管理员上传的主题
     *
     * @param mContext
     * @param imagePath 用于保存的uri
     */
    fun addDiyTheme(mContext: Context, imagePath: String) {
        // Registers the uploaded image as a user theme for the current estate, passing type "3".
        EstateApi.addUserTheme(AppConstants.estateId, imagePath, "3", ApiCallbackWrapper(
            object : ResultCallback {
                @SuppressLint("ResourceType")
                override fun onSuccess(result: String) {
                    val resultCommon = JsonUtils.fromJson(result, ResultCommonBean::class.java)

                    if (resultCommon != null) {
                        // Changes state only when the result equals successCode; other codes do
                        // nothing, and an unparseable response goes to handleResult.
                        if (resultCommon.result.equals(successCode)) {
                            // The new entry is inserted at index 6 of the global list, after
                            // follow-site at 5, which needs at least six entries.
                            val newTheme = ThemeBean(
                                0, 0,
                                0, uploadedUrl, 2, 6
                            )

                            // 需要把主题列表的数据 做下处理
                            HomeUtils.themeList.add(6, newTheme)

                            // 设置选中状态
                            for (i in HomeUtils.themeList.indices) {
                                // Same selection rule as initData, rerun because the insertion at
                                // 6 shifts later indices.
                                if (i == HomeUtils.themeList[AppConstants.TITLE_ITEM!!].position) {
                                    selectedStates.put(HomeUtils.themeList[i].position, true)
                                } else {
                                    selectedStates.put(i, false)
                                }
                            }

                            diyAdapter.updateCheckStates(selectedStates)
                            // Places the new theme at row 1 of the custom grid, right after
                            // follow-site. The grid then has two rows, so a later upload takes the
                            // replace path.
                            diyAdapter.addData(1, newTheme)
                        }
                    } else {
                        // The cast requires mContext to be a BaseActivity.
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                    }
                }

                override fun onFailure(errorMsg: String) {}
            },
            mContext
        )
        )
    }

    /**
     * 替换掉之前保存的自定义主题
     *
     * @param mContext
     * @param url
     */
    fun replaceDiyTheme(mContext: Context, url: String) {
        // Used when a custom theme already exists, so the server entry is updated rather than
        // added.
        EstateApi.updateUserTheme(
            AppConstants.estateId, url, "3", ApiCallbackWrapper(
                object : ResultCallback {
                    @SuppressLint("ResourceType")
                    override fun onSuccess(result: String) {
                        val resultCommon = JsonUtils.fromJson(result, ResultCommonBean::class.java)

                        if (resultCommon != null) {
                            if (resultCommon.result.equals(successCode)) {
                                val newTheme = ThemeBean(
                                    0, 0,
                                    0, uploadedUrl, 2, 6
                                )
                                // 需要把主题列表的数据 做下处理
                                HomeUtils.themeList.removeAt(6)
                                // Removes index 6, then appends; with exactly seven entries the
                                // new theme lands back at index 6, but with more it goes to the
                                // end.
                                HomeUtils.themeList.add(newTheme)

                                // 设置选中状态
                                for (i in HomeUtils.themeList.indices) {
                                    if (i == HomeUtils.themeList[AppConstants.TITLE_ITEM!!].position) {
                                        selectedStates.put(HomeUtils.themeList[i].position, true)
                                    } else {
                                        selectedStates.put(i, false)
                                    }
                                }
                                diyAdapter.updateCheckStates(selectedStates)
                                // Swaps row 1 of the custom grid for the new theme and keeps
                                // follow-site at row 0.
                                diyAdapter.removeAt(1)
                                diyAdapter.addData(1, newTheme)
                            }
                        } else {
                            HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                        }
                    }

                    override fun onFailure(errorMsg: String) {}
                },
                mContext
            )
        )
    }

    /**
     * 上传文件
     */
    fun uploadImages(mContext: Context, uriList: ArrayList<LocalMedia>?) {

        // One multipart part per picked image; the gallery picker limits this to one.
        val multipartBodyParts: ArrayList<MultipartBody.Part> = ArrayList()

        // uriList must be non-null; each picked file is sent once.
        for (i in uriList!!.indices) {
            val file = File(uriList[i].realPath)
            // Every file is sent as image/png under form field "file", with its local real path as
            // the filename.
            val requestBody = RequestBody.create(MediaType.parse("image/png"), file)
            multipartBodyParts.add(
                MultipartBody.Part.createFormData(
                    "file",
                    uriList[i].realPath,
                    requestBody
                )
            )
        }



        // Uploads under the theme file-source id; the server's file_path then goes to addDiyTheme
        // or replaceDiyTheme.
        EstateApi.uploadFilesWithSource(
            AppConstants.file_source_id_theme, multipartBodyParts, ApiCallbackWrapper(
                object : ResultCallback {
                    override fun onSuccess(result: String) {
                        val resultObject = JsonUtils.fromJson(result, ResultObjectBean::class.java)
                        if (resultObject != null) {
                            if (resultObject.result.equals(successCode)) {
                                // Saved before either follow-up call runs, since both build their
                                // ThemeBean from this field.
                                uploadedUrl = resultObject.data.file_path

                                // An empty TITLE_DIY with only the follow-site entry in the grid
                                // means no custom theme exists yet, so the upload is added.
                                // Otherwise it replaces the one at index 6.
                                if (TextUtils.isEmpty(AppConstants.TITLE_DIY) && diyAdapter.data.size < 2) {
                                    addDiyTheme(mContext, uploadedUrl)
                                } else {
                                    replaceDiyTheme(mContext, uploadedUrl)
                                }
                            } else if (resultObject.result == errorCode) {
                                // Only errorCode shows the server message; other non-success codes
                                // end silently.
                                ToastUtil.show(
                                    mContext,
                                    resultObject.message
                                )
                            }
                        } else {
                            // A response that can't be parsed into ResultObjectBean is passed on
                            // as raw text; this also needs mContext to be a BaseActivity.
                            HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                        }
                    }

                    override fun onFailure(errorMsg: String) {}
                },
                mContext
            )
        )
    }

    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reads UCrop's output URI on a successful crop, or its error on RESULT_ERROR; both need a
        // non-null data intent.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            val resultUri = UCrop.getOutput(data!!)
        } else if (resultCode == UCrop.RESULT_ERROR) {
            val cropError = UCrop.getError(data!!)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
        // Found after super.onCreate, which must already have set the content view for this lookup
        // to succeed.
        val titleTextView = findViewById<TextView>(R.id.title_tv)
        titleTextView.text = "更换主题"
    }

    /**
     * 请求相机权限
     */
    fun requestCameraPermission() {
        // RxPermissions emits a single true only when all three permissions are granted.
        RxPermissions(this)
            .request(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .subscribe { allGranted: Boolean ->
                if (allGranted) {
                    // Opens the photo popup with 30% of the screen height, anchored to cl_main.
                    showPopupWindow(
                        R.layout.item_pop_photo, findViewById<LinearLayoutCompat>(R.id.cl_main),
                        2, 0.3f
                    )
                } else {
                    // On denial, offers a shortcut to this app's system details page, where the
                    // permissions can be enabled by hand.
                    AlertDialog.Builder(context)
                        .setMessage("需要开启权限才能使用此功能")
                        .setPositiveButton("设置") { dialog: DialogInterface?, which: Int ->
                            Toast.makeText(
                                context,
                                "请给与权限",
                                Toast.LENGTH_SHORT
                            ).show()
                            // An ACTION_APPLICATION_DETAILS_SETTINGS intent with a package: URI
                            // opens the settings page of the named package.
                            val intent = Intent()
                            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            val uri = Uri.fromParts(
                                "package",
                                packageName, null
                            )
                            intent.data = uri
                            startActivity(intent)
                        }
                        .setNegativeButton("取消") { dialog: DialogInterface?, which: Int ->
                            if (dialog != null) {
                                dialog.dismiss()
                            }
                        }
                        .create()
                        .show()
                }
            }
    }

    fun showPopupWindow(layoutResId: Int, parentView: View, gravity: Int, heightRatio: Float) {
        val screenHeight = resources.displayMetrics.heightPixels
        // Popup height in pixels, rounded. Example: 2400 px screen × 0.3 gives 720.
        val desiredHeight = Math.round(screenHeight * heightRatio)
        // Registers this activity as the PopupListener, which lets onPopupViewCreated attach the
        // row click handlers.
        PopupBuilder.builder()
            .setView(layoutResId)  //显示的布局
            .setAnimationStyle(R.style.pop_animation)  //动画样式
            .setBackgroundDrawable(BitmapDrawable())  //各种属性的设置
            .setWidthAndHeight(
                ViewGroup.LayoutParams.MATCH_PARENT,
                desiredHeight
            )  //设置 宽高参数
            .setViewOnclickListener(this)  //设置回调监听
            .setOutsideTouchable(true)  //是否允许外部点击
            .setBackGroundLevel(0.5F)  //背景变暗程度
            .setBackgroundDrawable(ColorDrawable(999999))  //背景色  //构建PopupWindow  //显示PopupWindow，相对于某个View
            .create(context)
            .showAsBottom(parentView) //显示PopupWindow，相对于某个View
    }

    companion object {
        /**
         * Closes the popup; window must be non-null.
         */
        fun onCancelClick(window: PopupWindow?, v: View?) {
            window!!.dismiss()
        }

        fun onCameraClick(window: PopupWindow?, activity: ChangeTheme, view: View?) {
            window!!.dismiss()
            // Opens the camera only when AppPermissionChecker.check() passes, after the popup has
            // already been dismissed.
            if (AppPermissionChecker.check()) {
                // The crop engine sends each captured image to UCrop, started from the activity.
                PictureSelector.create(activity)
                    .openCamera(SelectMimeType.ofImage())
                    .setCropEngine(CropFileEngine { fragment: Fragment, srcUri: Uri?, destinationUri: Uri?, dataSource: ArrayList<String>, requestCode: Int ->

                        val imageEngine: UCropImageEngine = object : UCropImageEngine {
                            override fun loadImage(
                                context: Context,
                                url: Uri,
                                maxWidth: Int,
                                maxHeight: Int,
                                call: UCropImageEngine.OnCallbackListener<Bitmap>
                            ) {
                            }

                            override fun loadImage(
                                context: Context,
                                url: String,
                                imageView: ImageView
                            ) {
                                // Loads the given url into the activity's im_theme view, not into
                                // the imageView argument.
                                Glide.with(activity.context)
                                    .load(url)
                                    .into(activity.findViewById<ImageView>(R.id.im_theme))
                            }
                        }

                        UCrop.of(srcUri!!, destinationUri!!, dataSource)
                            .setImageEngine(imageEngine)
                            .start(activity)

                    })
                    .forResult(object : OnResultCallbackListener<LocalMedia> {
                        override fun onResult(result: ArrayList<LocalMedia>) {


                        }

                        override fun onCancel() {}
                    })
            }
        }

        /**
         * Gallery path: a single image is chosen and sent straight to uploadImages without
         * cropping.
         */
        fun onGalleryClick(window: PopupWindow?, activity: ChangeTheme, view: View?) {
            window!!.dismiss()
            PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideImageEngine())
                .setMaxSelectNum(1)              //最大选择的照片只要一张 就是自定义图片选中就行
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: ArrayList<LocalMedia>) {
                        // Passes the picked media to uploadImages, whose success starts the
                        // add-or-replace theme call.
                        activity.uploadImages(activity.context, result)
                    }

                    override fun onCancel() {}
                })
        }
    }
}
