package app.home

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.torleno.fyaimanager.application.MyApplication

/**
 * 打开相册/相机前检查相机与存储权限
 */
object AppPermissionChecker {
    fun check(): Boolean = listOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE).all {
        ContextCompat.checkSelfPermission(MyApplication.context, it) == PackageManager.PERMISSION_GRANTED
    }
}
