/*
 * Carries out a scan-to-login exchange. initData parses the "scanResult" extra as DataList1, keeps
 * its platform, scanCode and web_socket_code, and at once reports the scan through sendScanCodeMsg
 * with ScanLoginCallback. The confirm button then sends all three values to scanCodeLogin, while
 * tv_finish sends web_socket_code to cancelScanCodeLogin. Either request closes the screen only
 * when its reply carries the success code, and other replies go to HomeUtils.handleResult.
 */
package com.torleno.fyaimanager.activity.user

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.annotation.RequiresApi
import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.DataList1
import com.torleno.fyaimanager.databean.ResultCommonBean
import app.home.HomeUtils
import app.home.JsonUtils

class UserScanCodeLogin : BaseActivity() {
    private val views = mutableMapOf<Int, View?>()
    /**
     * Views are cached by id after the first successful lookup; a missing id returns null without
     * being cached.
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
        return R.layout.activity_user_scan_login
    }

    var scanType: Int = 0
    lateinit var scan_str: String
    /**
     * These stay empty strings when the extra is missing or does not parse, and confirmLogin and
     * finishScanLogin then send them as they are.
     */
    var platform: String = ""
    var scanCode: String =""
    var web_socket_code:String =""
    /**
     * Reading this before initData assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var scanResult: DataList1

    public override fun initTitleBar() {
        context = this@UserScanCodeLogin
    }

    public override fun initListeners() {
        findCachedView(R.id.btnConfirm) !!.setOnClickListener { view ->
            confirmLogin(context)
        }
        findCachedView(R.id.tv_finish) !!.setOnClickListener { view ->
            finishScanLogin(context, web_socket_code)
        }
    }

    public override fun initData() {
        scanType = getIntent().getIntExtra("type", 0)
        // A missing extra becomes an empty string, so nothing is parsed or sent.
        scan_str = getIntent().getStringExtra("scanResult") ?: ""
        if (! TextUtils.isEmpty(scan_str)) {
            // The extra must be JSON that maps to DataList1; if parsing fails, nothing is set or
            // submitted.
            scanResult = JsonUtils.fromJson(scan_str, DataList1::class.java) ?: return
            platform = scanResult.platform
            scanCode = scanResult.scanCode
            web_socket_code = scanResult.web_socket_code
            // The scan is reported as soon as the values are known, before the user confirms or
            // cancels.
            submitScanCode(context, web_socket_code)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
    }

    fun confirmLogin(mContext: Context) {
        EstateApi.scanCodeLogin(platform, scanCode, web_socket_code, ApiCallbackWrapper(object : ResultCallback {
            @RequiresApi(api = Build.VERSION_CODES.M)
            public override fun onSuccess(result: String) {
                val bean: ResultCommonBean? = JsonUtils.fromJson(result,
                        ResultCommonBean::class.java)
                if (bean != null) {
                    if (bean.result == getSuccessCode()) {
                        finish()
                    } else {
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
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
     * The web_socket_code parameter shadows the field of the same name; the listener passes the
     * field, so both hold the same value.
     */
    fun finishScanLogin(mContext: Context, web_socket_code: String) {
        EstateApi.cancelScanCodeLogin(web_socket_code, ApiCallbackWrapper(object : ResultCallback {
            @RequiresApi(api = Build.VERSION_CODES.M)
            public override fun onSuccess(result: String) {
                val bean: ResultCommonBean? = JsonUtils.fromJson(result,
                        ResultCommonBean::class.java)
                if (bean != null) {
                    if (bean.result == getSuccessCode()) {
                        finish()
                    } else {
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                    }
                } else {
                    HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                }
            }

            public override fun onFailure(errorMsg: String) {

            }
        }, mContext, true))
    }

    fun submitScanCode(mContext: Context, web_socket_code: String) {
        // Unlike the confirm and cancel requests, the reply here goes to ScanLoginCallback, which
        // does not call finish().
        EstateApi.sendScanCodeMsg(web_socket_code, ApiCallbackWrapper(ScanLoginCallback(mContext), mContext, true))
    }
}
