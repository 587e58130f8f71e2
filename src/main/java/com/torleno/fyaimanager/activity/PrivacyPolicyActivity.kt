/*
 * Shows a web page in a WebView, with the page chosen by the "type" extra. Type 0 and type 1 each
 * replace the URL with a fixed page and set a matching title. Any other type keeps the URL taken
 * from the "finalUrl" extra. The nested client keeps every link inside the same WebView, and the
 * back arrow closes the screen.
 */
package com.torleno.fyaimanager.activity

import android.os.Bundle
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.torleno.fyaimanager.R

import app.home.HomeUtils

import kotlinx.android.synthetic.main.activity_privacy_policy.*

class PrivacyPolicyActivity : BaseActivity() {

    // Defaults to 0 when the extra is missing, so the service agreement is shown.
    internal var pageType: Int = 0

    var url: String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_privacy_policy
    }

    override fun initData() {
        pageType = intent.getIntExtra("type", 0)

        // The string template turns a missing extra into the text "null". This value is used only
        // when the type is neither 0 nor 1.
        url = "${intent.getStringExtra("finalUrl")}";
        when (pageType) {
            0 -> {
                url = "https://www.company.example/service.html"
                title_tv.text = "服务协议"

            }
            1 -> {
                url = "https://www.company.example/privacy.html"
                title_tv.text = "隐私条款"
            }
        }

        webview.settings.setJavaScriptEnabled(true)
        webview.settings.setUseWideViewPort(true) //设置此属性，可任意比例缩放
        webview.settings.setLoadWithOverviewMode(true)
        webview.settings.setSupportZoom(true) //设置可以支持缩放
        webview.settings.setBuiltInZoomControls(true) //设置出现缩放工具 是否使用内置缩放机制
        webview.settings.setDisplayZoomControls(false) //隐藏webview缩放按钮
        webview.settings.setAllowFileAccess(true)
        webview.loadUrl(url)
        webview.webViewClient = PrivacyPolicyWebViewClient()
    }

    override fun initListeners() {
        title_back.setOnClickListener {
            finish()
        }
    }

    override fun initTitleBar() {
        mContext = this@PrivacyPolicyActivity
        HomeUtils.applyTheme(mContext, ll_title, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currentActivity = this
    }

    class PrivacyPolicyWebViewClient : WebViewClient() {
        /**
         * Each link is loaded in place. Returning true stops the system from offering another app
         * to open it.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }

        /**
         * All three error callbacks only delegate to the base class, so errors get no handling
         * beyond the WebView default.
         */
        override fun onReceivedHttpError(
            view: WebView,
            request: WebResourceRequest,
            errorResponse: WebResourceResponse
        ) {
            super.onReceivedHttpError(view, request, errorResponse)
        }

        override fun onReceivedError(
            view: WebView,
            errorCode: Int,
            description: String,
            failingUrl: String
        ) {
            super.onReceivedError(view, errorCode, description, failingUrl)
        }

        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceError
        ) {
            super.onReceivedError(view, request, error)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
