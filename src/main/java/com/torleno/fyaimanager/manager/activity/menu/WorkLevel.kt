/*
 * Shows the current estate's work-order urgency levels as a paged list and lets the user add, edit
 * and delete them through server calls. initData builds the list and loads the first page. The
 * shared page and hasNextPage fields then carry the paging position between responses, refreshes
 * and load-more requests. The inline ll_add panel either creates a level or edits the row at
 * editPosition, depending on editMode. Its type field is filled by a popup built from
 * loadLevelTypes results: the label goes in the text and the id in the tag, and both are sent by
 * saveNewLevel and updateLevel. A swipe menu leads through a confirmation dialog to deleteLevel.
 */
package com.torleno.fyaimanager.manager.activity.menu

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Display
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.adapter.ListPopBaseAdapter
import com.torleno.fyaimanager.databean.DataList
import com.torleno.fyaimanager.databean.EditDataBean
import com.torleno.fyaimanager.databean.ResultCommonBean
import com.torleno.fyaimanager.databean.ResultListBean
import com.torleno.fyaimanager.databean.ResultObjectBean
import com.torleno.fyaimanager.manager.adapter.menu.WorkLevel as WorkLevelAdapter
import com.torleno.fyaimanager.view.GeneralDialog
import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import app.home.KeyboardUtil
import app.home.ToastUtil
import app.popup.PopupBuilder
import com.yanzhenjie.recyclerview.SwipeMenuItem
import kotlinx.android.synthetic.main.activity_work_level.*

class WorkLevel : BaseActivity(), PopupBuilder.PopupListener {
    // Page number sent with the next list request; reset to 1 before a full reload and otherwise
    // set to the server's nextPage after each successful response.
    var page = 1
    private var pageSize = 10
    // 0 makes the Save button create a new level, 1 makes it update the row at editPosition.
    private var editMode = 0
    // Adapter row captured when the edit icon is clicked; read again when Save is pressed and in
    // the update success callback.
    var editPosition = 0
    // Also passed as the negated last argument of the list request's ApiCallbackWrapper.
    var hasNextPage = false
    // Reassigned on every response that parses, even when the result code is not successCode.
    lateinit var dataBean: ResultObjectBean.Result
    private var cachedItems = ArrayList<DataList>()
    private var tempItems = ArrayList<DataList>()
    // Work-order types from the last loadLevelTypes call; the popup adapter shows them and its
    // click handler indexes them by row position.
    var popupItems = ArrayList<DataList>()
    // Replaced with a new dialog on every showDeleteDialog call.
    private lateinit var generalDialogDel: GeneralDialog
    lateinit var listAdapter: WorkLevelAdapter

    /**
     * 初始化左滑删除
     */
    fun initSwipeMenu() {
        // Adds one red delete item to the right-hand menu of every row; the left menu stays empty.
        recycler_view.setSwipeMenuCreator { leftMenu, rightMenu, position ->
            val deleteItem = SwipeMenuItem(context)
            deleteItem.setText("删除").setBackgroundColor(
                resources.getColor(R.color.red)
            ).setTextColor(Color.WHITE).setTextSize(15).setWidth(240).setHeight(ViewGroup.LayoutParams.MATCH_PARENT)

            rightMenu.addMenuItem(deleteItem)
        }
        recycler_view.setOnItemMenuClickListener { closeable, adapterPosition ->
            closeable.closeMenu()

            closeable.getDirection()
            closeable.getPosition()

            // The adapterPosition from the swipe menu is passed through to the confirm handler,
            // which looks up the level id with it.
            showDeleteDialog(context, "请确认是否删除", context as BaseActivity, adapterPosition)
        }
    }

    override fun initData() {
        // Assigned first because every later call here, and every request callback, reads context.
        context = this
        HomeUtils.applyTheme(context, ll_title, null)
        recycler_view.layoutManager = LinearLayoutManager(context)
        initSwipeMenu()
        // Starts with no data; rows arrive only from loadLevels.
        listAdapter = WorkLevelAdapter(context, R.layout.item_work_order_level, null)
        recycler_view.setAdapter(listAdapter)
        // Without this registration, clicks on iv_edit would not reach the child click listener
        // set in initListeners.
        listAdapter.addChildClickViewIds(R.id.iv_edit)
        listAdapter.setEmptyView(R.layout.view_empty)
        listAdapter.animationEnable = true
        page = 1
        loadLevels(context)
        // Load-more is switched on after the first request is sent; its listener requests whatever
        // page the last response left in page.
        listAdapter.loadMoreModule.isAutoLoadMore = true
        listAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = true
    }

    override fun initListeners() {
        HomeUtils.setRefreshColor(down_pull_update)
        down_pull_update.setOnRefreshListener {
            // The spinner is cleared at once rather than when the request finishes; page 1 makes
            // the server return a first page, whose isFirstPage flag makes loadLevels replace the
            // list instead of appending to it.
            down_pull_update.isRefreshing = false
            page = 1
            loadLevels(context)
        }

        listAdapter.loadMoreModule.setOnLoadMoreListener {
            loadLevels(context)
        }

        llPosting.setOnClickListener {
            ll_add.visibility = View.VISIBLE
            tv_edit_title.text = "新建类别"
            editMode = 0
        }

        title_back.setOnClickListener { this@WorkLevel.finish();}

        // End-level entries need only an exceed-hour value, while others need both hour fields. In
        // both cases the type text must no longer equal the placeholder string. For example, a
        // checked box, exceed hour "24" and a chosen type pass; an unchecked box with an empty
        // within-hour shows the time-limit toast.
        btnSave.setOnClickListener {
            et_work_order_name.let { KeyboardUtil.hideKeyboard(this@WorkLevel, it) }
            et_exceed_hour.let { KeyboardUtil.hideKeyboard(this@WorkLevel, it) }
            et_within_hour.let { KeyboardUtil.hideKeyboard(this@WorkLevel, it) }
            if (cb_level.isChecked) {
                if (TextUtils.isEmpty(et_exceed_hour.text.toString())) {
                    ToastUtil.show(context, "请输入时限")
                } else if (et_work_order_name.text.toString().equals(context.getString(R.string.please_work_order_type))) {
                    ToastUtil.show(context, "请选择工单类型")
                } else {
                    if (editMode == 0) {
                        saveNewLevel(context)
                    } else {
                        // Edits the row stored in editPosition when the edit icon was clicked, not
                        // the row most recently touched.
                        updateLevel(context, listAdapter.getItem(editPosition))
                    }
                }
            } else {
                if (TextUtils.isEmpty(et_exceed_hour.text.toString()) || TextUtils.isEmpty(et_within_hour.text.toString())) {
                    ToastUtil.show(context, "请输入时限")
                } else if (et_work_order_name.text.toString()
                        .equals(context.getString(R.string.please_work_order_type))
                ) {
                    ToastUtil.show(context, "请选择工单类型")
                } else {
                    if (editMode == 0) {
                        saveNewLevel(context)
                    } else {
                        updateLevel(context, listAdapter.getItem(editPosition))
                    }
                }
            }
        }
        btnCancel.setOnClickListener {
            ll_add.visibility = View.GONE
        }

        ll_work_order_name.setOnClickListener { loadLevelTypes(context) }

        // Fills the panel from the clicked row. The type id is stored in the tag, which
        // saveNewLevel and updateLevel send as work_order_type_id.
        listAdapter.setOnItemChildClickListener(OnItemChildClickListener { baseQuickAdapter, view, i ->
            //实现子点击监听
            if (view.id == R.id.iv_edit) {
                ll_add.visibility = View.VISIBLE
                tv_edit_title.text = "修改类别"
                editMode = 1

                editPosition = i
                val item = listAdapter.getItem(i)
                et_work_order_name.text = item.work_order_type_name
                et_work_order_name.tag = item.work_order_type_id
                // "1" marks an end level, matching the "1"/"2" values that saveNewLevel and
                // updateLevel send.
                cb_level.isChecked = item.is_end_level.toString().equals("1")
                et_exceed_hour.setText(item.exceed_hour.toString())
                et_within_hour.setText(item.within_hour.toString())
            }
        })

        // Hides the within-hour input and its labels for end levels, matching the validation and
        // the payloads, which ignore that field when the box is checked.
        cb_level.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                tv1.visibility = View.GONE
                et_within_hour.visibility = View.GONE
                tv2.visibility = View.GONE
            } else {
                tv1.visibility = View.VISIBLE
                et_within_hour.visibility = View.VISIBLE
                tv2.visibility = View.VISIBLE
            }
        }
    }

    fun showPopup(view: View, layoutRes: Int) {
        // The popup is as wide as the screen and 40% of its height, so on a 2000-pixel-tall screen
        // it is 800 pixels tall.
        val height = resources.displayMetrics.heightPixels
        PopupBuilder.builder()
            .setView(R.layout.view_popup_categories) // 设置弹出窗布局
            .setAnimationStyle(R.style.popup_left_right) // 设置动画
            .setBackgroundDrawable(BitmapDrawable())
            .setWidthAndHeight(
                ViewGroup.LayoutParams.MATCH_PARENT,
                Math.round(height * 0.4f)
            )
            .setOutsideTouchable(true) // 设置是否获取焦点
            .setBackGroundLevel(0.5f) // 设置其他区域透明度
            .setBackgroundDrawable(ColorDrawable(999999))  // 设置背景
            .setViewOnclickListener(this)
            .create(this)
            .showAsBottom(view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currentActivity = this
        title_tv.text = "服务工单紧急级别配置"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_work_level
    }

    override fun initView() {
        llPosting.visibility = View.VISIBLE
    }

    // Requests one page of pageSize levels for the estate. A first page replaces the list, while
    // later pages are appended. For example, with 23 levels the requests are pages 1, 2 and 3, and
    // the third response is the last page, so load-more is ended. A parsed response with a code
    // other than successCode changes nothing on screen.
    fun loadLevels(context: Context) {
        EstateApi.listWorkOrderLevels(AppConstants.estateId, page, pageSize, ApiCallbackWrapper(object :
            ResultCallback {
            @SuppressLint("ResourceType")
            override fun onSuccess(response: String) {
                val result = JsonUtils.fromJson<ResultObjectBean>(response, ResultObjectBean::class.java)
                if (result != null) {
                    dataBean = result.data
                    if (result.result.equals(successCode)) {
                        // When total is 0 the list is cleared and load-more is
                        // ended.
                        if (dataBean.total > 0) {
                            page = dataBean.nextPage
                            hasNextPage = dataBean.hasNextPage
                            if (dataBean.isFirstPage) {
                                listAdapter.setList(dataBean.list)
                            } else {
                                listAdapter.addData(dataBean.list)
                            }
                            listAdapter.loadMoreModule.loadMoreComplete()
                            if (dataBean.isLastPage) {
                                listAdapter.loadMoreModule.loadMoreEnd()
                            }
                        } else {
                            listAdapter.setList(null)
                            listAdapter.loadMoreModule.loadMoreEnd()
                        }
                    }
                } else {
                    HomeUtils.handleResult(context, this@WorkLevel, response)
                }
            }

            override fun onFailure(msg: String) {
                // Marks load-more as failed, so the adapter can request the same page again.
                listAdapter.loadMoreModule.loadMoreFail()
                ToastUtil.show(context, msg)
            }
        }, context, !hasNextPage))
    }

    // Fetches the selectable work-order types, stores them in popupItems and only then opens the
    // popup. A failed request is ignored, so no popup appears.
    fun loadLevelTypes(context: Context) {
        EstateApi.getWorkOrderTypeSelect(AppConstants.estateId, ApiCallbackWrapper(object : ResultCallback {
            @SuppressLint("ResourceType")
            override fun onSuccess(response: String) {
                val result = JsonUtils.fromJson<ResultListBean>(response, ResultListBean::class.java)
                if (result != null) {
                    if (result.result.equals(successCode)) {
                        popupItems = result.data
                        showPopup(cl_main, 0)
                    }
                }else {
                    HomeUtils.handleResult(context, this@WorkLevel, response)
                }
            }

            override fun onFailure(response: String) {}
        }, context))
    }

    // Builds the create payload from the panel. An end level sends "1" with an empty within_hour;
    // any other level sends "2" with both hours.
    fun saveNewLevel(context: Context) {
        val editDataBean = EditDataBean()
        editDataBean.estate_id = AppConstants.estateId
        editDataBean.work_order_type_name = et_work_order_name.text.toString()
        editDataBean.work_order_type_id = et_work_order_name.tag.toString()

        if (cb_level.isChecked) {
            editDataBean.exceed_hour = et_exceed_hour.text.toString()
            editDataBean.within_hour = ""
            editDataBean.is_end_level = "1"
        } else {
            editDataBean.exceed_hour = et_exceed_hour.text.toString()
            editDataBean.within_hour = et_within_hour.text.toString()
            editDataBean.is_end_level = "2"
        }

        JsonUtils.logJson(editDataBean)
        EstateApi
            .addWorkOrderLevel(editDataBean, ApiCallbackWrapper(object : ResultCallback {
                @SuppressLint("ResourceType")
                override fun onSuccess(response: String) {
                    val result = JsonUtils.fromJson<ResultCommonBean>(response, ResultCommonBean::class.java)
                    if (result != null) {
                        if (result.result.equals(successCode)) {
                            ll_add.visibility = View.GONE
                            // The list is reloaded from page 1 so the new level appears wherever
                            // the server places it.
                            page = 1
                            loadLevels(context)
                        } else {
                            HomeUtils.handleResult(context, context as BaseActivity, response)
                        }
                    } else {
                        HomeUtils.handleResult(context, context as BaseActivity, response)
                    }
                }

                override fun onFailure(msg: String) {}
            }, context))
    }

    // Deletes on the server by level id, then removes the row at position locally without
    // reloading; the position comes from the swipe menu.
    fun deleteLevel(context: Context, item_id: String, position: Int) {
        EstateApi.removeWorkOrderLevel(AppConstants.estateId, item_id, ApiCallbackWrapper(object :
            ResultCallback {
            @SuppressLint("ResourceType")
            override fun onSuccess(response: String) {
                val result = JsonUtils.fromJson<ResultCommonBean>(response, ResultCommonBean::class.java)
                if (result != null) {
                    if (result.result.equals(successCode)) {
                        listAdapter.removeAt(position)
                        listAdapter.notifyDataSetChanged()
                    }
                } else {
                    HomeUtils.handleResult(context, this@WorkLevel, response)
                }
            }

            override fun onFailure(msg: String) {}
        }, context))
    }

    override fun onPopupViewCreated(popupWindow: PopupWindow?, view: View?, layoutRes: Int) {
        // Only the category layout opened by showPopup is handled; other layouts get no setup.
        if (layoutRes == R.layout.view_popup_categories) {
            var rvCategory = view!!.findViewById<RecyclerView>(R.id.recycler_view)
            var tvTitle = view.findViewById<TextView>(R.id.tvTitle)

            var ivBack = view.findViewById<ImageView>(R.id.im_close)

            ivBack.setOnClickListener {
                if (popupWindow != null) {
                    popupWindow!!.dismiss()
                }
            }

            tvTitle.text = "选择工单类型"
            rvCategory.layoutManager = LinearLayoutManager(this)
            var categoryAdapter =
                ListPopBaseAdapter(context, R.layout.item_popup_category, popupItems, 0, "")
            rvCategory.adapter = categoryAdapter
            categoryAdapter.addChildClickViewIds(R.id.tvExpItem)

            categoryAdapter.setOnItemChildClickListener(OnItemChildClickListener { baseQuickAdapter, view, i ->
                //实现子点击监听
                run {
                    if (view.id == R.id.tvExpItem) {
                        if (popupWindow != null) {
                            popupWindow!!.dismiss()
                        }
                        // Writes the chosen label and id into the same text and tag that the Save
                        // validation and both payloads read.
                        et_work_order_name.text = popupItems[i].label
                        et_work_order_name.tag = popupItems[i].id
                    }
                }
            })
        }

    }

    // Builds the same payload as saveNewLevel plus the existing work_order_level_id. Here an end
    // level sends "0" for within_hour, which the success callback converts with toInt.
    fun updateLevel(context: Context, data: DataList) {
        val editDataBean = EditDataBean()
        editDataBean.estate_id = AppConstants.estateId

        editDataBean.work_order_type_name = et_work_order_name.text.toString()
        editDataBean.work_order_type_id = et_work_order_name.tag.toString()
        editDataBean.work_order_level_id = data.work_order_level_id

        if (cb_level.isChecked) {
            editDataBean.exceed_hour = et_exceed_hour.text.toString()
            editDataBean.within_hour = "0"
            editDataBean.is_end_level = "1"
        } else {
            editDataBean.exceed_hour = et_exceed_hour.text.toString()
            editDataBean.within_hour = et_within_hour.text.toString()
            editDataBean.is_end_level = "2"
        }

        JsonUtils.logJson(editDataBean)
        EstateApi.updateWorkOrderLevel(editDataBean, ApiCallbackWrapper(object :
            ResultCallback {
            @SuppressLint("ResourceType")
            override fun onSuccess(response: String) {
                val result = JsonUtils.fromJson<ResultCommonBean>(response, ResultCommonBean::class.java)
                if (result != null) {
                    if (result.result.equals(successCode)) {
                        ll_add.visibility = View.GONE
                        // The row is updated in place rather than reloaded. The submitted strings
                        // are converted back to the item's Int fields, so for example an
                        // exceed_hour of "48" becomes 48.
                        val item = listAdapter.getItem(editPosition)
                        item.work_order_type_id = editDataBean.work_order_type_id
                        item.work_order_type_name = editDataBean.work_order_type_name
                        item.exceed_hour = editDataBean.exceed_hour.toInt()
                        item.within_hour = editDataBean.within_hour.toInt()
                        item.is_end_level = editDataBean.is_end_level.toInt()
                        listAdapter.setData(editPosition, item)
                        listAdapter.notifyDataSetChanged()
                    } else {
                        HomeUtils.handleResult(context, context as BaseActivity, response)
                    }
                } else {
                    HomeUtils.handleResult(context, context as BaseActivity, response)
                }
            }

            override fun onFailure(msg: String) {}
        }, context))
    }

    // Builds a new confirmation dialog from dialog_confirm each time, shows msg in it and wires
    // its two buttons.
    fun showDeleteDialog(
        mContext: Context,
        msg: String,
        baseActivity: BaseActivity,
        position: Int
    ) {
        generalDialogDel = GeneralDialog(mContext)
        generalDialogDel.setContentView(R.layout.dialog_confirm)
        val tv_hint = generalDialogDel.findViewById<TextView>(R.id.tv_hint)

        val tv_cancel = generalDialogDel.findViewById<Button>(R.id.tv_cancel)
        val tv_confirm = generalDialogDel.findViewById<Button>(R.id.tv_confirm)

        tv_hint.text = msg
        val dialogWindow: Window = generalDialogDel.getWindow()!!
        val windowManager: WindowManager = dialogWindow.getWindowManager()
        val display: Display = windowManager.getDefaultDisplay() // 获取屏幕宽、高
        generalDialogDel.show()

        generalDialogDel.setOnDismissListener {
        }

        // 取消
        tv_cancel.setOnClickListener { generalDialogDel.dismiss() }
        // 确认
        tv_confirm.setOnClickListener {
            generalDialogDel.dismiss()
            // The level id is read from the adapter at confirm time using the swiped position,
            // then passed with that position to deleteLevel.
            val levelId =
                listAdapter.getItem(position).work_order_level_id
            deleteLevel(mContext, levelId, position)
        }
    }
}
