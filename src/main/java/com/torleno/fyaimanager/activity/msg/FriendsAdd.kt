/*
 * Runs a screen for finding users to send friend requests to and for answering incoming requests.
 * initTitleBar builds two lists, one for search results and one for received applications, and
 * loads the first page of applications. The search button calls searchUser, which fills the search
 * list and makes a tap on a row's avatar send a request through addFriend. A tap on a pending
 * application's avatar stores its index in position and opens a dialog. Its reject or agree button
 * sets handleType, and remark when agreeing, before handleFriendApply sends the decision and marks
 * the row locally.
 */
package com.torleno.fyaimanager.activity.msg

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import com.torleno.fyaimanager.adapter.MessageBaseAdapter
import com.torleno.fyaimanager.databean.DataList
import com.torleno.fyaimanager.databean.DataListOwners
import com.torleno.fyaimanager.databean.ResultBean
import com.torleno.fyaimanager.databean.ResultCommonBean
import com.torleno.fyaimanager.databean.ResultListBean1
import com.torleno.fyaimanager.view.GeneralDialog
import java.util.ArrayList

/**
 * Listener callbacks and network callbacks share the fields below. position, handleType and remark
 * are written by the dialog flow and must be set before handleFriendApply reads them.
 */
class FriendsAdd : BaseActivity() {
    /**
     * Assigned from every parsed application-list response before its result code is checked. As a
     * lateinit, reading it before the first response arrives throws.
     */
    lateinit var dataBean: ResultBean.Result
    /**
     * Holds the search results. It starts with no data and is filled only by searchUser.
     */
    lateinit var list_adapter: MessageBaseAdapter
    /**
     * Holds the received applications. position indexes into its data.
     */
    lateinit var list_adapter_add: MessageBaseAdapter
    private lateinit var generalDialog: GeneralDialog
    /**
     * Index of the application the open dialog refers to. It is set on an avatar tap and read by
     * onRejectClicked, onSendRemarkClicked and handleFriendApply.
     */
    var position = 0
    /**
     * Updated from each non-empty application page. Every request in this class passes its
     * negation as the third ApiCallbackWrapper argument.
     */
    var hasNextPage = false
    override fun getLayoutId(): Int = R.layout.friends_search_layout

    var handleType = -1 // 申请确认  1：同意  2：拒绝
    private var remark = "" // 申请确认备注
    /**
     * Page number sent by loadApplyList. It starts at 1 and is replaced by the server's nextPage
     * after each non-empty response.
     */
    var nextPage = 1
    /**
     * Fixed page size sent with each application-list request.
     */
    private var pageSize = 10
    private val searchResults = ArrayList<DataList>() // 查询用户数据
    private val addResults = ArrayList<DataList>()   // 好友申请数据
    override fun initData() {}
    override fun initTitleBar() {
        // Assigned first because the adapter constructors and loadApplyList below take it.
        context = this
        HomeUtils.applyTheme(context, findCachedView(R.id.ll_title) as LinearLayout, null)
        (findCachedView(R.id.rl_friend_search) as RecyclerView).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // Starts with null data, so no rows show until a search succeeds.
        list_adapter = MessageBaseAdapter(context, R.layout.msg_list_item1, null, 6)
        (findCachedView(R.id.rl_friend_search) as RecyclerView).adapter = list_adapter
        // Only taps on the avatar of a search row are delivered to the child-click listener.
        list_adapter.addChildClickViewIds(R.id.iv_friend_avatar)
        list_adapter.animationEnable = true
        (findCachedView(R.id.rl_friend_add) as RecyclerView).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // Uses the same row layout as the search list, but passes 7 where the search list passes
        // 6.
        list_adapter_add = MessageBaseAdapter(context, R.layout.msg_list_item1, null, 7)
        (findCachedView(R.id.rl_friend_add) as RecyclerView).adapter = list_adapter_add
        list_adapter_add.addChildClickViewIds(R.id.iv_friend_avatar)
        list_adapter_add.addChildClickViewIds(R.id.tv_operate)
        //添加空布局view
        list_adapter_add.setEmptyView(R.layout.text_null)
        list_adapter_add.animationEnable = true
        // Requests the first page, since nextPage is still 1 here.
        loadApplyList(context)
    }

    override fun initListeners() {
        (findCachedView(R.id.title_back) as ImageView).setOnClickListener { view: View -> onBackClicked(view) }
        (findCachedView(R.id.tvSearchConfirm) as TextView).setOnClickListener { view: View ->
            onSearchClicked(
                view
            )
        }
        // Other child clicks are ignored, so the avatar is the only way to open the decision
        // dialog.
        list_adapter_add.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, index: Int ->
            if (view.id == R.id.iv_friend_avatar) {
                // apply_state is stored as text and parsed here. Rows already set to "1" or "2" by
                // handleFriendApply do not reopen the dialog.
                if (list_adapter_add.data[index].apply_state.toInt() == 0) {
                    // Cleared so a remark typed for an earlier application is not resent when this
                    // one is rejected.
                    remark = ""
                    position = index
                    showApplyDialog(
                        context,
                        "请确认是否同意添加好友",
                        context as BaseActivity,
                        list_adapter_add.data[index].apply_nickname
                    )
                }
            }
        }
    }

    // 搜索添加
    fun searchUser(mContext: Context, keyword: String) {
        // The keyword is sent exactly as typed, even when empty.
        EstateApi.searchFriend(AppConstants.platform, AppConstants.estateId, keyword,
            ApiCallbackWrapper(object : ResultCallback {
                @SuppressLint("ResourceType")
                override fun onSuccess(result: String) {
                    val resultBeanList = JsonUtils.fromJson(
                        result, ResultListBean1::class.java
                    )
                    // A null parse and a non-success code both go to HomeUtils.handleResult. A
                    // success with no rows only shows a toast.
                    if (resultBeanList != null) {
                        if (resultBeanList.result == successCode) {
                            if (resultBeanList.data.size > 0) {
                                // setList replaces the rows from any earlier search.
                                list_adapter.setList(resultBeanList.data)
                                (findCachedView(R.id.ll_s_friend) as LinearLayout).visibility = View.VISIBLE
                                // The listener is registered again on each successful search,
                                // replacing the previous one. It reads list_adapter.data at tap
                                // time, so it always uses the current rows.
                                list_adapter.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, index: Int ->
                                    // 按钮点击
                                    if (view.id == R.id.iv_friend_avatar) {
                                        // Tapping a search result's avatar sends that row's
                                        // nickname, usid and avatar straight to addFriend,
                                        // with no confirmation.
                                        addFriend(mContext, list_adapter.data[index].nickname, list_adapter.data[index].usid, list_adapter.data[index].avatar)

                                    }
                                }
                            } else {
                                // The previous search rows stay in the adapter. The panel's
                                // visibility is left unchanged.
                                ToastUtil.show(mContext, "该用户不存在")
                            }
                        } else {
                            HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                        }
                    } else {
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                    }
                }

                // Failures produce no reaction in this callback.
                override fun onFailure(errorMsg: String) {}
            }, mContext, !hasNextPage)
        )
    }

    fun addFriend(
        mContext: Context, nickname: String, user_id: String, head_portrait: String
    ) {
        // Sends the tapped row's nickname, usid and avatar as the applicant target.
        EstateApi.addFriendApply(
            AppConstants.estateId, nickname, user_id, head_portrait,
            ApiCallbackWrapper(object : ResultCallback {
                @SuppressLint("ResourceType")
                override fun onSuccess(result: String) {
                    val retBean =
                        JsonUtils.fromJson(result, ResultCommonBean::class.java)
                    if (retBean != null) {
                        if (retBean.result == successCode) {
                            // Hides the search panel but leaves its rows in the adapter, so the
                            // next successful search makes them visible again.
                            ToastUtil.show(mContext, "添加成功")
                            (findCachedView(R.id.ll_s_friend) as LinearLayout).visibility = View.GONE
                        } else {
                            HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                        }
                    } else {
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                    }
                }

                override fun onFailure(errorMsg: String) {}
            }, mContext, !hasNextPage))
    }

    // 加载好友申请列表
    fun loadApplyList(mContext: Context) {
        // Requests page nextPage of size pageSize.
        EstateApi.listFriendApplies(AppConstants.estateId, nextPage, pageSize,
            ApiCallbackWrapper(object : ResultCallback {
                @SuppressLint("ResourceType")
                override fun onSuccess(result: String) {
                    val resultBean = JsonUtils.fromJson(
                        result, ResultBean::class.java
                    )
                    if (resultBean != null) {
                        dataBean = resultBean.data
                        // A parsed response with a non-success code changes nothing on screen and
                        // is not passed to handleResult.
                        if (resultBean.result == successCode) {
                            // When total is 0, setList(null) empties the list so the text_null
                            // empty view set in initTitleBar appears.
                            if (dataBean.total > 0) {
                                nextPage = dataBean.nextPage
                                hasNextPage = dataBean.hasNextPage
                                // The first page replaces the list and later pages are appended.
                                if (dataBean.isFirstPage) {
                                    list_adapter_add.setList(dataBean.list)
                                } else {
                                    list_adapter_add.addData(dataBean.list)
                                }
                                // Clears the load-more loading state after each page. loadMoreEnd
                                // then marks that no pages remain.
                                list_adapter_add.loadMoreModule.loadMoreComplete()
                                if (dataBean.isLastPage) {
                                    list_adapter_add.loadMoreModule.loadMoreEnd()
                                }
                            } else {
                                list_adapter_add.setList(null)
                            }
                        }
                    } else {
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                    }
                }

                // Failures produce no reaction in this callback.
                override fun onFailure(errorMsg: String) {}
            }, mContext, !hasNextPage))
    }

    // 申请添加好友弹窗
    fun showApplyDialog(
        mContext: Context, msg: String, baseActivity: BaseActivity, nickname: String
    ) {
        // A new dialog replaces the field each time. The reject and agree handlers dismiss
        // whichever one is current.
        generalDialog = GeneralDialog(mContext)
        generalDialog.setContentView(R.layout.apply_addfriend_dialog)
        val tvRequest = generalDialog.findViewById<View>(R.id.tv_request) as TextView
        // This view holds the remark the user types before agreeing.
        val tvHint = generalDialog.findViewById<View>(R.id.et_dialog_hint) as TextView
        val btn_cancel = generalDialog.findViewById<View>(R.id.btn_cancel) as Button
        val btn_confirm = generalDialog.findViewById<View>(R.id.btn_confirm) as Button
        tvRequest.text = msg
        // The cancel button is relabelled to act as reject, and the confirm button as agree.
        btn_cancel.text = "拒绝"
        btn_confirm.text = "同意"
        val dialogWindow = generalDialog.window!!
        generalDialog.show()
        // The dismiss listener does nothing.
        generalDialog.setOnDismissListener { di: DialogInterface -> onApplyDialogDismissed(di) }
        btn_cancel.setOnClickListener { view: View ->
            onRejectClicked(
                mContext, view
            )
        }
        btn_confirm.setOnClickListener { view: View? ->
            onSendRemarkClicked(
                mContext, tvHint, view
            )
        }

    }

    private fun onApplyDialogDismissed(di: DialogInterface) {

    }

    // 点击拒绝
    private fun onRejectClicked(
        mContext: Context, view: View
    ) {
        // Rejecting needs no remark check, so the remark sent is the empty value set when the
        // dialog was opened.
        generalDialog.dismiss()
        // handleFriendApply reads handleType when it sends, so this row becomes "2" on success.
        handleType = 2
        handleFriendApply(mContext, list_adapter_add.data[position].apply_id)
    }

    // 点击确定，发送备注，同意添加好友
    private fun onSendRemarkClicked(
        mContext: Context, tvHint: TextView, view: View?
    ) {
        // handleType becomes 1 even when validation fails below. Only a later reject changes it
        // back.
        handleType = 1
        // An empty remark shows a toast and keeps the dialog open without sending anything.
        if (TextUtils.isEmpty(tvHint.text.toString())) {
            ToastUtil.show(mContext, "备注不能为空")
            return
        } else {
            remark = tvHint.text.toString()
        }
        // The dialog closes only once the remark is non-empty and stored in remark.
        generalDialog.dismiss()
        handleFriendApply(mContext, list_adapter_add.data[position].apply_id)
    }


    // 点击处理申请好友
    fun handleFriendApply(
        mContext: Context, id: String
    ) {

        // The type and the row are captured now. The success callback therefore updates the row
        // and type that were sent, even if position or handleType change while the request is in
        // flight.
        val type = handleType
        // The cast requires the application adapter's items to be DataListOwners. Any other type
        // throws here before the request is made.
        val item = list_adapter_add.data[position] as DataListOwners
        // The decision is sent as text, for example "1" for agree or "2" for reject, together with
        // the current remark.
        EstateApi.auditFriendApply(AppConstants.estateId,
            "$id", Integer.toString(type),remark,
            ApiCallbackWrapper(object : ResultCallback {
                @SuppressLint("ResourceType")
                override fun onSuccess(result: String) {
                    val resultBean =
                        JsonUtils.fromJson(result, ResultCommonBean::class.java)
                    if (resultBean != null) {
                        if (resultBean.result == successCode) {
                            // Uses handleType and the row as they were when the request was sent,
                            // and marks the row locally instead of reloading the list.
                            if ( type==1) {
                                item.apply_state = "1"
                                ToastUtil.show(mContext, "已成功添加")

                            } else {
                                // Any type other than 1 is treated as a rejection.
                                item.apply_state = "2"
                                ToastUtil.show(mContext, "已拒绝")
                            }     //刷新数据
                            // Redraws the whole list so the changed apply_state is shown.
                            list_adapter_add.notifyDataSetChanged();

                        } else {
                            // A parsed response with a non-success code leaves the row's state
                            // unchanged.
                            HomeUtils.handleResult(
                                mContext, mContext as BaseActivity, result
                            )
                        }
                    } else {
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                    }
                }

                // Failures produce no reaction in this callback.
                override fun onFailure(errorMsg: String) {}
            }, mContext, !hasNextPage))
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    private fun onSearchClicked(view: View) {
        // The search text is passed untrimmed.
        searchUser(context, (findCachedView(R.id.et_search) as EditText).text.toString())

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
        (findCachedView(R.id.title_tv) as TextView).text = "添加好友"

    }

    /**
     * Maps view ids to views already found, so repeated lookups skip findViewById.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf<Int, View>()

    /**
     * A miss calls findViewById and caches only a non-null result. An id that is absent is
     * therefore looked up again on every call and returns null.
     */
    override fun findCachedView(resId: Int): View? {
        var view = viewCache[resId]
        if (view == null) {
            view = findViewById(resId)
            if (view != null) {
                viewCache[resId] = view
            }
        }
        return view
    }

}
