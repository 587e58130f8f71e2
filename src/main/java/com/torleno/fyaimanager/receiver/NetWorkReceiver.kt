/*
 * Receives connectivity broadcasts and hands the current network type from NetworkUtil to the
 * application instance.
 */
package com.torleno.fyaimanager.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import app.home.NetworkUtil
import com.torleno.fyaimanager.application.MyApplication

/**
 * 网络变化广播：把当前网络类型交给 MyApplication，由它通知各页面
 */
class NetWorkReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Any other action delivered to this receiver is ignored.
        if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
            MyApplication.instance.setStatus(NetworkUtil.getType(context))
        }
    }
}
