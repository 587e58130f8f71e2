/*
 * Lets the user pick which menus appear in a "common" grid (rl_base) and which stay in an "all"
 * grid (recycler_view), using two HomeMoreMenu adapters over the selectedMenus and availableMenus
 * lists. initTitleBar fills both lists, either from SharedPreferences with HomeUtils defaults or,
 * in local mode, through two chained EstateApi calls that build each adapter once its data
 * arrives. In edit mode, the tv_edit toggle turns on showImage, and tapping an item's iv_sign
 * moves it between the lists, keeping the common list between 1 and 7 items. Leaving edit mode
 * saves the common list, either to the server as a comma-joined string or to SharedPreferences as
 * JSON.
 */
package com.torleno.fyaimanager.manager.activity.menu

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback

import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import app.home.SpUtil
import app.home.ToastUtil

import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.HomeMenuBean
import com.torleno.fyaimanager.databean.MenuBean
import com.torleno.fyaimanager.databean.ResultCommonBean
import com.torleno.fyaimanager.databean.ResultListBean1
import com.torleno.fyaimanager.manager.adapter.menu.HomeMoreMenu

class MenuMore : BaseActivity() {
    /**
     * Views found by id, kept so later lookups skip findViewById.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    override fun findCachedView(id: Int): View? {
        var view: View? = viewCache[id]
        if (view != null) {
            return view
        } else {
            val found: View? = findViewById(id)
            // A missing view is not cached, so a later call searches again and can still find it
            // once it is attached.
            if (found == null) {
                return null
            }
            viewCache[id] = found
            return found
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_menu_more
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun initData() {
    }

    /**
     * Set in initTitleBar outside local mode, but only inside network success callbacks in local
     * mode, so they can still be unset when the user taps edit.
     */
    lateinit var adapterCommon:HomeMoreMenu
    lateinit var adapterAll:HomeMoreMenu
    /**
     * False means normal browsing; true means showImage is on and taps on an item's iv_sign move
     * it between the two lists.
     */
    private var editing=false

    @RequiresApi(Build.VERSION_CODES.M)
    override fun initListeners() {
        (findCachedView(R.id.title_back) as ImageView).setOnClickListener {
           finish()
        }

        (findCachedView(R.id.tv_edit) as TextView).setOnClickListener {
            // Before both adapters exist there is nothing to toggle, and reading an unset lateinit
            // would throw, so the tap is ignored.
            if (!this@MenuMore::adapterCommon.isInitialized || !this@MenuMore::adapterAll.isInitialized) {
                return@setOnClickListener
            }
            // Entering edit mode sets the label to the "done" text and turns on showImage in both
            // grids; notifyDataSetChanged makes the grids draw the change.
            if (!editing){
                (findCachedView(R.id.tv_edit) as TextView).text="完成"
                (findCachedView(R.id.tv_edit) as TextView).setTextColor(getColor(R.color.text_blue))

                adapterCommon!!.showImage = true
                adapterAll!!.showImage = true

                adapterCommon!!.notifyDataSetChanged()
                adapterAll!!.notifyDataSetChanged()
            }else{
                (findCachedView(R.id.tv_edit) as TextView).text="编辑"
                (findCachedView(R.id.tv_edit) as TextView).setTextColor(getColor(R.color.blue_font1))

                // Leaving edit mode hides the images and persists the current common list; where
                // it goes depends on AppConstants.isLocalMode, the same switch initTitleBar uses
                // to load it.
                adapterCommon!!.showImage = false
                adapterAll!!.showImage = false
                if(AppConstants.isLocalMode){

                    // Builds the server payload from each selected menu's centerColor, in
                    // on-screen order.
                    val listStr: MutableList<String> = ArrayList()
                    for (j in 0 until selectedMenus.size) {
                        listStr.add(selectedMenus[j].centerColor)
                    }
                    // For example, values "12" and "30" become "12,30"; an empty list gives an
                    // empty string.
                    val result = TextUtils.join(",", listStr)

                    // The adapters are refreshed only when the save succeeds (see saveMenuIds).
                    saveMenuIds(context,result)
                } else{
                    // Wraps the list in a MenuBean so initTitleBar can read it back from the same
                    // "menu_list" key with JsonUtils.fromJson.
                    val menuBean=MenuBean()
                    menuBean.homeMenuBeans= selectedMenus
                    SpUtil.putString(context,"menu_list",JsonUtils.toJson(menuBean))
                    adapterCommon.notifyDataSetChanged()
                    adapterAll.notifyDataSetChanged()
                }
            }
            // Flipped last, so the branch above ran for the state the user was leaving.
            editing=!editing
        }
    }

    /**
     * Both lists are changed in place by the click handlers below, which then notify both
     * adapters.
     */
    var selectedMenus= ArrayList<HomeMenuBean>()
    var availableMenus= ArrayList<HomeMenuBean>()
    override fun initTitleBar() {
        // The listeners and callbacks below read context, so it is set before anything else here.
        context=this
        HomeUtils.applyTheme(context, findCachedView(R.id.ll_title) as LinearLayout?, null)
        (findCachedView(R.id.recycler_view) as RecyclerView).setLayoutManager(GridLayoutManager(context, 4))
        (findCachedView(R.id.rl_base) as RecyclerView).setLayoutManager(GridLayoutManager(context, 4))
        // Local mode starts the network chain loadSelectedMenus → loadAvailableMenus and returns;
        // the adapters are only built when those responses arrive.
        if(AppConstants.isLocalMode){
            loadSelectedMenus(context)
        } else{
            // A missing or empty "menu_list" entry falls back to HomeUtils.addStaffMenus.
            if (TextUtils.isEmpty(SpUtil.getString(context, "menu_list", ""))){
                selectedMenus=HomeUtils.addStaffMenus(selectedMenus)
            }else{
                var json=SpUtil.getString(context, "menu_list", "")
                val menuBean=JsonUtils.fromJson(json, MenuBean::class.java)
                // JSON that fails to parse into a MenuBean falls back to the same defaults as an
                // empty entry.
                if (menuBean==null){
                    selectedMenus= HomeUtils.addStaffMenus(selectedMenus)
                }else{
                    selectedMenus = menuBean.homeMenuBeans

                }
            }
            // The common grid is built at once here, since all data is already loaded without a
            // network call.
            adapterCommon = HomeMoreMenu(
                context,
                R.layout.item_more_menu,
                selectedMenus,
                0,
                false
            )

            //每个条目中的图标可以被点击--------------------------------
            (findCachedView(R.id.rl_base) as RecyclerView).setAdapter(adapterCommon)
            // Taps on center_image and iv_sign go to the item-child listener below instead of a
            // whole-item click.
            adapterCommon.addChildClickViewIds(R.id.center_image, R.id.iv_sign)
            adapterCommon.setOnItemChildClickListener(object : OnItemChildClickListener {
                override fun onItemChildClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    val id = view.id
                    // The iv_sign image is shown only while editing, so this branch moves an item
                    // out of the common list.
                    if (id == R.id.iv_sign) {
                        // The common list must keep at least one item: with one item left, the
                        // removal is refused and a toast is shown.
                        if(selectedMenus.size==1){
                            ToastUtil.show(context,"常用功能最少选择1项")
                            return
                        }

                        // The item is added to availableMenus before removeAt, because position
                        // indexes selectedMenus. Example: common holds [A,B,C] and position 1 is
                        // tapped, so B goes to the end of the available list and common becomes
                        // [A,C].
                        availableMenus!!.add(selectedMenus[position])
                        selectedMenus!!.removeAt(position)

                        adapterCommon!!.notifyDataSetChanged()
                        adapterAll!!.notifyDataSetChanged()
                    } else if (id == R.id.center_image) {
                        // While editing, tapping the icon does nothing; otherwise it opens the
                        // page for that item's CODE.
                        if(!adapterCommon!!.showImage){
                            HomeUtils.openPageByCode(context,position,adapterCommon!!.data[position].CODE)

                        }
                    }
                }
            })

            // In this mode the "all" grid is filled from HomeUtils.addAllMenus, with no server
            // request.
            availableMenus = HomeUtils.addAllMenus(availableMenus)

            //每个条目中的图标可以被点击--------------------------------
            adapterAll = HomeMoreMenu(
                context,
                R.layout.item_more_menu,
                availableMenus,
                1,
                false
            )
            (findCachedView(R.id.recycler_view) as RecyclerView).setAdapter(adapterAll)
            adapterAll.addChildClickViewIds(R.id.center_image, R.id.iv_sign)
            adapterAll.setOnItemChildClickListener(object : OnItemChildClickListener {
                override fun onItemChildClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    // Logs the tapped item's type before it is moved or opened.
                    LogUtils.i("${availableMenus[position].type}----------")
                    val id = view.id
                    if (id == R.id.iv_sign) {
                        // The common list holds at most seven items: at seven, another add is
                        // refused with a toast. Together with the check of one above, the size
                        // stays within 1..7 through these handlers.
                        if(selectedMenus.size==7){
                            ToastUtil.show(context,"常用功能最多选择7项")
                            return

                        }

                        // Adds then removes by the same position, as in the common handler but in
                        // the other direction.
                        selectedMenus!!.add(availableMenus!![position])
                        availableMenus!!.removeAt(position)

                        adapterCommon!!.notifyDataSetChanged()
                        adapterAll!!.notifyDataSetChanged()
                    } else if (id == R.id.center_image) {
                        if(!adapterAll!!.showImage){
                            HomeUtils.openPageByCode(context,position,adapterAll.data[position].CODE)
                        }
                    }
                }
            })
        }
    }

    /**
     * Asks the server for this estate's common apps. On a success code it appends each returned
     * entry to selectedMenus, builds the common grid, and only then starts loadAvailableMenus, so
     * the filter there sees the finished selected list.
     */
    fun loadSelectedMenus(mContext: Context){
        val current_estate_id = AppConstants.estateId
        val apiCallbackWrapper = ApiCallbackWrapper(object : ResultCallback {
            @RequiresApi(Build.VERSION_CODES.M)
            override fun onSuccess(result: String) {
                val bean = JsonUtils.fromJson(result, ResultListBean1::class.java)
                if (bean != null) {
                    // successCode comes from BaseActivity; any other code, or a body that does not
                    // parse, goes to HomeUtils.handleResult.
                    if (bean.result == successCode) {

                        for (i in bean.data.indices) {

                            // Each common-app entry takes its icon field, while loadAvailableMenus
                            // reads img for the same slot.
                            selectedMenus.add(HomeMenuBean(
                                bean.data[i].label,
                                bean.data[i].text,
                                bean.data[i].bottom_color,
                                "",
                                bean.data[i].id,
                                bean.data[i].icon,
                                0,
                                1,
                                bean.data[i].path
                            ))
                        }
                        // Built inside the callback because the grid has no data until the
                        // response arrives; the click logic matches the non-local handler in
                        // initTitleBar.
                        adapterCommon = HomeMoreMenu(
                            mContext,
                            R.layout.item_more_menu,
                            selectedMenus,
                            0,
                            false
                        )

                        //每个条目中的图标可以被点击--------------------------------
                        (findCachedView(R.id.rl_base) as RecyclerView).setAdapter(adapterCommon)
                        adapterCommon.addChildClickViewIds(R.id.center_image, R.id.iv_sign)
                        adapterCommon.setOnItemChildClickListener(object : OnItemChildClickListener {
                            override fun onItemChildClick(
                                adapter: BaseQuickAdapter<*, *>,
                                view: View,
                                position: Int
                            ) {
                                val id = view.id
                                if (id == R.id.iv_sign) {
                                    if(selectedMenus.size==1){
                                        ToastUtil.show(mContext,"常用功能最少选择1项")
                                        return
                                    }

                                    availableMenus!!.add(selectedMenus[position])
                                    selectedMenus!!.removeAt(position)

                                    adapterCommon!!.notifyDataSetChanged()
                                    adapterAll!!.notifyDataSetChanged()
                                } else if (id == R.id.center_image) {
                                    if(!adapterCommon!!.showImage){
                                        HomeUtils.openPageByCode(mContext,position,adapterCommon!!.data[position].CODE)

                                    }
                                }
                            }
                        })

                        // Chained here rather than started in parallel, so adapterCommon exists
                        // and selectedMenus is filled before the available list is computed.
                        loadAvailableMenus(mContext)
                    } else {
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                    }
                } else {
                    HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                }
            }

            // A failed request changes no list or adapter; in local mode they then stay unset, and
            // the guard in the edit listener covers that.
            override fun onFailure(errorMsg: String) {}
        }, mContext,true)
        EstateApi.listEstateCommonGongApps(
            current_estate_id,
            apiCallbackWrapper
        )
    }

    /**
     * Fetches the full app list from EstateApi.getUserAppGongs and builds the "all" grid from the
     * entries that are not already selected.
     */
    fun loadAvailableMenus(mContext: Context){
        val current_estate_id = AppConstants.estateId
        val apiCallbackWrapper = ApiCallbackWrapper(object : ResultCallback {
            @RequiresApi(Build.VERSION_CODES.M)
            override fun onSuccess(result: String) {
                val bean = JsonUtils.fromJson(result, ResultListBean1::class.java)
                if (bean != null) {
                    if (bean.result == successCode) {
                        for (i in bean.data.indices) {
                            var selectMenuBean=HomeMenuBean(
                                bean.data[i].label,
                                bean.data[i].text,
                                bean.data[i].bottom_color,
                                "",
                                bean.data[i].id,
                                bean.data[i].img,
                                0,
                                1,
                                bean.data[i].path
                            )
                            // Membership depends on HomeMenuBean's equals; entries it counts as
                            // equal to a selected item are left out of the available grid.
                            if (!selectedMenus.contains(selectMenuBean)) {
                                availableMenus.add(selectMenuBean)
                            }
                        }

                        // Same click rules as the non-local "all" grid: the limit of seven on
                        // adds, and icon taps open pages only outside edit mode.
                        adapterAll = HomeMoreMenu(
                            mContext,
                            R.layout.item_more_menu,
                            availableMenus,
                            1,
                            false
                        )
                        (findCachedView(R.id.recycler_view) as RecyclerView).setAdapter(adapterAll)
                        adapterAll.addChildClickViewIds(R.id.center_image, R.id.iv_sign)
                        adapterAll.setOnItemChildClickListener(object : OnItemChildClickListener {
                            override fun onItemChildClick(
                                adapter: BaseQuickAdapter<*, *>,
                                view: View,
                                position: Int
                            ) {
                                LogUtils.i("${availableMenus[position].type}----------")
                                val id = view.id
                                if (id == R.id.iv_sign) {
                                    if(selectedMenus.size==7){
                                        ToastUtil.show(mContext,"常用功能最多选择7项")
                                        return

                                    }

                                    selectedMenus!!.add(availableMenus!![position])
                                    availableMenus!!.removeAt(position)

                                    adapterCommon!!.notifyDataSetChanged()
                                    adapterAll!!.notifyDataSetChanged()
                                } else if (id == R.id.center_image) {
                                    if(!adapterAll!!.showImage){
                                        HomeUtils.openPageByCode(mContext,position,adapterAll.data[position].CODE)

                                    }
                                }
                            }
                        })

                    } else {
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                    }
                } else {
                    HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                }
            }

            override fun onFailure(errorMsg: String) {}
        }, mContext,true)
        // Reads the same estate id as loadSelectedMenus, so both lists come from one estate.
        EstateApi.getUserAppGongs(
            current_estate_id,
            apiCallbackWrapper
        )
    }

    /**
     * Sends the comma-joined string built in the edit listener to the server for the current
     * estate.
     */
    fun saveMenuIds(mContext: Context,gong_ids: String) {
        val current_estate_id = AppConstants.estateId
        val apiCallbackWrapper = ApiCallbackWrapper(object : ResultCallback {
            @RequiresApi(Build.VERSION_CODES.M)
            override fun onSuccess(result: String) {
                val bean = JsonUtils.fromJson(result, ResultCommonBean::class.java)
                if (bean != null) {
                    // The grids are redrawn only after the server accepts the save; the lists were
                    // already changed in memory by the taps.
                    if (bean.result == successCode) {
                        adapterCommon!!.notifyDataSetChanged()
                        adapterAll!!.notifyDataSetChanged()
                    } else {
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                    }
                } else {
                    HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                }
            }

            override fun onFailure(errorMsg: String) {}
        }, mContext,true)
        EstateApi.saveEstateCommonGongApp(current_estate_id, gong_ids, apiCallbackWrapper)
    }

    /**
     * The title text is set only after super.onCreate has run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers this screen with BaseActivity via setCurrentActivity.
        setCurrentActivity(this)
        (findCachedView(R.id.title_tv) as TextView).text="更多菜单"
    }
}
