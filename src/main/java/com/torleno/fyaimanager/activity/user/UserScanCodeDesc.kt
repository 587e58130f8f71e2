/*
 * Shows estate and property details for a scanned code. initData takes the scanned text from the
 * "scanResult" intent extra and, when it is not empty, loadScanDesc asks getEstateByScanCode for
 * the estate. A success reply loads the estate logo into a round image and fills the name and
 * address views. Any other reply, parsed or not, goes to HomeUtils.handleResult.
 */
package com.torleno.fyaimanager.activity.user

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.RequiresApi
import app.api.ApiCallbackWrapper
import app.api.ApiUrls
import app.api.EstateApi
import app.api.ResultCallback
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.ResultObjectBean
import com.torleno.fyaimanager.view.AroundCircleView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import app.home.HomeUtils
import app.home.JsonUtils

class UserScanCodeDesc : BaseActivity() {
    private val views = mutableMapOf<Int, View?>()
    /**
     * Found views are cached by id; a missing view yields null and is looked up again on the next
     * call.
     */
    override fun findCachedView(id: Int): View? {
        var v = views[id]
        if (v == null) {
            v = findViewById(id)
            if (v == null) return null
            views[id] = v
        }
        return v
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login_scan_desc
    }

    var scanType: Int = 0
    var scanResult:String = ""

    public override fun initTitleBar() {
        // Here applyTheme gets null for the title layout and the im_big image instead, the reverse
        // of the settings screens.
        context = this@UserScanCodeDesc
        HomeUtils.applyTheme(context, null, findCachedView(R.id.im_big) as ImageView)
    }

    public override fun initListeners() {
        findCachedView(R.id.title_back) !!.setOnClickListener { view -> finish() }
    }

    public override fun initData() {
        scanType = getIntent().getIntExtra("type", 0)
        scanResult = getIntent().getStringExtra("scanResult").toString()
        if (! TextUtils.isEmpty(scanResult)) {
            loadScanDesc(context)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
        (findCachedView(R.id. title_tv) as TextView).setText("小区信息")
    }

    /**
     * Sends the scanned text to getEstateByScanCode as it stands. The reply fills the logo and five
     * text fields.
     */
    fun loadScanDesc(mContext: Context) {
        EstateApi.getEstateByScanCode(scanResult, ApiCallbackWrapper(object : ResultCallback {
            @RequiresApi(api = Build.VERSION_CODES.M)
            public override fun onSuccess(result: String) {
                val bean: ResultObjectBean? = JsonUtils.fromJson(result,
                        ResultObjectBean::class.java)
                if (bean != null) {
                    if (bean.result == getSuccessCode()) {
                        // The same head icon is shown while the logo loads, when the model is null
                        // and when loading fails.
                        val options: RequestOptions = RequestOptions()
                                .placeholder(R.mipmap.ic_head)
                                .fallback(R.mipmap.ic_head)
                                .error(R.mipmap.ic_head)
                        // The logo URL is the file-service base URL with estate_logo appended
                        // directly, so estate_logo must be a path relative to that base.
                        Glide.with(mContext)
                                .load(ApiUrls.fileServiceFilesUrl +
                                        bean.data.estate_logo)
                                .apply(options)
                                .into(findCachedView(R.id. image) as AroundCircleView)
                        (findCachedView(R.id. tv_name) as TextView).setText(bean.data.estate_name)
                        (findCachedView(R.id. tv_room_name) as TextView).setText(bean.data.address)
                        (findCachedView(R.id. tv_v_name) as TextView).setText(bean.data.property_name)
                        (findCachedView(R.id. tv_v_address) as TextView).setText(bean.data.property_address)
                        (findCachedView(R.id. tv_v_phone) as TextView).setText(bean.data.property_phone)
                    } else {
                        // A parsed reply whose result is not the success code is handed on with
                        // its raw text, the same as an unparseable one below.
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                    }
                } else {
                    HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                }
            }

            public override fun onFailure(errorMsg: String) {

            }
        }, mContext, true))
    }
}
