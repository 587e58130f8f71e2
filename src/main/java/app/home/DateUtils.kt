package app.home

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object DateUtils {
    fun getYear(): Int = Calendar.getInstance().get(Calendar.YEAR)

    /** 1 起始的月份 */
    fun getMonth(): Int = Calendar.getInstance().get(Calendar.MONTH) + 1

    fun getDay(): Int = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)

    fun getToday(): String = SimpleDateFormat("yyyy-MM-dd").format(Date())

    /** 毫秒转为 时:分:秒 */
    fun formatDuration(millis: Long): String {
        val seconds = millis / 1000
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
    }
}
