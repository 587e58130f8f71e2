/*
 * Handles the reply to WorkType.uploadImages. A "200" result loads the uploaded file, prefixed
 * with ApiUrls.fileServiceFilesUrl, into the activity's icon preview, and "500" shows the server's
 * message. Replies that fail to decode go to HomeUtils.handleResult.
 */
package com.torleno.fyaimanager.manager.activity.menu

import android.content.Context
import app.api.ApiUrls
import app.api.ResultCallback
import com.bumptech.glide.Glide
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.ResultFileBean
import kotlinx.android.synthetic.main.wordordertype.*
import app.home.HomeUtils
import app.home.JsonUtils
import app.home.ToastUtil

class WorkTypeImageCallback constructor(
    private val context: Context,
    private val activity: WorkType
) : ResultCallback {
    override fun onSuccess(result: String) {
        val obj = JsonUtils.fromJson(
            result,
            ResultFileBean::class.java
        )
        if (obj != null) {
            when (obj.result) {
                "200" -> {

                    Glide.with(context).load(ApiUrls.fileServiceFilesUrl + obj.filepath).into(activity.im_work_order_icon)


                }
                "500" -> {
                    ToastUtil.show(context, obj.message)
                }
            }
        } else {
            // context is cast to BaseActivity, so the callback needs an activity context.
            HomeUtils.handleResult(context,context as BaseActivity,result)
        }
    }

    override fun onFailure(errorMsg: String) {
    }
}
