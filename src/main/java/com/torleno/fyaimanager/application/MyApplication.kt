/*
 * Application subclass that, in onCreate, publishes itself through the static context and instance
 * accessors, registers a connectivity receiver and sets the default load-more view. Getui push and
 * the WeChat API start there only when the stored isAgree flag is true. Their start functions are
 * public, so other code can run them later. Activities are collected into lists for
 * finishAllActivities. setStatus holds the network type and tells the registered listeners only
 * when that type changes.
 */
package com.torleno.fyaimanager.application

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager

import com.chad.library.adapter.base.module.LoadMoreModuleConfig
import com.igexin.sdk.PushManager
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.torleno.fyaimanager.receiver.NetWorkReceiver

import app.home.AppConstants
import app.home.NetworkUtil
import app.home.SpUtil

import listener.OnIndexChangeListener

import widget.LoadMoreViewImpl

class MyApplication : Application() {

    /**
     * Both lists are null until onCreate runs; finishAllActivities walks only activities and never
     * touches extraActivities.
     */
    var activities: ArrayList<Activity>? = null
    var extraActivities: ArrayList<Activity>? = null
    private val tag = "GetuiSdkDemo"
    lateinit var api: IWXAPI
    lateinit var networkBroadcast: BroadcastReceiver

    val listeners = arrayListOf<OnIndexChangeListener>()

    /**
     * Seeded in onCreate from NetworkUtil.getType, so the first setStatus call notifies listeners
     * only if the new type differs from that value.
     */
    private var status: Int = -1

    companion object {
        @get:JvmName("context") @set:JvmName("context")
        lateinit var context: Context
        @get:JvmName("instance") @set:JvmName("instance")
        lateinit var instance: MyApplication
        @JvmStatic fun getContext(): Context = context
        @JvmStatic fun getInstance(): MyApplication = instance
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        context = this
        activities = ArrayList()
        extraActivities = ArrayList()
        status = NetworkUtil.getType(this)
        networkBroadcast = NetWorkReceiver()
        val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        // This receiver stays registered for the application's lifetime, since nothing here
        // unregisters it.
        registerReceiver(networkBroadcast, filter)
        LoadMoreModuleConfig.defLoadMoreView = LoadMoreViewImpl()

        //isAgree
        // Push and WeChat start only once the stored "isAgree" flag is true; until registerWxApi
        // runs, reading api throws.
        if (SpUtil.getBoolean(this, "isAgree", false)){
            //初始化个推SDK
            initPush()
            //初始化微信API
            registerWxApi()
        }
    }

    fun initPush(){
        try {
            PushManager.getInstance().initialize(this)
            try {
                // A failing checkManifest is only logged, but an exception from initialize still
                // propagates because the finally block is empty.
                PushManager.getInstance().checkManifest(this);
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } finally {

        }
    }

    fun registerWxApi(){
        api = WXAPIFactory.createWXAPI(this, AppConstants.wxAppId, true)
        api.registerApp(AppConstants.wxAppId)
        // Each call also registers a new receiver that re-runs registerApp on the refresh
        // broadcast, so calling registerWxApi twice leaves two receivers.
        registerReceiver(object: BroadcastReceiver()  {
            override fun onReceive(context: Context, intent: Intent) {
                api.registerApp(AppConstants.wxAppId);
            }
        }, IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"))
    }
    /**
     * 单个添加Activity
     */
    fun addActivity(act: Activity) {
        activities?.add(act)
    }

    /**
     * 额外的Activity添加
     */
    fun addExtraActivity(act: Activity) {
        extraActivities?.add(act)
    }

    fun finishAllActivities() {
        // Throws if called before onCreate has set the list; finished activities are not removed
        // from it.
        if (activities?.size!! > 0) {
            for (i in activities?.indices!!) {
                activities?.get(i)?.finish()
            }
        }
    }

    fun setStatus(value:Int){
        // Example: with status 1, setStatus(1) returns at once, while setStatus(0) stores 0 and
        // calls onIndexChanged(0) on each listener in the order they were added.
        if (status == value){
            return
        }
        status = value
        if (listeners.size > 0){
            for (listener in listeners){
                listener.onIndexChanged(status)
            }
        }
    }
}
