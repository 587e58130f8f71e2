/*
 * Handles the reply to the scan-code message sent by UserScanCodeLogin. The reply is parsed as
 * ResultCommonBean, and only an unparseable reply or a result other than "200" is passed to
 * HomeUtils.handleResult; transport failures are ignored.
 */
package com.torleno.fyaimanager.activity.user

import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import app.api.ResultCallback
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.ResultCommonBean
import app.home.HomeUtils
import app.home.JsonUtils

class ScanLoginCallback(private val context: Context) : ResultCallback {
    @RequiresApi(api = Build.VERSION_CODES.M)
    public override fun onSuccess(result: String) {
        val bean: ResultCommonBean? = JsonUtils.fromJson(result,
                ResultCommonBean::class.java)
        if (bean != null) {
            if (bean.result != "200") {
                // Both error paths cast context to BaseActivity, so a non-activity context throws
                // ClassCastException here.
                HomeUtils.handleResult(context, context as BaseActivity, result)
            }
        } else {
            HomeUtils.handleResult(context, context as BaseActivity, result)
        }
    }

    public override fun onFailure(errorMsg: String) {}

}
