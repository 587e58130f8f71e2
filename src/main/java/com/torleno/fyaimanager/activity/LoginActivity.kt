/*
 * Runs the login screen, which has a role chosen by two tabs (managerMode), an input mode chosen
 * by icons (tabIndex: 0 password, 1 SMS code, 2 the panel holding wx_btnLogin), and a confirm
 * button that checks the input before sending a request. The button checks the agreement box,
 * validates the phone field and the shared second field, reads the push client id and then calls
 * loginWithPassword or loginWithCode according to tabIndex. A successful login writes the token,
 * user_info and role flag to AppConstants and SpUtil, then opens MainActivity. For a manager
 * password login, MainActivity opens only after loadWorkInfo finds a non-empty work list.
 * sendVerificationCode shares tv_code with a 60-second CountDownTimer held in countDownTimer,
 * which onDestroy cancels.
 */
package com.torleno.fyaimanager.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.AlarmClock
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.material.tabs.TabLayout
import com.igexin.sdk.PushManager
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.databean.DataList
import com.torleno.fyaimanager.databean.LoginBean
import com.torleno.fyaimanager.databean.ResultCommonBean
import com.torleno.fyaimanager.databean.ResultLoginBean
import com.torleno.fyaimanager.databean.ResultObjectBean3
import com.torleno.fyaimanager.view.GeneralDialog

import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import app.home.KeyboardUtil
import app.home.SpUtil
import app.home.ToastUtil

class LoginActivity : BaseActivity() {
    /**
     * Current input mode, written by the three icon handlers and the first tab: 0 is password, 1
     * is SMS code, 2 is the wx panel; the confirm button branches on it.
     */
    var tabIndex:Int = 0
    /**
     * Assigned in showGeneralDialog; reading it before the first unchecked-agreement press would
     * throw, as it is lateinit.
     */
    private lateinit var generalDialog: GeneralDialog
    private var countDownTimer: CountDownTimer? = null
    /**
     * Refreshed from PushManager on each confirm press and sent as deviceId by both login
     * requests.
     */
    private var clientId: String?=null
    var managerMode : Boolean = true //true物业端  默认物业端
    /**
     * Filled by loadWorkInfo from listWork (manager) or listLive (owner); a manager gets into
     * MainActivity only if this list is non-empty.
     */
    var dataList:ArrayList<DataList> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so it no longer ticks against this activity's views.
        countDownTimer?.cancel()
    }

    // 登录页布局
    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun initData() {
    }

    override fun initListeners() {
        findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            // No request is made unless the agreement box is ticked; otherwise the else branch
            // opens the dialog.
            if (findViewById<CheckBox>(R.id.cbRegister).isChecked){
                KeyboardUtil.hideKeyboard(getContext(), findViewById(R.id.et_phone))
                KeyboardUtil.hideKeyboard(getContext(), findViewById(R.id.et_password))
                // The phone check applies in every mode, so in password mode the field hinted 账号
                // must still pass isValidPhone.
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_phone).text.toString())
                    || !KeyboardUtil.isValidPhone(findViewById<EditText>(R.id.et_phone).text.toString())
                ) {
                    ToastUtil.show(getContext(),"请输入正确的手机号码")
                    return@setOnClickListener
                }

                // et_password holds the password in mode 0 and the SMS code in mode 1; only
                // emptiness is checked here.
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_password).text.toString())) {
                    ToastUtil.show(getContext(),"请输入密码")
                    return@setOnClickListener
                }
                clientId = PushManager.getInstance().getClientid(getContext())
                when (tabIndex) {
                    0 -> {
                        loginWithPassword()
                    }

                    1 -> {
                        loginWithCode()
                    }

                    // In mode 2 the im_wx handler has hidden btnConfirm, so login there starts
                    // from wx_btnLogin instead.
                    2 -> {

                    }
                }
            }else{
                // The msg argument is passed as an empty string; the dialog shows its layout's own
                // content with a single confirm button.
                showGeneralDialog(getContext(),"",getContext()as BaseActivity)
            }
        }

        findViewById<LinearLayout>(R.id.ll_cancel).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.title_back).setOnClickListener { finish() }
        // Each icon hides its own icon and shows the other two. It then shows only the panels for
        // its mode, so the icon of the active mode is never visible.
        findViewById<ImageView>(R.id.im_wx).setOnClickListener {
            findViewById<ImageView>(R.id.im_phone).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.im_pw).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_wx).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_phone).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_pw).visibility = View.GONE
            findViewById<Button>(R.id.btnConfirm).visibility = View.GONE
            tabIndex = 2
        }
        // SMS mode reuses the same two EditTexts as password mode and only changes their hints and
        // shows tv_code.
        findViewById<ImageView>(R.id.im_phone).setOnClickListener {
            findViewById<ImageView>(R.id.im_phone).visibility = View.GONE
            findViewById<ImageView>(R.id.im_pw).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_wx).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_phone).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_pw).visibility = View.VISIBLE
            findViewById<Button>(R.id.btnConfirm).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_code).visibility = View.VISIBLE
            findViewById<EditText>(R.id.et_phone).setHint("手机号")
            findViewById<EditText>(R.id.et_password).setHint("验证码")
            tabIndex = 1
        }

        findViewById<ImageView>(R.id.im_pw).setOnClickListener {
            findViewById<ImageView>(R.id.im_pw).visibility = View.GONE
            findViewById<ImageView>(R.id.im_phone).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_wx).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_phone).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_pw).visibility = View.VISIBLE
            findViewById<Button>(R.id.btnConfirm).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_code).visibility = View.GONE
            findViewById<EditText>(R.id.et_phone).setHint("账号")
            findViewById<EditText>(R.id.et_password).setHint("密码")
            tabIndex = 0
        }
        // tv_code is disabled by the countdown's onTick, so repeat taps are ignored until onFinish
        // re-enables it.
        findViewById<TextView>(R.id.tv_code).setOnClickListener {
            KeyboardUtil.hideKeyboard(getContext(), findViewById(R.id.et_phone))
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_phone).text.toString())
                || !KeyboardUtil.isValidPhone(findViewById<EditText>(R.id.et_phone).text.toString())
            ) {
                ToastUtil.show(getContext(),"请输入正确的手机号码")
                return@setOnClickListener
            }
            sendVerificationCode()
        }


        // Tab 0 forces tabIndex back to 0 and switches to the password input panel.
        // Tab 1 keeps the current tabIndex.
        findViewById<TabLayout>(R.id.tl).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                when(tab?.position){
                    0->{
                        findViewById<LinearLayout>(R.id.ll_other_login).visibility = View.GONE
                        managerMode = true
                        findViewById<ImageView>(R.id.im_pw).performClick()
                        tabIndex = 0
                    }
                    1->{
                        // The alternative-login strip is visible only in the 业主端 tab, hiding it in
                        // the 物业端 tab keeps those mode icons out of reach.
                        findViewById<LinearLayout>(R.id.ll_other_login).visibility = View.VISIBLE
                        managerMode = false
                    }

                }

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })

        findViewById<Button>(R.id.wx_btnLogin).setOnClickListener{
            // 送微信登录请求
            val req = SendAuth.Req()
            // The request asks for the snsapi_userinfo scope; this screen handles no reply to it.
            req.scope = "snsapi_userinfo"

            // If getApp() or its api is null, the safe calls skip the send without any message to
            // the user.
            getApp()?.api?.sendReq(req)
        }
    }

    override fun initTitleBar() {
        // setContext runs first because HomeUtils.applyTheme and the code below read getContext().
        setContext(this)
        HomeUtils.applyTheme(getContext(),null, findViewById(R.id.im_big))
        // The first tab added gets position 0 (物业端) and the second position 1 (业主端). onTabSelected
        // maps these positions to managerMode, whose default true matches position 0.
        val managerTab = findViewById<TabLayout>(R.id.tl).newTab()
        managerTab.text = "物业端"
        findViewById<TabLayout>(R.id.tl).addTab(managerTab)

        val ownerTab = findViewById<TabLayout>(R.id.tl).newTab()
        ownerTab.text = "业主端"
        findViewById<TabLayout>(R.id.tl).addTab(ownerTab)
        // With long-press disabled on tvRegister, only taps reach the two clickable spans.
        findViewById<TextView>(R.id.tvRegister).isLongClickable = false

        // Both spans open PrivacyPolicyActivity and differ only in the "type" extra: 0 for 《用户协议》
        // and 1 for 《隐私政策》.
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(this@LoginActivity, PrivacyPolicyActivity::class.java)
                intent.putExtra("type", 0)
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // updateDrawState recolours the span and removes the default link underline;
                // getColor(int) is the older, deprecated Resources overload.
                ds.color = resources.getColor(R.color.khai_blue)
                ds.isUnderlineText = false
            }
        }
        val spannable = SpannableString("《用户协议》")
        // The span covers the whole six-character string, from 0 to length, and its
        // EXCLUSIVE_EXCLUSIVE flags keep it from spreading to appended text.
        spannable.setSpan(clickableSpan, 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val clickableSpan2: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(this@LoginActivity, PrivacyPolicyActivity::class.java)
                intent.putExtra("type", 1)
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.khai_blue)
                ds.isUnderlineText = false
            }
        }
        val spannable2 = SpannableString("《隐私政策》")
        spannable2.setSpan(clickableSpan2, 0, spannable2.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The text becomes 我已阅读并同意《用户协议》与《隐私政策》; append keeps the spans that were set on each
        // SpannableString.
        findViewById<TextView>(R.id.tvRegister).text = "我已阅读并同意"
        findViewById<TextView>(R.id.tvRegister).append(spannable)
        findViewById<TextView>(R.id.tvRegister).append("与")
        findViewById<TextView>(R.id.tvRegister).append(spannable2)
        findViewById<TextView>(R.id.tvRegister).highlightColor =
            Color.parseColor("#00ffffff") //将背景设为透明
        // ClickableSpan.onClick fires only when the TextView has LinkMovementMethod; without it
        // the spans would be drawn but would not respond to taps.
        findViewById<TextView>(R.id.tvRegister).movementMethod = LinkMovementMethod.getInstance()
    }

     /**
      * Fetches the estates for AppConstants.estateId with the new token and acts only when the
      * result matches getSuccessCode(). A manager enters MainActivity or sees 暂无权限, while an owner
      * only has dataList and hasWorkList updated, with no navigation.
      */
     fun loadWorkInfo(mContext: Context) {
        // 我的工作台
         EstateApi.listEstatesByLoginUser(
             AppConstants.estateId,
             ApiCallbackWrapper(object : ResultCallback {
                 override fun onSuccess(result: kotlin.String) {
                     val djybaseBean3 = JsonUtils.fromJson(result, ResultObjectBean3::class.java)
                     if (djybaseBean3 != null) {
                         if (djybaseBean3.result.equals(getSuccessCode())) {
                             if(AppConstants.isManager){
                                 // An empty listWork means the manager stays on this screen with a
                                 // toast, even though token and role are already saved.
                                 dataList = djybaseBean3.data.listWork
                                 if(dataList.size>0){
                                     // Open activities are finished first, then MainActivity is
                                     // started from mContext.
                                     getApp()?.finishAllActivities()
                                     val intent = Intent(
                                         mContext,
                                         MainActivity::class.java
                                     )
                                     // AlarmClock.EXTRA_MESSAGE is used only as a key string for
                                     // the "message" extra, the same one both login paths send.
                                     intent.putExtra(AlarmClock.EXTRA_MESSAGE, "message")
                                     mContext?.startActivity(intent)
                                 }else{
                                     ToastUtil.show(mContext,"暂无权限")
                                 }
                             }else{
                                 dataList = djybaseBean3.data.listLive
                                 // hasWorkList is true for an owner whose listWork has at least
                                 // one entry.
                                 AppConstants.hasWorkList = !(djybaseBean3.data.listWork.size==0)
                             }
                         }
                     } else {
                         // Reached only when the response cannot be parsed as ResultObjectBean3;
                         // HomeUtils handles the raw text.
                         HomeUtils.handleResult(mContext, this@LoginActivity, result)
                     }
                 }

                 // A transport failure leaves the user on the login screen with no message from
                 // this callback.
                 override fun onFailure(errorMsg: kotlin.String) {
                 }
             },mContext,false)
         )
    }

    /**
     * Sends the current phone text. On a success code it starts the countdown, and on any other
     * result it shows the server message in tvErrorPW.
     */
    private fun sendVerificationCode() {
        EstateApi.sendVerificationCode(findViewById<EditText>(R.id.et_phone).text.toString(),
            ApiCallbackWrapper(object : ResultCallback {
                override fun onSuccess(result: kotlin.String) {

                    val djybaseBean = JsonUtils.fromJson(
                        result,
                        ResultCommonBean::class.java
                    )
                    if (djybaseBean != null) {
                        if (djybaseBean.result.equals(getSuccessCode())) {
                            // A timer is built and started only when none exists; onFinish clears
                            // the field, so a later successful send starts a fresh countdown.
                            if (countDownTimer == null) {
                                // 1*60*1000 gives 60000 ms in 1000 ms steps. With, for example,
                                // 59999 ms left, onTick shows 59999/1000 = 59 as "59秒".
                                countDownTimer= object : CountDownTimer((1*60*1000).toLong(), 1000) {
                                    // 每秒执行一次的方法
                                    @SuppressLint("SetTextI18n")
                                    override fun onTick(millisUntilFinished: Long) {
                                        // 获取另一个TextView对象
                                        findViewById<TextView>(R.id.tv_code).text =  (millisUntilFinished/1000).toString()+"秒"
                                        findViewById<TextView>(R.id.tv_code).isEnabled = false
                                    }

                                    // 倒计时结束后执行的方法
                                    override fun onFinish() {
                                        // 获取另一个TextView对象
                                        findViewById<TextView>(R.id.tv_code).text = "获取验证码"
                                        findViewById<TextView>(R.id.tv_code).isEnabled = true
                                        // Clearing the field lets the null check in onSuccess
                                        // create a new timer on the next successful send.
                                        countDownTimer = null
                                    }
                                }
                                countDownTimer!!.start()
                            }
                        } else {
                            // tvErrorPW is shared with both login paths, so a send error and a
                            // login error overwrite each other.
                            findViewById<TextView>(R.id.tvErrorPW).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvErrorPW).text = djybaseBean.message
                        }
                    } else {
                        findViewById<TextView>(R.id.tvErrorPW).visibility = View.VISIBLE
                        // An unparseable response shows the error view with empty text.
                        findViewById<TextView>(R.id.tvErrorPW).text = null
                    }
                }

                override fun onFailure(errorMsg: kotlin.String) {
                }
            },this)
        )
    }


    private fun showGeneralDialog(mContext: Context, msg: String, baseActivity: BaseActivity) {
        generalDialog = GeneralDialog(mContext)
        generalDialog.setContentView(R.layout.dialog_layout_general)
        // 隐藏对话框中的另一个按钮
        generalDialog.findViewById<Button>(R.id.btnConfirm1).visibility = View.GONE
        // The dialog's only action is dismissal; the agreement box stays unticked until the user
        // ticks it.
        generalDialog.findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            generalDialog.dismiss()

        }
        val dialogWindow = generalDialog.getWindow()!!
        generalDialog.show()
        generalDialog.setOnDismissListener {
        }
    }

    private fun loginWithPassword() {
        // The request carries phone, password, AppConstants.platform and the push client id as
        // deviceId.
        val user = LoginBean()
        user.phone = (findViewById<EditText>(R.id.et_phone).text.toString())
        user.password = (findViewById<EditText>(R.id.et_password).text.toString())
        user.platform = (AppConstants.platform)
        user.deviceId = (clientId)
        val mode = managerMode
        EstateApi.loginWithPassword(user, ApiCallbackWrapper(object : ResultCallback {
            override fun onSuccess(result: kotlin.String) {
                val djybaseBean = JsonUtils.fromJson(
                    result,
                    ResultLoginBean::class.java
                )
                if (djybaseBean != null) {
                    if (djybaseBean.result.equals(getSuccessCode())) {
                        // managerMode is captured when the button was pressed, so switching the
                        // 物业端/业主端 tab while the request is in flight does not change the role
                        // that gets saved.
                        AppConstants.isManager = mode
                        // The token goes to AppConstants for this process and to SpUtil under
                        // "token" so that later launches can read it.
                        AppConstants.token = djybaseBean.data.token
                        SpUtil.putString(
                            getContext(),
                            "token",
                            djybaseBean.data.token
                        )
                        SpUtil.putObject(
                            getContext(),
                            "user_info",
                            djybaseBean.data
                        )
                        // The key is spelled "isManger"; loginWithCode writes the same key, so any
                        // reader must use this spelling.
                        SpUtil.putBoolean(getContext(), "isManger", AppConstants.isManager)
                        if(AppConstants.isManager){
                            // A manager's navigation waits for loadWorkInfo's work-list check; an
                            // owner goes straight to MainActivity below.
                            loadWorkInfo(getContext())
                        }else{
                            getApp()?.finishAllActivities()
                            val intent = Intent(
                                getContext(),
                                MainActivity::class.java
                            )
                            intent.putExtra(AlarmClock.EXTRA_MESSAGE, "message")
                            getContext()?.startActivity(intent)
                        }

                    } else {
                        findViewById<TextView>(R.id.tvErrorPW).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvErrorPW).text = djybaseBean.message
                        ToastUtil.show(getContext(),djybaseBean.message)
                    }
                } else {
                    // When the body does not fit ResultLoginBean, it is parsed again as
                    // ResultCommonBean just to get a message; if that fails too, both the label
                    // and the toast get null.
                    val djybaseBean2 = JsonUtils.fromJson(
                        result,
                        ResultCommonBean::class.java
                    )
                    findViewById<TextView>(R.id.tvErrorPW).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvErrorPW).text = if (djybaseBean2 == null) null else djybaseBean2.message
                    ToastUtil.show(getContext(),if (djybaseBean2 == null) null else djybaseBean2.message)
                }
            }

            // Network failure leaves no message or state change from this callback.
            override fun onFailure(errorMsg: kotlin.String) {}
        },this)
        )
    }

    /**
     * Sends the phone number and verification code. On success it stores the same values as
     * password login and sets AppConstants.isLogin.
     */
    private fun loginWithCode() {
        val user = LoginBean()
        user.phone = (findViewById<EditText>(R.id.et_phone).text.toString())
        user.code= (findViewById<EditText>(R.id.et_password).text.toString())
        user.platform = (AppConstants.platform)
        user.deviceId = (clientId)
        val mode = managerMode
        // Unlike loginWithPassword, a success here goes straight to MainActivity for either role,
        // with no loadWorkInfo check.
        EstateApi.loginWithSms(user, ApiCallbackWrapper(object : ResultCallback {
            override fun onSuccess(result: kotlin.String) {
                val djybaseBean = JsonUtils.fromJson(
                    result,
                    ResultLoginBean::class.java
                )
                if (djybaseBean != null) {
                    if (djybaseBean.result.equals(getSuccessCode())) {
                        AppConstants.isManager = mode
                        AppConstants.token = djybaseBean.data.token
                        SpUtil.putString(
                            getContext(),
                            "token",
                            djybaseBean.data.token
                        )
                        SpUtil.putObject(
                            getContext(),
                            "user_info",
                            djybaseBean.data
                        )
                        SpUtil.putBoolean(getContext(), "isManger", AppConstants.isManager)
                        AppConstants.isLogin =true
                        getApp()?.finishAllActivities()
                        val intent = Intent(
                            getContext(),
                            MainActivity::class.java
                        )
                        intent.putExtra(AlarmClock.EXTRA_MESSAGE, "message")
                        getContext()?.startActivity(intent)
                    } else {
                        findViewById<TextView>(R.id.tvErrorPW).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvErrorPW).text = djybaseBean.message
                        ToastUtil.show(getContext(),djybaseBean.message)
                    }
                } else {
                    // An unparseable response shows tvErrorPW with empty text and passes null to
                    // ToastUtil.
                    findViewById<TextView>(R.id.tvErrorPW).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvErrorPW).text = null
                    ToastUtil.show(getContext(),null)
                }
            }

            // As with password login, a transport failure produces no visible feedback from this
            // callback.
            override fun onFailure(errorMsg: kotlin.String) {}
        },this)
        )
    }

}
