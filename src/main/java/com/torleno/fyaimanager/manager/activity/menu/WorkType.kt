/*
 * Manages an estate's list of work order types. It pages the types from the server into a
 * RecyclerView adapter, and lets the user create or edit a type in the inline ll_add panel, delete
 * one by swiping, or move one a step up or down. editMode and selectedPosition are set when the
 * panel opens. btnSave reads them to choose between saveNewType and updateType, and updateType's
 * WorkTypeSaveCallback reads selectedPosition again to patch that row. Icon and background paths
 * come back from WorkTypeImg through onActivityResult into iconUrl and bottomUrl, which both
 * requests send. After a successful reply, adding reloads from page 1, while editing, deleting and
 * moving change the adapter rows in place.
 */
package com.torleno.fyaimanager.manager.activity.menu

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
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
import com.torleno.fyaimanager.databean.DataList
import com.torleno.fyaimanager.databean.EditDataBean
import com.torleno.fyaimanager.databean.ResultCommonBean
import com.torleno.fyaimanager.databean.ResultObjectBean
import com.torleno.fyaimanager.view.GeneralDialog
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import kotlinx.android.synthetic.main.wordordertype.*
import app.popup.PopupBuilder
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import app.home.AppConstants
import app.home.AppPermissionChecker
import app.home.GlideImageEngine
import app.home.HomeUtils
import app.home.JsonUtils
import app.home.KeyboardUtil
import app.home.ToastUtil
import java.io.File

/**
 * Lists the estate's work order types, with an inline add/edit panel (ll_add), swipe-to-delete and
 * one-step up/down reordering. It implements PopupListener so onPopupViewCreated can wire the
 * photo picker buttons.
 */
class WorkType : BaseActivity(), PopupBuilder.PopupListener {
    /**
     * Page object decoded by loadData. It is lateinit and only assigned once a reply decodes, so
     * reading it before the first reply throws.
     */
    lateinit var pageData: ResultObjectBean.Result
    /**
     * Type returned by WorkTypeImg. It is set in onActivityResult and only used there to copy its
     * two image paths.
     */
    private var editedItem: DataList? = null
    // 0 = adding, 1 = editing
    private var editMode = 0
    /**
     * Adapter index of the row opened for editing. btnSave and WorkTypeSaveCallback both look the
     * row up by this index rather than holding the item, so the index must still point at the same
     * row when the update reply arrives.
     */
    var selectedPosition = 0


    //删除弹窗显示
    private lateinit var delDialog: GeneralDialog

    /**
     * Fully qualified because the adapter class is also named WorkType; the bare name inside this
     * class would mean the activity itself.
     */
    lateinit var listAdapter: com.torleno.fyaimanager.manager.adapter.menu.WorkType
    //是否还有下一页
    var hasNextPage = false

    // 当前页码
    var pageNum = 1
    // 每页显示条数
    private var pageSize = 10

    private var dataList: ArrayList<DataList> = arrayListOf()
    private var pendingList: ArrayList<DataList> = arrayListOf()

    private val REQUEST_CODE = 1
    private val REQUEST_CODE_CHOOSE = 62434
    /**
     * Relative paths of the chosen icon and background. btnSave refuses to send while either is
     * empty, and ApiUrls.fileServiceFilesUrl is only prefixed when loading them for display.
     */
    private var iconUrl:String=""
    private var bottomUrl:String=""

    /**
     * Supplies the synthetic views used throughout: recycler_view, the ll_add panel, the image
     * previews and the five process toggles.
     */
    override fun getLayoutId(): Int = R.layout.wordordertype


    override fun initTitleBar() {
        // llPosting is the title bar button that opens the panel in add mode.
        llPosting.visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
        title_tv.text =  "服务工单类别配置"
    }

    override fun initData() {
        context = this

        HomeUtils.applyTheme(context, ll_title, null)
        recycler_view.layoutManager = LinearLayoutManager(context)
        initSwipeMenu()
        // The adapter starts with no data; rows only arrive through loadData's setList or addData,
        // and until then the empty view set below is shown.
        listAdapter = com.torleno.fyaimanager.manager.adapter.menu.WorkType(context, R.layout.wordordertype_item, null, mode = 0,null)
        recycler_view.adapter = listAdapter
        // Only these three child views reach the OnItemChildClickListener wired in initListeners.
        listAdapter.addChildClickViewIds(R.id.tv_edit,R.id.tv_top,R.id.tv_down)
        listAdapter.setEmptyView(R.layout.nodata_view)
        listAdapter.animationEnable = true
        // Starting at page 1 means the first reply is the server's first page, which replaces rows
        // via setList.
        pageNum = 1
        loadData(context)
    }

    override fun initListeners() {
        HomeUtils.setRefreshColor(down_pull_update)
        down_pull_update.setOnRefreshListener {
            // The spinner is cleared at once rather than after the reply. The reload restarts from
            // page 1, so rows are replaced, not appended.
            down_pull_update.isRefreshing = false
            pageNum=1
            loadData(context)
        }
        // Load-more relies on the previous reply having advanced pageNum to pageData.nextPage.
        listAdapter.loadMoreModule.setOnLoadMoreListener {
            loadData(context)
        }
        llPosting.setOnClickListener {
            // Only the title and editMode change here; the name, toggles, previews and image paths
            // keep whatever the panel last held.
            ll_add.visibility = View.VISIBLE
            tv_edit_title.text =  "新建类别"
            editMode = 0
        }

        title_back.setOnClickListener {
            this.finish()
        }
        ll_work_order_icon.setOnClickListener {
            // setIntent replaces this activity's own intent, so the following intent reads refer
            // to the new one. Both image rows launch WorkTypeImg with request code 1, and the
            // result is handled in onActivityResult.
            setIntent(Intent(context, WorkTypeImg::class.java))
            intent.putExtra("type",0)
            startActivityForResult(intent,1)
        }
        ll_work_order_bg.setOnClickListener {
            setIntent(Intent(context, WorkTypeImg::class.java))
            intent.putExtra("type",0)
            startActivityForResult(intent,1)
        }
        btnSave.setOnClickListener {
            // Checks run in order: name first, then both image paths. Only when all pass does
            // editMode pick add or update.
            KeyboardUtil.hideKeyboard(this, et_work_order_name)
            if (TextUtils.isEmpty(et_work_order_name.text.toString())) {
                ToastUtil.show(context, "请输入名称")
            } else if(TextUtils.isEmpty(iconUrl)||TextUtils.isEmpty(bottomUrl)) {
                ToastUtil.show(context, "请选择图标")
            } else {
                if (editMode == 0) {
                    //新增
                    saveNewType(context)


                } else {
                    //修改
                    val item = listAdapter.getItem(selectedPosition)
                    // Uses the row chosen when the panel opened; its work_order_type_id is what
                    // updateType sends.
                    updateType(context, item)

                }
            }
        }
        btnCancel.setOnClickListener {
            ll_add.visibility = View.GONE
        }
        listAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tv_edit -> {
                    //编辑
                    ll_add.visibility = View.VISIBLE
                    tv_edit_title.text =  "修改类别"
                    editMode = 1
                    // Remembered so that WorkTypeSaveCallback can patch this same row once the
                    // update succeeds.
                    selectedPosition=position
                    val item = listAdapter.getItem(position)

                    // 加载图片
                    Glide.with(context)
                        .load(ApiUrls.fileServiceFilesUrl +item.work_order_icon_url)
                        .into(im_work_order_icon)
                    Glide.with(context)
                        .load(ApiUrls.fileServiceFilesUrl + item.work_order_bottom_url)
                        .into(im_work_order_bg)
                    // The stored relative paths, not the full display URLs, are kept, because
                    // saves send them unchanged.
                    iconUrl=item.work_order_icon_url
                    bottomUrl=item.work_order_bottom_url
                    et_work_order_name.setText(item.work_order_type_name)
                    // Process flags arrive as strings. Only "1" checks a toggle, matching the
                    // "1"/"2" values that saveNewType and updateType write back.
                    issue_process.isChecked=item.issue_process.equals("1")
                    receiving_process.isChecked=item.receiving_process.equals("1")
                    send_process.isChecked=item.send_process.equals("1")
                    dispose_process.isChecked=item.dispose_process.equals("1")
                    evaluate_process.isChecked=item.evaluate_process.equals("1")

                }
                R.id.tv_top -> {
                    //上移
                    if((position-1) == -1){
                        ToastUtil.show(context, "已是第一个")
                    }else{
                        // Sort code "1" means up and "2" means down. moveItem swaps the rows only
                        // after the server accepts.
                        moveItem(context, position, "1")
                    }
                }
                R.id.tv_down -> {
                    //下移
                    if((position+1) == listAdapter.data.size){
                        ToastUtil.show(context, "已是最后一个")
                    }else{
                        moveItem(context, position, "2")
                    }
                }

            }
        }
    }



    //添加侧滑菜单
    fun initSwipeMenu() {
        // The creator adds a single delete item to the right-hand menu of every row, whatever the
        // viewType.
        val swipeMenuCreator = SwipeMenuCreator { leftMenu, rightMenu, viewType ->
            // 创建右侧的菜单（Delete）
            val deleteItem = SwipeMenuItem(context)
            deleteItem.setText("删除")
                .setBackgroundColor(resources.getColor(R.color.red))
                .setTextColor(Color.WHITE)
                .setTextSize(15)
                .setWidth(240)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)

            rightMenu.addMenuItem(deleteItem)
        }
        recycler_view.setSwipeMenuCreator(swipeMenuCreator)

        // adapterPosition is passed on as the "position" argument of showDeleteDialog and deleteType.
        val mMenuItemClickListener = OnItemMenuClickListener { menuBridge, adapterPosition ->
            menuBridge.closeMenu() // 关闭已展开的菜单
            menuBridge.getDirection()
            menuBridge.getPosition()
            // 获取要删除项的位置
            showDeleteDialog(context, "请确认是否删除", (context as BaseActivity), adapterPosition)
        }
        recycler_view.setOnItemMenuClickListener(mMenuItemClickListener)
    }

    /**
     * Asks the server to move the type at position one step, then swaps the two adapter rows
     * locally instead of reloading. It does not check bounds itself; the tv_top and tv_down
     * handlers make sure the neighbouring row exists.
     */
    fun moveItem(context: Context, position: Int, sort: String) {
        EstateApi.sortWorkOrderType(
            AppConstants.estateId,
            listAdapter.getItem(position).work_order_type_id,sort,
            ApiCallbackWrapper(object : ResultCallback {
                @SuppressLint("ResourceType")
                override fun onSuccess(result: String) {
                    val obj = JsonUtils.fromJson(
                        result,
                        ResultCommonBean::class.java
                    )
                    if (obj != null) {
                        when (obj.result) {
                            getSuccessCode() -> {

                                if (sort.equals("1")) {
                                    // Both rows are read before either setData call, so each write
                                    // places an original row. For example, moving position 3 up
                                    // puts old row 2 at index 3 and old row 3 at index 2.
                                    val item1 = listAdapter.getItem(position)
                                    val item2 = listAdapter.getItem(position - 1)
                                    listAdapter.setData(position,item2)
                                    listAdapter.setData(position-1,item1)
                                    listAdapter.notifyDataSetChanged()
                                }else{
                                    val item1 = listAdapter.getItem(position)
                                    val item2 = listAdapter.getItem(position + 1)
                                    listAdapter.setData(position,item2)
                                    listAdapter.setData(position+1,item1)
                                    listAdapter.notifyDataSetChanged()
                                }

                            }
                        }
                    } else {
                        // Replies that fail to decode go to HomeUtils.handleResult; replies with
                        // other result codes leave the list unchanged.
                        HomeUtils.handleResult(context,this@WorkType,result)
                    }
                }

                override fun onFailure(errorMsg: String) {
                }
            }, context, false)
        )
    }

    /**
     * Builds one multipart "file" part per selected media, each typed image/png and named by its
     * real path, and sends them all in a single upload whose reply WorkTypeImageCallback handles.
     * selectList must not be null, or the !! throws.
     */
    fun uploadImages(context: Context, selectList: ArrayList<LocalMedia?>?) {
        val requestBodyList = ArrayList<MultipartBody.Part>()
        for (i in 0 until selectList!!.size) {
            val file = File(selectList[i]?.getRealPath())
            // OkHttp reads the file when the request body is written, not here, so the path must
            // still be readable at send time.
            val requestFile: RequestBody = RequestBody.create(MediaType.parse("image/png"), file)

            requestBodyList.add(
                MultipartBody.Part.createFormData(
                    "file",
                    selectList[i]?.getRealPath(),
                    requestFile
                )
            )
        }

        EstateApi.uploadFilesWithSource(
            AppConstants.file_source_id_notice,
            requestBodyList,
            ApiCallbackWrapper(WorkTypeImageCallback(context, this), context)
        )
    }


    /**
     * Only request code 1 with RESULT_OK is handled, which covers both image rows' WorkTypeImg
     * launches.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 处理选择返回的图片
        if (requestCode == 1 && resultCode== RESULT_OK) {
            val bundle = data?.extras

            if (bundle != null && bundle.getSerializable("listBean") != null) {
                // The chosen type arrives as a serialized DataList under "listBean". Its two paths
                // replace iconUrl and bottomUrl, and the previews load with the file-service
                // prefix.
                editedItem =  bundle.getSerializable("listBean") as DataList
                iconUrl=editedItem!!.work_order_icon_url
                bottomUrl=editedItem!!.work_order_bottom_url
                Glide.with(context).load(ApiUrls.fileServiceFilesUrl +editedItem!!.work_order_icon_url).into(im_work_order_icon)
                Glide.with(context).load(ApiUrls.fileServiceFilesUrl +editedItem!!.work_order_bottom_url).into(im_work_order_bg)
            }

        }
    }

    /**
     * 加载数据
     */
    fun loadData(context: Context) {
        // Requests page pageNum with pageSize rows. The last wrapper argument is true whenever the
        // previous reply reported no further page.
        EstateApi.listWorkOrderTypes(AppConstants.estateId,pageNum, pageSize,ApiCallbackWrapper(object : ResultCallback {
            @SuppressLint("ResourceType")
            override fun onSuccess(result: String) {
                val obj = JsonUtils.fromJson(
                    result,
                    ResultObjectBean::class.java
                )
                if (obj != null) {

                    pageData = obj.data
                    when (obj.result) {
                        successCode -> {
                            // With a total of 0 the rows are cleared and load-more is ended.
                            if (pageData.total > 0) {
                                // pageNum moves to the server's nextPage, so the next load-more
                                // asks for the following page; for example, after page 1 with more
                                // pages left it becomes 2.
                                pageNum = pageData.nextPage
                                hasNextPage = pageData.hasNextPage
                                // The server's isFirstPage flag, not pageNum, decides between
                                // replacing and appending, so a refresh reply clears the old rows.
                                if (pageData.isFirstPage) {
                                    listAdapter.setList(pageData.list)
                                } else {
                                    listAdapter.addData(pageData.list)
                                }
                                // In this branch loadMoreComplete always runs; loadMoreEnd then
                                // follows on the last page and stops further load-more requests.
                                listAdapter.loadMoreModule.loadMoreComplete()
                                if (pageData.isLastPage) {
                                    listAdapter.loadMoreModule.loadMoreEnd()
                                }
                            } else {
                                // A total of 0 clears every row, which brings back the empty view.
                                hasNextPage = false
                                listAdapter.setList(null)
                                listAdapter.loadMoreModule.loadMoreEnd()
                            }
                        }
                        else -> {
                            // Any other result code marks load-more as failed and keeps the
                            // current rows.
                            listAdapter.loadMoreModule.loadMoreFail()
                        }
                    }
                } else {
                    HomeUtils.handleResult(context,this@WorkType,result)
                }
            }

            override fun onFailure(errorMsg: String) {
                // A transport failure also marks load-more as failed without touching the rows.
                listAdapter.loadMoreModule.loadMoreFail()
            }
        },context,!hasNextPage))

    }


    // 新建类别
    fun saveNewType(context: Context) {
        // Builds the request from the panel's current values. Unlike updateType, no
        // work_order_type_id is set on this bean.
        val item = EditDataBean()
        item.setEstate_id( AppConstants.estateId)
        item.setWork_order_type_name(et_work_order_name.text.toString())
        item.setWork_order_icon_url(iconUrl)
        item.setWork_order_bottom_url(bottomUrl)
        // Each process toggle becomes "1" when checked and "2" otherwise; the other four toggles
        // below follow the same rule.
        if (issue_process.isChecked){
            item.setIssue_process("1")
        }else{
            item.setIssue_process("2")
        }
        if (receiving_process.isChecked){
            item.setReceiving_process("1")
        }else{
            item.setReceiving_process("2")
        }
        if (send_process.isChecked){
            item.setSend_process("1")
        }else{
            item.setSend_process("2")
        }
        if (dispose_process.isChecked){
            item.setDispose_process("1")
        }else{
            item.setDispose_process("2")
        }
        if (evaluate_process.isChecked){
            item.setEvaluate_process("1")
        }else{
            item.setEvaluate_process("2")
        }

        JsonUtils.toJson(item)

        EstateApi.addWorkOrderType(item, ApiCallbackWrapper(object : ResultCallback {
            @SuppressLint("ResourceType")
            override fun onSuccess(result: String) {
                val obj = JsonUtils.fromJson(result, ResultCommonBean::class.java)
                if (obj != null) {
                    when (obj.result) {
                        getSuccessCode() -> {
                            // 成功的情况
                            ll_add.visibility = View.GONE
                            // Resetting pageNum makes loadData fetch the first page, whose
                            // isFirstPage flag replaces all rows, so the new type appears in the
                            // server's order.
                            pageNum = 1
                            loadData(context)

                        }
                        else -> {
                            // context is cast to BaseActivity here, so this method needs an
                            // activity context.
                            HomeUtils.handleResult(context, context as BaseActivity, result)
                        }
                    }
                } else {
                    HomeUtils.handleResult(context, context as BaseActivity, result)
                }
            }

            override fun onFailure(errorMsg: String) {
            }
        }, context))
    }

    /**
     * Wires the photo picker popup. Camera and gallery both dismiss the popup first and pass the
     * picked media to uploadImages; any other layoutId is ignored.
     */
    @SuppressLint("UseRequireInsteadOfGet")
    override fun onPopupViewCreated(popupWindow: PopupWindow?, contentView: View?, layoutId: Int) {
        if (layoutId == R.layout.popup_photo_picker) {
            val btn_take_photo = contentView!!.findViewById<TextView>(R.id.tv_Camera)
            val btn_pick_photo = contentView.findViewById<TextView>(R.id.tv_Album)
            val btn_cancel = contentView.findViewById<TextView>(R.id.tv_Cancel)

            btn_cancel.setOnClickListener { v: View? -> popupWindow!!.dismiss() }
            btn_take_photo.setOnClickListener { v: View? ->
                popupWindow!!.dismiss()
                // The camera only opens when AppPermissionChecker.check() returns true; otherwise
                // the tap just closes the popup.
                if (AppPermissionChecker.check()) {
                    PictureSelector.create(this)
                        .openCamera(SelectMimeType.ofImage())
                        .forResult(object : OnResultCallbackListener<LocalMedia?> {
                            override fun onResult(result: ArrayList<LocalMedia?>?) {
                                uploadImages(context, result)
                            }

                            override fun onCancel() {
                            }
                        })
                }
            }
            btn_pick_photo.setOnClickListener { v: View? ->
                popupWindow!!.dismiss()
                // Gallery selection is capped at one image, so uploadImages receives at most one
                // entry from here.
                PictureSelector.create(this)
                    .openGallery(SelectMimeType.ofImage())
                    .setImageEngine(GlideImageEngine())
                    .setMaxSelectNum(1)
                    .forResult(object : OnResultCallbackListener<LocalMedia?> {
                        override fun onResult(result: ArrayList<LocalMedia?>?) {
                            uploadImages(context, result)
                        }

                        override fun onCancel() {
                        }
                    })
            }
        }
    }

    /**
     * The row at position is removed locally only when the server returns "200", with no reload.
     */
    fun deleteType(context: Context, item_id: String, position: Int ) {
        // position is the adapter index captured when the swipe menu was tapped. removeAt uses it
        // directly, so the row must still be at that index when the reply arrives.
        EstateApi.removeWorkOrderType(
            AppConstants.estateId,item_id,
            ApiCallbackWrapper(object : ResultCallback {
                @SuppressLint("ResourceType")
                override fun onSuccess(result: String) {
                    val obj = JsonUtils.fromJson(
                        result,
                        ResultCommonBean::class.java
                    )
                    if (obj != null) {
                        when (obj.result) {

                            // Any other result code leaves the row in place and shows nothing.
                            successCode -> {
                                listAdapter.removeAt(position)
                                listAdapter.notifyDataSetChanged()
                            }
                        }
                    } else {
                        HomeUtils.handleResult(context,this@WorkType,result)
                    }
                }

                override fun onFailure(errorMsg: String) {
                }
            }, context)
        )

    }

    /**
     * Builds the same bean as saveNewType plus the row's work_order_type_id. The reply goes to
     * WorkTypeSaveCallback, which copies the bean's fields into the row at selectedPosition.
     */
    fun updateType(context: Context, data: DataList) {

        val bean = EditDataBean()
        bean.setEstate_id( AppConstants.estateId)
        bean.setWork_order_type_name(et_work_order_name.text.toString())
        // The id comes from the row, not the panel, and identifies which type is changed.
        bean.setWork_order_type_id(data.work_order_type_id)
        bean.setWork_order_icon_url(iconUrl)
        bean.setWork_order_bottom_url(bottomUrl)
        if (issue_process.isChecked){
            bean.setIssue_process("1")
        }else{
            bean.setIssue_process("2")
        }
        if (receiving_process.isChecked){
            bean.setReceiving_process("1")
        }else{
            bean.setReceiving_process("2")
        }
        if (send_process.isChecked){
            bean.setSend_process("1")
        }else{
            bean.setSend_process("2")
        }
        if (dispose_process.isChecked){
            bean.setDispose_process("1")
        }else{
            bean.setDispose_process("2")
        }
        if (evaluate_process.isChecked){
            bean.setEvaluate_process("1")
        }else{
            bean.setEvaluate_process("2")
        }
        JsonUtils.toJson(bean)

        // The bean is passed to the callback so the row can be patched from exactly what was sent,
        // without refetching.
        EstateApi.updateWorkOrderType(bean, ApiCallbackWrapper(WorkTypeSaveCallback(context, this, bean), context))
    }

    //显示删除对话框
    fun showDeleteDialog(context: Context, msg: String, baseActivity: BaseActivity, position: Int) {
        // A new GeneralDialog is built on each call and stored in delDialog, replacing any earlier
        // one.
        delDialog = GeneralDialog(context)
        delDialog.setContentView(R.layout.view_dialog_delete)
        val tvMsg = delDialog.findViewById<TextView>(R.id.tv_dialog_msg)
        val cancelButton = delDialog.findViewById<Button>(R.id.btn_delete_cancel)
        val confirmButton = delDialog.findViewById<Button>(R.id.btn_delete_confirm)
        tvMsg.text = msg
        //获取对话框的窗口
        val window = delDialog.window!!
        val windowManager = window.windowManager
        val display = windowManager.defaultDisplay
        delDialog.show()
        delDialog.setOnDismissListener {
        }

        //取消
        cancelButton.setOnClickListener {
            delDialog.dismiss()
        }

        //确认删除
        confirmButton.setOnClickListener {
            delDialog.dismiss()
            // The id is read when Confirm is pressed, using the position captured at swipe time.
            deleteType(context, listAdapter.getItem(position).work_order_type_id,position)
        }

    }


}
