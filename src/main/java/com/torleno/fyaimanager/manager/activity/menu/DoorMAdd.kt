/*
 * Hosts a form screen that adds a door access user or, when a listBean extra is passed, loads an
 * existing one through loadAccessDetail and fills the form from it. Each picker field opens a
 * bottom popup through showPopup. Its contentMode is kept in dialogModel so that
 * onPopupViewCreated can fill the shared layout with the personnel type list, the staff list, the
 * device tree, the photo source choice or the region-to-user tab chain. Every pick is stored in
 * activity fields such as roomId, personId, staffId, deviceIdList and facePicUrl, and the views
 * only display it. Saving validates the form, gathers the card rows and uploads a newly picked
 * face photo when there is one. It then calls submitNewUser or submitUserUpdate, and both finish
 * the activity with RESULT_OK on success.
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
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.get
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.entity.node.BaseNode
import com.google.android.material.tabs.TabLayout
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.adapter.ListPopStringAdapter
import com.torleno.fyaimanager.databean.DataList
import com.torleno.fyaimanager.databean.EditDataBean
import com.torleno.fyaimanager.databean.ResultCommonBean
import com.torleno.fyaimanager.databean.ResultDoorMBean
import com.torleno.fyaimanager.databean.ResultListBean
import com.torleno.fyaimanager.databean.ResultObjectBean
import com.torleno.fyaimanager.databean.tree.DeviceFirstNode
import com.torleno.fyaimanager.databean.tree.ThreeNode
import com.torleno.fyaimanager.databean.tree.TowNode
import com.torleno.fyaimanager.manager.adapter.menu.ListPopStaffAdapter
import com.torleno.fyaimanager.manager.adapter.tree.DeviceNodeTree
import com.torleno.fyaimanager.manager.adapter.tree.NodeTreeAdapter
import com.torleno.fyaimanager.manager.adapter.tree.PushObjectNodeTree

import app.api.ApiCallbackWrapper
import app.api.ApiUrls
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.AppPermissionChecker
import app.home.GlideImageEngine
import app.home.JsonUtils
import app.home.HomeUtils
import app.home.KeyboardUtil
import app.home.ToastUtil

import com.tbruyelle.rxpermissions2.RxPermissions
import app.popup.PopupBuilder

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import java.io.File

import kotlin.math.roundToInt

/**
 * Implements PopupBuilder.PopupListener and passes itself to setViewOnclickListener in showPopup,
 * so each popup built here calls onPopupViewCreated back on this activity.
 */
class DoorMAdd : BaseActivity(), PopupBuilder.PopupListener {



    /**
     * Holds the contentMode of the most recent showPopup call. Because it is one shared field,
     * onPopupViewCreated must read it while the popup is being created, before any later showPopup
     * call overwrites it.
     */
    var dialogModel: Int = 0
    /**
     * Assigned only when the popup_device_list popup is created. The user step (tag 5) in
     * setupTabs dismisses it, so that step can only run after the region popup has been opened at
     * least once.
     */
    lateinit var popupWindow: PopupWindow
    /**
     * Set only when the listBean extra is present. The update path in uploadFaceAndSubmit reads
     * its door_access_user_id, so saving with a nonzero type and no listBean throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dataBean: DataList
    /**
     * Comes from the "type" extra and defaults to 0. A value of 0 saves through submitNewUser, and
     * any other value saves through submitUserUpdate.
     */
    var insertType: Int = 0
    lateinit var personnelTypesAdapter: ListPopStringAdapter
    lateinit var personnelAdapter: ListPopStaffAdapter
    val extrasBundle = Bundle()


    /**
     * Filled in initData. A row's index plus one becomes personnelType.
     */
    var personnelTypes: ArrayList<String>   = ArrayList()// 人员类型
    /**
     * regionList, areaList, unitList, floorList, roomList and labelList hold the last loaded list
     * for tabs 0 to 5 of the region popup. Each loader replaces its list only when the server
     * returns a non-empty one. The tab listener reuses these cached lists when the user goes back
     * to an earlier level.
     */
    var regionList: ArrayList<DataList>   = ArrayList()// 区域
    /**
     * The flattened children of every group in addressList. Its indexes match the rows of the
     * staff popup, so a click position indexes straight into it.
     */
    var staffList: ArrayList<DataList>   = ArrayList()
    /**
     * The department groups from loadStaffData. A picked staff member's pid is matched against a
     * group id here to find the address text.
     */
    var addressList: ArrayList<DataList> = ArrayList()// 地址名称
    var areaList: ArrayList<DataList>  = ArrayList()
    var districtList: ArrayList<DataList>   = ArrayList()
    var unitList: ArrayList<DataList>    = ArrayList()
    var floorList: ArrayList<DataList>  =  ArrayList()
    var roomList: ArrayList<DataList>  = ArrayList()
    var labelList: ArrayList<DataList> = ArrayList()
    /**
     * Both regionId and regionType are set at the region step. regionType is parsed as an Int at
     * the block step to choose between the unit level and jumping straight to rooms.
     */
    var regionId: String = ""// 区域
    var regionType: String = ""// 区域类型
    /**
     * The id of the picked block. Besides starting the unit load, it is also sent with every
     * getRoomSelect call.
     */
    var districtId: String = ""
    var unitId: String = ""// 单元
    var floorId: String = ""// 楼层
    var roomId: String = ""// 房间
    /**
     * Set at the user step (tag 5) or by loadAccessDetail for owners. It is sent as person_id on
     * save whatever the personnel type.
     */
    var personId: String = ""
    var labelId: String = ""// 标签
    /**
     * Restarts at the region label and gets each later pick appended with no separator. For
     * example, picks "East", "B1", "U2", "F3" and "301" give "EastB1U2F3301", which the user step
     * shows as the address.
     */
    var address: String = ""// 地址详情
    /**
     * 1 means the first personnelTypes entry and 2 the second. It decides which picker the name
     * row opens and is sent as personnel_type.
     */
    var personnelType: Int = 1// 人员类型
    /**
     * -1 means no choice yet and blocks saving. Type 1 hides the date row. Type 2 shows the date
     * row and requires a date before saving.
     */
    var expireType: Int = -1// 有效期类型
    /**
     * Set from the staff popup or from loadAccessDetail for non-owner users. It is sent as
     * staff_id on save.
     */
    var staffId: String = ""
    /**
     * deviceDataAll holds the device groups and deviceDataItems holds their flattened children.
     * Both are filled by loadBuildingData and read by fetchDeviceNodeList.
     */
    var deviceDataAll: ArrayList<DataList> = ArrayList()
    var deviceDataItems: ArrayList<DataList> = ArrayList()
    val requestCodeCapture = 1
    val requestCodeGallery = 62434
    var pathList: ArrayList<String> = ArrayList()

    var cameraPath: String? = null


    /**
     * Holds either a local file path from the photo picker or the server path stored by
     * loadAccessDetail. uploadFaceAndSubmit tells the two apart with File.isFile and replaces a
     * local path with the uploaded file path before submitting.
     */
    var facePicUrl: String = ""
    /**
     * The last upload error text. The save handler also shows it when uploadFaceAndSubmit returns
     * false.
     */
    var errorMsg: String = ""
    /**
     * Rebuilt on every save press from the card rows. Both submit methods send it as card_json.
     */
    var cardList: ArrayList<EditDataBean> = ArrayList()
    /**
     * deviceIdList and deviceNameList are kept index-aligned. The ids are sent as device_id_json,
     * and the names are joined with commas into tv_personnel_peri.
     */
    private var deviceIdList: ArrayList<String> = ArrayList()
    private var deviceNameList: ArrayList<String> = ArrayList()
    /**
     * Rebuilt each time the device popup opens. The confirm button reads its checked leaves, not
     * the adapter's visible rows.
     */
    private var nodeList: MutableList<BaseNode> = ArrayList()
    /**
     * A single adapter for the activity's lifetime. Every opening of the device popup reattaches
     * it, replaces its list and sets its click ids and listener again.
     */
    private val treeAdapter = PushObjectNodeTree()



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_door_add
    }

    /**
     * The listBean extra chooses the mode. Without it, the screen gets the add title and three
     * empty card rows straight away. With it, the screen gets the edit title, and the card rows
     * appear only once loadAccessDetail's response arrives. With no extras at all, neither branch
     * runs and view_list gets no rows.
     */
    override fun initData() {
        val bundle = intent.extras
        insertType = intent.getIntExtra("type", 0)
        if (bundle != null) {
            val bean = bundle.getSerializable("listBean")
            if (bean==null){
                var titleTv= findViewById<TextView>(R.id.title_tv)
                titleTv.setText("新增门禁用户管理")
                // Always adds three rows labelled 1 to 3. The save handler reads every child of
                // view_list, so the number of rows sets how many cards can be sent.
                for (j in 1..3) {
                    var newCardView = LayoutInflater.from(this)
                        .inflate(R.layout.device_id_item, null)
                    newCardView.findViewById<TextView>(R.id.tv_device_name).setText("卡" +j+ "：")
                    val cardRows = findViewById<LinearLayout>(R.id.view_list)
                    cardRows.addView(newCardView)
                }
            }else{
                var titleTv= findViewById<TextView>(R.id.title_tv)
                titleTv.setText("修改门禁用户管理")
                // Kept for the edit save. Its door_access_user_id is used both here to load the
                // detail and later in submitUserUpdate.
                dataBean = bean as DataList
                loadAccessDetail(getContext(),dataBean.door_access_user_id)
            }
        }
        // The order matters. Position 0 maps to personnelType 1 and position 1 to 2, the same
        // numbers loadAccessDetail reads from personnel_type.
        personnelTypes.add("业主")
        personnelTypes.add("工作人员")
    }

    override fun initListeners() {
        var back = findViewById<ImageView>(R.id.title_back)
        back.setOnClickListener {
            finish()
        }

        var btnConfirm1= findViewById<Button>(R.id.btnConfirm1)
        // The checks run in a fixed order: user type, expiry kind, date (only for kind 2), face
        // photo, then name. The first failure shows a toast and stops. Address and device picks
        // are not checked before submitting.
        btnConfirm1.setOnClickListener {
            var tvPersonnelType= findViewById<TextView>(R.id.tv_personnel_type)
            KeyboardUtil.hideKeyboard(getContext(),tvPersonnelType)
            var tvPersonnelName=findViewById<TextView>(R.id.tv_personnel_name)
            KeyboardUtil.hideKeyboard(getContext(),tvPersonnelName)
            var tvPersonnelAddress=findViewById<TextView>(R.id.tv_personnel_address)
            KeyboardUtil.hideKeyboard(getContext(),tvPersonnelAddress)
            var tvPersonnelPeri= findViewById<TextView>(R.id.tv_personnel_peri)
            KeyboardUtil.hideKeyboard(getContext(),tvPersonnelPeri)
            var tvExpire_date=findViewById<TextView>(R.id.tv_expire_date)
            KeyboardUtil.hideKeyboard(getContext(),tvExpire_date)

            if (TextUtils.isEmpty(tvPersonnelType.text.toString())) {
                ToastUtil.show(getContext(), "请选择用户类型")
            } else if (expireType == -1) {
                ToastUtil.show(getContext(), "请选择有效期类型")
            } else if (expireType == 2 && TextUtils.isEmpty(tvExpire_date.text.toString())) {
                ToastUtil.show(getContext(), "请选择有效期")
            } else if (TextUtils.isEmpty(facePicUrl)) {
                ToastUtil.show(getContext(), "请上传人脸")
            } else if (TextUtils.isEmpty(tvPersonnelName.text.toString())) {
                ToastUtil.show(getContext(), "请输入名称")
            } else {
                var cardRows = findViewById<LinearLayout>(R.id.view_list)
                cardList.clear()
                // A row counts only when both its card number and its custom number are filled.
                // For example, row 1 with both, row 2 with only a card number and row 3 empty
                // produce one entry in cardList.
                for (i in 0..cardRows.childCount - 1) {
                    var row = cardRows[i]
                    var cardNo = row.findViewById<EditText>(R.id.et_device_name1)
                    var customNo = row.findViewById<EditText>(R.id.et_device_no1)
                    if (!TextUtils.isEmpty(cardNo.text.toString()) && !TextUtils.isEmpty(
                            customNo.text.toString()
                        )
                    ) {
                        val card = EditDataBean()
                        card.setDoor_access_no(cardNo.text.toString())
                        card.setDoor_access_no_diy(customNo.text.toString())
                        cardList.add(card)
                    }
                }
                // A failed upload sets uploaded only from inside its callback, and that callback
                // also shows its own toast.
                if (!uploadFaceAndSubmit(getContext(), facePicUrl)) {
                    ToastUtil.show(getContext(), errorMsg)
                }

            }

        }
        var llPersonnelType= findViewById<LinearLayout>(R.id.ll_personnel_type)
        llPersonnelType.setOnClickListener {
            // Opens the personnel type list as content mode 3 at 40% of the screen height.
            var clMain = findViewById<LinearLayoutCompat>(R.id.cl_main)
            //弹出弹窗
            showPopup(R.layout.popup_device_list2,clMain,3,0.4f)

        }
        var llPersonnelName= findViewById<LinearLayout>(R.id.ll_personnel_name)
        llPersonnelName.setOnClickListener {
            // personnelType chooses the picker. Type 1 loads regions and starts the owner tab
            // chain, and type 2 loads the staff tree. Each tap fetches again from the server.
            if (personnelType == 1) {
                loadRegions(getContext(), AppConstants.estateId)
            } else if (personnelType == 2) {
                loadStaffData(getContext())
            }
        }
        var rbGroupExpireDate= findViewById<RadioGroup>(R.id.rb_group_expire_date)
        // The listener also fires when loadAccessDetail checks a button in code, so expireType and
        // the date row visibility stay in step however the button was checked.
        rbGroupExpireDate.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_expire_date1 -> {
                    expireType = 1
                    var llExpireDate1 =findViewById<LinearLayout>(R.id.ll_expire_date1)
                    llExpireDate1.visibility =
                        View.GONE
                }

                R.id.rb_expire_date2 -> {
                    expireType = 2
                    var llExpireDate1= findViewById<LinearLayout>(R.id.ll_expire_date1)
                    llExpireDate1.visibility =
                        View.VISIBLE
                }
            }
        }

        var llExpireDate=findViewById<LinearLayout>(R.id.ll_expire_date)
        llExpireDate.setOnClickListener {
            // The picker writes into tv_expire_date, and both submit methods read that text back
            // as expire_date.
            val datePicker = HomeUtils.createDateTimePicker(getContext())
            var tvExpireDate=findViewById<TextView>(R.id.tv_expire_date)
            datePicker.show(tvExpireDate)
        }


        var flDoor_access= findViewById<FrameLayout>(R.id.flDoor_access)
        flDoor_access.setOnClickListener {
            // Face photo picking starts with the runtime permission request, and the source popup
            // opens only after that result.
            requestCameraPermission()
        }

        var llPersonnelPeri= findViewById<LinearLayout>(R.id.ll_personnel_peri)
        llPersonnelPeri.setOnClickListener {
            // Fetches the device tree on every tap, and loadBuildingData opens the device popup
            // once the tree is loaded.
            loadBuildingData(getContext())
        }

    }

    override fun initTitleBar() {
        setContext(this)
        val titleBar = findViewById<LinearLayout>(R.id.ll_title)
        HomeUtils.applyTheme(getContext(),titleBar, null)
        // Hides the layout's other confirm button so that btnConfirm1, relabelled as save, is the
        // only submit control on this screen.
        findViewById<Button>(R.id.btnConfirm).visibility=View.GONE
        findViewById<Button>(R.id.btnConfirm1).setText("保存")
    }

    fun requestCameraPermission(){

        // RxPermissions' request emits one Boolean, which is true only when all three permissions
        // are granted. When granted, the photo source popup opens with content mode 2, which the
        // popup_camera_list branch does not read. When refused, a dialog offers to open this app's
        // system settings page.
        RxPermissions(this)
            .request(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .subscribe { allGranted: Boolean? ->
                if (allGranted!!) { // 用户同意所有权限，执行操作
                    var clMain= findViewById<LinearLayoutCompat>(R.id.cl_main)
                    showPopup(R.layout.popup_camera_list,clMain,2,0.3f)
                } else { // 用户拒绝权限请求
                    AlertDialog.Builder(getContext())
                        .setMessage("需要开启权限才能使用此功能")
                        .setPositiveButton("设置", object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                Toast.makeText(getContext(), "请给与权限", Toast.LENGTH_SHORT).show()
                                val intent = Intent()
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                // Builds a "package" URI with this app's package name, which
                                // ACTION_APPLICATION_DETAILS_SETTINGS uses to open this app's own
                                // details page.
                                intent.setData(Uri.fromParts("package", packageName, null))
                                startActivity(intent)
                            }
                        })
                        .setNegativeButton("取消",object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                dialog?.dismiss()
                            }
                        })
                        .create()
                        .show()
                }

            }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == requestCodeCapture && resultCode == RESULT_OK) {

        } else if (requestCode == requestCodeGallery && resultCode == RESULT_OK) {

            if (cameraPath != null) {
                val list = ArrayList<String>()
                list.add(cameraPath!!)
            }
        }


    }



    override fun onPopupViewCreated(mPopupView: PopupWindow?, view: View?, layoutId: Int) {
        // Branches on the layout id. The view and popup are force-unwrapped, so each branch
        // expects both to be non-null.
        when (layoutId) {

            R.layout.popup_device_list -> {
                val rv = view!!.findViewById<RecyclerView>(R.id.rv)
                val tabLayout = view.findViewById<TabLayout>(R.id.tl)
                rv.setLayoutManager(LinearLayoutManager(this))
                // Stored so that the user step in setupTabs, which runs inside this popup's list,
                // can dismiss it.
                popupWindow = mPopupView!!


                    // Builds tab 0 from regionList, which loadRegions filled just before calling
                    // showPopup.
                    setupTabs(getContext(), rv, tabLayout, regionList, 0)
                    tabLayout.addOnTabSelectedListener(object :
                        TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
                        override fun onTabSelected(tab: TabLayout.Tab) {

                            // A tab's tag is false only after an item click resets it. So going
                            // back to an earlier level shows its cached list again, while a newly
                            // added tab (tag null) and the tab just picked (tag true) do nothing.
                            // For example, after picking a region and then a block, tapping tab 0
                            // shows regionList again.
                            if (tab.getTag() == false) {
                                when (tab.getPosition()) {
                                    0 -> {
                                        setupTabs(getContext(), rv, tabLayout, regionList, 0)
                                    }

                                    1 -> {
                                        setupTabs(getContext(), rv, tabLayout, areaList, 1)
                                    }

                                    2 -> {
                                        setupTabs(getContext(), rv, tabLayout, unitList, 2)
                                    }

                                    3 -> {
                                        setupTabs(getContext(), rv, tabLayout, floorList, 3)
                                    }

                                    4 -> {
                                        setupTabs(getContext(), rv, tabLayout, roomList, 4)
                                    }

                                    5 -> {
                                        setupTabs(getContext(), rv, tabLayout, labelList, 5)
                                    }



                                }

                            }

                        }

                        override fun onTabReselected(tab: TabLayout.Tab) {
                        }

                        override fun onTabUnselected(tab: TabLayout.Tab) {
                        }

                    })

            }

            R.layout.popup_device_list2 ->{

                var recyclerView = view!!.findViewById<RecyclerView>(R.id.recycler_view)
                var tvTitle = view.findViewById<TextView>(R.id.tvTitle)
                var btnConfirm = view.findViewById<Button>(R.id.btnConfirm)
                var imClose= view.findViewById<ImageView>(R.id.im_close)

                imClose.setOnClickListener {
                    mPopupView?.dismiss()
                }


                when (dialogModel) {
                    3 -> {
                        tvTitle.setText("请在下方选择模板")
                        btnConfirm.setVisibility(View.GONE)

                        recyclerView.setLayoutManager(LinearLayoutManager(this))


                        // The list is built from the two personnelTypes entries. The 0 passed here
                        // is this adapter's own argument.
                        personnelTypesAdapter = ListPopStringAdapter(getContext(), R.layout.list_pop_item_layout, personnelTypes,0)
                        recyclerView.setAdapter(personnelTypesAdapter)
                        personnelTypesAdapter.setOnItemClickListener { _, _, position ->
                            findViewById<TextView>(R.id.tv_personnel_name).text=""
                            findViewById<TextView>(R.id.tv_personnel_address).text =""
                            findViewById<TextView>(R.id.tv_personnel_type).text=personnelTypes[position]
                            personnelType = position +1
                            mPopupView?.dismiss()
                        }
                    }

                    1 -> {
                        tvTitle.setText("请在下方选择")
                        btnConfirm.setVisibility(View.VISIBLE)
                        // Rebuilt from deviceDataAll every time the popup opens, so every box
                        // starts unchecked, including devices already listed in deviceIdList.
                        nodeList = fetchDeviceNodeList()


                        recyclerView.setLayoutManager(LinearLayoutManager(getContext()))
                        recyclerView.setAdapter(treeAdapter)
                        treeAdapter.setList(nodeList)
                        // A tap on cl_top toggles the check state, and a tap on title expands or
                        // collapses the node.
                        treeAdapter.addChildClickViewIds(R.id.cl_top, R.id.title)
                        treeAdapter.setOnItemChildClickListener { adapter, _view, position ->
                            val viewId = _view.id
                            if (viewId == R.id.cl_top) {
                                // fetchDeviceNodeList gives groups item type 2 and devices type 3,
                                // and the single DeviceFirstNode root arrives here as type 1.
                                when (adapter.getItemViewType(position)) {
                                    1 -> {
                                        val firstNode = treeAdapter.getItem(position) as DeviceFirstNode
                                        // Toggling the root copies its new state to every group
                                        // and device. For example, root off to on checks every
                                        // group and every device under it.
                                        firstNode.click = !firstNode.click
                                        DeviceNodeTree.initialType = 1

                                        // 联动更改所有子节点
                                        for (cnode in 0 until firstNode.childNode!!.size) {
                                            val secondNode = firstNode.childNode!![cnode] as TowNode
                                            secondNode.click = firstNode.click
                                            for (cnode2 in 0 until secondNode.childNode!!.size) {
                                                val thirdNode =
                                                    secondNode.childNode!![cnode2] as ThreeNode
                                                thirdNode.click = firstNode.click
                                            }
                                        }
                                        treeAdapter.notifyItemChanged(position)
                                        treeAdapter.notifyDataSetChanged()
                                    }

                                    2 -> {
                                        val firstNode = treeAdapter.getItem(treeAdapter.findParentNode(position)) as DeviceFirstNode
                                        val secondNode = treeAdapter.getItem(position) as TowNode
                                        // 同步更改父节点
                                        if (firstNode.click) {
                                            firstNode.click = !secondNode.click
                                            LogUtils.e(firstNode.click)
                                        }
                                        secondNode.click = !secondNode.click
                                        // 联动更改所有子节点
                                        for (cnode3 in 0 until secondNode.childNode!!.size) {
                                            val thirdNode = secondNode.childNode!![cnode3] as ThreeNode
                                            thirdNode.click = secondNode.click
                                        }
                                        LogUtils.e(secondNode.click)
                                        NodeTreeAdapter.initialType = 2
                                        treeAdapter.notifyItemChanged(treeAdapter.findParentNode(position))
                                        treeAdapter.notifyDataSetChanged()
                                    }

                                    3 -> {
                                        val secondNode = treeAdapter.getItem(treeAdapter.findParentNode(position)) as TowNode
                                        // 当前点击的节点
                                        val thirdNode = treeAdapter.getItem(position) as ThreeNode
                                        val firstNode = treeAdapter.getItem(treeAdapter.findParentNode(secondNode)) as DeviceFirstNode

                                        // 同步更改父级节点
                                        if (secondNode.click) {
                                            secondNode.click = !thirdNode.click
                                            LogUtils.e(firstNode.click)
                                        }
                                        if (firstNode.click) {
                                            firstNode.click = secondNode.click
                                            LogUtils.e(firstNode.click)
                                        }
                                        thirdNode.click = !thirdNode.click
                                        LogUtils.e(secondNode.click)
                                        NodeTreeAdapter.initialType = 3
                                        treeAdapter.notifyItemChanged(treeAdapter.findParentNode(position))
                                        treeAdapter.notifyDataSetChanged()
                                    }
                                }
                            } else if (viewId == R.id.title) {
                                // Only changes visibility. The check states live in the nodes, so
                                // they survive collapsing.
                                treeAdapter.expandOrCollapse(position)
                            }
                        }

                        btnConfirm.setOnClickListener(View.OnClickListener {
                            deviceIdList.clear()
                            deviceNameList.clear()
                            // Devices are read from the full tree in nodeList, collapsed groups
                            // included, and only device leaves count. Both lists are cleared
                            // first, so the picker result replaces any devices loaded by
                            // loadAccessDetail.
                            for (firstItem in nodeList) {
                                for (towItem in firstItem.childNode.orEmpty()) {
                                    for (threeItem in towItem.childNode.orEmpty()) {
                                        var presentNode = threeItem as ThreeNode
                                        if (presentNode.click) {
                                            deviceIdList.add(presentNode.getId())
                                            deviceNameList.add(presentNode.getLabel())
                                        }
                                    }
                                }
                            }
                            mPopupView?.dismiss()
                            // Shows the picked names joined with commas. An empty pick clears the
                            // text.
                            findViewById<TextView>(R.id.tv_personnel_peri).text = TextUtils.join(",", deviceNameList)
                        })

                    }


                    0 -> {


                        tvTitle.setText("请在下方选择")
                        btnConfirm.setVisibility(View.GONE)

                        recyclerView.setLayoutManager(LinearLayoutManager(this))


                        // The staff adapter also receives addressList so that it can relate rows
                        // to their groups.
                        personnelAdapter = ListPopStaffAdapter(getContext(), R.layout.list_pop_item_layout, staffList,6,addressList)
                        recyclerView.setAdapter(personnelAdapter)
                        personnelAdapter.setOnItemClickListener { _, _, position ->

                            findViewById<TextView>(R.id.tv_personnel_name).text=staffList[position].label
                            // Searches every group for the staff member's pid, and each match
                            // overwrites the address text. With no match, the address from the
                            // earlier pick stays.
                            for (i in addressList.indices) {
                                if (staffList[position].pid.equals(addressList[i].id)) {
                                    findViewById<TextView>(R.id.tv_personnel_address).text = addressList[i].label
                                }
                            }
                            staffId = staffList[position].id
                            mPopupView?.dismiss()

                        }
                    }


                }

            }
            R.layout.popup_camera_list -> {
                var mSelPhotoFromCamera = view!!.findViewById<TextView>(R.id.tv_Camera)
                var mSelPhotoFromAlbum = view.findViewById<TextView>(R.id.tv_Album)
                var mBtnCancel = view.findViewById<TextView>(R.id.tv_Cancel)

                // The popup_camera_list branch does not read dialogModel, so the mode 2 passed by
                // requestCameraPermission has no effect here.
                mBtnCancel.setOnClickListener ({ mPopupView!!.dismiss()})

                mSelPhotoFromCamera.setOnClickListener {
                    mPopupView!!.dismiss()
                    // The camera opens only when AppPermissionChecker.check() returns true.
                    // Otherwise the tap just closes the popup.
                    if (AppPermissionChecker.check()) {
                        PictureSelector.create(this).openCamera(SelectMimeType.ofImage()) // 仅打开相机。如果想打开视频，这里传入SelectMimeType.ofVideo()
                            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                                override fun onResult(result: java.util.ArrayList<LocalMedia?>?) {
                                    val media = result?.get(0)
                                    // Stores the first result's real path, a local file, which
                                    // uploadFaceAndSubmit will detect with isFile and upload. It
                                    // then swaps the placeholder for the preview.
                                    facePicUrl = media?.realPath.toString()
                                    findViewById<LinearLayout>(R.id.llDoor_access).visibility=View.GONE
                                    findViewById<ImageView>(R.id.im_show).visibility=View.VISIBLE
                                    Glide.with(getContext()).load(result?.get(0)?.realPath).into(findViewById<ImageView>(R.id.im_show))
                                }

                                override fun onCancel() {
                                }
                            })
                    }
                }


                mSelPhotoFromAlbum.setOnClickListener {
                    mPopupView!!.dismiss()
                    // The gallery path is limited to one image and handled exactly like the camera
                    // result, including the path stored in facePicUrl.
                    PictureSelector.create(this)
                        .openGallery(SelectMimeType.ofImage())
                        .setImageEngine(GlideImageEngine())
                        .setMaxSelectNum(1) // Set the maximum number of selections.
                        .forResult(object : OnResultCallbackListener<LocalMedia?> {
                            override fun onResult(result: java.util.ArrayList<LocalMedia?>?) {
                                val media = result?.get(0)
                                facePicUrl = media?.realPath.toString()
                                findViewById<LinearLayout>(R.id.llDoor_access).visibility=View.GONE
                                findViewById<ImageView>(R.id.im_show).visibility=View.VISIBLE
                                Glide.with(getContext()).load(result?.get(0)?.realPath).into(findViewById<ImageView>(R.id.im_show))
                            }

                            override fun onCancel() {
                            }
                        })
                }


            }
        }

    }

    /**
     * Builds the add payload from the activity fields. expire_date is read from the text view even
     * for expiry type 1. The person, room and staff ids are all sent, and each keeps whatever it
     * was last set to, or the empty string.
     */
    fun submitNewUser(mContext: Context) {
        val addManager = EditDataBean()
        addManager.setEstate_id(AppConstants.estateId)
        addManager.setFace_pic(facePicUrl)
        addManager.setPersonnel_type(personnelType.toString())
        addManager.setDevice_id_json(deviceIdList)
        addManager.setCard_json(cardList)
        addManager.setExpire_type(expireType.toString())
        addManager.setExpire_date(findViewById<TextView>(R.id.tv_expire_date).text.toString())
        addManager.setPerson_id(personId)
        addManager.setRoom_id(roomId)
        addManager.setStaff_id(staffId)
        val jsonRequest = JsonUtils.toJson(addManager)


        EstateApi.addDoorAccessUser(addManager, ApiCallbackWrapper(object :
            ResultCallback {
            @SuppressLint("ResourceType")
            override fun onSuccess(response: String) {
                val resultObjectBean: ResultCommonBean? = JsonUtils.fromJson(
                    response, ResultCommonBean::class.java
                )
                if (resultObjectBean != null) {
                    if (resultObjectBean.result
                            .equals(getSuccessCode())
                    ) {
                        // On a success result, returns RESULT_OK with a "key" extra and closes the
                        // screen. Any other result, or an unparsable response, goes to
                        // HomeUtils.handleResult.
                        val mReturnIntent = Intent()
                        mReturnIntent.putExtra("key", "CUMT")
                        setResult(RESULT_OK, mReturnIntent)
                        finish()
                    } else {
                        HomeUtils.handleResult(
                            mContext, this@DoorMAdd,
                            response
                        )
                    }
                } else {
                    HomeUtils.handleResult(
                        mContext, this@DoorMAdd,
                        response
                    )
                }
            }

            override fun onFailure(error: String) {

            }
        }, mContext))
    }

    /**
     * Fills the edit form from one user's record. It sets the same fields the pickers set, so a
     * save without changes resubmits the loaded values.
     */
    fun loadAccessDetail(context: Context, id:String) {

        EstateApi.getDoorAccessUser(
            AppConstants.estateId,
            id,
            ApiCallbackWrapper(object :
                ResultCallback {
                @SuppressLint("ResourceType")
                override fun onSuccess(response: String) {
                    val resultObjectBean: ResultDoorMBean? = JsonUtils.fromJson(
                        response, ResultDoorMBean::class.java
                    )
                    if (resultObjectBean != null) {
                        if (resultObjectBean.result.equals(getSuccessCode())) {
                            findViewById<TextView>(R.id.tv_personnel_name).text=resultObjectBean.data.personnel_name
                            if (!TextUtils.isEmpty(resultObjectBean.data.room_info)) {
                                // Uses room_info as the address when it is non-empty, and
                                // department_name otherwise.
                                findViewById<TextView>(R.id.tv_personnel_address).text=resultObjectBean.data.room_info
                            } else {
                                findViewById<TextView>(R.id.tv_personnel_address).text=resultObjectBean.data.department_name
                            }

                            // Parses personnel_type with toInt, which throws NumberFormatException
                            // on a non-numeric value. Any value other than 1 is treated as staff.
                            // Owners set roomId and personId, and others set staffId.
                            if (resultObjectBean.data.personnel_type.toInt() == 1) {
                                findViewById<TextView>(R.id.tv_personnel_type).text="业主"
                                personnelType= 1
                                roomId = resultObjectBean.data.room_id
                                personId = resultObjectBean.data.person_id
                            } else {
                                findViewById<TextView>(R.id.tv_personnel_type).text="工作人员"
                                personnelType = 2
                                staffId = resultObjectBean.data.staff_id
                            }
                            // Any expire_type other than 1 is shown as kind 2 with its date filled
                            // in.
                            if (resultObjectBean.data.expire_type.toInt() == 1) {
                                findViewById<RadioButton>(R.id.rb_expire_date1).setChecked(true)
                                expireType = 1
                                findViewById<LinearLayout>(R.id.ll_expire_date1).visibility=View.GONE


                            } else {
                                findViewById<RadioButton>(R.id.rb_expire_date2).setChecked(true)
                                expireType = 2
                                findViewById<LinearLayout>(R.id.ll_expire_date1).visibility=View.VISIBLE
                                findViewById<TextView>(R.id.tv_expire_date).text=resultObjectBean.data.expire_date

                            }

                            if (TextUtils.isEmpty(resultObjectBean.data.face_pic)) {
                                findViewById<LinearLayout>(R.id.llDoor_access).visibility=View.VISIBLE
                                findViewById<ImageView>(R.id.im_show).visibility = View.GONE
                            } else {
                                findViewById<LinearLayout>(R.id.llDoor_access).visibility=View.GONE
                                findViewById<ImageView>(R.id.im_show).visibility = View.VISIBLE
                                // Keeps the server path rather than a local file, so a save
                                // without a new photo sends it back unchanged without uploading.
                                // The preview URL is fileServiceFilesUrl followed by that path.
                                facePicUrl = resultObjectBean.data.face_pic
                                Glide.with(context)
                                    .load(ApiUrls.fileServiceFilesUrl + resultObjectBean.data.face_pic)
                                    .into(findViewById<ImageView>(R.id.im_show))
                            }
                            if (resultObjectBean.data.device_id_json != null) {
                                // Appends to the lists without clearing them first. A later device
                                // popup confirm clears and replaces both lists.
                                for (i in resultObjectBean.data.device_id_json!!.indices) {
                                    deviceIdList.add(resultObjectBean.data.device_id_json!![i].device_id)
                                    deviceNameList.add(resultObjectBean.data.device_id_json!![i].device_name)
                                }
                                findViewById<TextView>(R.id.tv_personnel_peri).text=TextUtils.join(",", deviceNameList)
                            }

                            if (resultObjectBean.data.card_json == null) {
                                // A null card_json still produces three empty rows, matching the
                                // add mode in initData.
                                for (j in 1..3) {
                                    val newCardView = LayoutInflater.from(context)
                                        .inflate(R.layout.device_id_item, null)

                                    newCardView.findViewById<TextView>(R.id.tv_device_name).text = "卡$j："
                                    val cardRows = findViewById<LinearLayout>(R.id.view_list)
                                    cardRows.addView(newCardView)
                                }
                            } else {
                                // Always builds three rows and fills those that have a card. For
                                // example, two cards fill rows 1 and 2 and leave row 3 empty, and
                                // cards beyond the third are not shown.
                                for (i in 0..2){
                                    val newCardView = LayoutInflater.from(context)
                                        .inflate(R.layout.device_id_item, null)
                                    newCardView.findViewById<TextView>(R.id.tv_device_name).text = "卡" +(i+1)+ "："
                                    if (i < resultObjectBean.data.card_json!!.size) {
                                        newCardView.findViewById<EditText>(R.id.et_device_name1).setText(resultObjectBean.data.card_json!![i].door_access_no)
                                        newCardView.findViewById<EditText>(R.id.et_device_no1).setText(resultObjectBean.data.card_json!![i].door_access_no_diy)
                                    }
                                    val cardRows = findViewById<LinearLayout>(R.id.view_list)
                                    cardRows.addView(newCardView)
                                }
                            }
                        } else {
                            // Casts context to BaseActivity, so this method expects to be called
                            // with an activity subclass as its context.
                            HomeUtils.handleResult(
                                context, context as BaseActivity,
                                response
                            )
                        }
                    } else {
                        HomeUtils.handleResult(
                            context, context as BaseActivity,
                            response
                        )
                    }
                }

                override fun onFailure(error: String) {

                }


            }, context)
        )


    }

    /**
     * Fetches the regions without a progress dialog. A success with an empty list shows nothing.
     * The error code shows the server message, and an unparsable response goes to
     * HomeUtils.handleResult.
     */
    fun loadRegions(context: Context, estateId: String) {
        EstateApi.getRegionSelect(
            estateId,
            ApiCallbackWrapper(object :
                ResultCallback {
                override fun onSuccess(result: String) {
                    val resultObjectBean = JsonUtils.fromJson(
                        result,
                        ResultListBean::class.java
                    )
                    if (resultObjectBean != null) {
                        //获取面板下拉框数据
                        if (resultObjectBean.result.equals(successCode)) {
                            if (resultObjectBean.data.size > 0) {
                                // regionList must be replaced before showPopup, because
                                // onPopupViewCreated builds tab 0 from it while the popup is being
                                // created.
                                regionList = resultObjectBean.data
                                var clMain =findViewById<LinearLayoutCompat>(R.id.cl_main)
                                //弹出弹窗
                                showPopup(R.layout.popup_device_list,clMain,0,0.7f)


                            }
                        } else if (resultObjectBean.result
                                .equals(errorCode)
                        ) {
                            ToastUtil.show(context, resultObjectBean.message)
                        }
                    } else {
                        HomeUtils.handleResult(
                            context,
                            context as BaseActivity,
                            result
                        )
                    }

                }

                override fun onFailure(error: String) {

                }

            }, context,  /* showDialog= */false)
        )



    }


    /**
     * contentMode is stored as dialogModel. For popup_device_list2 it selects the content: 3
     * personnel types, 1 device tree, 0 staff list. The popup height is the screen height times
     * heightRatio, e.g. 2400 px * 0.7 = 1680 px.
     */
    fun showPopup(popupLayout:Int, anchor: View, contentMode:Int, heightRatio: Float) {
       // Must be set before create(), because the popup's content is filled in the listener
       // callback that reads dialogModel.
       this.dialogModel=contentMode

        val screenHeight = resources.displayMetrics.heightPixels
        val desiredHeight = (screenHeight * heightRatio).roundToInt()


        PopupBuilder.builder()
            .setView(popupLayout)
            .setAnimationStyle(R.style.PopupAnimationRight)
            .setBackgroundDrawable(BitmapDrawable())
            .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, desiredHeight )
            .setOutsideTouchable(true)
            .setBackGroundLevel(0.5f)
            .setBackgroundDrawable(ColorDrawable(999999))
            .setViewOnclickListener(this)
            .create(this)
            .showAsBottom(anchor)


    }


    /**
     * Unlike the region loaders, it opens the popup even when the tree is empty and does not toast
     * the error code. Only an unparsable response goes to HomeUtils.handleResult.
     */
    fun loadStaffData(context: Context) {
        EstateApi.getDepartmentStaffTree(
            AppConstants.estateId,
            ApiCallbackWrapper(object :
                ResultCallback {
                @SuppressLint("ResourceType")
                override fun onSuccess(result: String) {
                    val resultObjectBean = JsonUtils.fromJson(
                        result,
                        ResultListBean::class.java
                    )
                    if (resultObjectBean != null) {
                        //获取面板下拉框数据
                        if (resultObjectBean.result.equals(successCode)) {
                            addressList.clear()
                            staffList.clear()
                            addressList = resultObjectBean.data
                            // Flattens the staff groups into staffList for the picker.
                            // addressList keeps the groups so each pick can look up its address.
                            for (i in addressList.indices) {
                                var childCount = addressList[i].children.size
                                for(m in 0..<childCount ){
                                    staffList.add(addressList[i].children[m])
                                }
                            }
                            var clMain = findViewById<LinearLayoutCompat>(R.id.cl_main)
                            // 弹出弹窗
                            showPopup(R.layout.popup_device_list2,clMain,0,0.7f)


                        }
                    } else {
                        HomeUtils.handleResult(
                            context,
                            this@DoorMAdd,
                            result
                        )
                    }

                }

                override fun onFailure(error: String) {

                }

            }, context)
        )



    }


    /**
     * The floorId parameter shadows the field of the same name. The field districtId is always
     * sent along with it. An empty floorId is passed when the picked region is not type 1.
     */
    fun loadRoomsByFloor(context: Context, floorId: String,rv:RecyclerView,tabLayout: TabLayout){
        EstateApi.getRoomSelect(
            AppConstants.estateId,
            floorId,this.districtId,
            ApiCallbackWrapper(object :
                ResultCallback {
                override fun onSuccess(result: String) {
                    val resultObjectBean = JsonUtils.fromJson(
                        result,
                        ResultListBean::class.java
                    )
                    if (resultObjectBean != null) {
                        //获取面板下拉框数据
                        if (resultObjectBean.result.equals(successCode)) {
                            if (resultObjectBean.data.size > 0) {
                                roomList = resultObjectBean.data
                                // A non-empty result becomes tab 4. An empty result leaves the
                                // popup as it was, on the current level.
                                setupTabs(context, rv, tabLayout, roomList, 4)

                            }
                        } else if (resultObjectBean.result
                                .equals(errorCode)
                        ) {
                            ToastUtil.show(context, resultObjectBean.message)
                        }
                    } else {
                        HomeUtils.handleResult(
                            context,
                            context as BaseActivity,
                            result
                        )
                    }

                }

                override fun onFailure(error: String) {

                }

            }, context,  /* showDialog= */false)
        )


    }

    /**
     * Loads the floors of the given unit into tab 3. As with the other levels, an empty result
     * changes nothing.
     */
    fun loadFloorsByUnit(context: Context, unitId: String,rv:RecyclerView,tabLayout: TabLayout){
        EstateApi.getFloorSelect(
            AppConstants.estateId,
            unitId,
            ApiCallbackWrapper(object :
                ResultCallback {
                override fun onSuccess(result: String) {
                    val resultObjectBean = JsonUtils.fromJson(
                        result,
                        ResultListBean::class.java
                    )
                    if (resultObjectBean != null) {
                        //获取面板下拉框数据
                        if (resultObjectBean.result.equals(successCode)) {
                            if (resultObjectBean.data.size > 0) {
                                floorList = resultObjectBean.data
                                setupTabs(context, rv, tabLayout, floorList, 3)

                            }
                        } else if (resultObjectBean.result
                                .equals(errorCode)
                        ) {
                            ToastUtil.show(context, resultObjectBean.message)
                        }
                    } else {
                        HomeUtils.handleResult(
                            context,
                            context as BaseActivity,
                            result
                        )
                    }

                }

                override fun onFailure(error: String) {

                }

            }, context,  /* showDialog= */false)
        )


    }



    /**
     * Loads the people of the picked room into labelList, shown as tab 5, whose click ends the
     * chain.
     */
    fun loadUsersByRoom(context: Context, roomId: String,rv:RecyclerView,tabLayout: TabLayout){
        EstateApi.getRoomPersonSelect(
            AppConstants.estateId,
            roomId,
            ApiCallbackWrapper(object :
                ResultCallback {
                override fun onSuccess(result: String) {
                    val resultObjectBean = JsonUtils.fromJson(
                        result,
                        ResultListBean::class.java
                    )
                    if (resultObjectBean != null) {
                        //获取面板下拉框数据
                        if (resultObjectBean.result.equals(successCode)) {
                            if (resultObjectBean.data.size > 0) {
                                labelList = resultObjectBean.data
                                setupTabs(context, rv, tabLayout, labelList, 5)

                            }
                        } else if (resultObjectBean.result
                                .equals(errorCode)
                        ) {
                            ToastUtil.show(context, resultObjectBean.message)
                        }
                    } else {
                        HomeUtils.handleResult(
                            context,
                            context as BaseActivity,
                            result
                        )
                    }

                }

                override fun onFailure(error: String) {

                }

            }, context,  /* showDialog= */false)
        )


    }

    /**
     * Sends regionId before districtId to getUnitSelect, and a non-empty result becomes tab 2.
     */
    fun loadUnitsByBlock(context: Context, districtId: String,regionId:String,rv:RecyclerView,tabLayout: TabLayout){
        EstateApi.getUnitSelect(
            AppConstants.estateId,
            regionId,
            districtId,
            ApiCallbackWrapper(object :
                ResultCallback {
                override fun onSuccess(result: String) {
                    val resultObjectBean = JsonUtils.fromJson(
                        result,
                        ResultListBean::class.java
                    )
                    if (resultObjectBean != null) {
                        //获取面板下拉框数据
                        if (resultObjectBean.result.equals(successCode)) {
                            if (resultObjectBean.data.size > 0) {
                                unitList = resultObjectBean.data
                                setupTabs(context, rv, tabLayout, unitList, 2)

                            }
                        } else if (resultObjectBean.result
                                .equals(errorCode)
                        ) {
                            ToastUtil.show(context, resultObjectBean.message)
                        }
                    } else {
                        HomeUtils.handleResult(
                            context,
                            context as BaseActivity,
                            result
                        )
                    }

                }

                override fun onFailure(error: String) {

                }

            }, context,  /* showDialog= */false)
        )


    }


    /**
     * Fetches the device groups with their children and flattens the children into
     * deviceDataItems. It then opens the device tree popup as content mode 1.
     */
    fun loadBuildingData(context: Context) {
        EstateApi.getDoorAccessSelectTree(
            AppConstants.estateId,
            ApiCallbackWrapper(object :
                ResultCallback {
                @SuppressLint("ResourceType")
                override fun onSuccess(result: String) {
                    val resultObjectBean = JsonUtils.fromJson(
                        result,
                        ResultListBean::class.java
                    )
                    if (resultObjectBean != null) {
                        //获取面板下拉框数据
                        if (resultObjectBean.result.equals(successCode)) {
                            deviceDataAll.clear()
                            deviceDataItems.clear()
                            deviceDataAll = resultObjectBean.data
                            for (i in  deviceDataAll.indices) {
                                var childCount = deviceDataAll[i].children.size
                                for(m in 0..<childCount ){
                                    deviceDataItems.add(deviceDataAll[i].children[m])
                                }
                            }
                            var clMain = findViewById<LinearLayoutCompat>(R.id.cl_main)
                            // 弹出弹窗
                            showPopup(R.layout.popup_device_list2,clMain,1,0.7f)


                        }
                    } else {
                        HomeUtils.handleResult(
                            context,
                            this@DoorMAdd,
                            result
                        )
                    }

                }

                override fun onFailure(error: String) {

                }

            }, context)
        )


    }

    /**
     * setupTabs passes the picked region's id for both id_a and id_r. getBuildingSelect receives
     * id_r before id_a, and a non-empty result becomes tab 1.
     */
    fun loadBlocksByRegion(context: Context, id_a: String,id_r:String,rv:RecyclerView,tabLayout: TabLayout){
        EstateApi.getBuildingSelect(
            AppConstants.estateId,
            id_r,
            id_a,
            ApiCallbackWrapper(object :
                ResultCallback {
                override fun onSuccess(result: String) {
                    val resultObjectBean = JsonUtils.fromJson(
                        result,
                        ResultListBean::class.java
                    )
                    if (resultObjectBean != null) {
                        //获取面板下拉框数据
                        if (resultObjectBean.result.equals(successCode)) {
                            if (resultObjectBean.data.size > 0) {
                                areaList = resultObjectBean.data
                                setupTabs(context, rv, tabLayout, areaList, 1)

                            }
                        } else if (resultObjectBean.result
                                .equals(errorCode)
                        ) {
                            ToastUtil.show(context, resultObjectBean.message)
                        }
                    } else {
                        HomeUtils.handleResult(
                            context,
                            context as BaseActivity,
                            result
                        )
                    }

                }

                override fun onFailure(error: String) {

                }

            }, context,  /* showDialog= */false)
        )


    }


    /**
     * Each call ensures the tab for its level exists and shows the level's default title. It then
     * attaches a new adapter for the list, whose click records the pick and loads the next level.
     */
    fun setupTabs(context: Context, rv: RecyclerView, tabLayout: TabLayout, list: ArrayList<DataList>, tag: Int) {
        when (tag) {
            0 -> {
                // Reuses the tab at the tag's index, or appends a new one. An appended tab lands
                // at index tag only when every lower tab already exists.
                val tab = tabLayout.getTabAt(tag) ?: tabLayout.newTab()
                tab.text = "区域"
                if (tabLayout.getTabAt(tag) == null) tabLayout.addTab(tab)
            }

            1 -> {
                val tab = tabLayout.getTabAt(tag) ?: tabLayout.newTab()
                tab.text = "楼栋"
                if (tabLayout.getTabAt(tag) == null) tabLayout.addTab(tab)
            }

            2 -> {
                val tab = tabLayout.getTabAt(tag) ?: tabLayout.newTab()
                tab.text = "单元"
                if (tabLayout.getTabAt(tag) == null) tabLayout.addTab(tab)
            }

            3 -> {
                val tab = tabLayout.getTabAt(tag) ?: tabLayout.newTab()
                tab.text = "楼层"
                if (tabLayout.getTabAt(tag) == null) tabLayout.addTab(tab)
            }

            4 -> {
                val tab = tabLayout.getTabAt(tag) ?: tabLayout.newTab()
                tab.text = "房间"
                if (tabLayout.getTabAt(tag) == null) tabLayout.addTab(tab)
            }

            5 -> {
                val tab = tabLayout.getTabAt(tag) ?: tabLayout.newTab()
                tab.text = "用户"
                if (tabLayout.getTabAt(tag) == null) tabLayout.addTab(tab)
            }


        }


        // No address list is passed here. The level tag goes to the adapter along with the list.
        val adapter = ListPopStaffAdapter(context, R.layout.list_pop_item_layout, list,tag,null)
        rv.setAdapter(adapter)
        adapter.setOnItemClickListener { _, _, position ->
            for (i in 0..tabLayout.getTabCount()) {
                tabLayout.getTabAt(i)?.tag = false
            }

            if (tag == 4) {
                // The room level reads room_name and room_id. Every other level reads label and
                // id.
                tabLayout.getTabAt(tag)?.text = list[position].room_name.toString()
                tabLayout.getTabAt(tag)?.setTag(true)
                tabLayout.getTabAt(tag)?.select()
            } else {
                tabLayout.getTabAt(tag)?.text = list[position].label.toString()
                tabLayout.getTabAt(tag)?.setTag(true)
                tabLayout.getTabAt(tag)?.select()
            }

            when (tag) {
                0 -> {
                    // Starts a new address and stores regionType for the block step, then loads
                    // that region's blocks.
                    address = list[position].label
                    regionId = list[position].id
                    regionType = list[position].region_type
                    loadBlocksByRegion(context,
                        regionId,
                        list[position].id,rv,tabLayout
                    )
                }

                1 -> {
                    address += list[position].label
                    districtId = list[position].id
                    // Region type 1 continues to units. Any other type skips units and floors and
                    // loads rooms with an empty floor id.
                    if (Integer.parseInt(regionType) == 1) {
                        loadUnitsByBlock(context,districtId,regionId,rv,tabLayout)
                    } else {
                        loadRoomsByFloor(context,"",rv,tabLayout)
                    }
                }

                2 -> {
                    address += list[position].label
                    unitId = list[position].id
                    loadFloorsByUnit(context,list[position].id,rv,tabLayout)
                }

                3 -> {
                    address += list[position].label
                    floorId = list[position].id
                    loadRoomsByFloor(context,list[position].id,rv,tabLayout)
                }

                4 -> {
                    // Appends the room name to the address and stores room_id as roomId before
                    // loading that room's people.
                    address += list[position].room_name
                    roomId = list[position].room_id

                        loadUsersByRoom(context, list[position].room_id,rv,tabLayout)

                }

                5 -> {
                    // Ends the chain by storing the person's id, showing the name and the built
                    // address, and closing the popup stored in onPopupViewCreated.
                    personId = list[position].id
                    findViewById<TextView>(R.id.tv_personnel_name).text=list[position].label
                    findViewById<TextView>(R.id.tv_personnel_address).text = address
                    popupWindow.dismiss()
                }


            }
        }


    }

    /**
     * Builds a three-level tree: one "全部" root, one TowNode per group and one ThreeNode per item
     * whose pid equals that group's id, all unchecked. For example, groups A and B with items a1
     * (pid A), b1 and b2 (pid B) give root → A[a1], B[b1, b2]. It compares every item with every
     * group, and items matching no group are left out.
     */
    fun fetchDeviceNodeList(): MutableList<BaseNode> {
        val rootNodes = mutableListOf<BaseNode>()

        val towList = mutableListOf<BaseNode>()
        for (i in 0 until deviceDataAll.size) {
            val threeList = mutableListOf<BaseNode>()

            for (k in 0 until deviceDataItems.size) {
                if (deviceDataAll[i].id.equals(deviceDataItems[k].pid)) {
                    val nodeThree = ThreeNode()
                    nodeThree.setItemType(3)
                    nodeThree.setLabel(deviceDataItems[k].label)
                    nodeThree.setId(deviceDataItems[k].id)
                    nodeThree.setClick(false)
                    threeList.add(nodeThree)
                }
            }
            val nodeTow = TowNode()
            nodeTow.setItemType(2)
            nodeTow.setLabel(deviceDataAll[i].label)
            nodeTow.setId(deviceDataAll[i].id)
            nodeTow.setClick(false)
            nodeTow.setChildNode(threeList)
            towList.add(nodeTow)
        }

        rootNodes.add(DeviceFirstNode(towList, "全部", false))

        return rootNodes
    }

    // 返回值在上传回调之前确定
    fun uploadFaceAndSubmit(mContext: Context, realPath: String): Boolean {
        var uploaded = true
        // Only a picked file on the device is uploaded first. Any other value is submitted
        // unchanged as face_pic, such as the server path stored by loadAccessDetail when no new
        // photo was taken.
        if (!File(realPath).isFile) {
            uploaded = true
            // Picks the save call by insertType, the same choice the upload success branch makes
            // below.
            if (insertType == 0) {
                //新增
                submitNewUser(mContext)
            } else {
                submitUserUpdate(mContext, dataBean.door_access_user_id)
            }
        } else {
            // Sends one part named "file" whose filename is the full local path, always typed
            // image/png whatever the real image format.
            val params: ArrayList<MultipartBody.Part> = ArrayList()
            val photoFile = File(realPath)
            val requestFile =
                RequestBody.create(MediaType.parse("image/png"), photoFile)
            params.add(
                MultipartBody.Part.createFormData(
                    "file",
                    realPath, requestFile
                )
            )

            // Uploads without a progress dialog. Only after the server returns a file path does it
            // replace facePicUrl and run the save, so a repeated save after a successful upload
            // skips the upload.
            EstateApi.uploadFilesWithSource(
                AppConstants.file_source_id_door,
                params,
                ApiCallbackWrapper(object :
                    ResultCallback {
                    override fun onFailure(error: String) {
                        uploaded = false
                        errorMsg = "上传失败"
                        ToastUtil.show(mContext, errorMsg)
                    }

                    override fun onSuccess(response: String) {
                        val resultObjectBean = JsonUtils.fromJson(
                            response,
                            ResultObjectBean::class.java
                        )
                        if (resultObjectBean != null) {
                            if (resultObjectBean.result.equals(
                                    getSuccessCode()
                                )
                            ) {
                                uploaded = true
                                facePicUrl = resultObjectBean.data.getFile_path()
                                if (insertType == 0) {
                                    //新增
                                    submitNewUser(mContext)
                                } else {
                                    submitUserUpdate(
                                        mContext, dataBean.door_access_user_id
                                    )
                                }
                            } else {
                                // Shows the server message, then passes the response to
                                // HomeUtils.handleResult. The form stays open with its local path,
                                // so the next save tries the upload again.
                                uploaded = false
                                errorMsg = resultObjectBean.message.toString()
                                ToastUtil.show(mContext, errorMsg)
                                HomeUtils.handleResult(
                                    mContext, mContext as BaseActivity,
                                    response
                                )
                            }
                        } else {
                            uploaded = false
                            errorMsg = "null"
                            ToastUtil.show(mContext, errorMsg)
                            HomeUtils.handleResult(
                                mContext, mContext as BaseActivity,
                                response
                            )
                        }
                    }


                }, mContext, false)
            )
        }

        return uploaded
    }

    /**
     * Same payload as submitNewUser plus door_access_user_id.
     */
    fun submitUserUpdate(mContext: Context, accessUserId: String) {
        val updateDataBean = EditDataBean()
        updateDataBean.setEstate_id(AppConstants.estateId)
        // The id from the listBean extra, which identifies which record the server updates.
        updateDataBean.setDoor_access_user_id(accessUserId)
        updateDataBean.setFace_pic(facePicUrl)
        updateDataBean.setPersonnel_type(personnelType.toString())
        updateDataBean.setDevice_id_json(deviceIdList)
        updateDataBean.setCard_json(cardList)
        updateDataBean.setExpire_type(expireType.toString())
        updateDataBean.setExpire_date(findViewById<TextView>(R.id.tv_expire_date).text.toString())
        updateDataBean.setPerson_id(personId)
        updateDataBean.setRoom_id(roomId)
        updateDataBean.setStaff_id(staffId)
        val jsonRequest = JsonUtils.toJson(updateDataBean)


        EstateApi.editDoorAccessUser(updateDataBean, ApiCallbackWrapper(object :
            ResultCallback {
            @SuppressLint("ResourceType")
            override fun onSuccess(response: String) {
                val resultObjectBean: ResultCommonBean? = JsonUtils.fromJson(
                    response, ResultCommonBean::class.java
                )
                if (resultObjectBean != null) {
                    if (resultObjectBean.result.equals(successCode)) {
                        // Returns the same RESULT_OK and "key" extra as submitNewUser, so the
                        // caller receives the same result for an add and an edit.
                        val mReturnIntent = Intent()
                        mReturnIntent.putExtra("key", "CUMT")
                        setResult(RESULT_OK, mReturnIntent)
                        finish()
                    } else {
                        HomeUtils.handleResult(
                            mContext, this@DoorMAdd,
                            response
                        )
                    }
                } else {
                    HomeUtils.handleResult(
                        mContext, this@DoorMAdd,
                        response
                    )
                }
            }

            override fun onFailure(error: String) {

            }
        }, mContext))


    }


}
