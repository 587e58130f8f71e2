/*
 * Shows three four-column grids of fixed menu entries held in medicalMenus, certMenus and
 * studyMenus, each list with its own MultipleMenu adapter. initData fills the lists, builds the
 * adapters and registers the parent and cancel child views. initListeners reads those lateinit
 * adapters, so it needs initData to have run first. Tapping an entry's parent view launches a mini
 * program picked by its type. Tapping cancel moves the entry into another list and refreshes both
 * affected adapters.
 */
package com.torleno.fyaimanager.owner.activity.menu

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.HomeMenuBean
import com.torleno.fyaimanager.owner.adapter.MultipleMenu
import kotlinx.android.synthetic.main.activity_government.*
import app.home.HomeUtils

class Government : BaseActivity() {
    lateinit var list_adapter: MultipleMenu
    lateinit var list_adapter1: MultipleMenu
    lateinit var list_adapter2: MultipleMenu
    /**
     * After initData, only the cancel handlers below change these lists, and each tap moves one
     * entry.
     */
    val medicalMenus = ArrayList<HomeMenuBean>()
    val certMenus = ArrayList<HomeMenuBean>()
    val studyMenus = ArrayList<HomeMenuBean>()

    override fun initTitleBar() {
        setContext(this)
        HomeUtils.applyTheme(context, findViewById<LinearLayout>(R.id.ll_title), null)
        findViewById<CardView>(R.id.llItem2).visibility = View.VISIBLE
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_government
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
        title_tv.text = "智慧政务"
    }

    override fun initData() {
        // With four columns, the four medicalMenus entries fill one row, while certMenus and
        // studyMenus each fill part of a row.
        recycler_view.layoutManager = GridLayoutManager(context, 4)
        recycler_view1.layoutManager = GridLayoutManager(context, 4)
        recycler_view2.layoutManager = GridLayoutManager(context, 4)

        // The type number, not the position, picks the id passed to launchMiniProgram on tap.
        // Types 1 to 7 are unique across the three lists.
        medicalMenus.add(HomeMenuBean("医疗预约", "", "", "", "", "", R.mipmap.gov_yy, 1, ""))
        medicalMenus.add(HomeMenuBean("医保查询", "", "", "", "", "", R.mipmap.gov_bx, 2, ""))
        medicalMenus.add(HomeMenuBean("线上问诊", "", "", "", "", "", R.mipmap.gov_if, 3, ""))
        medicalMenus.add(HomeMenuBean("急救指南", "", "", "", "", "", R.mipmap.gov_aid, 4, ""))
        certMenus.add(HomeMenuBean("办证预约", "", "", "", "", "", R.mipmap.gov_bx, 5, ""))
        certMenus.add(HomeMenuBean("违章查询", "", "", "", "", "", R.mipmap.gov_wz, 6, ""))
        studyMenus.add(HomeMenuBean("学历查询", "", "", "", "", "", R.mipmap.gov_xl, 7, ""))
        // The handlers read each list by the position the adapter reports, then call
        // notifyDataSetChanged so the grid matches the list.
        list_adapter = MultipleMenu(context, R.layout.item_menu, medicalMenus)
        recycler_view.adapter = list_adapter
        list_adapter1 = MultipleMenu(context, R.layout.item_menu, certMenus)
        recycler_view1.adapter = list_adapter1
        list_adapter2 = MultipleMenu(context, R.layout.item_menu, studyMenus)
        recycler_view2.adapter = list_adapter2

        // The child-click handlers in initListeners branch on exactly these two ids.
        list_adapter.addChildClickViewIds(R.id.parent, R.id.cancel)
        list_adapter1.addChildClickViewIds(R.id.parent, R.id.cancel)
        list_adapter2.addChildClickViewIds(R.id.parent, R.id.cancel)
    }

    override fun initListeners() {
        title_back.setOnClickListener { v -> onBackClick(v) }

        // Types 1 to 4 each open their own mini program, and cancel moves the entry to the end of
        // certMenus.
        list_adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.parent -> {
                    when (medicalMenus[position].type) {
                        1 -> HomeUtils.launchMiniProgram(context, "gh_fb4c5075f330")
                        2 -> HomeUtils.launchMiniProgram(context, "gh_598eb49157c6")
                        3 -> HomeUtils.launchMiniProgram(context, "gh_0e163ff2ba74")
                        4 -> HomeUtils.launchMiniProgram(context, "gh_021679fd88b1")
                    }
                }
                R.id.cancel -> {
                    // The entry is appended before removeAt, because removing it first would shift
                    // the list and position would then name the next entry. Example: cancel at
                    // position 1 of types [1,2,3,4] makes certMenus [5,6,2] and leaves [1,3,4].
                    certMenus.add(medicalMenus[position])
                    medicalMenus.removeAt(position)
                    list_adapter.notifyDataSetChanged()
                    list_adapter1.notifyDataSetChanged()
                }
            }
        }

        list_adapter1.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.parent -> {
                    // Only types 5 and 6 match here. An entry moved in from medicalMenus keeps its
                    // type of 1 to 4 and triggers nothing.
                    when(certMenus[position].type) {
                        5 -> HomeUtils.launchMiniProgram(context, "gh_aceb9bd462ab")
                        6 -> HomeUtils.launchMiniProgram(context, "gh_79770c4ab856")
                    }
                }
                R.id.cancel -> {
                    // Moves the entry to the end of medicalMenus, reading it before removeAt
                    // shifts the positions.
                    medicalMenus.add(certMenus[position])
                    certMenus.removeAt(position)
                    list_adapter.notifyDataSetChanged()
                    list_adapter1.notifyDataSetChanged()
                }
            }
        }

        list_adapter2.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.parent -> {
                    when(studyMenus[position].type) {
                        7 -> HomeUtils.launchMiniProgram(context, "gh_0e163ff2ba74")
                    }
                }
                R.id.cancel -> {
                    // The study entry goes to certMenus, so both list_adapter2 and list_adapter1
                    // are refreshed.
                    certMenus.add(studyMenus[position])
                    studyMenus.removeAt(position)
                    list_adapter2.notifyDataSetChanged()
                    list_adapter1.notifyDataSetChanged()
                }
            }
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }
}
