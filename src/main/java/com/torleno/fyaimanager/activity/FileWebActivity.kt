/*
 * Displays a remote file whose path comes from the launching intent: either the cai_accessory of a
 * serialized ResultBean.Result under "listBean", or the "url" string extra, prefixed with the file
 * service base URL. initData loads that file URL, encoded as the src parameter of an external
 * document viewer page, into the layout's AdvancedWebView. It also loads the raw file URL into an
 * AgentWeb view attached to cl_main. The base onCreate drives the init hooks, and the back icon
 * finishes the screen.
 */
package com.torleno.fyaimanager.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import app.api.ApiUrls
import app.home.HomeUtils
import com.just.agentweb.NestedScrollAgentWebView
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.databean.ResultBean
import im.delight.android.webview.AdvancedWebView
import com.just.agentweb.AgentWeb
import java.net.URLEncoder

class FileWebActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_fileweb
    
    var viewCache2: MutableMap<Int, View> = mutableMapOf()
    /**
     * Keeps its own cache because the base map is private; base methods such as initTitleBar also
     * resolve views through this override.
     */
    override fun findCachedView(resId: Int): View? {
        return viewCache2[resId] ?: findViewById<View>(resId)?.also { viewCache2[resId] = it }
    }

    override fun initListeners() {
        (findCachedView(R.id.title_back) as ImageView).setOnClickListener {
            finish()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after the base onCreate, so every init hook has already executed by this point.
        setCurrentActivity(this)
    }

    private var pendingText: String = ""
    private var fileUrl: String = ""
    private var nodeId: String = ""
    private var recordId: String = ""
    private var pendingValue: String = ""
    lateinit var dataBean: ResultBean.Result
    override fun initData() {
        val bundle: Bundle? = intent.extras
        bundle?.let {
            // With no extras at all, fileUrl, nodeId and recordId keep their initial values.
            if (it.getSerializable("listBean") == null) {
                fileUrl = ApiUrls.instance.getFileServiceFilesUrl() + intent.getStringExtra("url")
            } else {
                // dataBean is assigned only in this branch, so reading it after a "url" launch
                // throws.
                dataBean = it.getSerializable("listBean") as ResultBean.Result
                fileUrl = ApiUrls.instance.getFileServiceFilesUrl() + dataBean.cai_accessory
                nodeId = dataBean.node_id
                recordId = dataBean.record_id
            }
        }


        // Encoding lets the whole file URL travel as one query parameter; for example, "/" becomes
        // "%2F".
        val url = "https://view.officeapps.live.com/op/view.aspx?src="+URLEncoder.encode(fileUrl, "UTF-8")
        (findCachedView(R.id.webview) as AdvancedWebView)?.settings?.javaScriptEnabled = true
        (findCachedView(R.id.webview) as AdvancedWebView)?.settings?.useWideViewPort = true;
        (findCachedView(R.id.webview) as AdvancedWebView)?.settings?.loadWithOverviewMode = true
        (findCachedView(R.id.webview) as AdvancedWebView)?.settings?.setSupportZoom(true);
        (findCachedView(R.id.webview) as AdvancedWebView)?.settings?.setBuiltInZoomControls(true);
        (findCachedView(R.id.webview) as AdvancedWebView)?.settings?.setDisplayZoomControls(false);
        (findCachedView(R.id.webview) as AdvancedWebView)?.settings?.allowFileAccess = false

        (findCachedView(R.id.webview) as AdvancedWebView)?.loadUrl(url)

        val agentWebView = NestedScrollAgentWebView(this);

        // The `!!` requires the layout to contain cl_main; the AgentWeb view fills it and shows
        // the default progress indicator.
        val mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent((findCachedView(R.id.cl_main)as LinearLayout?)!!, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
            .useDefaultIndicator()
            .setWebView(agentWebView)
            .createAgentWeb()
            .ready()
            .go(fileUrl)

    }
    override fun initTitleBar() {
        context=this
        // Replaces the base gradient title background with HomeUtils theming of ll_title; it is
        // called from the base onCreate.
        HomeUtils.applyTheme(context,findCachedView(R.id.ll_title) as LinearLayout, null)
    }

    override fun onDestroy() {
        super.onDestroy()
    }


}
