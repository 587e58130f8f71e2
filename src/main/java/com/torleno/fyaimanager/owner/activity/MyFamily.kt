/*
 * Shows the family members registered to the user's room and lets the user pick a room, add a
 * member, delete a member or replace a member's face photo. initData calls loadRooms, which
 * selects the first room, stores its room_id and group_id, and then calls loadMembers, so the
 * member list is fetched only after a room is known. The room picker and the photo source picker
 * are bottom popups built by showPopup, and popupType tells the popup callbacks which list to
 * show. Delete and face change both store the tapped row in pos and ask for confirmation through
 * showDialog. A confirmed face change runs through requestPermissions, the photo popup,
 * PictureSelector, uploadImages and uploadFacePic, then reloads the list.
 */
package com.torleno.fyaimanager.owner.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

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
import app.home.ToastUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.adapter.ListPopBaseAdapter1
import com.torleno.fyaimanager.databean.DataListOwners
import com.torleno.fyaimanager.databean.ResultCommonBean
import com.torleno.fyaimanager.databean.ResultListBean1
import com.torleno.fyaimanager.databean.ResultObjectBean
import com.torleno.fyaimanager.owner.adapter.UserBaseAdapter
import com.torleno.fyaimanager.view.GeneralDialog

import kotlinx.android.synthetic.main.activity_my_relative.*

import com.tbruyelle.rxpermissions2.RxPermissions

import app.popup.PopupBuilder

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Registered as the PopupBuilder listener, so every popup that showPopup builds gets its views
 * wired in onPopupViewCreated.
 */
class MyFamily : BaseActivity(), PopupBuilder.PopupListener {
    /**
     * Set by showPopup: 1 for the room list, 2 for the photo source popup. Only the value 1
     * changes what the popup callbacks do.
     */
    private var popupType: Int = 0
    private lateinit var generalDialog: GeneralDialog
    /**
     * Server path of the last uploaded face photo, assigned only after a successful upload in
     * uploadImages. Because it is lateinit, reading it before that assignment throws.
     */
    lateinit var face_pic: String
    /**
     * Adapter position of the row last tapped for delete or face change. It is read after
     * confirmation by onConfirmDialog and uploadImages, so it must not change between the tap and
     * the confirm.
     */
    var pos: Int = 0
    lateinit var list_adapter: UserBaseAdapter
    /**
     * Reused by every add-member click. listBean is set to null each time, so MyFamilyAdd gets no
     * existing member.
     */
    private val bundle = Bundle()
    /**
     * Sent with each listFamilyMembers request. In this class it is only ever set to 1, on refresh
     * and after a member is added.
     */
    private var pageNumber: Int = 1
    private var pageSize: Int = 10
    private var ownersList = ArrayList<DataListOwners>()
    private var ownersList1 = ArrayList<DataListOwners>()
    /**
     * Replaced by the loadRooms result. Its size decides whether refresh and load-more may query,
     * and its entries fill the room popup.
     */
    var roomsList = ArrayList<DataListOwners>()
    /**
     * room_id is sent with the face photo binding, and group_id filters the member list. Both come
     * from the selected room.
     */
    var room_id: String = ""
    var group_id: String = ""
    private val REQUEST_CODE_PERMISSION: Int = 1
    private val REQUEST_CODE_OPEN_SETTINGS: Int = 62434
    /**
     * Restricts both the gallery and the camera to images.
     */
    private var mimeType = SelectMimeType.ofImage()

    override fun getLayoutId(): Int {
        return R.layout.activity_my_relative
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
        title_tv.text = "家庭成员"
    }

    override fun initData() {
        recycler_view!!.layoutManager = LinearLayoutManager(context)
        // The adapter starts with no data. The rows arrive later through setList in loadMembers.
        list_adapter = UserBaseAdapter(context, R.layout.user_adapter, null, 1)
        recycler_view.adapter = list_adapter
        // Taps on the delete button and on the face image of a row are routed to onItemChildClick.
        list_adapter.addChildClickViewIds(R.id.items_delete, R.id.face_iv)
        // Shown whenever loadMembers clears the list with setList(null).
        list_adapter.setEmptyView(R.layout.empty_list_view)
        list_adapter.animationEnable = true
        // Starts the startup chain. loadRooms picks a room and only then loads members.
        loadRooms(context, AppConstants.estateId)
    }

    override fun initListeners() {
        title_back.setOnClickListener { onBackClick(it) }
        ll_room_name.setOnClickListener { onRoomNameClick(it) }
        HomeUtils.setRefreshColor(down_pull_update)
        // Pull-to-refresh reloads page 1 of the current room, or asks the user to choose a room
        // first.
        down_pull_update.setOnRefreshListener { this.onSwipeRefresh() }
        list_adapter.loadMoreModule.setOnLoadMoreListener { this.onLoadMoreEmpty() }
        // With auto load-more enabled even when the page is not full, reaching the end of the list
        // fires the load-more listener.
        list_adapter.loadMoreModule.isAutoLoadMore = true;
        list_adapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = true;
        // Load-more events reach onLoadMoreRequested through this listener.
        list_adapter.loadMoreModule.setOnLoadMoreListener {
            this.onLoadMoreRequested()
        }
        list_adapter.setOnItemChildClickListener { adapter, view, position ->
            this.onItemChildClick(adapter, view, position)
        }
        llPosting.setOnClickListener { onAddMemberClick(it) }
    }

    override fun initTitleBar() {
        // context is pointed at this Activity here. Every later API call, dialog and popup is
        // built from it.
        context = this
        HomeUtils.applyTheme(context, ll_title, null)
        // The header button area becomes the add-member button. loadRooms hides it again when the
        // user has no room.
        rlBtn.visibility = View.VISIBLE
        llPosting.visibility = View.VISIBLE
        im_add.visibility = View.GONE
        tv_add.text = "添加成员"
    }

    private fun onBackClick(view: View?) {
        finish()
    }

    private fun onRoomNameClick(view: View?) {
        showPopup(R.layout.choice_popup_common, cl_main, 1, 0.5f)
    }

    /**
     * 添加家庭成员
     */
    private fun onAddMemberClick(view: View) {
        // Request code 1 makes onActivityResult reset to page 1 and reload when MyFamilyAdd
        // returns RESULT_OK.
        intent = Intent(context, MyFamilyAdd::class.java)
        // type 0 with a null listBean is what this screen sends when a new member is added.
        intent!!.putExtra("type", 0)
        bundle.putSerializable("listBean", null)
        intent!!.putExtras(bundle)
        startActivityForResult(intent, 1)
    }

    /**
     * popupType is stored before create() so that onPopupViewCreated can tell which list to show.
     * Height is a share of the screen, e.g. 2000 px * 0.5 = 1000 px.
     */
    fun showPopup(layoutRes: Int, v: View, popType: Int, percent: Float) {
        popupType = popType
        val height = resources.displayMetrics.heightPixels
        // The Activity is passed as the popup listener, so the inflated layout's views are bound
        // in onPopupViewCreated rather than here.
        PopupBuilder.builder()
            .setView(layoutRes)
            .setAnimationStyle(R.style.animUp)
            .setBackgroundDrawable(BitmapDrawable())
            .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(height * percent))
            .setViewOnclickListener(this)
            .setOutsideTouchable(true)
            .setBackGroundLevel(0.5f)
            .setBackgroundDrawable(ColorDrawable(999999))
            .create(context)
            .showAsBottom(v)
    }

    override fun onPopupViewCreated(window: PopupWindow?, view: View?, layoutResId: Int) {
        // Dispatches on the inflated layout. choice_popup_common is the room picker, and
        // alib_pop_album is the camera/album/cancel sheet.
        when (layoutResId) {
            R.layout.choice_popup_common -> {
                val recyclerView = view!!.findViewById<View>(R.id.recycler_view) as RecyclerView
                val tvTitle = view.findViewById<View>(R.id.tvTitle) as TextView
                val im_close = view.findViewById<View>(R.id.im_close) as ImageView
                im_close.setOnClickListener { this.onPopupClose(it, window) }
                // listData stays an empty list unless popupType is 1, so the room list is the only
                // data this popup shows.
                var listData = ArrayList<DataListOwners>()
                if (popupType == 1) {
                    tvTitle.text = "选择房间"
                    listData = roomsList
                }
                recyclerView.layoutManager = LinearLayoutManager(this)
                // The adapter is handed the same roomsList object, so a tapped position indexes
                // roomsList directly in onRoomSelected.
                val adapter = ListPopBaseAdapter1(context, R.layout.room_item, listData, 0, "")
                recyclerView.adapter = adapter
                adapter.addChildClickViewIds(R.id.item_tv)
                adapter.setOnItemChildClickListener { adapter, view, position ->
                    this.onRoomSelected(window, adapter, view, position)
                }
            }
            R.layout.alib_pop_album -> {
                // The photo source sheet, opened by handlePermissionResult with popType 2 after
                // the permissions are granted.
                val photoBtn = view!!.findViewById<View>(R.id.tv_Camera) as TextView
                val albumBtn = view.findViewById<View>(R.id.tv_Album) as TextView
                val cancelBtn = view.findViewById<View>(R.id.tv_Cancel) as TextView
                cancelBtn.setOnClickListener { this.onPopupCancel(it, window) }
                photoBtn.setOnClickListener {
                    this.onCameraClick(
                        window, it
                    )
                }
                albumBtn.setOnClickListener {
                    this.onAlbumClick(
                        window, it
                    )
                }
            }
        }
    }

    private fun onPopupClose(view: View?, window: PopupWindow?) {
        window?.dismiss()
    }

    private fun onPopupCancel(view: View?, window: PopupWindow?) {
        window!!.dismiss()
    }

    private fun onRoomSelected(
        window: PopupWindow?,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // A room tap closes the popup, then shows the room's room_info in the header and keeps its
        // room_id in the label's tag. It also updates room_id and group_id, which loadMembers
        // reads for the new query.
        when (view.id) {
            R.id.item_tv -> {
                window?.dismiss()
                if (popupType == 1) {
                    tv_room_name.text = roomsList[position].room_info
                    tv_room_name.tag = roomsList[position].room_id
                    room_id = roomsList[position].room_id
                    group_id = roomsList[position].group_id
                    loadMembers(context)
                }
            }
        }
    }
    private fun onAlbumClick(window: PopupWindow?, view: View?) {
        // The popup is dismissed before the picker opens. The pick is limited to one image and is
        // handed to uploadImages, and a cancel does nothing.
        window!!.dismiss()
        PictureSelector.create(this).openGallery(mimeType)
            .setImageEngine(GlideImageEngine())
            .setMaxSelectNum(1)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onCancel() {
                }

                override fun onResult(result: ArrayList<LocalMedia?>?) {
                    // The cast only changes the static element type, because generic arguments are
                    // erased at runtime.
                    uploadImages(
                        context,
                        result as ArrayList<LocalMedia>?)
                }
            })

    }

    private fun onCameraClick(window: PopupWindow?, view: View?) {
        window!!.dismiss()
        // The camera opens only when AppPermissionChecker.check() returns true. Otherwise nothing
        // follows, since the popup is already dismissed.
        if (AppPermissionChecker.check()) {
            PictureSelector.create(this).openCamera(mimeType)
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onCancel() {
                    }

                    override fun onResult(result: ArrayList<LocalMedia?>?) {
                        uploadImages(
                            context,
                            result as ArrayList<LocalMedia>?
                        )
                    }
                })
        }
    }

    /**
     * Reached only after the face-change confirmation. RxPermissions emits true only when camera,
     * write storage and read storage are all granted.
     */
    fun requestPermissions() {
        val permissions =
            arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        RxPermissions(this)
            .request(*permissions)
            .subscribe { isGranted -> this.handlePermissionResult(isGranted) }
    }

    /**
     * If the permissions are granted, the photo source sheet opens at 30% of the screen height. If
     * they are denied, a dialog offers to open the app's settings page.
     */
    private fun handlePermissionResult(isGranted: Boolean) {
        if (isGranted) {
            showPopup(R.layout.alib_pop_album, cl_main, 2, 0.3f)
        } else {
            //如果用户拒绝权限,这里使用一个对话框来提示用户需要开启权限然后跳转到权限设置中心
            android.app.AlertDialog.Builder(context)
                .setMessage("需要开启权限才能使用此功能")
                .setPositiveButton("设置") { _, _ ->
                    Toast.makeText(context, "请给与权限", Toast.LENGTH_SHORT)
                        .show()
                    val intent = Intent()
                    intent.action =
                        android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    // A package: URI with this app's package name makes
                    // ACTION_APPLICATION_DETAILS_SETTINGS open this app's details page.
                    intent.data = android.net.Uri.fromParts("package", context?.packageName, null)
                    startActivity(intent)
                }.setNegativeButton("取消") { dialog, _ ->
                    dialog?.dismiss()
                }.create()
                .show()
        }
    }
    private fun onSwipeRefresh() {
        // The spinner is cleared at once, before the request finishes. The request itself shows
        // progress through the callback wrapper.
        down_pull_update.isRefreshing = false
        // An empty roomsList means there is no room to query. For example, a user with zero rooms
        // gets the toast instead of a request.
        if (roomsList!!.size > 0) {
            pageNumber = 1
            loadMembers(context)
        } else {
            ToastUtil.show(context, "请先选择房间")
        }
    }

    private fun onLoadMoreEmpty() {}
    /**
     * Uses the same guard as refresh, but calls loadMembers with the current pageNumber unchanged.
     */
    private fun onLoadMoreRequested() {
        if (roomsList!!.size > 0) {
            loadMembers(context)
        } else {
            ToastUtil.show(context, "请先选择房间")
        }
    }

    /**
     * Both branches record pos before the dialog opens. Dialog type 0 means delete and type 1
     * means a face change.
     */
    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (view.id) {
            R.id.items_delete -> {
                pos = position
                showDialog(
                    context,
                    "请确认是否删除成员",
                    context as BaseActivity,
                    0
                )
            }
            R.id.face_iv -> {
                pos = position
                showDialog(
                    context,
                    "此头像与小区门禁相关联，是否确认更换",
                    context as BaseActivity,
                    1
                )
            }
        }
    }

    private fun onDialogDismiss(dialog: DialogInterface?) {

    }

    private fun onDialogCancel(view: View?) {
        generalDialog.dismiss()
    }

    /**
     * Type 0 deletes the member whose household_id is on the row at pos. Any other type starts the
     * permission request that leads to the photo picker.
     */
    private fun onConfirmDialog(type: Int, mContext: Context, view: View?) {
        generalDialog.dismiss()
        if (type == 0) {
            deleteMember(
                mContext,
                list_adapter.getItem(pos).household_id,
                pos
            )
        } else {
            requestPermissions()
        }
    }

    /**
     * Request code 1 comes from onAddMemberClick. After a successful add, the list restarts at
     * page 1 so the new member appears.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                "获取的数据为" + data?.getStringExtra("key")
                pageNumber = 1
                loadMembers(context)
            }
        } else if (requestCode == 2 || requestCode == 3) {
            if (resultCode == RESULT_OK) {
                "获取的数据为" + data?.getStringExtra("key")
            }
        }
    }

    /**
     * Each call creates a new GeneralDialog and stores it in generalDialog, so onDialogCancel and
     * onConfirmDialog dismiss the dialog that is currently showing. The type is captured by the OK
     * listener and decides the action on confirm.
     */
    fun showDialog(
        mContext: Context, msg: String,
        baseActivity: BaseActivity, type: Int
    ) {
        generalDialog = GeneralDialog(mContext)
        generalDialog!!.setContentView(R.layout.dialog_common_layout1)
        val tvDialogBtn = generalDialog!!.findViewById<View>(R.id.tv_dialog_btn) as TextView
        val git_cancel = generalDialog!!.findViewById<View>(R.id.git_cancel) as Button
        val git_ok = generalDialog!!.findViewById<View>(R.id.git_ok) as Button
        tvDialogBtn.text = msg
        val dialogWindow = generalDialog!!.window!!
        // The listeners are attached after show(), which is fine because the buttons can only be
        // clicked once the dialog is visible.
        generalDialog!!.show()
        generalDialog!!.setOnDismissListener { dialog -> this.onDialogDismiss(dialog) }
        git_cancel.setOnClickListener { this.onDialogCancel(it) }
        git_ok.setOnClickListener { this.onConfirmDialog(type, mContext, it) }
    }

    /**
     * Binds an uploaded file path to a person in the given room. On successCode the member list
     * reloads, so the new photo shows up.
     */
    fun uploadFacePic(mContext: Context, face_pic:String,room_id:String, person_id:String) {
        EstateApi.uploadFacePhoto(AppConstants.estateId,face_pic,room_id,person_id,
            ApiCallbackWrapper(object : ResultCallback {
                @SuppressLint("ResourceType")
                override fun onSuccess(result: String) {
                    val objectBean: ResultCommonBean? = JsonUtils.fromJson(result, ResultCommonBean::class.java)
                    // A reply that does not parse as ResultCommonBean is handed to
                    // HomeUtils.handleResult. Other result codes produce no message.
                    if (objectBean != null) {
                        if (objectBean.result.equals(successCode)) {
                            loadMembers(mContext)
                        }
                    }else{
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)

                    }
                }
                // Network failures get no handling in this callback.
                override fun onFailure(errorMsg: String) {}
            }, mContext))
    }

    /**
     * Expects result to be non-null: the !! throws on null. Each picked file is sent once. The
     * gallery is opened with setMaxSelectNum(1), so result normally holds one entry.
     */
    fun uploadImages(mContext: Context, result: ArrayList<LocalMedia>?) {
        // Builds one multipart part per picked file under the field name "file". The local path is
        // used as the filename, and every part is declared image/png whatever the real format.
        val list = ArrayList<MultipartBody.Part>()
        for (i in result!!.indices) {
            val file = File(result[i].realPath)
            val fileRequestBody = RequestBody.create(MediaType.parse("image/png"), file)
            list.add(
                MultipartBody.Part.createFormData(
                    "file",
                    result[i].realPath,
                    fileRequestBody
                )
            )
        }
        val personId = list_adapter.getItem(pos).person_id
        // The files are uploaded under the door source id. A successful reply carries the stored
        // file_path, which is then bound to the member by uploadFacePic.
        EstateApi.uploadFilesWithSource(AppConstants.file_source_id_door, list,
            ApiCallbackWrapper(object : ResultCallback {
                override fun onSuccess(result: String) {
                    val objectBean: ResultObjectBean? = JsonUtils.fromJson(result, ResultObjectBean::class.java)
                    if (objectBean != null) {
                        if (objectBean.result.equals(successCode)) {
                            face_pic = objectBean.data.file_path
                            // The member was taken from pos before the upload started, so later
                            // taps or reloads do not change who the photo is bound to.
                            uploadFacePic(mContext,face_pic,room_id,personId)
                        } else if (objectBean.result.equals(errorCode)) {
                            ToastUtil.show(mContext, objectBean.message)
                        }
                    }else{
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)

                    }
                }

                override fun onFailure(errorMsg: String) {}

            }, mContext,false))
    }

    /**
     * Fetches the user's rooms and selects the first one by default. For example, with three
     * rooms, roomsList holds all three, the header shows room 0, and room 0's group_id is used to
     * load members.
     */
    fun loadRooms(mContext: Context, id:String) {
        EstateApi.getRoomListByUsid(id,
            ApiCallbackWrapper(object : ResultCallback {
                override fun onSuccess(result: String) {
                    val objectBean: ResultListBean1? = JsonUtils.fromJson(result, ResultListBean1::class.java)
                    if (objectBean != null) {
                        if (objectBean.result.equals(successCode)) {
                            if (objectBean.data.size > 0) {
                                roomsList = objectBean.data
                                if (roomsList.size > 0) {
                                    tv_room_name.text = roomsList[0].room_info
                                    room_id = roomsList[0].room_id
                                    group_id = roomsList[0].group_id
                                    loadMembers(mContext)
                                }
                            } else {
                                ToastUtil.show(mContext, "暂未入住房间")
                                rlBtn.visibility = View.GONE
                            }
                        } else if (objectBean.result.equals(errorCode)) {
                            ToastUtil.show(mContext, objectBean.message)
                        }
                    }else{
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)

                    }
                }
                override fun onFailure(errorMsg: String) {}
            }, mContext, true))
    }

    /**
     * Deletes on the server first. Only a successCode reply removes the row at the position
     * captured when the dialog was confirmed.
     */
    fun deleteMember(mContext: Context, id: String, position: Int){
        EstateApi.removeHousehold(AppConstants.estateId,id,
            ApiCallbackWrapper(object : ResultCallback {
                @SuppressLint("ResourceType")
                override fun onSuccess(result: String) {
                    val objectBean: ResultCommonBean? = JsonUtils.fromJson(result, ResultCommonBean::class.java)
                    if (objectBean != null) {
                        if (objectBean.result.equals(successCode)) {
                            // removeAt already notifies the adapter of the removal, and the full
                            // notify then redraws every row.
                            list_adapter.removeAt(position)
                            list_adapter.notifyDataSetChanged()
                        }
                    }else{
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)

                    }

                }
                override fun onFailure(errorMsg: String) {}
            }, mContext))
    }
    /**
     * Queries one page of members for group_id. A non-empty reply replaces the whole list, and an
     * empty one clears it so the empty view appears.
     */
    fun loadMembers(mContext: Context) {
        EstateApi.listFamilyMembers(AppConstants.estateId, pageNumber, pageSize, group_id,
            ApiCallbackWrapper(object : ResultCallback {
                override fun onSuccess(result: String) {
                    val objectBean: ResultListBean1? = JsonUtils.fromJson(result, ResultListBean1::class.java)
                    if (objectBean != null) {
                        if (objectBean.result.equals(successCode)) {
                            if (objectBean.data.size > 0) {
                                // setList replaces the list rather than appending, and loadMoreEnd
                                // then marks that there are no further pages to load.
                                list_adapter.setList(objectBean.data)
                                list_adapter.loadMoreModule.loadMoreEnd()
                            } else {
                                list_adapter.setList(null)
                            }
                        }
                    }else{
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)

                    }
                }
                override fun onFailure(errorMsg: String) {}
            }, mContext))
    }
}
