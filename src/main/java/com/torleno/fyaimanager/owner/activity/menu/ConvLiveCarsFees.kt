/*
 * Shows the activity_main layout and themes its title bar, with no data or listeners. ConvLive's
 * openService starts it for type 7, passing "type" as a String extra.
 */
package com.torleno.fyaimanager.owner.activity.menu

import android.os.Bundle
import android.widget.LinearLayout
import app.home.HomeUtils
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity

class ConvLiveCarsFees : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
    }
    override fun initData() {
        // Theming happens here, while initTitleBar stays empty. context is set first because
        // applyTheme takes it.
        context = this
        HomeUtils.applyTheme(
            context,
            findViewById<LinearLayout>(R.id.ll_title),
            null
        )
    }

    override fun initTitleBar() {

    }

    override fun initListeners() {

    }
}
