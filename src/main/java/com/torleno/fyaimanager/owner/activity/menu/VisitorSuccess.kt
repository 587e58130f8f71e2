/*
 * Shows the activity_visitor_success layout. onCreate registers the screen as current, initData
 * only sets the context, and the title bar and listener hooks do nothing.
 */
package com.torleno.fyaimanager.owner.activity.menu

import android.os.Bundle
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity

class VisitorSuccess : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_visitor_success
    }

    override fun initData() {
        setContext(this)
    }

    override fun initTitleBar() {
    }

    override fun initListeners() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
    }
}
