/*
 * Shows and changes two push-notification switches, one for interaction messages and one for other
 * messages, for the estate in AppConstants.estateId. initData loads the current flags from
 * getPushMsgEnabled and selects each ImageView whose flag is 1. Tapping a switch flips its
 * selected state at once, records the new status and type in pushStatus and msgType, and sends
 * them through setPushMsgEnabled. Success sets the switch from pushStatus; failure flips it back
 * and shows the error. A separate row asks the server to clear all messages.
 */
package com.torleno.fyaimanager.activity.user

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.ResultBean
import com.torleno.fyaimanager.databean.ResultCommonBean
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils

class UserMsgSetting : BaseActivity() {
    private val views = mutableMapOf<Int, View?>()
    /**
     * Each view is looked up once and kept by id; an id with no view returns null and is not
     * stored, so every later call searches again.
     */
    override fun findCachedView(id: Int): View? {
        var v = views[id]
        if (v == null) {
            v = findViewById(id)
            if (v == null) return null
            views[id] = v
        }
        return v
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_msg_setting
    }

    // 1 = push enabled, 2 = push disabled
    var pushStatus: Int = 0
    // 1 = interaction messages, 2 = other messages
    var msgType: Int = 0
    public override fun initTitleBar() {
        // Every listener and request below reads context, so it must be set before initData runs
        // or any click arrives.
        context = this@UserMsgSetting
        HomeUtils.applyTheme(context, findCachedView(R.id.ll_title) as LinearLayout, null)
    }

    public override fun initListeners() {
        findCachedView(R.id.title_back) !!.setOnClickListener { view -> finish() }
        findCachedView(R.id.ll_account_clear) !!.setOnClickListener { view -> clearAccount(context) }
        // Example: the switch is selected, so a tap unselects it and sets pushStatus 2 and msgType
        // 1, and setPushMsgEnabled receives "1" and "2".
        findCachedView(R.id.cb_msg_interaction) !!.setOnClickListener { view ->
            if ((findCachedView(R.id.cb_msg_interaction) as ImageView).isSelected) {
                (findCachedView(R.id.cb_msg_interaction) as ImageView).isSelected = false
                pushStatus = 2
            } else {
                (findCachedView(R.id.cb_msg_interaction) as ImageView).isSelected = true
                pushStatus = 1
            }
            msgType = 1
            updateMsgSetting(context)
        }
        findCachedView(R.id.cb_msg_other) !!.setOnClickListener { view ->
            if ((findCachedView(R.id.cb_msg_other) as ImageView).isSelected) {
                (findCachedView(R.id.cb_msg_other) as ImageView).isSelected = false
                pushStatus = 2
            } else {
                (findCachedView(R.id.cb_msg_other) as ImageView).isSelected = true
                pushStatus = 1
            }
            msgType = 2
            updateMsgSetting(context)
        }
    }

    public override fun initData() {
        loadMsgSetting(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
        (findCachedView(R.id. title_tv) as TextView).setText("消息设置")
    }

    /**
     * Both flags come back in one request; a flag of 1 selects its switch and any other number
     * unselects it. A parsed reply with a non-success code leaves both switches unchanged, and
     * only an unparseable reply goes to handleResult.
     */
    fun loadMsgSetting(mContext: Context) {
        EstateApi.getPushMsgEnabled(AppConstants.estateId, ApiCallbackWrapper(object : ResultCallback {
            public override fun onSuccess(result: String) {
                val bean: ResultBean? = JsonUtils.fromJson(result, ResultBean::class.java)
                if (bean != null) {
                    if (bean.result == getSuccessCode()) {
                        (findCachedView(R.id. cb_msg_interaction) as ImageView).setSelected(bean.data.is_push_interaction_msg.toInt()
                                == 1)
                        (findCachedView(R.id. cb_msg_other) as ImageView).setSelected(bean.data.is_push_other_msg.toInt() == 1)
                    }
                } else {
                    HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                }
            }

            public override fun onFailure(errorMsg: String) {

            }
        }, mContext, true))
    }

    /**
     * Asks the server to clear all messages for the estate; a success reply changes nothing on
     * screen, and only an unparseable reply goes to handleResult.
     */
    fun clearAccount(mContext: Context) {
        EstateApi.clearAllMsgs(AppConstants.estateId, ApiCallbackWrapper(object : ResultCallback {
            public override fun onSuccess(result: String) {
                val bean: ResultCommonBean? = JsonUtils.fromJson(result, ResultCommonBean::class.java)
                if (bean != null) {
                    if (bean.result == getSuccessCode()) {
                    }
                } else {
                    HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                }
            }

            public override fun onFailure(errorMsg: String) {

            }
        }, mContext, true))
    }

    fun updateMsgSetting(mContext: Context) {
        // msgType and pushStatus are copied before the request because another tap can overwrite
        // them while it is in flight; the failure handler uses the copies to undo the switch that
        // was actually sent.
        val sentType = msgType
        val sentStatus = pushStatus
        EstateApi.setPushMsgEnabled(AppConstants.estateId, msgType.toString(), pushStatus.toString(), ApiCallbackWrapper(object : ResultCallback {
            public override fun onSuccess(result: String) {
                val bean: ResultCommonBean? = JsonUtils.fromJson(result, ResultCommonBean::class.java)
                if (bean != null) {
                    if (bean.result == getSuccessCode()) {
                        // The switch named by msgType ends up selected exactly when pushStatus is
                        // 1.
                        if (msgType == 1) {
                            (findCachedView(R.id. cb_msg_interaction) as ImageView).setSelected(pushStatus == 1)
                        } else if (msgType == 2) {
                            (findCachedView(R.id. cb_msg_other) as ImageView).setSelected(pushStatus == 1)
                        }
                    }
                } else {
                    HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                }
            }

            // Example: if sentStatus was 2, the tap had turned the switch off, so setSelected(2 !=
            // 1) turns it back on before the error toast.
            public override fun onFailure(errorMsg: String) {
                // The request was not saved, so the tapped switch goes back to its earlier state.
                if (sentType == 1) {
                    (findCachedView(R.id. cb_msg_interaction) as ImageView).setSelected(sentStatus != 1)
                } else if (sentType == 2) {
                    (findCachedView(R.id. cb_msg_other) as ImageView).setSelected(sentStatus != 1)
                }
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show()
            }
        }, mContext, false))
    }
}
