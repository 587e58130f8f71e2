/*
 * Shows one estate's basic information in a fragment that starts read-only and switches to an
 * editable form through one confirm button. bindData fills the views from a serialized
 * ResultObjectBean.Result passed in the arguments under "data". submitData reads the views back
 * into an EditDataBean and sends it with EstateApi.editEstateBasic. The region field opens a
 * bottom popup with a TabLayout over a RecyclerView that walks a region tree level by level;
 * picked ids build up in rnId and rnIds, and sibling lists are cached so earlier tabs can be
 * reopened. Coordinates come back from MapActivity through onActivityResult after permission and
 * location-service checks.
 */
package com.torleno.fyaimanager.manager.fragment

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.annotation.SuppressLint
import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListPopupWindow
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.google.android.material.tabs.TabLayout
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.activity.MapActivity
import com.torleno.fyaimanager.databean.EditDataBean
import com.torleno.fyaimanager.databean.ResultCityBean.CityBean
import com.torleno.fyaimanager.databean.ResultObjectBean
import com.torleno.fyaimanager.manager.activity.menu.LivingBase
import com.torleno.fyaimanager.manager.adapter.menu.ListPopCityAdapter
import com.torleno.fyaimanager.view.GeneralDialog
import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import app.home.KeyboardUtil
import app.home.LocationPermissionChecker
import app.home.ToastUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import app.popup.PopupBuilder

/**
 * Acts as its own PopupBuilder.PopupListener, so the popup built in showPopupWindow calls back
 * into onPopupViewCreated here. That callback is where the region picker's recycler and tabs are
 * wired.
 */
class LiveBaseInfo : Fragment(), PopupBuilder.PopupListener {
    /**
     * Holds the inflated layout returned from onCreateView; the other methods reach their views
     * through requireView() rather than through this field.
     */
    private lateinit var rootView: View
    /**
     * Set to the host activity in onCreateView and later cast to LivingBase and BaseActivity, so
     * the host must be both. Reading it before onCreateView throws because it is lateinit.
     */
    lateinit var mContext: Context
    /**
     * False means read-only. The confirm button and the region field's click listener both branch
     * on this flag.
     */
    private var isEditing = false // 控制编辑状态

    /**
     * Assigned in onPopupViewCreated and dismissed by loadCityLevel when a leaf region is picked.
     * It must not be touched before the first region popup has been created.
     */
    lateinit var popupWindow: PopupWindow

    private val bundle = Bundle()
    /**
     * Held as strings and filled either from the loaded record or from MapActivity's result, then
     * sent unchanged by submitData. Both stay empty if neither source supplies them.
     */
    private var longitude:String = ""
    private var latitude:String = ""

    //行政区
    var rnId = ""
    /**
     * rnId holds the level-0 pick. rnIds is the comma-joined ids from level 1 down, with a leading
     * comma, for example ",11,22"; the tab listener trims it when the user steps back to an
     * earlier tab.
     */
    var rnIds = ""
    /**
     * Root level of the region tree, replaced by loadCities on each successful fetch. areaList,
     * streetList and villageList cache the lists shown at levels 1, 2 and 3, so onTabSelected can
     * rebuild those levels without fetching again.
     */
    var cityList :ArrayList<CityBean> = arrayListOf()
    var areaList :ArrayList<CityBean> = arrayListOf()
    var streetList:ArrayList<CityBean> = arrayListOf()
    var villageList:ArrayList<CityBean> = arrayListOf()

    /**
     * Set only when arguments are present; if bindData returns early, this stays uninitialized.
     */
    lateinit var dataBean:ResultObjectBean.Result
    /**
     * The call order matters: setupViews needs the view and puts the form into read-only mode
     * first, bindData then fills the fields, and bindListeners wires the edit/save toggle last.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 初始化界面元素和设置监听器
        setupViews()
        bindData()
        bindListeners()
    }

    private fun bindData() {
        // Without arguments, every field keeps its layout default and dataBean is never set.
        val args = this.arguments
        if (args == null) {
            return
        }
        // The cast throws if "data" is missing or holds a different type.
        dataBean = args.getSerializable("data") as ResultObjectBean.Result

        if (!dataBean.area_covered.isNullOrEmpty())
            requireView().findViewById<TextView>(R.id.tv_area_covered).text = dataBean.area_covered + "\u33A1"
        if (!dataBean.built_up_area.isNullOrEmpty())
            requireView().findViewById<TextView>(R.id.tv_built_up_area).text = dataBean.built_up_area + "\u33A1"
        if (!dataBean.shared_area.isNullOrEmpty())
            requireView().findViewById<TextView>(R.id.tv_shared_area).text = dataBean.shared_area + "\u33A1"
        if (!dataBean.build_date.isNullOrEmpty())
            requireView().findViewById<TextView>(R.id.tv_build_date).text = dataBean.build_date
        if (!dataBean.start_work_date.isNullOrEmpty())
            requireView().findViewById<TextView>(R.id.tv_start_work_date).text = dataBean.start_work_date

        if (!dataBean.estate_name.isNullOrEmpty())
            requireView().findViewById<EditText>(R.id.et_name).setText(dataBean.estate_name)
        if (!dataBean.abbreviation.isNullOrEmpty())
            requireView().findViewById<EditText>(R.id.et_name_jc).setText(dataBean.abbreviation)
        if (!dataBean.supervisor.isNullOrEmpty())
            requireView().findViewById<EditText>(R.id.et_jl).setText(dataBean.supervisor)
        if (!dataBean.design.isNullOrEmpty())
            requireView().findViewById<EditText>(R.id.et_sjdw).setText(dataBean.design)
        if (!dataBean.construction.isNullOrEmpty())
            requireView().findViewById<EditText>(R.id.et_sgdw).setText(dataBean.construction)
        if (!dataBean.build_company.isNullOrEmpty())
            requireView().findViewById<EditText>(R.id.et_jsdw).setText(dataBean.build_company)
        if (!dataBean.rnallname.isNullOrEmpty())
            requireView().findViewById<TextView>(R.id.et_zone).text = dataBean.rnallname
        if (!dataBean.address.isNullOrEmpty())
            requireView().findViewById<EditText>(R.id.et_address).setText(dataBean.address)
        // Only a non-empty longitude triggers copying both coordinates into the fields that
        // submitData sends. The field then shows them as "lng,lat", for example "120.1,30.2".
        if (!dataBean.longitude.isNullOrEmpty()){
            longitude = dataBean.longitude.toString()
            latitude = dataBean.latitude.toString()
            requireView().findViewById<TextView>(R.id.et_jwd).text = dataBean.longitude + "," + dataBean.latitude
        }

    }

    // 绑定所有监听器
    private fun bindListeners() {
        // One button serves as both edit and save. The first click enables editing; a later click
        // validates the name and abbreviation, then submits.
        requireView().findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            if (!isEditing) {
                requireView().findViewById<Button>(R.id.btnConfirm).setText("保存")
                enableEditing()
            } else {
                KeyboardUtil.hideKeyboard(mContext,requireView().findViewById(R.id.et_name))
                KeyboardUtil.hideKeyboard(mContext,requireView().findViewById(R.id.et_name_jc))
                // The name is checked before the abbreviation, so only the first empty field is
                // reported. Either failure returns before isEditing is flipped.
                if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.et_name).text.toString())){
                    ToastUtil.show(mContext,"请输入小区名称")
                    return@setOnClickListener
                } else if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.et_name_jc).text.toString())){
                    ToastUtil.show(mContext,"请输入小区简称")
                    return@setOnClickListener
                } else {
                    // The label switches back before the request returns. Read-only mode is
                    // restored only when the server answers with "200".
                    requireView().findViewById<Button>(R.id.btnConfirm).setText("编辑")
                    submitData()
                }
            }
            // This flips on every click that validation does not stop. After a rejected save,
            // the form stays in editing mode.
            isEditing = !isEditing
        }

        // Asks the host activity, cast to LivingBase, to check radio index 1 with a fixed string.
        // The host must be a LivingBase.
        requireView().findViewById<Button>(R.id.btnConfirm1).setOnClickListener {
            (mContext as LivingBase).setCheckedRadio("从fragment来的数据",1)
        }
    }

    // 获取表单数据
    private fun submitData(){
        // Every field is read back from the views, not from dataBean, so fields the user did not
        // touch are resent exactly as they are displayed.
        val data = EditDataBean()
        // The estate id comes from the shared AppConstants value, not from the loaded record.
        data.estate_id = AppConstants.estateId
        data.estate_name = requireView().findViewById<EditText>(R.id.et_name).text.toString()
        data.abbreviation = requireView().findViewById<EditText>(R.id.et_name_jc).text.toString()
        data.supervisor = requireView().findViewById<EditText>(R.id.et_jl).text.toString()
        data.design = requireView().findViewById<EditText>(R.id.et_sjdw).text.toString()
        data.construction = requireView().findViewById<EditText>(R.id.et_sgdw).text.toString()
        data.build_company = requireView().findViewById<EditText>(R.id.et_jsdw).text.toString()
        data.build_date = requireView().findViewById<TextView>(R.id.tv_build_date).text.toString()
        data.start_work_date = requireView().findViewById<TextView>(R.id.tv_start_work_date).text.toString()
        data.area_covered = requireView().findViewById<TextView>(R.id.tv_area_covered).text.toString().replace("\u33A1","")
        data.built_up_area = requireView().findViewById<TextView>(R.id.tv_built_up_area).text.toString().replace("\u33A1","")
        data.shared_area = requireView().findViewById<TextView>(R.id.tv_shared_area).text.toString().replace("\u33A1","")
        data.address = requireView().findViewById<EditText>(R.id.et_address).text.toString()
        data.latitude = latitude
        data.longitude = longitude
        // These are whatever the last region pick left behind, or empty strings if the picker was
        // never used. bindData does not load them from dataBean.
        data.rnid = rnId
        data.rnids = rnIds
        // The zone label is sent as shown, so after a picker selection it carries the commas that
        // replaced the slashes.
        data.rnallname = requireView().findViewById<TextView>(R.id.et_zone).text.toString()

        LogUtils.i("json",JsonUtils.toJson(data)+"---------")
        // The request is asynchronous; the callback below runs later and reaches the view and host
        // activity through requireView() and mContext.
        EstateApi.editEstateBasic(data,ApiCallbackWrapper(object :ResultCallback{
            override fun onSuccess(result: String) {
                val bean : com.torleno.fyaimanager.databean.ResultCommonBean? = JsonUtils.fromJson(result, com.torleno.fyaimanager.databean.ResultCommonBean::class.java)
                if (bean != null) {
                    // A result of "200" restores read-only mode, shows the server message and
                    // finishes the host activity. Any other result, or a body that does not parse,
                    // goes to HomeUtils.handleResult.
                    if (bean.result == "200"){
                        setReadOnlyMode()
                        ToastUtil.show(mContext,bean.message)
                        (mContext as LivingBase).finish()
                    }else{
                        HomeUtils.handleResult(mContext,mContext as BaseActivity,result)
                    }
                }else{
                    HomeUtils.handleResult(mContext,mContext as BaseActivity,result)
                }
            }

            override fun onFailure(errorMsg: String) {

            }

        },mContext))
    }

    private fun showInputDialog(
        mContext: Context,
        msg: String,
        baseActivity: BaseActivity,
        textView: TextView
    ) {
        generalDialog = GeneralDialog(mContext)
        generalDialog.setContentView(R.layout.dialog_input)
        val tips = generalDialog.findViewById<TextView>(R.id.tips)
        val et_name = generalDialog.findViewById<EditText>(R.id.et_name)
        val windowManager = generalDialog.window!!.windowManager
        val display = windowManager.defaultDisplay
        generalDialog.setDialogWidth(200f)

        // The title is set before show(), and the confirm button is looked up after show() from
        // the same content view.
        tips.text = msg
        generalDialog.show()
        val confirm = generalDialog.findViewById<Button>(R.id.dim_dialog_confirm)


        generalDialog.setOnDismissListener { dialog ->
        }

        // Whatever is typed, even nothing, becomes the text. An empty entry leaves only the
        // suffix, which submitData strips to an empty string.
        confirm.setOnClickListener {
            textView.text = et_name.text.toString() + "\u33A1"
            generalDialog.dismiss()
        }
    }
    /**
     * Holds the most recent input dialog; each showInputDialog call overwrites it.
     */
    private lateinit var generalDialog: GeneralDialog
    /**
     * Shows one level of the region tree in the shared RecyclerView and wires item clicks. A click
     * either finishes the pick or descends by calling this method again with the item's children
     * and the next position.
     */
    private fun loadCityLevel(
        mContext: Context,
        cityRecycler: RecyclerView,
        tl: TabLayout,
        dataList: ArrayList<com.torleno.fyaimanager.databean.ResultCityBean.CityBean>,
        position: Int
    ){
        // Each call appends one new tab for the level being shown, unless a tab for that level
        // already exists. Levels 0 to 3 get the
        // placeholder title, and levels 4 and 5 get fixed titles. Existing tabs are never removed
        // here.
        if (tl.tabCount <= position) when(position){
            0 -> {
               var tab =  tl.newTab()
               tab.text = "请选择"
                tl.addTab(tab)
            }1 -> {
                var tab =  tl.newTab()
                tab.text = "请选择"
                tl.addTab(tab)
            }2 -> {
                var tab =  tl.newTab()
                tab.text = "请选择"
                tl.addTab(tab)
            }
            3 -> {
                var tab =  tl.newTab()
                tab.text = "请选择"
                tl.addTab(tab)
            }
            4 -> {
                var tab =  tl.newTab()
                tab.text = "房间"
                tl.addTab(tab)
            }
            5 -> {
                var tab =  tl.newTab()
                tab.text = "用户"
                tl.addTab(tab)
            }
        }

        // A new adapter replaces the previous one on every level, so the recycler only ever lists
        // the level currently being shown.
        val adapter = ListPopCityAdapter(mContext, R.layout.adapter_list_city_item, dataList,0, null)
        cityRecycler.adapter = adapter

        // position 为当前层级，index 为点击的条目
        adapter.setOnItemClickListener { adapter, view, index ->
            for (i in 0..tl.tabCount) {
                // Clears the picked flag on every tab. The loop bound includes tabCount itself,
                // whose getTabAt returns null and is skipped by the safe call.
                tl.getTabAt(i)?.tag = false
            }
            // The tab for this level is renamed to the picked label and tagged true. onTabSelected
            // acts only on tag == false, so it ignores the select() that follows. Newly added tabs
            // have a null tag and are ignored as well.
            tl.getTabAt(position)?.text = dataList[index].label.toString()
            tl.getTabAt(position)?.tag = true
            tl.getTabAt(position)?.select()
            when (position){
                0 ->{
                    // Level 0 only records rnId and always descends, without checking children for
                    // null. The zone text is written only when a leaf is reached at level 1, 2, 3
                    // or 4.
                    rnId = dataList[index].id
                    // Cached so the level-1 tab can be rebuilt from onTabSelected.
                    areaList = dataList[index].children
                    loadCityLevel(mContext,cityRecycler,tl,dataList[index].children,1)
                }
                1 -> {
                    // Picking at level 1 resets rnIds and starts it with a leading comma. Picking
                    // 11 here and then 22 at level 2 gives ",11,22". Levels 2 to 4 append the
                    // picked item's id too, whether or not it has children.
                    rnIds = ""
                    rnIds = rnIds + "," + dataList[index].id
                    if (dataList[index].children == null){
                        // A leaf has been reached. The zone field shows the item's txt with "/"
                        // turned into ",", so "A/B/C" becomes "A,B,C", and the popup closes.
                        requireView().findViewById<TextView>(R.id.et_zone).text = dataList[index].txt.replace("/",",")
                        popupWindow.dismiss()
                    }else{
                        // Cached so the level-2 tab can be rebuilt from onTabSelected.
                        streetList = dataList[index].children
                        loadCityLevel(mContext,cityRecycler,tl,dataList[index].children,2)
                    }

                }
                2 -> {
                    rnIds = rnIds + "," + dataList[index].id
                    if (dataList[index].children == null){
                        requireView().findViewById<TextView>(R.id.et_zone).text = dataList[index].txt.replace("/",",")
                        popupWindow.dismiss()
                    }else{
                        // Cached so the level-3 tab can be rebuilt from onTabSelected.
                        villageList = dataList[index].children
                        loadCityLevel(mContext,cityRecycler,tl,dataList[index].children,3)
                    }
                }
                // A pick with children at level 3 or 4 loads level 4. Deeper items therefore keep
                // reusing the fifth tab, which the tab-count check stops from being added twice,
                // and they are not cached for stepping back.
                3, 4 -> {
                    rnIds = rnIds + "," + dataList[index].id
                    if (dataList[index].children == null){
                        requireView().findViewById<TextView>(R.id.et_zone).text = dataList[index].txt.replace("/",",")
                        popupWindow.dismiss()
                    }else{
                        loadCityLevel(mContext,cityRecycler,tl,dataList[index].children,4)
                    }
                }
            }
        }
    }

    // 禁用编辑
    private fun setReadOnlyMode() {
        // Hides the edit icons and hints, strips the borders and disables the text inputs. Hiding
        // tv_title_right also hides the location trigger that setupViews wires.
        requireView().findViewById<ImageView>(R.id.im1).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.im2).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.im3).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.im4).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.im5).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_hint1).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_hint2).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_hint3).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_hint4).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_hint5).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_hint6).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_hint7).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_title_right).visibility = View.GONE
        requireView().findViewById<EditText>(R.id.et_name).background = null
        requireView().findViewById<EditText>(R.id.et_name_jc).background = null
        requireView().findViewById<EditText>(R.id.et_jl).background = null
        requireView().findViewById<EditText>(R.id.et_sjdw).background = null
        requireView().findViewById<EditText>(R.id.et_sgdw).background = null
        requireView().findViewById<EditText>(R.id.et_jsdw).background = null
        // et_zone loses its border but is never disabled; its click listener from setupViews
        // opens the region picker only while editing.
        requireView().findViewById<TextView>(R.id.et_zone).background = null
        requireView().findViewById<EditText>(R.id.et_address).background = null
        requireView().findViewById<TextView>(R.id.et_jwd).background = null

        // Disabled inputs take no focus and no typing; et_jwd is disabled along with them.
        requireView().findViewById<EditText>(R.id.et_name).isEnabled = false
        requireView().findViewById<EditText>(R.id.et_name_jc).isEnabled = false
        requireView().findViewById<EditText>(R.id.et_jl).isEnabled = false
        requireView().findViewById<EditText>(R.id.et_sjdw).isEnabled = false
        requireView().findViewById<EditText>(R.id.et_sgdw).isEnabled = false
        requireView().findViewById<EditText>(R.id.et_jsdw).isEnabled = false
        requireView().findViewById<EditText>(R.id.et_address).isEnabled = false
        requireView().findViewById<TextView>(R.id.et_jwd).isEnabled = false
    }

    // 启用编辑
    private fun enableEditing() {
        // Reverses setReadOnlyMode view by view. Any field added to the form must be handled in
        // both methods.
        requireView().findViewById<EditText>(R.id.et_name).isEnabled = true
        requireView().findViewById<EditText>(R.id.et_name_jc).isEnabled = true
        requireView().findViewById<EditText>(R.id.et_jl).isEnabled = true
        requireView().findViewById<EditText>(R.id.et_sjdw).isEnabled = true
        requireView().findViewById<EditText>(R.id.et_sgdw).isEnabled = true
        requireView().findViewById<EditText>(R.id.et_jsdw).isEnabled = true
        requireView().findViewById<EditText>(R.id.et_address).isEnabled = true
        requireView().findViewById<TextView>(R.id.et_jwd).isEnabled = true
        requireView().findViewById<ImageView>(R.id.im1).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.im2).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.im3).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.im4).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.im5).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_hint1).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_hint2).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_hint3).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_hint4).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_hint5).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_hint6).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_hint7).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_title_right).visibility = View.VISIBLE
        // The bordered background marks a field as editable; setReadOnlyMode sets it back to null.
        requireView().findViewById<EditText>(R.id.et_name).background = resources.getDrawable(
            R.drawable.border_unfoldings)
        requireView().findViewById<EditText>(R.id.et_name_jc).background = resources.getDrawable(
            R.drawable.border_unfoldings)
        requireView().findViewById<EditText>(R.id.et_jl).background = resources.getDrawable(
            R.drawable.border_unfoldings)
        requireView().findViewById<EditText>(R.id.et_sjdw).background = resources.getDrawable(
            R.drawable.border_unfoldings)
        requireView().findViewById<EditText>(R.id.et_sgdw).background = resources.getDrawable(
            R.drawable.border_unfoldings)
        requireView().findViewById<EditText>(R.id.et_jsdw).background = resources.getDrawable(
            R.drawable.border_unfoldings)
        requireView().findViewById<TextView>(R.id.et_zone).background = resources.getDrawable(
            R.drawable.border_unfoldings)
        requireView().findViewById<EditText>(R.id.et_address).background = resources.getDrawable(
            R.drawable.border_unfoldings)
        requireView().findViewById<TextView>(R.id.et_jwd).background = resources.getDrawable(
            R.drawable.border_unfoldings)
        // These listeners are set each time edit mode is entered, replacing the previous ones. The
        // area rows open showInputDialog, and the date rows open HomeUtils' date picker bound to
        // the target TextView.
        requireView().findViewById<LinearLayout>(R.id.ll_zdmj).setOnClickListener {
            showInputDialog(mContext,"占地面积",activity as BaseActivity,requireView().findViewById(R.id.tv_area_covered))
        }
        requireView().findViewById<LinearLayout>(R.id.ll_jzmj).setOnClickListener {
            showInputDialog(mContext,"建筑面积",activity as BaseActivity,requireView().findViewById(R.id.tv_built_up_area))
        }
        requireView().findViewById<LinearLayout>(R.id.ll_gtmj).setOnClickListener {
            showInputDialog(mContext,"公摊面积",activity as BaseActivity,requireView().findViewById(R.id.tv_shared_area))
        }
        requireView().findViewById<LinearLayout>(R.id.ll_jsrq).setOnClickListener {
            HomeUtils.createDatePicker(mContext).show(requireView().findViewById(R.id.tv_build_date))
        }
        requireView().findViewById<LinearLayout>(R.id.ll_dgrq).setOnClickListener {
            HomeUtils.createDatePicker(mContext).show(requireView().findViewById(R.id.tv_start_work_date))
        }
    }

    /**
     * The region click is checked against isEditing when it happens. The location trigger depends
     * instead on tv_title_right being hidden in read-only mode.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private fun setupViews() {
        // 设置区域选择和定位的点击监听
        requireView().findViewById<TextView>(R.id.et_zone).setOnClickListener {
            if (isEditing) loadCities(mContext)
        }
        requireView().findViewById<TextView>(R.id.tv_title_right).setOnClickListener {
            requestLocation(mContext)
        }
        setReadOnlyMode() // 初始设置为只读模式
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        // mContext is set here, before onViewCreated runs.
        rootView = layoutInflater.inflate(R.layout.fragment_base_info, viewGroup, false)
        mContext = requireActivity()
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Request code 4 is the one requestLocation uses for MapActivity, and it is the only case that
     * changes state. Codes 1, 2 and 3 have empty branches.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode){
            1 ->{
                if (resultCode == RESULT_OK && data != null){
                }
            }4 ->{
            // Only the longitude extra is checked. Both extras then replace the stored
            // coordinates, and the field shows them as "lng,lat".
            if (resultCode == RESULT_OK && data?.getStringExtra("longitude") != null){
                longitude = data?.getStringExtra("longitude").toString()
                latitude = data?.getStringExtra("latitude").toString()
                requireView().findViewById<TextView>(R.id.et_jwd).text = longitude + "," + latitude
            }
        }
            2 ->{
            }
            3 ->{

            }
        }
    }

    /**
     * Called by PopupBuilder once the popup view exists. Only the region popup layout is handled,
     * and both nullable arguments are force-unwrapped.
     */
    @SuppressLint("UseRequireInsteadOfGet")
    override fun onPopupViewCreated(
        popupWindow: PopupWindow?,
        contentView: View?,
        layoutId: Int
    ) {
        when (layoutId) {
            R.layout.popup_list_city -> {
                val cityRecycler = contentView!!.findViewById<RecyclerView>(R.id.rv)
                val tl = contentView.findViewById<TabLayout>(R.id.tl)

                //recyclerview 依赖 layoutManage
                cityRecycler.layoutManager = LinearLayoutManager(mContext)
                // Stored so loadCityLevel can close the popup when a leaf is picked.
                this.popupWindow = popupWindow!!
                // Level 0 starts from cityList, which loadCities set just before opening this
                // popup.
                loadCityLevel(mContext,cityRecycler,tl,cityList,0)

                // A tab tagged false is an earlier level that lost its picked flag when a later
                // pick was made. Selecting it means stepping back to that level.
                tl.addOnTabSelectedListener(object :TabLayout.BaseOnTabSelectedListener<TabLayout.Tab>{
                    override fun onTabSelected(tab: TabLayout.Tab) {
                        if (tab.tag == false){
                            // Every tab after the chosen one is removed; for example, choosing tab
                            // 1 of four tabs leaves tabs 0 and 1.
                            while (tl.tabCount > tab.position + 1) tl.removeTabAt(tl.tabCount - 1)
                            // Splitting on "," gives an empty first element for the leading comma.
                            // So ",11,22,33" at position 2 becomes ["","11"] and joins to ",11",
                            // keeping only the picks above the reopened level.
                            rnIds = rnIds.split(",").take(tab.position).joinToString(",")
                            // Only levels 0 to 3 have a cached list. Stepping back to a deeper tab
                            // trims the tabs and ids but reloads nothing.
                            when (tab.position){
                                0 ->{
                                    loadCityLevel(mContext,cityRecycler,tl, cityList,0)
                                }
                                1 ->{
                                    loadCityLevel(mContext,cityRecycler,tl, areaList,1)
                                }
                                2 ->{
                                    loadCityLevel(mContext,cityRecycler,tl, streetList,2)
                                }
                                3 ->{
                                    loadCityLevel(mContext,cityRecycler,tl, villageList,3)
                                }
                            }
                        }
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab) {
                    }

                    override fun onTabReselected(tab: TabLayout.Tab) {
                    }

                })
            }
        }
    }

    /**
     * Fetches the region tree with an empty argument and opens the popup only for a "200" result
     * with at least one root. An empty tree does nothing, and other results go to
     * HomeUtils.handleResult.
     */
    private fun loadCities(mContext: Context) {
        EstateApi.getRegionSelectTree("",ApiCallbackWrapper(object : ResultCallback {
            override fun onSuccess(result: String) {
                val bean: com.torleno.fyaimanager.databean.ResultCityBean? =
                    JsonUtils.fromJson(result, com.torleno.fyaimanager.databean.ResultCityBean::class.java)
                if (bean != null) {
                    if (bean.result == "200") {
                        if (bean.data.size > 0) {
                            cityList = bean.data
                            // view?.let skips the popup if the fragment's view is gone by the time
                            // the reply arrives. The popup is anchored to cl_main.
                            view?.let { showPopupWindow(R.layout.popup_list_city, it.findViewById(R.id.cl_main), 0, 0.4f) }
                        }
                    }else{
                        HomeUtils.handleResult(mContext,mContext as BaseActivity,result)
                    }
                }else{
                    HomeUtils.handleResult(mContext,mContext as BaseActivity,result)
                }
            }

            override fun onFailure(errorMsg: String) {
            }
        },mContext,false))
    }

    /**
     * Requests both location permissions through RxPermissions. When they are granted and location
     * is enabled, MapActivity opens with request code 4; otherwise a dialog offers the matching
     * system settings screen.
     */
    private fun requestLocation(mContext: Context) {
        RxPermissions(this)
            .request(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION)
            .subscribe {
                if (it) {
                    if (LocationPermissionChecker.isLocationEnabled(mContext)){
                        startActivityForResult(Intent(mContext, MapActivity::class.java),4)
                    }else{
                        //跳转到开启GPS界面
                        val builder = android.app.AlertDialog.Builder(mContext)
                        builder.setMessage("需要开启定位才能使用此功能")
                            .setPositiveButton("设置", object : DialogInterface.OnClickListener {
                                override fun onClick(dialogInterface: DialogInterface?, i: Int) {
                                    Toast.makeText(mContext, "请开启定位功能", Toast.LENGTH_SHORT).show()
                                    // Opens the system location settings. Coming back does not
                                    // retry, so the user has to tap the location trigger again.
                                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                                    startActivity(intent)
                                }
                            })
                            .setNegativeButton("取消", object : DialogInterface.OnClickListener {
                                override fun onClick(dialogInterface: DialogInterface?, i: Int) {
                                    dialogInterface?.dismiss()
                                }

                            }).create().show()
                    }
                } else {
                    val builder = android.app.AlertDialog.Builder(mContext)
                    builder.setMessage("需要开启权限才能使用此功能")
                        .setPositiveButton("设置", object : DialogInterface.OnClickListener {
                            override fun onClick(dialogInterface: DialogInterface?, i: Int) {
                                Toast.makeText(mContext, "请给与权限", Toast.LENGTH_SHORT).show()
                                val intent = Intent()
                                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                // The package URI points the app-details settings screen at this
                                // app, where the permissions can be granted.
                                val uri = Uri.fromParts("package", mContext.packageName, null)
                                intent.data = uri
                                startActivity(intent)
                            }

                        })
                        .setNegativeButton("取消", object : DialogInterface.OnClickListener {
                            override fun onClick(dialogInterface: DialogInterface?, i: Int) {
                                dialogInterface?.dismiss()
                            }

                        }).create().show()
                }
            }
    }

    /**
     * The height is heightRatio times the screen height; for example, 2000 px × 0.4 gives 800 px,
     * while the width matches the parent. Passing this fragment as the listener routes the created
     * view to onPopupViewCreated.
     */
    private fun showPopupWindow(layoutId: Int, parent: View, gravity: Int, heightRatio: Float) {
        //通常弹出层的高度是根据屏幕高度来定
        val height = resources.displayMetrics.heightPixels
        PopupBuilder.builder()
            .setView(layoutId)
            .setAnimationStyle(R.style.PopupAnimBottom)
            .setBackgroundDrawable(BitmapDrawable())
            .setWidthAndHeight(ListPopupWindow.MATCH_PARENT, Math.round(height * heightRatio))
            .setViewOnclickListener(this)
            .setOutsideTouchable(true)
            .setBackGroundLevel(0.5f)
            .setBackgroundDrawable(ColorDrawable(999999))
            .create(mContext)
            .showAsBottom(parent)

    }

}
