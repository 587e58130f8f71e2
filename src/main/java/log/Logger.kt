/*
 * Writes any value as a debug log line through its toString; null logs as the text null.
 */
package log

import android.util.Log

/**
 * 调试日志
 */
object Logger {
    fun log(tag: String, msg: Any?) {
        Log.d(tag, msg.toString())
    }
}
