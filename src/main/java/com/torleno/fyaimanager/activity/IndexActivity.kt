/*
 * Acts as an entry screen that gates the rest of the app behind a consent flag kept through
 * SpUtil. When initTitleBar finds the flag set, it forwards straight to MainActivity and finishes.
 * Otherwise showPrivacyDialog builds a non-cancelable dialog whose text mixes plain strings with
 * two clickable spans, each opening PrivacyPolicyActivity with a type extra. Refusing once
 * rewrites the dialog into a second notice, and refusing again closes the screen. Agreeing saves
 * the flag, runs the app's push and registerWxApi setup, and moves on to MainActivity.
 */
package com.torleno.fyaimanager.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.view.GeneralDialog
import app.home.SpUtil
import kotlinx.android.synthetic.main.activity_index.*

class IndexActivity : BaseActivity() {

    // Assigned in showPrivacyDialog, so reading it before that method runs throws because it is
    // lateinit.
    lateinit var generalDialog: GeneralDialog

    override fun getLayoutId() = R.layout.activity_index
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
    }
    override fun initListeners() {
    }
    override fun initTitleBar() {
        context=this
        title_back.visibility= View.INVISIBLE
        // On first run the key is absent, so the default false leads into the consent dialog. Once
        // the agree handler writes true, every later launch skips it.
        if(SpUtil.getBoolean(this, "isAgree", false)){
            var intent = Intent(context, MainActivity::class.java)
            intent.putExtra(android.provider.AlarmClock.EXTRA_MESSAGE, "message")
            context?.startActivity(intent)
            finish()
        }else{
            // The cast holds because context was set to this activity just above.
            showPrivacyDialog( context,"",context as BaseActivity)
        }
    }
    override fun initData() {
    }

    fun showPrivacyDialog(mContext: Context, msg: String, baseActivity: BaseActivity) {
        generalDialog = GeneralDialog(mContext)
        // Together these keep the user from closing the dialog by tapping outside or pressing
        // back, so only the dialog's buttons can leave it.
        generalDialog.setCanceledOnTouchOutside(false)
        generalDialog.setCancelable(false)
        generalDialog.setContentView(R.layout.layout_privacy_policy_dialog)
        val btnAgree = generalDialog.findViewById(R.id.btn_true) as Button
        val btnDisagree = generalDialog.findViewById(R.id.btn_ignore) as Button
        val imageView = generalDialog.findViewById(R.id.img) as ImageView
        val title = generalDialog.findViewById(R.id.tv_title) as TextView
        val tvText = generalDialog.findViewById(R.id.tv_name) as TextView
        title.setText("个人信息保护提示")
        btnDisagree.setText("不同意")
        btnAgree.setText("同意")
        // The text is assembled below in this order: introText, the user agreement link,
        // linkJoiner, the privacy link, then closingText. They are vars so the refusal handler can
        // reassign them for the second notice.
        var introText = "欢迎使用安居助手！\n" + "1.使用本应用会产生联网行为，联网包括数据业务联网以及WLAN联网，流量费用请咨询当地运营商。\n" + "2.为保障软件的安全运行和账户安全，我们会申请您的电话权限、手机设备信息、IP地址、MAC地址。\n"  + "3.上传和拍摄图片、视频、语音，需要使用您的存储、相机、麦克风、录音、电话、日历权限。\n"  + "4.我们可能会申请位置权限，用于为您推荐您可能感兴趣的内容。\n"  + "5.为了帮助您发现更多朋友，我们会申请通讯录权限。\n"  + "6.我们尊重您的选择权，您可以访问、修改、删除您的个人信息并管理您的授权，我们也为您提供注销、投诉、咨询渠道。\n"  + "7.我们将通过"
        var linkJoiner = "和"
        var closingText = "，帮助您了解我们为您提供的服务，我们如何处理个人信息以及您享有的权利。我们会严格按照相关法律法规要求，采取各种安全措施来保护您的个人信息。\n" +
                "点击“同意”按钮，表示您已知情并同意以上协议和一下约定。"
        // Each span later covers the whole string from 0 to its length. SPAN_EXCLUSIVE_EXCLUSIVE
        // keeps text inserted at either edge from becoming part of the link.
        val userAgreementLink = SpannableString("《用户协议》")
        val privacyPolicyLink = SpannableString("《隐私政策》")
        //设置点击事件
        userAgreementLink.setSpan(
            UserAgreementSpan(
                mContext,
                this
            ), 0, userAgreementLink.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        privacyPolicyLink.setSpan(
            PrivacyPolicySpan(
                mContext,
                this
            ), 0, privacyPolicyLink.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // setText replaces any earlier content, and append then adds the pieces while keeping the
        // spans attached.
        tvText.setText(introText)
        tvText.append(userAgreementLink)
        tvText.append(linkJoiner)
        tvText.append(privacyPolicyLink)
        tvText.append(closingText)
        // An alpha of 00 makes the tap highlight fully transparent, so pressing a link shows no
        // background colour.
        tvText.setHighlightColor(Color.parseColor("#00ffffff"))
        // Without LinkMovementMethod the ClickableSpan onClick callbacks would not fire on
        // touches.
        tvText.setMovementMethod(LinkMovementMethod.getInstance())
        imageView.setVisibility(View.GONE)
        // The listener closure captures this var, so changes made inside it persist between
        // clicks.
        var firstRefusal:Boolean = true
        generalDialog.findViewById<Button>(R.id.btnConfirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // first refusal shows a second notice; a second refusal closes the app
                if (firstRefusal) {
                    title.setText("温馨提示")
                    btnDisagree.setText("放弃使用")
                    btnAgree.setText("同意并继续")
                    introText = "如果您不同意"
                    linkJoiner = "和"
                    closingText = "，很遗憾我们将无法为您提供服务。\n您需要同意一下权限后才能使用安居助手。\n" +
                            "1.使用本应用会产生联网行为，联网包括数据业务联网以及WLAN联网，流量费用请咨询当地运营商。\n" +
                            "2.为保障软件的安全运行和账户安全，我们会申请您的电话权限、手机设备信息、IP地址、MAC地址。\n" +
                            "3.上传和拍摄图片、视频、语音，需要使用您的存储、相机、麦克风、录音、电话、日历权限。\n" +
                            "4.我们可能会申请位置权限，用于为您推荐您可能感兴趣的内容。\n" +
                            "5.为了帮助您发现更多朋友，我们会申请通讯录权限。\n" +
                            "6.我们尊重您的选择权，您可以访问、修改、删除您的个人信息并管理您的授权，我们也为您提供注销、投诉、咨询渠道。\n" +
                            "7.我们会严格按照相关法律法规要求，坚决保障您的个人隐私和信息安全。"
                    // The same two SpannableString objects are reused, so the links keep their
                    // click handlers and styling in the second notice.
                    tvText.setText(introText)
                    tvText.append(userAgreementLink)
                    tvText.append(linkJoiner)
                    tvText.append(privacyPolicyLink)
                    tvText.append(closingText)
                    tvText.setHighlightColor(Color.parseColor("#00ffffff"))
                    tvText.setMovementMethod(LinkMovementMethod.getInstance())
                    // From now on, the next press takes the else branch.
                    firstRefusal = false
                } else {
                    // Dismissing first keeps the dialog window from outliving the finished
                    // activity.
                    generalDialog.dismiss()
                    finish()
                }
            }
        })
        // Agree path. The flag is saved before the setup calls, and push and registerWxApi run
        // only after the user agrees.
        generalDialog.findViewById<Button>(R.id.btnConfirm1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                generalDialog.dismiss()
                SpUtil.putBoolean(
                    this@IndexActivity, "isAgree", true
                );
                // The !! throws NullPointerException if getApp returns null.
                getApp()!!.initPush()
                getApp()!!.registerWxApi()
                var intent = Intent(mContext, MainActivity::class.java)
                intent.putExtra(android.provider.AlarmClock.EXTRA_MESSAGE, "message")
                mContext.startActivity(intent)
                finish()
            }
        })
        val window = generalDialog.window!!
        generalDialog.show()

        generalDialog.setOnDismissListener(DialogInterface.OnDismissListener {
        })
    }

    /**
     * 用户协议
     */
    class UserAgreementSpan internal constructor(
        private val mContext: Context,
        private val baseActivity: IndexActivity
    ) :
        ClickableSpan() {
        override fun onClick(widget: View) {
            // Starts through the owning activity, opening PrivacyPolicyActivity with type 0.
            val intent = Intent(mContext, PrivacyPolicyActivity::class.java)
            intent.putExtra("type", 0)//type 0是用户协议  1是隐私政策
            baseActivity.startActivity(intent)
        }

        /**
         * super applies the default link colour and underline first. The next two calls override
         * them with top_bg_color and no underline.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.setColor(baseActivity.getResources().getColor(R.color.top_bg_color))
            ds.setUnderlineText(false)
        }
    }
    /**
     * 隐私政策
     */
    class PrivacyPolicySpan internal constructor(
        private val mContext: Context,
        private val baseActivity: IndexActivity
    ) :
        ClickableSpan() {
        /**
         * Matches UserAgreementSpan except that it sends type 1.
         */
        override fun onClick(widget: View) {
            val intent = Intent(mContext, PrivacyPolicyActivity::class.java)
            intent.putExtra("type", 1)//type 0是用户协议  1是隐私政策
            baseActivity.startActivity(intent)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.setColor(baseActivity.getResources().getColor(R.color.top_bg_color))
            ds.setUnderlineText(false)
        }
    }
}
