/*
 * Lets the user pick a map location and hands it back to the calling screen. initTitleBar creates
 * the location manager and request, then calls requestLocation, which registers this activity as
 * the Tencent location listener. The first successful fix in onLocationChanged stops further
 * updates, stores the coordinates and loads a web location picker centred on them. When the picker
 * navigates to its callback address, the WebView client copies the chosen coordinates and place
 * name into the same fields. Tapping the title text returns those fields as extras with RESULT_OK.
 */
package com.torleno.fyaimanager.activity

import android.app.Activity
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.blankj.utilcode.util.LogUtils
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest
import com.tencent.tencentmap.mapsdk.maps.LocationSource
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.torleno.fyaimanager.R

import app.home.HomeUtils

import kotlinx.android.synthetic.main.activity_map.*

import java.io.UnsupportedEncodingException
import java.net.URLDecoder

class MapActivity : BaseActivity(), TencentLocationListener {

    lateinit var locationRequest: TencentLocationRequest

    lateinit var mChangedListener: LocationSource.OnLocationChangedListener
    lateinit var onMyLocationChangeListener: TencentMap.OnMyLocationChangeListener
    lateinit var locationManager: TencentLocationManager

    /**
     * Coordinates are kept as text. They stay null until the first fix, and the picker callback
     * overwrites them. address is set only by the picker callback.
     */
    var longitude: String? = null
    var latitude: String? = null
    var address: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_map
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currentActivity = this
    }

    override fun initData() {
        // The title text acts as the confirm button. If it is tapped before any fix or pick, all
        // three extras are sent as null.
        title_tv.setOnClickListener { v: View ->
            LogUtils.i("location status111:" + "$longitude, $latitude---- ")

            val intent = Intent()
            // 添加数据到Intent对象
            intent.putExtra("longitude", longitude)
            intent.putExtra("latitude", latitude)
            intent.putExtra("address", address)

            // 设置结果码和Intent对象
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

    }

    override fun initTitleBar() {
        mContext = this@MapActivity
        HomeUtils.applyTheme(mContext, ll_title, null)

        title_back.setOnClickListener { v: View ->
            finish()
        }
        title_tv.text = "确定"

        // Both lateinit properties must be assigned here before requestLocation uses them, so this
        // order cannot be swapped.
        locationManager = TencentLocationManager.getInstance(this)

        // 创建定位请求
        locationRequest = TencentLocationRequest.create()

        // 设置定位周期（位置监听器回调周期）为3s
        locationRequest.setInterval(3000)

        requestLocation()
    }

    fun requestLocation() {
        // The SDK returns an error code and calls back onLocationChanged and onStatusUpdate on
        // this activity.
        val errno = locationManager.requestLocationUpdates(
            locationRequest,
            this
        )
        // Codes outside 0 to 3 log an empty line.
        val desc: String = when (errno) {
            0 -> "成功注册监听器"
            1 -> "设备缺少使用腾讯定位服务需要的基本条件"
            2 -> "manifest 中配置的 key 不正确"
            3 -> "自动加载libtencentloc.so失败"
            else -> ""
        }
        LogUtils.i(desc)
    }

    override fun onLocationChanged(location: TencentLocation?, code: Int, reason: String?) {
        // On an error code or a missing fix, updates stay registered, so a later three-second
        // callback can still succeed.
        if (code != TencentLocation.ERROR_OK || location == null) {
            LogUtils.i("location error:" + "$code, $reason")
            return
        }
        val locationCompat = Location(location?.provider)
        locationCompat.latitude = location!!.latitude
        locationCompat.longitude = location.longitude
        locationCompat.accuracy = location.accuracy
        locationCompat.bearing = location.bearing
        // Stopping updates after the first valid fix means loadPickerPage runs once, not every
        // three seconds.
        locationManager.removeUpdates(this);
        // For example, a fix at 39.9 and 116.4 is stored as "116.4" and "39.9". These strings are
        // later joined into the picker query as "39.9,116.4".
        longitude = "${location.longitude}"
        latitude = "${location.latitude}"
        LogUtils.i("location status:" + "${location.latitude}, ${location.longitude}---- " + "")

        loadPickerPage()

    }

    override fun onStatusUpdate(name: String?, status: Int, desc: String?) {
        val statusStr = when (status) {
            0 -> {
                "模块关闭"
            }
            1 -> {
                "模块开启"
            }
            2 -> {
                "权限被禁止"
            }
            3 -> {
                "GPS可用，代表GPS开关打开，且搜星定位成功"
            }
            4 -> {
                "GPS不可用，可能 gps 权限被禁止或无法成功搜星"
            }
            5 -> {
                "位置信息开关关闭，在android M系统中，此时禁止进行wifi扫描"
            }
            else -> {
                ""
            }
        }
        LogUtils.i("location status:" + "$name, $desc " + "$statusStr")
    }

    fun loadPickerPage() {

        // coord is written latitude first. The backurl value is the marker that
        // shouldOverrideUrlLoading watches for when the pick is finished.
        val url =
            "https://apis.map.qq.com/tools/locpicker?search=1&type=0&backurl=http://callback&key=YOUR_TENCENT_MAP_KEY&referer=dk_map&coord=" + "$latitude,$longitude"

        val webSettings = web_view.settings
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        webSettings.setSupportMultipleWindows(true)
        webSettings.javaScriptEnabled = true
        webSettings.savePassword = false //Note:密码存储 设置密码不被保存
        webSettings.javaScriptCanOpenWindowsAutomatically = true //Note:允许JS操作打来窗口
        webSettings.minimumFontSize = webSettings.minimumFontSize + 8 //Note:字体大小
        webSettings.allowFileAccess = false //Note:禁止访问文件
        webSettings.textSize = WebSettings.TextSize.NORMAL
        web_view.setVerticalScrollbarOverlay(true)

        web_view.webViewClient = object : WebViewClient() {

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {

                // 选点完成后会跳转到回调地址，从其参数中取出坐标和地点名称
                if (url.contains("http://callback")) {
                    try {

                        LogUtils.i(url)

                        LogUtils.i(url)

                        var uri: Uri = Uri.parse(url);
                        // The latng parameter holds "lat,lng". For example, "31.2,121.5" gives lat
                        // "31.2" and lng "121.5", which replace the values from the device fix.
                        var latlng = uri.getQueryParameter("latng")!!.split(",".toRegex()).toTypedArray()
                        var lat = latlng[0];
                        var lng = latlng[1];
                        var name = uri.getQueryParameter("name")!!;

                        longitude = lng
                        latitude = lat
                        address = name

                        LogUtils.i(uri.getQueryParameter("name"))
                        LogUtils.i("$lat,$lng,$name")
                        LogUtils.i(uri.toString())
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace();
                    }

                } else {
                    // Every other navigation is loaded into this same WebView rather than handed
                    // to another app.
                    view.loadUrl(url)
                }

                // Returning true for every URL means the WebView never loads the callback address
                // itself, so the picker page stays visible after a pick.
                return true
            }
        }

        web_view.loadUrl(url);

    }

    override fun onDestroy() {
        // locationManager is assigned only in initTitleBar. Reading it before then throws, so the
        // guard avoids that if the activity is destroyed early.
        if (::locationManager.isInitialized) {
            locationManager.removeUpdates(this)
        }
        super.onDestroy()
    }


}
