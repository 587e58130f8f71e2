/*
 * Shows two lists of raindrop tasks for the current estate, one per tab, and lets the user set a
 * value for each task and save the checked ones. Loading runs as a chain: loadConfig fetches the
 * task lists for both tabs into workerList and hdList. loadMissionList then merges the stored
 * id_today and raindrop_val into those beans by task_code and draws the rows of the selected tab
 * into view_list. Rows and beans are paired only by index, so onEditClick and the save callbacks
 * assume the rows were drawn in order from the list of the current tabIndex. The first edit click
 * reveals checkboxes and input fields; the second copies checked values into the beans, collects
 * them in missionList and sends them through saveMissions or submitMissions, and a success there
 * reloads everything from loadConfig.
 */
package com.torleno.fyaimanager.manager.activity.menu

import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.core.view.get
import com.google.android.material.tabs.TabLayout
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.ResultBean
import com.torleno.fyaimanager.databean.ResultCommonBean
import com.torleno.fyaimanager.databean.ResultMissionBean
import com.torleno.fyaimanager.databean.ResultMissionBean.MissionBean
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import app.home.KeyboardUtil
import app.home.ToastUtil

/**
 * context, successCode and currentActivity come from BaseActivity, and getLayoutId, initData,
 * initTitleBar and initListeners override its hooks.
 */
class HomeMission : BaseActivity() {

    /**
     * True while the rows show checkboxes and input fields. It decides whether the next edit click
     * enters edit mode or saves, and which branch a redraw uses for each row.
     */
    private var isEditing: Boolean = false
    /**
     * Position of the selected tab: 0 draws and saves propertyList, 1 draws and saves ownerList.
     * It starts at 0, matching the first tab that initTitleBar highlights.
     */
    var tabIndex: Int = 0
    /**
     * Tab labels, one tab per entry, in the order that tabIndex counts.
     */
    private val tabTitles = listOf(
        "工作人员", "业主"
    )

    /**
     * Gets one false entry per index of propertyList each time loadMissionList succeeds.
     */
    val checkedStates: SparseBooleanArray = SparseBooleanArray()
    /**
     * Beans of the checked rows collected by one save attempt. It is cleared at the start of each
     * attempt and serialized as the request body.
     */
    private val missionList: ArrayList<MissionBean> = ArrayList()
    /**
     * Starts at 1 and goes up by one for each checked row with a value, so a save needs five such
     * rows (count 6) to pass the "count > 5" check. It is reset to 1 on tab change, at the start of
     * each save attempt and after a successful save.
     */
    var count = 1
    /**
     * Task list for tab 0 as returned by loadConfig. After loadMissionList, propertyList refers to
     * this same list object, so a change made through either name shows in both.
     */
    var workerList: ArrayList<MissionBean> = ArrayList()
    /**
     * Task list for tab 1 as returned by loadConfig. ownerList is made to refer to this same list
     * object.
     */
    var hdList: ArrayList<MissionBean> = ArrayList()
    /**
     * List drawn and edited for tab 0. It stays empty until loadMissionList succeeds, so a tab
     * switch before then draws no rows.
     */
    var propertyList: ArrayList<MissionBean> = ArrayList()
    /**
     * List drawn and edited for tab 1. Like propertyList, it stays empty until the first
     * successful load.
     */
    var ownerList: ArrayList<MissionBean> = ArrayList()


    override fun getLayoutId(): Int = R.layout.y_activity_mission

    /**
     * Starts the load chain. Rows appear only after both requests succeed.
     */
    override fun initData() {
        loadConfig(context)
    }

    /**
     * Context.getColor(int) needs API 23, which is why this annotation is here and on
     * onTabSelected.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun initTitleBar() {
        // context is set to this activity before it is used to inflate and color the tabs.
        context = this
        HomeUtils.applyTheme(context, findViewById(R.id.ll_title), null)
        val rlTab: RelativeLayout = findViewById(R.id.rlTab)
        rlTab.visibility = View.VISIBLE

        // Each tab gets a custom view with a name text and an indicator image. Only tab 0 starts
        // highlighted, matching the starting tabIndex of 0.
        for (i in tabTitles.indices) {
            val tab = LayoutInflater.from(context).inflate(R.layout.y_tab, null)
            val tvTabName: TextView = tab.findViewById<TextView>(R.id.tv_tab_name)
            val ivTabName: ImageView = tab.findViewById<ImageView>(R.id.iv_tab_name)
            tvTabName.text = tabTitles[i]
            if (i == 0) {
                tvTabName.setTextColor(context.getColor(R.color.green_7CCB92))
                ivTabName.visibility = View.VISIBLE
            }
            val newTab = findViewById<TabLayout>(R.id.tab_layout).newTab()
            newTab.setCustomView(tab)
            findViewById<TabLayout>(R.id.tab_layout).addTab(newTab)
        }
    }

    /**
     * findViewById on title_tv only finds the view if the content layout is already set once
     * super.onCreate returns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currentActivity = this
        findViewById<TextView>(R.id.title_tv).text = "星桥任务配置"
    }

    /**
     * Wires the back button, the edit/save button and tab selection.
     */
    override fun initListeners() {
        findViewById<ImageView>(R.id.title_back).setOnClickListener {
            onBackClick(it)
        }

        findViewById<TextView>(R.id.tv_edit).setOnClickListener {
            onEditClick(it)
        }

        findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(
            object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
                @RequiresApi(Build.VERSION_CODES.M)
                override fun onTabSelected(tab: TabLayout.Tab) {
                    // Recolors every tab. The selected one gets green text and a visible
                    // indicator; the others get blue text and an indicator that is hidden but
                    // still takes space.
                    for (i in 0..findViewById<TabLayout>(R.id.tab_layout).tabCount - 1) {
                        val tv_tab_name =
                            findViewById<TabLayout>(R.id.tab_layout).getTabAt(i)?.customView?.findViewById<TextView>(
                                R.id.tv_tab_name
                            ) as TextView
                        val iv_tab_name =
                            findViewById<TabLayout>(R.id.tab_layout).getTabAt(i)?.customView?.findViewById<ImageView>(
                                R.id.iv_tab_name
                            ) as ImageView
                        if (i == tab.position) {
                            tv_tab_name.setTextColor(context.getColor(R.color.green_7CCB92))
                            iv_tab_name.visibility = View.VISIBLE
                        } else {
                            tv_tab_name.setTextColor(context.getColor(R.color.h_blue_d5ebfa))
                            iv_tab_name.visibility = View.INVISIBLE
                        }
                    }
                    // Switching tab ends edit mode and resets count. Values typed into the old
                    // rows are dropped, since the beans change only on a save.
                    count = 1
                    tabIndex = tab.position
                    isEditing = false
                    findViewById<TextView>(R.id.tv_edit).text = "编辑"
                    // Rows are rebuilt from the cached list, so their order matches the list that
                    // onEditClick will index for the new tabIndex.
                    findViewById<LinearLayout>(R.id.view_list).removeAllViews()
                    when (tabIndex) {
                        // isEditing was just set to false, so every row built in both branches
                        // takes the read-only branch below.
                        0 -> {
                            for (i in propertyList.indices) {
                                val convertView = LayoutInflater.from(context)
                                    .inflate(R.layout.y_item_mission_setting, null)
                                convertView.findViewById<TextView>(R.id.tv_task_name).text =
                                    (propertyList[i].task_name)
                                // An empty or null raindrop_val shows the not-configured text.
                                // Otherwise toInt parses the whole string, so "30" shows as 30
                                // followed by L.
                                if(TextUtils.isEmpty(propertyList[i].raindrop_val)) {
                                    convertView.findViewById<TextView>(R.id.tv_task_rain).text =
                                        "雨量值：未配置"
                                }else{
                                    convertView.findViewById<TextView>(R.id.tv_task_rain).text =
                                        "雨量值：" + propertyList[i].raindrop_val.toInt() + "L"
                                }
                                if (isEditing) {
                                    convertView.findViewById<CheckBox>(R.id.im_select).visibility =
                                        View.VISIBLE
                                    convertView.findViewById<LinearLayout>(R.id.ll_rain).visibility =
                                        View.VISIBLE
                                    convertView.findViewById<TextView>(R.id.tv_task_rain).visibility =
                                        View.GONE
                                    convertView.findViewById<LinearLayout>(R.id.llItem).background =
                                        context.getDrawable(R.drawable.yb_shape_bk_ffffff_10)
                                } else {
                                    convertView.findViewById<CheckBox>(R.id.im_select).visibility =
                                        View.GONE
                                    convertView.findViewById<LinearLayout>(R.id.ll_rain).visibility =
                                        View.GONE
                                    convertView.findViewById<TextView>(R.id.tv_task_rain).visibility =
                                        View.VISIBLE
                                    convertView.findViewById<LinearLayout>(R.id.llItem).background =
                                        context.getDrawable(R.drawable.y_shape_bk_2a4f6c_10)
                                }
                                findViewById<LinearLayout>(R.id.view_list).addView(convertView)
                            }
                        }
                        // Same row layout as for tab 0, built from ownerList.
                        1 -> {
                            for (i in ownerList.indices) {
                                val convertView = LayoutInflater.from(context)
                                    .inflate(R.layout.y_item_mission_setting, null)
                                convertView.findViewById<TextView>(R.id.tv_task_name).text =
                                    (ownerList[i].task_name)
                                if(TextUtils.isEmpty(ownerList[i].raindrop_val)) {
                                    convertView.findViewById<TextView>(R.id.tv_task_rain).text =
                                        "雨量值：未配置"
                                }else{
                                    convertView.findViewById<TextView>(R.id.tv_task_rain).text =
                                        "雨量值：" + ownerList[i].raindrop_val.toInt() + "L"
                                }
                                if (isEditing) {
                                    convertView.findViewById<CheckBox>(R.id.im_select).visibility =
                                        View.VISIBLE
                                    convertView.findViewById<LinearLayout>(R.id.ll_rain).visibility =
                                        View.VISIBLE
                                    convertView.findViewById<TextView>(R.id.tv_task_rain).visibility =
                                        View.GONE
                                    convertView.findViewById<LinearLayout>(R.id.llItem).background =
                                        context.getDrawable(R.drawable.yb_shape_bk_ffffff_10)
                                } else {
                                    convertView.findViewById<CheckBox>(R.id.im_select).visibility =
                                        View.GONE
                                    convertView.findViewById<LinearLayout>(R.id.ll_rain).visibility =
                                        View.GONE
                                    convertView.findViewById<TextView>(R.id.tv_task_rain).visibility =
                                        View.VISIBLE
                                    convertView.findViewById<LinearLayout>(R.id.llItem).background =
                                        context.getDrawable(R.drawable.y_shape_bk_2a4f6c_10)
                                }
                                findViewById<LinearLayout>(R.id.view_list).addView(convertView)
                            }
                        }

                    }
                }

                // Reselecting or leaving a tab needs no work, because onTabSelected redraws
                // everything.
                override fun onTabReselected(tab: TabLayout.Tab) {}
                override fun onTabUnselected(tab: TabLayout.Tab) {}
            })
    }

    /**
     * The same button both enters edit mode and saves. isEditing flips at the end of every click,
     * unless the save step rejects the input, which keeps edit mode.
     */
    fun onEditClick(view: View?) {
        // Entering edit mode changes the existing rows in place instead of rebuilding them.
        if (!isEditing) {
            findViewById<TextView>(R.id.tv_edit).text = "保存"
            for (i in 0..findViewById<LinearLayout>(R.id.view_list).childCount - 1) {
                val convertView = findViewById<LinearLayout>(R.id.view_list).get(i)
                convertView.findViewById<CheckBox>(R.id.im_select).visibility = View.VISIBLE
                convertView.findViewById<LinearLayout>(R.id.ll_rain).visibility = View.VISIBLE
                convertView.findViewById<TextView>(R.id.tv_task_rain).visibility = View.GONE
                convertView.findViewById<LinearLayout>(R.id.llItem).background =
                    context.getDrawable(R.drawable.yb_shape_bk_ffffff_10)
                // Each field is prefilled from the bean at the row's index. A checked row whose
                // field is left unchanged saves back the stored value.
                when (tabIndex) {
                    0 -> {
                        convertView.findViewById<EditText>(R.id.et_rain).setText(propertyList.get(i).raindrop_val)
                    }
                    1 -> {
                        convertView.findViewById<EditText>(R.id.et_rain).setText(ownerList.get(i).raindrop_val)
                    }
                }
            }
        } else {
            // Each save attempt starts from an empty missionList and a count of 1, so a rejected
            // attempt leaves nothing behind for the next one.
            missionList.clear()
            count = 1
            // Undo actions, one per bean changed in this attempt. Either reject path runs them to
            // put raindrop_val and id_today back.
            val restore = ArrayList<() -> Unit>()
            when (tabIndex) {
                0 -> {
                    // Row i is read together with propertyList[i]. This pairing holds only while
                    // the rows were drawn from propertyList in order.
                    for (i in 0..findViewById<LinearLayout>(R.id.view_list).childCount - 1) {
                        val convertView = findViewById<LinearLayout>(R.id.view_list).get(i)
                        // The keyboard is hidden for each row's field before any check can return.
                        KeyboardUtil.hideKeyboard(this, convertView.findViewById(R.id.et_rain))
                        // Unchecked rows are skipped: their beans are neither changed nor sent.
                        if (convertView.findViewById<CheckBox>(R.id.im_select).isChecked) {
                            if (TextUtils.isEmpty(convertView.findViewById<EditText>(R.id.et_rain).text.toString())) {
                                ToastUtil.show(this, "雨量值不能为空")
                                // An empty value on a checked row undoes the changes made so far
                                // and returns, so nothing is sent and edit mode stays.
                                restore.forEach { it() }
                                return
                            } else {
                                count++
                                val bean = propertyList[i]
                                // The old values are captured before the bean is written. The undo
                                // therefore restores the state from before this attempt, even
                                // though the bean object is shared with workerList.
                                val oldRain = bean.raindrop_val
                                val oldToday = bean.id_today
                                restore.add { bean.raindrop_val = oldRain; bean.id_today = oldToday }
                                bean.raindrop_val =
                                    convertView.findViewById<EditText>(R.id.et_rain).text.toString()
                                // A bean with no id_today is sent with "2"; a bean that already
                                // has a value keeps it.
                                if (TextUtils.isEmpty(bean.id_today)) {
                                    bean.id_today = "2"
                                }
                                missionList.add(bean)
                            }
                        }
                        // The count check sits inside the loop on the last row, so it runs only
                        // after every row has been read. With no rows the loop body never runs,
                        // nothing is sent and the click just leaves edit mode.
                        if (i == findViewById<LinearLayout>(R.id.view_list).childCount - 1) {
                            JsonUtils.toJson(missionList)
                            // Only checked rows with a value raise count. With eight rows of which
                            // four are checked, count reaches 5 and the attempt is refused, even
                            // if every field holds a value.
                            if (count > 5) {
                                // saveMissions returns before the server answers, and the beans
                                // keep their new values whatever the response is.
                                saveMissions(context)
                            } else {
                                ToastUtil.show(this, "最少配置6个")
                                restore.forEach { it() }
                                return
                            }
                        }
                    }

                }

                // Tab 1 runs the same checks on ownerList and sends through submitMissions.
                1 -> {
                    for (i in 0..findViewById<LinearLayout>(R.id.view_list).childCount - 1) {
                        val convertView = findViewById<LinearLayout>(R.id.view_list).get(i)
                        KeyboardUtil.hideKeyboard(this, convertView.findViewById(R.id.et_rain))
                        if (convertView.findViewById<CheckBox>(R.id.im_select).isChecked) {
                            if (TextUtils.isEmpty(convertView.findViewById<EditText>(R.id.et_rain).text.toString())) {
                                ToastUtil.show(this, "雨量值不能为空")
                                restore.forEach { it() }
                                return
                            } else {
                                count++
                                val bean = ownerList[i]
                                val oldRain = bean.raindrop_val
                                val oldToday = bean.id_today
                                restore.add { bean.raindrop_val = oldRain; bean.id_today = oldToday }
                                bean.raindrop_val =
                                    convertView.findViewById<EditText>(R.id.et_rain).text.toString()
                                if (TextUtils.isEmpty(bean.id_today)) {
                                    bean.id_today = "2"
                                }
                                missionList.add(bean)
                            }
                        }
                        if (i == findViewById<LinearLayout>(R.id.view_list).childCount - 1) {
                            if (count > 5) {
                                submitMissions(context)
                            } else {
                                ToastUtil.show(this, "最少配置6个")
                                restore.forEach { it() }
                                return
                            }
                        }
                    }
                }

            }

        }
        isEditing = !isEditing
    }

    /**
     * Requests the stored task values and merges them into the beans from loadConfig. It must run
     * after loadConfig has set workerList and hdList.
     */
    fun loadMissionList(mContext: Context) {
        EstateApi.listRaindropTaskEstate(AppConstants.estateId, ApiCallbackWrapper(object : ResultCallback {
            override fun onSuccess(json: String) {
                val result = JsonUtils.fromJson(json, ResultMissionBean::class.java)
                if (result != null) {
                    if (result.result.equals(successCode)) {
                        if (result.data != null) {
                            // These assignments share the list objects instead of copying them, so
                            // the merge below also writes into workerList and hdList.
                            propertyList = workerList
                            ownerList = hdList
                            // Matches by task_code in a nested loop. Each config bean takes
                            // id_today and raindrop_val from every response entry with an equal
                            // code, so with duplicates the last one wins, and a bean with no match
                            // keeps its values from loadConfig.
                            for (i in workerList.indices) {
                                for (j in result.data.indices) {
                                    if (result.data.get(j).task_code.equals(workerList.get(i).task_code)) {
                                        propertyList.get(i).id_today = result.data.get(j).id_today
                                        propertyList.get(i).raindrop_val =
                                            result.data.get(j).raindrop_val
                                    }
                                }
                            }
                            for (i in hdList.indices) {
                                for (j in result.data.indices) {
                                    if (result.data.get(j).task_code.equals(hdList[i].task_code)) {
                                        ownerList[i].id_today = result.data[j].id_today
                                        ownerList[i].raindrop_val = result.data[j].raindrop_val
                                    }
                                }
                            }

                            // Sized by propertyList even when tab 1 is shown.
                            for (i in propertyList.indices) {
                                checkedStates.put(i, false)
                            }
                            // The list of the selected tab is drawn here, so rows and beans stay
                            // paired by index. The rows drawn before are replaced.
                            val shownList = if (tabIndex == 1) ownerList else propertyList
                            // The old rows are removed before the new ones are added, so a reload
                            // after a save does not double the list.
                            findViewById<LinearLayout>(R.id.view_list).removeAllViews()
                            for (i in shownList.indices) {
                                val convertView = LayoutInflater.from(mContext)
                                    .inflate(R.layout.y_item_mission_setting, null)
                                convertView.findViewById<TextView>(R.id.tv_task_name).text =
                                    (shownList[i].task_name)
                                if(TextUtils.isEmpty(shownList[i].raindrop_val)) {
                                    convertView.findViewById<TextView>(R.id.tv_task_rain).text =
                                        "雨量值：未配置"
                                }else{
                                    convertView.findViewById<TextView>(R.id.tv_task_rain).text =
                                        "雨量值：" + shownList[i].raindrop_val.toInt() + "L"
                                }
                                // When this is true, the fields of the new rows stay empty,
                                // because only onEditClick fills et_rain.
                                if (isEditing) {
                                    convertView.findViewById<CheckBox>(R.id.im_select).visibility =
                                        View.VISIBLE
                                    convertView.findViewById<LinearLayout>(R.id.ll_rain).visibility =
                                        View.VISIBLE
                                    convertView.findViewById<TextView>(R.id.tv_task_rain).visibility =
                                        View.GONE
                                    convertView.findViewById<LinearLayout>(R.id.llItem).background =
                                        mContext.getDrawable(R.drawable.yb_shape_bk_ffffff_10)
                                } else {
                                    convertView.findViewById<CheckBox>(R.id.im_select).visibility =
                                        View.GONE
                                    convertView.findViewById<LinearLayout>(R.id.ll_rain).visibility =
                                        View.GONE
                                    convertView.findViewById<TextView>(R.id.tv_task_rain).visibility =
                                        View.VISIBLE
                                    convertView.findViewById<LinearLayout>(R.id.llItem).background =
                                        mContext.getDrawable(R.drawable.y_shape_bk_2a4f6c_10)
                                }
                                findViewById<LinearLayout>(R.id.view_list).addView(convertView)
                            }
                        }
                    }
                }else{
                    // Runs only when the JSON could not be parsed into a result. A parsed result
                    // with another code, or with null data, is ignored.
                    HomeUtils.handleResult(mContext,(mContext as BaseActivity),json)
                }
            }

            override fun onFailure(errorMsg: String) {
            }

        }, mContext, false))
    }

    /**
     * Fetches the task configuration for the estate: wk_list becomes workerList for tab 0 and
     * hd_list becomes hdList for tab 1. Each run replaces both fields with the lists from the new
     * response.
     */
    fun loadConfig(mContext: Context) {
        EstateApi.getTaskConfigList(AppConstants.estateId, ApiCallbackWrapper(object : ResultCallback {
            override fun onSuccess(json: String) {
                val result = JsonUtils.fromJson(json, ResultBean::class.java)
                if (result != null) {
                    if (result.result.equals(successCode)) {
                        workerList = result.data.wk_list
                        hdList = result.data.hd_list
                        // Chained here so that the merge in loadMissionList works on the lists
                        // from this response.
                        loadMissionList(mContext)
                    }
                }else{
                    HomeUtils.handleResult(mContext,(mContext as BaseActivity),json)
                }
            }

            override fun onFailure(errorMsg: String) {
            }

        }, mContext, false))
    }

    /**
     * Sends missionList as JSON through saveWkRaindropTask for the worker tab. On success the rows go back
     * to read-only and the data is reloaded.
     */
    fun saveMissions(mContext: Context) {
        JsonUtils.toJson(missionList)
        // The list is serialized when the call is made, so later changes to missionList do not
        // alter this request.
        EstateApi.saveWkRaindropTask(AppConstants.estateId, JsonUtils.toJson(missionList), ApiCallbackWrapper(object :
            ResultCallback {
            @SuppressLint("ResourceType")
            override fun onSuccess(json: String) {
                val result = JsonUtils.fromJson(json, ResultCommonBean::class.java)
                if (result != null) {
                    if (result.result.equals(successCode)) {
                        // count goes back to 1 and the rows become read-only here. isEditing was
                        // already switched off by onEditClick right after the request was sent.
                        count = 1
                        findViewById<TextView>(R.id.tv_edit).text = "编辑"
                        for (i in 0..findViewById<LinearLayout>(R.id.view_list).childCount - 1) {
                            val convertView = findViewById<LinearLayout>(R.id.view_list).get(i)
                            convertView.findViewById<CheckBox>(R.id.im_select).visibility = View.GONE
                            convertView.findViewById<LinearLayout>(R.id.ll_rain).visibility = View.GONE
                            convertView.findViewById<TextView>(R.id.tv_task_rain).visibility = View.VISIBLE
                            convertView.findViewById<LinearLayout>(R.id.llItem).background =
                                mContext.getDrawable(R.drawable.y_shape_bk_2a4f6c_10)
                        }
                        // Reloading calls loadMissionList, which draws the rows again.
                        loadConfig(mContext)
                    }
                }else{
                    // As in the loaders, only a response that cannot be parsed reaches
                    // handleResult.
                    HomeUtils.handleResult(mContext,(mContext as BaseActivity),json)
                }
            }

            override fun onFailure(errorMsg: String) {
            }

        }, mContext))
    }


    /**
     * Sends missionList as JSON through saveHdRaindropTask for the owner tab. It matches
     * saveMissions.
     */
    fun submitMissions(mContext: Context) {
        JsonUtils.toJson(missionList)
        EstateApi.saveHdRaindropTask(AppConstants.estateId, JsonUtils.toJson(missionList), ApiCallbackWrapper(object :
            ResultCallback {
            @SuppressLint("ResourceType")
            override fun onSuccess(json: String) {
                val result = JsonUtils.fromJson(json, ResultCommonBean::class.java)
                if (result != null) {
                    if (result.result.equals(successCode)) {
                        // Same steps as in saveMissions; loadConfig then redraws the rows of the
                        // current tab.
                        count = 1
                        findViewById<TextView>(R.id.tv_edit).text = "编辑"
                        for (i in 0..findViewById<LinearLayout>(R.id.view_list).childCount - 1) {
                            val convertView = findViewById<LinearLayout>(R.id.view_list).get(i)
                            convertView.findViewById<CheckBox>(R.id.im_select).visibility = View.GONE
                            convertView.findViewById<LinearLayout>(R.id.ll_rain).visibility = View.GONE
                            convertView.findViewById<TextView>(R.id.tv_task_rain).visibility = View.VISIBLE
                            convertView.findViewById<LinearLayout>(R.id.llItem).background =
                                mContext.getDrawable(R.drawable.y_shape_bk_2a4f6c_10)
                        }
                        loadConfig(mContext)
                    }
                }else{
                    HomeUtils.handleResult(mContext,(mContext as BaseActivity),json)
                }
            }

            override fun onFailure(errorMsg: String) {
            }

        }, mContext))
    }

    /**
     * Closes the activity without saving; unsaved input exists only in the row fields.
     */
    fun onBackClick(view: View?) {
        finish()
    }
}
