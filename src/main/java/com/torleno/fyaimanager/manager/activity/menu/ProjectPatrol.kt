/*
 * Shows the engineering patrol menu as five tiles in a two-column grid and sends each tap to
 * another screen. On start and on each pull-to-refresh it asks EstateApi for the estate's
 * permission codes. WorkPermCallback then writes the returned list into the activity's permissions
 * field and stores it as JSON under "work_perm". The first tile opens only when that list contains
 * "GCXJ:0:1", so until a request succeeds it shows a no-permission toast. The scan tile asks for
 * camera and storage access, opens the QR scanner with request code 4, and onActivityResult
 * forwards a matching scan to DeviceScanDesc.
 */
package com.torleno.fyaimanager.manager.activity.menu

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import app.home.SpUtil
import app.home.ToastUtil
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.HomeMenuBean
import com.torleno.fyaimanager.databean.ResultListStringBean
import com.yzq.zxinglibrary.android.CaptureActivity
import kotlinx.android.synthetic.main.activity_project_patrol.*
import com.tbruyelle.rxpermissions2.RxPermissions
import com.yzq.zxinglibrary.bean.ZxingConfig
import log.Logger

/**
 * 工程巡检
 */
class ProjectPatrol : BaseActivity() {
    /**
     * Permission codes from the server. The list starts empty and WorkPermCallback replaces it
     * whole rather than adding to it.
     */
    var permissions: ArrayList<String> = ArrayList()
    override fun getLayoutId(): Int {
        return R.layout.activity_project_patrol
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
        title_tv.text = "工程巡检"
    }

    override fun initData() {
        // The request is asynchronous, so the menu below is built and clickable before any
        // permission codes arrive.
        loadPatrolPermissions(context)

        // The eighth constructor argument (1 to 5) is the type that the click handler below
        // switches on.
        val menus = ArrayList<HomeMenuBean>()
        menus.add(
            HomeMenuBean(
                "设备巡检",
                "",
                "#CED9FF", "#ff96bfff", "#fff5f9ff", "", R.mipmap.ic_home_sbxj, 1, ""
            )
        )
        menus.add(
            HomeMenuBean(
                "巡检记录",
                "",
                "#D8FFDE", "#ffd8ffde", "#fffefefe", "", R.mipmap.ic_home_xjjl, 2, ""
            )
        )
        menus.add(
            HomeMenuBean(
                "巡检统计",
                "",
                "#FDE3E3", "#fffde3e3", "#fffffefe", "", R.mipmap.ic_home_xjtj, 3, ""
            )
        )
        menus.add(
            HomeMenuBean(
                "巡检维修统计",
                "",
                "#FDF5E5", "#fffff7e8", "#ffffffff", "", R.mipmap.ic_home_xjwxtj, 4, ""
            )
        )
        menus.add(
            HomeMenuBean(
                "设备扫码",
                "",
                "#D8FFDE", "#ffd8ffde", "#ffffffff", "", R.mipmap.ic_home_xjwxtj, 5, ""
            )
        )

        // The adapter class shares the simple name ProjectPatrol with this activity, so it is
        // written with its full package name.
        val adapter = com.torleno.fyaimanager.manager.adapter.menu.ProjectPatrol(
            context,
            R.layout.item_project_patrol_home,
            menus
        )
        recycler_view.adapter = adapter
        // Only taps on the btn_home_item view inside a tile reach the listener below.
        adapter.addChildClickViewIds(R.id.btn_home_item)
        adapter.setOnItemChildClickListener { _, view, i ->
            if (view.id == R.id.btn_home_item) {
                // The position i indexes the same list that was handed to the adapter, so it maps
                // straight to the tapped tile's type.
                when (menus[i].type) {
                    1 -> {
                        // The field is read at tap time, so a refresh that changes the list takes
                        // effect without rebuilding the menu.
                        if (permissions.contains("GCXJ:0:1")) {
                            intent = Intent(context, ProjectMonthlyEdit::class.java)
                            intent.putExtra("type", 0)
                            startActivity(intent)
                        } else {
                            ToastUtil.show(context, "暂无权限")
                        }
                    }

                    2 -> {
                        intent = Intent(context, ProjectMonthlyRecord::class.java)
                        intent.putExtra("type", 0)
                        startActivity(intent)
                    }

                    3 -> {
                        intent = Intent(context, PPMonthlyTotal::class.java)
                        intent.putExtra("type", 0)
                        startActivity(intent)
                    }

                    4 -> {
                        intent = Intent(context, PPMonMTotal::class.java)
                        intent.putExtra("type", 0)
                        startActivity(intent)
                    }

                    5 -> {
                        requestCameraPermission()
                    }
                }
            }
        }
    }

    override fun initTitleBar() {
        // Assigns context before the theme and the grid layout manager use it.
        context = this
        HomeUtils.applyTheme(context, ll_title, null)

        // Two spans lay out the five tiles in three rows, with one tile alone in the last row.
        recycler_view!!.layoutManager = GridLayoutManager(context, 2)
    }

    override fun initListeners() {
        title_back.setOnClickListener { v: View? -> finish() }

        HomeUtils.setRefreshColor(down_pull_update)
        down_pull_update.setOnRefreshListener {
            // The spinner is stopped at once and does not wait for the permission request to
            // finish.
            down_pull_update.isRefreshing = false

            //刷新数据

            loadPatrolPermissions(context)
        }
    }

    /**
     * Sends the current AppConstants.estateId. The reply is applied to this activity by
     * WorkPermCallback.
     */
    fun loadPatrolPermissions(mContext: Context) {
        EstateApi.getAppPropertyAuthority(
            AppConstants.estateId,
            ApiCallbackWrapper(WorkPermCallback(mContext, this), mContext)
        )
    }

    fun requestCameraPermission() {
        // RxPermissions emits a single boolean for the three permissions, which is true only when
        // all of them are granted.
        RxPermissions(this).request(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
            .subscribe { granted ->
                if (granted) {
                    //申请相机权限成功
                    // 扫码
                    val intent = Intent(context, CaptureActivity::class.java);
                    val scanConfig = ZxingConfig()
                    scanConfig.isPlayBeep = true
                    scanConfig.isShake = true
                    scanConfig.isFullScreenScan = true
                    scanConfig.frameLineColor = R.color.white
                    scanConfig.scanLineColor = R.color.white
                    scanConfig.reactColor = R.color.white
                    scanConfig.isShowAlbum = false
                    intent.putExtra("zxingConfig", scanConfig);
                    // Request code 4 matches the scan branch in onActivityResult.
                    startActivityForResult(intent, 4);
                } else {
                    AlertDialog.Builder(context)
                        .setMessage("需要开启权限才能使用此功能")
                        .setPositiveButton(
                            "设置"
                        ) { dialog, which ->
                            Toast.makeText(
                                context,
                                "请给与权限",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                            // Opens this app's details page in system settings so the user can
                            // grant the permissions there.
                            val intent = Intent()
                            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            val uri = Uri.fromParts("package", context?.packageName, null)
                            intent.data = uri
                            startActivity(intent)
                        }.setNegativeButton(
                            "取消"
                        ) { dialog, which ->
                            dialog?.dismiss()
                        }
                        .create()
                        .show()
                }
            }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1 -> {
                if (resultCode == RESULT_OK && data != null) {
                    data.getStringExtra("key")
                }
            }

            2 -> {}
            3 -> {}
            // 扫码结果
            4 -> {
                // If the scanner returns no data, scanResult is null and nothing is opened,
                // although the value is still logged.
                val scanResult: Any? = data?.extras?.get("codedContent")
                Logger.log("----scanResult", scanResult.toString())

                // Only codes whose text contains this path are passed on whole as the "scanResult"
                // extra. Any other scanned text is just logged.
                if (scanResult != null && scanResult.toString().contains(
                        "DEVICE-APP/device/scanCodeGoToApplet"
                    )
                ) {
                    intent = Intent(context, DeviceScanDesc::class.java)
                    intent.putExtra("type", 0)
                    intent.putExtra(
                        "scanResult",
                        scanResult.toString()
                    )
                    startActivity(intent)
                }
            }

            else -> {}
        }
    }

    /**
     * Holds both the context and the activity because results are written onto the activity's
     * field and saved through the context.
     */
    class WorkPermCallback(private val context: Context, private val activity: ProjectPatrol) :
        ResultCallback {

        override fun onSuccess(result: String) {
            // A parsed bean whose result is not "200" is ignored. Only a null parse sends the raw
            // text to HomeUtils.handleResult, and that call casts context to BaseActivity, so the
            // context passed in must be one.
            val bean = JsonUtils.fromJson(result, ResultListStringBean::class.java)
            if (bean != null) {
                if (bean.result == "200") {
                    // An empty list from the server clears the permissions loaded earlier, both in
                    // memory and under "work_perm", and shows a toast.
                    if (bean.data.size == 0) {
                        activity.permissions = ArrayList()
                        SpUtil.putString(context, "work_perm", JsonUtils.toJson(activity.permissions))
                        ToastUtil.show(context, "暂无权限")
                    } else {
                        // A non-empty list replaces the in-memory codes and overwrites the stored
                        // "work_perm" value.
                        activity.permissions = bean.data
                        SpUtil.putString(context, "work_perm", JsonUtils.toJson(activity.permissions))
                    }
                }
            } else {
                HomeUtils.handleResult(context, context as BaseActivity, result)
            }
        }

        /**
         * On failure the previously loaded permissions stay as they were.
         */
        override fun onFailure(errorMsg: String) {
        }
    }
}
