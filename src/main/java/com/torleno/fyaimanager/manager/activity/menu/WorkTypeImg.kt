/*
 * Lets the user pick one work order category from a single-column list and hands the choice back
 * to the caller. initData builds the WorkType adapter with the shared selectedState, wires the
 * item click, then calls loadWorkTypes. The response replaces dataList, resets every state to
 * false, and fills the adapter. A click marks only the tapped position as selected, refreshes the
 * list, and finishes with RESULT_OK, carrying the tapped item under "listBean".
 */
package com.torleno.fyaimanager.manager.activity.menu

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.SparseBooleanArray
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.DataList
import com.torleno.fyaimanager.databean.ResultListBean
import com.torleno.fyaimanager.manager.adapter.menu.WorkType
import kotlinx.android.synthetic.main.activity_select_people_info.*

class WorkTypeImg : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_select_people_info

    override fun initData() {

        val mLayoutManager = LinearLayoutManager(context,)
        recycler_view. layoutManager=mLayoutManager
        // The adapter starts empty. It gets selectedState here and again through setCheckStates
        // once the load succeeds.
        listAdapter = WorkType(context, R.layout.list_work_type, null, 1, selectedState)

        recycler_view. adapter=listAdapter
        listAdapter.setOnItemClickListener { adapter, view, position ->
            val selectIcon = view.findViewById<ImageView>(R.id.img_select)
            val rl_msg : RelativeLayout =view.findViewById(R.id.rl_msg)
            // Loops over every dataList index so that only the tapped entry is true. With 4 items
            // and position 2, the states become false, false, true, false.
            for (j in dataList.indices)
            {
                //如果点击的position 于列表编号相同，将此行变更状态

                if (j == position)
                {
                    rl_msg.isSelected = true
                    selectIcon.isSelected=true
                    selectedState.put(j, true)
                }
                else
                {
                    //其余的状态变更为false
                    rl_msg.isSelected = false
                    selectIcon.isSelected=false
                    selectedState.put(j, false)
                }
            }
            listAdapter.notifyDataSetChanged()

            // Inside the lambda these names refer to the activity's fields.
            this.position = position
            this.tabIndex = 0

            val bundle=Bundle()
            val intent=Intent()
            // putSerializable stores the tapped DataList item from the adapter, which the caller
            // reads back from the result extras.
            bundle.putSerializable("listBean",listAdapter.getItem(position))
            intent.putExtras(bundle)
            setResult(RESULT_OK,intent)
            finish()
        }
        loadWorkTypes(context)
    }

    override fun initListeners() {
        title_back. setOnClickListener {
            finish()
        }

    }

        override fun initTitleBar() {
            setContext(this)
            //设置背景图片
            HomeUtils.applyTheme(context, ll_title, null)
        }


        lateinit var listAdapter: WorkType

    // Maps each list position to whether it is the selected entry.
    var selectedState = SparseBooleanArray()
        var position: Int = 0
        var tabIndex: Int = 0
        var pageNum: Int = 1
        var pageSize: Int = 10
        var items: ArrayList<DataList> = ArrayList()
        var dataList: ArrayList<DataList> = ArrayList()

        fun loadWorkTypes(mContext: Context) {
            val estateId = AppConstants.estateId
            EstateApi.getWorkOrderIconList(estateId, ApiCallbackWrapper(object : ResultCallback {
                @SuppressLint("ResourceType")
                override fun onSuccess(result: String) {

                    val resultBean = JsonUtils.fromJson(result, ResultListBean::class.java)
                    if (resultBean!=null){
                        //200成功
                        if (resultBean.result ==successCode) {
                            dataList=resultBean.data

                            // Starts every loaded entry unselected.
                            for (j in dataList.indices)
                            {
                                //相当于将所有的状态都初始化为false
                                selectedState.put(j, false)
                            }
                            listAdapter.setCheckStates(selectedState)
                            listAdapter.setList(dataList)
                            // The request takes no page arguments, so the list is marked complete
                            // and no further load is triggered.
                            listAdapter.loadMoreModule.loadMoreEnd()

                        }
                    }else{
                        // The cast requires mContext to be a BaseActivity.
                        HomeUtils.handleResult(mContext,mContext as BaseActivity,result )
                    }

                }

                override fun onFailure(errorMsg: String) {

                }
            },mContext))


        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setCurrentActivity(this)
            title_tv. text="服务工单类别配置"

        }

}
