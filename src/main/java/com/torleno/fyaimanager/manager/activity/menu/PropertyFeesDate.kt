/*
 * Runs the screen that manages an estate's property-fee month entries, where each entry has a
 * month count and a discount. It shows them as a paged list with pull-to-refresh and load-more,
 * swipe-to-delete with a confirm dialog, a card for adding or editing an entry, and a switch for
 * custom months. initData builds the list adapter and starts the switch-state and first-page
 * requests, and initListeners uses that adapter, so it must run after initData. Each server call
 * goes through EstateApi and parses the reply with JsonUtils, comparing result with successCode.
 * The callbacks share pageNum, editMode/editPosition and skipSwitchCallback, and all views come
 * through the find cache.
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
import androidx.cardview.widget.CardView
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
import com.torleno.fyaimanager.manager.adapter.menu.PropertyFeesDate as PropertyFeesDateAdapter
import com.torleno.fyaimanager.view.GeneralDialog
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.yanzhenjie.recyclerview.SwipeMenuItem

class PropertyFeesDate : BaseActivity() {
    /**
     * 0 makes the save button create a new entry and any other value edits the row at
     * editPosition; the posting button sets 0 and a row tap sets 1.
     */
    var editMode: Int = 0
    /**
     * Adapter position of the row being edited, read once when save is pressed and again when the
     * edit reply arrives.
     */
    var editPosition: Int = 0
    /**
     * Maps a layout id to the view find has already looked up.
     */
    private val viewCache = mutableMapOf<Int, View>()
    lateinit var list_adapter: PropertyFeesDateAdapter
    /**
     * Starts true so the switch listener ignores the checkbox until loadSwitchState has applied
     * the server value; revertSwitch also raises it while resetting the box.
     */
    var skipSwitchCallback: Boolean = true
    lateinit var dataBean: ResultObjectBean.Result //数据
    /**
     * Page sent by the next list request: set to 1 for refresh, first load and after an add,
     * otherwise taken from the previous reply's nextPage.
     */
    var pageNum: Int = 1 //请求列表数据初始页码
    val pageSize: Int = 10
    private val dataList = ArrayList<DataList>()
    private val tempList = ArrayList<DataList>()
    private lateinit var generalDialogDel: GeneralDialog

    override fun getLayoutId(): Int {
        return R.layout.activity_property_fees_date
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
        find<TextView>(viewCache, R.id.title_tv).text = "物业缴费月份配置"
    }

    // Looks a view up once and keeps it in the cache for later calls
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> find(cache: MutableMap<Int, View>, id: Int): T {
        // A cache hit skips findViewById; only non-null results are stored, so an id absent from
        // the layout is looked up again on each call.
        var view = cache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                cache[id] = view
            }
        }
        return view as T
    }

    private fun initSwipeMenu() {
        // Gives every row one right-side delete item, width 240 and full row height; the creator
        // runs per row, so this is not a one-time add.
        find<SwipeRecyclerView>(viewCache, R.id.recycler_view).setSwipeMenuCreator { _, rightMenu, _ ->
            //生成操作
            val menuItem = SwipeMenuItem(context).setText("删除").setBackgroundColor(resources.getColor(R.color.bg_orangecolor))
                .setTextColor(Color.WHITE).setTextSize(15).setWidth(240).setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            rightMenu.addMenuItem(menuItem)
        }
        // Tapping the menu item only closes the menu and asks for confirmation; deleteItem runs
        // from the dialog's confirm button.
        find<SwipeRecyclerView>(viewCache, R.id.recycler_view).setOnItemMenuClickListener { menuBridge, position ->
            menuBridge.closeMenu()
            menuBridge.getDirection()
            menuBridge.getPosition()
            // The cast works because initData sets context to this activity.
            showDeleteDialog(context, "请确认是否删除", context as BaseActivity, position)
        }
    }


    /**
     * 新增的开关如多个物业缴费日期切换接口
     *  Code：200
     */
    fun setPropertyFeeCustom(mContext: Context, type: String) {
        // Called from the switch listener with "1" when the box was checked and "2" when
        // unchecked. A success keeps the box state; a non-success code, unparsable reply or
        // failure calls revertSwitch to undo the user's tap.
        EstateApi.enableCloseCustomPropertyFeeMonth(AppConstants.estateId, type, ApiCallbackWrapper(object : ResultCallback {
            @SuppressLint("ResourceType")
            override fun onSuccess(result: String) {
                val resultObjectBean: ResultObjectBean? = JsonUtils.fromJson(result, ResultObjectBean::class.java)
                if (resultObjectBean != null) {
                    if (resultObjectBean.result.equals(successCode)) {
                        val checkBox = find<CheckBox>(viewCache, R.id.cb_switch)
                        // After the user's tap the box already holds this state, so setting it
                        // again causes no change and no new listener call.
                        checkBox.isChecked = type.equals("1")
                    } else {
                        revertSwitch(type)
                        HomeUtils.handleResult(mContext, this@PropertyFeesDate, result)
                    }
                } else {
                    revertSwitch(type)
                    HomeUtils.handleResult(mContext, this@PropertyFeesDate, result)
                }
            }

            override fun onFailure(errorMsg: String) {
                revertSwitch(type)
                ToastUtil.show(mContext, errorMsg)
            }
        }, mContext, false))
    }

    /**
     * Puts the box back to the opposite of the requested type while the flag is up, so the
     * listener sends no new request; e.g. a failed "1" unchecks the box without calling
     * setPropertyFeeCustom("2"). Lowering the flag afterwards enables the listener even if
     * loadSwitchState never succeeded.
     */
    private fun revertSwitch(type: String) {
        skipSwitchCallback = true
        find<CheckBox>(viewCache, R.id.cb_switch).isChecked = type != "1"
        skipSwitchCallback = false
    }

    override fun initData() {
        // Must come first: the calls below, the adapter and every later callback use context.
        context = this
        HomeUtils.applyTheme(context, find<LinearLayout>(viewCache, R.id.ll_title), null)
        val recyclerView = find<SwipeRecyclerView>(viewCache, R.id.recycler_view)
        val layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager
        // Both this and loadPropertyFeeList are asynchronous, so their replies may arrive in
        // either order.
        loadSwitchState(context)
        initSwipeMenu() //初始化侧滑菜单

        // Data
        list_adapter = PropertyFeesDateAdapter(context, R.layout.propertyfeesdate_item, null)
        find<SwipeRecyclerView>(viewCache, R.id.recycler_view).setAdapter(list_adapter) //绑定数据
        // Registering ll_item is what lets setOnItemChildClickListener in initListeners receive
        // row taps.
        list_adapter.addChildClickViewIds(R.id.ll_item)
        list_adapter.setEmptyView(R.layout.mine_nodata_layout) //暂无数据布局显示
        list_adapter.animationEnable = true //设置刷新动画
        // Page 1 makes the reply come back with isFirstPage, so it replaces the adapter's null
        // initial data.
        pageNum = 1
        loadPropertyFeeList(context)

    }

    override fun initTitleBar() {
        find<LinearLayout>(viewCache, R.id.llPosting).visibility = View.VISIBLE
        val et_discount = find<EditText>(viewCache, R.id.et_discount)
        // The watcher is configured with setMaxDecimals(2) for the discount field.
        et_discount.addTextChangedListener(HomeUtils.DecimalInputWatcher(et_discount).setMaxDecimals(2))
    }

    override fun initListeners() {
        HomeUtils.setRefreshColor(find<SwipeRefreshLayout>(viewCache, R.id.down_pull_update))
        find<SwipeRefreshLayout>(viewCache, R.id.down_pull_update).setOnRefreshListener {
            // The spinner is stopped right away rather than when the reply arrives; pageNum 1
            // makes the reply replace the list.
            find<SwipeRefreshLayout>(viewCache, R.id.down_pull_update).isRefreshing = false
            pageNum = 1
            loadPropertyFeeList(context)
        }
        // 添加上拉加载更多功能
        list_adapter.loadMoreModule.setOnLoadMoreListener {
            // Uses the pageNum the previous reply left, i.e. that reply's nextPage.
            loadPropertyFeeList(context)
        }

        find<LinearLayout>(viewCache, R.id.llPosting).setOnClickListener {
            // Opens the card in create mode; the input fields keep whatever text they held.
            find<CardView>(viewCache, R.id.ll_add).visibility = View.VISIBLE
            find<TextView>(viewCache, R.id.tv_edit_title).text = "新建类别"
            editMode = 0
        }

        find<ImageView>(viewCache, R.id.title_back).setOnClickListener {
            finish()
        }

        find<ImageView>(viewCache, R.id.im_save).setOnClickListener {
            KeyboardUtil.hideKeyboard(this, find<EditText>(viewCache, R.id.et_month_num))
            KeyboardUtil.hideKeyboard(this, find<EditText>(viewCache, R.id.et_discount))
            // Checks month count first, then discount, and only for emptiness; parsing happens in
            // updateItem after the server accepts the values.
            if (TextUtils.isEmpty(find<EditText>(viewCache, R.id.et_month_num).text.toString())) {
                ToastUtil.show(context, "请输入月数")
            } else if (TextUtils.isEmpty(find<EditText>(viewCache, R.id.et_discount).text.toString())) {
                ToastUtil.show(context, "请输入折扣")
            } else if (editMode == 0) {
                addPropertyFeeItem(context)
            } else {
                // The row is taken at save time by editPosition, and its month_id identifies the
                // entry to the server.
                updateItem(context, list_adapter.getItem(editPosition))
            }
        }


        // 列表子项点击监听
        list_adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                // Switches the card to edit mode, remembers the tapped position and fills both
                // fields from that row.
                R.id.ll_item -> {
                    find<CardView>(viewCache, R.id.ll_add).visibility = View.VISIBLE
                    find<TextView>(viewCache, R.id.tv_edit_title).text = "修改类别"
                    editMode = 1
                    editPosition = position
                    list_adapter.getItem(position).let {
                        find<EditText>(viewCache, R.id.et_month_num).setText(it.month_num.toString())
                        find<EditText>(viewCache, R.id.et_discount).setText(it.month_discount.toString())
                    }
                }
            }
        }

        //开关切换
        find<CheckBox>(viewCache, R.id.cb_switch).setOnCheckedChangeListener { _, isChecked ->
            if (!skipSwitchCallback) {
                // Ignored while skipSwitchCallback is true; otherwise checked sends "1" and
                // unchecked sends "2".
                if (isChecked) {
                    setPropertyFeeCustom(context, "1")
                } else {
                    setPropertyFeeCustom(context, "2")
                }
            }
        }

    }

    /**
     *避免onCheckedChangeListener回调
     */
    fun loadSwitchState(mContext: Context) {
        // Sets the box from is_property_fee_custom_month equal to "1" while the flag is still up,
        // so no request is sent, then lowers the flag. On a failure or a non-success code the flag
        // stays true and user taps send nothing.
        EstateApi.isPropertyFeeCustomMonthEnabled(AppConstants.estateId, ApiCallbackWrapper(object : ResultCallback {
            @SuppressLint("ResourceType")
            override fun onSuccess(result: String) {
                val resultObjectBean: ResultObjectBean? = JsonUtils.fromJson(result, ResultObjectBean::class.java)
                if (resultObjectBean != null) {
                    if (resultObjectBean.result.equals(successCode)) {
                        find<CheckBox>(viewCache, R.id.cb_switch).isChecked = resultObjectBean.data.is_property_fee_custom_month.equals("1")
                        skipSwitchCallback = false //加载数据完成,确保用户开关CB回调为true
                    }
                } else {
                    HomeUtils.handleResult(mContext, this@PropertyFeesDate, result)
                }
            }

            override fun onFailure(errorMsg: String) {}
        }, mContext, false))
    }

    /**
     * List列表 PropertyFees
     * pageSize	每页数据
     *  Code：200
     */
    fun loadPropertyFeeList(mContext: Context) {
        // Sends pageNum and pageSize; the reply decides whether the page replaces or extends the
        // list.
        EstateApi.listPropertyFeeMonths(AppConstants.estateId, pageNum, pageSize, ApiCallbackWrapper(object : ResultCallback {
            @SuppressLint("ResourceType")
            override fun onSuccess(result: String) {
                val bean: ResultObjectBean? = JsonUtils.fromJson(result, ResultObjectBean::class.java)
                if (bean != null) {
                    // Stored before the result code is checked, so it holds the last parsed data
                    // even for a non-success reply.
                    dataBean = bean.data
                    // A 200 result with no records empties the adapter. Any other code goes to
                    // handleResult.
                    if (!bean.result.equals(successCode)) {
                        HomeUtils.handleResult(mContext, this@PropertyFeesDate, result)
                    } else if (dataBean.total == 0) {
                        // Total 0 clears the list, which shows the empty-data layout set in
                        // initData.
                        list_adapter.setList(ArrayList())
                    } else {
                        // E.g. if the reply says nextPage 2 and isLastPage false, the rows are
                        // added, load-more is marked complete, and the next scroll asks for page
                        // 2; on the last page loadMoreEnd stops further loading.
                        pageNum = dataBean.nextPage
                        if (dataBean.isFirstPage) {
                            list_adapter.setList(dataBean.list)
                        } else {
                            list_adapter.addData(dataBean.list)
                        }
                        list_adapter.loadMoreModule.loadMoreComplete()
                        if (dataBean.isLastPage) {
                            list_adapter.loadMoreModule.loadMoreEnd()
                        }
                    }
                } else {
                    HomeUtils.handleResult(mContext, this@PropertyFeesDate, result)
                }
            }

            override fun onFailure(errorMsg: String) {
                // Marks load-more as failed so the adapter's load-more state does not stay
                // pending.
                list_adapter.loadMoreModule.loadMoreFail()
                ToastUtil.show(mContext, errorMsg)
            }
        }, mContext))
    }

    /**
     *删除类别
     */
    fun deleteItem(mContext: Context, item_id: String, position: Int) {
        // Deletes by month_id; on success the row is removed locally at position instead of
        // reloading the list.
        EstateApi.removePropertyFeeMonth(AppConstants.estateId, item_id, ApiCallbackWrapper(object : ResultCallback {
            @SuppressLint("ResourceType")
            override fun onSuccess(result: String) {
                val resultObjectBean: ResultCommonBean? = JsonUtils.fromJson(result, ResultCommonBean::class.java)
                if (resultObjectBean != null) {
                    if (resultObjectBean.result.equals(successCode)) {
                        list_adapter.removeAt(position)
                        list_adapter.notifyDataSetChanged() //刷新List
                    } else {
                        HomeUtils.handleResult(mContext, this@PropertyFeesDate, result)
                    }
                } else {
                    HomeUtils.handleResult(mContext, this@PropertyFeesDate, result)
                }
            }

            override fun onFailure(errorMsg: String) {
                ToastUtil.show(mContext, errorMsg)
            }
        }, mContext))
    }

    /**
     *新建类别
     */
    fun addPropertyFeeItem(mContext: Context) {
        // Month count and discount are sent as the raw field text.
        val bean = EditDataBean()
        bean.estate_id = AppConstants.estateId
        bean.month_num = find<EditText>(viewCache, R.id.et_month_num).text.toString()
        bean.month_discount = find<EditText>(viewCache, R.id.et_discount).text.toString()
        JsonUtils.logJson(bean)
        EstateApi.addPropertyFeeMonth(bean, ApiCallbackWrapper(object : ResultCallback {
            @SuppressLint("ResourceType")
            override fun onSuccess(result: String) {
                val resultObjectBean: ResultCommonBean? = JsonUtils.fromJson(result, ResultCommonBean::class.java)
                if (resultObjectBean != null) {
                    if (resultObjectBean.result.equals(successCode)) {
                        // On success the card closes and the list reloads from page 1 so the new
                        // entry appears in server order.
                        find<CardView>(viewCache, R.id.ll_add).visibility = View.GONE
                        pageNum = 1
                        loadPropertyFeeList(mContext)
                    } else {
                        HomeUtils.handleResult(mContext, this@PropertyFeesDate, result)
                    }
                } else {
                    HomeUtils.handleResult(mContext, this@PropertyFeesDate, result)
                }
            }

            override fun onFailure(errorMsg: String) {}
        }, mContext))
    }


    /**
     *保存类别
     */
    fun updateItem(mContext: Context, data: DataList) {
        // Sends the edited text with the row's month_id; on success the row is updated in place
        // without a reload.
        val bean = EditDataBean()
        bean.let {
            it.estate_id = AppConstants.estateId
            it.month_id = data.month_id
            it.month_num = find<EditText>(viewCache, R.id.et_month_num).text.toString()
            it.month_discount = find<EditText>(viewCache, R.id.et_discount).text.toString()
            JsonUtils.logJson(it)
            EstateApi.editPropertyFeeMonth(it, ApiCallbackWrapper(object : ResultCallback {
                @SuppressLint("ResourceType")
                override fun onSuccess(result: String) {
                    val resultObjectBean: ResultCommonBean? = JsonUtils.fromJson(result, ResultCommonBean::class.java)
                    if (resultObjectBean != null) {
                        if (resultObjectBean.result.equals(successCode)) {
                            find<CardView>(viewCache, R.id.ll_add).visibility = View.GONE
                            // The row is looked up by editPosition when the reply arrives, not
                            // when save was pressed.
                            list_adapter.getItem(editPosition).let { row ->
                                row.month_id = bean.month_id
                                // The field text must parse as Int and Float here; these parses
                                // run only after the server accepted the values.
                                row.month_num = bean.month_num.toInt()
                                row.month_discount = bean.month_discount.toFloat()
                                list_adapter.setData(editPosition, row) //局部刷新
                                list_adapter.notifyDataSetChanged()
                            }
                        } else {
                            HomeUtils.handleResult(mContext, this@PropertyFeesDate, result)
                        }
                    } else {
                        HomeUtils.handleResult(mContext, this@PropertyFeesDate, result)
                    }
                }

                override fun onFailure(errorMsg: String) {}
            }, mContext))
        }
    }

    /**
     * Each call builds a new dialog and stores it in generalDialogDel, which the button handlers
     * dismiss.
     */
    fun showDeleteDialog(mContext: Context, msg: String, baseActivity: BaseActivity, position: Int) {
        //初始化弹窗
        generalDialogDel = GeneralDialog(mContext)
        generalDialogDel.setContentView(R.layout.general_dialog_alert)
        val messageView = generalDialogDel.findViewById<TextView>(R.id.alert_message) //弹框标题
        val cancel = generalDialogDel.findViewById<Button>(R.id.confirm_cancel) //取消
        val confirm = generalDialogDel.findViewById<Button>(R.id.confirm_ok)
        messageView.text = msg
        val dialogWindow = generalDialogDel.window!!
        val windowManager = dialogWindow.windowManager
        val display = windowManager.defaultDisplay
        generalDialogDel.show()
        generalDialogDel.setOnDismissListener { }
        //取消
        cancel.setOnClickListener { generalDialogDel.dismiss() }
        //确定
        confirm.setOnClickListener {
            generalDialogDel.dismiss()
            // The row's month_id is read at confirm time, from the position the swipe menu
            // reported.
            deleteItem(mContext, list_adapter.getItem(position).month_id, position)
        }
    }
}
