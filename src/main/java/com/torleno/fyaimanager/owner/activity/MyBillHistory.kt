/*
 * Shows bill history in a tab bar and a view pager that share one list of inflated page views, one
 * per title in tabTitles. initData builds those views and calls setupTabs, which rebuilds the
 * tabs, attaches a UserBillPagerH adapter and binds the first page. Page swipes and tab selections
 * each call bindPage with currentTab and the position. A page change also selects the matching
 * tab, keeping the two in step.
 */
package com.torleno.fyaimanager.owner.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.home.HomeUtils
import com.blankj.utilcode.util.LogUtils
import com.google.android.material.tabs.TabLayout
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.owner.adapter.UserBillPagerH
import kotlinx.android.synthetic.main._act_orderhis.*

class MyBillHistory:BaseActivity(){
    // Only setupTabs assigns this, so after initData it stays 0, and every bindPage call passes it
    // as the first argument.
    var currentTab:Int = 0
    // Set in setupTabs for index 0 or 1.
    lateinit var adapter: UserBillPagerH
    val tabTitles = listOf("物业费","月卡车","水费","电费","燃气费","押金","其他")
    // Filled in step with pageViews, so index i of both lists refers to the same tab title.
    var pageTitles = ArrayList<String>()
    private val pageViews = ArrayList<View>()

    override fun initData() {
        val inflater = LayoutInflater.from(getContext())
        pageViews.clear()
        pageTitles.clear()
        for (i in 0 until tabTitles.size) {
            // Inflated with view_pager as parent but not attached (false), so the adapter decides
            // when each view is added; tag 0 is set on every new view.
            val view = inflater.inflate(R.layout.pager_user_bill, view_pager, false)
            view.tag = 0
            pageViews.add(view)
            pageTitles.add(tabTitles[i])
        }
        setupTabs(0)
    }

    override fun initListeners() {
        title_back.setOnClickListener { finish() }
        view_pager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            @SuppressLint("NewApi")
            override fun onPageSelected(position: Int) {
                adapter?.bindPage(currentTab, position, pageViews)
                // Keeps the tab bar on the page reached by swiping; position indexes tabs and
                // pages alike because both come from tabTitles.
                tab_layout1.selectTab(tab_layout1.getTabAt(position))
            }

        })

        tab_layout1.addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
            override fun onTabSelected(tab: TabLayout.Tab) {
                LogUtils.i("$currentTab---")
                // Rebuild the page views before binding the selected page
                val inflater = LayoutInflater.from(getContext())
                // Clearing and refilling keeps the same pageViews list object, which is also what
                // bindPage receives below.
                pageViews.clear()
                pageTitles.clear()
                for (i in 0 until tabTitles.size) {
                    val view = inflater.inflate(R.layout.pager_user_bill, view_pager, false)
                    view.tag = 0
                    pageViews.add(view)
                    pageTitles.add(tabTitles[i])
                }
                adapter?.bindPage(currentTab, tab.position, pageViews)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                // Reselecting a tab binds its page again without rebuilding the views.
                adapter?.bindPage(currentTab, tab.position, pageViews)
            }

        })
    }

    override fun initTitleBar() {
        setContext(this)
        HomeUtils.applyTheme(getContext(), ll_title, null)
        val rlBtn:RelativeLayout = findViewById(R.id.rlBtn)
        rlBtn.visibility = View.VISIBLE
        tab_layout1.visibility = View.VISIBLE
        for (i in tabTitles.indices) {
            val tab: TabLayout.Tab = tab_layout1.newTab().setText(tabTitles[i])
            tab_layout1.addTab(tab)
        }
    }

    fun setupTabs(index: Int) {
        currentTab = index
        LogUtils.i("$currentTab--------")
        // Clearing first keeps tabs added earlier, such as by initTitleBar, from appearing twice.
        tab_layout1.removeAllTabs()
        when (index) {
            // Only indices 0 and 1 rebuild the tabs and the adapter; for example, setupTabs(0)
            // from initData adds all seven tabs and binds page 0.
            0,1 -> {
                for (i in tabTitles.indices) {
                    val tab: TabLayout.Tab = tab_layout1.newTab().setText(tabTitles[i])
                    tab_layout1.addTab(tab)
                }
                adapter = UserBillPagerH(getContext(), pageTitles, pageViews)
                view_pager.adapter = adapter
                // Page 0 is selected before binding, so view_pager.currentItem below reads 0.
                view_pager.setCurrentItem(0, true)
                if (adapter != null) {
                    adapter!!.bindPage(index, view_pager.currentItem, pageViews)
                }
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
        findViewById<TextView>(R.id.title_tv).text = "历史账单"
    }
    override fun getLayoutId(): Int {
        // Layout supplying title_back, view_pager, tab_layout1 and ll_title, which are used
        // through the synthetic import.
        return R.layout._act_orderhis
    }

}
