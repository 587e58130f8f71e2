/*
 * Shows and edits an estate's property-fee collection settings in two tabs: the first holds a
 * collection account field with a type label, the second a paged list of fee schemes. Every
 * request goes through EstateApi, keyed by AppConstants.estateId, and each callback writes
 * straight back into the views or into list_adapter. The account field switches between read-only
 * and editing according to the visibility of the cancel button, which both cancel and the save
 * callback reset. Schemes are added or edited in PropertyFeesAdd under request code 1, deleted
 * through a swipe menu and confirm dialog, and reloaded from page 1 after a successful add or
 * edit.
 */
package com.torleno.fyaimanager.manager.activity.menu

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.DataList
import com.torleno.fyaimanager.databean.ResultCommonBean
import com.torleno.fyaimanager.databean.ResultObjectBean
import com.torleno.fyaimanager.view.GeneralDialog
import com.yanzhenjie.recyclerview.SwipeMenu
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import app.home.KeyboardUtil
import app.home.ToastUtil
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import com.yanzhenjie.recyclerview.SwipeMenuItem

/**
 * initTitleBar, initData and initListeners override BaseActivity hooks. list_adapter is lateinit
 * and only assigned in initData, so initListeners and every list callback need initData to have
 * run first.
 */
class PropertyFees : BaseActivity() {
    lateinit var list_adapter: com.torleno.fyaimanager.manager.adapter.menu.PropertyFees
    var argsBundle = Bundle()
    /**
     * Next page to request from the server. It is reset to 1 before a fresh load and set to the
     * server's nextPage after each non-empty page.
     */
    var pageNum = 1
    var pageSize = 10
    /**
     * Taken from the last non-empty page response. loadFees passes its negation to
     * ApiCallbackWrapper, so that argument is true on the first load and after the last page.
     */
    var hasNextPage = false
    /**
     * Index last passed to showTab; it is written only there.
     */
    var selectedTab = 0
    var items = ArrayList<DataList>()
    var cachedItems = ArrayList<DataList>()
    /**
     * Data of the most recent scheme list response. Because it is lateinit, reading it before the
     * first parsed response throws.
     */
    lateinit var dataBean: ResultObjectBean.Result
    /**
     * Tab labels in display order. showTab maps index 0 to the account panel and index 1 to the
     * scheme list.
     */
    val tabTitles: List<String> = listOf("收款信息", "收款方案")


    override fun getLayoutId() :Int{
        return R.layout.activity_property_fees
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
        findViewById<TextView>(R.id.title_tv).text = "物业费缴费配置"
    }


    /**
     * getColor(int) on Context needs API 23, which the annotation records.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    override fun initTitleBar() {
        setContext(this)
        val llTitle = findViewById<LinearLayout>(R.id.ll_title)
        HomeUtils.applyTheme(getContext(), llTitle, null)

        // The edit button starts in view mode with the cancel button hidden; initListeners treats
        // the cancel button's visibility as the edit-mode flag.
        val btnConfirm1 = findViewById<Button>(R.id.btnConfirm1)
        btnConfirm1.text = "编辑"
        val btnConfirm = findViewById<Button>(R.id.btnConfirm)
        btnConfirm.text = "取消"
        btnConfirm.visibility = View.GONE

        val rlTab = findViewById<RelativeLayout>(R.id.rlTab)
        rlTab.visibility = View.VISIBLE

        val tabLayout = findViewById<TabLayout>(R.id.tab_layout)
        // Each tab gets an inflated custom view so the selection listener can recolor its text and
        // toggle its underline. Only tab 0 is styled as selected here, to match the list being
        // hidden below.
        tabLayout.removeAllTabs()
        for (index in tabTitles.indices) {
            val tabView = LayoutInflater.from(getContext()).inflate(R.layout.layout_tablayout, null)

            val tabTextView = tabView.findViewById<TextView>(R.id.tv_tab)
            val tab_horizontal = tabView.findViewById<ImageView>(R.id.tab_horizontal)
            tabTextView!!.text = tabTitles.get(index)
            if (index == 0) {
                tabTextView.setTextColor(getContext().getColor(R.color.color_tabLayout_text))
                tab_horizontal.visibility = View.VISIBLE

            }
            val newTab = tabLayout.newTab()
            newTab.customView = tabView
            tabLayout.addTab(newTab)
        }

        val recyclerView = findViewById<SwipeRecyclerView>(R.id.recycler_fees_list)
        // The scheme list starts hidden because tab 0, the account panel, is the one shown first.
        recyclerView.visibility = View.GONE

    }

    override fun initData() {
        val recyclerView = findViewById<SwipeRecyclerView>(R.id.recycler_fees_list)
        recyclerView.layoutManager = LinearLayoutManager(getContext())
        // 设置侧滑菜单创建器。
        initSwipeMenu()

        // The adapter starts with no data, and rows arrive only through loadFees. The swipe menu
        // creator is installed above before setAdapter, because SwipeRecyclerView does not accept
        // a creator once an adapter is set.
        list_adapter = com.torleno.fyaimanager.manager.adapter.menu.PropertyFees(getContext(),R.layout.item_propertyfees, null)
        recyclerView.adapter = list_adapter
        // Registering the edit icon as a child click view is what lets onItemChildClick receive
        // its taps.
        list_adapter?.addChildClickViewIds(R.id.item_fees_img_edit)
        list_adapter?.setEmptyView(R.layout.empty_view_message)

        list_adapter?.animationEnable = true
        // Starting from page 1 sends the first response through the isFirstPage branch, which
        // replaces the list. The account request and the scheme request run independently of each
        // other.
        pageNum = 1
        loadFeeAccount(getContext())
        loadFees(getContext())
    }

    /**
     * This method reads list_adapter, so it relies on initData having created it.
     */
    override fun initListeners() {
        val btnConfirm = findViewById<Button>(R.id.btnConfirm)
        btnConfirm.setOnClickListener { view: View ->

            val btnConfirm1 = findViewById<Button>(R.id.btnConfirm1)
            btnConfirm1.text = "编辑"
            val et_num = findViewById<EditText>(R.id.et_num)
            // Cancel locks the field, restores the labels and reloads the stored account into it.
            et_num.isEnabled = false
            btnConfirm.visibility = View.GONE
            loadFeeAccount(getContext())

        }


        val btnConfirm1 = findViewById<Button>(R.id.btnConfirm1)
        // A visible cancel button means the field is in edit mode, so this press saves; otherwise
        // the press enters edit mode.
        btnConfirm1.setOnClickListener { view: View ->

            if(btnConfirm.visibility == View.VISIBLE){
                KeyboardUtil.hideKeyboard(getContext(), findViewById<EditText>(R.id.et_num))
                // A blank field only shows a prompt and stays editable, so the user can correct it
                // without re-entering edit mode.
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_num).text.toString())) {
                    ToastUtil.show(getContext(), "请输入收款账号")
                }
                else
                    saveFeeAccount(getContext())
            }else{
                // Entering edit mode unlocks the field, relabels this button as save and shows
                // cancel. Only cancel or a successful save in SaveAccountCallback leaves this
                // state.
                val et_num = findViewById<EditText>(R.id.et_num)
                et_num.isEnabled = true
                btnConfirm1.text = "保存"

                btnConfirm.visibility = View.VISIBLE

            }
        }

        val swipeRefresh = findViewById<SwipeRefreshLayout>(R.id.down_pull_update)
        HomeUtils.setRefreshColor(swipeRefresh)
        // 刷新监听。

        swipeRefresh.setOnRefreshListener {
            onRefresh()
        }


        // Load-more fires when the list reaches its end. pageNum already holds the next page from
        // the previous response.
        list_adapter?.loadMoreModule?.setOnLoadMoreListener {// 监听加载更多。
            onLoadMore()
        }
        val llPosting = findViewById<LinearLayout>(R.id.llPosting)// 新增按钮。
        llPosting.setOnClickListener { view: View ->
            onAddClick(
                view
            )
        }

        val title_back = findViewById<ImageView>(R.id.title_back)
        title_back.setOnClickListener { view: View ->
            onBackClick(
                view
            )
        }

        val tabLayout = findViewById<TabLayout>(R.id.tab_layout)
        tabLayout.addOnTabSelectedListener(object :TabLayout.BaseOnTabSelectedListener<TabLayout.Tab>{
            @RequiresApi(Build.VERSION_CODES.M)
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Walks every tab from 0 to tabCount - 1, highlighting the selected one and
                // graying the rest. With two tabs, len is 1, so selecting position 1 grays tab 0,
                // highlights tab 1 and calls showTab(1).
                var i = 0
                val len = tabLayout.tabCount - 1
                // With no tabs there is nothing to recolor.
                if (len < 0) return
                while (true) {
                    val title = tabLayout.getTabAt(i)!!.customView!!
                        .findViewById<TextView>(R.id.tv_tab)
                    val tab_horizontal = tabLayout.getTabAt(i)!!.customView!!
                        .findViewById<ImageView>(R.id.tab_horizontal)
                    if (i == tab.position) {
                        title.setTextColor(getContext().getColor(R.color.color_tabLayout_text))
                        tab_horizontal.visibility = View.VISIBLE
                        showTab(i)
                    } else {
                        title.setTextColor(getContext().getColor(R.color.color_tabLayout_text_gray))
                        tab_horizontal.visibility = View.INVISIBLE
                    }
                    if (i == len) break
                    i += 1
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }

        })

        list_adapter?.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            onItemChildClick(
                adapter,
                view,
                position
            )
        }
    }

    /**
     * The spinner is stopped at once rather than when the response arrives. Resetting pageNum to 1
     * makes loadFees replace the list instead of appending to it.
     */
    private fun onRefresh() {
        findViewById<SwipeRefreshLayout>(R.id.down_pull_update)
            .setRefreshing(false)
        pageNum = 1
        loadFees(getContext())
    }

    private fun onLoadMore() {
        loadFees(getContext())
    }

    private fun onAddClick(v: View?) {
        // Type 0 opens the add screen. listBean is cleared because argsBundle is reused and may
        // still hold the row from an earlier edit.
        intent = Intent(getContext(), PropertyFeesAdd::class.java)
        intent.putExtra("type", 0)
        argsBundle.putSerializable("listBean", null)
        intent.putExtras(argsBundle)
        startActivityForResult(intent, 1)
    }

    private fun onBackClick(v: View?) {
        finish()
    }

    private fun onItemChildClick(
        adapter: BaseQuickAdapter<*, *>?,
        v: View,
        position: Int
    ) {
        when (v.id) {
            R.id.item_fees_img_edit -> {
                intent = Intent(getContext(), PropertyFeesAdd::class.java)
                intent.putExtra("type", 1)
                // Type 1 opens the same screen for editing, with the tapped row. Both paths share
                // request code 1, so onActivityResult reloads after either one.
                argsBundle.putSerializable("listBean", list_adapter.getItem(position))
                intent.putExtras(argsBundle)
                startActivityForResult(intent, 1)
            }
        }
    }

    /**
     * Gives rows a right-side delete item and routes its clicks to the confirm dialog.
     */
    fun initSwipeMenu() {

        findViewById<SwipeRecyclerView>(R.id.recycler_fees_list).setSwipeMenuCreator { swipeLeftMenu: SwipeMenu, swipeRightMenu: SwipeMenu, viewType: Int ->
            createSwipeMenu(
                swipeLeftMenu, swipeRightMenu, viewType
            )
        }
        findViewById<SwipeRecyclerView>(R.id.recycler_fees_list).setOnItemMenuClickListener { menuBridge: SwipeMenuBridge, adapterPosition: Int ->
            onMenuItemClick(
                menuBridge, adapterPosition
            )
        }
    }

    private fun createSwipeMenu(
        swipeLeftMenu: SwipeMenu, swipeRightMenu: SwipeMenu, viewType: Int
    ) {
        val deleteItem: SwipeMenuItem = SwipeMenuItem(getContext())
        // A single delete item with a fixed width of 240 and full row height, created the same way
        // for every view type.
        deleteItem.setText("删除").setBackgroundColor(resources.getColor(R.color.color_delete_item))
            .setTextColor(Color.WHITE).setTextSize(15).setWidth(240)
            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        swipeRightMenu.addMenuItem(deleteItem)
    }

    private fun onMenuItemClick(
        menuBridge: SwipeMenuBridge, adapterPosition: Int
    ) {
        // The menu is closed before the dialog opens so the row is not left swiped open;
        // adapterPosition is passed on for the delete.
        menuBridge.closeMenu()
        menuBridge.getDirection()
        menuBridge.getPosition()
        this.showDeleteDialog(
            getContext(),
            "请确认是否删除",
            getContext() as BaseActivity,
            adapterPosition
        )
    }

    /**
     * Builds a fresh dialog on each call and stores it in generalDialogDel, which both button
     * handlers dismiss. position is captured now, so it names the row that was swiped when the
     * dialog opened.
     */
    fun showDeleteDialog(
        mContext: Context,
        msg: String,
        baseActivity: BaseActivity,
        position: Int
    ) {
        generalDialogDel = GeneralDialog(mContext)
        generalDialogDel.setContentView(R.layout.confirm_operate_dialog)
        val content = generalDialogDel.findViewById<TextView>(R.id.content)
        val btnLeft = generalDialogDel.findViewById<Button>(R.id.btn_left)
        val btnRight = generalDialogDel.findViewById<Button>(R.id.btn_right)
        content.text = msg
        val display = generalDialogDel.window!!.windowManager.defaultDisplay
        generalDialogDel.show()
        generalDialogDel.setOnDismissListener(DialogInterface.OnDismissListener { dialog: DialogInterface? -> })
        btnLeft.setOnClickListener(View.OnClickListener { v: View? -> this.onDeleteDialogCancel(v) })
        btnRight.setOnClickListener(View.OnClickListener { view: View? ->
            this.onDeleteConfirmClick(
                mContext, position, view
            )
        })
    }

    /**
     * Holds the latest delete dialog. Because it is lateinit, reading it before showDeleteDialog
     * has run throws.
     */
    private lateinit var generalDialogDel: GeneralDialog

    private fun onDeleteDialogCancel(view: View?) {
        generalDialogDel.dismiss()
        // 取消按钮点击事件
    }

    private fun onDeleteConfirmClick(
        mContext: Context,
        position: Int,
        view: View?
    ) {
        // The scheme id is read from the row at the captured position before the request, and the
        // same position is removed on success.
        generalDialogDel.dismiss()
        deleteFee(
            mContext,
            list_adapter.getItem(position).scheme_id,
            position
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1 ->
                if (resultCode == Activity.RESULT_OK) {
                    // Request code 1 covers both add and edit. A successful result reloads from
                    // page 1 so the change appears in the list.
                    pageNum = 1
                    loadFees(getContext())
                }

            2, 3 -> if (resultCode == Activity.RESULT_OK) {
            }
        }
    }

    fun saveFeeAccount(mContext: Context) {
        // The account text is sent exactly as typed; the blank check happens in the click handler
        // before this method is called.
        val estateId = AppConstants.estateId
        val numText: String =
            findViewById<EditText>(R.id.et_num).getText().toString()
        EstateApi.saveMakeCollections(
            estateId,
            "1",
            numText,
            ApiCallbackWrapper(SaveAccountCallback(mContext, this), mContext, false)
        )
    }

    /**
     * Nested class that holds the activity so the callback can reset its views. Success requires
     * the result code "200"; a parsed response with any other code leaves the field in edit mode.
     */
    class SaveAccountCallback (
        private val context: Context, private val fees: PropertyFees
    ) : ResultCallback {
        @SuppressLint("ResourceType")
        override fun onSuccess(result: String) {
            var resultBean =
                JsonUtils.fromJson(result, ResultCommonBean::class.java)
            if (resultBean != null) {
                if (resultBean.result.equals("200")) {
                    ToastUtil.show(context, "保存成功")
                    // Same view-mode reset as cancel, except the field keeps the saved text
                    // instead of reloading it from the server.
                    fees.findViewById<Button>(R.id.btnConfirm1).text= "编辑"
                    fees.findViewById<EditText>(R.id.et_num).isEnabled = false
                    fees.findViewById<Button>(R.id.btnConfirm).visibility = View.GONE
                }
            } else {
                // When fromJson yields null, the raw result goes to HomeUtils.handleResult.
                HomeUtils.handleResult(context, fees, result)
            }
        }

        override fun onFailure(errorMsg: String) {
        }
    }

    /**
     * Removes a scheme on the server by id, then drops the row at position locally without
     * reloading. Any other result code leaves the list untouched.
     */
    fun deleteFee(
        mContext: Context,
        id: String,
        position: Int
    ) {
        val estateId = AppConstants.estateId
        EstateApi.removePropertyFeeScheme(
            estateId,
            id,
            ApiCallbackWrapper(object : ResultCallback {
                @SuppressLint("ResourceType")
                override fun onSuccess(result: String) {
                    var resultBean =
                        JsonUtils.fromJson(result, ResultCommonBean::class.java)
                    if (resultBean != null) {
                        if (resultBean.result.equals(getSuccessCode())) {

                            list_adapter.removeAt(position)
                            list_adapter.notifyDataSetChanged()
                        }
                    } else {

                        HomeUtils.handleResult(mContext, this@PropertyFees, result)
                    }
                }

                override fun onFailure(errorMsg: String) {
                }
            }, mContext)
        )
    }

    /**
     * Requests page pageNum of size pageSize and merges it into the adapter: a first page replaces
     * the rows, later pages append, and the load-more footer is completed, ended or failed
     * according to the response. For example, if page 1 reports nextPage 2 and isLastPage false,
     * the rows are replaced and pageNum becomes 2, so the next load-more asks for page 2.
     */
    fun loadFees(mContext: Context) {
        val estateId = AppConstants.estateId
        EstateApi.listPropertyFeeSchemes(
            estateId,
            pageNum,
            pageSize,
            ApiCallbackWrapper(object : ResultCallback {
                @SuppressLint("ResourceType")
                override fun onSuccess(result: String) {
                    val resultBean =
                        JsonUtils.fromJson(result, ResultObjectBean::class.java)
                    if (resultBean != null) {
                        dataBean = resultBean.data
                        // A zero total is handled in the branches below, so an empty first page
                        // clears the rows shown.
                        if (resultBean.result.equals(successCode) && dataBean!!.total > 0) {
                            // pageNum comes from the server's nextPage rather than being
                            // incremented locally.
                            pageNum = dataBean!!.nextPage
                            hasNextPage = dataBean!!.hasNextPage
                            if (dataBean!!.isFirstPage) {
                                list_adapter.setList(dataBean!!.list)
                            } else {
                                list_adapter!!.addData(dataBean!!.list)
                            }
                            list_adapter!!.loadMoreModule!!
                                .loadMoreComplete()
                            // loadMoreEnd after loadMoreComplete stops further load-more calls
                            // once the last page has arrived.
                            if (dataBean!!.isLastPage) {
                                list_adapter!!.loadMoreModule!!
                                    .loadMoreEnd()
                            }
                        } else if (resultBean.result.equals(successCode)) {
                            // An empty later page keeps the rows already shown and only ends
                            // loading.
                            if (pageNum == 1) {
                                list_adapter.setList(null)
                            }
                            list_adapter!!.loadMoreModule!!
                                .loadMoreEnd()
                        } else {
                            // A non-success code puts the footer in its failed state instead of
                            // ending it.
                            list_adapter!!.loadMoreModule!!
                                .loadMoreFail()
                        }
                    } else {
                        HomeUtils.handleResult(mContext, this@PropertyFees, result)
                    }
                }

                override fun onFailure(errorMsg: String) {
                    list_adapter!!.loadMoreModule!!
                        .loadMoreFail()
                }
            }, mContext, !hasNextPage)
        )
    }

    /**
     * Fetches the stored account and fills the field and type label. A non-success code leaves
     * both unchanged.
     */
    fun loadFeeAccount(mContext: Context) {
        val estateId = AppConstants.estateId
        EstateApi.getMakeCollections(
            estateId,
            ApiCallbackWrapper(object : ResultCallback {
                @SuppressLint("ResourceType")
                override fun onSuccess(result: String) {
                    val resultBean =
                        JsonUtils.fromJson(result, ResultObjectBean::class.java)
                    if (resultBean != null) {
                        if (resultBean.result.equals(successCode)) {
                            // The account field is filled from the server on start, and again
                            // when Cancel ends an edit.
                            findViewById<EditText>(R.id.et_num).setText(resultBean.data.property_fee_account)
                            // A payee value of "0" shows the none label; any other value shows the
                            // second label.
                            if(resultBean.data.property_fee_payee.equals("0"))
                                findViewById<TextView>(R.id.tv_type).text = "无"
                            else {
                                findViewById<TextView>(R.id.tv_type).text = "银联"
                            }

                        }
                    } else {

                        HomeUtils.handleResult(mContext, this@PropertyFees, result)
                    }
                }

                override fun onFailure(errorMsg: String) {
                }
            }, mContext, false)
        )
    }


    /**
     * Only indexes 0 and 1 change the views; any other index just updates selectedTab. Index 0
     * shows the account panel and hides the list and its add button, and index 1 does the reverse.
     */
    fun showTab(index: Int) {
        selectedTab = index
        LogUtils.i("$selectedTab--------")
        when (index) {
            0 -> {
                findViewById<LinearLayout>(R.id.llPosting).setVisibility(View.GONE)
                findViewById<SwipeRecyclerView>(R.id.recycler_fees_list).setVisibility(View.GONE)
                findViewById<LinearLayout>(R.id.ll_propertyFeeScheme_info).setVisibility(View.VISIBLE)
            }

            1 -> {
                findViewById<LinearLayout>(R.id.llPosting).setVisibility(View.VISIBLE)
                findViewById<SwipeRecyclerView>(R.id.recycler_fees_list).setVisibility(View.VISIBLE)
                findViewById<LinearLayout>(R.id.ll_propertyFeeScheme_info).setVisibility(View.GONE)


            }
        }
    }
}
