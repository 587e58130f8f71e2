/*
 * Shows an estate's basic information in one of three fragments, chosen by a radio group of tabs.
 * initTitleBar styles the tabs and checks the first one. initData calls requestData, which fetches
 * the record for AppConstants.estateId, stores it in dataBean and opens the checked tab through
 * showTab. The listener set in initListeners restyles the tabs and calls showTab for the chosen
 * index. showTab hands dataBean to a fragment only when it first adds it, and records the visible
 * fragment in currentIndex.
 */
package com.torleno.fyaimanager.manager.activity.menu

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.view.get
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.ResultObjectBean
import com.torleno.fyaimanager.manager.fragment.LiveBaseInfo
import com.torleno.fyaimanager.manager.fragment.LiveBaseOtherInfo
import com.torleno.fyaimanager.manager.fragment.LiveBaseWYInfo

import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback

import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils

class LivingBase : BaseActivity() {

    lateinit var dataBean: ResultObjectBean.Result
    /**
     * Position in fragments of the fragment shown last. Because it starts at 0, the first showTab
     * call hides fragments[0] before it shows the requested fragment.
     */
    var currentIndex = 0
    /**
     * Created once per activity. The order matches the tabs rb1, rb2 and rb3, and the showTab
     * indices 0 to 2.
     */
    val fragments = mutableListOf<Fragment>(LiveBaseInfo(), LiveBaseWYInfo(), LiveBaseOtherInfo())
    override fun getLayoutId(): Int {
        return R.layout.activity_living_base
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setCurrentActivity(this)
        val titleTv = findViewById<TextView>(R.id.title_tv)
        titleTv.text = "小区基础信息"
    }

    override fun initTitleBar() {
        setContext(this)
        HomeUtils.applyTheme(context,null, findViewById(R.id.im_big))
        val params = RadioGroup.LayoutParams(
            RadioGroup.LayoutParams.WRAP_CONTENT,
            170
        )
        val rgGroup = findViewById<RadioGroup>(R.id.rg_group)
        for (i in 0 until rgGroup.childCount) { // 遍历所有 RadioButton
            val radioButton = findViewById<RadioButton>(rgGroup[i].id)
            // The first tab gets a height of 150 px, a top margin of 10 and 17sp text, while the
            // others get 120 px, a margin of 25 and 14sp. The extra height and smaller margin make
            // the checked tab stand taller than the rest.
            if (i == 0) {
                val params = RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT,
                    150
                ).apply {
                    setMargins(0, 10, 0, 0)

                    weight=1f
                }
                radioButton.layoutParams = params
                radioButton.setTextSize(17f)
                // 默认选中第一个
                radioButton.isChecked = true  // 默认选中第一个
            }else{
                val params = RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT,
                    120
                ).apply {
                    setMargins(0, 25, 0, 0)
                    weight=1f
                }
                radioButton.layoutParams = params
                radioButton.setTextSize(14f)
            }



        }


    }
    fun requestData(mContext: Context) {
        val estateId = AppConstants.estateId  // 获取当前 ID
        EstateApi.getEstateInfo(estateId, ApiCallbackWrapper(
            object : ResultCallback {
                @SuppressLint("ResourceType")
                override fun onSuccess(result: String) {
                    val resultInfo = JsonUtils.fromJson(result,
                        ResultObjectBean::class.java)
                    if (resultInfo != null) {
                        // dataBean is assigned before the result code is checked, so any parsed
                        // response makes showTab usable later.
                        this@LivingBase.dataBean = resultInfo.data

                        // The checked tab (the first, unless one was tapped while loading) is
                        // shown only on result "200". Any other code leaves dataBean set but
                        // shows no tab.
                        if (resultInfo.result == successCode) {
                        if (dataBean != null) {
                                // Turns the checked button's id into its position in the list. For
                                // example, if rb2 is checked, indexOf returns 1 and showTab
                                // displays fragments[1].
                                showTab(listOf(R.id.rb1, R.id.rb2, R.id.rb3).indexOf(findViewById<RadioGroup>(R.id.rg_group).checkedRadioButtonId))
                            }

                        }

                    } else {
                        // Reached only when parsing gives null. The raw response is then passed to
                        // HomeUtils.handleResult along with this activity.
                        HomeUtils.handleResult(mContext, this@LivingBase, result)
                    }

                }

                // On failure nothing happens: dataBean stays unset and no tab appears, so every
                // later showTab call returns early.
                override fun onFailure(errorMsg: String) {
                }
            }, mContext))

    }


    override fun initData() {
        //获取当前小区基础信息的数据
        requestData(context)

    }

    override fun initListeners() {
        val rgGroup = findViewById<RadioGroup>(R.id.rg_group)
        // Each change gives the newly checked button the same raised style that initTitleBar gives
        // the first tab. It then shows the matching fragment, and a checkedId other than rb1, rb2
        // or rb3 shows nothing.
        rgGroup.setOnCheckedChangeListener { group, checkedId ->
            for (i in 0 until group.childCount) { // 遍历所有 RadioButton
                val radioButton = findViewById<RadioButton>(group[i].id)
                if (group[i].id == checkedId) {
                    val params = RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.WRAP_CONTENT,
                        150
                    ).apply {
                        setMargins(0, 10, 0, 0)
                        weight=1f
                    }
                    radioButton.layoutParams = params
                    radioButton.setTextSize(17f)
                }else{
                    val params = RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.WRAP_CONTENT,
                        120
                    ).apply {
                        setMargins(0, 25, 0, 0)
                        weight=1f
                    }
                    radioButton.layoutParams = params
                    radioButton.setTextSize(14f)
                }



            }
            when (checkedId) {
                R.id.rb1 -> {
                   showTab(0)

                }

                R.id.rb2 -> {
                    showTab(1)
                }

                R.id.rb3 -> {
                    showTab(2)
                }




            }
        }
        findViewById<ImageView>(R.id.title_back).setOnClickListener { finish() }



    }
    /**
     * Does nothing until requestData has assigned dataBean, since it is lateinit. The index must be
     * 0 to 2, matching the fragments list.
     */
    fun showTab(index: Int) {
        if (!::dataBean.isInitialized) return
        val bundle = Bundle()
        dataBean?.let {
            bundle.putSerializable("data", it) // 传递可序列化的对象
        }
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()

        // 隐藏当前显示的 Fragment
        for (i in fragments.indices) {
            if (i != currentIndex) {
                transaction.hide(fragments[currentIndex])
            }
        }

        // 展示当前的 Fragment 如果有就直接拿出来
        var fragment = supportFragmentManager.findFragmentByTag(fragments[index].javaClass.simpleName)
        if (fragment == null) {
            fragment = fragments[index]
            fragment.arguments = bundle
            transaction.add(R.id.sonContent, fragment, fragment.javaClass.simpleName)
        }
        // commit schedules the transaction rather than running it at once.
        transaction.show(fragment).commit()
        //将当前的index 赋值给currentIndex
        currentIndex = index

    }

    /**
     * A num outside 0 to 2 does nothing. Checking a button fires the checked-change listener,
     * which restyles the tabs and calls showTab.
     */
    fun setCheckedRadio(data: String, num: Int) {

        when (num) {
            0 -> findViewById<RadioButton>(R.id.rb1).isChecked = true
            1 -> findViewById<RadioButton>(R.id.rb2).isChecked = true
            2 -> findViewById<RadioButton>(R.id.rb3).isChecked = true

        }


    }

}
