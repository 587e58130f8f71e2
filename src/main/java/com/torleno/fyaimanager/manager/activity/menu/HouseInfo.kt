/*
 * Shows an estate's housing records as a chain of grid pickers: zones, then buildings, then, for
 * zones whose region type is 1, units and floors, and finally rooms. Each load method fetches one
 * level through EstateApi. On success it shows that level's section and hides every deeper one,
 * binds a DoorAdapter, then selects the first entry itself, so one load runs the whole chain down
 * to rooms. The chosen ids sit in shared fields (zoneId, regionType, buildingId, unitId,
 * floorIdFallback) that later callbacks read, so each level must be loaded before the next one
 * uses its id. Tapping a room that has occupants opens HouseInfoDesc with that room's record.
 */
package com.torleno.fyaimanager.manager.activity.menu

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import app.home.ToastUtil
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.DataList
import com.torleno.fyaimanager.databean.ResultIntBean
import com.torleno.fyaimanager.databean.ResultListBean
import com.torleno.fyaimanager.manager.adapter.menu.DoorAdapter
import com.torleno.fyaimanager.manager.adapter.menu.RoomAdapter

class HouseInfo : BaseActivity() {
    var pageNum: Int = 1
    var pageSize: Int = 10
    var allItems: ArrayList<DataList> = arrayListOf()
    private var filteredItems: ArrayList<DataList> = arrayListOf()

    /**
     * One Bundle is shared by every room tap; each tap overwrites its "listBean" entry with the
     * room just chosen.
     */
    val extras = Bundle()
    var buildings: ArrayList<DataList> = arrayListOf()
    var zones: ArrayList<DataList> = arrayListOf()
    var units: ArrayList<DataList> = arrayListOf()
    var floors: ArrayList<DataList> = arrayListOf()
    var rooms: ArrayList<DataList> = arrayListOf()

    private val dataList: ArrayList<DataList> = arrayListOf()

    lateinit var floorId: String

    /**
     * zoneId and regionType are set together whenever a zone is chosen, by tap or by default.
     * regionType is parsed with toInt() at each branch, so it must hold a numeric string.
     */
    var zoneId: String = ""
    var regionType: String = ""
    var buildingId: String = ""
    var unitId: String = ""
    /**
     * Empty while rooms are listed for a whole unit; holds the tapped floor's id once a floor is
     * chosen. loadRoomCount sends it as the floor filter, so the count covers either the unit or
     * that one floor.
     */
    var floorIdFallback: String = ""


    override fun getLayoutId(): Int = R.layout.activity_house_info

    override fun initData() {
        context = this
        HomeUtils.applyTheme(context, null, findViewById(R.id.im_big))
        // With no estate id set, nothing is requested and every picker section stays as the layout
        // leaves it.
        if (!TextUtils.isEmpty(AppConstants.estateId)) {
            // Starts the cascade; the zone callback then loads buildings, and each later level
            // loads the next one.
            loadZones(context, AppConstants.estateId, findViewById(R.id.recycler_qy))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currentActivity = this
        app?.addExtraActivity(this)
        findViewById<TextView>(R.id.title_tv).text = "房屋档案信息"
    }

    override fun initTitleBar() {
        findViewById<ImageView>(R.id.title_back).setOnClickListener(  ::onBackClick)
    }

    private fun onBackClick(v: View?) {
        finish()
    }

    override fun onResume() {
        super.onResume()
        // needRefresh is a global flag; here it only resets paging and is cleared, so it takes
        // effect once per raise.
        if (AppConstants.needRefresh) {
            pageNum = 1
            AppConstants.needRefresh = false
        }
    }

    override fun initListeners() {

        findViewById<SwipeRefreshLayout>(R.id.down_pull_update).setColorSchemeColors(Color.rgb(47, 223, 189))
        findViewById<SwipeRefreshLayout>(R.id.down_pull_update)
            .setOnRefreshListener { onRefresh() }

    }

    private fun onRefresh() {
        // The spinner is stopped right away, before any reload, so a pull gesture only resets
        // pageNum.
        findViewById<SwipeRefreshLayout>(R.id.down_pull_update).isRefreshing = false
        pageNum = 1
    }



    /**
     * Fetches the zones for estate id and fills the given recycler. Callers must pass a
     * BaseActivity as mContext, because error results are handled through a cast to it.
     */
    fun loadZones(mContext: Context, id: String, recycler: RecyclerView) {
        EstateApi.instance.getRegionSelect(id, ApiCallbackWrapper(object : ResultCallback {

            override fun onSuccess(result: String) {
                val resultInfo = JsonUtils.fromJson(result, ResultListBean::class.java)
                if (null != resultInfo) {
                    if (resultInfo.result == successCode) {
                        if (resultInfo.data.size > 0) {
                            // A fresh zone list makes any building, unit, floor or room selection
                            // stale, so all deeper sections are hidden until their own loads show
                            // them again.
                            findViewById<LinearLayoutCompat>(R.id.ll_zone).visibility = View.VISIBLE
                            findViewById<LinearLayoutCompat>(R.id.ll_building).visibility = View.GONE
                            findViewById<LinearLayoutCompat>(R.id.ll_unit).visibility = View.GONE
                            findViewById<LinearLayoutCompat>(R.id.ll_foot).visibility = View.GONE
                            findViewById<LinearLayoutCompat>(R.id.ll_room).visibility = View.GONE

                            zones = resultInfo.data
                            val adapter: DoorAdapter = DoorAdapter(mContext, zones, false, 1)
                            // Column count equals the number of zones, up to 4: 2 zones give 2
                            // columns, while 7 zones give 4 columns and two rows.
                            if (resultInfo.data.size == 1) {
                                recycler.layoutManager = GridLayoutManager(mContext, 1)
                            } else if (resultInfo.data.size == 2) {
                                recycler.layoutManager = GridLayoutManager(mContext, 2)
                            } else if (resultInfo.data.size == 3) {
                                recycler.layoutManager = GridLayoutManager(mContext, 3)
                            } else {
                                recycler.layoutManager = GridLayoutManager(mContext, 4)
                            }
                            recycler.adapter = adapter
                            adapter.setOnItemClickListener(object : DoorAdapter.OnItemClickListener2 {
                                override fun onItemClick(view: View, position: Int) {
                                    zoneId = zones[position].id
                                    regionType = zones[position].region_type
                                    // A tap reloads buildings for that zone, which again
                                    // auto-selects down the chain and replaces the deeper lists.
                                    loadBuildings(mContext, AppConstants.estateId, zoneId, findViewById(R.id.recycler_ld))
                                }
                            })
                            // Choosing the first zone without a tap makes the building grid appear
                            // as soon as zones arrive.
                            zoneId = zones[0].id
                            regionType = zones[0].region_type
                            loadBuildings(mContext, AppConstants.estateId, zoneId, findViewById(R.id.recycler_ld))
                        } else {
                            // With no zones, every section is hidden and the chain stops here.
                            ToastUtil.show(mContext, "暂无区域")
                            findViewById<LinearLayoutCompat>(R.id.ll_zone).visibility = View.GONE
                            findViewById<LinearLayoutCompat>(R.id.ll_building).visibility = View.GONE
                            findViewById<LinearLayoutCompat>(R.id.ll_unit).visibility = View.GONE
                            findViewById<LinearLayoutCompat>(R.id.ll_foot).visibility = View.GONE
                            findViewById<LinearLayoutCompat>(R.id.ll_room).visibility = View.GONE

                        }
                    } else {
                        // A result code other than successCode is passed to HomeUtils.handleResult
                        // along with the raw response.
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                    }
                } else {
                    // The same handler gets the raw text when the JSON could not be parsed into a
                    // ResultListBean.
                    HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                }
            }

            override fun onFailure(errorMsg: String) {

            }
        }, mContext, false))


    }

    /**
     * Fetches the buildings in region regionId. At both call sites estateId is
     * AppConstants.estateId, so the first and third request arguments carry the same value.
     */
    fun loadBuildings(mContext: Context, estateId: String, regionId: String, recycler: RecyclerView) {
        // Region ids reach here only from zones, so regionId is always a zone id.
        EstateApi.instance.getBuildingSelect(AppConstants.estateId, regionId, estateId, ApiCallbackWrapper(object : ResultCallback {

            override fun onSuccess(result: String) {
                val resultInfo = JsonUtils.fromJson(result, ResultListBean::class.java)
                if (null != resultInfo) {
                    if (resultInfo.result == successCode) {
                        if (resultInfo.data.size > 0) {
                            findViewById<LinearLayoutCompat>(R.id.ll_building).visibility = View.VISIBLE
                            findViewById<LinearLayoutCompat>(R.id.ll_unit).visibility = View.GONE
                            findViewById<LinearLayoutCompat>(R.id.ll_foot).visibility = View.GONE
                            findViewById<LinearLayoutCompat>(R.id.ll_room).visibility = View.GONE

                            buildings = resultInfo.data
                            val adapter: DoorAdapter = DoorAdapter(mContext, buildings, false, 2)
                            // Buildings always use a fixed grid of 5 columns, whatever their
                            // count.
                            recycler.layoutManager = GridLayoutManager(mContext, 5)
                            recycler.adapter = adapter
                            adapter.setOnItemClickListener(object : DoorAdapter.OnItemClickListener2 {
                                override fun onItemClick(view: View, position: Int) {
                                    buildingId = buildings[position].id
                                    // Region type 1 goes through units and floors. Any other type
                                    // skips them and lists rooms by building directly, with room
                                    // query type 5.
                                    if (regionType.toInt() == 1) {
                                        loadUnits(mContext, buildingId, AppConstants.estateId, zoneId, findViewById(R.id.recycler_dy))
                                    } else {
                                        loadRooms(mContext, buildingId, findViewById(R.id.recycler_room), 5)
                                    }
                                }
                            })
                            // The first building is selected by default, mirroring the zone step.
                            buildingId = buildings[0].id
                            if (regionType.toInt() == 1) {
                                loadUnits(mContext, buildingId, AppConstants.estateId, zoneId, findViewById(R.id.recycler_dy))
                            } else {
                                loadRooms(mContext, buildingId, findViewById(R.id.recycler_room), 5)
                            }
                        } else {
                            // With no buildings, the deeper sections are hidden but the zone grid
                            // stays usable for another pick.
                            ToastUtil.show(mContext, "暂无楼栋")
                            findViewById<LinearLayoutCompat>(R.id.ll_building).visibility = View.GONE
                            findViewById<LinearLayoutCompat>(R.id.ll_unit).visibility = View.GONE
                            findViewById<LinearLayoutCompat>(R.id.ll_foot).visibility = View.GONE
                            findViewById<LinearLayoutCompat>(R.id.ll_room).visibility = View.GONE

                        }
                    } else {
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                    }
                } else {
                    HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                }
            }

            override fun onFailure(errorMsg: String) {

            }
        }, mContext, false))


    }

    /**
     * Fetches the units of a building within a zone and estate. It is called only when regionType
     * is 1.
     */
    fun loadUnits(mContext: Context, buildingId: String, estateId: String, regionId: String, recycler: RecyclerView) {
        EstateApi.instance.getUnitSelect(estateId, regionId, buildingId, ApiCallbackWrapper(object : ResultCallback {

            override fun onSuccess(result: String) {
                val resultInfo = JsonUtils.fromJson(result, ResultListBean::class.java)
                if (null != resultInfo) {
                    if (resultInfo.result == successCode) {
                        if (resultInfo.data.size > 0) {
                            findViewById<LinearLayoutCompat>(R.id.ll_unit).visibility = View.VISIBLE
                            findViewById<LinearLayoutCompat>(R.id.ll_foot).visibility = View.GONE
                            findViewById<LinearLayoutCompat>(R.id.ll_room).visibility = View.GONE

                            // units is replaced as a whole, so the tap handler below indexes the
                            // list that matches the visible grid.
                            units = resultInfo.data
                            val adapter: DoorAdapter = DoorAdapter(mContext, units, false, 3)
                            recycler.layoutManager = GridLayoutManager(mContext, 5)
                            recycler.adapter = adapter
                            adapter.setOnItemClickListener(object : DoorAdapter.OnItemClickListener2 {
                                override fun onItemClick(view: View, position: Int) {
                                    unitId = units[position].id
                                    loadFloors(mContext, unitId, findViewById(R.id.recycler_lc))
                                }
                            })
                            // Selecting the first unit loads its floors, and loadFloors then lists
                            // rooms for the whole unit.
                            unitId = units[0].id
                            loadFloors(mContext, unitId, findViewById(R.id.recycler_lc))
                        } else {
                            ToastUtil.show(mContext, "暂无单元")
                            findViewById<LinearLayoutCompat>(R.id.ll_unit).visibility = View.GONE
                            findViewById<LinearLayoutCompat>(R.id.ll_foot).visibility = View.GONE
                            findViewById<LinearLayoutCompat>(R.id.ll_room).visibility = View.GONE

                        }
                    } else {
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                    }
                } else {
                    HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                }
            }

            override fun onFailure(errorMsg: String) {

            }
        }, mContext, false))


    }

    /**
     * Fetches the floors of unit id. The grid is bound to recycler_lc by lookup, which is the same
     * view both callers pass.
     */
    fun loadFloors(mContext: Context, id: String, recycler: RecyclerView) {
        EstateApi.instance.getFloorSelect(AppConstants.estateId, id, ApiCallbackWrapper(object : ResultCallback {

            override fun onSuccess(result: String) {
                val resultInfo = JsonUtils.fromJson(result, ResultListBean::class.java)
                if (null != resultInfo) {
                    if (resultInfo.result == successCode) {
                        if (resultInfo.data.size > 0) {
                            findViewById<LinearLayoutCompat>(R.id.ll_foot).visibility = View.VISIBLE
                            findViewById<LinearLayoutCompat>(R.id.ll_room).visibility = View.GONE

                            floors = resultInfo.data
                            // The floor adapter is the only DoorAdapter built with true as its
                            // third argument.
                            val adapter: DoorAdapter = DoorAdapter(mContext, floors, true, 4)
                            findViewById<RecyclerView>(R.id.recycler_lc).layoutManager = GridLayoutManager(mContext, 5)
                            findViewById<RecyclerView>(R.id.recycler_lc).adapter = adapter
                            adapter.setOnItemClickListener(object : DoorAdapter.OnItemClickListener2 {
                                override fun onItemClick(view: View, position: Int) {
                                    // floorId is assigned here before its only use, so the
                                    // lateinit property is initialized whenever it is read.
                                    floorId = floors[position].id
                                    // Saved so the later room count is limited to the tapped
                                    // floor.
                                    floorIdFallback = floorId
                                    // Room query type 4 means id is a floor id.
                                    loadRooms(mContext, floorId, findViewById(R.id.recycler_room), 4)
                                    findViewById<LinearLayoutCompat>(R.id.ll_room).visibility = View.VISIBLE
                                }
                            })
                            // Unlike the other levels, no floor is chosen by default. Rooms are
                            // listed for the whole unit, and the room section is shown before they
                            // arrive.
                            findViewById<LinearLayoutCompat>(R.id.ll_room).visibility = View.VISIBLE
                            // Cleared so the room count that follows covers the whole unit rather
                            // than a floor chosen earlier.
                            floorIdFallback = ""
                            // Room query type 3 is used with the unit id, so rooms of every floor
                            // in the unit are listed.
                            loadRooms(mContext, id, findViewById(R.id.recycler_room), 3)
                        } else {
                            // With no floors, the room section is hidden too, so rooms from an
                            // earlier unit are not left showing.
                            ToastUtil.show(mContext, "暂无楼层")
                            findViewById<LinearLayoutCompat>(R.id.ll_foot).visibility = View.GONE
                            findViewById<LinearLayoutCompat>(R.id.ll_room).visibility = View.GONE
                        }
                    } else {
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                    }
                } else {
                    HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                }
            }

            override fun onFailure(errorMsg: String) {

            }
        }, mContext, false))


    }

    /**
     * Lists rooms for id, where type names the kind of id: 5 for a building, 3 for a unit, 4 for a
     * floor, as the callers pass them. On success it also refreshes the room count.
     */
    fun loadRooms(mContext: Context, id: String, recycler: RecyclerView, type: Int) {
        EstateApi.instance.listRoomsByType(AppConstants.estateId, id, type, ApiCallbackWrapper(object : ResultCallback {

            override fun onSuccess(result: String) {
                val resultInfo = JsonUtils.fromJson(result, ResultListBean::class.java)
                if (null != resultInfo) {
                    if (resultInfo.result == successCode) {
                        if (resultInfo.data.size > 0) {
                            findViewById<LinearLayoutCompat>(R.id.ll_room).visibility = View.VISIBLE

                            rooms = resultInfo.data
                            // Rooms are shown in 4 columns, unlike the 5 used for buildings, units
                            // and floors.
                            val adapter: RoomAdapter = RoomAdapter(mContext, rooms, false, 0, 0)
                            recycler.layoutManager = GridLayoutManager(mContext, 4)
                            recycler.adapter = adapter
                            adapter.setOnItemClickListener(object : RoomAdapter.ItemClickListener {
                                override fun onItemClick(view: View, position: Int) {
                                    // room_people_num is a numeric string; only rooms with at
                                    // least one occupant open the detail screen, and the rest show
                                    // a toast instead.
                                    if (rooms[position].room_people_num.toInt() > 0) {
                                        // Assigning intent replaces the activity's own intent, so
                                        // the getIntent() calls below build and start this new
                                        // Intent aimed at HouseInfoDesc.
                                        intent = Intent(mContext, HouseInfoDesc::class.java)
                                        extras.putSerializable("listBean", rooms[position])
                                        // putExtras copies the shared Bundle into the Intent, so
                                        // the room stored just above is what gets sent.
                                        getIntent().putExtras(extras)
                                        // The detail screen is always opened with type "1" from
                                        // here.
                                        getIntent()?.putExtra("type", "1")
                                        startActivity(getIntent())
                                    } else {
                                        ToastUtil.show(mContext, "暂无入住人员")
                                    }
                                }
                            })
                            // The count follows the zone's path. Type 1 counts by unit plus
                            // floorIdFallback, for example unit u and floor "" for the whole unit,
                            // or u and floor f after a floor tap. Other types count by building id
                            // alone.
                            if (regionType.toInt() == 1) {
                                loadRoomCount(mContext, unitId, floorIdFallback, "")
                            } else {
                                loadRoomCount(mContext, "", "", buildingId)
                            }
                        } else {
                            // When a level returns no rooms, the section is hidden, so the count
                            // label is not updated.
                            ToastUtil.show(mContext, "暂无房间")
                            findViewById<LinearLayoutCompat>(R.id.ll_room).visibility = View.GONE
                        }
                    } else {
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                    }
                } else {
                    HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                }
            }

            override fun onFailure(errorMsg: String) {

            }
        }, mContext, false))


    }

    /**
     * Requests the room count for the given unit, floor or building filter. Callers pass empty
     * strings for the filters that do not apply.
     */
    fun loadRoomCount(mContext: Context, unit_id: String, floor_id: String, building_id: String) {
        EstateApi.instance.getRoomCount(AppConstants.estateId, unit_id, floor_id, building_id, ApiCallbackWrapper(object : ResultCallback {

            override fun onSuccess(result: String) {
                // Parsed as ResultIntBean, since the response data is a single number rather than
                // a list.
                val resultInfo = JsonUtils.fromJson(result, ResultIntBean::class.java)
                if (null != resultInfo) {
                    if (resultInfo.result == successCode) {
                        // The number is placed inside a fixed label; for example a data value of
                        // 12 is shown as 12 within the "房间数：…间" text.
                        findViewById<TextView>(R.id.tv_room_num).text = "房间数：${resultInfo.data}间"
                    } else {
                        // A result code other than successCode is handled like the list calls,
                        // through HomeUtils.handleResult with the raw response.
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                    }
                } else {
                    HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                }
            }

            override fun onFailure(errorMsg: String) {

            }
        }, mContext))


    }


}
