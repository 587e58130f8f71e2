/*
 * Shows the user's bills split into seven fixed categories, each with a tab in tab_layout1 and a
 * page in a ViewPager backed by UserBillPager. initData inflates one page per title into pageViews
 * and pageTitles, then setupTabs builds the adapter from those same lists. The pager and tab
 * listeners keep the two in step and call adapter.bindPage with currentTab, the chosen position
 * and the page list. The listeners use `adapter`, so setupTabs must have run before any tab or
 * page event. The title-bar link opens MyBillHistory with "type" 0.
 */
package com.torleno.fyaimanager.owner.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.LogUtils
import com.google.android.material.tabs.TabLayout
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.owner.adapter.UserBillPager
import app.home.HomeUtils

class MyBill : BaseActivity() {
    /**
     * The order of this list sets the mapping: index i is both tab i and pager page i.
     */
    val tabTitles: List<String> =
        listOf(
            "物业费",
            "月卡车", "水费", "电费", "燃气费", "押金", "其他"
        )
    /**
     * These list objects are the ones handed to UserBillPager and to every bindPage call. Both are
     * cleared and refilled in place, never replaced.
     */
    var pageTitles = ArrayList<String>()
    private val pageViews = ArrayList<View>()
    lateinit var adapter: UserBillPager
    /**
     * Set only by setupTabs, and passed as the first argument to every bindPage call.
     */
    var currentTab = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currentActivity = this@MyBill
        val titleView = findViewById<TextView>(R.id.title_tv)
        titleView.text = "我的账单"
    }

    fun onPostingClick(view: View) {
        intent = Intent(getContext(), MyBillHistory::class.java)
        intent.putExtra("type", 0)
        startActivity(intent)
    }

    override fun initData() {
        val inflater = LayoutInflater.from(getContext())
        pageViews.clear()
        pageTitles.clear()
        for (i in tabTitles.indices) {
            val viewPage = inflater.inflate(
                R.layout.pager_user_bill,
                findViewById<ViewPager>(R.id.view_pager), false
            )
            viewPage.tag = 0
            pageViews.add(viewPage)
            pageTitles.add(tabTitles[i])
        }

        // Runs only after both lists hold seven entries, because setupTabs builds the adapter from
        // them.
        setupTabs(0)
    }

    override fun initListeners() {
        findViewById<ImageView>(R.id.title_back).setOnClickListener { onBackClick(it) }
        findViewById<ViewPager>(R.id.view_pager).setOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            @SuppressLint("NewApi")
            override fun onPageSelected(position: Int) {
                // Binds the page, then selects the matching tab. When that tab was not already
                // selected, TabLayout fires onTabSelected below, so a swipe also re-inflates the
                // pages and binds again.
                adapter.bindPage(currentTab, position, pageViews)
                findViewById<TabLayout>(R.id.tab_layout1).selectTab(
                    findViewById<TabLayout>(R.id.tab_layout1).getTabAt(
                        position
                    )
                )
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        findViewById<TabLayout>(R.id.tab_layout1)
            .addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
                // On every tab change, all seven page views are thrown away and inflated fresh
                // before binding. For example, tapping the third tab calls bindPage(currentTab, 2,
                // ...) with seven new views.
                override fun onTabSelected(tab: TabLayout.Tab) {
                    LogUtils.e(currentTab.toString() + "---")
                    val inflater = LayoutInflater.from(getContext())
                    pageViews.clear()
                    pageTitles.clear()
                    for (i in tabTitles.indices) {
                        val viewPage = inflater.inflate(
                            R.layout.pager_user_bill,
                            findViewById<ViewPager>(R.id.view_pager), false
                        )
                        viewPage.tag = 0
                        pageViews.add(viewPage)
                        pageTitles.add(tabTitles[i])
                    }
                    adapter.bindPage(currentTab, tab.position, pageViews)
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                }

                // A tab that is tapped again is rebound with the existing page views; nothing is
                // re-inflated.
                override fun onTabReselected(tab: TabLayout.Tab) {
                    adapter.bindPage(currentTab, tab.position, pageViews)
                }
            })


        val llPosting = findViewById<LinearLayout>(R.id.llPosting)
        llPosting.setOnClickListener { onPostingClick(it) }
    }

    override fun initTitleBar() {
        context = this@MyBill
        HomeUtils.applyTheme(context, findViewById(R.id.ll_title), null)

        val llPosting = findViewById<LinearLayout>(R.id.llPosting)
        llPosting.setVisibility(View.VISIBLE)
        val addIcon = findViewById<ImageView>(R.id.im_add)
        addIcon.visibility = View.GONE
        val addText = findViewById<TextView>(R.id.tv_add)
        addText.text = "历史记录"

        findViewById<RelativeLayout>(R.id.rlBtn).visibility = View.VISIBLE
        findViewById<TabLayout>(R.id.tab_layout1).visibility = View.VISIBLE

        // setupTabs calls removeAllTabs before adding its own tabs, so after it runs each title
        // appears once, whichever order these two methods run in.
        for (i in tabTitles.indices) {
            findViewById<TabLayout>(R.id.tab_layout1)
                .addTab(findViewById<TabLayout>(R.id.tab_layout1).newTab().setText(tabTitles[i]))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_bill_pager
    }


    fun onBackClick(view: View) {
        finish()
    }

    /**
     * Values 0 and 1 take the same steps and differ only in the first argument passed to bindPage.
     * For example, setupTabs(1) leaves seven tabs, a new adapter, page 0 selected and bindPage(1,
     * 0, pageViews). Any other value clears the tabs and leaves the old adapter in place.
     */
    fun setupTabs(tab: Int) {
        currentTab = tab
        LogUtils.e(currentTab.toString() + "--------")
        findViewById<TabLayout>(R.id.tab_layout1).removeAllTabs()
        if (tab == 0) {
            for (i in tabTitles.indices) {
                findViewById<TabLayout>(R.id.tab_layout1).addTab(
                    findViewById<TabLayout>(R.id.tab_layout1)
                        .newTab()
                        .setText(tabTitles[i])
                )
            }
            adapter = UserBillPager(getContext(), pageTitles, pageViews)
            val viewPager = findViewById<ViewPager>(R.id.view_pager)
            viewPager.setAdapter(adapter)
            viewPager.setCurrentItem(0, true)
            // Binds page 0 explicitly, because the pager starts on page 0 and does not report a
            // page change when it is already there.
            adapter.bindPage(0, viewPager.currentItem, pageViews)
        } else if (tab == 1) {
            for (i in tabTitles.indices) {
                findViewById<TabLayout>(R.id.tab_layout1).addTab(
                    findViewById<TabLayout>(R.id.tab_layout1)
                        .newTab()
                        .setText(tabTitles[i])
                )
            }
            adapter = UserBillPager(getContext(), pageTitles, pageViews)
            val viewPager = findViewById<ViewPager>(R.id.view_pager)
            viewPager.setAdapter(adapter)
            viewPager.setCurrentItem(0, true)
            adapter.bindPage(1, viewPager.currentItem, pageViews)
        }
    }


}
