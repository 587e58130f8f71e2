/*
 * A settings screen with a back button and four rows, each opening another screen: the system
 * app-details page for this package, PrivacyPolicyActivity with an Int "type" extra of 0 or 1, or
 * UserSetting with a String "type" extra. BaseActivity drives the overridden layout and
 * initialisation hooks. The click handlers build their intents from the context field that
 * initTitleBar assigns.
 */
package com.torleno.fyaimanager.activity.user

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.home.HomeUtils
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.activity.PrivacyPolicyActivity

class ActivitySetting : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.ac_setting
    }

    override fun initTitleBar() {
        // The click handlers below build their intents from this field.
        context = this
        HomeUtils.applyTheme(context, findViewById(R.id.ll_title), null)
    }

    override fun initListeners() {
        findViewById<ImageView>(R.id.title_back).setOnClickListener { v: View -> onBackClick(v) }
        findViewById<LinearLayout>(R.id.ll_1).setOnClickListener { v: View -> onAppSettingsClick(v) }
        findViewById<LinearLayout>(R.id.ll_2).setOnClickListener { v: View -> onUserAgreementClick(v) }
        findViewById<LinearLayout>(R.id.ll_3).setOnClickListener { v: View -> onPrivacyPolicyClick(v) }
        findViewById<LinearLayout>(R.id.ll_4).setOnClickListener { v: View -> onAccountClick(v) }
    }

    override fun initData() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
        findViewById<TextView>(R.id.title_tv).text = "设置"
    }

    private fun onBackClick(v: View) {
        finish()
    }

    private fun onAppSettingsClick(v: View) {
        // The "package:" scheme plus this app's own package name makes the system settings page
        // open on this app's details.
        val packageURI: Uri = Uri.parse("package:" + packageName)
        // Assigning to intent calls Activity.setIntent, so getIntent on this screen afterwards
        // returns this launch intent, not the one that started it.
        intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI)
        startActivity(intent)
    }

    private fun onUserAgreementClick(v: View) {
        intent = Intent(context, PrivacyPolicyActivity::class.java)
        // Type 0 is the agreement and type 1 the privacy policy (PrivacyPolicyActivity); both
        // rows open the same activity.
        intent.putExtra("type", 0)
        startActivity(intent)
    }

    private fun onPrivacyPolicyClick(v: View) {
        intent = Intent(context, PrivacyPolicyActivity::class.java)
        // The same activity as the agreement row, told to show the privacy policy.
        intent.putExtra("type", 1)
        startActivity(intent)
    }

    private fun onAccountClick(v: View) {
        intent = Intent(context, UserSetting::class.java)
        // Unlike the Int extras above, this "type" is the String "1", so the receiving side must
        // read it as a string.
        intent.putExtra("type", "1")
        startActivity(intent)
    }
}
