/*
 * Shows a work order's handling result and lets a manager fill it in and submit it: a result text,
 * a cost with its cause, and two horizontal image lists, one for handling proof and one for cost
 * receipts. onViewCreated builds the adapters, then binds the listeners, then applies the work
 * order state from the arguments; the last step relies on the adapters already existing. In edit
 * mode, the path lists disposeImagePaths and costImagePaths carry a "0" entry at index 0 that the
 * adapters show as an add tile. unlockEditFields inserts it and lockEditFields removes it. On
 * submit, the picked paths are gathered into allFileList and local files are uploaded one after
 * another by uploadFileChain, which swaps each path for the server path. submitDisposeData then
 * posts the form and reports success to the hosting WorkODesc.
 */
package com.torleno.fyaimanager.manager.fragment

import android.provider.Settings
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.LogUtils
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.adapter.ImageBaseAdapter
import com.torleno.fyaimanager.databean.EditDataBean
import com.torleno.fyaimanager.databean.ImageBean1
import com.torleno.fyaimanager.databean.ResultCommonBean
import com.torleno.fyaimanager.databean.ResultObjectBean
import com.torleno.fyaimanager.manager.activity.WorkODesc
import com.torleno.fyaimanager.view.HIndicators

import app.api.ApiCallbackWrapper
import app.api.ApiUrls
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.AppPermissionChecker
import app.home.GlideImageEngine
import app.home.HomeUtils
import app.home.JsonUtils
import app.home.KeyboardUtil
import app.home.ToastUtil

import com.tbruyelle.rxpermissions2.RxPermissions
import app.popup.PopupBuilder
import app.preview.ImagePreviewer

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import java.io.File
import java.util.ArrayList
import kotlin.math.roundToInt

/**
 * Implements PopupBuilder.PopupListener so that onPopupViewCreated receives the picture-source
 * popup that showPopupWindow builds with this fragment as listener.
 */
class WorkCLFragment : Fragment(), PopupBuilder.PopupListener {
    private var workType = 0
    /**
     * The work order passed under "data". It supplies the state, type_id, the saved texts and file
     * lists, and the work_order_id sent on submit. It is assigned in initArguments, and any read
     * before that throws UninitializedPropertyAccessException.
     */
    lateinit var dataBean: ResultObjectBean.Result
    /**
     * Both adapters hold path strings and are created in initRecyclerViews. In edit mode index 0
     * holds "0", the add tile. The rest are server paths or local paths from the picker.
     */
    lateinit var adapterImg: ImageBaseAdapter
    lateinit var adapterCost: ImageBaseAdapter
    /**
     * Selects the list that receives picked images: 1 means adapterImg and 2 means adapterCost.
     * The item clicks in unlockEditFields set it, and onPopupViewCreated reads it when the camera
     * or album returns.
     */
    private var pickMode = 1
    var rootView: View? =null
    /**
     * Saved relative server paths of the handling images, taken from dataBean in states 4 and 5,
     * plus the "0" tile while editing. lockEditFields and unlockEditFields hand this list to
     * adapterImg via setList.
     */
    var disposeImagePaths = ArrayList<String>()
    /**
     * Same role as disposeImagePaths, for the cost images shown by adapterCost.
     */
    var costImagePaths = ArrayList<String>()
    var pickedMedia = ArrayList<ImageBean1>()
    var emptyString = ""
    /**
     * Entries of file_type "1". The submit click fills it to check that at least one handling
     * image exists, and submitDisposeData refills it from allFileList for dispose_file_json.
     */
    var disposeFileList = ArrayList<EditDataBean>()
    /**
     * Server paths of the file_type "2" entries, collected in submitDisposeData and sent as
     * cost_file_json.
     */
    var costFileUrlList = ArrayList<String>()
    /**
     * Full preview URLs, ApiUrls.fileServiceFilesUrl plus each saved path, kept in the same order
     * as the saved paths so a clicked position in locked mode opens the matching image.
     */
    var disposeFileUrls = ArrayList<String>()
    var costFileUrls = ArrayList<String>()
    /**
     * Every picked file of both lists, handling images first and then cost images, each in adapter
     * order. uploadFileChain walks it by index and overwrites dispose_file_url with the server
     * path. submitDisposeData then splits it again by file_type.
     */
    val allFileList = ArrayList<EditDataBean>()
    /**
     * Permission keys from the "list_work_perm" argument. State 3 shows the submit controls only
     * when one of them equals typeKey exactly.
     */
    var permissionList = ArrayList<String>()
    /**
     * Built as type_id + ":3:2", so a type_id of "7" gives "7:3:2". It stays "" when no permission
     * list was passed.
     */
    var typeKey = ""
    /**
     * Text of the last upload failure. The callers of uploadFileChain show it when that method
     * returns false.
     */
    var errorMsg = ""
    /**
     * Reads the arguments and arranges the layout for the order's state. It must run after
     * initRecyclerViews, since states 3 to 5 call into both adapters and lockEditFields. The cast
     * of "type" to Int throws if that argument is absent or of another type.
     */
    private fun initArguments() {
        arguments?.let { bundle ->
            workType = bundle.getSerializable("type") as Int
            dataBean = bundle.getSerializable("data") as ResultObjectBean.Result
            if (bundle.getSerializable("list_work_perm") != null) {
                permissionList =
                    bundle.getSerializable("list_work_perm") as ArrayList<String>
                JsonUtils.toJson(permissionList)
                typeKey = dataBean.type_id + ":3:2"

            }
            // work_order_state decides the layout. States 0–2 show the no-data view. State 3 is
            // editable only in manager mode with a matching permission. State 4 shows the saved
            // result read-only, with an edit toggle in manager mode. State 5 shows it read-only with
            // no buttons. Other values leave the layout unchanged.
            when (dataBean.work_order_state.toInt()) {
                0, 1, 2 -> {
                    requireView().findViewById<LinearLayout>(R.id.ll_sub).visibility=View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.llItemNoData).visibility=View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.ll_item).visibility=View.GONE
                    requireView().findViewById<CardView>(R.id.cb_item1).visibility=View.GONE
                    requireView().findViewById<CardView>(R.id.cb_item2).visibility=View.GONE
                    requireView().findViewById<CardView>(R.id.cb_item3).visibility=View.GONE
                }
                3 -> {
                    if (AppConstants.isManager) {
                        lockEditFields()
                        requireView().findViewById<LinearLayout>(R.id.ll_sub).visibility=View.GONE
                        // Calling lockEditFields first strips any "0" tile. A match below then
                        // calls unlockEditFields, which inserts exactly one tile at index 0.
                        // Without a match the fields stay disabled and ll_sub stays hidden, so
                        // nothing can be submitted. The first matching key ends the scan.
                        var f=0
                        while (f<permissionList.size){
                            if (typeKey == permissionList[f]){
                                requireView().findViewById<LinearLayout>(R.id.ll_sub).visibility=View.VISIBLE
                                requireView().findViewById<Button>(R.id.btnConfirm).visibility=View.GONE
                                requireView().findViewById<Button>(R.id.btnConfirm1).visibility=View.VISIBLE
                                requireView().findViewById<Button>(R.id.btnConfirm1).text="提交"

                                unlockEditFields()
                                break
                            }
                            f++
                        }

                    } else {
                        requireView().findViewById<LinearLayout>(R.id.ll_sub).visibility=View.GONE
                        requireView().findViewById<RelativeLayout>(R.id.llItemNoData).visibility=View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.ll_item).visibility=View.GONE
                        requireView().findViewById<CardView>(R.id.cb_item1).visibility=View.GONE
                        requireView().findViewById<CardView>(R.id.cb_item2).visibility=View.GONE
                        requireView().findViewById<CardView>(R.id.cb_item3).visibility=View.GONE
                    }
                }
                4 -> {
                    requireView().findViewById<EditText>(R.id.et_dispose_result).setText(dataBean.dispose_result)
                    requireView().findViewById<EditText>(R.id.et_dispose_cost).setText(dataBean.dispose_cost)
                    requireView().findViewById<EditText>(R.id.et_dispose_cost_cause).setText(dataBean.dispose_cost_cause)
                    // Index i of disposeImagePaths and of disposeFileUrls refer to the same file.
                    // For a saved path "a/b.png", the list gets "a/b.png" and the preview list
                    // gets fileServiceFilesUrl + "a/b.png".
                    for (i in 0 until dataBean.disposeFileList.size) {
                        disposeImagePaths.add(dataBean.disposeFileList[i].dispose_file_url)
                        disposeFileUrls.add(ApiUrls.fileServiceFilesUrl + dataBean.disposeFileList[i].dispose_file_url)//添加预览路径
                    }
                    adapterImg.cornerMode = 0
                    adapterImg.addData(disposeImagePaths)
                    for (i in 0 until dataBean.costFileList.size) {
                        costImagePaths.add(dataBean.costFileList[i].cost_file_url)
                        costFileUrls.add(ApiUrls.fileServiceFilesUrl + dataBean.costFileList[i].cost_file_url)//添加预览路径
                    }
                    adapterCost.cornerMode = 0
                    adapterCost.addData(costImagePaths)

                    requireView().findViewById<RelativeLayout>(R.id.llItemNoData).visibility=View.GONE
                    // No "0" tile is present yet, so lockEditFields only reloads the adapters with
                    // the saved paths through setList and installs the preview clicks.
                    lockEditFields()
                    if (AppConstants.isManager) {
                        requireView().findViewById<LinearLayout>(R.id.ll_sub).visibility=View.VISIBLE
                        requireView().findViewById<Button>(R.id.btnConfirm1).visibility=View.GONE
                        requireView().findViewById<Button>(R.id.btnConfirm1).text="提交"
                        requireView().findViewById<Button>(R.id.btnConfirm).visibility=View.VISIBLE
                        // Toggles editing of an already handled order. While btnConfirm1 is
                        // visible (editing), a click hides it, locks the fields and relabels this
                        // button "编辑". Otherwise it shows btnConfirm1, unlocks and relabels it
                        // "取消". Because unlock always adds the tile and lock removes it, [p1,p2]
                        // becomes ["0",p1,p2] and then [p1,p2] again.
                        requireView().findViewById<Button>(R.id.btnConfirm).setOnClickListener { view ->
                            if (requireView().findViewById<Button>(R.id.btnConfirm1).visibility == View.VISIBLE) {
                                requireView().findViewById<Button>(R.id.btnConfirm1).visibility=View.GONE
                                lockEditFields()
                                requireView().findViewById<Button>(R.id.btnConfirm).text="编辑"

                            } else {
                                requireView().findViewById<Button>(R.id.btnConfirm1).visibility=View.VISIBLE
                                unlockEditFields()
                                requireView().findViewById<Button>(R.id.btnConfirm).text="取消"
                            }
                        }
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.ll_sub).visibility=View.GONE
                    }
                }
                // Loads the data the same way as state 4, but keeps ll_sub hidden, so no edit or
                // submit buttons appear, and forces ll_item visible.
                5 -> {
                    requireView().findViewById<EditText>(R.id.et_dispose_result).setText(dataBean.dispose_result)
                    requireView().findViewById<EditText>(R.id.et_dispose_cost).setText(dataBean.dispose_cost)
                    requireView().findViewById<EditText>(R.id.et_dispose_cost_cause).setText(dataBean.dispose_cost_cause)
                    for (i in 0 until dataBean.disposeFileList.size) {
                        disposeImagePaths.add(dataBean.disposeFileList[i].dispose_file_url)
                        disposeFileUrls.add(ApiUrls.fileServiceFilesUrl + dataBean.disposeFileList[i].dispose_file_url)//添加预览路径
                    }
                    adapterImg.cornerMode = 0
                    adapterImg.addData(disposeImagePaths)
                    for (i in 0 until dataBean.costFileList.size) {
                        costImagePaths.add(dataBean.costFileList[i].cost_file_url)
                        costFileUrls.add(ApiUrls.fileServiceFilesUrl + dataBean.costFileList[i].cost_file_url)//添加预览路径
                    }
                    adapterCost.cornerMode = 0
                    adapterCost.addData(costImagePaths)

                    requireView().findViewById<LinearLayout>(R.id.ll_sub).visibility=View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.llItemNoData).visibility=View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ll_item).visibility=View.VISIBLE
                    lockEditFields()
                }
            }
        }
    }

    /**
     * Wires the submit button and the delete icons. It runs after initRecyclerViews, because it
     * reads adapterImg and adapterCost, which would otherwise still be uninitialized.
     */
    private fun bindClickListeners() {
        // Rebuilds allFileList from what the adapters show at click time, so earlier deletions and
        // picks are reflected.
        requireView().findViewById<Button>(R.id.btnConfirm1).setOnClickListener { view ->
            allFileList.clear()
            disposeFileList.clear()
            for (t in 0 until adapterImg.data.size) {
                // Index 0 is skipped as the add tile, since the submit button is only shown
                // together with unlockEditFields. For data ["0","/storage/x.jpg","img/a.png"], two
                // entries of file_type "1" are added.
                if (t!=0){
                    val editDataBean = EditDataBean()
                    editDataBean.dispose_file_url = adapterImg.data.get(t).toString()
                    editDataBean.file_type = "1"
                    allFileList.add(editDataBean)
                    disposeFileList.add(editDataBean)
                }
            }
            for (u in 0 until  adapterCost.data.size) {
                if (u!=0){
                    val editDataBean = EditDataBean()
                    // Cost images are also stored in dispose_file_url. Their file_type "2" is what
                    // makes submitDisposeData move them into cost_file_json.
                    editDataBean.dispose_file_url = adapterCost.data.get(u).toString()
                    editDataBean.file_type = "2"
                    allFileList.add(editDataBean)
                }
            }
            JsonUtils.toJson(allFileList)
            KeyboardUtil.hideKeyboard(
                contextSafe,
                requireView().findViewById<EditText>(R.id.et_dispose_result)
            )
            // Validation runs in order: an empty result text shows "请输入处理结果", and then a missing
            // handling image shows "请上传处理凭证". Cost images and the cost fields are optional.
            if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.et_dispose_result).text.toString())) {
                ToastUtil.show(contextSafe, "请输入处理结果")
            } else if (disposeFileList.size==0) {
                ToastUtil.show(contextSafe, "请上传处理凭证")
            } else {
                // The progress dialog opens before the first upload. The callbacks inside
                // uploadFileChain and submitDisposeData close it. A false return here closes it at
                // once and toasts errorMsg.
                if (allFileList.size > 0) {
                    HomeUtils.showProgress(
                        contextSafe,
                        contextSafe.getString(R.string.tv_progress_sc)
                    )
                    if (!uploadFileChain(contextSafe,allFileList[0].dispose_file_url,0,allFileList)){
                        if (HomeUtils.progressDialog != null) {
                            HomeUtils.dismissProgress()
                        }
                        ToastUtil.show(contextSafe, errorMsg)
                    }
                }
            }
        }
        // The delete icon is registered as a child click in initRecyclerViews. It removes the
        // entry at the tapped position and redraws the list.
        adapterImg.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.iv_delete) {
                adapterImg.removeAt(position)
                adapterImg.notifyDataSetChanged()
            }
        }
        adapterCost.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.iv_delete) {
                adapterCost.removeAt(position)
                adapterCost.notifyDataSetChanged()
            }
        }
    }
    /**
     * Asks for camera and storage permissions through RxPermissions. A grant opens the
     * picture-source popup at the bottom of cl_main, at 0.3 of the screen height. A denial shows a
     * dialog instead.
     */
    private fun requestPermissions() {
        RxPermissions(this)
            .request(
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .subscribe { results ->
                if (results!!) {
                    showPopupWindow(
                        R.layout.layout_view_picture_dialog,
                        requireView().findViewById<LinearLayoutCompat>(R.id.cl_main),
                        2,
                        0.3f
                    )
                } else {
                    // The "设置" button opens this app's system details page, built from
                    // ACTION_APPLICATION_DETAILS_SETTINGS and a package Uri, where the user can
                    // grant access. "取消" only closes the dialog.
                    val builder = AlertDialog.Builder(contextSafe)
                    builder.setMessage("需要开启权限才能使用此功能")
                    builder.setPositiveButton("设置", object : DialogInterface.OnClickListener {
                        override fun onClick(dialogInterface: DialogInterface?, i: Int) {
                            Toast.makeText(contextSafe, "请给与权限", Toast.LENGTH_SHORT).show()
                            val intent = Intent()
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            intent.setData(Uri.fromParts("package", activity?.packageName, null))
                            startActivity(intent)
                        }
                    })
                    builder.setNegativeButton("取消", object : DialogInterface.OnClickListener {
                        override fun onClick(dialogInterface: DialogInterface?, i: Int) {
                            dialogInterface?.dismiss()
                        }
                    })
                    builder.create().show()
                }
            }
    }
    /**
     * The hosting activity, assigned in onCreateView. uploadFileChain and submitDisposeData cast
     * it to BaseActivity for HomeUtils.handleResult, so those error paths need a BaseActivity
     * host.
     */
    lateinit var contextSafe: Context
    /**
     * Set to the same value as pickMode by the add-tile clicks.
     */
    private var pickTarget = 0
    private val emptyArgs = Bundle()

    /**
     * Sets up both image lists the same way: a horizontal LinearLayoutManager, an ImageBaseAdapter
     * built with null data, an HIndicators bound to the RecyclerView, and iv_delete registered for
     * the child clicks handled in bindClickListeners.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private fun initRecyclerViews() {
        run {
            val imageLayoutManager = LinearLayoutManager(contextSafe)
            imageLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            requireView().findViewById<RecyclerView>(R.id.rl_image).layoutManager = imageLayoutManager
            adapterImg = ImageBaseAdapter(contextSafe, R.layout.item_image_show, null, 1)
            requireView().findViewById<RecyclerView>(R.id.rl_image).adapter = adapterImg
            val indicator = requireView().findViewById<HIndicators>(R.id.hIndicator)
            indicator.bindRecyclerView(requireView().findViewById(R.id.rl_image))
            adapterImg.addChildClickViewIds(R.id.iv_delete)
        }
        run {
            val costLayoutManager = LinearLayoutManager(contextSafe)
            costLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            requireView().findViewById<RecyclerView>(R.id.rl_cost).layoutManager = costLayoutManager
            adapterCost = ImageBaseAdapter(contextSafe, R.layout.item_image_show, null, 1)
            requireView().findViewById<RecyclerView>(R.id.rl_cost).adapter = adapterCost
            val indicator = requireView().findViewById<HIndicators>(R.id.hIndicator_cost)
            indicator.bindRecyclerView(requireView().findViewById(R.id.rl_cost))
            adapterCost.addChildClickViewIds(R.id.iv_delete)
        }
        // The cost field accepts decimal numbers only. A DecimalInputWatcher configured with
        // setMaxDecimals(2) is attached to the same field.
        requireView().findViewById<EditText>(R.id.et_dispose_cost).inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        requireView().findViewById<EditText>(R.id.et_dispose_cost)
            .addTextChangedListener(HomeUtils.DecimalInputWatcher(requireView().findViewById<EditText>(R.id.et_dispose_cost)).setMaxDecimals(2))
    }

    /**
     * Switches to read-only mode. It hides the hints, drops the field backgrounds and disables the
     * three fields. It then removes a leading "0" tile, reloads both adapters with cornerMode 0
     * and makes item clicks open the preview. Removing the tile keeps each clicked position
     * aligned with the index in disposeFileUrls and costFileUrls.
     */
    private fun lockEditFields() {
        requireView().findViewById<TextView>(R.id.tv_hint1).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_hint2).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_hint3).visibility = View.GONE
        requireView().findViewById<EditText>(R.id.et_dispose_result).background = null
        requireView().findViewById<EditText>(R.id.et_dispose_cost).background = null
        requireView().findViewById<EditText>(R.id.et_dispose_cost_cause).background = null
        requireView().findViewById<EditText>(R.id.et_dispose_result).isEnabled = false
        requireView().findViewById<EditText>(R.id.et_dispose_cost).isEnabled = false
        requireView().findViewById<EditText>(R.id.et_dispose_cost_cause).isEnabled = false

        if (disposeImagePaths.size > 0 && disposeImagePaths[0] == "0") {
            disposeImagePaths.removeAt(0)
        }
        if (costImagePaths.size > 0 && costImagePaths[0] == "0") {
            costImagePaths.removeAt(0)
        }
        adapterImg.cornerMode = 0
        adapterImg.setList(disposeImagePaths)
        adapterCost.cornerMode = 0
        adapterCost.setList(costImagePaths)

        adapterImg.setOnItemClickListener { adapter, view, position ->
            //图集预览
            ImagePreviewer.showImages(contextSafe, disposeFileUrls, position, false)
        }
        adapterCost.setOnItemClickListener { adapter, view, position ->
            //图集预览
            ImagePreviewer.showImages(contextSafe, costFileUrls, position, false)
        }
    }

    /**
     * Switches to edit mode. It shows the hints, gives the fields the item_c5c5c5 background and
     * enables them. It puts a "0" add tile at index 0 of both path lists and reloads the adapters
     * with cornerMode 1. Item clicks now either refuse a full list or start picking for that list.
     */
    private fun unlockEditFields() {
        requireView().findViewById<TextView>(R.id.tv_hint1).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_hint2).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_hint3).visibility = View.VISIBLE
        requireView().findViewById<EditText>(R.id.et_dispose_result).background = resources.getDrawable(R.drawable.item_c5c5c5)
        requireView().findViewById<EditText>(R.id.et_dispose_cost).background = resources.getDrawable(R.drawable.item_c5c5c5)
        requireView().findViewById<EditText>(R.id.et_dispose_cost_cause).background = resources.getDrawable(R.drawable.item_c5c5c5)
        requireView().findViewById<EditText>(R.id.et_dispose_result).isEnabled = true
        requireView().findViewById<EditText>(R.id.et_dispose_cost).isEnabled = true
        requireView().findViewById<EditText>(R.id.et_dispose_cost_cause).isEnabled = true

        if (disposeImagePaths.size > 0) {
            disposeImagePaths.add(0, "0")
        } else {
            disposeImagePaths.add(0, "0")
        }
        if (costImagePaths.size > 0) {
            costImagePaths.add(0, "0")
        } else {
            costImagePaths.add(0, "0")
        }
        adapterImg.cornerMode = 1
        adapterImg.setList(disposeImagePaths)
        adapterCost.cornerMode = 1
        adapterCost.setList(costImagePaths)

        adapterImg.setOnItemClickListener { adapter, view, position ->
            if (adapterImg.data.size == 11) {
                ToastUtil.show(contextSafe, "最多上传十张图片")
            } else if (adapterImg.data[position] == "0") {
                pickMode = 1
                pickTarget = 1
                requestPermissions()
            }
        }
        adapterCost.setOnItemClickListener { adapter, view, position ->
            if (adapterCost.data.size == 11) {
                ToastUtil.show(contextSafe, "最多上传十张图片")
            } else if (adapterCost.data[position] == "0") {
                pickMode = 2
                pickTarget = 2
                requestPermissions()
            }
        }
    }
    private val fixedOne = 1
    private val fixedCode = 62434
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            data?.getStringExtra("key")
        }
    }
    /**
     * Called by PopupBuilder once the picture dialog's view exists. Camera, album and cancel each
     * dismiss the popup first. Picked images are appended at the end of the list chosen by
     * pickMode, behind the tile, as their local realPath.
     */
    @SuppressLint("UseRequireInsteadOfGet")
    override fun onPopupViewCreated(window: PopupWindow?, contentView: View?, layoutResId: Int) {
        if (layoutResId == R.layout.layout_view_picture_dialog) {
            //（1）设置点击事件
            val cameraText = contentView!!.findViewById<TextView>(R.id.tv_Camera)
            val albumText = contentView!!.findViewById<TextView>(R.id.tv_Album)
            val cancelTxt = contentView!!.findViewById<TextView>(R.id.tv_Cancel)
            cancelTxt.setOnClickListener { v: View -> window!!.dismiss() }
            cameraText.setOnClickListener { v: View ->
                window!!.dismiss()
                // The camera is opened only when AppPermissionChecker.check() passes. Otherwise
                // the click just closes the popup.
                if (AppPermissionChecker.check()) {
                    if (pickMode == 1) {
                        PictureSelector.create(this)
                            .openCamera(SelectMimeType.ofImage())
                            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                                override fun onResult(result: kotlin.collections.ArrayList<LocalMedia?>?) {
                                    for (i in 0 until result!!.size) {
                                        val media: LocalMedia? = result.get(i)
                                        //图片地址
                                        adapterImg.addData(adapterImg.data.size, media?.realPath.toString())
                                    }
                                }

                                override fun onCancel() {}
                            })
                    } else {
                        PictureSelector.create(this)
                            .openCamera(SelectMimeType.ofImage())
                            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                                override fun onResult(result: kotlin.collections.ArrayList<LocalMedia?>?) {
                                    for (i in 0 until result!!.size) {
                                        val media: LocalMedia? = result.get(i)
                                        //图片地址
                                        adapterCost.addData(adapterCost.data.size, media?.realPath.toString())
                                    }
                                }

                                override fun onCancel() {}
                            })
                    }
                }
            }
            albumText.setOnClickListener { v: View ->
                window!!.dismiss()
                if (pickMode == 1) {
                    PictureSelector.create(this)
                        .openGallery(SelectMimeType.ofImage()) //选择图片类型
                        .setImageEngine(GlideImageEngine()) //选择图片引擎
                        .setMaxSelectNum(11 - adapterImg.data.size)
                        .forResult(object : OnResultCallbackListener<LocalMedia?> {
                            override fun onResult(result: kotlin.collections.ArrayList<LocalMedia?>?) {
                                for (i in 0 until result!!.size) {
                                    val media: LocalMedia? = result.get(i)
                                    //图片地址
                                    // New images go after the existing ones, so the add-tile stays
                                    // at index 0.
                                    adapterImg.addData(adapterImg.data.size, media?.realPath.toString())
                                }
                            }

                            override fun onCancel() {}
                        })
                } else {
                    PictureSelector.create(this)
                        .openGallery(SelectMimeType.ofImage()) //选择图片类型
                        .setImageEngine(GlideImageEngine()) //选择图片引擎
                        .setMaxSelectNum(11 - adapterCost.data.size)
                        .forResult(object : OnResultCallbackListener<LocalMedia?> {
                            override fun onResult(result: kotlin.collections.ArrayList<LocalMedia?>?) {
                                for (i in 0 until result!!.size) {
                                    val media: LocalMedia? = result.get(i)
                                    //图片地址
                                    adapterCost.addData(adapterCost.data.size, media?.realPath.toString())
                                }
                            }

                            override fun onCancel() {}
                        })
                }
            }
        }
    }
    /**
     * Builds the popup with this fragment as view listener, a slide animation, a dimmed background
     * at level 0.5 and outside touch enabled, and shows it anchored at the bottom of root.
     */
    fun showPopupWindow(resId: Int, root: View, gravity: Int, heightRatio: Float) {
        // The popup height is a share of the screen: at 2400 px and heightRatio 0.3 it is 720 px. The
        // width fills the parent.
        val screenHeight = resources.displayMetrics.heightPixels
        PopupBuilder.builder()
            .setView(resId)
            .setAnimationStyle(R.style.DialogSlideAnim)
            .setBackgroundDrawable(BitmapDrawable())
            .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ((screenHeight * heightRatio).roundToInt()))
            .setViewOnclickListener(this)
            .setOutsideTouchable(true)
            .setBackGroundLevel(0.5f)
            .setBackgroundDrawable(ColorDrawable(999999))
            .create(contextSafe)
            .showAsBottom(root)
    }
    /**
     * Server path returned by the most recent successful upload.
     */
    var filePath=""
    /**
     * Walks files starting at index. Paths containing "storage" are treated as local files and
     * uploaded. Any other path is kept as is and the walk moves on. After the last index,
     * submitDisposeData sends the form.
     */
    fun uploadFileChain(contextSafe: Context, realPath: String, index: Int,files: java.util.ArrayList<EditDataBean>):Boolean {
        var success=true
        if (realPath!="0"){
            // A path containing "storage" is sent as a single multipart part named "file", with
            // its local path as the file name and type image/png, under
            // AppConstants.file_source_id_work.
            if (realPath.contains("storage")) {
                val imageParts = java.util.ArrayList<MultipartBody.Part>()
                val file = File(realPath)
                val requestBody = RequestBody.create(MediaType.parse("image/png"), file)
                imageParts.add(MultipartBody.Part.createFormData("file", realPath, requestBody))
                EstateApi.uploadFilesWithSource(
                    AppConstants.file_source_id_work,
                    imageParts, ApiCallbackWrapper(object : ResultCallback {
                        override fun onSuccess(result: String) {
                            val resultObjectBean =
                                JsonUtils.fromJson(result, ResultObjectBean::class.java)
                            if (resultObjectBean != null) {
                                // On "200", the server path replaces the local one in
                                // files[index], so submitDisposeData later sends server paths. The
                                // next index starts only inside this callback, so uploads run one
                                // at a time and in list order. With three local files, index 0
                                // finishes and starts 1, 1 starts 2, and index 2, being the last,
                                // submits.
                                if (resultObjectBean.result == "200") {
                                    filePath = resultObjectBean.data.file_path
                                    files[index].dispose_file_url = resultObjectBean.data.file_path
                                    success=true
                                    if (index == files.size - 1) {
                                        submitDisposeData()
                                    }else{
                                        if (!uploadFileChain(contextSafe, allFileList.get(index+1).dispose_file_url,index+1,allFileList)) {
                                            if (HomeUtils.progressDialog != null) {
                                                HomeUtils.dismissProgress()
                                            }
                                            ToastUtil.show(contextSafe, errorMsg)
                                        }
                                    }
                                } else if (resultObjectBean.result == "500") {
                                    success=false
                                    errorMsg = resultObjectBean.message
                                    if (HomeUtils.progressDialog != null) {
                                        HomeUtils.dismissProgress()
                                    }
                                    ToastUtil.show(contextSafe, resultObjectBean.message)
                                } else {
                                    success=false
                                    if (HomeUtils.progressDialog != null) {
                                        HomeUtils.dismissProgress()
                                    }
                                    HomeUtils.handleResult(contextSafe, contextSafe as BaseActivity, result)
                                }
                            } else {
                                success=false
                                errorMsg = "null"
                                if (HomeUtils.progressDialog != null) {
                                    HomeUtils.dismissProgress()
                                }
                                HomeUtils.handleResult(contextSafe, contextSafe as BaseActivity, result)
                            }
                        }
                        // A transport failure stops the chain, closes the dialog and shows "上传失败".
                        override fun onFailure(error: String) {
                            success=false
                            errorMsg = "上传失败"
                            if (HomeUtils.progressDialog != null) {
                                HomeUtils.dismissProgress()
                            }
                            ToastUtil.show(contextSafe, errorMsg)
                        }
                    }, contextSafe, false)
                )
            } else {
                // A path without "storage" is already a server path, so it is kept and the walk
                // moves on at once without a network call. The last index submits instead.
                success=true
                if (index==files.size - 1) {
                    if (index==files.size - 1) {
                        submitDisposeData()
                    } else {
                        if (!uploadFileChain(contextSafe, allFileList.get(index+1).dispose_file_url,index+1,allFileList)) {
                            if (HomeUtils.progressDialog != null) {
                                HomeUtils.dismissProgress()
                            }
                            ToastUtil.show(contextSafe, errorMsg)
                        }
                    }
                } else {
                    if (!uploadFileChain(contextSafe, files.get(index+1).dispose_file_url,index+1,files)) {
                        if (HomeUtils.progressDialog != null) {
                            HomeUtils.dismissProgress()
                        }
                        ToastUtil.show(contextSafe, errorMsg)
                    }
                }
            }
        }
        return success
    }
    /**
     * Inflates info_cl_layout and stores the host activity as contextSafe before onViewCreated
     * runs any setup that uses it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.info_cl_layout, container, false)
        rootView =view
        contextSafe = requireActivity()
        return view
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The order matters: the adapters must exist before the listeners are bound and before
     * initArguments fills them for the current state.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initRecyclerViews()
        bindClickListeners()
        initArguments()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Builds the request from the estate id, the work order id and the three field texts. It
     * splits allFileList by file_type: "1" entries go whole into dispose_file_json and "2" paths
     * into cost_file_json, with an empty group sent as null. The progress dialog is closed on
     * every response.
     */
    private fun submitDisposeData() {
        val editDataBean = EditDataBean()
        editDataBean.estate_id= AppConstants.estateId
        editDataBean.work_order_id= dataBean.work_order_id
        editDataBean.dispose_cost= requireView().findViewById<EditText>(R.id.et_dispose_cost).text.toString()
        editDataBean.dispose_result= requireView().findViewById<EditText>(R.id.et_dispose_result).text.toString()
        editDataBean.dispose_cost_cause= requireView().findViewById<EditText>(R.id.et_dispose_cost_cause).text.toString()
        disposeFileList.clear()
        costFileUrlList.clear()
        for (e in 0 until allFileList.size){
            if (allFileList.get(e).file_type=="1"){
                disposeFileList.add(allFileList.get(e))
            }else if (allFileList.get(e).file_type=="2"){
                costFileUrlList.add(allFileList.get(e).dispose_file_url)
            }
        }
        if (disposeFileList.size>0){
            editDataBean.dispose_file_json= disposeFileList
        }else{
            editDataBean.dispose_file_json= null
        }
        if (costFileUrlList.size>0){
            editDataBean.cost_file_json= costFileUrlList
        }else{
            editDataBean.cost_file_json= null
        }
        // Logs the request body as JSON under the tag "json".
        LogUtils.i("json",JsonUtils.toJson(editDataBean)+"---------")
        EstateApi.handleWorkOrder( editDataBean,ApiCallbackWrapper(object : ResultCallback {
            override fun onSuccess(result: String) {
                if (HomeUtils.progressDialog != null) {
                    HomeUtils.dismissProgress()
                }
                val bean = JsonUtils.fromJson(result, ResultCommonBean::class.java)
                if (bean != null) {
                    // On "200" the result goes to the hosting WorkODesc, if the fragment is still
                    // attached to it.
                    if (bean.result == "200") {
                        (context as? WorkODesc)?.handleResult("从fragment来的数据", 0)
                    } else {
                        // A result other than "200", or a body that cannot be parsed, is passed to
                        // HomeUtils.handleResult with the raw response.
                        HomeUtils.handleResult(contextSafe, contextSafe as BaseActivity, result)
                    }
                } else {
                    HomeUtils.handleResult(contextSafe, contextSafe as BaseActivity, result)
                }
            }
            // A failed request closes the dialog and shows "提交失败". The form fields and image lists
            // stay as they were, so the user can tap submit again, which runs the whole upload
            // chain again.
            override fun onFailure(error: String) {
                if (HomeUtils.progressDialog != null) {
                    HomeUtils.dismissProgress()
                }
                ToastUtil.show(contextSafe, "提交失败")
            }
        }, contextSafe, !HomeUtils.progressShowing))
    }
}
