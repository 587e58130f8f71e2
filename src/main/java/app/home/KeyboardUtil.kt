package app.home

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtil {
    fun hideKeyboard(context: Context?, view: View?) {
        if (context == null || view == null) return
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** 中国大陆手机号：1 开头的 11 位数字 */
    fun isValidPhone(phone: String?): Boolean = phone != null && Regex("^1\\d{10}$").matches(phone)
}
