/*
 * Shows the staff of one department, fetched from EstateApi for the current estate and for the
 * department passed in as a serialized DataList under the "listBean" extra. initData builds the
 * adapter, reads that extra and triggers the first load, while initListeners wires back, add,
 * pull-to-refresh and name taps. Adding or editing opens DepartMStaffAdd with request code 1, and
 * a RESULT_OK return reloads page 1. Swiping a row reveals a delete item; confirming it in a
 * dialog calls the delete endpoint and drops the row when the server reports success.
 */
package com.torleno.fyaimanager.manager.activity.menu

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.DataList
import com.torleno.fyaimanager.databean.ResultCommonBean
import com.torleno.fyaimanager.databean.ResultListBean
import com.torleno.fyaimanager.view.GeneralDialog
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import kotlinx.android.synthetic.main.access_get_task_order.*

class DepartmentMStaff : BaseActivity() {

    // Department bean from the launching intent; it is assigned only when a "listBean" extra is
    // present, and onAddClick forwards it to the add screen.
    private lateinit var staffBean: DataList
    lateinit var listAdapter: com.torleno.fyaimanager.manager.adapter.menu.DepartmentMStaff
    private var openType = 0
    // Shared by onAddClick and onItemChildClick; each call overwrites the "listBean" key before
    // copying the bundle into the intent.
    val bundle = Bundle()
    // Reset to 1 before every load, so with pageSize 10 each request asks for the first ten staff.
    private var pageIndex = 1
    private var pageSize = 10
    // Replaced by the data of each parsed response, before its result code is checked.
    lateinit var dataList: ArrayList<DataList>
    lateinit var departmentId: String
    private val cachedList = arrayListOf<DataList>()
    private val pendingList = arrayListOf<DataList>()
    // Holds the dialog most recently built by showConfirmDialog so the cancel and delete handlers
    // can dismiss it.
    private lateinit var generalDialog: GeneralDialog

    fun onBackClick(view: View) {
        finish()
    }
    // Type 0 plus the department bean opens the add form; request code 1 makes onActivityResult
    // reload the list on RESULT_OK.
    fun onAddClick(view: View) {
        intent = Intent(context, DepartMStaffAdd::class.java)
        intent.putExtra("type", 0)
        bundle.putSerializable("listBean", staffBean)
        intent.putExtras(bundle)
        startActivityForResult(intent, 1)
    }
    // The spinner is hidden at once rather than when the response arrives, then the first page is
    // requested again.
    fun onRefresh() {
        down_pull_update.isRefreshing = false
        pageIndex = 1
        loadStaffList(context)
    }
    // Only tv_name is registered as a clickable child, and type 2 sends that row's own bean to
    // DepartMStaffAdd.
    fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (view.id) {
            R.id.tv_name -> {
                intent = Intent(context, DepartMStaffAdd::class.java)
                intent.putExtra("type", 2)
                bundle.putSerializable("listBean", listAdapter.data[position])
                intent.putExtras(bundle)
                startActivityForResult(intent, 1)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.access_get_task_order
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
        title_tv.text = "部门人员"
    }
    override fun initTitleBar() {
        rlBtn.visibility = View.VISIBLE
        llPosting.visibility = View.VISIBLE
    }
    override fun initData() {
        context = this
        HomeUtils.applyTheme(context, ll_title, null)

        // The swipe menu creator is installed before the adapter is attached, which the swipe
        // RecyclerView library requires.
        initSwipeMenu()
        recycler_view!!.layoutManager = LinearLayoutManager(context)
        listAdapter = com.torleno.fyaimanager.manager.adapter.menu.DepartmentMStaff(context, R.layout.department_m_staff_item, null, 1)
        recycler_view.adapter = listAdapter
        listAdapter.addChildClickViewIds(R.id.tv_name)
        listAdapter.setEmptyView(R.layout.empty_loading)
        listAdapter.animationEnable = true
        // This local bundle shadows the field of the same name and is used only for reading the
        // incoming extras.
        val bundle = intent.extras
        openType = intent.getIntExtra("type", 0)
        if (bundle != null) {
            var obj = bundle.getSerializable("listBean")
            if (obj != null) {
                staffBean = obj as DataList
                // departmentId must be set before loadStaffList, which passes it to the API;
                // without the extra no load is made.
                departmentId = staffBean.department_id
                //调用接口
                pageIndex = 1
                loadStaffList(context)
            }
        }

    }

    override fun initListeners() {
        title_back.setOnClickListener { onBackClick(it) }
        llPosting.setOnClickListener { onAddClick(it) }
        HomeUtils.setRefreshColor(down_pull_update)
        down_pull_update.setOnRefreshListener { onRefresh() }
        // With isEnableLoadMore false and loadMoreEnd called after each load, this listener and
        // the empty onLoadMore do not fetch further pages.
        listAdapter.loadMoreModule.setOnLoadMoreListener {
            onLoadMore()
        }
        listAdapter.loadMoreModule.isAutoLoadMore = true
        listAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false //当数据不满一页时，是否默认调用加载更多回调
        listAdapter.loadMoreModule.isEnableLoadMore = false
        listAdapter.setOnItemChildClickListener { adapter, view, position -> onItemChildClick(adapter, view, position) }
    }

    // Requests page pageIndex of pageSize staff for this estate and department; the callback runs
    // through ApiCallbackWrapper with the given context.
    fun loadStaffList(context: Context) {
        val estateId = AppConstants.estateId
        EstateApi.getDepartmentStaffList(estateId,departmentId, pageIndex, pageSize, ApiCallbackWrapper(object :
            ResultCallback {
            @SuppressLint("ResourceType")
            override fun onSuccess(result: String) {
                val resultListBean = JsonUtils.fromJson(result, ResultListBean::class.java)
                if (resultListBean != null) {
                    dataList = resultListBean.data
                    when (resultListBean.result) {
                        successCode -> {
                            // setList replaces the whole adapter contents instead of appending, so
                            // a reload shows only the fetched page.
                            listAdapter.setList(dataList)
                            listAdapter.loadMoreModule.loadMoreEnd()
                        }
                    }
                } else {
                    // When the response cannot be parsed, the raw text goes to
                    // HomeUtils.handleResult; a parsed response with a non-success code changes
                    // nothing.
                    HomeUtils.handleResult( context, this@DepartmentMStaff,result )
                }
            }
            // Request failures leave the list and the loading empty view as they are.
            override fun onFailure(error: String) {  }
        },context))
    }

    //==============================侧滑菜单
    fun initSwipeMenu() {
        // Every row gets one right-side item: red background, white 15-size text, 240 px wide and
        // full row height.
        val mSwipeMenuCreator = SwipeMenuCreator { leftMenu, rightMenu, position ->
            //创建右侧菜单
            val deleteItem = SwipeMenuItem(context)
                .setText("删除")
                .setBackgroundColor(resources.getColor(R.color.red))
                .setTextColor(Color.WHITE)
                .setTextSize(15)
                .setWidth(240)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            rightMenu.addMenuItem(deleteItem)
        }
        recycler_view!!.setSwipeMenuCreator(mSwipeMenuCreator)

        //侧滑监听
        val menuItemClickListener =
            OnItemMenuClickListener { menuBridge, adapterPosition ->
                menuBridge.closeMenu()
                val msg = "请确认是否删除"
                showConfirmDialog(context,msg,context as BaseActivity,adapterPosition)
            }
        recycler_view!!.setOnItemMenuClickListener(menuItemClickListener)

    }
    fun onLoadMore() {
    }
    fun showConfirmDialog(context: Context,msg: String, baseActivity: BaseActivity, adapterPosition: Int) {
        // A new dialog is built on each swipe-delete and replaces the field, so the button
        // handlers act on the current one.
        generalDialog = GeneralDialog(context)
        generalDialog.setContentView(R.layout.dialog_confirm)
        val content = generalDialog.findViewById<TextView>(R.id.content)
        val cancel = generalDialog.findViewById<Button>(R.id.cancel)
        val delete = generalDialog.findViewById<Button>(R.id.delete)
        content.text = msg
        val frameWindow = generalDialog.window
        val display = frameWindow!!.windowManager.defaultDisplay
        generalDialog.show()
        generalDialog.setOnDismissListener { dialog: DialogInterface ->

        }
        cancel.setOnClickListener { view: View? -> onCancelClick(view) }
        // The delete button reuses the adapterPosition passed in, not a position looked up again
        // at click time.
        delete.setOnClickListener { view: View? ->
            onDeleteClick(context, adapterPosition, view)
        }
    }
    fun onCancelClick(view: View?) {
        generalDialog.dismiss()
    }
    fun onDeleteClick(context: Context, position: Int, view: View?) {
        // The dialog is dismissed before the request; the staff_id is read from the adapter item
        // at that position.
        generalDialog.dismiss()
        deleteStaff(context,listAdapter.getItem(position).staff_id,position)
    }
    // Sends the staff id to the delete endpoint and, only on a success code, removes the row
    // locally without reloading from the server.
    fun deleteStaff(context: Context,id: String, position: Int) {
        val estateId = AppConstants.estateId
        EstateApi.deleteDepartmentStaff(estateId,id, ApiCallbackWrapper(object :
            ResultCallback {
            @SuppressLint("ResourceType")
            override fun onSuccess(result: String) {
                val resultCommonBean = JsonUtils.fromJson(result, ResultCommonBean::class.java)
                if (resultCommonBean != null) {
                    when (resultCommonBean.result) {
                        successCode -> {
                            listAdapter.removeAt(position)
                            listAdapter.notifyDataSetChanged()
                        }
                    }
                } else {
                    // An unparseable reply is handed to HomeUtils.handleResult, and the row stays
                    // in place.
                    HomeUtils.handleResult( context, this@DepartmentMStaff,result )
                }
            }
            override fun onFailure(error: String) {  }
        },context))
    }

    // Request code 1 comes from both the add and the edit launches; a RESULT_OK from either
    // reloads the first page, while codes 2 and 3 do nothing.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1 -> {
                if (resultCode == RESULT_OK) {
                    pageIndex = 1
                    loadStaffList(context)

                }
            }
            2, 3 -> if (resultCode == RESULT_OK) {
            }
        }
    }
}
