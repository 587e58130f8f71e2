/*
 * Base activity that sets up the shared screen behaviour for its subclasses: onCreate inflates the
 * layout from getLayoutId, registers the activity as an application network listener, and loads
 * the stored token and manager flag into AppConstants. It then runs updateNetworkDialog,
 * initTitleBar, initData, initListeners and initView, in that order. A state value of 0, from
 * NetworkUtil or from onIndexChanged, opens a non-cancelable dialog, and other values close it.
 * Touches outside a focused EditText hide the keyboard. onDestroy dismisses the dialog and
 * unregisters the activity from the application.
 */
package com.torleno.fyaimanager.activity

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.IBinder
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import app.home.AppConstants
import app.home.NetworkUtil
import app.home.SpUtil
import app.home.StatusBarUtil
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.application.MyApplication
import listener.OnIndexChangeListener

/**
 *基类
 */
abstract class BaseActivity : AppCompatActivity(), OnIndexChangeListener {
    /**
     * Set from NetworkUtil in onCreate and overwritten by onIndexChanged; 0 is the state that
     * brings up the dialog.
     */
    protected var networkState = 0
    var activityName: String? = null
    private var versionName: String? = null
    var versionCode = 0
    @JvmField var app: MyApplication? = null
    @set:JvmName("currentActivity") var currentActivity: Activity? = null
    /**
     * Assigned to the activity itself in onCreate, so reading it through any of these accessors
     * before then throws, because it is lateinit.
     */
    @get:JvmName("context") @set:JvmName("context")
    lateinit var context: Context
    var mContext: Context
        get() = context
        set(value) { context = value }
    fun getContext(): Context = context
    fun setContext(value: Context) { context = value }
    fun getApp(): MyApplication? = app
    private var netDialog: Dialog? = null
    /** 缓存 findViewById 结果  */
    private val viewCache = mutableMapOf<Int, View>()
    @JvmField val successCode = "200"
    fun getSuccessCode() = successCode
    val errorCode = "500"

    open fun initData() {

    }
    open fun initListeners() {
        //此方法在oncreate()中调用

    }
    open fun initView() {
    }

    /** 缓存 findViewById，后续访问直接返回缓存值 */
    open fun findCachedView(resId: Int): View? {
        // A lookup that finds nothing is not cached and is repeated on the next call.
        return viewCache[resId] ?: findViewById<View>(resId)?.also { viewCache[resId] = it }
    }

    fun hideKeyboard(token: IBinder?) {
        if (token != null) {
            val imm = (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager)
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * 设置当前Activity
     *
     * @param activity activity实例
     */
    open fun setCurrentActivity(activity: Activity) {
        currentActivity = activity
        // Needs app, which onCreate assigns, so this must run after super.onCreate.
        app!!.addActivity(activity)
    }

    /**
     * 设置窗口透明度
     *
     * @param alpha 透明度
     */
    open fun setWindowAlpha(alpha: Float) {
        val lp = window.attributes
        lp.alpha = alpha
        window.attributes = lp
        // The dim flag stays set even if alpha is later restored to 1.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    open fun initTitleBar() {
        // A layout without an ll_title LinearLayout makes this cast throw.
        val ll_title = findCachedView(R.id.ll_title) as LinearLayout
        ll_title.background = getDrawable(R.drawable.gradual_ae8fe6_36adfe);
    }

    /**
     * 无网络默认显示对话框
     */
    open fun updateNetworkDialog() {
        // The three excluded activities are matched by the simple class name stored in onCreate,
        // and the isShowing check keeps a second dialog from stacking.
        if (NetworkUtil.getNetworkState(this) == 0) {
            if (activityName != "MainActivity4" && activityName != "LockScreenActivity" && activityName != "NoIntConnectActivity" && netDialog?.isShowing != true) {
                showNetDialog()
            }
            connected = true
        } else {
            connected = false
            if (activityName != "MainActivity4" && activityName != "LockScreenActivity" && activityName != "NoIntConnectActivity" && netDialog?.isShowing == true) {
                netDialog!!.dismiss()
            }

        }
    }

    //判断触摸点是否在EditText之外
    fun isOutsideEditText(v: View?, event: MotionEvent): Boolean {
        if (v is EditText) {
            // Bounds are exclusive: for an EditText at (100,200) of size 300x50, a touch at
            // (250,220) is inside, while one at x=100 or y=250 counts as outside.
            val location = intArrayOf(0, 0)
            v.getLocationInWindow(location)
            val left = location[0]
            val top = location[1]
            val bottom = top + v.height
            val right = left + v.width
            return !(event.x > left && event.x < right
                    && event.y > top && event.y < bottom)
        }
        // A null focus or a non-EditText view never hides the keyboard.
        return false
    }

    open fun showNetDialog() {
        val dialogView: View = layoutInflater.inflate(R.layout.dialog_setting_btn1, null)
        // Each call builds a new Dialog and replaces the reference, so callers check isShowing
        // first.
        netDialog = Dialog(this, R.style.Dialog)
        netDialog!!.setContentView(dialogView)
        val dialogWindow = netDialog!!.window
        val wm = this.windowManager
        val display = wm.defaultDisplay
        val lp = dialogWindow!!.attributes
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        // For example, a 1080 px wide display gives a dialog 864 px wide.
        lp.width = (display.width * 0.8).toInt()
        dialogWindow.attributes = lp
        netDialog!!.show()
        // With cancel disabled, only bt_know or a later state change closes it.
        netDialog!!.setCancelable(false)
        val btnKnow = dialogWindow.findViewById<Button>(R.id.bt_know)
        btnKnow.setOnClickListener { dismissDialog() }
    }

    /**
     * 隐藏对话框
     */
    private fun dismissDialog() {
        if (netDialog!!.isShowing) {
            netDialog!!.dismiss()
        }
    }

    /**
     * Called through app.listeners; unlike updateNetworkDialog, it applies no activity-name
     * exclusion.
     */
    override fun onIndexChanged(state: Int) {
        networkState = state
        if (state == 0) {
            if (netDialog == null || netDialog?.isShowing == false) {
                showNetDialog()
            }
            connected = true
        } else {
            connected = false
            if (netDialog?.isShowing == true) {
                netDialog!!.dismiss()
            }
        }
    }

    var connected = true
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        //获得当前得到焦点的View
        if (event.action == MotionEvent.ACTION_DOWN) {
            val v = this.currentFocus
            if (isOutsideEditText(v, event)) {
                // v is non-null here because isOutsideEditText returns true only for an EditText.
                hideKeyboard(v!!.windowToken)
                v.clearFocus()
            }
        }
        // The event is still passed on, so the touched view receives it after the keyboard is
        // hidden.
        return super.dispatchTouchEvent(event)
    }

    /**
     * 获取布局文件
     */
    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window pans rather than resizes when the keyboard opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        setContentView(getLayoutId())
        networkState = NetworkUtil.getNetworkState(this)
        activityName = javaClass.simpleName
        app = application as MyApplication
        // Registered before the first network check, and removed again in onDestroy.
        app!!.listeners.add(this)
        context = this
        StatusBarUtil.with(this).init()
        StatusBarUtil.setTransparent(window)
        // If this fails, versionName stays null and versionCode stays 0.
        try {
            val pi = packageManager.getPackageInfo(packageName, 0)
            versionName = pi.versionName
            versionCode = pi.versionCode
        } catch (e: Exception) {
        }
        // These values are reloaded on every onCreate, overwriting the process-wide AppConstants
        // values; the defaults are an empty token and false.
        AppConstants.token = (SpUtil.getString(this, "token", ""))
        AppConstants.isManager = (SpUtil.getBoolean(this, "isManger", false))
        AppConstants.isLocalMode = AppConstants.isManager // MenuMore: managers save the menu to the server, owners to SP
        // All hooks run after setContentView, so findCachedView can already resolve layout ids.
        updateNetworkDialog()
        initTitleBar()
        initData()
        initListeners()
        initView()
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onDestroy() {
        // Dismissed before super.onDestroy, because a dialog still showing when its activity is
        // destroyed leaks its window.
        if (netDialog?.isShowing == true) {
            netDialog!!.dismiss()
        }
        super.onDestroy()
        // Removing the listener stops network callbacks from reaching this destroyed activity; the
        // activities removal pairs with addActivity in setCurrentActivity.
        app?.listeners?.remove(this)
        app?.activities?.remove(this)
    }

}
