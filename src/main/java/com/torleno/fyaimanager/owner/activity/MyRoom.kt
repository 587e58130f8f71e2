/*
 * Shows the user's rooms as a ViewPager of four inflated pages, one per tab title, kept in step
 * with a TabLayout in both directions. initData inflates one page per title into pageViews and
 * pageTitles, then setupPager rebuilds the tabs, creates a UserRoomPager over those lists and asks
 * it to bind the shown page. Swiping calls bindPage with the stored currentTab and the new
 * position and selects the matching tab, while selecting a tab scrolls the pager. The posting
 * button opens BindingRoomType with the extra type set to 0.
 */
package com.torleno.fyaimanager.owner.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.LogUtils
import com.google.android.material.tabs.TabLayout
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.owner.adapter.UserRoomPager
import kotlinx.android.synthetic.main.activity_my_room.*
import app.home.HomeUtils

@Suppress("DEPRECATION")
class MyRoom : BaseActivity() {
    /**
     * The number of titles sets how many pages initData inflates and how many tabs are added.
     */
    val tabTitles: List<String> = listOf("全部", "审核通过", "审核中", "审核不通过")
    /**
     * Filled in the same loop as pageViews, so index i in both lists belongs to the same tab.
     */
    var pageTitles: ArrayList<String> = ArrayList()
    private val pageViews: ArrayList<View> = ArrayList()
    lateinit var adapter: UserRoomPager
    /**
     * Written only by setupPager, so swiping pages never changes it; every bindPage call receives
     * it as its first argument.
     */
    var currentTab: Int = 0


    override fun getLayoutId(): Int {
        return R.layout.activity_my_room
    }

    override fun initData() {
        val inflater = LayoutInflater.from(context)
        pageViews.clear()
        pageTitles.clear()
        // With four titles this runs for i = 0 to 3.
        for (i in 0..tabTitles.size - 1) {
            // The pager is passed as parent with attachToRoot false, so the view gets the pager's
            // layout params but is not added to it here.
            val view = inflater.inflate(R.layout.pager_my_room, view_pager, false)
            //存储上一次tab页签
            view.tag = 0
            pageViews.add(view)
            pageTitles.add(tabTitles[i])
        }

        // setupPager(0) builds the adapter, so it must follow the loop that fills pageViews and
        // pageTitles.
        setupPager(0)
    }

    override fun initListeners() {
        title_back.setOnClickListener { finish() }
        //页面滚动监听
        view_pager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int, positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            @SuppressLint("NewApi")
            override fun onPageSelected(position: Int) {


                // After setupPager(0), swiping to page 2 calls bindPage(0, 2, pageViews).
                if (adapter != null) {
                    adapter!!.bindPage(currentTab, position, pageViews)
                }

                // Selecting the tab fires onTabSelected, which asks the pager for the page it
                // already shows; ViewPager returns early in that case, so the two listeners do not
                // call each other in a loop.
                tab_layout1.selectTab(tab_layout1.getTabAt(position))

            }
        })

        //tabLayout页签选择监听
        tab_layout1.addOnTabSelectedListener(object :
            TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
            override fun onTabSelected(tab: TabLayout.Tab) {
                LogUtils.i("$currentTab---")
                // When the page differs, the smooth scroll fires onPageSelected, which binds the
                // new page.
                view_pager.setCurrentItem(tab.position, true)
                // Rebuild the page views without recreating the adapter
                val inflater = LayoutInflater.from(context)
                pageViews.clear()
                pageTitles.clear()
                for (i in 0..tabTitles.size - 1) {
                    val view = inflater.inflate(R.layout.pager_my_room, view_pager, false)
                    view.tag = 0
                    pageViews.add(view)
                    pageTitles.add(tabTitles[i])
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        llPosting.setOnClickListener {
            // Assigns the activity's own intent property before launching BindingRoomType.
            intent = Intent(context, BindingRoomType::class.java)
            intent!!.putExtra("type", 0)
            startActivity(intent)

        }
    }

    override fun initTitleBar() {
        // The inflaters and UserRoomPager read this context later.
        context = this
        llPosting.visibility = View.VISIBLE
        im_add.visibility = View.GONE
        tv_add.text = "绑定房间"
        HomeUtils.applyTheme(context, ll_title, null)
        tab_layout1.visibility = View.VISIBLE
        // Fixed mode spreads all four tabs across the width instead of scrolling.
        tab_layout1.tabMode = TabLayout.MODE_FIXED
        for (i in tabTitles.indices) {

            var tabAt: TabLayout.Tab = tab_layout1.newTab()
            tabAt.setText(tabTitles[i])
            tab_layout1.addTab(tabAt)

        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
        title_tv.text = getString(R.string.roombinding_title)
    }

    //适配器
    public fun setupPager(tab: Int) {

        currentTab = tab
        LogUtils.i("$currentTab--------")
        // Clears the tabs initTitleBar added so the loops below do not duplicate them.
        tab_layout1!!.removeAllTabs()

        // Any tab other than 0 or 1 leaves the tab strip empty and the adapter unchanged.
        when (tab) {
            0 -> {
                for (i in tabTitles.indices) {
                    var tabAt: TabLayout.Tab = tab_layout1.newTab()
                    tabAt.setText(tabTitles[i])
                    tab_layout1.addTab(tabAt)
                }
                adapter = UserRoomPager(context, pageTitles, pageViews)
                //页面设置适配器
                view_pager.setAdapter(adapter)

                // The pager is reset to page 0, so bindPage gets tab with position 0.
                view_pager.setCurrentItem(0, true)
                // Here the call is bindPage(0, 0, pageViews).
                if (adapter != null) {
                    adapter!!.bindPage(tab, view_pager.currentItem, pageViews)
                }
            }
            1 -> {

                for (i in tabTitles.indices) {
                    var tabAt: TabLayout.Tab = tab_layout1.newTab()
                    tabAt.setText(tabTitles[i])
                    tab_layout1.addTab(tabAt)
                }

                adapter = UserRoomPager(context, pageTitles, pageViews)
                //页面设置适配器
                view_pager.setAdapter(adapter)

                // As in branch 0 the pager goes to page 0, so this branch calls bindPage(1, 0,
                // pageViews).
                view_pager.setCurrentItem(0, true)
                if (adapter != null) {
                    adapter!!.bindPage(tab, view_pager.currentItem, pageViews)
                }
            }
        }
    }


}
