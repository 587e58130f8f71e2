/*
 * Hosts the WorkSBFragmentO form for one work order. With an empty "item_id" the form opens at
 * once for a new order. Otherwise the order's detail is fetched first and passed in as "data". The
 * form reports back through handleResult, which returns RESULT_OK to the caller only for code 0.
 */
package com.torleno.fyaimanager.manager.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.ResultObjectBean
import com.torleno.fyaimanager.manager.fragment.WorkSBFragmentO

/**
 * 工单上报/编辑：表单由 WorkSBFragmentO 提供。
 * item_id 为空时新增工单；否则先取工单详情，再交给表单编辑。
 */
class WorkOAdd : BaseActivity() {
    private var type = 0
    /**
     * Empty means a new order. The same value picks the title in onCreate.
     */
    private var itemId = ""

    override fun getLayoutId(): Int = R.layout.activity_work_oadd

    override fun initTitleBar() {
        context = this
        HomeUtils.applyTheme(context, findViewById<LinearLayout>(R.id.ll_title), null)
    }

    override fun initData() {
        type = intent.getIntExtra("type", 0)
        itemId = intent.getStringExtra("item_id") ?: ""
        if (TextUtils.isEmpty(itemId)) {
            showForm(null)
        } else {
            // If the detail request fails or returns a non-success code, showForm is never called
            // and no form appears.
            requestDetail(context, itemId)
        }
    }

    override fun initListeners() {
        findViewById<ImageView>(R.id.title_back).setOnClickListener {
            finish()
        }
    }

    /**
     * 获取工单详情
     */
    fun requestDetail(mContext: Context, id: String) {
        EstateApi.getWorkOrderDetail(AppConstants.estateId, id, ApiCallbackWrapper(object : ResultCallback {
            override fun onSuccess(result: String) {
                val bean = JsonUtils.fromJson(result, ResultObjectBean::class.java)
                if (bean != null && bean.result == successCode) {
                    showForm(bean.data)
                } else {
                    HomeUtils.handleResult(mContext, this@WorkOAdd, result)
                }
            }

            override fun onFailure(errorMsg: String) {
            }
        }, mContext))
    }

    /**
     * 加载表单，data 为空表示新增
     */
    private fun showForm(data: ResultObjectBean.Result?) {
        val bundle = Bundle()
        bundle.putSerializable("type", type)
        bundle.putSerializable("item_id", itemId)
        bundle.putSerializable("data", data)
        //从服务类型进入时带上工单类型
        bundle.putSerializable("listTypeBean", intent.extras?.getSerializable("listTypeBean"))
        val fragment = WorkSBFragmentO()
        fragment.arguments = bundle
        // replace swaps out any form already in fl_main, so calling showForm again still leaves
        // only one form.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_main, fragment, WorkSBFragmentO::class.java.simpleName)
            .commit()
    }

    /**
     * 表单回调：0 提交成功，把结果带回上一页并关闭；其余直接关闭
     */
    fun handleResult(data: String, code: Int) {
        // Any code other than 0 finishes without setResult, so the caller sees RESULT_CANCELED.
        when (code) {
            0 -> {
                val intent = Intent()
                // The "key" extra goes out alongside RESULT_OK; WYFWActivity checks only the
                // result code.
                intent.putExtra("key", "CUMT")
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
            else -> finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
        findViewById<TextView>(R.id.title_tv).text = if (TextUtils.isEmpty(itemId)) "工单上报" else "编辑工单"
    }
}
