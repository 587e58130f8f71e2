/*
 * Shows two four-column grids of service shortcuts, with menuItems on top and subMenuItems below.
 * initData fills both lists and their adapters and registers each row's text and image as click
 * targets. initListeners must run afterward because it reads the lateinit adapters. In the upper
 * grid, tapping the image moves that entry to the end of the lower grid, and tapping the text
 * opens its service through openService. In the lower grid, types 8 and 9 open BusPath and
 * CommonlyUsedPhone. Any other type there can only be an entry moved down, and it also goes
 * through openService.
 */
package com.torleno.fyaimanager.owner.activity.menu

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.home.HomeUtils
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.HomeMenuBean
import com.torleno.fyaimanager.owner.adapter.MultipleMenu

class ConvLive : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.acitivity_conv_live
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
        findViewById<TextView>(R.id.title_tv).text = "便民生活"
    }

    override fun initData() {
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            GridLayoutManager(context, 4)
        findViewById<RecyclerView>(R.id.recycler_view1).layoutManager =
            GridLayoutManager(context, 4)

        // The int argument is the type that the click handlers switch on; each type names one
        // service, whichever list the entry sits in.
        menuItems.add(HomeMenuBean("生活缴费", "", "", "", "", "", R.mipmap.biz_ict_pc_0,1,""))
        menuItems.add(HomeMenuBean("手机充值", "", "", "", "", "", R.mipmap.biz_ict_pc_7,2,""))
        menuItems.add(HomeMenuBean("火车票", "", "", "", "", "", R.mipmap.biz_ict_pc_3,3,""))
        menuItems.add(HomeMenuBean("机票", "", "", "", "", "", R.mipmap.biz_ict_pc_1,4,""))
        menuItems.add(HomeMenuBean("酒店", "", "", "", "", "", R.mipmap.biz_ict_pc_4,5,""))
        menuItems.add(HomeMenuBean("物业缴费", "", "", "", "", "", R.mipmap.biz_ict_pc_9,6,""))
        subMenuItems.add(HomeMenuBean("本地公交", "", "", "", "", "", R.mipmap.biz_ict_pc_2,8,""))
        subMenuItems.add(HomeMenuBean("常用电话", "", "", "", "", "", R.mipmap.biz_ict_pc_10,9,""))

        list_adapter = MultipleMenu(context, R.layout.item_menu_sub, menuItems)
        findViewById<RecyclerView>(R.id.recycler_view).adapter=list_adapter
        list_adapter1 = MultipleMenu(context, R.layout.item_menu_sub, subMenuItems)
        findViewById<RecyclerView>(R.id.recycler_view1).adapter=list_adapter1
        // Only these two views fire the child-click listeners. A tap elsewhere in a row does
        // nothing.
        list_adapter.addChildClickViewIds(R.id.item_menu_sub_tv2,R.id.item_menu_sub_img1)
        list_adapter1.addChildClickViewIds(R.id.item_menu_sub_tv2,R.id.item_menu_sub_img1)
    }

    override fun initListeners() {
        findViewById<ImageView>(R.id.title_back).setOnClickListener { onBackClick(it) }
        //相应recycleitem中控件的点击事件
        list_adapter.setOnItemChildClickListener { adapter, view, position ->
                onMenuChildClick(adapter, view, position)
        }
        list_adapter1.setOnItemChildClickListener { adapter, view, position ->
            onSubMenuItemClick(adapter, view, position)
        }
    }



    lateinit var list_adapter: MultipleMenu
    lateinit var list_adapter1: MultipleMenu

    val menuItems:ArrayList<HomeMenuBean> = ArrayList()
    val subMenuItems:ArrayList<HomeMenuBean> = ArrayList()

    override fun initTitleBar() {
        context = this
        HomeUtils.applyTheme(
            context,
            findViewById<LinearLayout>(R.id.ll_title),
            null
        )
    }

    fun onBackClick(v: View) {
        finish()
    }

    private fun onMenuChildClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        when (view.id) {
            R.id.item_menu_sub_img1 -> {
                // The entry is read and appended before removeAt, because removing first would
                // shift the list and move the next entry instead. For example, an image tap at
                // position 0 moves the type-1 entry to the end of the lower grid, and the type-2
                // entry becomes position 0.
                subMenuItems.add(menuItems.get(position))
                menuItems.removeAt(position)
                // Both grids are refreshed, since one entry left the upper list and joined the
                // lower one.
                list_adapter.notifyDataSetChanged()
                list_adapter1.notifyDataSetChanged()
            }

            // position indexes menuItems directly, so it must match the upper adapter's current
            // rows.
            R.id.item_menu_sub_tv2 -> openService(menuItems[position].type)
        }
    }

    /**
     * Types 1 to 5 launch a mini program through HomeUtils, and types 6 and 7 start activities.
     * Any other type does nothing.
     */
    private fun openService(type: Int) {
                when (type) {
                    1 -> {
                        HomeUtils.launchMiniProgram(context, "YOUR_MINI_PROGRAM_ID_1")
                    }

                    2 -> {
                        HomeUtils.launchMiniProgram(context, "YOUR_MINI_PROGRAM_ID_2")
                    }

                    3 -> {
                        HomeUtils.launchMiniProgram(context, "YOUR_MINI_PROGRAM_ID_3")
                    }

                    4 -> {
                        HomeUtils.launchMiniProgram(context, "YOUR_MINI_PROGRAM_ID_3")

                    }

                    5 -> {
                        HomeUtils.launchMiniProgram(context, "YOUR_MINI_PROGRAM_ID_3")
                    }
                    6->{
                        intent = Intent(context, ConvLiveWYFees::class.java)
                        // ConvLiveWYFees receives "type" as an Int, while the other activities
                        // started from this file receive the String "1".
                        intent.putExtra("type", 1)
                        startActivity(intent)
                    }
                    7->{
                        intent = Intent(context, ConvLiveCarsFees::class.java)
                        intent?.putExtra("type", "1")
                        startActivity(intent)
                    }

                    else -> {

                    }
                }
    }

    private fun onSubMenuItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Logs the type of every lower-grid tap, image taps included.
        LogUtils.i(subMenuItems[position].type.toString() + "----------")
        // Only the text view acts here. An image tap in the lower grid matches no branch, so an
        // entry cannot move back up.
        when (view.id) {
            R.id.item_menu_sub_tv2 ->run {
                when(subMenuItems[position].type){
                    8->{
                        intent = Intent(context, BusPath::class.java)
                    }
                    9->{
                        intent = Intent(context, CommonlyUsedPhone::class.java)
                    }
                    // an entry moved down from the upper list keeps its own service
                    else -> return@run openService(subMenuItems[position].type)
                }
                // Reached only for types 8 and 9, because the else branch has already returned
                // from run. Either intent gets the String extra "1".
                intent?.putExtra("type", "1")
                startActivity(intent)
            }


        }
    }
}
