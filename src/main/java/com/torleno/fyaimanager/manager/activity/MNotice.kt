/*
 * Lists the notices created for the current estate page by page, lets the user open one for detail
 * or start a new one, delete a row by swiping, and batch publish or unpublish rows checked in
 * manage mode. Every load, delete and batch call goes through EstateApi, and each batch call ends
 * by reloading from page 1. checkedStates maps adapter positions to check marks and is shared with
 * the Notice adapter, so every change to the list must remap it. pageNo and hasNextPage carry
 * paging state between responses. initListeners reads listAdapter, so initTitleBar must have
 * created it first.
 */
package com.torleno.fyaimanager.manager.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.SparseBooleanArray
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import app.home.ToastUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.DataList
import com.torleno.fyaimanager.databean.EditDataBean
import com.torleno.fyaimanager.databean.ResultCommonBean
import com.torleno.fyaimanager.databean.ResultObjectBean
import com.torleno.fyaimanager.manager.adapter.Notice
import com.torleno.fyaimanager.view.GeneralDialog
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenu
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import kotlinx.android.synthetic.main.mnotice.*

class MNotice : BaseActivity() {
    // Last parsed page from loadNoticeList; it is overwritten by every response that parses, even
    // when the result code is not a success.
    lateinit var pageResult: ResultObjectBean.Result
    // Copied from the last successful page, and its negation is passed to the callback wrapper on
    // the next load.
    var hasNextPage = false
    lateinit var generalDialog: GeneralDialog
    // True while manage mode is on, when row taps do nothing and the check boxes drive batch
    // actions.
    private var editMode = false

    override fun getLayoutId(): Int {
        return R.layout.mnotice
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
        title_tv.text = getString(R.string.tv_title_notice)
    }

    override fun initTitleBar() {
        currentActivity = this
        HomeUtils.applyTheme(context, ll_title, null)
        btnConfirm.text = "一键取消发布"
        btnConfirm1.text = "一键发布"
        ll_sub.visibility = View.GONE
        rlBtn.visibility = View.VISIBLE
        llPosting.visibility = View.VISIBLE
        initSwipeMenu()
        recycler_view.layoutManager = LinearLayoutManager(context)
        // The adapter starts with no data and holds the same checkedStates instance that this
        // activity edits.
        listAdapter = Notice(context, R.layout.notice_list, null, checkedStates)
        recycler_view.adapter = listAdapter
        // Registering the check view is what routes its taps to the child click listener set in
        // initListeners.
        listAdapter.addChildClickViewIds(R.id.lvNotice_list_check)
        listAdapter.setEmptyView(R.layout.layout_null_data)
        listAdapter.animationEnable = true
    }

    override fun initData() {
        loadNoticeList(context)
    }

    override fun initListeners() {
        title_back.setOnClickListener { v -> onBackClick(v) }
        btnConfirm.setOnClickListener { v -> onCancelPublishClick(v) }
        btnConfirm1.setOnClickListener { v -> onPublishClick(v) }
        tv_manger.setOnClickListener { v -> onManageToggleClick(v) }
        llPosting.setOnClickListener { v -> openNewNotice(v) }
        HomeUtils.setRefreshColor(down_pull_update)
        down_pull_update.setOnRefreshListener { onRefresh() }
        listAdapter.loadMoreModule.isAutoLoadMore = true //是否自动加载更多
        listAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = true //确保不一夜全屏时也预加载
        // Load-more requests whatever pageNo the previous response left, which is that page's
        // nextPage.
        listAdapter.loadMoreModule.setOnLoadMoreListener {
            loadNoticeList(context)
        }
        // Rows open the detail screen until manage mode removes this listener.
        restoreNoticeItemClick()

        listAdapter.setOnItemChildClickListener { _: BaseQuickAdapter<*,*>?, view: View, position: Int ->
            val id = view.id
            if (id == R.id.lvNotice_list_check) { //勾选公告
                // Flips the mark for the tapped row, hands the array back to the adapter and
                // redraws every row.
                if (checkedStates[position]) {
                    checkedStates.put(position, false)
                } else {
                    checkedStates.put(position, true)
                }
                listAdapter.mcheckStates = checkedStates
                listAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * 初始化SwipeRecyclerView的菜单
     */
    private fun initSwipeMenu() {
        // 右侧添加一个"删除"菜单。
        val mSwipeMenuCreator = SwipeMenuCreator { _: SwipeMenu?, rightMenu: SwipeMenu, _: Int ->
            val width = 240
            // 各种文字和图标属性设置。
            val deleteItem = SwipeMenuItem(context)
                .setText("删除")
                .setBackgroundColor(
                    resources.getColor(
                        R.color.red1
                    )
                )
                .setTextColor(Color.WHITE)
                .setTextSize(15)
                .setWidth(width)
                .setHeight(LinearLayout.LayoutParams.MATCH_PARENT)
            rightMenu.addMenuItem(deleteItem)
        }
        recycler_view.setSwipeMenuCreator(mSwipeMenuCreator)

        // 菜单点击监听。
        val mMenuItemClickListener =
            OnItemMenuClickListener { menuBridge: SwipeMenuBridge, position: Int ->
                menuBridge.closeMenu()
                menuBridge.getDirection()
                menuBridge.getPosition()
                // The position is captured here and used only once the user confirms in the
                // dialog.
                showConfirmDialog(
                    context,
                    "请确认是否删除",
                    context as BaseActivity,
                    position
                )
            }
        recycler_view.setOnItemMenuClickListener(mMenuItemClickListener)
    }

    /**
     * 显示Dialog
     */
    fun showConfirmDialog(
        mContext: Context,
        msg: String,
        baseActivity: BaseActivity,
        position: Int
    ) {
        // A new dialog is built on each swipe-delete and replaces the one held in generalDialog.
        generalDialog = GeneralDialog(mContext)
        generalDialog.setContentView(R.layout.general_dialog)
        val tvGeneralDialogContent =
            generalDialog.findViewById<TextView>(R.id.tvGeneralDialogContent)
        val btnCancel = generalDialog.findViewById<Button>(R.id.btnCancel)
        val btnConfirm = generalDialog.findViewById<Button>(R.id.btnConfirm)
        tvGeneralDialogContent.text = msg
        val window = generalDialog.window
        val windowManager = window!!.windowManager
        val display = windowManager.defaultDisplay
        generalDialog.show()
        generalDialog.setOnDismissListener { di: DialogInterface? -> }
        btnCancel.setOnClickListener { view: View? -> generalDialog.dismiss() }
        // inform_id is read from the adapter when confirm is pressed, using the position passed in
        // from the swipe menu.
        btnConfirm.setOnClickListener { view: View ->
            generalDialog.dismiss()
            deleteNotice(mContext, listAdapter.getItem(position).inform_id, position)
        }
    }

    /**
     * 删除公告
     */
    fun deleteNotice(mContext: Context, informId: String, position: Int) {
        // The row is removed locally only when the server returns the success code, with no
        // reload, so the other rows keep their places and loaded pages.
        EstateApi.removeInform(
            AppConstants.estateId,
            informId,
            ApiCallbackWrapper(object : ResultCallback {
                @SuppressLint("ResourceType")
                override fun onSuccess(rspStr: String) {
                    val obj = JsonUtils.fromJson(
                        rspStr,
                        ResultCommonBean::class.java
                    )
                    if (obj != null) {
                        if (obj.result.equals(successCode)) {
                            // After the removal every later row moves up one place, so each mark
                            // is copied from the next key and the old last key is dropped. For
                            // example, with 5 rows and position 1 deleted, the size becomes 4,
                            // keys 1 to 3 take the values of keys 2 to 4, and key 4 is deleted.
                            listAdapter.removeAt(position)
                            for (i in position until listAdapter.data.size) {
                                checkedStates.put(i, checkedStates[i + 1])
                            }
                            checkedStates.delete(listAdapter.data.size)
                            listAdapter.mcheckStates = checkedStates
                            listAdapter.notifyDataSetChanged()
                        }
                    } else {
                        HomeUtils.handleResult(mContext, this@MNotice, rspStr)
                    }
                }

                override fun onFailure(errorMsg: String) {}
            }, mContext)
        )
    }

    /**
     * 加载公告数据
     */
    fun loadNoticeList(mContext: Context) {
        // Requests page pageNo of size pageSize. A first page replaces the list and later pages
        // are appended. The third wrapper argument uses hasNextPage as it stood before this
        // response arrived.
        EstateApi.listCreatedInforms(
            AppConstants.estateId,
            pageNo,
            pageSize,
            ApiCallbackWrapper(object : ResultCallback {
                override fun onSuccess(rspStr: String) {
                    val obj = JsonUtils.fromJson(
                        rspStr,
                        ResultObjectBean::class.java
                    )
                    if (obj != null) {
                        pageResult = obj.data
                        if (obj.result.equals(successCode)) {
                            if (pageResult.total > 0) {
                                // Advancing pageNo here is what lets the next load-more call fetch
                                // the following page.
                                pageNo = pageResult.nextPage
                                hasNextPage = pageResult.hasNextPage
                                pageList = pageResult.list
                                // isFirstPage, not the local pageNo, decides between replacing and
                                // appending, so a refresh that asks for page 1 clears any pages
                                // loaded before.
                                if (pageResult.isFirstPage) {
                                    listAdapter.setList(pageResult.list)
                                } else {
                                    listAdapter.addData(pageResult.list)
                                }
                                listAdapter.loadMoreModule.loadMoreComplete() //还有新数据，处理加载中...动画
                                // loadMoreComplete runs first and loadMoreEnd follows it only on
                                // the last page, which stops further load-more calls.
                                if (pageResult.isLastPage) {
                                    listAdapter.loadMoreModule.loadMoreEnd() //没有新数据，处理没有更多数据
                                }
                                // Every load clears all check marks, on pages already shown as
                                // well as the new one.
                                for (i in listAdapter.data.indices) {
                                    checkedStates.put(i, false)
                                }
                                listAdapter.mcheckStates = checkedStates
                                listAdapter.notifyDataSetChanged()
                            } else {
                                // A total of zero empties the list, so the empty view set in
                                // initTitleBar appears.
                                listAdapter.setList(null)
                            }
                        }
                    } else {
                        HomeUtils.handleResult(mContext, this@MNotice, rspStr)
                    }
                }

                // Marks the load-more footer as failed so the user can retry, then shows the error
                // text.
                override fun onFailure(errorMsg: String) {
                    listAdapter.loadMoreModule.loadMoreFail()
                    ToastUtil.show(mContext, errorMsg)
                }
            }, mContext, !hasNextPage)
        )
    }

    // Collects the ids of checked rows in list order, because SparseBooleanArray returns false for
    // keys never set. With nothing checked it only shows a toast and sends no request.
    private fun onCancelPublishClick(
        v: View?
    ) {
        selectedIds.clear()
        for (i in listAdapter.data.indices) {
            if (checkedStates[i]) {
                selectedIds.add(listAdapter.data[i].inform_id)
            }
        }
        if (selectedIds.size > 0) {
            cancelPublishNotices(context, 1)
        } else {
            ToastUtil.show(context, "暂无选择的公告")
        }
    }

    private fun onPublishClick(
        v: View?
    ) {
        selectedIds.clear()
        for (i in listAdapter.data.indices) {
            if (checkedStates[i]) {
                selectedIds.add(listAdapter.data[i].inform_id)
            }
        }
        if (selectedIds.size > 0) {
            publishNotices(context, 1)
        } else {
            ToastUtil.show(context, "暂无选择的公告")
        }
    }

    /**
     * 一键发布
     */
    fun publishNotices(mContext: Context, i: Int) {
        // Sends the ids gathered by onPublishClick as inform_id_json. selectedIds is only rebuilt
        // on the next button click.
        val mData = EditDataBean()
        mData.estate_id = AppConstants.estateId
        mData.inform_id_json = selectedIds
        JsonUtils.logJson(mData)
        EstateApi.batchPublishInforms(
            mData,
            ApiCallbackWrapper(object : ResultCallback {
                @SuppressLint("ResourceType")
                override fun onSuccess(rspStr: String) {
                    val obj = JsonUtils.fromJson(
                        rspStr,
                        ResultCommonBean::class.java
                    )
                    if (obj != null) {
                        if (obj.result.equals(successCode)) {
                            // On success, flips editMode and puts the views and adapter into the
                            // same state that onManageToggleClick sets when leaving manage mode,
                            // then reloads from page 1.
                            editMode = !editMode
                            tv_manger.text = "管理"
                            ll_sub.visibility = View.GONE
                            llPosting.visibility = View.VISIBLE
                            listAdapter.selectMode = 0
                            listAdapter.notifyDataSetChanged()
                            restoreNoticeItemClick()
                            pageNo = 1
                            loadNoticeList(mContext)
                        }
                    } else {
                        HomeUtils.handleResult(mContext, this@MNotice, rspStr)
                    }
                }

                override fun onFailure(errorMsg: String) {}
            }, mContext)
        )
    }

    /**
     * 一键取消发布
     */
    fun cancelPublishNotices(context: Context, i: Int) {
        // Mirrors publishNotices with the unpublish endpoint, sending the ids gathered by
        // onCancelPublishClick and leaving manage mode the same way on success.
        val mData = EditDataBean()
        mData.estate_id = AppConstants.estateId
        mData.inform_id_json = selectedIds
        JsonUtils.logJson(mData)
        EstateApi.batchUnpublishInforms(
            mData,
            ApiCallbackWrapper(object : ResultCallback {
                @SuppressLint("ResourceType")
                override fun onSuccess(rspStr: String) {
                    val obj = JsonUtils.fromJson(
                        rspStr,
                        ResultCommonBean::class.java
                    )
                    if (obj != null) {
                        if (obj.result.equals(successCode)) {
                            editMode = !editMode
                            tv_manger.text = "管理"
                            ll_sub.visibility = View.GONE
                            llPosting.visibility = View.VISIBLE
                            listAdapter.selectMode = 0
                            listAdapter.notifyDataSetChanged()
                            restoreNoticeItemClick()
                            pageNo = 1
                            loadNoticeList(context)
                        }
                    } else {
                        HomeUtils.handleResult(context, this@MNotice, rspStr)
                    }
                }

                override fun onFailure(errorMsg: String) {}
            }, context)
        )
    }

    /**
     * 返回按钮点击
     */
    private fun onBackClick(v: View?) {
        finish()
    }

    // Called at startup and each time manage mode ends, because entering manage mode clears the
    // item click listener.
    private fun restoreNoticeItemClick() {
        listAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*,*>?, view: View?, position: Int ->
            intent = Intent(context, MNoticeDesc::class.java)
            // inform_state is parsed as an integer. A value of 1 opens the detail screen with type
            // 1 and any other value uses type 2. Type 0 is kept for creating a notice in
            // openNewNotice.
            if (listAdapter.data[position].inform_state.toInt() == 1) {
                intent.putExtra("type", 1)
            } else {
                intent.putExtra("type", 2)
            }
            // The same bundle field is reused for every launch, and its listBean entry is
            // overwritten each time.
            bundle.putSerializable("listBean", listAdapter.data[position])
            intent.putExtras(bundle)
            startActivityForResult(intent, 1)
        }
    }

    /**
     * 管理点击
     */
    private fun onManageToggleClick(
        v: View?
    ) {
        // With an empty list manage mode cannot be entered, and only a toast is shown.
        if (listAdapter.data.size > 0) {
            if (!editMode) {
                tv_manger.text = "退出管理"
                ll_sub.visibility = View.VISIBLE
                llPosting.visibility = View.GONE
                listAdapter.selectMode = 1
                // With the listener cleared, row taps do nothing and only the check view responds.
                listAdapter.setOnItemClickListener(null)
            } else {
                tv_manger.text = "管理"
                ll_sub.visibility = View.GONE
                llPosting.visibility = View.VISIBLE
                listAdapter.selectMode = 0
                restoreNoticeItemClick()
            }
            // editMode is flipped after the views change, so the branch above read its previous
            // value.
            editMode = !editMode
        } else {
            ToastUtil.show(context, "暂无公告")
        }
    }

    private fun openNewNotice(v: View?) {
        // Type 0 with a null listBean opens the detail screen for a new notice. Request code 1
        // makes a RESULT_OK return reload the list.
        intent = Intent(context, MNoticeDesc::class.java)
        intent.putExtra("type", 0)
        bundle.putSerializable("listBean", null)
        intent.putExtras(bundle)
        startActivityForResult(intent, 1)
    }

    private fun onRefresh() {
        // The spinner is hidden at once rather than when the response arrives. Resetting pageNo
        // makes the response a first page, so it replaces the list.
        down_pull_update.isRefreshing = false
        pageNo = 1
        loadNoticeList(context)
    }

    lateinit var listAdapter: Notice
    private var dataList: ArrayList<DataList> = ArrayList()
    var pageList: ArrayList<DataList> = ArrayList()
    // Ids of the checked rows, rebuilt on each publish or unpublish click.
    private val selectedIds = ArrayList<String?>()
    private val bundle= Bundle()
    // Keys are adapter positions. loadNoticeList resets the keys and deleteNotice shifts them
    // down.
    val checkedStates = SparseBooleanArray()
    // Next page to request. It is set to 1 for any full reload and otherwise to the nextPage of
    // the last response.
    var pageNo = 1
    private var pageSize = 10
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 covers every MNoticeDesc launch from this screen.
        when (requestCode) {
            1 -> {
                // A return from the detail screen with RESULT_OK reloads from page 1, which
                // replaces the list and clears every check mark.
                if (resultCode == RESULT_OK) {
                    pageNo = 1
                    loadNoticeList(context)
                }
            }

            2, 3 -> {
                if (resultCode == RESULT_OK) {
                }
            }
        }
    }
}
