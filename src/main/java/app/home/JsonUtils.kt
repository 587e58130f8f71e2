package app.home

import android.util.Log
import com.google.gson.Gson

/**
 * Gson 解析工具；解析失败返回 null
 */
object JsonUtils {
    private val gson = Gson()

    fun <T> fromJson(json: String?, cls: Class<T>): T? {
        return try {
            gson.fromJson(json, cls)
        } catch (e: Exception) {
            null
        }
    }

    fun toJson(obj: Any?): String = gson.toJson(obj)

    /** 调试输出将要提交的数据 */
    fun logJson(obj: Any?) {
        Log.d(AppConstants.tag, toJson(obj))
    }
}
