/*
 * Shows a list of cars in a SwipeRecyclerView through a CustomerService adapter that uses the
 * item_user_car layout. All setup happens in initData; the title bar and listener hooks are left
 * empty.
 */
package com.torleno.fyaimanager.owner.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import app.home.HomeUtils
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.adapter.CustomerService
import com.yanzhenjie.recyclerview.SwipeRecyclerView

class MyCars :BaseActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
    }
    override fun getLayoutId(): Int {
        return R.layout._act_mycars
    }
    override fun initTitleBar() {
    }

    override fun initListeners() {
    }

    override fun initData() {
        // The context is set before getContext is used for the theme, the layout manager and the
        // adapter.
        setContext(this)
        HomeUtils.applyTheme(getContext(), findViewById(R.id.ll_title), null)
        findViewById<SwipeRecyclerView>(R.id.rl_base)!!.setLayoutManager(LinearLayoutManager(getContext()))
        val list = ArrayList<String>()
        // 0..3 is inclusive, giving four items, "0" to "3".
        for (i in 0..3) {
            list.add(i.toString()+"")
        }
        val carsAdapter = CustomerService(getContext(), R.layout.item_user_car, list)
        findViewById<SwipeRecyclerView>(R.id.rl_base).adapter = carsAdapter
    }

}
