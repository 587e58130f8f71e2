package app.home

import android.content.Context
import android.util.Base64
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * SharedPreferences 工具；对象以序列化后的 Base64 文本保存
 */
object SpUtil {
    private const val FILE_NAME = "fyai_sp"

    private fun sp(context: Context?) =
        (context ?: com.torleno.fyaimanager.application.MyApplication.context)
            .getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    fun getString(context: Context?, key: String, defValue: String): String =
        sp(context).getString(key, defValue) ?: defValue

    fun putString(context: Context?, key: String, value: String?) =
        sp(context).edit().putString(key, value).apply()

    fun getInt(context: Context?, key: String, defValue: Int): Int = sp(context).getInt(key, defValue)

    fun putInt(context: Context?, key: String, value: Int) = sp(context).edit().putInt(key, value).apply()

    fun getBoolean(context: Context?, key: String, defValue: Boolean): Boolean =
        sp(context).getBoolean(key, defValue)

    fun putBoolean(context: Context?, key: String, value: Boolean) =
        sp(context).edit().putBoolean(key, value).apply()

    /** null 时删除该键 */
    fun putObject(context: Context?, key: String, value: Any?) {
        if (value == null) {
            sp(context).edit().remove(key).apply()
            return
        }
        val bytes = ByteArrayOutputStream()
        ObjectOutputStream(bytes).use { it.writeObject(value) }
        putString(context, key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP))
    }

    fun getObject(context: Context?, key: String): Any? {
        val text = sp(context).getString(key, null) ?: return null
        return try {
            ObjectInputStream(ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP))).use { it.readObject() }
        } catch (e: Exception) {
            null
        }
    }
}
