/*
 * A screen for switching between the manager and owner roles with a radio group whose initial
 * check mirrors AppConstants.isManager. A change of selection writes the new role to AppConstants
 * and to SpUtil under the key "isManger", sets identityChanged, starts MainActivity and closes
 * every open activity through app. Switching to manager is allowed only when
 * AppConstants.hasWorkList is true. Otherwise the owner button is checked again silently and a
 * toast is shown.
 */
package com.torleno.fyaimanager.activity.user

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import app.home.AppConstants
import app.home.HomeUtils
import app.home.SpUtil
import app.home.ToastUtil
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.activity.MainActivity
import com.torleno.fyaimanager.application.MyApplication

class ChangeIdentity : BaseActivity() {
    private val identityList = ArrayList<String>()

    override fun getLayoutId(): Int {
        return R.layout.ac_change_identity
    }

    override fun initTitleBar() {
        context = this
        HomeUtils.applyTheme(context, findViewById(R.id.ll_title), null)
        // Shows the role that is currently stored, so the listener only sees real changes away
        // from it.
        if (AppConstants.isManager) {
            findViewById<RadioButton>(R.id.btnManager).setChecked(true)
        } else {
            findViewById<RadioButton>(R.id.btnOwner).setChecked(true)
        }
    }

    override fun initListeners() {
        findViewById<ImageView>(R.id.title_back).setOnClickListener { v: View -> this.onBackClick(v) }
        findViewById<RadioGroup>(R.id.rg_group).setOnCheckedChangeListener { group: RadioGroup?, checkedId: Int ->
            this.onIdentityChanged(
                group,
                checkedId
            )
        }
    }

    override fun initData() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
        findViewById<TextView>(R.id.title_tv).text = "切换身份"
    }

    private fun onBackClick(v: View) {
        finish()
    }

    private fun onIdentityChanged(group: RadioGroup?, checkedId: Int) {
        // Set only when a selection actually changes the role.
        if (checkedId == R.id.btnManager) {
            if (AppConstants.hasWorkList) {
                AppConstants.identityChanged = true
                AppConstants.isManager = true
                // The key is spelled "isManger", and any reader of this saved flag must use the
                // same spelling.
                SpUtil.putBoolean(context, "isManger", AppConstants.isManager)
                intent = Intent(context, MainActivity::class.java)
                startActivity(intent)
                // When app is null this call is skipped and only this screen closes, through the
                // next line.
                app?.finishAllActivities()
                finish()
            } else {
                // Nothing is saved or restarted here; the owner button is checked again without
                // firing the listener, and isManager keeps its old value.
                group?.setOnCheckedChangeListener(null)
                // The listener was detached first. Without that, this setChecked would call
                // onIdentityChanged again with btnOwner and switch the role to owner.
                findViewById<RadioButton>(R.id.btnOwner).setChecked(true)
                // Reattaches both listeners, the back button's included. For example, tapping
                // Manager while hasWorkList is false leaves Owner checked, leaves the role
                // unchanged and shows the toast.
                initListeners()
                ToastUtil.show(context, "暂无权限")
            }
        } else if (checkedId == R.id.btnOwner) {
            // The same save-and-restart steps as the manager branch, but with no permission check:
            // switching to owner is always allowed.
            AppConstants.identityChanged = true
            AppConstants.isManager = false
            SpUtil.putBoolean(context, "isManger", AppConstants.isManager)
            intent = Intent(context, MainActivity::class.java)
            startActivity(intent)
            app?.finishAllActivities()
            finish()
        }

    }
}
