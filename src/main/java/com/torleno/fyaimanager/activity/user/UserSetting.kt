/*
 * Changes the account password for the estate in AppConstants.estateId. The confirm button hides
 * the keyboard for all three fields, checks that none is empty and that both new entries match,
 * and only then calls changePassword with the old password and the confirmed new one.
 * updatePassword also receives a user type, 1 for a manager and 2 otherwise, which initData sets.
 * A success reply closes the screen, and any other reply goes to HomeUtils.handleResult.
 */
package com.torleno.fyaimanager.activity.user

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.ResultCommonBean
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import app.home.KeyboardUtil
import app.home.ToastUtil

class UserSetting : BaseActivity() {
    private val views = mutableMapOf<Int, View?>()
    /**
     * Views are cached by id once found; a missing id returns null and is searched for again next
     * time.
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
        return R.layout.activity_user_setting
    }

    public override fun initTitleBar() {
        // The confirm listener and changePassword both read context, so it must be set before a
        // click can arrive.
        context = this@UserSetting
        HomeUtils.applyTheme(context, findCachedView(R.id.ll_title) as LinearLayout, null)
    }

    public override fun initListeners() {
        findCachedView(R.id.title_back) !!.setOnClickListener { view -> finish() }
        findCachedView(R.id.btnConfirm) !!.setOnClickListener { view ->
            KeyboardUtil.hideKeyboard(this@UserSetting,
                    findCachedView(R.id.et_old_password) as EditText)
            KeyboardUtil.hideKeyboard(this@UserSetting,
                    findCachedView(R.id.et_new_password) as EditText)
            KeyboardUtil.hideKeyboard(this@UserSetting,
                    findCachedView(R.id.et_new_password1) as EditText)
            // Each field is checked with TextUtils.isEmpty, so a field holding only spaces counts
            // as filled.
            if (! TextUtils.isEmpty((findCachedView(R.id.et_old_password) as EditText).getText())
                    && ! TextUtils.isEmpty((findCachedView(R.id.et_new_password) as EditText).getText())
                    && ! TextUtils.isEmpty((findCachedView(R.id.et_new_password1) as EditText).getText())) {
                // Example: "abc" and "abd" fail this comparison and show the mismatch toast; only
                // identical text goes on, so passing et_new_password1 below is the same as passing
                // et_new_password.
                if ((findCachedView(R.id.et_new_password1) as EditText).getText().toString() == (findCachedView(R.id.et_new_password) as EditText).getText().toString()) {
                    changePassword(context,
                            (findCachedView(R.id.et_old_password) as EditText).getText().toString(),
                            (findCachedView(R.id.et_new_password1) as EditText).getText().toString())
                } else {
                    ToastUtil.show(context, "两次新密码输入不一致")
                }
            } else {
                ToastUtil.show(context, "请输入密码")
            }
        }
    }

    /**
     * Stays -1 until initData runs; changePassword sends it as a string, so a request made before
     * then would carry "-1".
     */
    var userType: Int = - 1
    public override fun initData() {
        userType = if (!AppConstants.isManager) 2 else 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
        (findCachedView(R.id. title_tv) as TextView).setText("修改密码")
    }

    fun changePassword(mContext: Context, old_password: String, new_password: String) {
        EstateApi.updatePassword(AppConstants.estateId, userType.toString(), old_password,
                new_password, ApiCallbackWrapper(object : ResultCallback {
            @SuppressLint("ResourceType")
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
        }, mContext))
    }
}
