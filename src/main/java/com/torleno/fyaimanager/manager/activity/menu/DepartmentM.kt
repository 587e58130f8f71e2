/*
 * Shows the current estate's departments as a paged list with pull-to-refresh and load-more, and
 * lets the user add, edit, delete or open a department. The list comes from loadDepartmentList,
 * which asks for pageNum and then sets it to the server's nextPage, so refresh and load-more share
 * one counter. Adding and editing share one popup. The tap handlers set requestType, plus
 * selectedPosition and departmentId when editing. Then loadPermissionsAndShowPopup fetches the
 * permission list into dataList and opens the popup, and onPopupViewCreated builds the selection
 * grid from dataList. Its confirm button sends the checked IDs to addDepartment or
 * updateDepartment. Deleting goes through a swipe menu, a confirm dialog and deleteDepartment.
 */
package com.torleno.fyaimanager.manager.activity.menu

import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import app.home.KeyboardUtil
import app.home.ToastUtil
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.adapter.ListPopBaseAdapter
import com.torleno.fyaimanager.databean.DataList
import com.torleno.fyaimanager.databean.EditDataBean
import com.torleno.fyaimanager.databean.ResultCommonBean
import com.torleno.fyaimanager.databean.ResultListBean
import com.torleno.fyaimanager.databean.ResultListStringBean
import com.torleno.fyaimanager.databean.ResultObjectBean
import com.torleno.fyaimanager.view.GeneralDialog
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import app.popup.PopupBuilder
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem

/**
 * Passed to PopupBuilder as its view listener, so the popup's inflated layout comes back through
 * onPopupViewCreated.
 */
class DepartmentM : BaseActivity(), PopupBuilder.PopupListener {
    private lateinit var generalDialog: GeneralDialog
    /**
     * Fully qualified because the adapter class has the same simple name as this activity.
     */
    private lateinit var listAdapter: com.torleno.fyaimanager.manager.adapter.menu.DepartmentM
    private lateinit var listItemAdapter: ListPopBaseAdapter

    private val extras = Bundle()
    /**
     * Next page to request: 1 after a refresh, add or return from the staff screen, otherwise the
     * nextPage of the last list response.
     */
    private var pageNum = 1
    private val pageSize = 10
    /**
     * Copied from every list response that has items; its negation is passed to ApiCallbackWrapper
     * with each list request.
     */
    private var hasNextPage = false
    /**
     * Holds the last parsed list result; it is set before the result code is checked, so it may
     * hold a failed response's data.
     */
    private lateinit var dataBean: ResultObjectBean.Result
    private val departmentList = ArrayList<DataList>()
    private val tempList = ArrayList<DataList>()
    /**
     * Permission options for the popup grid; it is replaced by each successful permission fetch,
     * so every popup shows fresh options with none carried over.
     */
    private var dataList = ArrayList<DataList>()
    private val tempDataList = ArrayList<DataList>()

    /**
     * Filled by loadPermissionNames only when the server returns a non-empty list.
     */
    private var permissionNames = ArrayList<String>()


    /**
     * Set by the tap handlers before the popup opens. The popup reads it to decide whether to
     * prefill the name, and confirm reads it to choose between add and update.
     */
    private var requestType = 0 // 0 添加  1 修改
    /**
     * Row index of the department being edited; a successful update writes the new name and
     * permissions back into this row.
     */
    private var selectedPosition = 0
    /**
     * Set only by the edit tap, so updateDepartment must follow an edit tap or reading this
     * lateinit throws.
     */
    private lateinit var departmentId: String


    override fun getLayoutId(): Int {
        return R.layout.activity_common_tab_list
    }


    /**
     * The swipe menu is installed before setAdapter, because SwipeRecyclerView rejects a menu
     * creator once an adapter is attached.
     */
    override fun initData() {
        // The later callbacks and dialogs use this context and cast it to BaseActivity.
        context = this
        HomeUtils.applyTheme(context, findViewById<LinearLayout>(R.id.ll_title), null)

        findViewById<SwipeRecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(context)
        initSwipeMenu()

        listAdapter = com.torleno.fyaimanager.manager.adapter.menu.DepartmentM(context, R.layout.m_item_department, null)
        findViewById<SwipeRecyclerView>(R.id.recycler_view).setAdapter(listAdapter)
        // Only these two row views send clicks to the child-click listener set in initListeners.
        listAdapter.addChildClickViewIds(R.id.department_amend, R.id.department_info)
        listAdapter.setEmptyView(R.layout.layout_empty)
        listAdapter.animationEnable = true

        pageNum = 1
        loadDepartmentList(context)
    }


    /**
     * Uses listAdapter, so initData must already have run, or the lateinit access throws.
     */
    override fun initListeners() {
        findViewById<ImageView>(R.id.title_back).setOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.llPosting).setOnClickListener {
            requestType = 0
            loadPermissionsAndShowPopup(context)
        }
        HomeUtils.setRefreshColor(findViewById<SwipeRefreshLayout>(R.id.down_pull_update))
        findViewById<SwipeRefreshLayout>(R.id.down_pull_update).setOnRefreshListener {
            // The spinner stops at once and the reload runs without it.
            findViewById<SwipeRefreshLayout>(R.id.down_pull_update).isRefreshing = false

            pageNum = 1
            loadDepartmentList(context)
        }


        listAdapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                // No page reset here, so this asks for the nextPage stored by the previous
                // response.
                loadDepartmentList(context)
            }
        })
        listAdapter.loadMoreModule.isAutoLoadMore = true
        // A first page too short to fill the screen does not trigger load-more by itself.
        listAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false

        listAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.department_amend -> {
                    selectedPosition = position
                    requestType = 1

                    // The ID is captured now, because the popup only opens after the permission
                    // request returns.
                    departmentId = listAdapter.getItem(position).department_id
                    loadPermissionsAndShowPopup(context)

                }

                R.id.department_info -> {

                    // This assigns the activity's own intent property, replacing the intent that
                    // started this screen, and the new Intent is then used to launch the staff
                    // screen.
                    intent = Intent(context, DepartmentMStaff::class.java)
                    intent.putExtra("type", 1)

                    // One Bundle is reused for every tap, and the key is overwritten with the
                    // tapped row each time.
                    extras.putSerializable("listBean", listAdapter.getItem(position))
                    intent.putExtras(extras)
                    // Request code 1 matches the onActivityResult branch that reloads the list.
                    startActivityForResult(intent, 1)
                }
            }
        }


        findViewById<SwipeRecyclerView>(R.id.recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Pull-to-refresh stays enabled only while the list is empty or the first attached
                // child's top is at or below the top edge. After a 50 px scroll that top is -50,
                // so refresh is off.
                findViewById<SwipeRefreshLayout>(R.id.down_pull_update).setEnabled((recyclerView.childCount == 0) || recyclerView.getChildAt(0).getTop() >= 0)
            }
        })
    }


    override fun initTitleBar() {
        findViewById<RelativeLayout>(R.id.rlBtn).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llPosting).visibility = View.VISIBLE
    }


    /**
     * heightRatio is a fraction of the screen height. For example, 0.7f on a 2000 px tall screen
     * gives a 1400 px popup, while the width matches the parent.
     */
    private fun showPopup(layoutId: Int, v: View, gravity: Int, heightRatio: Float) {
        val metrics = resources.displayMetrics
        val height = metrics.heightPixels
        // The height is rounded, so 0.7f on a 2001 px screen gives 1401 px. The popup is shown at
        // the bottom of the anchor view v.
        PopupBuilder.builder().setView(layoutId).setAnimationStyle(R.style.custom_dialog2).setBackgroundDrawable(BitmapDrawable())
            .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(height * heightRatio))
            .setViewOnclickListener(this).setOutsideTouchable(true).setBackGroundLevel(0.5f).setBackgroundDrawable(ColorDrawable(999999)).create(context).showAsBottom(v)
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onPopupViewCreated(window: PopupWindow?, view: View?, layoutId: Int) {
        if (layoutId == R.layout.item_popup_add_team) {
            val rv_group_select = view!!.findViewById<RecyclerView>(R.id.recycler_view)
            val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
            val etName = view.findViewById<EditText>(R.id.et_name)
            val btnConfirm = view.findViewById<Button>(R.id.btnConfirm)
            val closeIcon = view.findViewById<ImageView>(R.id.im_close)
            closeIcon.setOnClickListener { if (window != null) window.dismiss() }
            tvTitle.text = "新增部门"

            rv_group_select.layoutManager = GridLayoutManager(this, 2)
            // When editing, the name comes from the adapter row at selectedPosition.
            if (requestType != 0) {
                etName.setText(listAdapter.data.get(selectedPosition).department_name)
            }
            // The grid is built over the same dataList instance fetched for this opening, and
            // confirm later reads each item's isClick flag from it.
            listItemAdapter = ListPopBaseAdapter(context, R.layout.item_list_department_select, dataList, 2, "")
            rv_group_select.adapter = listItemAdapter
            listItemAdapter.addChildClickViewIds(R.id.cb_group_delfalg, R.id.department_cof)
            listItemAdapter.setOnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    R.id.cb_group_delfalg -> {}
                }
            }



            // For example, with five permissions and two checked, the permission list gets two
            // IDs. If the name is empty or nothing is checked, only a toast is shown and the popup
            // stays open.
            btnConfirm.setOnClickListener {
                KeyboardUtil.hideKeyboard(this@DepartmentM, etName)
                // 查看选中的权限
                val permissionList = ArrayList<String>()
                for (i in listItemAdapter.data.indices) {
                    if (listItemAdapter.data[i].isClick) {
                        permissionList.add(listItemAdapter.data[i].department_permission_id)
                    }
                }
                // isNullOrEmpty lets a name made only of spaces through.
                if (etName.text.isNullOrEmpty() || permissionList.size <= 0) {
                    ToastUtil.show(this, resources.getString(R.string.add_department_tips))
                } else {

                    if (requestType == 0) {
                        addDepartment(context, etName.text.toString(), permissionList, window)
                    } else {
                        updateDepartment(context, etName.text.toString(), permissionList, window)
                    }

                }
            }
        }
    }


    /**
     * 权限列表
     */
    private fun loadPermissionsAndShowPopup(mContext: Context) {

        // The popup opens only from onSuccess with a success code. On failure nothing is shown,
        // and onFailure is empty.
        EstateApi.getDepartmentPermissionSelect(AppConstants.estateId, ApiCallbackWrapper(object : ResultCallback {
            @SuppressLint("ResourceType")
            override fun onSuccess(result: String) {
                val bean: ResultListBean? = JsonUtils.fromJson(result, ResultListBean::class.java)
                if (bean != null) {
                    if (bean.result.equals(successCode)) {

                        // dataList must be replaced before showPopup, because onPopupViewCreated
                        // builds the selection adapter from it. Each opening therefore shows the
                        // permission list just fetched.
                        dataList = bean.data
                        val cl_main = findViewById<FrameLayout>(R.id.cl_main)
                        showPopup(R.layout.item_popup_add_team, cl_main, 0, 0.7f)

                    } else {
                        // A non-success code and an unparseable body both go to
                        // HomeUtils.handleResult with the raw response.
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
     * 初始化右滑动menu
     */
    private fun initSwipeMenu() {
        // The creator adds one red delete item, 240 px wide, to the right menu of every row,
        // whatever its view type.
        val mSwipeMenuCreator = SwipeMenuCreator { swipeLeftMenu, swipeRightMenu, viewType ->
            val deleteItem = SwipeMenuItem(context)
                .setText("删除")
                .setBackgroundColor(resources.getColor(R.color.menu_red))
                .setTextColor(Color.WHITE)
                .setTextSize(15)
                .setWidth(240)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            swipeRightMenu.addMenuItem(deleteItem)
        }
        findViewById<SwipeRecyclerView>(R.id.recycler_view).setSwipeMenuCreator(mSwipeMenuCreator)
        // The menu is closed before the dialog opens. The position is carried through to the
        // confirm button.
        findViewById<SwipeRecyclerView>(R.id.recycler_view).setOnItemMenuClickListener { swipeMenuBridge, position ->
            swipeMenuBridge.closeMenu()
            showConfirmDialog(context, "请确认是否删除", context as BaseActivity, position)
        }
    }

    /**
     * Each call builds a new GeneralDialog and replaces the field. The department ID is read from
     * the adapter only when the user confirms, using the position captured at swipe time.
     */
    fun showConfirmDialog(mContext: Context, msg: String, baseActivity: BaseActivity, position: Int) {
        generalDialog = GeneralDialog(mContext)
        generalDialog.setContentView(R.layout.dialog_confirm)
        val tvMsg = generalDialog.findViewById<TextView>(R.id.tvMsg)
        val btnConfirm = generalDialog.findViewById<Button>(R.id.btnConfirm)
        val btnCancel = generalDialog.findViewById<Button>(R.id.btnCancel)
        tvMsg.text = msg
        val window = generalDialog.window!!
        val windowManager = window.windowManager
        val display = windowManager.defaultDisplay
        generalDialog.show()
        generalDialog.setOnDismissListener { dialog -> }
        btnCancel.setOnClickListener { generalDialog.dismiss() }
        btnConfirm.setOnClickListener {
            generalDialog.dismiss()
            deleteDepartment(mContext, listAdapter.getItem(position).department_id, position)
        }
    }

    /**
     * 删除
     */
    private fun deleteDepartment(mContext: Context, id: String, position: Int) {

        // On a success code the row at position is removed locally with no reload. An unparseable
        // body goes to HomeUtils.handleResult.
        EstateApi.removeDepartment(AppConstants.estateId, id, ApiCallbackWrapper(object : ResultCallback {
            @SuppressLint("ResourceType")
            override fun onSuccess(result: String) {
                val bean: ResultCommonBean? = JsonUtils.fromJson(result, ResultCommonBean::class.java)
                if (bean != null) {
                    if (bean.result.equals(successCode)) {
                        listAdapter.removeAt(position)
                        listAdapter.notifyDataSetChanged()
                    }
                } else {
                    HomeUtils.handleResult(mContext, this@DepartmentM, result)
                }
            }

            override fun onFailure(errorMsg: String) {

            }
        }, mContext))
    }


    /**
     * 添加部门
     */
    private fun addDepartment(mContext: Context, name: String, permission_id_json: ArrayList<String>, popupWindow: PopupWindow?) {
        // The request carries the estate, the name and the checked permission IDs, but no
        // department_id.
        val department: EditDataBean = EditDataBean()
        department.estate_id = AppConstants.estateId
        department.department_name = name
        department.permission_id_json1 = permission_id_json
        // logJson runs after all fields are set, so it sees the final name and permission
        // list.
        JsonUtils.logJson(department)

        EstateApi.addDepartment(department, ApiCallbackWrapper(object : ResultCallback {
            @SuppressLint("ResourceType")
            override fun onSuccess(result: String) {

                val bean: ResultCommonBean? = JsonUtils.fromJson(result, ResultCommonBean::class.java)
                if (bean != null) {

                    if (bean.result.equals(successCode)) {

                        // After a successful add the popup closes and the list reloads from page
                        // 1, so the new department appears where the server places it.
                        if (popupWindow != null) {
                            popupWindow.dismiss()
                        }
                        pageNum = 1
                        loadDepartmentList(mContext)
                    } else {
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
     * 修改部门
     */
    private fun updateDepartment(mContext: Context, name: String, permission_id_json: ArrayList<String>, popupWindow: PopupWindow?) {
        val department: EditDataBean = EditDataBean()
        department.estate_id = AppConstants.estateId
        // The ID comes from the last edit tap, which is why this path needs requestType 1.
        department.department_id = departmentId
        department.department_name = name
        department.permission_id_json1 = permission_id_json
        JsonUtils.logJson(department)

        EstateApi.updateDepartment(department, ApiCallbackWrapper(object : ResultCallback {
            @SuppressLint("ResourceType")
            override fun onSuccess(result: String) {

                val bean: ResultCommonBean? = JsonUtils.fromJson(result, ResultCommonBean::class.java)
                if (bean != null) {

                    if (bean.result.equals(successCode)) {

                        if (popupWindow != null) {
                            popupWindow.dismiss()
                        }
                        // The row is patched in place and no reload happens.
                        listAdapter.data.get(selectedPosition).department_name = name

                        // Names are read from listItemAdapter, which still holds the popup's
                        // items. For example, checking permissions named A and B stores "A,B" as
                        // the row's permission text.
                        val checkedNames: MutableList<String> = ArrayList()
                        for (i in listItemAdapter.data.indices) {
                            if (listItemAdapter.data.get(i).isClick) {
                                checkedNames.add(listItemAdapter.data.get(i).department_permission_name)
                            }
                        }



                        listAdapter.data.get(selectedPosition).department_permission =  TextUtils.join(",", checkedNames)
                        listAdapter.notifyDataSetChanged()
                    } else {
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
     * 部门列表
     */
    private fun loadDepartmentList(mContext: Context) {

        // Requests page pageNum of size 10. With 23 departments, page 1 replaces the list and sets
        // pageNum to 2, page 2 appends, and page 3 appends and ends load-more because isLastPage
        // is true.
        EstateApi.listDepartments(AppConstants.estateId, pageNum, pageSize, ApiCallbackWrapper(object : ResultCallback {
            @SuppressLint("ResourceType")
            override fun onSuccess(result: String) {
                val bean: ResultObjectBean? = JsonUtils.fromJson(result, ResultObjectBean::class.java)
                if (bean != null) {
                    dataBean = bean.data
                    if (bean.result.equals(successCode)) {
                        // When total is 0, the adapter and the paging state are left as they were.
                        if (dataBean.total > 0) {
                            pageNum = dataBean.nextPage
                            hasNextPage = dataBean.hasNextPage
                            if (dataBean.isFirstPage) {
                                listAdapter.setList(dataBean.list)
                            } else {
                                listAdapter.addData(dataBean.list)
                            }
                            // The load-more state is marked complete before the last-page check,
                            // so a final page first finishes loading and then ends.
                            listAdapter.loadMoreModule.loadMoreComplete()
                            if (dataBean.isLastPage) {
                                listAdapter.loadMoreModule.loadMoreEnd()
                            }
                        }
                    }
                } else {

                    HomeUtils.handleResult(mContext, this@DepartmentM, result)
                }
            }

            override fun onFailure(errorMsg: String) {
                // Puts load-more into its failed state, so the footer can request the same pageNum
                // again.
                listAdapter.loadMoreModule.loadMoreFail()
            }
        }, mContext,!hasNextPage))
    }

    /**
     * Keeps the previous names when the server returns an empty list or a non-success code.
     */
    private fun loadPermissionNames(mContext: Context) {

        EstateApi.getAppPropertyAuthority(AppConstants.estateId, ApiCallbackWrapper(object : ResultCallback {
            override fun onSuccess(result: String) {
                val bean: ResultListStringBean? = JsonUtils.fromJson(result, ResultListStringBean::class.java)
                if (bean != null) {
                    if (bean.result.equals(successCode) && bean.data.size != 0) {
                        permissionNames = bean.data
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
     * Only request code 1 with RESULT_OK does anything: it reloads the list from page 1 and
     * refetches permission names. Codes 2 and 3 have no effect.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1 -> if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                }
                pageNum = 1
                loadDepartmentList(context)
                loadPermissionNames(context)
            }

            2 -> if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                }
            }

            3 -> if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title is set after super.onCreate returns, and currentActivity is assigned from this
        // screen.
        currentActivity = this
        findViewById<TextView>(R.id.title_tv).text = "部门管理"
    }


}
