package app.home

import android.content.Context
import android.net.ConnectivityManager
import com.torleno.fyaimanager.application.MyApplication

/**
 * 网络状态：0 无网络，其余为 ConnectivityManager 的网络类型 + 1
 */
object NetworkUtil {
    fun getType(context: Context): Int {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = cm.activeNetworkInfo
        return if (info != null && info.isConnected) info.type + 1 else 0
    }

    fun getNetworkState(context: Context): Int = getType(context)

    fun isNetworkConnected(): Boolean = getType(MyApplication.context) != 0
}
