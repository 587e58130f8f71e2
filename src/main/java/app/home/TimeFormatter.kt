package app.home

import java.text.SimpleDateFormat
import java.util.Date

/**
 * 相对时间：刚刚、n分钟前、n小时前、n天前，更早显示日期
 */
object TimeFormatter {
    fun format(timeMillis: Long): String {
        val diff = (System.currentTimeMillis() - timeMillis) / 1000
        return when {
            diff < 60 -> "刚刚"
            diff < 3600 -> "${diff / 60}分钟前"
            diff < 86400 -> "${diff / 3600}小时前"
            diff < 86400 * 30 -> "${diff / 86400}天前"
            else -> SimpleDateFormat("yyyy-MM-dd").format(Date(timeMillis))
        }
    }
}
