/*
 * Handles the reply to WorkType.updateType. On "200" it closes the edit panel and copies every
 * field of the sent EditDataBean into the adapter row at activity.selectedPosition, so the list
 * shows the edit without a reload. Other codes and replies that fail to decode go to
 * HomeUtils.handleResult.
 */
package com.torleno.fyaimanager.manager.activity.menu

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import app.api.ResultCallback
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.EditDataBean
import com.torleno.fyaimanager.databean.ResultCommonBean
import kotlinx.android.synthetic.main.wordordertype.*
import app.home.HomeUtils
import app.home.JsonUtils
import app.home.ToastUtil

class WorkTypeSaveCallback constructor(
    private val context: Context,
    private val activity: WorkType,
    private val editDataBean: EditDataBean
) : ResultCallback {

    @SuppressLint("ResourceType")
    override fun onSuccess(result: String) {
        val obj = JsonUtils.fromJson(
            result,
            ResultCommonBean::class.java
        )
        if (obj != null) {
            when (obj.result) {
                "200" -> {
                    ToastUtil.show(context, "保存成功")
                    activity.ll_add.visibility = View.GONE

                    // The row is looked up when the reply arrives, not when the request was sent,
                    // so selectedPosition must still point at the edited row.
                    val item = activity.listAdapter.getItem(activity.selectedPosition)

                    item.work_order_icon_url = editDataBean.getWork_order_icon_url()
                    item.work_order_bottom_url = editDataBean.getWork_order_bottom_url()
                    item.work_order_type_id = editDataBean.getWork_order_type_id()
                    item.work_order_type_name = editDataBean.getWork_order_type_name()
                    item.issue_process = editDataBean.getIssue_process()
                    item.receiving_process = editDataBean.getReceiving_process()
                    item.send_process = editDataBean.getSend_process()
                    item.dispose_process = editDataBean.getDispose_process()
                    item.evaluate_process = editDataBean.getEvaluate_process()
                    // setData stores the same object that was just changed, and
                    // notifyDataSetChanged redraws the list with the new values.
                    activity.listAdapter.setData(activity.selectedPosition,item)
                    activity.listAdapter.notifyDataSetChanged()
                }
                else -> {
                    // This branch casts context to BaseActivity, while the decode-failure branch
                    // below passes the activity directly.
                    HomeUtils.handleResult(context, context as BaseActivity, result)
                }
            }
        } else {
            HomeUtils.handleResult(context,activity,result)
        }
    }

    override fun onFailure(errorMsg: String) {
    }
}
