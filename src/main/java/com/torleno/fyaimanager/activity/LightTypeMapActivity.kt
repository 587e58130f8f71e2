/*
 * Shows a Tencent map that centres on the device's position, pins a marker there and lists nearby
 * places under it. The activity is the map's location source. Enabling my-location makes the map
 * call activate, which registers for Tencent location updates, and the first good fix is passed to
 * the map before updates stop. The map's my-location callback then moves the camera, adds a marker
 * and records the fix in originLaLng. It also starts a reverse geocode, and Geo2AddressListener
 * fills recycler_view from its result. A keyword search near originLaLng fills the same
 * recycler_view, so whichever response arrives last is the one shown.
 */
package com.torleno.fyaimanager.activity

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.location.Location
import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import app.home.AppConstants
import com.blankj.utilcode.util.LogUtils
import com.tencent.lbssearch.TencentSearch
import com.tencent.lbssearch.`object`.param.Geo2AddressParam
import com.tencent.lbssearch.`object`.param.SearchParam
import com.tencent.lbssearch.`object`.result.Geo2AddressResultObject
import com.tencent.lbssearch.`object`.result.SearchResultObject
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest
import com.tencent.map.geolocation.TencentLocationUtils
import com.tencent.map.tools.net.http.HttpResponseListener
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.LocationSource
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.Marker
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions
import com.tencent.tencentmap.mapsdk.maps.model.TencentMapGestureListener
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.adapter.MapAddressAdapter
import com.torleno.fyaimanager.databean.MapLocationBean
import kotlinx.android.synthetic.main.activity_tencent_light.*

class LightTypeMapActivity : BaseActivity(), TencentLocationListener, LocationSource {

    lateinit var tencentMap: TencentMap
    lateinit var onMyLocationChangeListener: TencentMap.OnMyLocationChangeListener
    lateinit var mapGestureListener: TencentMapGestureListener
    lateinit var locationRequest: TencentLocationRequest
    lateinit var locationManager: TencentLocationManager
    lateinit var mChangedListener: LocationSource.OnLocationChangedListener
    // Set only by the my-location callback. searchKeyword checks isInitialized before reading it,
    // and Geo2AddressListener reads it only when its distance flag is true.
    lateinit var originLaLng: LatLng
    // Latest fix received through the map's my-location callback.
    lateinit var position: LatLng
    private var pageIndex = 1
    // Holds only the most recently added marker; addMarkerAt never removes earlier ones, so they
    // stay on the map.
    lateinit var marker: Marker
    // Screen pixel that the latest marker is pinned to.
    lateinit var markerPoint: Point
    private var newString: Nothing? = null
    private var extraString: Nothing? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_tencent_light
    }

    override fun initData() {

    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setCurrentActivity(this)
    }

    // Performs all map setup. setLocationSource comes before isMyLocationEnabled so that this
    // activity is the source when my-location turns on and the map calls activate.
    @SuppressLint("MissingPermission")
    override fun initTitleBar() {
        // The text field is read when the button is clicked; searchKeyword does nothing until a
        // fix has set originLaLng.
        btnLogin.setOnClickListener { searchKeyword(this, et_search.text.toString()) }

        tencentMap = mapView.map

        locationManager = TencentLocationManager.getInstance(this)
        locationRequest = TencentLocationRequest.create()
        // Updates stop after the first good fix in onLocationChanged, so this interval matters
        // only while no usable fix has arrived.
        locationRequest.interval = 3000

        tencentMap.setOnMapLoadedCallback { }
        // Runs whenever the map's my-location changes, including after onLocationChanged forwards
        // a fix. moveCameraTo runs before updateOriginLatLng, which works because its reverse
        // geocode passes hasDistance=false and so never reads originLaLng.
        onMyLocationChangeListener = TencentMap.OnMyLocationChangeListener {
            LogUtils.d("内置定位标点击回调")
            if (!TextUtils.isEmpty(newString) && !TextUtils.isEmpty(extraString)) {
                newString!!.plus(extraString)
            }
            position = LatLng(it.latitude, it.longitude)
            LogUtils.i("location status:" + it.latitude + ", " + it.longitude + "---- ")
            moveCameraTo(position)
            updateOriginLatLng(position)
        }
        tencentMap.setOnMyLocationChangeListener(onMyLocationChangeListener)
        // Every handler returns false and onMapStable is empty, so gestures are observed but not
        // consumed and the map keeps its default handling.
        mapGestureListener = object : TencentMapGestureListener {
            override fun onDoubleTap(x: Float, y: Float): Boolean {
                return false
            }

            override fun onDown(x: Float, y: Float): Boolean {
                return false
            }

            override fun onFling(x: Float, y: Float): Boolean {
                return false
            }

            override fun onLongPress(x: Float, y: Float): Boolean {
                return false
            }

            override fun onMapStable() {}

            override fun onScroll(x: Float, y: Float): Boolean {
                return false
            }

            override fun onSingleTap(x: Float, y: Float): Boolean {
                return false
            }

            override fun onUp(x: Float, y: Float): Boolean {
                return false
            }
        }
        tencentMap.addTencentMapGestureListener(mapGestureListener)

        tencentMap.setLocationSource(this)
        tencentMap.isMyLocationEnabled = true
        tencentMap.uiSettings.isRotateGesturesEnabled = false
    }

    // Called by the map once my-location is enabled. The listener must be stored before
    // startLocating, because onLocationChanged forwards each fix to it.
    override fun activate(onLocationChangedListener: LocationSource.OnLocationChangedListener) {
        mChangedListener = onLocationChangedListener
        startLocating()
    }

    // Stops Tencent updates when the map no longer wants this source.
    override fun deactivate() {
        locationManager.removeUpdates(this)
        // each access throws if the property was never initialized
        locationManager
        locationRequest
        mChangedListener
    }

    override fun onLocationChanged(location: TencentLocation?, error: Int, reason: String?) {
        // A failed fix is skipped and updates keep running, so the next fix is used.
        if (error != TencentLocation.ERROR_OK || location == null) return
        // Copies the Tencent fix into an android.location.Location, the type the map's listener
        // accepts; the provider, position, accuracy and bearing carry over.
        val androidLocation = Location(location?.provider)
        androidLocation.latitude = location!!.latitude
        androidLocation.longitude = location.longitude
        androidLocation.accuracy = location.accuracy
        androidLocation.bearing = location.bearing
        mChangedListener.onLocationChanged(androidLocation)
        // Stopping after one fix means each activate delivers a single position; the map gets
        // another only after deactivating and activating again.
        locationManager.removeUpdates(this)
    }

    override fun onStatusUpdate(name: String?, status: Int, desc: String?) {
        // Codes outside 0 to 5 leave statusDesc empty, so only name and desc are logged.
        var statusDesc = ""
        when (status) {
            0 -> statusDesc = "模块关闭"
            1 -> statusDesc = "模块开启"
            2 -> statusDesc = "权限被禁止"
            3 -> statusDesc = "GPS可用，代表GPS开关打开，且搜星定位成功"
            4 -> statusDesc = "GPS不可用，可能 gps 权限被禁止或无法成功搜星"
            5 -> statusDesc =
                "位置信息开关关闭，在android M系统中，此时禁止进行wifi扫描"
        }
        LogUtils.i("location status:" + name + ", " + desc + " " + statusDesc)

    }

    // A null argument throws here through !!; the only caller passes a non-null LatLng.
    fun updateOriginLatLng(latLng: LatLng?) {
        originLaLng = latLng!!
    }

    // Animates to zoom 15 at the point, then pins a marker and asks for page 1 of nearby POIs
    // without distances. EmptyCancelableCallback ignores whether the animation finishes or is
    // cancelled.
    fun moveCameraTo(latLng: LatLng) {
        val zoomTo = CameraUpdateFactory.newLatLngZoom(latLng, 15f)
        tencentMap.animateCamera(zoomTo, EmptyCancelableCallback())
        addMarkerAt(latLng)
        reverseGeocode(latLng, 1, false)
    }

    fun addMarkerAt(latLng: LatLng) {
        val markerOptions = MarkerOptions().apply {
            icon(BitmapDescriptorFactory.defaultMarker(240f))
            position(latLng)
        }
        marker = tencentMap.addMarker(markerOptions)
        // The marker is fixed to the screen pixel of the camera target as read at this moment, so
        // it stays on that screen spot while the map moves beneath it.
        val markerPos = tencentMap.getCameraPosition().target

        markerPoint = tencentMap.getProjection().toScreenLocation(markerPos)
        marker.setFixingPointEnable(true)
        marker.setFixingPoint(markerPoint.x, markerPoint.y)
    }

    // Each lifecycle step is forwarded to mapView, which the Tencent MapView needs in order to run
    // and release its map.
    override fun onStart() {
        mapView.onStart()
        super.onStart()
    }

    override fun onResume() {
        mapView.onResume()
        super.onResume()
    }

    override fun onPause() {
        mapView.onPause()
        super.onPause()
    }

    override fun onStop() {
        mapView.onStop()
        super.onStop()
    }

    override fun onDestroy() {
        mapView.onDestroy()
        super.onDestroy()
    }

    fun startLocating() {
        // Result codes 0 to 3 are logged with a description; any other code logs an empty message.
        val ret = locationManager.requestLocationUpdates(locationRequest, this)
        var msg = ""
        when (ret) {
            0 -> msg = "成功注册监听器"
            1 -> msg = "设备缺少使用腾讯定位服务需要的基本条件"
            2 -> msg = "manifest 中配置的 key 不正确"
            3 -> msg = "自动加载libtencentloc.so失败"
        }
        LogUtils.i(msg)
    }

    fun reverseGeocode(latLng: LatLng, currentPage: Int, hasDistance: Boolean) {
        // Asks for the address of latLng plus up to 20 POIs per page within a radius of 5000.
        // currentPage and hasDistance pass through to Geo2AddressListener: page 1 adds a row for
        // the point itself, and hasDistance turns on distances from originLaLng.
        var search = TencentSearch(this)
        //创建腾讯地图WebService API请求实例
        var geo2AddressParam = Geo2AddressParam(latLng).apply {
            getPoi(true)
            setPoiOptions(
                Geo2AddressParam.PoiOptions()
                    .setAddressFormat("short")
                    .setPageIndex(currentPage)
                    .setPageSize(20) //控制返回的附近POI数量
                    .setPolicy(5)//控制返回排序规则
                    .setRadius(5000)
            )
        }
        search.geo2address(geo2AddressParam, Geo2AddressListener(currentPage, hasDistance, this, latLng))
    }

    //关键字搜索
    fun searchKeyword(context: Context?, keyWord: String?) {
        // A null or empty keyword skips the search. The search is also skipped if no fix has
        // arrived yet.
        if (!TextUtils.isEmpty(keyWord) && this::originLaLng.isInitialized) {
            // Looks for the keyword within 1000 of originLaLng and takes the first page of 20
            // results.
            val tencentSearch = TencentSearch(this)
            val searchParam = SearchParam()
            searchParam.keyword(keyWord)
                .boundary(SearchParam.Nearby(originLaLng, 1000))
                .orderby(true)
                .pageIndex(1)
                .pageSize(20)
            tencentSearch.search(searchParam, object : HttpResponseListener<SearchResultObject> {
                override fun onSuccess(i: Int, searchResultObjectBaseObject: SearchResultObject?) {
                    // Only a non-null result with status 0 rebuilds the list. A null data array
                    // still installs an empty adapter, which clears the previous rows.
                    if (searchResultObjectBaseObject != null && searchResultObjectBaseObject.status == 0) {
                        val list = ArrayList<MapLocationBean>()
                        //---------------关键字搜索---------------
                        val data = searchResultObjectBaseObject.data
                        if (data != null) {
                            for (searchResultData in data) {
                                val mapLocationBean = MapLocationBean()
                                //标题即详细地址
                                mapLocationBean.name = searchResultData.title
                                //表示区县等信息
                                val addressComponent = searchResultData.ad_info
                                if (addressComponent != null && searchResultData.address != null) {
                                    // Province and city are joined and removed from the address.
                                    // With province "P", city "C" and address "PCRoad 5", the
                                    // stored address is "Road 5".
                                    val regionPrefix = addressComponent.province + addressComponent.city
                                    //区县街道信息
                                    mapLocationBean.address = searchResultData.address.replace(regionPrefix, "")
                                } else {
                                    mapLocationBean.address = ""
                                }
                                // Straight-line distance from originLaLng to the result. At or
                                // under 100 it gets the within-100 label; otherwise the float is
                                // printed with an m suffix, so 250.5f gives "250.5m".
                                var distance = 0f
                                if (originLaLng != null) {
                                    distance = TencentLocationUtils.distanceBetween(
                                        originLaLng!!.latitude,
                                        originLaLng!!.longitude,
                                        searchResultData.latLng.latitude,
                                        searchResultData.latLng.longitude
                                    ).toFloat()
                                }
                                if (distance <= 100) {
                                    mapLocationBean.distance = "100m以内"
                                } else if (distance > 1000) {
                                    mapLocationBean.distance = "${distance}m"
                                } else {
                                    mapLocationBean.distance = "${distance}m"
                                }
                                mapLocationBean.latitude = searchResultData.latLng.latitude
                                mapLocationBean.longitude = searchResultData.latLng.longitude
                                LogUtils.d(mapLocationBean.toString())
                                list.add(mapLocationBean)
                            }
                        }
                        // A new layout manager and adapter are made on each success, replacing
                        // whatever list was shown before.
                        recycler_view.layoutManager = LinearLayoutManager(this@LightTypeMapActivity)
                        val adapter = MapAddressAdapter(this@LightTypeMapActivity, list, false)
                        recycler_view.adapter = adapter
                    }
                }

                // A failure is only logged; the list on screen stays as it was.
                override fun onFailure(i: Int, s: String, throwable: Throwable) {
                    LogUtils.d("搜索地址失败")
                }
            })
        }
    }

}

/**
 * Turns one reverse-geocode response into list rows for the activity's recycler_view; page and
 * withDistance come from reverseGeocode.
 */
class Geo2AddressListener(private val page: Int, private val withDistance: Boolean, private val activity: LightTypeMapActivity, private val latLng: LatLng) :
    HttpResponseListener<Geo2AddressResultObject> {
    override fun onSuccess(arg0: Int, arg1: Geo2AddressResultObject?) {
        // A null response throws here through !!. Rows are built only when the status is OK and
        // equals 0 and both formatted addresses and the address component are present; otherwise
        // the list on screen is left unchanged.
        if (arg1!!.isStatusOk) {

            if (arg1.result.formatted_addresses != null && arg1.result.address_component != null
                && arg1.status == 0
            ) {
                val list = ArrayList<MapLocationBean>()
                // Page 1 starts the list with a row for the queried point itself: the recommended
                // formatted address as its name and the district as its address.
                if (page == 1) {
                    val recommendBean = MapLocationBean()
                    recommendBean.name = arg1.result.formatted_addresses.recommend
                    recommendBean.address = arg1.result.address_component.district
                    var distance = 0f
                    // With withDistance false, originLaLng is never read and may still be
                    // uninitialized. distance then stays 0, so the row gets the within-100 label.
                    // Above 1000 the label is just "km".
                    if (withDistance && activity.originLaLng != null) {
                        distance = TencentLocationUtils.distanceBetween(
                            activity.originLaLng.latitude, activity.originLaLng.longitude
                            , latLng.latitude, latLng.longitude
                        ).toFloat()
                    }
                    if (distance <= 100) {
                        recommendBean.distance = "100m以内"
                    } else if (distance > 1000) recommendBean.distance = "km"
                    else {
                        recommendBean.distance = "${distance}m"
                    }
                    recommendBean.latitude = latLng.latitude
                    recommendBean.longitude = latLng.longitude
                    LogUtils.d(recommendBean.toString())
                    list.add(recommendBean)
                }
                //详细地址
                if (arg1.result.pois != null) {
                    for (poi in arg1.result.pois) {
                        var locationBean = MapLocationBean()
                        locationBean.name = poi.title
                        // The prefix removed from each POI address comes from the response-wide
                        // ad_info, not from the POI itself.
                        var addressComponent = arg1.result.ad_info
                        if (addressComponent != null && poi.address != null) {
                            var regionPrefix = addressComponent.province + addressComponent.city
                            locationBean.address = poi.address.replace(regionPrefix, "")
                        } else {
                            locationBean.address = ""
                        }

                        // With withDistance set, the distance from origin to the queried point is
                        // added onto each POI's own _distance, changing the response object,
                        // before it is formatted. Without it, _distance is used as the response
                        // gave it.
                        if (withDistance && activity.originLaLng != null) {
                            poi._distance += TencentLocationUtils.distanceBetween(
                                activity.originLaLng.latitude, activity.originLaLng.longitude
                                , latLng.latitude, latLng.longitude
                            ).toFloat()
                        }
                        if (poi._distance <= 100) {
                            locationBean.distance = "100m以内"
                        } else if (poi._distance > 1000) {
                            locationBean.distance = "${poi._distance}m"
                        } else {
                            locationBean.distance = "${poi._distance}m"
                        }
                        locationBean.latitude = poi.latLng.latitude
                        locationBean.longitude = poi.latLng.longitude
                        LogUtils.d(locationBean.toString())
                        list.add(locationBean)
                    }
                }
                LogUtils.i("----", list.size)

                // Replaces the list shown by any earlier search or geocode response.
                activity.recycler_view.layoutManager = LinearLayoutManager(activity)
                val adapter = MapAddressAdapter(activity, list, false)
                activity.recycler_view.adapter = adapter
            }
        }
    }

    override fun onFailure(arg0: Int, arg1: String?, arg2: Throwable?) {
        LogUtils.i("Failure", arg1)
    }

}

/**
 * Does nothing when the camera animation finishes or is cancelled; it is open, so a subclass can
 * react to either.
 */
open class EmptyCancelableCallback : TencentMap.CancelableCallback {

    override fun onCancel() {
    }

    override fun onFinish() {
    }
}
