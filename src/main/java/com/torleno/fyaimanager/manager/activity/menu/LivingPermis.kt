/*
 * Shows an estate's permission switches as a list of rows, lets the user turn each one on or off,
 * and sends the values back to the server. loadMenuData fetches the settings for
 * AppConstants.estateId, builds twelve rows in a fixed order, sets selectedStates from each row's
 * type and passes the rows to the adapter. onItemClick changes selectedStates and the row's type
 * together, using 1 for on and 2 for off. onConfirmClick reads the adapter's rows by position into
 * an EditDataBean and submits it, and closes the screen when the response carries the success
 * code.
 */
package com.torleno.fyaimanager.manager.activity.menu

import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import android.content.Context
import android.os.Bundle
import android.util.SparseBooleanArray
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.EditDataBean
import com.torleno.fyaimanager.databean.HomeMenuBean
import com.torleno.fyaimanager.databean.ResultCommonBean
import com.torleno.fyaimanager.databean.ResultObjectBean

class LivingPermis : BaseActivity() {


    /**
     * Rows in the order loadMenuData adds them. onItemClick writes types here while onConfirmClick
     * reads list_adapter.data, so a toggle reaches the request only if the adapter's data holds
     * these same row objects.
     */
    val menuList: ArrayList<HomeMenuBean> = ArrayList()
    /**
     * Keyed by row position, where true means on (type 1). This array is passed to the adapter's
     * constructor, and onItemClick reads it to decide which way to flip a row.
     */
    val selectedStates = SparseBooleanArray()

    /**
     * Written with its full name because the adapter class has the same simple name, LivingPermis,
     * as this activity.
     */
    lateinit var list_adapter: com.torleno.fyaimanager.manager.adapter.menu.LivingPermis

    override fun getLayoutId(): Int = R.layout.activity_living_permis
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
        findViewById<TextView>(R.id.title_tv).text = "小区权限配置"
    }
    override fun initTitleBar() {
        // Only btnConfirm1 is wired to onConfirmClick, so the other confirm button is hidden.
        findViewById<Button>(R.id.btnConfirm).visibility = View.GONE
        findViewById<Button>(R.id.btnConfirm1).text = "开启以上权限"
    }
    override fun initData() {
        setContext(this)
        HomeUtils.applyTheme(getContext(), findViewById<LinearLayout>(R.id.ll_title), null)

        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(getContext())

        // 创建适配器
        list_adapter = com.torleno.fyaimanager.manager.adapter.menu.LivingPermis(getContext(),R.layout.item_living_permis, null,selectedStates)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = list_adapter
        list_adapter.setEmptyView(R.layout.rv_empty_layout_nodata)
        list_adapter.animationEnable = true
        // This call must come after list_adapter is assigned, because the success callback calls
        // list_adapter.setList.
        loadMenuData(getContext())
    }

    override fun initListeners() {
        findViewById<ImageView>(R.id.title_back).setOnClickListener { onBackClick(it) }

        // This uses list_adapter, so it needs initData to have run first; otherwise the lateinit
        // property throws UninitializedPropertyAccessException.
        list_adapter.setOnItemClickListener { baseAdapter, view, position ->
            onItemClick(baseAdapter,view,position)
        }
        findViewById<Button>(R.id.btnConfirm1).setOnClickListener {
            onConfirmClick(it)
        }
    }

    //点击确定
    fun onConfirmClick(view: View) {
        val list = list_adapter.data
        val editDataBean = EditDataBean()
        editDataBean.estate_id = AppConstants.estateId
        // Row positions 0 to 11 fix which field each value is written to, so this order must match
        // the order rows are added in loadMenuData; until those 12 rows are loaded there is nothing
        // to send. A type of 0 is sent as 2, and any other value is sent unchanged.
        if (list.size < 12) return
        // Example: a row whose type the server sent as 0 and which was never tapped is sent as 2,
        // the same value onItemClick uses for off. A row tapped on is sent as 1.
        if (list[0].type==0) {
            editDataBean.is_car_things_audit=2
        }else{
            editDataBean.is_car_things_audit=list[0].type
        }
        if (list[1].type==0) {
            editDataBean.is_check_in_audit=2
        }else{
            editDataBean.is_check_in_audit=list[1].type
        }
        if (list[2].type==0) {
            editDataBean.is_device_auto_monitor=2
        }else{
            editDataBean.is_device_auto_monitor=list[2].type
        }
        if (list[3].type==0) {
            editDataBean.is_device_fault_escalation=2
        }else{
            editDataBean.is_device_fault_escalation=list[3].type
        }
        if (list[4].type==0) {
            editDataBean.is_lost_found_audit=2
        }else{
            editDataBean.is_lost_found_audit=list[4].type
        }
        if (list[5].type==0) {
            editDataBean.is_patrol_issue_escalation=2
        }else{
            editDataBean.is_patrol_issue_escalation=list[5].type
        }

        if (list[6].type==0) {
            editDataBean.is_people_things_audit=2
        }else{
            editDataBean.is_people_things_audit=list[6].type
        }

        if (list[7].type==0) {
            editDataBean.is_property_fee_expire_prohibit=2
        }else{
            editDataBean.is_property_fee_expire_prohibit=list[7].type
        }
        if (list[8].type==0) {
            editDataBean.is_public_health_audit=2
        }else{
            editDataBean.is_public_health_audit=list[8].type
        }
        if (list[9].type==0) {
            editDataBean.is_receive_other_courseware=2
        }else{
            editDataBean.is_receive_other_courseware=list[9].type
        }
        if (list[10].type==0) {
            editDataBean.is_temp_car_in=2
        }else{
            editDataBean.is_temp_car_in=list[10].type
        }
        if (list[11].type==0) {
            editDataBean.is_retention_crosstown=2
        }else{
            editDataBean.is_retention_crosstown=list[11].type
        }
        LogUtils.i("json",JsonUtils.toJson(editDataBean)+"---------")
        // A parsed response with the success code closes the screen. A parsed response with any
        // other code does nothing. A body that does not parse goes to HomeUtils.handleResult.
        EstateApi.editEstateAuthority(editDataBean, ApiCallbackWrapper(object : ResultCallback {
            override fun onSuccess(result: String) {
                val bean = JsonUtils.fromJson(result, ResultCommonBean::class.java)
                if (bean != null) {
                    if (bean.result==successCode){
                        finish()
                    }
                } else {
                    HomeUtils.handleResult(getContext(), this@LivingPermis, result)
                }

            }

            // Failures are ignored, so the screen stays open and no message is shown.
            override fun onFailure(errorMsg: String) {
            }
        }, getContext()))

    }

    private fun onBackClick(view: View) {
        finish()
    }


    /**
     * view is the tapped row's item view, so the checkbox found here belongs to that row. menuList
     * is indexed by adapter position, which assumes both lists are in the same order.
     */
    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val checkbox = view.findViewById<ImageView>(R.id.living_permis_checkbox)
        // Example: tapping position 3 while it is on deselects its checkbox, stores false and sets
        // the type to 2. Tapping it again selects the checkbox, stores true and sets the type to
        // 1.
        if (selectedStates[position]) {
            checkbox.isSelected=false
            selectedStates.put(position, false)
            menuList[position].type=2
        } else {
            checkbox.isSelected=true
            selectedStates.put(position, true)
            menuList[position].type=1
        }
        // Rebinds every row so the adapter redraws from the updated selectedStates and types.
        list_adapter.notifyDataSetChanged()
    }

    //获取数据
    fun loadMenuData(mContext: Context) {
        // Fetches the current settings for the estate in AppConstants.estateId.
        EstateApi.getEstateAuthority(AppConstants.estateId, ApiCallbackWrapper(object :
            ResultCallback {
            override fun onSuccess(result: String) {
                val resultObjectBean = JsonUtils.fromJson(result, ResultObjectBean::class.java)
                if (resultObjectBean!=null) {
                    val settings: ResultObjectBean.Result =
                        resultObjectBean.data
                    // Rows are added only on the success code. With any other code the list stays
                    // empty and nothing is shown to the user.
                    if (resultObjectBean.result==successCode){
                        // Each row's type is taken straight from the matching server field, and
                        // this order of adds fixes the position-to-field mapping that
                        // onConfirmClick relies on.
                        menuList.add(HomeMenuBean("挪车挪物审核","","#F5F8FF","","", "",R.drawable.living_pcpw_sh,settings.is_car_things_audit,""));
                        menuList.add(HomeMenuBean("入住审核","","#FFFDF5","","","", R.drawable.living_rz_sh,settings.is_check_in_audit,""));
                        menuList.add(HomeMenuBean("设备资产自动监测","","#F7F5FF","","","",R.drawable.living_sbzc,settings.is_device_auto_monitor,""));
                        menuList.add(HomeMenuBean("设备故障自动上报","","#F5F8FF","","","",R.drawable.living_sbgz,settings.is_device_fault_escalation,""));
                        menuList.add(HomeMenuBean("失物招领审核","","#FFF9F4","","","",R.drawable.living_swzl,settings.is_lost_found_audit,""));
                        menuList.add(HomeMenuBean("巡更检查问题自动上报","","#FBF5FF","","","",R.drawable.living_xg_shop,settings.is_patrol_issue_escalation,""));
                        menuList.add(HomeMenuBean("寻人寻物审核","","#F5FFFA","","","",R.drawable.living_xr_xw,settings.is_people_things_audit,""));
                        menuList.add(HomeMenuBean("物业费到期禁止通行","","#F5FFFA","","","",R.drawable.living_wyf,settings.is_property_fee_expire_prohibit,""));
                        menuList.add(HomeMenuBean("公共卫生审核","","#F5FFFA","","","",R.drawable.living_wssh,settings.is_public_health_audit,""));
                        menuList.add(HomeMenuBean("接收其他小区培训课件","","#F5FFFA","","","",R.drawable.living_jspx,settings.is_receive_other_courseware,""));
                        menuList.add(HomeMenuBean("临停车入场","","#F5FFFA","","","",R.drawable.living_lt_car,settings.is_temp_car_in,""));
                        menuList.add(HomeMenuBean("陌生人滞留允许跨区域","","#F5FFFA","","","",R.drawable.living_ccjz,settings.is_retention_crosstown,""));
                        // Only type 1 counts as on. Any other value, such as 0 or 2, is stored as
                        // false. Example: if is_temp_car_in arrives as 0, row 10 starts unchecked,
                        // and confirming without tapping it sends 2.
                        for (position in menuList.indices) {
                            if (menuList[position].type==1) {
                                selectedStates.put(position, true)
                            }else{
                                selectedStates.put(position, false)
                            }
                        }
                        list_adapter.setList(menuList)
                    }
                }else{
                    // Reached only when the body could not be parsed into ResultObjectBean.
                    HomeUtils.handleResult(mContext, this@LivingPermis, result)
                }

            }

            // Failures are ignored, so the list stays empty behind the empty view.
            override fun onFailure(errorMsg: String) {
            }
        },mContext))

    }


}
