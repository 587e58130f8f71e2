/*
 * Runs a screen that adds a staff member to a department or edits one, with a checklist of
 * department permissions and an optional level for each. initData reads the "type" extra and the
 * serialized DataList. Edit mode (type 2) pre-fills the form and fetches the staff's current
 * assignments before fetching the department's permissions; any other type fetches the permissions
 * directly. loadPermissionList inflates one row per permission into view_list, and the row views
 * carry the ids as tags. A level chosen in the bottom popup is written into the row remembered in
 * perm_v. onConfirmClick validates the form, rebuilds permissionBeans from the checked rows and
 * calls the add or update endpoint.
 */
package com.torleno.fyaimanager.manager.activity.menu

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.get
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import app.home.KeyboardUtil
import app.home.SpUtil
import app.home.ToastUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.adapter.ListPopBaseAdapter
import com.torleno.fyaimanager.databean.DataList
import com.torleno.fyaimanager.databean.EditDataBean
import com.torleno.fyaimanager.databean.ResultCommonBean
import com.torleno.fyaimanager.databean.ResultListBean
import com.torleno.fyaimanager.databean.ResultLoginBean
import com.torleno.fyaimanager.databean.ResultObjectBean
import app.popup.PopupBuilder
import app.popup.PopupBuilder.PopupListener

class DepartMStaffAdd: BaseActivity(), PopupListener {
    /**
     * Read from the "type" extra in initData, defaulting to 0. initData branches on 2, while
     * onConfirmClick and loadPermissionList branch on 0.
     */
    var type:Int = 0 //状态 0 新增 2 修改
    /**
     * Set to the row's index in the department permission response when that row's level area is
     * tapped, and used only to pick listLevel.
     */
    var selectedLevelIndex: Int = 0 // 记录当前选中的条目索引
    private var clickedPosition:Int=0 // 记录当前选中的条目索引
    /**
     * Holds the staff detail response data; its listPn supplies the permissions the staff already
     * has.
     */
    lateinit var dataBean: ResultObjectBean.Result
    /**
     * Assigned only in edit mode, by loadStaffDetail, and read only by loadPermissionList's edit
     * branch to pre-check rows.
     */
    private lateinit var listPn: ArrayList<DataList>
    /**
     * Levels of the row whose popup is open. The popup adapter and onLevelItemChildClick both read
     * it, so a click position indexes the same list that is on screen.
     */
    private lateinit var listLevel: ArrayList<DataList>
    /**
     * Request payload of checked permissions, attached to the add or update request as
     * permission_id_json.
     */
    private val permissionBeans = ArrayList<EditDataBean>()
    lateinit var staffId:String
    /**
     * The permission row that the open level popup writes into. It is lateinit, so showLevelPopup
     * must set it before any level click arrives.
     */
    lateinit var perm_v: View
    /**
     * The DataList passed as the "listBean" extra. It gives the department id and, in edit mode,
     * the staff id, user_id and form values. It stays uninitialized if that extra is missing, and
     * reading it then throws.
     */
    private lateinit var dataResult: DataList
    lateinit var departmentId: String

    override fun getLayoutId(): Int = R.layout.activity_department_add

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
    }

    override fun initTitleBar() {
        // Hides the default confirm button; btnConfirm1 becomes the save button that initListeners
        // wires to onConfirmClick.
        findViewById<Button>(R.id.btnConfirm).visibility = View.GONE
        val saveButton = findViewById<Button>(R.id.btnConfirm1)
        saveButton.text="保存"
    }

    override fun initListeners() {
        findViewById<ImageView>(R.id.title_back).setOnClickListener { v -> onBackClick(this, v) }
        findViewById<Button>(R.id.btnConfirm1).setOnClickListener { v -> onConfirmClick(this, v) }
        findViewById<TextView>(R.id.tv_edit).setOnClickListener { v -> onEditClick(v) }
        findViewById<LinearLayout>(R.id.ll_birthday).setOnClickListener { v -> onBirthdayClick(this, v) }

    }




    private fun onBackClick(activity: DepartMStaffAdd, v: View) {
        activity.finish()
    }


    private fun onEditClick(v: View) {

    }

    private fun onBirthdayClick(activity: DepartMStaffAdd, v: View) {
        // The picker is handed et_birthday, the field onConfirmClick later requires to be
        // non-empty.
        val picker = HomeUtils.createDatePicker(activity.context)
        picker.show(activity.findViewById<TextView>(R.id.et_birthday))

    }

    /**
     * Runs the checks in order: name, post, phone, birthday, then the levels of the checked rows.
     * The first failure shows a toast and returns, so no request is sent. For example, with a name
     * and post filled but no phone, only the phone toast appears. Passing every check dispatches
     * to saveNewStaff or updateStaff.
     */
    private fun onConfirmClick(activity: DepartMStaffAdd, v: View?) {
        // Closes the soft keyboard for every form field before any toast or request.
        KeyboardUtil.hideKeyboard(activity.context,activity.findViewById(R.id.et_name))
        KeyboardUtil.hideKeyboard(activity.context,activity.findViewById(R.id.et_post))
        KeyboardUtil.hideKeyboard(activity.context,activity.findViewById(R.id.et_phone))
        KeyboardUtil.hideKeyboard(activity.context,activity.findViewById(R.id.et_birthday))
        if (TextUtils.isEmpty(activity.findViewById<EditText>(R.id.et_name).text.toString())) {
            ToastUtil.show(activity.context, "请输入名称")
            return
        } else if (TextUtils.isEmpty(activity.findViewById<EditText>(R.id.et_post).text.toString())) {
            ToastUtil.show(activity.context, "请输入部门")
            return
        } else if (TextUtils.isEmpty(activity.findViewById<EditText>(R.id.et_phone).text.toString())) {
            ToastUtil.show(activity.context, "请输入手机号码")
            return
        } else if (TextUtils.isEmpty(activity.findViewById<TextView>(R.id.et_birthday).text.toString())) {
            ToastUtil.show(activity.context, "请选择生日")
            return
        }
        // 每次提交都重新收集已勾选的权限
        permissionBeans.clear()
        // Each child is one assigned_item row added by loadPermissionList, in the order of the
        // department permission response.
        val viewList = activity.findViewById<LinearLayout>(R.id.view_list)
        val childCount = viewList.childCount
        for (i in 0..<childCount) {
            val child = viewList[i]
            val cbPerm = child.findViewById<CheckBox>(R.id.cb_perm)
            // Unchecked rows are skipped entirely, so any level chosen on them is neither
            // validated nor sent.
            if (cbPerm.isChecked) {
                KeyboardUtil.hideKeyboard(activity,child.findViewById(R.id.et_perm))
                // Each checked permission with a visible level picker needs a level label. The first
                // such row with an empty label stops the whole save and shows a toast.
                if (child.findViewById<LinearLayout>(R.id.ll_perm).visibility == View.VISIBLE &&
                    TextUtils.isEmpty(child.findViewById<TextView>(R.id.et_perm).text.toString())){
                    ToastUtil.show(activity, "级别不能为空")
                    return
                }
                val bean = EditDataBean()
                // The permission id and work order type id come back from the tags
                // loadPermissionList set on the checkbox and the row.
                bean.department_permission_id = child.findViewById<CheckBox>(R.id.cb_perm).tag.toString()
                bean.work_order_type_id = child.tag.toString()
                // The level tag stays null when no level was chosen, for example on a row whose
                // permission has no levels and whose ll_perm is hidden; such rows send an empty
                // level id.
                if (child.findViewById<TextView>(R.id.et_perm).tag == null){
                    bean.work_order_level_id=""
                }else {
                    bean.work_order_level_id = child.findViewById<TextView>(R.id.et_perm).tag.toString()

                }
                permissionBeans.add(bean)
            }
        }
        // Type 0 creates a staff member; any other type updates one using the staff_id from
        // dataResult.
        if (type==0){
            saveNewStaff(activity.context)
        }else{
            updateStaff(activity.context)
        }
    }

    /**
     * Builds the update request from the form, dataResult's department and staff ids, and
     * permissionBeans. On success it compares the stored user_info login id with the edited
     * staff's user_id. A match means the signed-in user changed their own permissions, so a toast
     * asks them to log in again and the logout request follows. Otherwise it returns RESULT_OK
     * with the "key" extra and finishes. If no user_info is stored, a successful update does
     * nothing further.
     */
    fun updateStaff(mContext: Context) {
        val bean = EditDataBean()
        bean.estate_id = AppConstants.estateId
        bean.department_id = dataResult.department_id
        bean.staff_id=dataResult.staff_id
        bean.staff_name = findViewById<EditText>(R.id.et_name).text.toString()
        bean.staff_post = findViewById<EditText>(R.id.et_post).text.toString()
        bean.staff_phone=findViewById<EditText>(R.id.et_phone).text.toString()
        bean.staff_birthday=findViewById<TextView>(R.id.et_birthday).text.toString()
        JsonUtils.toJson(permissionBeans)
        // The field holds the list itself, not the JSON string produced on the line above.
        bean.permission_id_json = permissionBeans
        JsonUtils.toJson(bean)
        EstateApi.updateDepartmentStaff(bean, ApiCallbackWrapper(object : ResultCallback {
            @SuppressLint("ResourceType")
            override fun onSuccess(result: String) {
                val object1 =
                    JsonUtils.fromJson(result, ResultCommonBean::class.java)
                if (object1 != null) {
                    if (object1.result == successCode) {
                        if (SpUtil.getObject(mContext, "user_info") != null) {
                            val resultLoginBean = SpUtil.getObject(mContext, "user_info") as ResultLoginBean.Result
                            if (resultLoginBean.loginUsid == dataResult.user_id) {
                                ToastUtil.show(mContext, "更改权限成功，请重新登录")
                                refreshEstateState(mContext)
                            } else {
                                val intent = Intent()
                                intent.putExtra("key", "CUMT")
                                setResult(RESULT_OK, intent)
                                finish()
                            }
                        }
                    } else {
                        // mContext is cast to BaseActivity here and in the other callbacks, so
                        // callers must pass this activity as the context. initData sets context to
                        // this activity.
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                    }
                } else {
                    HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                }
            }

            override fun onFailure(errorMsg: String) {
            }
        }, mContext))
    }

    /**
     * Same request as updateStaff without staff_id. A successful result returns RESULT_OK with the
     * "key" extra and finishes; any other parsed result or an unparseable body goes to
     * HomeUtils.handleResult.
     */
    fun saveNewStaff(mContext: Context) {
        val bean = EditDataBean()
        bean.estate_id = AppConstants.estateId
        bean.department_id = dataResult.department_id
        bean.staff_name = findViewById<EditText>(R.id.et_name).text.toString()
        bean.staff_post = findViewById<EditText>(R.id.et_post).text.toString()
        bean.staff_phone=findViewById<EditText>(R.id.et_phone).text.toString()
        bean.staff_birthday=findViewById<TextView>(R.id.et_birthday).text.toString()
        JsonUtils.toJson(permissionBeans)
        bean.permission_id_json = permissionBeans
        JsonUtils.toJson(bean)
        EstateApi.addDepartmentStaff(
            bean, ApiCallbackWrapper(object : ResultCallback {
                @SuppressLint("ResourceType")
                override fun onSuccess(result: String) {
                    val resultCommonBean =JsonUtils.fromJson(result, ResultCommonBean::class.java)
                    if (resultCommonBean != null) {
                        if (resultCommonBean.result == successCode) {
                            val intent = Intent()
                            intent.putExtra("key", "CUMT")
                            setResult(RESULT_OK, intent)
                            finish()
                        } else {
                            HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                        }
                    } else {
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                    }
                }

                override fun onFailure(errorMsg: String) {
                }
            }, mContext),
        )
    }

    /**
     * Calls the logout endpoint for the current estate. On a successful result HomeUtils.logout
     * sends the user to the login flow.
     */
    fun refreshEstateState(mContext: Context) {
        EstateApi.logout(
            AppConstants.estateId,
            ApiCallbackWrapper(object : ResultCallback {
                override fun onSuccess(result: String) {
                    val resultCommonBean = JsonUtils.fromJson(result, ResultCommonBean::class.java)
                    if (resultCommonBean != null) {
                        // Only a successCode result moves to the login screen. A parsed
                        // response with any other result does nothing.
                        if (resultCommonBean.result == successCode) {
                            HomeUtils.logout(mContext, mContext as BaseActivity)
                        }
                    } else {
                        // Only a body that cannot be parsed reaches handleResult.
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                    }
                }

                override fun onFailure(errorMsg: String) {
                }
            }, mContext, false)
        )
    }

    /**
     * Edit mode only. Fetches the staff's current assignments by estate and staffId, stores
     * listPn, then starts loadPermissionList. The chaining matters: the edit branch of
     * loadPermissionList reads the lateinit listPn, so it must not run before this response.
     */
    fun loadStaffDetail(mContext: Context) {
        EstateApi.getDepartmentStaff(
            AppConstants.estateId, staffId,
            ApiCallbackWrapper(object : ResultCallback {
                @SuppressLint("ResourceType")
                override fun onSuccess(result: String) {
                    val bean =
                        JsonUtils.fromJson(
                            result,
                            ResultObjectBean::class.java
                        )
                    if (bean != null) {
                        dataBean = bean.data
                        if (bean.result == successCode) {
                            listPn = dataBean.listPn
                            loadPermissionList(mContext)
                        }
                    } else {
                        HomeUtils.handleResult(
                            mContext,
                            this@DepartMStaffAdd,
                            result
                        )
                    }
                }

                override fun onFailure(errorMsg: String) {
                }
            }, mContext)
        )
    }

    /**
     * Fetches the department's permissions and appends one row per entry to view_list. Rows are
     * added, never cleared, so a second call would duplicate them; initData makes exactly one call
     * per path.
     */
    fun loadPermissionList(mContext: Context) {
        EstateApi.listDepartmentAuthPn(
            AppConstants.estateId, departmentId,
            ApiCallbackWrapper(object : ResultCallback {
                @SuppressLint("ResourceType")
                override fun onSuccess(result: String) {
                    val listBean =
                        JsonUtils.fromJson(
                            result,
                            ResultListBean::class.java
                        )
                    if (listBean != null) {
                        var dataBean = listBean.data
                        if (listBean.result == successCode) {
                            // Add mode: every row starts unchecked with no level chosen.
                            if (type==0){ //新增
                                for (i in dataBean.indices) {
                                    val view =
                                        LayoutInflater.from(mContext)
                                            .inflate(R.layout.assigned_item, null)
                                    // Tags are the only link between a row and its ids.
                                    // onConfirmClick reads the row tag as work_order_type_id and
                                    // the checkbox tag as department_permission_id.
                                    view.tag = dataBean[i].work_order_type_id
                                    view.findViewById<CheckBox>(R.id.cb_perm).text = dataBean[i].department_permission_name
                                    view.findViewById<CheckBox>(R.id.cb_perm).tag = dataBean[i].department_permission_id
                                    // A permission without levels has its level area hidden, so
                                    // onConfirmClick skips the level check for it and sends an
                                    // empty level id.
                                    if (dataBean[i].listLevel.size==0){
                                        view.findViewById<LinearLayout>(R.id.ll_perm).visibility = View.GONE
                                    }
                                    // The listener captures this row and its index i. An unchecked
                                    // row shows a toast instead of opening the popup.
                                    view.findViewById<LinearLayout>(R.id.ll_perm).setOnClickListener { v ->
                                        if (view.findViewById<CheckBox>(R.id.cb_perm).isChecked) {
                                            //打开级别配置弹窗
                                            selectedLevelIndex = i
                                            listLevel=  dataBean[selectedLevelIndex].listLevel
                                            // The popup is anchored at cl_main and is 0.3 of the
                                            // screen height tall.
                                            showLevelPopup(R.layout.popup_level, findViewById(R.id.cl_main), 2, 0.3f,view)
                                        }else{
                                            ToastUtil.show(mContext, "请先勾选权限")
                                        }
                                    }
                                    findViewById<LinearLayout>(R.id.view_list).addView(view)
                                }
                            }else{ //修改
                                // Edit mode builds the same rows, then pre-checks them from
                                // listPn.
                                for (i in dataBean.indices) {
                                    val view =
                                        LayoutInflater.from(mContext)
                                            .inflate(R.layout.assigned_item, null)
                                    view.tag = dataBean[i].work_order_type_id
                                    view.findViewById<CheckBox>(R.id.cb_perm).text = dataBean[i].department_permission_name
                                    view.findViewById<CheckBox>(R.id.cb_perm).tag = dataBean[i].department_permission_id
                                    if (dataBean[i].listLevel.size==0){
                                        view.findViewById<LinearLayout>(R.id.ll_perm).visibility = View.GONE
                                    }
                                    // Finds the first listPn entry with this permission id, checks
                                    // the box, then looks for the level with the matching id and
                                    // copies its label and id into et_perm. Example: permission P
                                    // with levels [A, B] and a listPn entry (P, B) gives a checked
                                    // P row showing B's label with tag B. If no level id matches,
                                    // the box is checked with no label, and saving fails with the
                                    // level toast while ll_perm is visible.
                                    for (k in listPn.indices){
                                        if (dataBean[i].department_permission_id == listPn[k].department_permission_id){
                                            view.findViewById<CheckBox>(R.id.cb_perm).isChecked = true
                                            for (s in dataBean[i].listLevel.indices){
                                                if (dataBean[i].listLevel[s].work_order_level_id == listPn[k].work_order_level_id) {
                                                    view.findViewById<TextView>(R.id.et_perm).text = dataBean[i].listLevel[s].label
                                                    view.findViewById<TextView>(R.id.et_perm).tag = dataBean[i].listLevel[s].work_order_level_id
                                                    break
                                                }
                                            }
                                            // Stops at the first matching assignment, so later
                                            // duplicates in listPn for the same permission are
                                            // ignored.
                                            break
                                        }
                                    }
                                    view.findViewById<LinearLayout>(R.id.ll_perm).setOnClickListener { v ->
                                        if (view.findViewById<CheckBox>(R.id.cb_perm).isChecked) {
                                            //打开级别配置弹窗
                                            selectedLevelIndex = i
                                            listLevel=  dataBean[selectedLevelIndex].listLevel
                                            showLevelPopup(R.layout.popup_level, findViewById(R.id.cl_main), 2, 0.3f,view)
                                        }else{
                                            ToastUtil.show(mContext, "请先勾选权限")
                                        }
                                    }
                                    findViewById<LinearLayout>(R.id.view_list).addView(view)
                                }
                            }

                        }
                    } else {
                        HomeUtils.handleResult(
                            mContext,
                            this@DepartMStaffAdd,
                            result
                        )
                    }
                }

                override fun onFailure(errorMsg: String) {
                }
            }, mContext)
        )
    }

    /**
     * Assigns context first, because the load methods and callbacks cast it to BaseActivity.
     * Without extras or without "listBean", nothing is loaded and dataResult stays uninitialized.
     */
    override fun initData() {
        context=this
        HomeUtils.applyTheme(context, findViewById<LinearLayout>(R.id.ll_title),null)
        val extras = this.intent.extras
        type = this.intent.getIntExtra("type",0)
        if (extras != null&&extras.getSerializable("listBean")!=null){
            dataResult = extras.getSerializable("listBean") as DataList
            departmentId = dataResult.department_id
            // Edit mode fills the form from the passed DataList before the detail request returns,
            // so the fields show the list values even if that request fails.
            if (type==2){
                staffId = dataResult.staff_id
                findViewById<TextView>(R.id.title_tv).text = "修改部门人员"
                findViewById<EditText>(R.id.et_name).setText(dataResult.staff_name)
                findViewById<EditText>(R.id.et_post).setText(dataResult.staff_post)
                findViewById<EditText>(R.id.et_phone).setText(dataResult.staff_phone)
                findViewById<TextView>(R.id.et_birthday).setText(dataResult.staff_birthday)
                loadStaffDetail(context)
            }else {
                findViewById<TextView>(R.id.title_tv).text = "新增部门人员"
                loadPermissionList(context)
            }
        }


    }


    /**
     * Remembers the row in perm_v, then sizes the popup as round(screenHeight × heightRatio). For
     * example, a 2000 px screen with 0.3 gives 600 px. Passing this activity as the listener makes
     * PopupBuilder call onPopupViewCreated to fill the content.
     */
    fun showLevelPopup(layoutId: Int, v: View, gravity: Int, heightRatio: Float, v_perm: View) {
        perm_v = v_perm
        val res = this.resources
        val displayMetrics = res.getDisplayMetrics()
        val screenHeight = displayMetrics.heightPixels
        val popupHeight = Math.round(screenHeight * heightRatio)
        PopupBuilder.builder()
            .setView(layoutId)
            .setAnimationStyle(R.style.PopAnimationChild)
            .setBackgroundDrawable(BitmapDrawable())
            .setWidthAndHeight(LinearLayoutCompat.LayoutParams.MATCH_PARENT, popupHeight)
            .setViewOnclickListener(this@DepartMStaffAdd)
            .setOutsideTouchable(true)
            .setBackGroundLevel(0.5f)
            .setBackgroundDrawable(ColorDrawable(999999))
            .create(context)
            .showAsBottom(v)
    }
    /**
     * Fills only the popup_level layout: a RecyclerView over listLevel, a title and a close icon;
     * any other layout is left as is. popupView is dereferenced with !!, so a null view throws.
     */
    override fun onPopupViewCreated(pw: PopupWindow?, popupView: View?, layoutRes: Int) {
        when (layoutRes) {
            R.layout.popup_level -> {
                val levelList = popupView!!.findViewById<RecyclerView>(R.id.recycler_view)
                val levelClose = popupView!!.findViewById<TextView>(R.id.tvTitle)
                val popupLevelCloseIv = popupView!!.findViewById<ImageView>(R.id.im_close)
                popupLevelCloseIv.setOnClickListener { v ->dismissPopup(pw, v)
                }
                levelClose.text ="选择级别"
                levelList.layoutManager = LinearLayoutManager(this)
                val levelAdapter = ListPopBaseAdapter(context, R.layout.item_pop_list, listLevel,0,"")
                levelList.adapter = levelAdapter
                // Child click listeners in BaseQuickAdapter fire only for registered view ids, so
                // without this line level taps would do nothing.
                levelAdapter.addChildClickViewIds(R.id.item_level_tv)
                levelAdapter.setOnItemChildClickListener {  adapter, view, position ->
                    onLevelItemChildClick(this, pw, adapter,view, position) }
            }

            else -> {}
        }
    }
    private fun dismissPopup(pw: PopupWindow?, v: View) {
        pw?.dismiss()
    }
    /**
     * Acts only on taps of item_level_tv. It dismisses the popup, then writes the chosen level's
     * label and id into perm_v's et_perm, where onConfirmClick reads the tag as
     * work_order_level_id.
     */
    private fun onLevelItemChildClick(
        activity: DepartMStaffAdd, pw: PopupWindow?,  adapter: BaseQuickAdapter<*, *>, view: View, position: Int
    ) {
        if (view.id == R.id.item_level_tv) {
            clickedPosition = position
            pw?.dismiss()
            // position indexes listLevel, the same list given to the adapter, which stays valid
            // because listLevel is reassigned only when a row opens a new popup.
            perm_v.findViewById<TextView>(R.id.et_perm).text = listLevel[position].label
            perm_v.findViewById<TextView>(R.id.et_perm).tag=listLevel[position].work_order_level_id
        }
    }
}
