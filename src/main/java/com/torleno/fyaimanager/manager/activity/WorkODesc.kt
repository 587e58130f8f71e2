/*
 * Shows one work order's details in four tabbed fragments. initData takes the order id from a
 * serialized DataList under "listBean", or else from the "item_id" string, and requests the
 * detail. A successful detail response stores dataBean. Depending on AppConstants.listPermEnabled,
 * it then either fetches a permission string list or clears it, and shows the first fragment.
 * showFragment hands type, the detail and the permission list to each fragment the first time it
 * is added, and swaps which fragment is visible. The radio group switches tabs and restyles its
 * buttons. handleResult maps a code to closing with or without a result, or to moving to the
 * second tab.
 */
package com.torleno.fyaimanager.manager.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.core.view.get
import androidx.fragment.app.Fragment
import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.DataList
import com.torleno.fyaimanager.databean.ResultListStringBean
import com.torleno.fyaimanager.databean.ResultObjectBean
import com.torleno.fyaimanager.manager.fragment.WorkCLFragment
import com.torleno.fyaimanager.manager.fragment.WorkPDFragment
import com.torleno.fyaimanager.manager.fragment.WorkPJFragment
import com.torleno.fyaimanager.manager.fragment.WorkSBFragment
import app.base.ActivityCleaner

class WorkODesc : BaseActivity() {
    lateinit var dataBean: ResultObjectBean.Result
    lateinit var dataList: DataList
    private var type = 0 //1:我的上报 2：我的派单 3：我的处理
    private var currentIndex = 0
    private val bundle = Bundle()
    val fragments: List<Fragment> =
        listOf(WorkSBFragment(), WorkPDFragment(), WorkCLFragment(), WorkPJFragment())
    var listWorkPerm: ArrayList<String>? = java.util.ArrayList()

    override fun getLayoutId() = R.layout.activity_work_odesc
    override fun initData() {
        // A missing "type" extra leaves type at 0, and that value is still passed on to the
        // fragments.
        type = intent.getIntExtra("type", 0)
        val extras = intent.extras
        // With no extras at all, no request is made and no fragment is ever shown.
        if (extras != null) {
            if (extras.getSerializable("listBean") == null) {
                // toString on a missing extra gives the text "null", and that text is then sent as
                // the id.
                val itemId = intent.getStringExtra("item_id").toString()
                requestDetail(context, itemId)
            } else {
                dataList = extras.getSerializable("listBean") as DataList
                requestDetail(context, dataList.work_order_id)
            }
        }
    }

    override fun initListeners() {
        //设置RadioButton 和 RadioGroup 之间的间隙
        val rgGroup = findViewById<RadioGroup>(R.id.rg_group)
        // Every button is restyled on each change: the checked one gets height 150, top margin 10
        // and 17sp text, and the rest get 120, 25 and 14sp.
        rgGroup.setOnCheckedChangeListener { group, checkedId ->
            for (i in 0..group.childCount - 1) {
                val radioButton = findViewById<RadioButton>(group[i].id)
                if (group[i].id == checkedId) {
                    val params = RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.WRAP_CONTENT,
                        150
                    )
                    params.setMargins(0, 10, 0, 0)
                    params.weight = 1.0f
                    radioButton.setLayoutParams(params)
                    radioButton.setTextSize(17f)
                } else {
                    val params = RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.WRAP_CONTENT,
                        120
                    )
                    params.setMargins(0, 25, 0, 0)
                    params.weight = 1.0f
                    radioButton.setLayoutParams(params)
                    radioButton.setTextSize(14f)
                }
            }
            // rb1 to rb4 map to indexes 0 to 3 of fragments. showFragment reads dataBean, so a tab
            // change before a successful detail response reaches an uninitialized lateinit field.
            when (checkedId) {
                R.id.rb1 -> {
                    showFragment(0)
                }
                R.id.rb2 -> {
                    showFragment(1)
                }
                R.id.rb3 -> {
                    showFragment(2)
                }
                R.id.rb4 -> {
                    showFragment(3)
                }
            }
        }
        findViewById<ImageView>(R.id.title_back).setOnClickListener {
            finish()
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun initTitleBar() {
        context = this
        HomeUtils.applyTheme(context, null, findViewById<ImageView>(R.id.im_big))
        val layoutParams = RadioGroup.LayoutParams(
            RadioGroup.LayoutParams.WRAP_CONTENT,
            170
        )
        for (i in 0..findViewById<RadioGroup>(R.id.rg_group).childCount - 1) {
            val radioButton =
                findViewById<RadioButton>(findViewById<RadioGroup>(R.id.rg_group)[i].id)
            // Applies the same checked-button sizes as the listener to the first button, so the
            // first tab starts out styled as selected.
            if (i == 0) {
                val params = RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT,
                    150
                )
                params.setMargins(0, 10, 0, 0)
                params.weight = 1.0f
                radioButton.setLayoutParams(params)
                radioButton.setTextSize(17f)
                radioButton.setChecked(true)
            } else {
                val params = RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT,
                    120
                )
                params.setMargins(0, 25, 0, 0)
                params.weight = 1.0f
                radioButton.setLayoutParams(params)
                radioButton.setTextSize(14f)
            }
        }
    }

    /**
     * 获取工单详情
     * @param id String
     */
    fun requestDetail(mContext: Context, id: String) {
        val mCallBack = object : ResultCallback {
            @SuppressLint("ResourceType")
            override fun onSuccess(result: String) {
                // A body that does not parse goes to HomeUtils.handleResult. A parsed body with a
                // non-success code does nothing further.
                val bean = JsonUtils.fromJson(result, ResultObjectBean::class.java)
                bean?.let {
                    // dataBean is assigned before the result code is checked, so even a failed
                    // response replaces it.
                    dataBean = it.data;
                    if (it.result == successCode) {
                        dataBean?.let {
                            if (AppConstants.listPermEnabled) {
                                requestList(mContext)
                            } else {
                                // When permissions are disabled, a null list is put into the
                                // fragment arguments instead of a fetched one.
                                listWorkPerm = null
                                showFragment(0)
                            }
                        }
                    }
                } ?: HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
            }

            override fun onFailure(errorMsg: String) {

            }

        }
        EstateApi.getWorkOrderDetail(
            AppConstants.estateId,
            id,
            ApiCallbackWrapper(mCallBack, mContext)
        )
    }

    /**
     * Stores the returned string list as listWorkPerm and only then shows the first fragment, so
     * the fragments see the permissions in their arguments.
     */
    fun requestList(mContext: Context) {
        val callBack = object : ResultCallback {

            override fun onSuccess(result: String) {
                val bean = JsonUtils.fromJson(result, ResultListStringBean::class.java)
                bean?.let {
                    if (it.result == successCode) {
                        listWorkPerm = it.data
                        showFragment(0)
                    }
                } ?: HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
            }

            override fun onFailure(errorMsg: String) {

            }
        }
        EstateApi.getAppPropertyAuthority(AppConstants.estateId, ApiCallbackWrapper(callBack, mContext))
    }


    /**
     * Requires dataBean to be set. The local bundle shadows the field, so each call builds fresh
     * arguments.
     */
    private fun showFragment(index: Int) {
        val bundle = Bundle()
        bundle.putSerializable("type", type)
        bundle.putSerializable("data", dataBean)
        bundle.putSerializable("list_work_perm", listWorkPerm)
        val ft = supportFragmentManager.beginTransaction()
        // Each pass hides fragments[currentIndex], so the net effect is to hide only the fragment
        // that was last shown.
        for (i in fragments.indices) {
            if (i == currentIndex) {
                continue
            }
            //隐藏已有的Fragment
            ft.hide(fragments[currentIndex])
        }
        // Fragments are found by class simple name. One that is already added keeps its first
        // arguments. For example, if showFragment(0) runs again after requestList, it reuses the
        // existing WorkSBFragment and does not hand it the new bundle.
        var fragment = supportFragmentManager.findFragmentByTag(
            fragments[index].javaClass.simpleName
        )
        if (null == fragment) {
            fragment = fragments[index]
            fragment?.arguments = bundle
            ft.add(R.id.fl_main, fragment!!, fragment!!.javaClass.simpleName)
        }
        //显示当前Fragment
        ft.show(fragment)
        // commit schedules the transaction rather than running it at once. currentIndex is updated
        // straight away, so the next call hides the right fragment.
        ft.commit()
        //更新currentIndex
        currentIndex = index
    }

    /**
     * Code 0 returns RESULT_OK, which the order list treats as a signal to reload page 1. Code 1
     * checks rb2, and the radio listener then shows fragment index 1. Code 2 closes without
     * setting a result. Any other code is ignored.
     */
    fun handleResult(data: String, code: Int) {
        when (code) {
            0 -> {
                val intent = Intent()
                //把返回数据存入Intent
                intent.putExtra("key", "CUMT")
                //设置返回数据
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
            1 -> {
                val rb2Button = findViewById<RadioButton>(R.id.rb2)
                rb2Button.setChecked(true)
            }
            2 -> finish()
        }
    }

    override fun onBackPressed() {
        // When ActivityCleaner.handleBack returns true, the back press is consumed and the
        // activity stays open.
        if (ActivityCleaner.handleBack(this)) return
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
        findViewById<TextView>(R.id.title_tv).text = "我的工单详情"
    }

    override fun onDestroy() {
        super.onDestroy()
        // ActivityCleaner.release runs after the base teardown on each destroy.
        ActivityCleaner.release()
    }

}
