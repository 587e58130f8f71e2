/*
 * Shared home-screen helpers kept as state in one object. showProgress stores a blocking dialog in
 * a field, and dismissProgress closes it later. initThemes rebuilds a shared theme list;
 * applyTheme extends it from preferences, then paints a layout and an image with either a bundled
 * drawable or a Glide-loaded remote file. Menu codes and task codes are routed to activities by
 * exact string match. Server replies carrying 500 or 501 become a toast or a full logout, and
 * default menu lists depend on AppConstants.isManager. Nested watchers and listeners limit numeric
 * and decimal input and write picked dates into TextViews.
 */
package app.home

import app.api.ApiUrls
import com.bumptech.glide.Glide
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.activity.MainActivity
import com.torleno.fyaimanager.activity.user.ChangeTheme
import com.torleno.fyaimanager.activity.user.IdleRelease
import com.torleno.fyaimanager.activity.user.NeighboursRelease
import com.torleno.fyaimanager.activity.user.UserSetting
import com.torleno.fyaimanager.databean.HomeMenuBean
import com.torleno.fyaimanager.databean.ResultCommonBean
import com.torleno.fyaimanager.databean.ThemeBean
import com.torleno.fyaimanager.manager.activity.Exercise
import com.torleno.fyaimanager.manager.activity.WYFWActivity
import com.torleno.fyaimanager.manager.activity.WorkOAdd
import com.torleno.fyaimanager.manager.activity.menu.CarFeesDate
import com.torleno.fyaimanager.manager.activity.menu.DepartmentM
import com.torleno.fyaimanager.manager.activity.menu.DoorM
import com.torleno.fyaimanager.manager.activity.menu.HomeMission
import com.torleno.fyaimanager.manager.activity.menu.HouseInfo
import com.torleno.fyaimanager.manager.activity.menu.LivingBase
import com.torleno.fyaimanager.manager.activity.menu.LivingIdType
import com.torleno.fyaimanager.manager.activity.menu.LivingPermis
import com.torleno.fyaimanager.manager.activity.menu.MenuMore
import com.torleno.fyaimanager.manager.activity.menu.MeterRead
import com.torleno.fyaimanager.manager.activity.menu.ProjectPatrol
import com.torleno.fyaimanager.manager.activity.menu.PropertyFees
import com.torleno.fyaimanager.manager.activity.menu.PropertyFeesDate
import com.torleno.fyaimanager.manager.activity.menu.TestActivity
import com.torleno.fyaimanager.manager.activity.menu.WorkLevel
import com.torleno.fyaimanager.manager.activity.menu.WorkType
import com.torleno.fyaimanager.owner.activity.MyBill1
import com.torleno.fyaimanager.owner.activity.OpenDoor
import com.torleno.fyaimanager.owner.activity.menu.ConvLive
import com.torleno.fyaimanager.owner.activity.menu.Government
import com.torleno.fyaimanager.owner.activity.menu.OpenDoor4PW
import com.torleno.fyaimanager.owner.activity.menu.OpenDoor4QR
import android.app.ProgressDialog
import com.bigkoo.pickerview.TimePickerView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlin.jvm.internal.Ref.IntRef
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Home 相关的通用工具方法和内部类。
 */
object HomeUtils {

    /**
     * Holds only the most recent dialog built by showProgress, so dismissProgress can reach that
     * one and no earlier one.
     */
    var progressDialog: ProgressDialog? = null
    /**
     * Set to true by showProgress and back to false by dismissProgress; no other code here reads
     * it.
     */
    var progressShowing = false

    // 主题列表
    var themeList: ArrayList<ThemeBean> = ArrayList()

    /**
     * The dialog cannot be cancelled by the user, so this call is the only way the code here
     * closes it.
     */
    fun dismissProgress() {
        // Nothing happens if this runs before any showProgress call has created a dialog.
        if (progressDialog?.isShowing == true) {
            progressDialog?.dismiss()
            progressShowing = false
        }
    }

    /**
     * Each call builds a new dialog and overwrites progressDialog. If a dialog is already open, it
     * stays on screen with no reference left to it. The context must be able to show a dialog,
     * such as an Activity.
     */
    fun showProgress(mContext: Context, message: String) {
        progressDialog = ProgressDialog(mContext)
        progressDialog?.setCanceledOnTouchOutside(false)
        progressDialog?.setCancelable(false)
        progressDialog?.setMessage(message)
        progressDialog?.show()
        progressShowing = true
    }

    /**
     * Gives the pull-to-refresh spinner a single fixed colour, used for every cycle of its
     * animation.
     */
    fun setRefreshColor(view: SwipeRefreshLayout) {
        view.setColorSchemeColors(
            Color.rgb(
                47,
                223,
                189
            )
        )
    }

    /**
     * 初始化应用内固定主题（图标/背景resId 固定，DIY主题动态设置）
     */
    fun initThemes(): ArrayList<ThemeBean> {
        // themeList is shared with applyTheme, which assigns the returned list back to the same
        // field. Clearing first stops repeated calls from piling up entries.
        themeList.clear()
        themeList.add(ThemeBean(R.drawable.theme0_background, R.drawable.theme0_background, R.drawable.theme0_title, "", 1, 0))
        themeList.add(ThemeBean(R.drawable.theme1_background, R.drawable.theme1_background, R.drawable.theme1_title, "", 1, 1))
        themeList.add(ThemeBean(R.drawable.theme2_background, R.drawable.theme2_background, R.drawable.theme2_title, "", 1, 2))
        themeList.add(ThemeBean(R.drawable.theme3_background, R.drawable.theme3_background, R.drawable.theme3_title, "", 1, 3))
        themeList.add(ThemeBean(R.drawable.theme4_background, R.drawable.theme4_background, R.drawable.theme4_title, "", 1, 4))
        // The sixth entry has no bundled title drawables. Its image name comes from
        // AppConstants.TITLE_DIY, so it reflects whatever value that field holds when this runs.
        themeList.add(ThemeBean(0, R.drawable.bg_login, 0, AppConstants.TITLE_DIY, 2, 5))
        return themeList
    }

    /**
     * 取时间字符串中第一个空格（或双空格）之前的部分；
     * 没有第二部分时返回整个字符串
     */
    fun getFirstPart(time: String): String {
        // The double-space split is checked first. For "a b  c" it yields ["a b", "c"] and returns
        // "a b"; for "a b" it returns "a". A string without spaces comes back whole, and an empty
        // string gives "".
        val list = if (time.contains("  ")) time.split("  ") else time.split(" ")
        return list[0]
    }

    /**
     * 将主题应用到指定布局和图片
     *
     * @param mContext  上下文
     * @param layout    需要设置背景的布局（传 null 则跳过）
     * @param view      需要设置背景的图片（传 null 则跳过）
     */
    fun applyTheme(mContext: Context, layout: LinearLayout?, view: ImageView?) {
        // Both values are re-read from preferences on every call, so a theme saved by another
        // screen takes effect the next time this runs. The index defaults to 0, the first bundled
        // theme.
        AppConstants.TITLE_DIY = SpUtil.getString(mContext, "theme_diy", "")
        AppConstants.TITLE_ITEM = SpUtil.getInt(mContext, "theme_item", 0)
        // With no DIY name saved, only indices 0 to 5 exist, and the stored theme_item index must
        // fall in that range.
        themeList = initThemes()
        if (!TextUtils.isEmpty(AppConstants.TITLE_DIY)) {
            // When a DIY name exists, the list grows to eight entries, and the last add puts the
            // same bean object at index 7 as at index 6.
            themeList.add(ThemeBean(0, R.drawable.bg_login, 0, AppConstants.TITLE_DIY, 2, 6))
            themeList.add(themeList[6])
        }
        // An entry whose type is 2 is drawn from the file service URL joined with the DIY name.
        // Every other entry uses the drawable resources stored in the bean.
        if (themeList[AppConstants.TITLE_ITEM].type == 2) {
            if (layout != null) {
                Glide.with(mContext)
                    .load(ApiUrls.fileServiceFilesUrl + AppConstants.TITLE_DIY)
                    .into(LayoutBackgroundTarget(layout))
            }
            if (view != null) {
                // For a remote DIY image, the image view gets a fixed height of 190 pixels, since
                // layout params take pixels. The bundled branch instead stretches it to
                // MATCH_PARENT.
                val linearLayoutParams: ViewGroup.LayoutParams = view.layoutParams
                linearLayoutParams.height = 190
                view.layoutParams = linearLayoutParams
                Glide.with(mContext)
                    .load(ApiUrls.fileServiceFilesUrl + AppConstants.TITLE_DIY)
                    .into(ImageBackgroundTarget(view))
            }
        } else {
            if (layout != null) {
                // The layout takes im_title and the image view takes im_title_big from the same
                // selected entry.
                layout.background = mContext.getDrawable(themeList[AppConstants.TITLE_ITEM].im_title)
            }
            if (view != null) {
                val linearLayoutParams: ViewGroup.LayoutParams = view.layoutParams
                linearLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                view.layoutParams = linearLayoutParams
                view.background = mContext.getDrawable(themeList[AppConstants.TITLE_ITEM].im_title_big)
            }
        }
    }

    // ──────────────────────────────────────────────
    // 静态日期格式化工具
    // ──────────────────────────────────────────────

    fun formatDateTime(date: Date): String {
        // A new formatter is built on every call, so no formatter instance is shared between
        // calls. Each uses the device's default locale and time zone.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm")
        return format.format(date)
    }

    fun formatDate(date: Date): String {
        val format = SimpleDateFormat("yyyy-MM-dd")
        return format.format(date)
    }

    fun formatYearMonth(date: Date): String {
        val format = SimpleDateFormat("yyyy-MM")
        return format.format(date)
    }

    fun formatYear(date: Date): String {
        val format = SimpleDateFormat("yyyy")
        return format.format(date)
    }

    // ──────────────────────────────────────────────
    // 小程序跳转（静态方法）
    // ──────────────────────────────────────────────

    fun launchMiniProgram(mContext: Context, mini_wx_id: String) {
        // Builds a WeChat Open SDK handle for the app id in AppConstants and asks WeChat to open
        // the given mini program. The request goes out without checking whether WeChat is
        // installed.
        val api: IWXAPI = WXAPIFactory.createWXAPI(mContext, AppConstants.wxAppId)
        val req = WXLaunchMiniProgram.Req()
        req.userName = mini_wx_id
        // Only the release build of the mini program is requested; this method and
        // launchMiniProgramPath share that setting.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        api.sendReq(req)
    }

    fun launchMiniProgramPath(mContext: Context, mini_wx_id: String, path: String) {
        val api: IWXAPI = WXAPIFactory.createWXAPI(mContext, AppConstants.wxAppId)
        val req = WXLaunchMiniProgram.Req()
        req.userName = mini_wx_id
        // The path is handed to WeChat as given, so the caller chooses which page of the mini
        // program opens.
        req.path = path
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        api.sendReq(req)
    }

    // ──────────────────────────────────────────────
    // 根据菜单 code 路由跳转目标页面
    // ──────────────────────────────────────────────

    fun openPageByCode(mContext: Context, page_type: Int, code: String) {
        // Starts as an empty Intent and keeps it when no branch below matches the code. page_type
        // takes no part in the routing.
        var intent: Intent = Intent()
        // Matching is exact string equality. An empty code opens MenuMore, and slash-prefixed
        // codes are treated as page paths on the same footing as plain keys such as "conv_live".
        when (code) {
            "" -> intent = Intent(mContext, MenuMore::class.java)
            "conv_live" -> intent = Intent(mContext, ConvLive::class.java) //便民生活
            "government" -> intent = Intent(mContext, Government::class.java) //智慧政务
            "/pagesA/estate/info" -> intent = Intent(mContext, LivingBase::class.java) //小区基础信息
            "/pagesA/estate/authority" -> intent = Intent(mContext, LivingPermis::class.java) //小区权限配置
            "/pagesA/room/room" -> intent = Intent(mContext, HouseInfo::class.java) //房间档案信息
            "/pagesA/access/access" -> intent = Intent(mContext, DoorM::class.java) //门禁用户管理
            "/pagesA/work/type" -> intent = Intent(mContext, WorkType::class.java) //服务工单类别配置
            "/pagesA/work/urgent" -> intent = Intent(mContext, WorkLevel::class.java) //工单紧急级别配置
            "/pagesA/estate/task" -> intent = Intent(mContext, HomeMission::class.java) //任务配置
            "/pagesA/estate/pmf" -> intent = Intent(mContext, PropertyFees::class.java) //物业费缴费配置
            "/pagesA/estate/pmf-month" -> intent = Intent(mContext, PropertyFeesDate::class.java) //物业费月份配置
            "/pagesA/estate/car-month" -> intent = Intent(mContext, CarFeesDate::class.java) //月卡车月份配置
            "/pagesA/estate/user-type" -> intent = Intent(mContext, LivingIdType::class.java) //小区身份类别配置
            "/pagesA/exam/exam" -> intent = Intent(mContext, TestActivity::class.java) //在线考试
            "/pagesA/inspection/index" -> intent = Intent(mContext, ProjectPatrol::class.java) //工程巡检
            "/pagesA/meter/index" -> intent = Intent(mContext, MeterRead::class.java) //智能抄表
            "/pagesA/dept/dept" -> intent = Intent(mContext, DepartmentM::class.java) //部门管理
            "door_password" -> intent = Intent(mContext, OpenDoor4PW::class.java) //密码开门
            "door_qr" -> intent = Intent(mContext, OpenDoor4QR::class.java) //二维码开门
            "property_o" -> intent = Intent(mContext, WYFWActivity::class.java) //物业服务
        }
        // Every target gets the extra "type" set to 0, whatever the code was.
        intent.putExtra("type", 0)
        mContext.startActivity(intent)
    }

    // ──────────────────────────────────────────────
    // 通用工具方法
    // ──────────────────────────────────────────────

    fun convertTime(time: String): String {
        // The input must match "yyyy-MM-dd HH:mm:ss" exactly; SimpleDateFormat.parse throws
        // ParseException otherwise. The epoch milliseconds are then handed to TimeFormatter for
        // display.
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val date = formatter.parse(time)
        return TimeFormatter.format(date.time)
    }

    fun createDatePicker(mContext: Context): TimePickerView {
        val startDate = Calendar.getInstance()
        // Calendar months count from zero, so the 11 passed here is the last month of the year.
        // The range therefore spans from the end of the first year to the end of the second.
        startDate.set(1950, 11, 28)
        val endDate = Calendar.getInstance()
        endDate.set(2049, 11, 28)
        val selectedDate = Calendar.getInstance()
        // The year, month and day columns are the only ones shown. On confirm, DatePickListener
        // writes the date into the view the picker returns, so that view must be a TextView.
        return TimePickerView.Builder(
            mContext,
            DatePickListener()
        )
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setLabel("年", "月", "日", "", "", "")
            .isCenterLabel(true)
            .setDividerColor(Color.BLUE)
            .setTitleBgColor(mContext.getResources().getColor(R.color.login_line))
            .setCancelColor(mContext.getResources().getColor(R.color.black_text_color))
            .setContentSize(21)
            .setDate(selectedDate)
            .setRangDate(startDate, endDate)
            .setDecorView(null)
            .build()
    }

    fun createDateTimePicker(mContext: Context): TimePickerView {
        val startDate = Calendar.getInstance()
        // Calendar months count from zero, and the minus one converts DateUtils.getMonth() to that
        // scale. As a result, the start bound is today and earlier days cannot be picked.
        startDate.set(DateUtils.getYear(), DateUtils.getMonth() - 1, DateUtils.getDay())
        val endDate = Calendar.getInstance()
        endDate.set(2049, 11, 28)
        val selectedDate = Calendar.getInstance()
        return TimePickerView.Builder(
            mContext,
            DateTimePickListener()
        )
            .setType(booleanArrayOf(true, true, true, true, true, false))
            .setLabel("年", "月", "日", "时", "分", "")
            .isCenterLabel(true)
            .setDividerColor(Color.BLUE)
            .setTitleBgColor(mContext.getResources().getColor(R.color.login_line))
            .setCancelColor(mContext.getResources().getColor(R.color.black_text_color))
            .setContentSize(21)
            .setDate(selectedDate)
            .setRangDate(startDate, endDate)
            .setDecorView(null)
            .build()
    }

    /**
     * One counter is shared by the plus button, the minus button and the text watcher, and buttons
     * keep it within 1 to max. For example, with max 3, starting text "2" and two plus taps, the
     * count goes 3 and then a toast is shown.
     */
    fun bindNumberStepper(
        mContext: Context,
        min: Int,
        max: Int,
        tv_min: EditText,
        im_max_add: ImageView,
        im_max_reduce: ImageView
    ) {
        // IntRef gives the click lambdas and NumberInputWatcher one mutable box, so a change made
        // by any of them is seen by the others.
        val num: IntRef = IntRef()
        // The count starts at 1, or at the number already in tv_min. After that it is synced when
        // the text changes.
        num.element = 1
        // 非数字内容时会抛出异常
        if (!TextUtils.isEmpty(tv_min.getText().toString())) {
            num.element = tv_min.getText().toString().toInt()
        }
        // The watcher is attached before the buttons change the text. Each setText from a button
        // therefore passes through the watcher's max and zero checks.
        tv_min.addTextChangedListener(NumberInputWatcher(tv_min, num, max, mContext))
        // An increment is refused once the count equals max; the count and the text stay unchanged
        // and only the toast shows.
        im_max_add.setOnClickListener(View.OnClickListener {
            if (num.element < max) {
                num.element++
                tv_min.setText("" + num.element)
            } else {
                ToastUtil.show(mContext, "单次可用" + max + "张")
            }
        }
        )
        // The floor is 1, not 0: pressing minus at 1 shows a toast and leaves the text alone.
        im_max_reduce.setOnClickListener(View.OnClickListener {
            if (num.element > 1) {
                num.element--
                tv_min.setText("" + num.element)
            } else {
                ToastUtil.show(mContext, "最少选择一张")
            }
        })
    }

    /**
     * Only result codes "500" and "501" lead to an action: a toast with the server message, or a
     * full logout. If the JSON does not parse to a bean, the null-safe equals gives false and
     * nothing happens.
     */
    fun handleResult(context: Context?, baseActivity: BaseActivity, result: String) {
        val resultBean = JsonUtils.fromJson(result, ResultCommonBean::class.java)
        if (resultBean?.result.equals("500")) {
            ToastUtil.show(context, resultBean?.message)
        } else if (resultBean?.result.equals("501")) {
            logout(context, baseActivity)
        }
    }

    /**
     * Clears the stored login, menu, permission, estate and theme preferences, resets the
     * in-memory login flags, then closes activities.
     */
    fun logout(context: Context?, baseActivity: BaseActivity) {
        // MainActivity is started before preferences are cleared and before the current activities
        // are finished.
        val mainIntent = Intent(context, MainActivity::class.java)
        mainIntent.putExtra("android.intent.extra.alarm.MESSAGE", "message")
        context?.startActivity(mainIntent)
        // The saved DIY theme and index are reset as well, so the next applyTheme falls back to
        // bundled theme 0.
        SpUtil.putObject(context, "user_info", null)
        SpUtil.putObject(context, "menu_list", null)
        SpUtil.putObject(context, "watch_record", null)
        SpUtil.putString(context, "work_perm", "")
        SpUtil.putString(context, "token", "")
        SpUtil.putBoolean(context, "isManger", false)
        SpUtil.putString(context, "estate_id", "")
        SpUtil.putString(context, "platform_id", "")
        SpUtil.putString(context, "theme_diy", "")
        SpUtil.putInt(context, "theme_item", 0);
        AppConstants.estateId = ""
        AppConstants.isLogin = false
        AppConstants.isManager = false
        // finishAllActivities runs only when app is non-null. The current activity is finished
        // directly afterwards either way.
        baseActivity.app?.finishAllActivities()
        baseActivity.finish()
    }

    /**
     * Unknown codes, and the codes with empty branches, neither start anything nor finish
     * baseActivity. Every branch that starts a screen finishes baseActivity right after.
     */
    fun handleTaskCode(context: Context?, task_code: String, baseActivity: BaseActivity) {
        var intent = Intent()
        // Several codes share a target; for example, all four work-order codes before the care
        // branch open WYFWActivity with type 0. Remote door opening tells residents and staff
        // apart only by type 0 or 1.
        when (task_code) {
            "WK_VIEW_TRAIN_CAI_CODE" -> {
            }
            "HD_REMOTE_OPEN_DOOR_CODE" -> {  //住户远程开门
                intent = Intent(context, OpenDoor::class.java)
                intent.putExtra("type", 0)
                context?.startActivity(intent)
                baseActivity.finish()
            }
            "WK_REMOTE_OPEN_DOOR_CODE" -> {  //员工远程开门
                intent = Intent(context, OpenDoor::class.java)
                intent.putExtra("type", 1)
                context?.startActivity(intent)
                baseActivity.finish()
            }
            "WK_SALE_RENT_BROWSE_CODE" -> {
            }
            "HD_SALE_RENT_BROWSE_CODE" -> {
            }
            "HD_DYNAMIC_CODE" -> {  //邻里动态
                intent = Intent(context, NeighboursRelease::class.java)
                context?.startActivity(intent)
                baseActivity.finish()
            }
            "HD_REPLACE_THEME_CODE" -> {  //更换主题
                intent = Intent(context, ChangeTheme::class.java)
                context?.startActivity(intent)
                baseActivity.finish()
            }
            "HD_LEAVE_UNUSED_CODE" -> {  //闲置物品发布
                intent = Intent(context, IdleRelease::class.java)
                context?.startActivity(intent)
                baseActivity.finish()
            }
            "WK_ONLINE_EXERCISE_CODE" -> {  //在线练习
                intent = Intent(context, Exercise::class.java)
                context?.startActivity(intent)
                baseActivity.finish()
            }
            "HD_PAY_CODE" -> {  //在线缴费
                intent = Intent(context, MyBill1::class.java)
                context?.startActivity(intent)
                baseActivity.finish()
            }
            "WK_WORK_ORDER_SEND_CODE" -> {
                intent = Intent(context, WYFWActivity::class.java)
                intent.putExtra("type", 0)
                context?.startActivity(intent)
                baseActivity.finish()
            }
            "WK_WORK_ORDER_DISPOSE" -> {  //员工工单处理
                intent = Intent(context, WYFWActivity::class.java)
                intent.putExtra("type", 0)
                context?.startActivity(intent)
                baseActivity.finish()
            }
            "HD_WORK_ORDER_EVALUATE_CODE" -> {  //工单评价
                intent = Intent(context, WYFWActivity::class.java)
                intent.putExtra("type", 0)
                context?.startActivity(intent)
                baseActivity.finish()
            }
            "HD_WORK_ORDER_ISSUE_CODE" -> {  //住户工单发布
                intent = Intent(context, WYFWActivity::class.java)
                intent.putExtra("type", 0)
                context?.startActivity(intent)
                baseActivity.finish()
            }
            "WK_CARE_DISPOSE_CODE" -> {  //关怀处理
            }
            "WK_WORK_ORDER_ISSUE_CODE" -> {  //员工工单发布
                intent = Intent(context, WorkOAdd::class.java)
                intent.putExtra("type", 0)
                intent.putExtra("item_id", "")
                context?.startActivity(intent)
                baseActivity.finish()
            }
            "WK_INSPECTION_TASK_CODE" -> {  //工程巡检
                intent = Intent(context, ProjectPatrol::class.java)
                context?.startActivity(intent)
                baseActivity.finish()
            }
            "HD_UPDATE_PASSWORD_CODE" -> {  //修改密码
                intent = Intent(context, UserSetting::class.java)
                context?.startActivity(intent)
                baseActivity.finish()
            }
            "WK_UPDATE_PASSWORD_CODE" -> {  //修改密码
                intent = Intent(context, UserSetting::class.java)
                context?.startActivity(intent)
                baseActivity.finish()
            }
        }
    }

    /**
     * 添加“全部”菜单的默认项：管理员为配置类菜单，否则为住户菜单
     */
    fun addAllMenus(menus: ArrayList<HomeMenuBean>): ArrayList<HomeMenuBean> {
        // Entries are appended in place and the same list is returned. Nothing checks for
        // duplicates, so a second call adds the whole set again. Managers get eight entries with
        // ids 1 to 8; everyone else gets two entries with ids 11 and 12.
        if (AppConstants.isManager) {
            menus.add(
                HomeMenuBean(
                    "物业费月份配置",
                    "",
                    "#FFF9F5",
                    "",
                    "",
                    "",
                    R.drawable.property_fees_month,
                    1,
                    "property_fees_month"
                )
            )
            menus.add(
                HomeMenuBean(
                    "月卡车月份配置",
                    "",
                    "#F5F8FF",
                    "",
                    "",
                    "",
                    R.drawable.car_fees_month,
                    2,
                    "car_fees_month"
                )
            )
            menus.add(
                HomeMenuBean(
                    "小区身份类别配置",
                    "",
                    "#FCF5FF",
                    "",
                    "",
                    "",
                    R.drawable.lining_id_type,
                    3,
                    "lining_id_type"
                )
            )
            menus.add(
                HomeMenuBean(
                    "服务工单类别配置",
                    "",
                    "#FFF5F9",
                    "",
                    "",
                    "",
                    R.drawable.work_type,
                    4,
                    "work_type"
                )
            )
            menus.add(
                HomeMenuBean(
                    "房间档案信息",
                    "",
                    "#F5FFFC",
                    "",
                    "",
                    "",
                    R.drawable.room_file,
                    5,
                    "room_file"
                )
            )
            menus.add(
                HomeMenuBean(
                    "门禁用户管理",
                    "",
                    "#FFFCF5",
                    "",
                    "",
                    "",
                    R.drawable.door_management,
                    6,
                    "door_management"
                )
            )
            menus.add(
                HomeMenuBean(
                    "工单紧急级别配置",
                    "",
                    "#FFF5F5",
                    "",
                    "",
                    "",
                    R.drawable.work_level,
                    7,
                    "work_level"
                )
            )
            menus.add(
                HomeMenuBean(
                    "晨星任务配置",
                    "",
                    "#F5FFFF",
                    "",
                    "",
                    "",
                    R.drawable.mission,
                    8,
                    "mission"
                )
            )
        } else { //非管理员的默认菜单
            menus.add(HomeMenuBean("便民生活", "省时省力", "#FFF9F5", "", "", "", R.drawable.conv_live, 11, "conv_live"))
            menus.add(HomeMenuBean("智慧政务", "解决问题", "#F5F8FF", "", "", "", R.drawable.government, 12, "government"))
        }
        return menus
    }

    /**
     * 添加常用菜单的默认项：管理员为员工功能菜单，否则为住户菜单
     */
    fun addStaffMenus(menus: ArrayList<HomeMenuBean>): ArrayList<HomeMenuBean> {
        if (AppConstants.isManager) {
            // The list is appended to in place, with the same rules as addAllMenus.
            menus.add(HomeMenuBean("在线考试", "方便快捷", "#F5F8FF", "", "", "", R.drawable.test, 1, "test"))
            menus.add(HomeMenuBean("智能抄表", "省时高效", "#FFFDF5", "", "", "", R.drawable.meter_read, 2, "meter_read"))
            menus.add(HomeMenuBean("工程巡检", "安全可靠", "#F7F5FF", "", "", "", R.drawable.patrol, 3, "patrol"))
            menus.add(HomeMenuBean("部门管理", "共同成长", "#F5F8FF", "", "", "", R.drawable.department_management, 4, "department_management"))
            menus.add(HomeMenuBean("小区基础信息", "", "#FFF9F4", "", "", "", R.drawable.lining_info, 5, "lining_info"))
            menus.add(HomeMenuBean("小区权限配置", "", "#FBF5FF", "", "", "", R.drawable.lining_permission, 6, "lining_permission"))
            menus.add(HomeMenuBean("物业费缴费配置", "", "#F5FFFA", "", "", "", R.drawable.property_fees, 7, "property_fees"))
        } else { //非管理员的默认菜单
            // The resident entries continue the numbering from 8 to 10. Their codes are the same
            // strings that openPageByCode matches for the door and property-service screens.
            menus.add(HomeMenuBean("密码开门", "方便快捷", "#F5F8FF", "", "", "", R.drawable.door_password, 8, "door_password"))
            menus.add(HomeMenuBean("二维码开门", "省时高效", "#FFFDF5", "", "", "", R.drawable.door_qr, 9, "door_qr"))
            menus.add(HomeMenuBean("物业服务", "安全可靠", "#F7F5FF", "", "", "", R.drawable.property_o, 10, "property_o"))
        }
        return menus
    }

    // ──────────────────────────────────────────────
    // 内部辅助类
    // ──────────────────────────────────────────────

    /**
     * 日期选择回调：将选中的日期写入 TextView
     */
    class DatePickListener : TimePickerView.OnTimeSelectListener {
        /**
         * The picker hands back a View, and the cast requires that view to be a TextView, or a
         * ClassCastException is thrown.
         */
        override fun onTimeSelect(date: Date?, v: View) {
            val textView = v as TextView
            // The listener assumes the picker always supplies a date; a null date would throw at
            // the !! operator.
            textView.setText(HomeUtils.formatDate(date!!))
        }
    }

    /**
     * Works like DatePickListener but writes date and time, matching the hour and minute columns
     * of createDateTimePicker.
     */
    class DateTimePickListener : TimePickerView.OnTimeSelectListener {
        override fun onTimeSelect(date: Date?, v: View) {
            val textView = v as TextView
            textView.setText(HomeUtils.formatDateTime(date!!))
        }
    }

    /**
     * 加减按钮步进器文本变化监听（带上限和非零约束）
     */
    class NumberInputWatcher(
        private val editText: EditText,
        private val num: IntRef,
        private val max: Int,
        private val mContext: Context
    ) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        /**
         * Setting the text to "" inside this callback calls it again; the empty-string check ends
         * that second pass. The shared count keeps the rejected value, so after "9" is typed with
         * max 5, num stays 9 though the box is empty.
         */
        override fun afterTextChanged(s: Editable?) {
            if (s.toString() != "") {
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    // toInt throws NumberFormatException for text that is not a whole number, such
                    // as a pasted "1.5".
                    num.element = editText.getText().toString().toInt()
                }
                // With max 5, typing "7" parses to 7, clears the box and shows a toast. Typing "0"
                // passes this check and is cleared by the next one.
                if (num.element > max) {
                    editText.setText("")
                    ToastUtil.show(mContext, "单次可用" + max + "张")
                } else if (num.element == 0) {
                    editText.setText("")
                    ToastUtil.show(mContext, "不能输入0张")
                } else if (!TextUtils.isEmpty(editText.getText().toString())) {
                    num.element = editText.getText().toString().toInt()
                }
            }
        }
    }

    /**
     * 布局背景 Glide 目标适配器
     */
    class LayoutBackgroundTarget(private val layout: LinearLayout) : CustomTarget<Drawable>() {
        /**
         * Glide calls this on the main thread once the remote DIY image has loaded; the drawable
         * replaces the layout background.
         */
        override fun onResourceReady(
            resource: Drawable,
            transition: Transition<in Drawable>?
        ) {
            layout.background = resource
        }

        /**
         * The background set last stays in place when Glide clears this target.
         */
        override fun onLoadCleared(placeholder: Drawable?) {
            // 不做任何事
        }
    }

    /**
     * ImageView 背景 Glide 目标适配器（DIY 主题图片）
     */
    class ImageBackgroundTarget(private val view: ImageView) : CustomTarget<Drawable>() {
        /**
         * Works the same way as LayoutBackgroundTarget, but sets the image view's background
         * rather than its image source.
         */
        override fun onResourceReady(
            resource: Drawable,
            transition: Transition<in Drawable>?
        ) {
            view.background = resource
        }

        override fun onLoadCleared(placeholder: Drawable?) {
            // 不做任何事
        }
    }

    /**
     * Keeps a decimal EditText to at most maxDecimals digits after the point. It also turns a lone
     * "." into "0." and collapses a leading zero that is not followed by a point.
     */
    class DecimalInputWatcher(private val editText: EditText): TextWatcher{

        /**
         * The default allows one decimal digit until setMaxDecimals changes it.
         */
        private var maxDecimals: Int = 1

        /**
         * Returns this, so a watcher can be configured in the same expression that attaches it.
         */
        fun setMaxDecimals(maxDecimals: Int): DecimalInputWatcher {
            this.maxDecimals = maxDecimals
            return this
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        /**
         * Each setText below calls this method again. The second pass finds text that already
         * passes every check, so it changes nothing.
         */
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            var text: CharSequence = s
            if (text.toString().contains(".")) { //有小数点时限制小数位数
                // The count of characters after the point is compared with the limit. With
                // maxDecimals 2, "3.145" has length 5 and the point at index 1, and 5 - 1 - 1 = 3
                // is over 2.
                if (text.length - 1 - text.toString().indexOf(".") > maxDecimals) {
                    // The cut ends just after the allowed digits: 1 + 2 + 1 = 4, so "3.145"
                    // becomes "3.14".
                    text = text.toString().subSequence(0, text.toString().indexOf(".") + maxDecimals + 1)
                    // The cursor moves to the end because replacing the text would otherwise reset
                    // its position.
                    editText.setText(text)
                    editText.setSelection(text.length)
                }
            }

            //只输入小数点时在前面补0
            if (text.toString().trim { it <= ' ' } == ".")
            {
                // "." becomes "0." and the cursor sits after the point. The leading-zero check
                // below then leaves it alone, because its second character is the point.
                text = "0$text"
                editText.setText(text)
                editText.setSelection(2)
            }

            //以0开头且第二位不是小数点时只保留0
            if (text.toString().startsWith("0") && text.toString().trim { it <= ' ' }.length>1 && !text.toString().substring(1, 2).equals(".")){

                // Only the zero is kept, so "05" and "00" both become "0". The check runs on the
                // text after the earlier steps and uses a trimmed length greater than 1.
                editText.setText(text.subSequence(0,1))
                editText.setSelection(1)
            }
        }

        override fun afterTextChanged(s: Editable) {

        }
    }

}
