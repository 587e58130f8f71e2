/*
 * Runs the main screen: a bottom navigation bar over four fragments that share one container and
 * are switched by hiding and showing them. When a token is present, it checks for a newer app
 * version, loads the theme and loads the estate list, and the list response picks the first tab.
 * Without a token, tab 0 is shown at once. The update path goes from the version response to the
 * dialog buttons, then the permission request, the download with progress, and finally the install
 * intent. The fields url, dataList and type are set by the network and intent steps and read later
 * by the dialog button and by switchTab.
 */
package com.torleno.fyaimanager.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import app.api.ApiCallbackWrapper
import app.api.ApiUrls
import app.api.EstateApi
import app.api.ResultCallback
import com.ansen.http.entity.HttpConfig
import com.ansen.http.net.HTTPCaller
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.application.MyApplication
import com.torleno.fyaimanager.databean.DataList
import com.torleno.fyaimanager.databean.ResultBean
import com.torleno.fyaimanager.databean.ResultObjectBean
import com.torleno.fyaimanager.databean.ResultObjectBean3
import com.torleno.fyaimanager.fragment.MessageFragment
import com.torleno.fyaimanager.fragment.UserFragment
import com.torleno.fyaimanager.manager.fragment.HomeMFragment
import com.torleno.fyaimanager.manager.fragment.LearnFragment
import com.torleno.fyaimanager.view.NumberProgressBar
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import app.home.SpUtil
import kotlinx.android.synthetic.main.activity_main.*
import push.PushHelper
import io.github.lizhangqu.coreprogress.ProgressUIListener
import com.blankj.utilcode.util.LogUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import widget.DateUtil
import java.io.File

/**
 * APP主页
 */
class MainActivity : BaseActivity() {
    /**
     * Taken from the launching intent's "type" extra, 0 when absent; a value of -1 makes a manager
     * land on tab 1 once the estate list loads.
     */
    var type = 0
        private set
    /**
     * Wall-clock milliseconds of the last back press that showed the exit toast; 0 at start, so
     * the first press always shows the toast.
     */
    private var lastBackPressTime: Long = 0
    /**
     * Index of the fragment last shown by switchTab.
     */
    private var currentTab = 0
    lateinit var updateDialog: DateUtil
    /**
     * Relative APK path from the version response; it is assigned before the dialog whose confirm
     * button later prefixes it with ApiUrls.fileServiceFilesUrl.
     */
    lateinit var url: String
    /**
     * Position in this list is the tab index used by switchTab and by nav.menu.getItem; each
     * fragment is added under its class simple name as tag.
     */
    private val fragments: List<Fragment> = listOf(HomeMFragment(), LearnFragment(), MessageFragment(), UserFragment())
    /**
     * Replaced whole by loadDataList; switchTab puts it into every fragment's arguments under
     * "list_live", whichever list it came from.
     */
    var dataList = arrayListOf<DataList>()
    private val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
    override fun getLayoutId(): Int = R.layout.activity_main

    @SuppressLint("ResourceType")
    override fun initTitleBar() {
        mContext = this
        // A null tint list makes the bottom bar draw the menu icons in their own drawable colors
        // instead of tinting them.
        nav.itemIconTintList = null
        nav.itemTextColor = getResources().getColorStateList(R.drawable.nav_selector)
        // With a token, no tab is switched here; loadDataList picks it when the request answers.
        // Without one, tab 0 is shown and tab 1 is visible only to managers.
        if (isEstateBound()) {
            // 版本更新
            checkAppUpdate()
            loadThemeConfig(mContext)
            loadDataList(mContext)
        } else {
            if(AppConstants.isManager) {
                switchTab(0)
                nav.menu.getItem(0).isChecked = true
                nav.menu.getItem(1).isVisible = true
            }else{
                switchTab(0)
                nav.menu.getItem(0).isChecked = true
                nav.menu.getItem(1).isVisible = false

            }

        }
    }

    override fun initData() {
        type = intent.getIntExtra("type", 0)
    }

    override fun initListeners() {
        // Returning true marks the tapped item selected; an id outside the four cases returns
        // false and leaves the selection as it was.
        nav.setOnItemSelectedListener { item ->
            when (item.itemId) {
                R.id.item_home -> { switchTab(0); return@setOnItemSelectedListener true }
                R.id.item_learn -> { switchTab(1); return@setOnItemSelectedListener true }
                R.id.item_message -> { switchTab(2); return@setOnItemSelectedListener true }
                R.id.item_user -> { switchTab(3); return@setOnItemSelectedListener true }
            }
            false
        }
    }

    fun isEstateBound(): Boolean {
        // Bound only means the stored token is non-empty; the token is not checked against the
        // server here.
        return !TextUtils.isEmpty(AppConstants.token)
    }

    fun checkAppUpdate() {
        EstateApi.getNewestAppVersion(
            "1", "",
            ApiCallbackWrapper(object : ResultCallback {
                override fun onSuccess(result: String) {
                    val resultBean = JsonUtils.fromJson(result, ResultObjectBean::class.java)
                    if (resultBean != null) {
                        if (resultBean.result == successCode) {
                            // Compares the running versionCode with app_version parsed as an Int:
                            // for example, versionCode 12 and "13" leads to the dialog, while "12"
                            // does nothing; a non-numeric value throws NumberFormatException.
                            if (versionCode < resultBean.data.app_version.toInt()) {
                                // Kept for requestStoragePermission, which builds the download
                                // address from it after the user confirms.
                                url = resultBean.data.app_url
                                showUpdateDialog(
                                    resultBean.data.app_text,
                                    resultBean.data.app_url,
                                    resultBean.data.iscompel
                                )
                            }
                        } else if (resultBean.result == errorCode) {
                        }
                    }
                }

                override fun onFailure(errorMsg: String) {
                }
            }, this, false)
        )
    }

    /**
     * Saves the server theme under the "theme_diy" preference and in AppConstants.themeVal, then
     * reloads TITLE_ITEM from the "theme_item" preference (default 0). A failed parse goes to
     * HomeUtils.handleResult, which needs the passed context to be a BaseActivity; a non-success
     * result and onFailure change nothing.
     */
    inner class ThemeCallback(private val context: Context) : ResultCallback {
        override fun onSuccess(result: String) {
            val resultBean = JsonUtils.fromJson(result, ResultBean::class.java)
            if (resultBean != null) {
                if (resultBean.result == successCode) {
                    val themeVal = resultBean.data.theme_val
                    SpUtil.putString(context, "theme_diy", themeVal)

                    AppConstants.themeVal = resultBean.data.theme_val

                    AppConstants.TITLE_ITEM = SpUtil.getInt(context, "theme_item", 0)
                }
            } else {
                HomeUtils.handleResult(context, context as BaseActivity, result)
            }
        }

        override fun onFailure(msg: String) {
        }
    }

    /**
     * Starts the theme request for the current estate; ThemeCallback handles the result.
     */
    fun loadThemeConfig(mContext: Context) {
        val estateId = AppConstants.estateId
        EstateApi.getUserTheme(
            estateId,
            ApiCallbackWrapper(ThemeCallback(mContext), mContext, false)
        )
    }

    /**
     * Managers keep listWork; other users keep listLive and record whether listWork is non-empty
     * in AppConstants.hasWorkList. Then a tab is chosen: a manager opened with type -1 gets tab 1,
     * any other manager gets tab 0, and non-managers get tab 0 with tab 1 hidden. A non-success
     * result or a request failure falls back to showDefaultTab, while a failed parse goes to
     * HomeUtils.handleResult and chooses no tab.
     */
    fun loadDataList(mContext: Context) {
        val estateId = AppConstants.estateId
        EstateApi.listEstatesByLoginUser(
            estateId,
            ApiCallbackWrapper(object : ResultCallback{
                override fun onSuccess(result: String) {
                    val resultBean = JsonUtils.fromJson(result, ResultObjectBean3::class.java)
                    if (resultBean != null) {
                        if (resultBean.result == successCode) {

                            if (AppConstants.isManager){
                                dataList = resultBean.data.listWork
                            }else{
                                dataList = resultBean.data.listLive
                                AppConstants.hasWorkList = resultBean.data.listWork.size!=0
                            }
                            if(AppConstants.isManager){
                                if(type == -1){
                                    switchTab(1)
                                    nav.menu.getItem(1).isChecked = true
                                    nav.menu.getItem(1).isVisible = true
                                }else{
                                    switchTab(0)
                                    nav.menu.getItem(0).isChecked = true
                                    nav.menu.getItem(1).isVisible = true
                                }
                            }else{
                                switchTab(0)
                                nav.menu.getItem(0).isChecked = true
                                nav.menu.getItem(1).isVisible = false

                            }
                        } else {
                            showDefaultTab()
                        }
                    } else {
                        HomeUtils.handleResult(mContext, this@MainActivity, result)
                    }
                }

                override fun onFailure(errorMsg: String) {
                    showDefaultTab()
                }
            }, mContext, false))
    }

    /**
     * Fallback used when the estate list can't be used: tab 0, with tab 1 shown only to managers.
     */
    private fun showDefaultTab() {
        switchTab(0)
        nav.menu.getItem(0).isChecked = true
        nav.menu.getItem(1).isVisible = AppConstants.isManager
    }

    /**
     * Only the exact value "0" leaves the update optional; any other value, including an empty
     * string, calls setForceUpdate.
     */
    private fun showUpdateDialog(updateText: String, url: String, compel: String) {
        updateDialog = DateUtil(this)
        updateDialog.setContent(updateText)
        if (compel != "0") {
            updateDialog.setForceUpdate()
        }
        // Either button handler receives the clicked view; dismiss only closes the dialog, and
        // confirm starts the permission step that leads to the download.
        updateDialog.noOnClickListener { dismissUpdateDialog(it) }
        updateDialog.yesOnClickListener { requestPermissionFromDialog(it) }
    }

    private fun dismissUpdateDialog(view: View) {
        updateDialog.close()
    }

    private fun requestPermissionFromDialog(view: View) {
        requestStoragePermission()
    }

    fun requestStoragePermission() {
        // RxPermissions emits one boolean that is true only when both storage permissions are
        // granted.
        RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe { flag ->
        if (flag) {
            if (updateDialog != null) {
                // Hides the dialog buttons once the download starts, so they can't be pressed
                // again during it.
                updateDialog.buttonLayout.setVisibility(View.GONE)
                val downloadUrl = ApiUrls.fileServiceFilesUrl + url
                val bar = updateDialog.npb_progress
                downloadApk(downloadUrl, bar, updateDialog)
            }
        } else {
            // If either permission is refused, a prompt offers this app's system settings page so
            // the user can grant them there.
            AlertDialog.Builder(mContext)
                .setMessage("需要开启权限才能使用此功能")
                .setPositiveButton("设置", object : DialogInterface.OnClickListener {
                    override fun onClick(dialogInterface: DialogInterface?, i: Int) {
                        Toast.makeText(mContext, "请给与权限", Toast.LENGTH_SHORT).show()
                        val intent = Intent()
                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        // A "package" URI with this app's package name is what
                        // ACTION_APPLICATION_DETAILS_SETTINGS expects to pick the app.
                        intent.data = Uri.fromParts("package", mContext?.packageName, null)
                        startActivity(intent)
                    }
                }).setNegativeButton("取消", object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface?, which: Int) {
                        if (di!= null) {
                            di.dismiss()
                        }

                    }
                }).create().show()
        }
    } }

    fun downloadApk(downloadUrl: String, bar: NumberProgressBar, dialog: DateUtil) {
        // Replaces the shared HTTPCaller configuration before each download, so every later caller
        // of the singleton uses these settings too.
        val config = HttpConfig()
        config.setAgent(true)
        config.setDebug(true)
        config.setTagName("ansen")
        HTTPCaller.getInstance().setHttpConfig(config)
        bar.setVisibility(View.VISIBLE)
        // The file is saved under the name taken from the last path segment of the download URL.
        val filePath = getDownloadPath(downloadUrl)
        HTTPCaller.getInstance()
            .downloadFile(downloadUrl, filePath, null, DownloadListener(bar, this, dialog, filePath))
    }

    /**
     * Takes the text after the last "/" and places it in the Download folder of external storage:
     * for example, ".../files/app-v2.apk" becomes "<external>/Download/app-v2.apk". A URL with no
     * "/" gives lastIndexOf -1, so the whole string becomes the file name.
     */
    fun getDownloadPath(fileUrl: String): String? {
        val fileNameWithExtension = fileUrl.substring(
            fileUrl.lastIndexOf("/") + 1,
            fileUrl.length
        )
        val downloadPath = Environment.getExternalStorageDirectory()
            .toString() + "/Download/" + fileNameWithExtension
        return downloadPath
    }

    /**
     * 文件下载进度回调
     */
    class DownloadListener(
        private val bar: NumberProgressBar,
        private val activity: MainActivity,
        private val dialog: DateUtil,
        private val filePath: String?
    ) : ProgressUIListener() {
        /**
         * A maximum of 100 lets the bar show the progress as a percentage.
         */
        override fun onUIProgressStart(totalLength: Long) {
            bar.setMax(100)
        }

        override fun onUIProgressChanged(progress: Long, total: Long, done: Float, rate: Float) {
            // done is a fraction from 0 to 1: for example, 0.375 * 100 gives 37.5, and toInt
            // truncates it to 37.
            bar.setProgress((done * 100).toInt())
        }

        /**
         * On completion, the dialog is closed and the saved file is handed to the installer;
         * filePath comes from getDownloadPath, whose code always returns a string.
         */
        override fun onUIProgressFinish() {
            Toast.makeText(activity, "下载完成", Toast.LENGTH_LONG).show()
            dialog.close()
            activity.installApk(filePath!!)
        }
    }

    private fun installApk(apkPath: String) {
        val apkFile = File(apkPath)
        val intent = Intent(Intent.ACTION_VIEW)
        var apkUri: Uri? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            apkUri = FileProvider.getUriForFile(
                this,
                mContext.packageName!! + ".fileprovider",
                apkFile
            )
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            apkUri = Uri.fromFile(apkFile)
        }
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
        // NEW_TASK starts the installer as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    /**
     * Hides every fragment the manager already holds under a tab tag, then shows the requested
     * one. On the first visit the fragment gets a fresh bundle and is added to fragment_container
     * with its class name as tag. On later visits the new values are merged into its existing
     * bundle, so "type" is always 1 and "list_live" always holds the current dataList.
     */
    fun switchTab(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        val args = Bundle()
        args.putSerializable("type", 1)
        args.putSerializable("list_live", dataList)
        for (i in fragments.indices) {
            supportFragmentManager.findFragmentByTag(fragments[i].javaClass.simpleName)?.let { transaction.hide(it) }
        }

        val taggedFragment =
            supportFragmentManager.findFragmentByTag(fragments[index].javaClass.getSimpleName())
        val fragment: Fragment?
        if (fragments[index].isAdded() && taggedFragment != null) {
            fragment = fragments[index]
            fragment.arguments?.putAll(args)

        } else {
            fragment = fragments[index]
            fragment.setArguments(args)
            transaction.add(R.id.fragment_container, fragment, fragment.javaClass.simpleName)
        }
        // commitAllowingStateLoss does not throw if this runs after the state is saved, for
        // example from a late network callback. executePendingTransactions applies the add at
        // once, so the next call finds the tag instead of adding the fragment a second time.
        transaction.show(fragment).commitAllowingStateLoss()
        getSupportFragmentManager().executePendingTransactions()
        currentTab = index
    }

    /**
     * Exits only on a second press within 3000 ms. For example, a press at 10000 shows the toast,
     * a press at 12000 (2000 ms later) exits, and a press at 14000 (4000 ms later) would show the
     * toast again.
     */
    override fun onBackPressed() {
        if (System.currentTimeMillis() - lastBackPressTime > 3000) {
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show()
            lastBackPressTime = System.currentTimeMillis()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mContext = this
        setCurrentActivity(this)

        // Push setup runs once per activity creation with the application instance as context.
        PushHelper.init(0, MyApplication.getInstance())
    }

    @SuppressLint("ResourceType")
    override fun onResume() {
        super.onResume()
        LogUtils.i(AppConstants.isManager.toString())
        // Re-applies the bottom bar colors on each resume, the same as initTitleBar does.
        nav.itemIconTintList = null
        nav.itemTextColor = getResources().getColorStateList(R.drawable.nav_selector)

        // 需要刷新时重新加载主题配置和数据列表
        if (AppConstants.needRefresh) {
            loadThemeConfig(mContext)
            loadDataList(mContext)
            AppConstants.needRefresh = false // 重置刷新标志
        }
    }

    @SuppressLint("RestrictedApi")
    fun setTabBadge(tabIndex: Int, count: Int) {
        val bottomNavigationMenuView = nav.getChildAt(0) as BottomNavigationMenuView
        val iconView = bottomNavigationMenuView.getChildAt(tabIndex)
        val iconBottomNavigationItemView = iconView as BottomNavigationItemView
        val badgeView = LayoutInflater.from(mContext).inflate(R.layout.view_badge, iconBottomNavigationItemView, false)
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The left margin equals the icon size, so the badge starts past the icon's width.
        layoutParams.leftMargin = bottomNavigationMenuView.itemIconSize
        layoutParams.bottomMargin = 8
        layoutParams.topMargin = 5
        val num = badgeView.findViewById<View?>(R.id.badge_text) as TextView?

        if (count <= 0) {
            // 角标尚未添加时没有第三个子视图
            iconBottomNavigationItemView.getChildAt(2)?.visibility = View.GONE
        } else {
            if (iconBottomNavigationItemView.getChildAt(2) == null) {
                val numParams = num!!.layoutParams

                val dm = num.resources.displayMetrics
                num.visibility = View.VISIBLE
                if (count in 1..9) {
                    // dp values become pixels through density: for example, at density 2.0 the
                    // width is 30 px and each padding is 6 px.
                    numParams.width = (15 * dm.density).toInt()
                    num.setPadding(
                        (3 * dm.density).toInt(), (3 * dm.density).toInt(),
                        (3 * dm.density).toInt(), (3 * dm.density).toInt()
                    )
                    num.text = "" + count

                } else if (count > 9 && count < 100) {
                    numParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    num.setPadding(
                        (3 * dm.density).toInt(), (3 * dm.density).toInt(),
                        (3 * dm.density).toInt(), (3 * dm.density).toInt()
                    )
                    num.text = "" + count
                } else {
                    numParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    num.setPadding(
                        (3 * dm.density).toInt(), (3 * dm.density).toInt(),
                        (3 * dm.density).toInt(), (3 * dm.density).toInt()
                    )
                    num.text = "99+"
                }
                num.layoutParams = numParams
                iconBottomNavigationItemView.addView(badgeView, layoutParams)
            } else {
                iconBottomNavigationItemView.getChildAt(2).visibility = View.VISIBLE
                (iconBottomNavigationItemView.getChildAt(2).findViewById<View?>(R.id.badge_text) as TextView).text = "" + count
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Tab indices 0 to 2 check the menu item and switch to that fragment; any other index does
     * nothing. Opening tab 1 also clears AppConstants.pendingLearnTab.
     */
    fun selectTabFromMessage(data: String, tabIndex: Int) {
        when (tabIndex) {
            0 -> {
                // 切换到首页
                val menuItem = nav.menu.getItem(0)
                menuItem.isChecked = true
                switchTab(0)
            }
            1 -> {
                val menuItem = nav.menu.getItem(1)
                menuItem.isChecked = true
                switchTab(1)
                AppConstants.pendingLearnTab = false;
            }
            2 -> {
                // 切换到消息页
                val menuItem = nav.menu.getItem(2)
                menuItem.isChecked = true
                switchTab(2)
            }
        }
    }

    companion object
}
