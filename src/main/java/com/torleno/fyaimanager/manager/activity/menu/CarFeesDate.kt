/*
 * Shows and edits the month options (month count plus discount) offered for month-card cars of the
 * current estate, together with a switch that turns the custom-month feature on or off. initData
 * builds the list, attaches the swipe delete menu, reads the switch state and requests page 1.
 * initListeners then wires pull-to-refresh, load-more, the add/edit form, the edit icon and the
 * switch. The form's target is chosen by editType and selectedPosition, paging is driven by
 * pageNum, and ignoreSwitch keeps programmatic switch changes from being sent to the server.
 * listAdapter is lateinit, so the listeners can only be attached after initData has assigned it.
 */
package com.torleno.fyaimanager.manager.activity.menu

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import app.home.KeyboardUtil
import app.home.ToastUtil
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.DataList
import com.torleno.fyaimanager.databean.EditDataBean
import com.torleno.fyaimanager.databean.ResultCommonBean
import com.torleno.fyaimanager.databean.ResultObjectBean
import com.torleno.fyaimanager.manager.adapter.menu.PropertyFeesDate
import com.torleno.fyaimanager.view.GeneralDialog
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.yanzhenjie.recyclerview.SwipeMenuItem

class CarFeesDate : BaseActivity() {

    /**
     * Last page response from loadData; it is assigned from every parsed response, even one whose
     * result code is not success.
     */
    lateinit var dataBean: ResultObjectBean.Result
    /**
     * 0 means the save button creates a new option, and 1 means it edits the item at
     * selectedPosition.
     */
    private var editType = 0
    var selectedPosition = 0
    private lateinit var generalDialog: GeneralDialog
    lateinit var listAdapter : PropertyFeesDate
    /**
     * While true, the switch listener sends nothing. It stays true until loadSwitchState succeeds,
     * so if that request fails or returns another code, user toggles are never saved.
     */
    var ignoreSwitch = true

    /**
     * Page to request next; 1 restarts from the top, and loadData replaces it with the server's
     * nextPage.
     */
    var pageNum = 1
    private var pageSize = 10
    private val dataList = ArrayList<DataList>()
    private val pendingList = ArrayList<DataList>()

    override fun getLayoutId() = R.layout.navigation_estate_menu_car_fee_day

    override fun initData() {
        setContext(this)
        HomeUtils.applyTheme(getContext(), findViewById(R.id.ll_title), null)
        // 初始化SwipeRecyclerView
        findViewById<SwipeRecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(getContext())
        }

        //获取转态 (联网)
        loadSwitchState(getContext())
        initSwipeMenu()

        // 初始化 Adapter
        listAdapter = PropertyFeesDate(getContext(), R.layout.navigation_estate_type_custom_item_date, null)

        // 绑定 Adapter
        findViewById<SwipeRecyclerView>(R.id.recycler_view).adapter = listAdapter
        listAdapter.addChildClickViewIds(R.id.im_change)
        listAdapter.setEmptyView(R.layout.except_nothing)
        listAdapter.animationEnable = true

        //首次加载
        pageNum = 1
        loadData(getContext())
    }

    override fun initListeners() {
        // 设置下拉刷新监听器
        HomeUtils.setRefreshColor(findViewById(R.id.down_pull_update))

        findViewById<SwipeRefreshLayout>(R.id.down_pull_update).setOnRefreshListener {
            // The spinner is hidden at once rather than when the reload finishes.
            findViewById<SwipeRefreshLayout>(R.id.down_pull_update).isRefreshing = false
            // Resetting to 1 makes the response a first page, so setList replaces the rows instead
            // of appending.
            pageNum = 1
            loadData(getContext())
        }

        listAdapter.loadMoreModule.setOnLoadMoreListener {
            loadData(getContext())
        }

        // 添加分类
        findViewById<LinearLayout>(R.id.llPosting).setOnClickListener {
            // The form is only shown. The fields keep whatever text they last held, for example
            // the values prefilled by a previous edit.
            findViewById<androidx.cardview.widget.CardView>(R.id.ll_add).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.tv_edit_title).setText("新建类别")
            editType = 0
        }

        // 关闭
        findViewById<ImageView>(R.id.title_back).setOnClickListener {
            finish()
        }

        // 保存
        findViewById<ImageView>(R.id.im_save).setOnClickListener {
            KeyboardUtil.hideKeyboard(this, findViewById(R.id.et_month_num))
            KeyboardUtil.hideKeyboard(this, findViewById(R.id.et_discount))

            // Only emptiness is checked here. The discount's two-decimal limit comes from the
            // watcher added in initTitleBar.
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_month_num).text.toString())) {
                ToastUtil.show(getContext(), "请输入月数")
            } else if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_discount).text.toString())) {
                ToastUtil.show(getContext(), "请输入折扣")
            } else {
                if (editType == 0) {
                    addItem(getContext())
                } else {
                    // selectedPosition was set by the last edit-icon click, so it is only
                    // meaningful when editType is 1.
                    updateItem(getContext(), listAdapter.getItem(selectedPosition))
                }
            }
        }

        // 点击事件处理逻辑
        listAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.im_change) {
                findViewById<androidx.cardview.widget.CardView>(R.id.ll_add).setVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.tv_edit_title).setText("修改类别")
                // Switches the save button to update mode and remembers the row, so the save path
                // and updateItem know which item to change.
                editType = 1
                selectedPosition = position

                val mData = listAdapter.getItem(position)
                // Prefills the form from the row so the user edits the current values.
                findViewById<EditText>(R.id.et_month_num).setText(mData.month_num.toString())
                findViewById<EditText>(R.id.et_discount).setText(mData.month_discount.toString())
            }
        }

        // 监听开关状态变化
        findViewById<CheckBox>(R.id.cb_switch).setOnCheckedChangeListener { _, isChecked ->
            if (!ignoreSwitch) {
                // Checked sends "1" and unchecked sends "2"; the other methods compare only
                // against "1" when reading this value back.
                if (isChecked) {
                    saveSwitchType(getContext(), "1")
                } else {
                    saveSwitchType(getContext(), "2")
                }
            }
        }
    }

    override fun initTitleBar() {
        findViewById<LinearLayout>(R.id.llPosting).setVisibility(View.VISIBLE)
        // The watcher limits the discount to two decimal places, so 8.755 cannot be typed but 8.75
        // can.
        findViewById<EditText>(R.id.et_discount).addTextChangedListener(
            HomeUtils.DecimalInputWatcher(findViewById(R.id.et_discount)).setMaxDecimals(2)
        )
    }

    // 保存开关
    fun saveSwitchType(mContext: Context, type: String) {
        var  mEstateId = AppConstants.estateId
        EstateApi.instance.enableCloseCustomMonthCar(mEstateId, type, ApiCallbackWrapper(object : ResultCallback{
            @SuppressLint("ResourceType")
            override fun onSuccess(result: String) {
                val mResult = JsonUtils.fromJson(result, ResultObjectBean::class.java)
                if (mResult != null) {
                    if (mResult.result == successCode) {
                        // The box already shows this value, so setting it again causes no change
                        // event and no second request.
                        findViewById<CheckBox>(R.id.cb_switch).isChecked = type == "1"
                    } else {
                        revertSwitch(type)
                        HomeUtils.handleResult(mContext, this@CarFeesDate, result)
                    }
                } else {
                    revertSwitch(type)
                    HomeUtils.handleResult(mContext, this@CarFeesDate, result)
                }
            }

            override fun onFailure(errorMsg: String) {
                revertSwitch(type)
                ToastUtil.show(mContext, errorMsg)
            }
        }, mContext,false))
    }

    private fun revertSwitch(type: String) {
        // Raising the flag first stops the flip below from re-entering the listener and sending
        // the opposite value.
        ignoreSwitch = true
        // Restores the pre-tap state: a rejected "1" (turn on) leaves the box unchecked, and a
        // rejected "2" leaves it checked.
        findViewById<CheckBox>(R.id.cb_switch).isChecked = type != "1"
        ignoreSwitch = false
    }
    fun initSwipeMenu() {
        // 左侧不创建菜单
        findViewById<SwipeRecyclerView>(R.id.recycler_view).setSwipeMenuCreator { leftMenu, rightMenu, viewType ->
            // 不创建左侧菜单 - 留空

            // 右侧菜单
            val deleteItem = SwipeMenuItem(getContext())
                .setText("删除")
                .setBackgroundColor(resources.getColor(R.color.template_color))
                .setTextColor(Color.WHITE)
                .setTextSize(15)
                .setWidth(240)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            rightMenu.addMenuItem(deleteItem)
        }

        // 设置菜单点击监听
        findViewById<SwipeRecyclerView>(R.id.recycler_view).setOnItemMenuClickListener { menuBridge, position ->
            menuBridge.closeMenu()
            menuBridge.getDirection()
            menuBridge.getPosition()

            // 删除确认
            showConfirmDialog(getContext(), "请确认是否删除", getContext() as BaseActivity, position)
        }
    }

    // 加载数据 (联网)
    fun loadData(mContext: Context) {
        val mEstateId = AppConstants.estateId

        EstateApi.instance.listMonthCarMonths(mEstateId, pageNum, pageSize, ApiCallbackWrapper(object :
            ResultCallback {
            @SuppressLint("ResourceType")
            override fun onSuccess(result: String) {
                val mResult = JsonUtils.fromJson(result, ResultObjectBean::class.java)
                if (mResult != null) {
                    dataBean = mResult.data
                    if (mResult.result == successCode) {
                        // A total of 0 empties the adapter and leaves pageNum and the load-more
                        // state as they were.
                        if (dataBean.total > 0) {
                            pageNum = dataBean.nextPage

                            // A first page replaces the list, so a refresh or reload after an add
                            // does not duplicate rows.
                            if (dataBean.isFirstPage) {
                                listAdapter.setList(dataBean.list)  // 首次加载
                            } else {
                                listAdapter.addData(dataBean.list)         // 分页加载追加数据
                            }

                            // 结束本次加载更多
                            listAdapter.loadMoreModule.loadMoreComplete()
                            if (dataBean.isLastPage) {
                                listAdapter.loadMoreModule.loadMoreEnd()
                            }
                        } else {
                            listAdapter.setList(ArrayList())
                        }
                    } else {
                        HomeUtils.handleResult(mContext, this@CarFeesDate, result)
                    }
                } else {
                    HomeUtils.handleResult(mContext, this@CarFeesDate, result)
                }
            }

            override fun onFailure(errorMsg: String) {
                // Marks load-more as failed so the footer can offer a retry; pageNum is unchanged,
                // so the retry asks for the same page.
                listAdapter.loadMoreModule.loadMoreFail()
                ToastUtil.show(mContext, errorMsg)
            }
        }, mContext))
    }

    // 加载开关状态 (联网)
    fun loadSwitchState(mContext: Context) {
        var  mEstateId = AppConstants.estateId
        EstateApi.instance.isMonthCarCustomMonthEnabled(mEstateId, ApiCallbackWrapper(object :ResultCallback{
            @SuppressLint("ResourceType")
            override fun onSuccess(result: String) {
                val mResult = JsonUtils.fromJson(result, ResultObjectBean::class.java)
                if (mResult != null) {
                    if (mResult.result == successCode) {
                        // The box is set while ignoreSwitch is still true, so this initial value
                        // is not sent back to the server.
                        findViewById<CheckBox>(R.id.cb_switch).isChecked = mResult.data.is_month_car_custom_month == "1"
                        ignoreSwitch = false
                    }
                } else {
                    HomeUtils.handleResult(mContext, this@CarFeesDate, result)
                }
            }

            override fun onFailure(errorMsg: String) {

            }
        }, mContext,false))
    }

    // 增加 (联网)
    fun addItem(mContext: Context) {
        val mInfo: EditDataBean = EditDataBean()

        mInfo.estate_id = AppConstants.estateId
        mInfo.month_num = findViewById<EditText>(R.id.et_month_num).text.toString()
        mInfo.month_discount = findViewById<EditText>(R.id.et_discount).text.toString()

        JsonUtils.logJson(mInfo)

        EstateApi.instance.addMonthCarMonth(mInfo, ApiCallbackWrapper(object : ResultCallback {
            @SuppressLint("ResourceType")
            override fun onSuccess(result: String) {
                val mResult = JsonUtils.fromJson(result, ResultCommonBean::class.java)
                if (mResult != null) {
                    if (mResult.result == getSuccessCode()) {
                        findViewById<androidx.cardview.widget.CardView>(R.id.ll_add).setVisibility(View.GONE)

                        /* 退出编辑状态 */
                        pageNum = 1
                        loadData(mContext)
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


    // 更新(联网)
    fun updateItem(mContext: Context, data: DataList) {
        val mInfo: EditDataBean = EditDataBean()

        mInfo.estate_id = AppConstants.estateId
        mInfo.month_id = data.month_id
        mInfo.month_num = findViewById<EditText>(R.id.et_month_num).text.toString()
        mInfo.month_discount = findViewById<EditText>(R.id.et_discount).text.toString()

        JsonUtils.logJson(mInfo)

        EstateApi.instance.editMonthCarMonth(mInfo, ApiCallbackWrapper(object : ResultCallback {
            @SuppressLint("ResourceType")
            override fun onSuccess(result: String) {
                val mResult = JsonUtils.fromJson(result, ResultCommonBean::class.java)
                if (mResult != null) {
                    if (mResult.result == successCode) {
                        findViewById<androidx.cardview.widget.CardView>(R.id.ll_add).setVisibility(View.GONE)

                        val mData = listAdapter.getItem(selectedPosition).also {
                            it.month_id = mInfo.month_id
                            // The form strings are parsed into the row's numeric fields, so "12"
                            // becomes 12 and "8.5" becomes 8.5f.
                            it.month_num = mInfo.month_num.toInt()
                            it.month_discount = mInfo.month_discount.toFloat()
                        }
                        listAdapter.setData(selectedPosition, mData)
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


    // 删除(联网)
    fun deleteItem(mContext: Context, item_id: String, position: Int) {
        val mEstateId = AppConstants.estateId
        EstateApi.instance.removeMonthCarMonth(mEstateId, item_id, ApiCallbackWrapper(object : ResultCallback{
            @SuppressLint("ResourceType")
            override fun onSuccess(result: String) {
                val mResult = JsonUtils.fromJson(result, ResultCommonBean::class.java)
                if (mResult != null) {
                    if (mResult.result == successCode) {
                        listAdapter.removeAt(position)
                        listAdapter.notifyDataSetChanged()
                    } else {
                        HomeUtils.handleResult(mContext, this@CarFeesDate, result)
                    }
                } else {
                    HomeUtils.handleResult(mContext, this@CarFeesDate, result)
                }
            }

            override fun onFailure(errorMsg: String) {
                ToastUtil.show(mContext, errorMsg)
            }
        }, mContext))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers this activity with the base class before the title text is set.
        setCurrentActivity(this)

        findViewById<TextView>(R.id.title_tv).setText("月卡车收费月份配置")
    }

    // 确认弹窗
    fun showConfirmDialog(mContext: Context, msg: String, baseActivity: BaseActivity, position: Int) {
        generalDialog = GeneralDialog(mContext)
        generalDialog.setContentView(R.layout.except_dialog_confirm)

        val tvMessage = generalDialog.findViewById<TextView>(R.id.tv_message)
        val btnCancel = generalDialog.findViewById<Button>(R.id.btn_cancel)
        val btnConfirm = generalDialog.findViewById<Button>(R.id.btn_confirm)

        tvMessage.text = msg
        generalDialog.window!!.windowManager.defaultDisplay
        generalDialog.show()

        // 设置取消事件监听器
        generalDialog.setOnDismissListener () {

        }

        btnCancel.setOnClickListener () {
            generalDialog.dismiss()
        }

        btnConfirm.setOnClickListener () {
            generalDialog.dismiss()
            // The item is read when confirm is clicked, not when the dialog opens, so it is
            // whatever row sits at position at that moment.
            deleteItem(mContext, listAdapter.getItem(position).month_id, position)
        }
    }
}
