/*
 * Starts the push SDK for the application. It then logs the caller's type together with the client
 * id that PushManager reports at that moment.
 */
package push

import android.app.Application
import android.util.Log
import com.igexin.sdk.PushManager

/**
 * 个推初始化
 */
object PushHelper {
    /**
     * 启动个推，日志里记下调用方传入的 type 和本机 clientid
     */
    fun init(type: Int, application: Application) {
        PushManager.getInstance().initialize(application)
        Log.d("PushHelper", "init type=$type clientid=${PushManager.getInstance().getClientid(application)}")
    }
}
