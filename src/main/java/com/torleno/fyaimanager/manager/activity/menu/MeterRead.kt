/*
 * Drives a meter-reading screen. The user picks a year-month, a meter category tab and a location,
 * and the activity fetches the matching meters from EstateApi into a RecyclerView. Choosing a
 * location is a chain of async requests: loadZones or showZonePopup fetch regions, then
 * loadBuildings opens a popup whose inner TabLayout walks building, unit, floor or room, with each
 * loader's success calling setupTabs and bindPopupList to add the next level. The chosen ids and
 * names sit in mutable fields shared by all callbacks, and every meter fetch reads them and the
 * tv_date text at the moment it is called. Tapping a meter opens MRManual with request code 1, and
 * an OK result reloads the list using the same branching on meterType and regionType.
 */
package com.torleno.fyaimanager.manager.activity.menu

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import com.google.android.material.tabs.TabLayout
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.DataList
import com.torleno.fyaimanager.databean.ResultEquipBean
import com.torleno.fyaimanager.databean.ResultListBean
import com.torleno.fyaimanager.manager.adapter.menu.ListPopStaffAdapter
import com.torleno.fyaimanager.manager.adapter.menu.PPMonAdapter
import com.bigkoo.pickerview.TimePickerView
import app.popup.PopupBuilder
import app.home.AppConstants
import app.home.DateUtils
import app.home.HomeUtils
import app.home.JsonUtils
import app.home.ToastUtil
import java.util.Calendar
import kotlin.math.roundToInt

/**
 * Passes itself to PopupBuilder as the listener, and onPopupViewCreated branches on the popup
 * layout to wire either the zone list or the building/unit/floor/room picker.
 */
class MeterRead :  BaseActivity(), PopupBuilder.PopupListener {

    /**
     * Recorded by showPopup; every call in this class passes 0.
     */
    private var popupAnchor: Int = 0
    /**
     * Assigned only in onPopupViewCreated. Because it is lateinit, the `?.dismiss()` calls in
     * bindPopupList still need a popup to have been created first, or the access throws.
     */
    lateinit var popupWindow : PopupWindow
    /**
     * The meter list adapter. It is created in initTitleBar, so initTitleBar must run before
     * initListeners attaches its click handler or any load callback calls setList.
     */
    lateinit var listAdapter : com.torleno.fyaimanager.manager.adapter.menu.MeterRead
    /**
     * Labels for the two top tabs, in order. In onTabSelected, position 0 maps to meterType 2 and
     * position 1 to meterType 1.
     */
    private val tabTitles = listOf("业主用表", "公共用表")

    /**
     * Adapter for the equipment type grid. It is built in initData, which therefore has to run
     * before initListeners sets its click listener.
     */
    lateinit var listTabAdapter : PPMonAdapter

    /**
     * Created fresh each time the popup_defined layout is created. bindPopupList dereferences it,
     * so it only works while that popup has been built.
     */
    lateinit var staffAdapter : ListPopStaffAdapter

    /**
     * Sent as the second argument of every listMeterReadings call and copied into
     * listAdapter.mode. When it is 1, building selection ends the location walk; when it is 2, the
     * walk continues to unit, floor or room.
     */
    var meterType = 2 //1公共用表，2业主用表

    /**
     * Lists hold the latest successful response for each level. They are replaced wholesale, not
     * merged, so a stale list stays until the next load for that level succeeds.
     */
    var zoneList = arrayListOf<DataList>()
    var listBuildings = arrayListOf<DataList>()
    var listUnits = arrayListOf<DataList>()
    var listFloors = arrayListOf<DataList>()
    var userList = arrayListOf<DataList>()
    private val listRooms = arrayListOf<DataList>()
    /**
     * regionType holds the selected zone's region_type string and is parsed with toInt() wherever
     * the flow branches: "1" means building, unit, floor; anything else means building, then room.
     */
    var zoneId = ""
    var regionType = ""
    var buildingId = ""
    var unitId = ""
    var floorId = ""
    var roomId = ""
    private var personnelId = ""

    var zoneName = ""
    var buildingName = ""
    var unitName = ""
    var floorName = ""
    var roomName = ""

    /**
     * Equipment type code sent with public-meter requests. The grid sets it to position + 1, so
     * tapping the third entry stores "3".
     */
    var defaultMeterType = "1"
    /**
     * Copied from the zone chosen in the region popup, lv and id, and forwarded to MRManual as
     * wameter_level and wameter_level_id. loadZones does not set them.
     */
    private var meterLevel = ""
    private var meterLevelId = ""

    /**
     * Last non-empty meter list received. The region popup clears it when a new zone is picked.
     */
    var equipments = arrayListOf<ResultEquipBean.EquipBean>()
    /**
     * Grid labels. An entry's index + 1 becomes the equipment type code sent to the server.
     */
    val equipTypes = ArrayList<String>()


    override fun getLayoutId(): Int {
        return R.layout.activity_meter_read
    }

    /**
     * Sets up the four-column equipment grid with the first type preselected, shows or hides it
     * for the current meterType, writes the current year-month into tv_date and starts the first
     * zone load. That load resets the selection and fetches meters for the first zone.
     */
    override fun initData() {
        val rlEquipment = findViewById<RecyclerView>(R.id.rl_equipment)
        val layoutManager = GridLayoutManager(context, 4)
        rlEquipment.layoutManager = layoutManager
        equipTypes.add("水表")
        equipTypes.add("电表")
        equipTypes.add("燃气表")

        // Marks index 0 as selected and the rest as not selected. This matches defaultMeterType =
        // "1" at start.
        equipTypes.forEachIndexed{index,element->
            selectionArray.put(index,index == 0)
        }
        listTabAdapter = PPMonAdapter(context, R.layout.monitor_list_tab, equipTypes, selectionArray,1)
        findViewById<RecyclerView>(R.id.rl_equipment).adapter = listTabAdapter

        // The grid only applies to public meters (meterType 1). With the default of 2 it starts
        // hidden.
        if (meterType == 2){
            findViewById<RecyclerView>(R.id.rl_equipment).visibility = View.GONE
        }else{
            findViewById<RecyclerView>(R.id.rl_equipment).visibility = View.VISIBLE
        }
        // Year and month are joined with "-" as plain numbers with no zero padding. Every meter
        // request later reads this text back as its date argument.
        findViewById<TextView>(R.id.tv_date).text = DateUtils.getYear().toString() + "-" + DateUtils.getMonth().toString()

        // Reading tv_date just above comes first because the meter fetch triggered by this zone
        // load sends that text as the date.
        loadZones(context,AppConstants.estateId)
    }

    /**
     * Wires the back button, year-month picker, top tabs, zone and unit selectors, equipment grid
     * and meter list. It relies on listTabAdapter and listAdapter being initialized already.
     */
    override fun initListeners() {
        findViewById<ImageView>(R.id.title_back).setOnClickListener{
            finish()
        }

        // The picker range runs from January of the current year, on today's day-of-month, to day
        // 28 of the current month. getMonth() - 1 is used because Calendar months are zero-based.
        val startDate = Calendar.getInstance()
        startDate[DateUtils.getYear(), 0] = DateUtils.getDay()
        val endDate = Calendar.getInstance()
        endDate[DateUtils.getYear(), DateUtils.getMonth() - 1] = 28

        // 年月选择器
        val pvTime = TimePickerView.Builder(context, TimePickerView.OnTimeSelectListener { date, v -> //选中事件回调
            (v as TextView).text = HomeUtils.formatYearMonth(date!!)
            // Any new month reloads zones. That clears the building, unit, floor and room
            // selection and fetches meters for the first zone in the new month.
            loadZones(context,AppConstants.estateId)
        })
            .setType(booleanArrayOf(true, true, false, false, false, false))
            .setLabel("年", "月", "", "", "", "")
            .isCenterLabel(true)
            .setDividerColor(Color.BLUE)
            .setTitleBgColor(context.resources.getColor(R.color.text_tint))
            .setCancelColor(context.resources.getColor(R.color.text_desc))
            .setContentSize(21)
            .setRangDate(startDate, endDate)
            .setDecorView(null)
            .build()
        // The tapped TextView given to show() is the v that the select callback writes the
        // formatted year-month into.
        findViewById<LinearLayout>(R.id.ll_date).setOnClickListener {
            pvTime.show(findViewById<TextView>(R.id.tv_date))
        }

        // Switching tabs toggles between owner and public meters. It recolours the custom tab
        // views, clears the location text, ids and list, sets meterType, shows or hides the
        // equipment grid, and reloads zones.
        findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
            @RequiresApi(Build.VERSION_CODES.M)
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Each custom view comes from tab_item inflated in initTitleBar. The `!!` calls
                // assume every tab was added with a custom view.
                for (i in 0..< findViewById<TabLayout>(R.id.tab_layout).tabCount) {
                    val tabView: TextView =
                        findViewById<TabLayout>(R.id.tab_layout).getTabAt(i)!!.customView!!
                            .findViewById(R.id.tab_title)
                    val tabIndicator: ImageView =
                        findViewById<TabLayout>(R.id.tab_layout).getTabAt(i)!!.customView!!
                            .findViewById(R.id.tab_indicator)
                    if (i == tab.position) {
                        tabView.setTextColor(context.getColor(R.color.main_green))
                        tabIndicator.visibility = View.VISIBLE
                    } else {
                        tabView.setTextColor(context.getColor(R.color.text_desc))
                        tabIndicator.visibility = View.INVISIBLE
                    }
                }

                // Ids are cleared before reloading. loadZones is asynchronous and clears them
                // again when its response arrives.
                findViewById<TextView>(R.id.tv_room_name).text = ""
                findViewById<TextView>(R.id.tv_zone_name).text = ""
                floorId = ""
                buildingId = ""
                zoneId = ""
                listAdapter.setList(null)
                // Position 0 is the first title in tabTitles, which maps to meterType 2 with the
                // grid hidden. Position 1 maps to meterType 1 with the grid shown.
                if (tab.position == 0){
                    meterType = 2
                    findViewById<RecyclerView>(R.id.rl_equipment).visibility = View.GONE
                    loadZones(context,AppConstants.estateId)
                    if (floorId.isNotEmpty()){
                        loadMeterList(context,AppConstants.estateId,"1",zoneId,buildingId,floorId)
                    }
                }else{
                    meterType = 1
                    findViewById<RecyclerView>(R.id.rl_equipment).visibility = View.VISIBLE
                    loadZones(context,AppConstants.estateId)
                    if (buildingId.isNotEmpty()){
                        loadMeterList(context,AppConstants.estateId,"1",zoneId,buildingId,"")
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        // Opens the building picker. It needs a non-empty date and a selected zone, and the same
        // zone id is passed as both idA and idR.
        findViewById<LinearLayout>(R.id.ll_unit).setOnClickListener {
            if (TextUtils.isEmpty(findViewById<TextView>(R.id.tv_date).text)){
                ToastUtil.show(context,"请先选择日期")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(zoneId)){
                ToastUtil.show(context,"请先选择区域")
                return@setOnClickListener
            }
            loadBuildings(context ,zoneId, zoneId, findViewById<RecyclerView>(R.id.recycler_view),findViewById(com.torleno.fyaimanager.R.id.tab_layout))
        }

        // Fetches the zone list and, if it is non-empty, opens the region popup. Only the date is
        // required here.
        findViewById<LinearLayout>(R.id.ll_zone).setOnClickListener {
            if (TextUtils.isEmpty(findViewById<TextView>(R.id.tv_date).text)){
                ToastUtil.show(context,"请先选择日期")
                return@setOnClickListener
            }
            showZonePopup(context,AppConstants.estateId)
        }

        // Selecting an equipment type needs a date and a zone. It makes the tapped cell the only
        // selected one, stores its code and refetches meters.
        listTabAdapter.setOnItemClickListener { _, _, position ->
            if (TextUtils.isEmpty(findViewById<TextView>(R.id.tv_date).text)){
                ToastUtil.show(context,"请先选择日期")
                return@setOnItemClickListener
            }
            if (TextUtils.isEmpty(zoneId)){
                ToastUtil.show(context,"请先选择区域")
                return@setOnItemClickListener
            }

            for (i in 0 until equipTypes.size) {
                selectionArray.put(i, i == position)
            }
            listTabAdapter.notifyDataSetChanged()


            // Position 0, 1, 2 become codes "1", "2", "3". The code is kept so later reloads (zone
            // change, building pick, return from MRManual) reuse the same type.
            defaultMeterType = (position+1).toString()
            // Owner mode filters by zone, building and floor. Public mode filters by zone and
            // building only, using the stored fields.
            if (meterType == 2){
                loadMeterList(context,AppConstants.estateId,(position+1).toString(),zoneId,buildingId,floorId)
            }else{
                loadMeterListByType(context,AppConstants.estateId,(position+1).toString())
            }
        }

        // Opens MRManual for the tapped meter with the current mode, date text and meter level.
        // Request code 1 is what onActivityResult checks before reloading.
        listAdapter.setOnItemClickListener { adapter, view, position ->

            val bundle = Bundle()
            intent = Intent(context, MRManual::class.java)
            bundle.putSerializable("listBean", listAdapter.getItem(position))
            intent.putExtras(bundle)
            intent.putExtra("type",meterType)
            intent.putExtra("date",findViewById<TextView>(R.id.tv_date).text.toString())
            intent.putExtra("wameter_level",meterLevel)
            intent.putExtra("wameter_level_id",meterLevelId)
            startActivityForResult(intent,1)
        }
    }

    /**
     * Position → selected flag for the equipment grid, shared by reference with PPMonAdapter.
     * Property initializers run at construction, so it exists before initData uses it despite
     * being declared here.
     */
    val selectionArray = SparseBooleanArray()

    /**
     * Assigns context to this first, since every later call in the class passes context. It then
     * builds the meter list adapter and the two custom top tabs, and only the first tab starts
     * highlighted.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun initTitleBar() {
        context = this
        HomeUtils.applyTheme(context,findViewById(R.id.ll_title),null)
        // RecyclerView 设置
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)

        // 初始化适配器
        listAdapter = com.torleno.fyaimanager.manager.adapter.menu.MeterRead(context,R.layout.monitor_list_item,null)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = listAdapter


        // The empty view is shown whenever a load calls setList(null).
        listAdapter!!.setEmptyView(R.layout.monitor_empty)
        listAdapter!!.animationEnable = true
        // Each tab gets an inflated tab_item view. onTabSelected later recolours these views by
        // looking up tab_title and tab_indicator inside them.
        for (i in tabTitles.indices) {

            val tab_view: View = LayoutInflater.from(context).inflate(R.layout.tab_item, null)
            val tabTitleView: TextView = tab_view.findViewById(R.id.tab_title)
            val indicatorView: ImageView = tab_view.findViewById(R.id.tab_indicator)
            tabTitleView.text = tabTitles[i]
            if (i==0){
                tabTitleView.setTextColor(context.getColor(R.color.main_green))
                indicatorView.visibility = View.VISIBLE
            }
            val tab: TabLayout.Tab = findViewById<TabLayout>(R.id.tab_layout).newTab()
            tab.setCustomView(tab_view)
            findViewById<TabLayout>(R.id.tab_layout).addTab(tab)
        }
    }
    /**
     * Fetches meters for owner-mode locations. The meterType parameter shadows the field: the
     * field (tab mode) goes second and the parameter (equipment code, often "") goes fourth,
     * followed by region, building and floor ids.
     */
    fun loadMeterList(context: Context, id:String, meterType:String,regionId:String,buildingId:String,floorId:String) {
        val callback = object : ResultCallback {
            override fun onSuccess(result: String) {
                val resultBean = JsonUtils.fromJson(result, ResultEquipBean::class.java)
                if (resultBean != null) {
                    // A parsed success with data replaces the list. A success with no data clears
                    // it and shows a toast. errorCode shows the server message. An unparseable
                    // body goes to HomeUtils.handleResult.
                    if (resultBean.result == successCode) {
                        if (resultBean.data.size > 0) {
                            equipments = resultBean.data
                            // Mode is copied at response time, so a tab switch that lands before
                            // the response is reflected in how the rows are drawn.
                            listAdapter.mode = this@MeterRead.meterType
                            listAdapter.setList(resultBean.data)
                        } else {
                            listAdapter.setList(null)
                            ToastUtil.show(context, "暂无表可抄录")
                        }
                    } else if (resultBean.result == errorCode) {
                        ToastUtil.show(context, resultBean.message)
                    }
                } else {
                    HomeUtils.handleResult(context, context as BaseActivity, result)
                }
            }

            override fun onFailure(errorMsg: String) {
            }
        }
        val call = ApiCallbackWrapper(callback,context,false)
        // The date argument is read from tv_date when the request is sent, not when the response
        // arrives.
        EstateApi.listMeterReadings(id,this@MeterRead.meterType.toString(),findViewById<TextView>(R.id.tv_date).text.toString(),meterType,regionId, buildingId,floorId,"", call)
    }


    /**
     * Public-mode variant. It uses the zoneId and buildingId fields instead of parameters, always
     * sends an empty floor, and also tells the adapter the equipment type.
     */
    fun loadMeterListByType(context: Context, id:String, meterType:String) {
        val callback = object : ResultCallback {
            override fun onSuccess(result: String) {
                val resultBean = JsonUtils.fromJson(result, ResultEquipBean::class.java)
                if (resultBean != null) {
                    if (resultBean.result == successCode) {
                        if (resultBean.data.size > 0) {
                            equipments = resultBean.data
                            listAdapter.mode = this@MeterRead.meterType
                            // The code is one of "1" to "3" from the grid or defaultMeterType, so
                            // toInt() gets a numeric string on these paths.
                            listAdapter.type = meterType.toInt()
                            listAdapter.setList(resultBean.data)
                        } else {
                            listAdapter.setList(null)
                            ToastUtil.show(context, "暂无表可抄录")
                        }
                    } else if (resultBean.result == errorCode) {
                        ToastUtil.show(context, resultBean.message)
                    }
                } else {
                    HomeUtils.handleResult(context, context as BaseActivity, result)
                }
            }

            override fun onFailure(errorMsg: String) {
            }
        }
        val call = ApiCallbackWrapper(callback,context,false)
        EstateApi.listMeterReadings(id,this@MeterRead.meterType.toString(),findViewById<TextView>(R.id.tv_date).text.toString(),meterType,zoneId, buildingId,"","", call)
    }

    /**
     * Shows one level's list in the popup and installs a click handler for that level. tab_index
     * selects the level: 0 zone, 1 building, 2 unit, 3 floor, 4 room, 5 user. Each call replaces
     * the previous handler, so only the latest list and index are live.
     */
    fun bindPopupList(context: Context, recyclerView: RecyclerView, tabLayout: TabLayout, list: ArrayList<DataList>, tab_index: Int){
        staffAdapter.setList(list)
        staffAdapter.mode = tab_index

        staffAdapter!!.notifyDataSetChanged()
        // The handler captures list and tab_index from this call. A tap resolves against the list
        // that was bound most recently.
        staffAdapter!!.setOnItemClickListener { _, _, position ->
            // 清除所有标签的选中标记
            for (j in 0..tabLayout.tabCount) {
                tabLayout.getTabAt(j)?.tag = false
            }

            // Rooms use room_name while other levels use label. getTabAt(tab_index) can be null
            // when the popup has fewer tabs. For example, with only the building tab at position 0
            // and tab_index 1, the retitle and select are skipped.
            if ( tab_index == 4 ) {
                tabLayout.getTabAt(tab_index)?.text = list[position].room_name.toString()
                tabLayout.getTabAt(tab_index)?.tag = true
                tabLayout.getTabAt(tab_index)?.select()
            } else {
                tabLayout.getTabAt(tab_index)?.text = list[position].label.toString()
                tabLayout.getTabAt(tab_index)?.tag = true
                tabLayout.getTabAt(tab_index)?.select()
            }

            // Each branch rebuilds the popup tabs as a breadcrumb up to the chosen level and
            // records the id and name. It then either loads the next level or dismisses the popup
            // and fetches meters.
            when(tab_index){
                // Zone level: reduces the tabs to the zone name, stores the zone, and asks
                // loadBuildings for that zone's buildings. On success, that opens the building
                // popup.
                0 -> {
                    tabLayout.removeAllTabs()
                    val tab = tabLayout.newTab()
                    tab.text = list.get(position).label
                    tabLayout.addTab(tab)
                    zoneName = list.get(position).label
                    zoneId = list.get(position).id
                    regionType = list.get(position).region_type
                    loadBuildings(context , zoneId, list.get(position).id, recyclerView, tabLayout)
                }
                // Building level: the tabs reduce to the building name. In public mode the choice
                // is final, so the popup closes and meters load by type.
                1 -> {
                buildingName = list[position].label
                tabLayout.removeAllTabs()
                val tab = tabLayout.newTab()
                tab.text = buildingName
                tabLayout.addTab(tab)
                tab.select()
                buildingId = list[position].id
                if (meterType == 1){
                    findViewById<TextView>(R.id.tv_room_name).text = list[position].label
                    popupWindow?.dismiss()
                    loadMeterListByType(context,AppConstants.estateId,defaultMeterType)
                }else{
                    // In owner mode the walk continues. Region type 1 goes through units, while
                    // others go straight to rooms for the building stored above.
                    if (regionType.toInt() == 1 ) {
                        loadUnits(context ,buildingId ,zoneId, recyclerView, tabLayout)
                    } else {
                        loadRooms(context ,"", recyclerView, tabLayout)
                    }
                }

                }
                // Unit level: the tabs become building › unit. Selecting the unit tab reaches the
                // popup's tab listener at position 1, and loadFloors then appends the floor tab.
                2 -> {
                    unitName = list[position].label
                    tabLayout.removeAllTabs()
                    val buildingTab = tabLayout.newTab()
                    buildingTab.text = buildingName
                    tabLayout.addTab(buildingTab)

                    val unitTab = tabLayout.newTab()
                    unitTab.text = unitName
                    tabLayout.addTab(unitTab)
                    unitTab.select()
                    unitId = list.get(position).id
                    loadFloors(context ,list.get(position).id, recyclerView, tabLayout)
                }
                // Floor level: the tabs become building › unit › floor. The summary text shows
                // zone/building/unit/floor, and the popup closes.
                3 -> {
                    floorName = list[position].label
                    tabLayout.removeAllTabs()
                    val buildingTab = tabLayout.newTab()
                    buildingTab.text = buildingName
                    tabLayout.addTab(buildingTab)

                    val unitTab = tabLayout.newTab()
                    unitTab.text = unitName
                    tabLayout.addTab(unitTab)

                    val floorTab = tabLayout.newTab()
                    floorTab.text = floorName
                    tabLayout.addTab(floorTab)
                    floorTab.select()

                    floorId = list.get(position).id
                    findViewById<TextView>(R.id.tv_room_name).text =  zoneName +"/" +buildingName +"/" + unitName +"/" + list[position].label
                    popupWindow?.dismiss()
                    // Only owner mode fetches here, using zone and floor with an empty building.
                    if (meterType == 2){
                        loadMeterList(context,AppConstants.estateId,"",zoneId,"",floorId)
                    }
                }
                // Room level: the summary shows zone/building/room. The fetch filters by floor for
                // region type 1 and by building otherwise, matching the branches in
                // onActivityResult.
                4 -> {
                    roomName = list[position].room_name
                    tabLayout.removeAllTabs()
                    val buildingTab = tabLayout.newTab()
                    buildingTab.text = buildingName
                    tabLayout.addTab(buildingTab)

                    val unitTab = tabLayout.newTab()
                    unitTab.text = unitName
                    tabLayout.addTab(unitTab)

                    val floorTab = tabLayout.newTab()
                    floorTab.text = floorName
                    tabLayout.addTab(floorTab)

                    val roomTab = tabLayout.newTab()
                    roomTab.text = roomName
                    tabLayout.addTab(roomTab)
                    roomTab.select()

                    roomId = list.get(position).room_id
                    findViewById<TextView>(R.id.tv_room_name).text =  zoneName +"/" +buildingName +"/" + list[position].room_name

                    popupWindow?.dismiss()
                    if (regionType.toInt() == 1 ) {
                        loadMeterList(context,AppConstants.estateId,"",zoneId,"",floorId)
                    } else {
                        loadMeterList(context,AppConstants.estateId,"",zoneId,buildingId,"")
                    }

                }
                // User level: stores the personnel id and name and closes the popup, without
                // fetching meters.
                5 -> {
                    personnelId = list.get(position).id
                    findViewById<TextView>(R.id.tv_personnel_name).text = list[position].label
                    popupWindow?.dismiss()
                }
            }
        }
    }

    /**
     * Appends a tab labelled for the level (region, building, unit, floor, room, user) and binds
     * that level's list. For example, loadFloors success calls it with 3, so a tap then goes
     * through the floor branch of bindPopupList.
     */
    fun setupTabs(context: Context, recyclerView: RecyclerView, tabLayout: TabLayout, list: ArrayList<DataList>, tab_index: Int) {
        when(tab_index){
            0 -> {
                val tab: TabLayout.Tab = tabLayout.newTab()
                tab.text = "区域"
                tabLayout.addTab(tab)
            }
            1 -> {
                val tab: TabLayout.Tab = tabLayout.newTab()
                tab.text = "楼栋"
                tabLayout.addTab(tab)
            }
            2 -> {
                val tab: TabLayout.Tab = tabLayout.newTab()
                tab.text = "单元"
                tabLayout.addTab(tab)
            }
            3 -> {
                val tab: TabLayout.Tab = tabLayout.newTab()
                tab.text = "楼层"
                tabLayout.addTab(tab)
            }
            4 -> {
                val tab: TabLayout.Tab = tabLayout.newTab()
                tab.text = "房间"
                tabLayout.addTab(tab)
            }
            5 -> {
                val tab: TabLayout.Tab = tabLayout.newTab()
                tab.text = "用户"
                tabLayout.addTab(tab)
            }
        }

        bindPopupList(context,recyclerView,tabLayout,list,tab_index)
    }

    /**
     * Opens a popup inflated from layoutRes below anchorView, full width and a fraction of screen
     * height. For example, a 2000 px tall screen with ratio 0.7 gives roundToInt(1400.0) = 1400
     * px.
     */
    fun showPopup(layoutRes: Int, anchorView: View, anchor: Int, heightRatio:Float) {
        popupAnchor = anchor
        val screenHeight = getResources().getDisplayMetrics().heightPixels
        val popupHeight = (screenHeight * heightRatio).roundToInt()

        // setBackgroundDrawable is called twice, and the later ColorDrawable is the one the
        // builder holds. Passing this as listener routes the created view to onPopupViewCreated.
        PopupBuilder.builder()
            .setView(layoutRes)
            .setAnimationStyle(R.style.AppTheme_Theme_MyActivity)
            .setBackgroundDrawable(BitmapDrawable())
            .setWidthAndHeight(WindowManager.LayoutParams.MATCH_PARENT, popupHeight)
            .setViewOnclickListener(this)
            .setOutsideTouchable(true)
            .setBackGroundLevel(0.5f)
            .setBackgroundDrawable(ColorDrawable(999999))
            .create(this)
            .showAsBottom(anchorView)
    }

    /**
     * Reloads the list after MRManual returns OK for request 1, using the same filters as the
     * original fetch. Other request codes and results leave the list as it is.
     */
    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (meterType == 1){
                loadMeterListByType(context,AppConstants.estateId,defaultMeterType)
            }else{
                // regionType is parsed with toInt(), so it must already hold a numeric region_type
                // from a zone selection.
                if (regionType.toInt() == 1 ) {
                    loadMeterList(context,AppConstants.estateId,"",zoneId,"",floorId)
                } else {
                    loadMeterList(context,AppConstants.estateId,"",zoneId,buildingId,"")
                }
            }
        }
    }

    /**
     * The title lookup needs the layout to be in place once super.onCreate returns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // currentActivity is assigned to this before the title text is set.
        currentActivity = this
        findViewById<TextView>(R.id.title_tv).text = "智能抄表"
    }

    /**
     * Wires the content of a popup after PopupBuilder creates it. popup_region gets a flat zone
     * list, and popup_defined gets the tabbed building picker. In both cases the window is kept in
     * popupWindow for later dismissal.
     */
    @SuppressLint("UseRequireInsteadOfGet")
    override fun onPopupViewCreated(window: PopupWindow?, view: View?, layoutRes: Int) {
        when(layoutRes){
            R.layout.popup_region -> {
                val recyclerView = view!!.findViewById<RecyclerView>(R.id.recycler_view)
                recyclerView.layoutManager = LinearLayoutManager(this)
                // Stored before any click can happen, so the `?.dismiss()` calls in bindPopupList
                // have a value to act on.
                popupWindow = window!!
                val zoneAdapter: ListPopStaffAdapter = ListPopStaffAdapter(context, R.layout.monitor_list_item_staff, zoneList, 0,null)
                recyclerView.setAdapter(zoneAdapter)
                // Picking a zone sets the meter level fields, id, name and region type, clears the
                // building id and room text, empties the cached building and meter lists,
                // refetches meters for the zone alone, and then closes this popup.
                zoneAdapter.setOnItemClickListener { _, _, position ->
                    meterLevel = zoneList[position].lv
                    meterLevelId = zoneList[position].id
                    zoneId = zoneList[position].id
                    zoneName = zoneList[position].label
                    findViewById<TextView>(R.id.tv_zone_name).text = zoneList[position].label
                    regionType = zoneList[position].region_type
                    buildingId = ""
                    findViewById<TextView>(R.id.tv_room_name).text = ""
                    // Emptying listBuildings forces the next building popup to rely on a fresh
                    // loadBuildings response.
                    if (listBuildings.size > 0){
                        listBuildings.clear()
                    }
                    if (equipments.size > 0){
                        equipments.clear()
                        listAdapter.setList(null)
                        listAdapter.notifyDataSetChanged()
                    }
                    // Public mode keeps the chosen equipment type. Owner mode sends an empty type
                    // and filters only by zone.
                    if (meterType == 1){
                        loadMeterListByType(context,AppConstants.estateId,defaultMeterType)
                    }else{
                        loadMeterList(context,AppConstants.estateId,"",zoneId,"","")
                    }
                    window.dismiss()
                }
            }
            // The building picker. It starts with a building tab over listBuildings, which
            // loadBuildings filled just before opening the popup.
            R.layout.popup_defined -> {
                val recyclerView = view!!.findViewById<RecyclerView>(R.id.rv)
                val tabLayout = view.findViewById<TabLayout>(R.id.tl)
                recyclerView.layoutManager = LinearLayoutManager(this)
                popupWindow = window!!
                // A new adapter per popup, so bindPopupList always acts on the list shown in the
                // current window.
                staffAdapter= ListPopStaffAdapter(context, R.layout.monitor_list_item_staff, null, 0,null)
                recyclerView.setAdapter(staffAdapter)
                // Index 1 both labels the first tab as building and routes taps to the building
                // branch, even though that tab sits at position 0.
                setupTabs(context,recyclerView, tabLayout, listBuildings, 1)

                // Tapping a breadcrumb tab rebinds the cached list for that depth. Position p
                // normally maps to level p + 1; position 1 for non-type-1 regions maps to rooms at
                // level 4.
                tabLayout.addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
                    override fun onTabSelected(tab: TabLayout.Tab) {
                        var list = ArrayList<DataList>()

                        when(tab.position){
                            0-> {
                                list = listBuildings
                                bindPopupList(context,recyclerView,tabLayout,list,tab.position+1)
                            }
                            1-> {
                                // Non-type-1 regions have no unit or floor, so their second tab is
                                // the room list from loadRooms.
                                if (regionType.toInt() == 1 ) {
                                    list = listUnits
                                    bindPopupList(context,recyclerView,tabLayout,list,tab.position+1)
                                } else {
                                    list = userList
                                    bindPopupList(context,recyclerView,tabLayout,list,4)
                                }
                            }
                            2-> {
                                list = listFloors
                                bindPopupList(context,recyclerView,tabLayout,list,tab.position+1)
                            }
                            // Positions 3 to 5 all show userList, the cached room list, at levels
                            // 4 to 6.
                            3-> {
                                list = userList
                                bindPopupList(context,recyclerView,tabLayout,list,tab.position+1)
                            }
                            4-> {
                                list = userList
                                bindPopupList(context,recyclerView,tabLayout,list,tab.position+1)
                            }
                            5-> {
                                list = userList
                                bindPopupList(context,recyclerView,tabLayout,list,tab.position+1)
                            }
                        }

                    }

                    override fun onTabUnselected(tab: TabLayout.Tab) {}
                    override fun onTabReselected(tab: TabLayout.Tab) {
                    }
                })

            }
        }
    }


    /**
     * Fetches the estate's regions and, when the list is non-empty, stores it and opens
     * popup_region at 70% of screen height. An empty success shows nothing.
     */
    fun showZonePopup(context: Context, id: String) {
        val callback = object : ResultCallback {
            override fun onSuccess(result: String) {
                val resultBean = JsonUtils.fromJson(result, ResultListBean::class.java)
                if (resultBean != null) {
                    if (resultBean.result == successCode) {
                        if (resultBean.data.size > 0) {
                            zoneList = resultBean.data
                            val anchor = findViewById<LinearLayout>(R.id.cl_main)
                            showPopup(R.layout.popup_region, anchor, 0,0.7f)
                        }
                    } else if (resultBean.result == errorCode) {
                        ToastUtil.show(context, resultBean.message)
                    }
                } else {
                    HomeUtils.handleResult(context, context as BaseActivity, result)
                }
            }

            override fun onFailure(errorMsg: String) {
            }
        }
        val call = ApiCallbackWrapper(callback,context,false)
        EstateApi.getRegionSelect(id, call)
    }

    /**
     * Fetches regions, resets every location id and name, and auto-selects the first zone, then
     * fetches meters for it. This is the path for start-up, a month change and a tab switch.
     */
    fun loadZones(context: Context, id: String) {
        val callback = object : ResultCallback {
            override fun onSuccess(result: String) {
                val resultBean = JsonUtils.fromJson(result, ResultListBean::class.java)
                if (resultBean != null) {
                    if (resultBean.result == successCode) {
                        if (resultBean.data.size > 0) {
                            zoneList = resultBean.data
                            // The reset runs only for a non-empty success, so a failed or empty
                            // response leaves the previous selection in place.
                            findViewById<TextView>(R.id.tv_room_name).text = ""
                            floorId = ""
                            buildingId = ""
                            unitId = ""
                            roomId = ""
                            zoneId = ""
                            floorName = ""
                            buildingName = ""
                            unitName = ""
                            roomName = ""
                            // Always true inside the enclosing size check, so the toast branch
                            // below is not reached from here.
                            if (resultBean.data.size > 0){
                                findViewById<TextView>(R.id.tv_zone_name).text = zoneList[0].label
                                zoneName = zoneList[0].label
                                zoneId = zoneList[0].id
                                // Setting regionType here lets later toInt() checks parse the
                                // first zone's type even if the user never opens the zone popup.
                                regionType = zoneList[0].region_type
                                if (meterType == 1){
                                    loadMeterListByType(context,AppConstants.estateId,defaultMeterType)
                                }else{
                                    loadMeterList(context,AppConstants.estateId,"",zoneId,"","")
                                }
                            }
                            else{
                                ToastUtil.show(context,"暂无区域")
                            }
                        }
                    } else if (resultBean.result == errorCode) {
                        ToastUtil.show(context, resultBean.message)
                    }
                } else {
                    HomeUtils.handleResult(context, context as BaseActivity, result)
                }
            }
            override fun onFailure(errorMsg: String) {
            }
        }
        val call = ApiCallbackWrapper(callback,context,false)
        EstateApi.getRegionSelect(id, call)
    }

    /**
     * Fetches rooms by estate, the id argument (passed "" from the building branch) and the stored
     * buildingId. On a non-empty success it appends a room tab bound to userList at level 4.
     */
    fun loadRooms(context: Context, id: String, recyclerView: RecyclerView, tabLayout: TabLayout) {
        val callback = object : ResultCallback {
            override fun onSuccess(result: String) {
                val resultBean = JsonUtils.fromJson(result, ResultListBean::class.java)
                if (resultBean != null) {
                    if (resultBean.result == successCode) {
                        if (resultBean.data.size > 0) {
                            userList = resultBean.data
                            setupTabs(context, recyclerView, tabLayout, userList, 4)
                        }
                    } else if (resultBean.result == errorCode) {
                        ToastUtil.show(context, resultBean.message)
                    }
                } else {
                    HomeUtils.handleResult(context, context as BaseActivity, result)
                }
            }

            override fun onFailure(errorMsg: String) {
            }
        }
        val call = ApiCallbackWrapper(callback,context,false)
        EstateApi.getRoomSelect(AppConstants.estateId,id,buildingId, call)
    }

    /**
     * Fetches buildings for a zone and, if any exist, caches them and opens the popup_defined
     * picker. onPopupViewCreated then builds the tabs from listBuildings.
     */
    fun loadBuildings(context: Context, idA: String, idR: String, recyclerView: RecyclerView, tabLayout: TabLayout) {
        val callback = object : ResultCallback {
            override fun onSuccess(result: String) {
                val resultBean = JsonUtils.fromJson(result, ResultListBean::class.java)
                if (resultBean != null) {
                    if (resultBean.result == successCode) {
                        if (resultBean.data.size > 0) {
                            listBuildings = resultBean.data
                            val anchor = findViewById<LinearLayout>(R.id.cl_main)
                            showPopup(R.layout.popup_defined, anchor, 0,0.7f)
                        }
                    } else if (resultBean.result == errorCode) {
                        ToastUtil.show(context, resultBean.message)
                    }
                } else {
                    HomeUtils.handleResult(context, context as BaseActivity, result)
                }
            }

            override fun onFailure(errorMsg: String) {
            }
        }
        val call = ApiCallbackWrapper(callback,context,false)
        // The argument order is estate, idR, then idA. The two callers pass the same zone id for
        // both.
        EstateApi.getBuildingSelect(AppConstants.estateId   , idR, idA, call)
    }

    /**
     * Fetches the floors of the unit whose id is given. A non-empty success appends a floor tab
     * and binds it at level 3.
     */
    fun loadFloors(context: Context, id: String, recyclerView: RecyclerView, tabLayout: TabLayout) {
        val callback = object : ResultCallback {
            override fun onSuccess(result: String) {
                val resultBean = JsonUtils.fromJson(result, ResultListBean::class.java)
                if (resultBean != null) {
                    if (resultBean.result == successCode) {
                        if (resultBean.data.size > 0) {
                            listFloors = resultBean.data
                            setupTabs(context, recyclerView, tabLayout, listFloors, 3)
                        }
                    } else if (resultBean.result == errorCode) {
                        ToastUtil.show(context, resultBean.message)
                    }
                } else {
                    HomeUtils.handleResult(context, context as BaseActivity, result)
                }
            }

            override fun onFailure(errorMsg: String) {
            }
        }
        val call = ApiCallbackWrapper(callback,context,false)
        EstateApi.getFloorSelect(AppConstants.estateId,id, call)
    }

    /**
     * Fetches units by zone (idR) and building (id). A non-empty success appends a unit tab and
     * binds it at level 2, so a tap goes through the unit branch.
     */
    fun loadUnits(context: Context, id: String, idR: String, recyclerView: RecyclerView, tabLayout: TabLayout) {
        val callback = object : ResultCallback {
            override fun onSuccess(result: String) {
                val resultBean = JsonUtils.fromJson(result, ResultListBean::class.java)
                if (resultBean != null) {
                    if (resultBean.result == successCode) {
                        if (resultBean.data.size > 0) {
                            listUnits = resultBean.data
                            setupTabs(context, recyclerView, tabLayout, listUnits, 2)
                        }
                    } else if (resultBean.result == errorCode) {
                        ToastUtil.show(context, resultBean.message)
                    }
                } else {
                    HomeUtils.handleResult(context, context as BaseActivity, result)
                }
            }

            override fun onFailure(errorMsg: String) {
            }
        }
        val call = ApiCallbackWrapper(callback,context,false)
        // The arguments are sent as estate, zone, then building, which is the reverse of this
        // method's parameter order.
        EstateApi.getUnitSelect(AppConstants.estateId,idR, id, call)
    }
}
