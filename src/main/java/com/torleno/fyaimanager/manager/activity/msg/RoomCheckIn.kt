/*
 * Shows one room's details and its pending check-in applicants, and submits an approve-or-reject
 * decision for the applicants the user ticks. initData reads the room id from the intent and calls
 * loadRoomInfo. Its success callback fills the room fields, hands the applicant list to
 * applicantAdapter and preselects the first row. Row taps toggle checkedStates and selectedIds
 * together, so the two stay in step, and the adapter is given checkedStates to draw the ticks. The
 * radio group sets auditResult, and the submit button calls submitAudit only once both a result
 * and at least one applicant are chosen.
 */
package com.torleno.fyaimanager.manager.activity.msg

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.SparseBooleanArray
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import app.home.ToastUtil
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.DataList
import com.torleno.fyaimanager.databean.ResultCommonBean
import com.torleno.fyaimanager.databean.ResultObjectBean
import com.torleno.fyaimanager.manager.adapter.CrowCareBase
import log.Logger

class RoomCheckIn : BaseActivity() {

    var type = 0
    /**
     * Built in initTitleBar. Its data holds the applicant rows, and position i in checkedStates
     * refers to row i of this data.
     */
    lateinit var applicantAdapter: CrowCareBase

    //审核结果
    var auditResult=0
    //审核人员列表
    var selectedIds = arrayListOf<String>()
    /**
     * Keyed by adapter position. A missing key reads as false, so untouched rows count as
     * unticked. Kept in step with selectedIds, which holds the apply_id of each ticked row.
     */
    var checkedStates = SparseBooleanArray()

    override fun getLayoutId(): Int {
        return R.layout.activity_room_check_in
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)

        findViewById<TextView>(R.id.title_tv).text = "入住审核"
    }

    override fun initData() {
        type = intent.getIntExtra("type", 0)
        // If the extra is absent, toString on the null gives the text "null", and that text is
        // what loadRoomInfo receives as the room id.
        val room_id = intent.getStringExtra("room_id").toString()
        //请求列表
        loadRoomInfo(context, room_id)
    }

    override fun initListeners() {
        findViewById<ImageView>(R.id.title_back).setOnClickListener {
            finish()
        }
        //找到适配器控件的id
        applicantAdapter.setOnItemClickListener { baseQuickAdapter, view, i ->
            //为true表示当前为选中状态，要将其变为没选中，false反之
            if (checkedStates.get(i)) {
                // Example: rows 0 and 1 are ticked and selectedIds is [a, b]. Tapping row 1 finds
                // true, clears it and removes b, leaving [a]. Tapping row 1 again takes the else
                // branch and appends b back.
                checkedStates.put(i, false)
                //从数据里面获取第i个数据，将用户id在此删除掉
                val data = applicantAdapter.data[i]
                val applyId = data.apply_id
                selectedIds.remove(applyId)
            } else {
                checkedStates.put(i, true)
                val data = applicantAdapter.data[i]
                val applyId = data.apply_id
                selectedIds.add(applyId)
            }
            //刷新所有项的状态(否则只会刷新点击的项的状态)
            applicantAdapter.mCheckStates = checkedStates
            applicantAdapter.notifyDataSetChanged()
        }
        //暂不处理
        findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            finish()
        }
        //提交审核
        findViewById<Button>(R.id.btnConfirm1).setOnClickListener {
            Logger.log("-------",JsonUtils.toJson(selectedIds))
            // auditResult stays 0 until a radio button is picked, so this blocks a submit with no
            // decision. The member check comes second, so with neither chosen only the decision
            // toast appears.
            if (auditResult==0){
                ToastUtil.show(context,"请选择是否通过审核")
                return@setOnClickListener
            }
            if (selectedIds.size==0){
                ToastUtil.show(context,"请选择成员")
                return@setOnClickListener
            }
            // submitAudit reads auditResult, selectedIds and the remark field at the moment of
            // this call.
            submitAudit(context)
        }
        // Only these two ids change auditResult: R.id.girl gives 1 and R.id.boy gives 2.
        // submitAudit sends that number as text, for example "2".
        findViewById<RadioGroup>(R.id.rg_group).setOnCheckedChangeListener { group, checkedId ->
            when(checkedId){
                R.id.girl->{
                    auditResult=1
                }
                R.id.boy->{
                    auditResult=2
                }
            }
        }
    }

    override fun initTitleBar() {
        // context is assigned here because initData and the listeners use it. applicantAdapter is
        // also created here, so this must run before initListeners, or the lateinit access throws.
        context = this
        HomeUtils.applyTheme(context, null, findViewById(R.id.im_big))
        findViewById<Button>(R.id.btnConfirm).text="暂不处理"
        findViewById<Button>(R.id.btnConfirm1).text="提交审核"
        val layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
        // The list starts as null. Rows arrive later through setList in loadRoomInfo's callback.
        applicantAdapter = CrowCareBase(
            context,
            R.layout.room_check_in_i,
            null,
            2
        )
        findViewById<RecyclerView>(R.id.recycler_view).adapter = applicantAdapter

    }
    /**
     * Requests the room's pending check-in list for the current AppConstants.estateId. Only a
     * parsed bean whose result equals successCode fills the screen. A parse failure or any other
     * result goes to HomeUtils.handleResult with the raw response, and mContext must be a
     * BaseActivity for that cast to succeed.
     */
    fun loadRoomInfo(mContext: Context, id: String) {
        val estate_id = AppConstants.estateId
        EstateApi.getHouseholdCheckPendingList(estate_id,
            id, ApiCallbackWrapper(object : ResultCallback {
                @RequiresApi(Build.VERSION_CODES.M)
                override fun onSuccess(result: String) {
                    val bean: ResultObjectBean? = JsonUtils.fromJson(result, ResultObjectBean::class.java)
                    //请求成功
                    if (bean != null) {
                        //数据请求成功
                        if (bean.result.equals(successCode)){
                            findViewById<TextView>(R.id.tv_room_name).text=bean.data.room_info
                            // Area values get a ㎡ suffix, so 89.5 shows as "89.5㎡".
                            findViewById<TextView>(R.id.tv1).text="${bean.data.room_covered_area}㎡"
                            findViewById<TextView>(R.id.tv2).text="${bean.data.room_pooled}㎡"
                            findViewById<TextView>(R.id.tv3).text="${bean.data.check_in_date}"
                            findViewById<TextView>(R.id.tv5).text="${bean.data.room_property_fee_expire}"
                            //房屋性质:0 未知 1 住宅 2 办公 3 商住 4 商业
                            when(bean.data.room_nature.toInt()){
                                0->{
                                    findViewById<TextView>(R.id.tv4).text="无"
                                }
                                1->{
                                    findViewById<TextView>(R.id.tv4).text="住宅"
                                }
                                2->{
                                    findViewById<TextView>(R.id.tv4).text="办公"
                                }
                                3->{
                                    findViewById<TextView>(R.id.tv4).text="商住"
                                }
                                4->{
                                    findViewById<TextView>(R.id.tv4).text="商业"
                                }
                            }
                            //房屋状态:0 未知 空置 1 自住 2 出赁 3 自住租赁
                            when(bean.data.room_state.toInt()){
                                0->{
                                    findViewById<TextView>(R.id.tv7).text="空置"
                                }
                                1->{
                                    findViewById<TextView>(R.id.tv7).text="自住"
                                }
                                2->{
                                    findViewById<TextView>(R.id.tv7).text="租赁"
                                }
                                3->{
                                    findViewById<TextView>(R.id.tv7).text="自住租赁"
                                }
                            }
                            //物业费状态 0：永久 1：正常 2：欠费
                            when(bean.data.room_property_fee_state.toInt()){
                                0->{
                                    findViewById<TextView>(R.id.tv8).text="永久"
                                }
                                1->{
                                    findViewById<TextView>(R.id.tv8).text="正常"
                                }
                                2->{
                                    findViewById<TextView>(R.id.tv8).text="欠费"
                                }
                            }
                            applicantAdapter.setList(bean.data.list)
                            // Marks row 0 ticked and every other row unticked, and seeds
                            // selectedIds with row 0's apply_id. Example: three applicants give
                            // checkedStates {0:true, 1:false, 2:false} and one id in selectedIds.
                            // An empty list runs no iterations and leaves both unchanged.
                            for (i in 0 until bean.data.list.size){
                                if (i==0){
                                    //默认选中第一个
                                    selectedIds.add(applicantAdapter.data[0].apply_id)
                                    checkedStates.put(i, true)
                                }else{
                                    checkedStates.put(i, false)
                                }
                            }
                            //更新
                            applicantAdapter.mCheckStates = checkedStates
                            applicantAdapter.notifyDataSetChanged()
                        } else {
                            HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                        }
                    } else {
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                    }
                }

                override fun onFailure(errorMsg: String) {
                }
            }, mContext, true))
    }


    /**
     * Sends auditResult as text, the selected ids serialized with JsonUtils.toJson, and the remark
     * typed in et_dispose_result. On a successCode reply it shows a toast and closes the screen.
     * Other replies, or a body that does not parse, go to HomeUtils.handleResult.
     */
    fun submitAudit(mContext: Context) {
        val estate_id = AppConstants.estateId
        EstateApi.examineHouseholdApply(estate_id,auditResult.toString(),JsonUtils.toJson(selectedIds),
            findViewById<EditText>(R.id.et_dispose_result).text.toString(),
            ApiCallbackWrapper(object : ResultCallback {
                @RequiresApi(Build.VERSION_CODES.M)
                override fun onSuccess(result: String) {
                    val bean: ResultCommonBean? = JsonUtils.fromJson(result, ResultCommonBean::class.java)
                    //请求成功
                    if (bean != null) {
                        //数据请求成功
                        if (bean.result.equals(successCode)) {
                            ToastUtil.show(mContext, "审核成功")
                            finish()
                        } else {
                            HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                        }
                    } else {
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                    }
                }

                override fun onFailure(errorMsg: String) {
                }
            }, mContext, true))
    }
}
