package com.torleno.fyaimanager.owner.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.InputType.TYPE_CLASS_NUMBER
import android.text.InputType.TYPE_CLASS_TEXT
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.adapter.ListPopBaseAdapter
import com.torleno.fyaimanager.databean.DataList
import com.torleno.fyaimanager.databean.EditDataBean
import com.torleno.fyaimanager.databean.ResultCommonBean
import com.torleno.fyaimanager.databean.ResultListBean
import com.torleno.fyaimanager.databean.ResultLoginBean
import com.torleno.fyaimanager.view.GeneralDialog

import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback

import app.home.AppConstants
import app.home.JsonUtils
import app.home.KeyboardUtil
import app.home.HomeUtils
import app.home.SpUtil
import app.home.ToastUtil

import app.popup.PopupBuilder

/**
 * 邀请访客
 */
class VisitorInvitation : BaseActivity(), PopupBuilder.PopupListener {
    override fun getLayoutId(): Int = R.layout.visitor_invitation_activity

    /**
     * Registers this activity as the current one and sets the header text after super.onCreate has
     * run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
        val title = findViewById<TextView>(R.id.title_tv)
        title.text = "访客邀请"
    }
    /**
     * 1 means the room picker; onPopupViewCreated shows an empty list for any other value.
     */
    var popupType = 0//window显示类型
    /**
     * Assigned only in initData, and only when a "user_info" object is cached; reading it while
     * unassigned throws UninitializedPropertyAccessException. In this class it is read only right
     * after that assignment.
     */
    lateinit var loginResult: ResultLoginBean.Result//登录用户的信息
    /**
     * Replaced by a new dialog on every showInputDialog call, so it only ever refers to the most
     * recent input dialog.
     */
    lateinit var generalDialog: GeneralDialog//圆角输入弹窗
    /**
     * One bundle serves every successful submission: "listBean" is reset to null in it and then
     * the whole bundle is copied into the detail-page intent.
     */
    val extras = Bundle()//数据传递
    /**
     * Replaced only when loadRoomList gets a success response with at least one room. While it is
     * empty, tapping the room row asks the server again instead of opening the picker.
     */
    var roomList: ArrayList<DataList> = ArrayList()//房间列表
    /**
     * Sent as room_id by submitInvitation. It stays empty until the room list loads, then holds
     * the first room's id until the user picks another room in the popup.
     */
    var roomId = ""//选中的房间标识
    /**
     * Fetches the cached login object twice: once for the null check and once for the cast. The
     * nickname is shown only when that object exists.
     */
    override fun initData() {
        //获取登录用户的信息
        if (SpUtil.getObject(context, "user_info") != null) {
            loginResult = SpUtil.getObject(context, "user_info") as ResultLoginBean.Result
            val tv_name = findViewById<TextView>(R.id.tv_name)
            tv_name.text = loginResult.loginNickname
        }
        //要保存房间列表信息并显示
        loadRoomList(context, AppConstants.estateId, 0)
    }

    override fun initListeners() {
        val title_back = findViewById<ImageView>(R.id.title_back)
        title_back.setOnClickListener { finish() }
        //房间名称
        val ll_room_name = findViewById<LinearLayout>(R.id.ll_room_name)
        ll_room_name.setOnClickListener {
            // With rooms loaded, the picker opens at half the screen height (for example 960 px on
            // a 1920 px screen). Otherwise the list is requested with popupMode 1, so the picker
            // opens once the response arrives.
            if(roomList.size>0){
                val cl_main = findViewById<LinearLayout>(R.id.cl_main)
                showPopup(R.layout.list_pop_box, cl_main, 1, 0.5f)
            } else loadRoomList(context, AppConstants.estateId, 1)

        }

        //访客姓名
        val ll_v_name = findViewById<LinearLayout>(R.id.ll_v_name)
        ll_v_name.setOnClickListener {
            val tv_v_name = findViewById<TextView>(R.id.tv_v_name)
            // Kind 0 gives a text keyboard; any other kind gives a numeric one.
            showInputDialog(context, "访客姓名", tv_v_name, 0)
        }
        //联系电话
        val ll_v_phone = findViewById<LinearLayout>(R.id.ll_v_phone)
        ll_v_phone.setOnClickListener {
            val tv_v_phone = findViewById<TextView>(R.id.tv_v_phone)
            // Phone uses the numeric input type. Its format is checked only at submit time, by
            // KeyboardUtil.isValidPhone.
            showInputDialog(context, "访客电话", tv_v_phone, 1)
        }
        //随行人数
        val ll_v_num = findViewById<LinearLayout>(R.id.ll_v_num)
        ll_v_num.setOnClickListener {
            val tv_v_num = findViewById<TextView>(R.id.tv_v_num)
            // The companion count also uses numeric input. At submit time it is only checked for
            // being non-empty.
            showInputDialog(context, "随行人数", tv_v_num, 1)
        }
        //车牌号
        val tv_v_car_no = findViewById<TextView>(R.id.tv_v_car_no)
        // The plate row uses text input and is optional, because the submit validation never
        // checks tv_v_car_no.
        tv_v_car_no.setOnClickListener {
            val tv_v_car_no = findViewById<TextView>(R.id.tv_v_car_no)
            showInputDialog(context, "访客车辆车牌", tv_v_car_no, 0)
        }
        //开始时间
        val tv_begin = findViewById<TextView>(R.id.tv_begin)
        tv_begin.setOnClickListener {
            // A new picker is built on every tap and shown against tv_begin. Submission only
            // requires that this view's text is non-empty.
            val mDateTimePicker = HomeUtils.createDateTimePicker(context)
            mDateTimePicker.show(findViewById(R.id.tv_begin))
        }
        //结束时间
        val tv_end = findViewById<TextView>(R.id.tv_end)
        tv_end.setOnClickListener {
            // Same as the start time, but tied to tv_end.
            val mDateTimePicker = HomeUtils.createDateTimePicker(context)
            mDateTimePicker.show(findViewById(R.id.tv_end))
        }


        //邀请记录
        val tv_record = findViewById<TextView>(R.id.tv_record)
        tv_record.setOnClickListener {
            // Overwrites the activity's intent property and opens the invitation history with type
            // 0.
            intent = Intent(context, VisitorInvitationH::class.java)
            intent?.putExtra("type", 0)
            startActivity(intent)
        }
        //邀请
        val btnConfirm1 = findViewById<Button>(R.id.btnConfirm1)
        // The checks run in order, and only the first failure shows a toast. An empty phone and an
        // invalid phone show the same message. The car plate and the cause field are never
        // checked. Only when every check passes is the request sent.
        btnConfirm1.setOnClickListener {
            if(TextUtils.isEmpty(findViewById<TextView>(R.id.tv_room_name).text.toString()) ){
                ToastUtil.show(context,"请选择房间")
            }else if(TextUtils.isEmpty(findViewById<TextView>(R.id.tv_v_name).text.toString()) ){
                ToastUtil.show(context,"请输入访客姓名")
            }else if(TextUtils.isEmpty(findViewById<TextView>(R.id.tv_v_phone).text.toString()) ){
                ToastUtil.show(context,"请输入正确的访客联系电话")
            }else if(KeyboardUtil.isValidPhone(findViewById<TextView>(R.id.tv_v_phone).text.toString())==false ){
                ToastUtil.show(context,"请输入正确的访客联系电话")
            }else if(TextUtils.isEmpty(findViewById<TextView>(R.id.tv_v_num).text.toString()) ){
                ToastUtil.show(context,"请输入随行人数")
            }else if(TextUtils.isEmpty(findViewById<TextView>(R.id.tv_begin).text.toString()) ){
                ToastUtil.show(context,"请选择到访时间")
            }else if(TextUtils.isEmpty(findViewById<TextView>(R.id.tv_end).text.toString()) ){
                ToastUtil.show(context,"请选择离开时间")
            }else{
                submitInvitation(context)

            }

        }

    }

    /**
     * Assigns context, which every dialog, toast, popup and API call in this class passes on, so
     * those calls rely on it holding this activity. It also hides the default confirm button and
     * relabels btnConfirm1 as the submit button.
     */
    override fun initTitleBar() {
        context = this
        val llTitle = findViewById<LinearLayout>(R.id.ll_title)
        HomeUtils.applyTheme(context, llTitle, null)
        val BtnConfirm = findViewById<Button>(R.id.btnConfirm)
            BtnConfirm.visibility=View.GONE
        val BtnConfirm1 = findViewById<Button>(R.id.btnConfirm1)
        BtnConfirm1.setText("提交")
    }

    /**
     * 显示一个popup
     */
    fun showPopup(layoutId: Int, view: View, type: Int, ratio: Float) {
        // Must be set before the popup is shown, because onPopupViewCreated reads popupType to
        // pick the title and the list.
        popupType = type
        // Full screen height in pixels; multiplied by ratio it gives the popup height, e.g. 1920 ×
        // 0.5 = 960.
        val height = resources.displayMetrics.heightPixels
        // A new popup is built on each call. This activity is passed as the PopupListener, whose
        // onPopupViewCreated fills the list and the title.
        PopupBuilder.builder()
            .setView(layoutId)
            .setAnimationStyle(R.style.FadeInOutAnimation)  //设置动画样式
            .setBackgroundDrawable(BitmapDrawable())  //背景
            .setWidthAndHeight(
                WindowManager.LayoutParams.MATCH_PARENT,
                Math.round((height * ratio).toFloat())
            )  //设置弹出框的宽高
            .setViewOnclickListener(this)  //监听事件
            .setOutsideTouchable(true)  //设置焦点
            .setBackGroundLevel(0.5f)  //设置透明度
            .setBackgroundDrawable(ColorDrawable(999999))  //context  //view绑定
            .create(context)
            .showAsBottom(view) //view绑定
    }

    /**
     * 提交访客邀请
     */
    fun submitInvitation(mContext: Context) {
        // Every field is copied as raw view text with no trimming. room_id comes from roomId, not
        // from the label's tag.
        val mEditDataBean = EditDataBean()
        mEditDataBean.estate_id = AppConstants.estateId//楼盘标识
        mEditDataBean.room_id = roomId//房间标识
        mEditDataBean.visitor_begin_time =// 到访时间
            findViewById<TextView>(R.id.tv_begin).text.toString()
        mEditDataBean.visitor_end_time = // 离开时间
            findViewById<TextView>(R.id.tv_end).text.toString()
        mEditDataBean.visitor_name =  // 访客姓名
            findViewById<TextView>(R.id.tv_v_name).text.toString()
        mEditDataBean.visitor_number =//随行人数
            findViewById<TextView>(R.id.tv_v_num).text.toString()
        mEditDataBean.visitor_phone = // 联系电话
            findViewById<TextView>(R.id.tv_v_phone).text.toString()
        mEditDataBean.visitor_car_num = // 车牌号
            findViewById<TextView>(R.id.tv_v_car_no).text.toString()
        mEditDataBean.visitor_cause = // 邀请原因
            findViewById<EditText>(R.id.et_v_cause).text.toString()

        // Logs the request body as JSON before it is sent.
        JsonUtils.logJson(mEditDataBean)
        EstateApi.submitVisitorRecord(
            mEditDataBean,
            ApiCallbackWrapper(object : ResultCallback {
                @SuppressLint("ResourceType")
                override fun onSuccess(result: String) {
                    val mResultCommonBean: ResultCommonBean? =
                        JsonUtils.fromJson(result, ResultCommonBean::class.java)
                    if (mResultCommonBean != null) {
                        // On success, data is treated as the new invitation's identifier and
                        // passed as a string to the detail page.
                        if (mResultCommonBean.result == successCode) {
                            /**
                             * 访客邀请成功，跳转到访客邀请详情页，带入查询
                             */
                            //成功以后的逻辑
                            intent = Intent(mContext, VisitorInvitDesc::class.java
                            ).apply {
                                putExtra(
                                    "type",
                                    0
                                )//type类型
                                putExtra(
                                    "invited_id",
                                    mResultCommonBean.data.toString()
                                )//邀请记录标识
                                // Puts a null "listBean" into the shared bundle, then copies all
                                // of its entries into the intent alongside "type" and
                                // "invited_id".
                                this@VisitorInvitation.extras.putSerializable( //传递数据
                                    "listBean",
                                    null
                                )
                                putExtras(this@VisitorInvitation.extras) //传递数据
                            }
                            // This screen finishes right after starting the detail page, so
                            // pressing back there does not return to the filled form.
                            startActivityForResult(intent, 1)
                            finish()

                        } else {
                            // A non-success code, or a response that cannot be parsed, is handed
                            // to HomeUtils.handleResult. The cast means mContext must be a
                            // BaseActivity.
                            HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                        }
                    } else {
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                    }
                }

                override fun onFailure(errorMsg: String) {
                }
            }, mContext)
        )
    }

    /**
     * 获取房间列表
     */
    fun loadRoomList(mContext: Context,id:String,popupMode:Int) {
        // popupMode decides only whether the picker opens after a successful load; 0 loads
        // silently, 1 loads and then shows the picker.
        EstateApi.getMyRoomSelectList(
            id,
            ApiCallbackWrapper(object : ResultCallback {
                override fun onSuccess(result: String) {
                    val mResultListBean: ResultListBean? =
                        JsonUtils.fromJson(result, ResultListBean::class.java)
                    if (mResultListBean != null) {
                        if (mResultListBean.result == successCode) {
                            // A non-empty list replaces roomList and preselects its first entry.
                            // For example, with rooms A and B, A's label is shown and roomId
                            // becomes A's id until B is picked.
                            if(mResultListBean.data.size>0){
                                roomList= mResultListBean.data
                                val tv_room_name = findViewById<TextView>(R.id.tv_room_name)
                                tv_room_name.text = roomList[0].label
                                roomId=roomList[0].id
                                if(popupMode==1){
                                    val cl_main = findViewById<LinearLayout>(R.id.cl_main)
                                    showPopup(R.layout.list_pop_box, cl_main, 1, 0.5f)
                                }
                            }else{
                                // An empty list leaves roomList untouched, so the next tap on the
                                // room row sends the request again.
                                ToastUtil.show(mContext,"暂无入住房间")
                            }


                        }  else if (mResultListBean.result == errorCode) {
                            ToastUtil.show(mContext, mResultListBean.message)
                        }
                    } else {
                        // Responses that cannot be parsed go to the shared handler; mContext must
                        // be a BaseActivity for the cast.
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                    }
                }

                override fun onFailure(errorMsg: String) {
                }
            }, mContext, true))
    }

    /**
     * 输入框，输入文本内容弹窗
     */
    fun showInputDialog(mContext: Context, msg: String, textView: TextView, inputKind: Int) {
        // The input box starts empty rather than showing the current value. Only the save button
        // writes back, so closing the dialog any other way leaves the target view unchanged.
        generalDialog = GeneralDialog(mContext)
        generalDialog?.setContentView(R.layout.general_dialog_radiu_input)
        val tx_title = generalDialog.findViewById<TextView>(R.id.tvTitle)
        val btt_save = generalDialog.findViewById<Button>(R.id.btnConfirm1)
        val ed_input = generalDialog.findViewById<EditText>(R.id.ed_input)
        tx_title.text = msg
        // Kind 0 selects TYPE_CLASS_TEXT; every other value selects TYPE_CLASS_NUMBER.
        if (inputKind == 0) {
            ed_input.inputType = TYPE_CLASS_TEXT
        } else {
            ed_input.inputType = TYPE_CLASS_NUMBER
        }
        generalDialog.show()
        generalDialog.setOnDismissListener { }
        btt_save.setOnClickListener {
            // Copies whatever was typed, including an empty string, which the submit validation
            // then rejects for required fields.
            textView.text = ed_input.text
            generalDialog.dismiss()
        }


    }
    /**
     * 加载pop布局文件
     */
    override fun onPopupViewCreated(popup: PopupWindow?, view: View?, layoutId: Int) {
        // Only the list popup layout is filled; any other layout id is left as inflated.
        if (layoutId == R.layout.list_pop_box) {
            val rv = view!!.findViewById<RecyclerView>(R.id.recycler_view)
            val title = view.findViewById<TextView>(R.id.tvTitle)
            val btn_cancel = view.findViewById<ImageView>(R.id.im_close)
            btn_cancel.setOnClickListener { popup?.dismiss() }
            // Defaults to an empty list, so any popupType other than 1 shows no rows. For type 1
            // it points at the same roomList object, not a copy.
            var listKey: ArrayList<DataList> = ArrayList()
            when (popupType) {
                1 -> {//选择房间弹窗
                    title.text = "选择房间"
                    listKey = roomList
                }


            }
            rv.layoutManager = LinearLayoutManager(this)
            val adapter =
                ListPopBaseAdapter(context, R.layout.main_list_item_gird0, listKey,0,"")
            rv.adapter = adapter
            adapter.addChildClickViewIds(R.id.gf_main_grid0)
            // Positions index listKey. A tap closes the popup, then writes the room's label into
            // tv_room_name and its id into both the label tag and roomId.
            adapter.setOnItemChildClickListener { adapter, view, position ->
                if (view.id == R.id.gf_main_grid0) {
                    popup?.dismiss()
                    when (popupType) {
                        1 -> {
                            val label = findViewById<TextView>(R.id.tv_room_name)
                            label.text = listKey[position].label
                            // The tag keeps the id on the view, but submitInvitation reads roomId,
                            // so that field is the one that matters for the request.
                            label.tag = listKey[position].id
                            roomId=listKey[position].id
                        }
                        else -> {}
                    }

                }
            }
        }
    }
}
