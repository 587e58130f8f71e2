/*
 * Tabbed message list. Selecting a tab calls setType, which clears the rows, resets paging and
 * calls loadMessages. loadMessages picks the endpoint from type and the role flag, and showPage
 * turns each answer into rows, replacing them on the first page and appending later ones. type and
 * pageIndex are the state these steps share. With no token nothing loads, and open sends the user
 * to login instead of the target screen.
 */
package com.torleno.fyaimanager.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import app.home.ToastUtil
import com.google.android.material.tabs.TabLayout
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.activity.LoginActivity
import com.torleno.fyaimanager.activity.msg.FriendsAdd
import com.torleno.fyaimanager.activity.msg.MessageChat
import com.torleno.fyaimanager.activity.msg.MessageDesc
import com.torleno.fyaimanager.adapter.MessageBaseAdapter
import com.torleno.fyaimanager.databean.DataListOwners
import com.torleno.fyaimanager.databean.ResultBean
import com.torleno.fyaimanager.databean.ResultCommonBean
import com.torleno.fyaimanager.databean.ResultListBean1
import com.torleno.fyaimanager.manager.activity.msg.SystemMsgActivity
import com.torleno.fyaimanager.manager.fragment.HomeMFragment
import com.torleno.fyaimanager.view.GeneralDialog
import com.yanzhenjie.recyclerview.SwipeRecyclerView

/**
 * 消息: one tab a list, numbered as the adapter's and MessageDesc's types: 1 notices, 2 system
 * messages (owner) or to-dos (manager), 3 chats, 4 account messages, 5 friends. Rows open their
 * detail or the chat for result; on return the list and the tab badge reload.
 */
class MessageFragment : Fragment() {
    /**
     * This is the tab number, position + 1. The load callbacks read it again to match answers to
     * their tab.
     */
    private var type = 1
    /**
     * This is the page to request next. showPage sets it from the answer's nextPage, and every
     * reload resets it to 1.
     */
    private var pageIndex = 1
    private val pageSize = 10
    lateinit var listAdapter: MessageBaseAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.title_back).visibility = View.INVISIBLE
        view.findViewById<TextView>(R.id.title_tv).text = "消息"
        val tabs = view.findViewById<TabLayout>(R.id.tab_layout)
        // The title order fixes the type numbers: position 0 gives type 1 (notices), on up to
        // position 4, which gives type 5 (friends). Only the second title depends on the role.
        for (title in listOf("通知公告", if (AppConstants.isManager) "待办事项" else "系统消息", "聊天", "账户消息", "好友")) {
            tabs.addTab(tabs.newTab().setText(title))
        }
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = setType(tab.position + 1)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        view.findViewById<View>(R.id.ll_system_msg).visibility = if (AppConstants.isManager) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.ll_system_msg).setOnClickListener { open(Intent(requireContext(), SystemMsgActivity::class.java)) }
        view.findViewById<View>(R.id.rl_msg_friend).setOnClickListener { open(Intent(requireContext(), FriendsAdd::class.java)) }
        view.findViewById<View>(R.id.ll_clear_read).setOnClickListener { clearRead() }

        val list = view.findViewById<SwipeRecyclerView>(R.id.recycler_view)
        list.layoutManager = LinearLayoutManager(requireContext())
        listAdapter = MessageBaseAdapter(requireContext(), R.layout.message_i, null, type)
        list.adapter = listAdapter
        listAdapter.setEmptyView(R.layout.message_empty)
        // Load-more may trigger even when a page does not fill the screen, so a short first page
        // that is not the last still leads to the next request.
        listAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = true
        listAdapter.loadMoreModule.setOnLoadMoreListener { loadMessages() }
        listAdapter.setOnItemClickListener { _, _, position -> openRow(listAdapter.data[position]) }
        // 好友：长按删除
        listAdapter.setOnItemLongClickListener { _, _, position ->
            if (type == 5) confirmRemove(listAdapter.data[position])
            // Returning true consumes the long press only on the friends tab; on other tabs it is
            // not handled.
            type == 5
        }
        val refresh = view.findViewById<SwipeRefreshLayout>(R.id.down_pull_update)
        HomeUtils.setRefreshColor(refresh)
        refresh.setOnRefreshListener {
            refresh.isRefreshing = false
            pageIndex = 1
            loadMessages()
        }
        // This is the first load. The tab listener was attached after the first tab was already
        // selected, so it did not fire for that tab.
        setType(type)
    }

    /** Shows the tab's list from its first page. */
    fun setType(type: Int) {
        this.type = type
        listAdapter.setType(type)
        requireView().findViewById<View>(R.id.rl_msg_friend).visibility = if (type == 5) View.VISIBLE else View.GONE
        // "Clear read" shows only on tabs 1, 2 and 4, the types that clearRead has a request for.
        requireView().findViewById<View>(R.id.ll_clear_read).visibility = if (type in listOf(1, 2, 4)) View.VISIBLE else View.GONE
        // The old rows are dropped before the request, so the previous tab's rows never show under
        // the new tab while it loads.
        listAdapter.setList(null)
        pageIndex = 1
        loadMessages()
    }

    /**
     * Without a token this returns at once and the list stays as it is. forType keeps the tab the
     * request was made for. If the user switches from chats to friends before the chat page
     * arrives, forType 3 differs from type 5 and that answer is dropped. isAdded drops answers
     * that arrive after the fragment is detached.
     */
    fun loadMessages() {
        if (TextUtils.isEmpty(AppConstants.token)) return
        val forType = type
        val estateId = AppConstants.estateId
        val cb = ApiCallbackWrapper(object : ResultCallback {
            override fun onSuccess(result: String) {
                if (forType == type && isAdded) showPage(result)
            }

            override fun onFailure(errorMsg: String) {
                if (forType == type && isAdded) {
                    listAdapter.loadMoreModule.loadMoreFail()
                    ToastUtil.show(requireContext(), errorMsg)
                }
            }
        }, requireContext(), false)
        when (type) {
            1 -> EstateApi.listMyInforms(estateId, userType(), pageIndex, pageSize, "", cb)
            2 -> if (AppConstants.isManager) EstateApi.listMsgBacklogs(estateId, pageIndex, pageSize, "", "", cb)
                 else EstateApi.listMsgSystems(estateId, pageIndex, pageSize, cb)
            3 -> EstateApi.listMessageGroups(estateId, pageIndex, pageSize, cb)
            4 -> EstateApi.listMsgAccounts(estateId, pageIndex, pageSize, cb)
            5 -> EstateApi.listFriends(estateId, cb)
        }
    }

    private fun showPage(result: String) {
        if (type == 5) {
            val friends = JsonUtils.fromJson(result, ResultListBean1::class.java)
            // Text that cannot be parsed goes to HomeUtils.handleResult. A parsed answer whose
            // result is not "200" changes nothing.
            if (friends == null) HomeUtils.handleResult(requireContext(), requireActivity() as BaseActivity, result)
            else if (friends.result == "200") {
                listAdapter.setList(friends.data)
                // The whole friend list arrives at once, so load-more ends and its end footer is
                // hidden.
                listAdapter.loadMoreModule.loadMoreEnd(true)
            }
            return
        }
        val resultBean = JsonUtils.fromJson(result, ResultBean::class.java)
        if (resultBean == null) {
            HomeUtils.handleResult(requireContext(), requireActivity() as BaseActivity, result)
        } else if (resultBean.result == "200") {
            val page = resultBean.data
            if (page.total > 0) {
                // The next load-more asks for the page the server names, not pageIndex + 1.
                pageIndex = page.nextPage
                // A first page replaces the rows, so a refresh drops stale ones; later pages are
                // appended.
                if (page.isFirstPage) listAdapter.setList(page.list) else listAdapter.addData(page.list)
                listAdapter.loadMoreModule.loadMoreComplete()
                if (page.isLastPage) listAdapter.loadMoreModule.loadMoreEnd()
            } else {
                listAdapter.setList(null)
            }
        }
    }

    private fun openRow(row: DataListOwners) {
        // Chats (3) and friends (5) open MessageChat, and the other tabs open MessageDesc. Both
        // get the tab number and the whole row as "listBean".
        val intent = Intent(requireContext(), if (type == 3 || type == 5) MessageChat::class.java else MessageDesc::class.java)
        intent.putExtra("type", type)
        intent.putExtra("listBean", row)
        open(intent)
    }

    private fun open(intent: Intent) {
        // With no token, the login screen opens without asking for a result, so no reload follows
        // when it returns.
        if (TextUtils.isEmpty(AppConstants.token)) {
            startActivity(Intent(requireContext(), LoginActivity::class.java))
        } else {
            startActivityForResult(intent, 1)
        }
    }

    /**
     * Any return reloads page 1 and the badge, whatever the request or result code, including a
     * cancel.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        pageIndex = 1
        loadMessages()
        reloadBadge()
    }

    private fun reloadBadge() {
        // The home fragment is found by its class's simple name used as a tag. If none is found,
        // the badge is left as it is.
        val home = parentFragmentManager.findFragmentByTag(HomeMFragment::class.java.simpleName) as HomeMFragment? ?: return
        if (AppConstants.isManager) home.updateWorkOrderBadge(requireContext()) else home.updateUnreadBadge(requireContext())
    }

    private fun userType() = if (AppConstants.isManager) "1" else "2"

    /**
     * Marks the current tab as read. Tabs 3 and 5 have no case, so nothing is sent for them.
     * Success reloads page 1 and the badge without reading the answer, and onFailure here does
     * nothing.
     */
    private fun clearRead() {
        val cb = ApiCallbackWrapper(object : ResultCallback {
            override fun onSuccess(result: String) {
                pageIndex = 1
                loadMessages()
                reloadBadge()
            }

            override fun onFailure(errorMsg: String) {
            }
        }, requireContext())
        when (type) {
            1 -> EstateApi.stampInform(AppConstants.estateId, userType(), cb)
            2 -> if (AppConstants.isManager) EstateApi.updateClearBacklogRead(AppConstants.estateId, "", "", cb)
                 else EstateApi.updateClearSystemRead(AppConstants.estateId, cb)
            4 -> EstateApi.updateClearAccountRead(AppConstants.estateId, cb)
        }
    }

    /**
     * Asks before removing a friend. On "200" the row leaves the list without a reload, other
     * codes show the server message, and text that cannot be parsed goes to
     * HomeUtils.handleResult.
     */
    private fun confirmRemove(row: DataListOwners) {
        val dialog = GeneralDialog(requireContext())
        dialog.setContentView(R.layout.dialog_delete)
        dialog.findViewById<TextView>(R.id.tv_title).text = "确定删除好友" + row.friend_nickname + "？"
        dialog.findViewById<View>(R.id.tv_cancel).setOnClickListener { dialog.dismiss() }
        dialog.findViewById<View>(R.id.tv_confirm).setOnClickListener {
            dialog.dismiss()
            EstateApi.removeFriend(AppConstants.estateId, row.friend_id, ApiCallbackWrapper(object : ResultCallback {
                override fun onSuccess(result: String) {
                    val resultBean = JsonUtils.fromJson(result, ResultCommonBean::class.java)
                    if (resultBean == null) HomeUtils.handleResult(requireContext(), requireActivity() as BaseActivity, result)
                    else if (resultBean.result == "200") listAdapter.remove(row)
                    else ToastUtil.show(requireContext(), resultBean.message)
                }

                override fun onFailure(errorMsg: String) {
                }
            }, requireContext()))
        }
        dialog.show()
    }
}
