/*
 * Shows one record, passed in as "listBean", across four fragment tabs chosen through a
 * RadioGroup. initTitleBar styles the tabs and checks the first one. The checked-change listener
 * restyles every tab and calls showFragment with the tab's index. showFragment adds each fragment
 * once, tagged with its class simple name and given type 1 and the record as arguments. It then
 * hides the previous tab and shows the chosen one. Without a listBean extra the record stays unset
 * and no fragment is ever shown.
 */
package com.torleno.fyaimanager.manager.activity.menu

import android.os.Bundle
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.core.view.get
import androidx.fragment.app.Fragment

import app.home.HomeUtils

import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.DataList
import com.torleno.fyaimanager.manager.fragment.HouseCheck
import com.torleno.fyaimanager.manager.fragment.HouseDecoration
import com.torleno.fyaimanager.manager.fragment.HouseInfo
import com.torleno.fyaimanager.manager.fragment.HouseTitle

import kotlinx.android.synthetic.main.activity_house_info_desc.*

class HouseInfoDesc : BaseActivity() {
    // Set only when the extras contain a "listBean".
    private lateinit var dataBean: DataList
    // Index into fragments of the tab shown last; it starts at 0.
    private var currentTab = 0
    private var type = 0
    // One instance of each tab is created with the activity and reused, so the list order defines
    // the tab indices.
    private val fragments = listOf<Fragment>(
        HouseInfo(),
        HouseDecoration(),
        HouseTitle(),
        HouseCheck()
    )

    override fun initData() {
        val extras = intent.extras
        type = intent.getIntExtra("type", 0)
        if (extras != null && null != extras.getSerializable("listBean")) {
            dataBean = extras.getSerializable("listBean") as DataList
            showFragment(0)
        }
    }

    override fun initListeners() {
        title_back.setOnClickListener {
            finish()
        }
        rg_group.setOnCheckedChangeListener { group, checkedId ->
            for (j in 0..group.childCount - 1) {
                // Looks each child up by its id, so every RadioButton needs a distinct id.
                val view = findViewById<RadioButton>(group[j].id)
                if (group[j].id == checkedId) {
                    val params = RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 150)
                    params.setMargins(0, 10, 0, 0)
                    params.weight = 1f
                    view.layoutParams = params
                    view.textSize = 17f
                } else {
                    val params = RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 120)
                    params.setMargins(0, 25, 0, 0)
                    params.weight = 1f
                    view.layoutParams = params
                    view.textSize = 14f
                }
            }
            // These indices must match the order of the fragments list.
            when (checkedId) {
                R.id.rb_house_info -> showFragment(0)
                R.id.rb_decoration -> showFragment(1)
                R.id.rb_title_book -> showFragment(2)
                R.id.rb_building_project -> showFragment(3)

            }
        }
    }


    override fun initTitleBar() {
        context = this
        HomeUtils.applyTheme(context, null, im_big)
        val params = RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 170)
        for (j in 0..rg_group.childCount - 1) {
            val view = findViewById<RadioButton>(rg_group[j].id)
            // The first tab gets the selected styling and is checked, so the styling matches the
            // fragment shown by initData.
            if (j == 0) {
                val params = RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 150)
                params.setMargins(0, 10, 0, 0)
                params.weight = 1f
                view.layoutParams = params
                view.textSize = 17f
                view.isChecked = true
            } else {
                val params = RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 120)
                params.setMargins(0, 25, 0, 0)
                params.weight = 1f
                view.layoutParams = params
                view.textSize = 14f
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_house_info_desc
    }

    fun showFragment(index: Int) {
        // Guards the uninitialized lateinit record, because the fragments need it as an argument.
        if (!::dataBean.isInitialized) return
        val bundle = Bundle()
        bundle.putSerializable("type", 1)
        bundle.putSerializable("dataBean", dataBean)
        val transaction = supportFragmentManager.beginTransaction()
        for (i in fragments.indices) {
            if (i != currentTab) {
                // Hides the fragment at currentTab, the one shown before this call.
                transaction.hide(fragments[currentTab])
            }
        }
        // Looking up by simple class name finds a fragment already added, so it is shown again
        // rather than added twice.
        var fragment =
            supportFragmentManager.findFragmentByTag(fragments[index].javaClass.simpleName)
        if (fragment == null) {
            fragment = fragments[index]
            // Arguments are attached only on first add; the bundle built on later calls goes
            // unused.
            fragment.arguments = bundle
            transaction.add(R.id.container, fragments[index], fragment.javaClass.simpleName)
        }
        transaction.show(fragment).commit()
        // Recorded after the commit, so the next call hides this tab.
        currentTab = index
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setCurrentActivity(this)
        // The title is set after super.onCreate, once the layout views exist.
        title_tv.text = "房屋档案信息"
    }
}
