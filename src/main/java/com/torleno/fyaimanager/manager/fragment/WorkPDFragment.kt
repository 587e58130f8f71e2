/*
 * Shows the dispatch part of one work order and lets a user with dispatch rights pick a main
 * handler and collaborators, then submit them. Arguments give the order data and permission keys,
 * and the order's state decides which panels show and whether they can be edited. Tapping a picker
 * sets tabType and fetches the estate's staff for the order type. The staff list is built into a
 * tree inside a popup, and a pick writes into tv_people (name as text, id as tag) or into
 * editDataList and the collaborator name list. submitDispose then merges the main handler into
 * editDataList and posts it. applyWorkOrderState must run before any click, because loadUserList
 * and submitDispose read the lateinit dataBean.
 */
package com.torleno.fyaimanager.manager.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.entity.node.BaseNode
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.DataList
import com.torleno.fyaimanager.databean.EditDataBean
import com.torleno.fyaimanager.databean.ResultCommonBean
import com.torleno.fyaimanager.databean.ResultListBean
import com.torleno.fyaimanager.databean.ResultObjectBean
import com.torleno.fyaimanager.databean.tree.DeviceFirstNode
import com.torleno.fyaimanager.databean.tree.LearnFristNode
import com.torleno.fyaimanager.databean.tree.LearnSecondNode
import com.torleno.fyaimanager.databean.tree.ThreeNode
import com.torleno.fyaimanager.databean.tree.TowNode
import com.torleno.fyaimanager.manager.activity.WorkODesc
import com.torleno.fyaimanager.manager.adapter.tree.BassCbTree
import com.torleno.fyaimanager.manager.adapter.tree.DeviceNodeTree
import com.torleno.fyaimanager.manager.adapter.tree.NodeTreeAdapter
import com.torleno.fyaimanager.manager.adapter.tree.PushObjectNodeTree

import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import app.home.KeyboardUtil
import app.home.ToastUtil

import app.popup.PopupBuilder

import kotlinx.android.synthetic.main.fragment_work_pd.*

import java.util.ArrayList

/**
 * Implements PopupBuilder.PopupListener so that the popup built in showPopupWindow calls back into
 * onPopupViewCreated, where this fragment fills the list.
 */
class WorkPDFragment : Fragment(), PopupBuilder.PopupListener {
    private var rootView: View? = null
    /**
     * Set in onCreateView to the host activity. loadUserList and submitDispose cast it to
     * BaseActivity when passing error results to HomeUtils.handleResult.
     */
    lateinit var mContext: Context//上下文
    private var workType = 0
    /**
     * Assigned only in applyWorkOrderState when arguments exist. Reading it earlier, or with no
     * arguments, throws UninitializedPropertyAccessException.
     */
    lateinit var dataBean: ResultObjectBean.Result
    private val extraBundle = Bundle()
    /**
     * 0 opens the main handler picker and 1 opens the collaborator picker. The click listeners set
     * it before the staff request, showPopupWindow sets it again, and onPopupViewCreated branches
     * on it.
     */
    var tabType //当前点击的哪个处理人
            = 0
    /**
     * Permission keys passed in the arguments. In state 2 each key is compared to typeKey to
     * decide whether dispatch controls appear.
     */
    private var workPermList: MutableList<String> = ArrayList() //工单权限
    /**
     * Built as type_id plus ":1:2". For type_id "7" it is "7:1:2", and the dispatch form shows
     * only if that exact string is in workPermList.
     */
    private var typeKey = ""
    /**
     * Names of chosen collaborators, joined with commas into tv_xt_people. They are seeded from
     * userList in states 3 to 5 and rebuilt from scratch by the collaborator popup's confirm
     * button.
     */
    private val disposeUserNames: MutableList<String> = ArrayList()
    private val disposeUserIds: MutableList<String> = ArrayList()
    private var workOrderId //工单id
            = ""
    /**
     * Departments from the last staff response, each holding its members in child. loadUserList
     * replaces it and both node builders read it.
     */
    var departDataList: ArrayList<DataList> = ArrayList()
    /**
     * Flat list of every member across all departments, filled in the same pass that loads
     * departDataList.
     */
    var userDataList: ArrayList<DataList> = ArrayList()
    private var pendingDataList: MutableList<DataList> = ArrayList()
    /**
     * The tree most recently handed to one of the two adapters.
     */
    private var nodeList: List<BaseNode> = ArrayList()

    /**
     * Both adapter instances are reused across popups. Each opening passes freshly built nodes
     * with every check flag false, so earlier ticks are not shown again.
     */
    private val deviceTreeAdapter = PushObjectNodeTree()
    private val learnTreeAdapter = BassCbTree()

    private var draftText = ""
    /**
     * Becomes dispatch_userid_json. It holds collaborator entries of type "2", added by the popup
     * confirm or seeded in state 3, and submitDispose adds the single type "1" main handler entry.
     */
    private var editDataList = ArrayList<EditDataBean>()//提交处理时的bean
    /**
     * mContext is set here, before onViewCreated, so it is ready when listeners and state setup
     * run.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_work_pd, container, false)
        mContext = requireActivity()
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Listeners are bound before the state is applied, so applyWorkOrderState can still hide the
     * same buttons and add the btnConfirm toggle afterwards. The synthetic view accessors need the
     * inflated view, which is why this work happens here and not in onCreateView.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initPlaceholder()
        bindClickListeners()
        applyWorkOrderState()
    }


    //设置点击事件
    fun bindClickListeners() {
        // The submit button hides the keyboard, then checks the two required fields in order. Only
        // the first empty field gets a toast, and submitDispose runs only when both are filled.
        btnConfirm1.setOnClickListener {
            KeyboardUtil.hideKeyboard(mContext, tv_people_desc)
            if (TextUtils.isEmpty(tv_people.text.toString())) {
                ToastUtil.show(mContext, "请选择处理人")
            } else if (TextUtils.isEmpty(tv_people_desc.text.toString())) {
                ToastUtil.show(mContext, "请输入处理信息")
            } else {
                submitDispose()
            }
        }
        // Both pickers refetch the staff list on every tap. They differ only in tabType: 0 for the
        // main handler row, 1 for the collaborator field.
        ll_depart_people.setOnClickListener {
            tabType = 0
            loadUserList(mContext)
        }
        tv_xt_people.setOnClickListener {
            tabType = 1
            loadUserList(mContext)
        }
    }



    /**
     * Requests staff for AppConstants.estateId and the order's type_id. The estateId!! throws if
     * it is null. The mContext parameter hides the field of the same name.
     */
    fun loadUserList(mContext: Context) {
        val estate_id = AppConstants.estateId
        EstateApi.getStaffSelect(estate_id!!, dataBean.type_id, ApiCallbackWrapper(object : ResultCallback {
            @SuppressLint("ResourceType")
            override fun onSuccess(result: String) {
                val response = JsonUtils.fromJson(result, ResultListBean::class.java)
                if (response != null) {
                    // Only result "200" counts as success. Any other code, or a body that
                    // JsonUtils cannot parse, is handed to HomeUtils.handleResult with the raw
                    // string.
                    if (response.result == "200") {
                        departDataList.clear()
                        userDataList.clear()
                        // clear() empties the old list object, then the field is pointed at the
                        // response's data list.
                        departDataList = response.data
                        // Flattens members. Two departments with 3 and 2 children give
                        // userDataList 5 entries, and a department whose child is null adds
                        // nothing.
                        for (i in departDataList.indices) {
                            if (departDataList[i].child != null) {
                                for (j in departDataList[i].child.indices) {
                                    userDataList.add(departDataList[i].child[j])
                                }
                            }
                        }
                        // Both picker types open the same layout at 0.7 of screen height, anchored
                        // on cl_main. The stored tabType decides the content later, in
                        // onPopupViewCreated.
                        when (tabType) {
                            0 -> showPopupWindow(R.layout.layout_popup_list, cl_main, tabType, 0.7f)
                            1 -> showPopupWindow(R.layout.layout_popup_list, cl_main, tabType, 0.7f)
                            else -> {}
                        }
                    } else {
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                    }
                } else {
                    // A response that fails to parse also reaches handleResult.
                    HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                }
            }

            override fun onFailure(errorMsg: String) {}
        }, mContext))
    }

    /*
    协同处理节点信息
     */
    fun buildDeviceNodes(): List<BaseNode> {
        // Builds a three-level tree for the checkbox picker: one root labelled with the literal
        // shown below, then one TowNode per department (itemType 2), each holding one ThreeNode
        // per member (itemType 3). Every node starts unchecked. Two departments with 3 and 0
        // members give 1 root, 2 department nodes and 3 member nodes. A department whose child is
        // null still appears, with an empty child list.
        val list: MutableList<BaseNode> = ArrayList()
        val departmentNodes: MutableList<BaseNode> = ArrayList()
        for (i in departDataList.indices) {
            val memberNodes: MutableList<BaseNode> = ArrayList()
            if (departDataList[i].child != null) {
                for (j in departDataList[i].child.indices) {
                    val memberNode = ThreeNode()
                    memberNode.itemType = 3
                    memberNode.label = departDataList[i].child[j].label
                    memberNode.id = departDataList[i].child[j].user_id
                    memberNode.click = false
                    memberNodes.add(memberNode)
                }
            }
            val departmentNode = TowNode()
            departmentNode.itemType = 2
            departmentNode.label = departDataList[i].label
            // Department ids come from the department entry's own user_id field.
            departmentNode.id = departDataList[i].user_id
            departmentNode.click = false
            departmentNode.setChildNode(memberNodes) //部门下的人员绑定成2级列表
            departmentNodes.add(departmentNode)
        }
        list.add(DeviceFirstNode(departmentNodes, "全部", false))
        return list
    }

    /*
    主处理人的节点信息
     */
    fun buildLearnNodes(): List<BaseNode> {
        // Builds a two-level tree with no root: one LearnFristNode per department, holding a
        // LearnSecondNode per member. These nodes carry no check flag, because the main handler is
        // chosen by a single tap.
        val list: MutableList<BaseNode> = ArrayList()
        for (i in departDataList.indices) {
            val memberNodes: MutableList<BaseNode> = ArrayList() //成员列表
            if (departDataList[i].child != null) {
                for (j in departDataList[i].child.indices) {
                    val secondNode = LearnSecondNode()
                    secondNode.id = departDataList[i].child[j].user_id
                    secondNode.label = departDataList[i].child[j].label
                    memberNodes.add(secondNode)
                }
            }
            val departmentNode = LearnFristNode(memberNodes) //部门
            departmentNode.id = departDataList[i].user_id
            departmentNode.label = departDataList[i].label
            list.add(departmentNode)
        }
        return list
    }

    /**
     * Only layout_popup_list is handled. The passed view is assumed non-null, and the !! throws
     * otherwise.
     */
    override fun onPopupViewCreated(popupWindow: PopupWindow?, view: View?, layoutRes: Int) {
        if (layoutRes == R.layout.layout_popup_list) {
            val rv_task = view!!.findViewById<RecyclerView>(R.id.recycler_view)
            val tv_title = view.findViewById<TextView>(R.id.tvTitle)
            val confirmButton = view.findViewById<Button>(R.id.btnConfirm)
            val im_close = view.findViewById<ImageView>(R.id.im_close)
            im_close.setOnClickListener { v -> dismissPopup(popupWindow, v) }
            when (tabType) {
                0 -> {
                    // The main handler popup never makes the confirm button visible; choosing a
                    // person closes the popup instead.
                    tv_title.text = "请在下方选择处理人"
                    nodeList = buildLearnNodes()
                    rv_task.layoutManager = LinearLayoutManager(mContext)
                    rv_task.adapter = learnTreeAdapter
                    learnTreeAdapter.setList(nodeList)
                    // Dispatches by row view type. Type 1, a department, toggles expansion. Type
                    // 2, a person, writes the label to tv_people and the id to tv_people.tag,
                    // which submitDispose later reads as the handler id.
                    learnTreeAdapter.setOnItemClickListener { adapter, view, position ->
                        when (adapter.getItemViewType(position)) {
                            1 -> learnTreeAdapter.expandOrCollapse(position)
                            2 -> {
                                val secondNode = learnTreeAdapter.getItem(position) as LearnSecondNode
                                tv_people.text = secondNode.label
                                tv_people.tag = secondNode.id
                                popupWindow?.dismiss()
                            }
                        }
                    }
                }

                1 -> {
                    tv_title.text = "请在下方选择协同人"
                    confirmButton.visibility = View.VISIBLE
                    nodeList = buildDeviceNodes()
                    rv_task.layoutManager = LinearLayoutManager(mContext)
                    rv_task.adapter = deviceTreeAdapter
                    deviceTreeAdapter.setList(nodeList)
                    // Registers the checkbox and title views as child click targets, so taps on
                    // them go to the child click listener and not an item listener.
                    deviceTreeAdapter.addChildClickViewIds(R.id.ck_item, R.id.title)
                    deviceTreeAdapter.setOnItemChildClickListener { adapter, view, position ->
                        when (view.id) {
                            //勾选时同步父节点与子节点的选中状态
                            R.id.ck_item -> when (adapter.getItemViewType(position)) {
                                // A root toggle cascades its new state to every department and
                                // every member beneath it. It sets the shared DeviceNodeTree flags
                                // before refreshing, and notifyDataSetChanged then redraws all
                                // visible rows.
                                1 -> {
                                    val firstNode = deviceTreeAdapter.getItem(position) as DeviceFirstNode
                                    firstNode.click = !firstNode.click
                                    DeviceNodeTree.clickLevel = 2
                                    DeviceNodeTree.rootClickFlag = 1
                                    for (i in firstNode.childNode!!.indices) {
                                        val secondNode = firstNode.childNode!![i] as TowNode
                                        secondNode.click = firstNode.click
                                        for (j in secondNode.childNode!!.indices) {
                                            (secondNode.childNode!![j] as ThreeNode).click = firstNode.click
                                        }
                                    }
                                    deviceTreeAdapter.notifyItemChanged(position)
                                    deviceTreeAdapter.notifyDataSetChanged()
                                }

                                // The parent root is found with findParentNode(position). A
                                // checked root becomes the inverse of the department's old state,
                                // so unticking a ticked department clears the root, while an
                                // unchecked root stays unchecked. The department then flips and
                                // all its members copy the new state.
                                2 -> {
                                    val firstNode = deviceTreeAdapter.getItem(deviceTreeAdapter.findParentNode(position)) as DeviceFirstNode
                                    val secondNode = deviceTreeAdapter.getItem(position) as TowNode
                                    if (firstNode.click) {
                                        firstNode.click = !secondNode.click
                                        LogUtils.e(firstNode.click)
                                    }
                                    secondNode.click = !secondNode.click
                                    for (i in secondNode.childNode!!.indices) {
                                        (secondNode.childNode!![i] as ThreeNode).click = secondNode.click
                                    }
                                    LogUtils.e(secondNode.click)
                                    DeviceNodeTree.rootClickFlag = 0
                                    deviceTreeAdapter.notifyItemChanged(deviceTreeAdapter.findParentNode(position))
                                    deviceTreeAdapter.notifyDataSetChanged()
                                }

                                // The department is found from the member's position, and the root
                                // from the department node. If the department is checked, it takes
                                // the inverse of the member's old state, and a checked root then
                                // copies the department. Unticking one member of a fully ticked
                                // tree clears both the department and the root. The member flips
                                // last.
                                3 -> {
                                    val secondNode = deviceTreeAdapter.getItem(deviceTreeAdapter.findParentNode(position)) as TowNode
                                    val thirdNode = deviceTreeAdapter.getItem(position) as ThreeNode
                                    val firstNode = deviceTreeAdapter.getItem(deviceTreeAdapter.findParentNode(secondNode)) as DeviceFirstNode
                                    if (secondNode.click) {
                                        secondNode.click = !thirdNode.click
                                        LogUtils.e(firstNode.click)
                                    }
                                    if (firstNode.click) {
                                        firstNode.click = secondNode.click
                                        LogUtils.e(firstNode.click)
                                    }
                                    thirdNode.click = !thirdNode.click
                                    LogUtils.e(secondNode.click)
                                    NodeTreeAdapter.clickLevel = 3
                                    DeviceNodeTree.rootClickFlag = 0
                                    deviceTreeAdapter.notifyItemChanged(deviceTreeAdapter.findParentNode(position))
                                    deviceTreeAdapter.notifyDataSetChanged()
                                }
                            }

                            // A tap on a title only expands or collapses that row and leaves check
                            // states alone.
                            R.id.title -> deviceTreeAdapter.expandOrCollapse(position)
                        }
                    }
                    // Rebuilds the collaborator lists from scratch. Clearing editDataList also
                    // drops any handler entry, which submitDispose adds back. If 2 of 5 members
                    // are ticked, tv_xt_people shows their 2 names separated by a comma; with none
                    // ticked it becomes empty.
                    confirmButton.setOnClickListener {
                        editDataList.clear()
                        disposeUserNames.clear()
                        disposeUserIds.clear()
                        // Members are read from the tree under the root, so a checked member
                        // counts whether or not its row is expanded. Departments and the root are
                        // never sent, only people.
                        for (firstNode in deviceTreeAdapter.data.filterIsInstance<DeviceFirstNode>()) {
                            for (secondNode in firstNode.childNode!!) {
                                for (node in secondNode.childNode!!) {
                                    val thirdNode = node as ThreeNode
                                    if (thirdNode.click) {
                                        disposeUserIds.add(thirdNode.id)
                                        disposeUserNames.add(thirdNode.label)
                                        val collaborator = EditDataBean()
                                        collaborator.dispose_user_id = thirdNode.id
                                        collaborator.dispose_user_name = thirdNode.label
                                        collaborator.dispose_user_type = "2"
                                        editDataList.add(collaborator)
                                    }
                                }
                            }
                        }
                        popupWindow?.dismiss()
                        tv_xt_people.text = TextUtils.join(",", disposeUserNames)
                    }
                }
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    fun initPlaceholder() {
    }

    /**
     * Reads the arguments and sets the layout from work_order_state. The Int and bean casts throw
     * if those keys are missing, and toInt throws on a non-numeric state. States 0 and 1 show only
     * the no-data panel, 2 may show the dispatch form, 3 shows the assignment with an edit toggle,
     * and 4 and 5 show it read-only. Any other value leaves the layout defaults.
     */
    fun applyWorkOrderState() {
        val bundle = this.arguments
        if (bundle != null) {
            workType = bundle.getSerializable("type") as Int
            dataBean = bundle.getSerializable("data") as ResultObjectBean.Result
            if (bundle.getSerializable("list_work_perm") != null) {
                workPermList = bundle.getSerializable("list_work_perm") as ArrayList<String>
                JsonUtils.toJson(workPermList)
                // workOrderId and typeKey are set only when a permission list was passed.
                // Otherwise typeKey stays empty and the state 2 lookup has no keys to match.
                workOrderId = dataBean.work_order_id
                typeKey = dataBean.type_id + ":1:2"
            }
            when (dataBean.work_order_state.toInt()) {
                0 -> {

                    ll_sub.visibility = View.GONE
                    llItemNoData.visibility = View.VISIBLE
                    ll_item.visibility = View.GONE
                    ll_xt_dispose.visibility = View.GONE
                }
                1 -> {
                    ll_sub.visibility = View.GONE
                    llItemNoData.visibility = View.VISIBLE
                    ll_item.visibility = View.GONE
                    ll_xt_dispose.visibility = View.GONE
                }
                // State 2 first hides the form and shows the no-data panel. Only when
                // AppConstants.canDispatch is set and typeKey is in workPermList does it show the
                // form with btnConfirm1 as the dispatch button. With type_id "7" and perms
                // ["7:1:2"], the form appears.
                2 -> if (AppConstants.canDispatch) {
                    btnConfirm1.visibility = View.GONE
                    ll_sub.visibility = View.GONE
                    llItemNoData.visibility = View.VISIBLE
                    ll_item.visibility = View.GONE
                    ll_xt_dispose.visibility = View.GONE
                    for (i in workPermList.indices) {
                        if (typeKey == workPermList[i]) {
                            btnConfirm.visibility = View.GONE
                            btnConfirm1.visibility = View.VISIBLE
                            btnConfirm1.text = "派单"
                            ll_xt_dispose.visibility = View.VISIBLE
                            ll_item.visibility = View.VISIBLE
                            llItemNoData.visibility = View.GONE
                            btnConfirm1.visibility = View.VISIBLE
                            ll_sub.visibility = View.VISIBLE
                            // Returns from the whole method at the first match; no later state
                            // code runs after this branch anyway.
                            return
                        }
                    }
                } else {
                    btnConfirm1.visibility = View.GONE
                    ll_sub.visibility = View.GONE
                    llItemNoData.visibility = View.VISIBLE
                    ll_item.visibility = View.GONE
                    ll_xt_dispose.visibility = View.GONE
                }

                3 -> {
                    llItemNoData.visibility = View.GONE
                    ll_item.visibility = View.VISIBLE
                    // More than one userList entry means collaborators exist beyond the main
                    // handler, so their section is shown. With one entry it is hidden, along with
                    // the add link.
                    if (dataBean.userList.size > 1) {
                        ll_xt_dispose.visibility = View.VISIBLE
                        ll_xt.visibility = View.VISIBLE
                    } else {
                        ll_xt_dispose.visibility = View.GONE
                        tv_title_right_add.visibility = View.GONE
                    }
                    for (i in dataBean.userList.indices) {
                        // dispose_user_type 1 marks the main handler, and every other value is
                        // treated as a collaborator. et_xt_desc is overwritten per collaborator,
                        // so the last one's reason is what remains.
                        if (dataBean.userList[i].dispose_user_type.toInt() == 1) {
                            tv_people.text = dataBean.userList[i].dispose_user_name
                            tv_people.tag = dataBean.userList[i].dispose_user_id
                            tv_people_desc.setText(dataBean.userList[i].dispose_reason)
                        } else {
                            disposeUserNames.add(dataBean.userList[i].dispose_user_name)
                            disposeUserIds.add(dataBean.userList[i].dispose_user_id)
                            et_xt_desc.setText(dataBean.userList[i].dispose_reason)
                            // Seeding editDataList lets a resubmit keep the same collaborators
                            // without reopening the picker.
                            val collaborator = EditDataBean()
                            collaborator.dispose_user_id = dataBean.userList[i].dispose_user_id
                            collaborator.dispose_user_name = dataBean.userList[i].dispose_user_name
                            collaborator.dispose_user_type = "2"
                            editDataList.add(collaborator)
                        }
                    }
                    tv_xt_people.text = TextUtils.join(",", disposeUserNames)
                    disableEditMode()
                    // With dispatch rights, btnConfirm toggles edit mode, and btnConfirm1's
                    // visibility is the toggle state. If btnConfirm1 is visible, the tap hides it,
                    // locks the fields and shows the first label. Otherwise it shows btnConfirm1,
                    // unlocks the fields and shows the second label.
                    if (AppConstants.canDispatch) {
                        ll_sub.visibility = View.VISIBLE
                        btnConfirm1.visibility = View.GONE
                        btnConfirm1.text = "派单"
                        btnConfirm.visibility = View.VISIBLE
                        btnConfirm.setOnClickListener {
                            if (btnConfirm1.visibility == View.VISIBLE) {
                                btnConfirm1.visibility = View.GONE
                                disableEditMode()
                                btnConfirm.text = "编辑"
                            } else {
                                btnConfirm1.visibility = View.VISIBLE
                                enableEditMode()
                                btnConfirm.text = "取消"
                            }
                        }
                    } else {
                        btnConfirm1.visibility = View.GONE
                        ll_sub.visibility = View.GONE
                        llItemNoData.visibility = View.GONE
                    }
                }

                // States 4 and 5 fill the same fields as state 3, but they set no tag on
                // tv_people, add nothing to editDataList and keep the submit area hidden.
                4, 5 -> {
                    ll_sub.visibility = View.GONE
                    llItemNoData.visibility = View.GONE
                    ll_item.visibility = View.VISIBLE
                    if (dataBean.userList.size > 1) {
                        ll_xt_dispose.visibility = View.VISIBLE
                        ll_xt.visibility = View.VISIBLE
                    } else {
                        ll_xt_dispose.visibility = View.GONE
                        tv_title_right_add.visibility = View.GONE
                    }
                    for (i in dataBean.userList.indices) {
                        if (dataBean.userList[i].dispose_user_type.toInt() == 1) {
                            tv_people.text = dataBean.userList[i].dispose_user_name
                            tv_people_desc.setText(dataBean.userList[i].dispose_reason)
                        } else {
                            disposeUserNames.add(dataBean.userList[i].dispose_user_name)
                            et_xt_desc.setText(dataBean.userList[i].dispose_reason)
                        }
                    }
                    tv_xt_people.text = TextUtils.join(",", disposeUserNames)
                    disableEditMode()
                }
            }
        }
    }

    /**
     * @describe 关闭弹窗
     */
    private fun dismissPopup(popupWindow: PopupWindow?, v: View) {
        if (popupWindow != null) popupWindow.dismiss()
    }

    /**
     * Shows the hint icons and field backgrounds and re-enables both pickers and both text fields.
     * It also shows ll_xt_dispose, so the collaborator section appears even when state 3 hid it
     * for a single user; disableEditMode does not hide it again.
     */
    fun enableEditMode() {
        im1.visibility = View.VISIBLE
        im2.visibility = View.VISIBLE
        tv_hint1.visibility = View.VISIBLE
        tv_hint2.visibility = View.VISIBLE
        et_xt_desc.background = resources.getDrawable(R.drawable.shape_bg_item)
        tv_people_desc.background = resources.getDrawable(R.drawable.shape_bg_item)
        ll_xt_dispose.visibility = View.VISIBLE
        ll_depart_people.isEnabled = true
        tv_xt_people.isEnabled = true
        tv_people_desc.isEnabled = true
        et_xt_desc.isEnabled = true
    }

    /**
     * Disabling ll_depart_people and tv_xt_people stops their click listeners from opening
     * pickers. Clearing the backgrounds to null makes the text fields look read-only.
     */
    fun disableEditMode() {
        im1.visibility = View.GONE
        im2.visibility = View.GONE
        tv_hint1.visibility = View.GONE
        tv_hint2.visibility = View.GONE
        et_xt_desc.background = null
        tv_people_desc.background = null
        ll_depart_people.isEnabled = false
        tv_xt_people.isEnabled = false
        tv_people_desc.isEnabled = false
        et_xt_desc.isEnabled = false
    }

    /**
     * @describe 封装弹出列表方法
     * layoutRes：弹窗布局
     * v:强制显示的控件
     * type 当前点击的哪种类型
     * heightRatio 弹窗高度占屏幕高度的比例
     */
    fun showPopupWindow(layoutRes: Int, v: View, type: Int, heightRatio: Float) {
        // Stores type into tabType before the popup is built, so onPopupViewCreated branches on
        // it. The height is round(screenHeight × ratio), so a 2000 px screen at 0.7 gives a 1400
        // px popup. Passing this fragment as the listener is what routes the created view back to
        // onPopupViewCreated.
        tabType = type
        val displayMetrics = resources.displayMetrics
        val screenHeight = displayMetrics.heightPixels
        val windowLayoutHeight = Math.round(screenHeight * heightRatio) // 弹出窗口高度为屏幕高度乘以比例
        PopupBuilder.builder()
            .setView(layoutRes)
            .setAnimationStyle(R.style.AlertDialogAnimation)
            .setBackgroundDrawable(BitmapDrawable())
            .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, windowLayoutHeight)
            .setViewOnclickListener(this@WorkPDFragment)
            .setOutsideTouchable(true)
            .setBackGroundLevel(0.5f)
            .setBackgroundDrawable(ColorDrawable(999999))
            .create(mContext)
            .showAsBottom(v)
    }

    /**
     * @describe 提交派单处理信息
     */
    fun submitDispose() {
        // dispose_info comes from the main handler's description field, and dispose_reason comes
        // from the collaborator description field.
        val request = EditDataBean()
        request.estate_id = AppConstants.estateId
        request.work_order_id = this.dataBean.work_order_id
        request.dispose_info = tv_people_desc.text.toString() //处理信息
        request.dispose_reason = et_xt_desc.text.toString() //协同处理原因

        val handler = EditDataBean()
        // Needs tv_people.tag to be set; the main handler picker and state 3 are what set it.
        handler.dispose_user_id = tv_people.tag.toString()
        handler.dispose_user_name = tv_people.text.toString()
        handler.dispose_user_type = "1"
        // Removes earlier type "1" entries so that repeated submits never stack handlers. A list
        // of 2 collaborators plus an old handler shrinks to 2 and then grows back to 3.
        editDataList.removeAll { it.dispose_user_type == "1" }
        editDataList.add(handler)


        LogUtils.i("json", "${editDataList.size}---------")
        if (editDataList.size > 0) {
            request.dispatch_userid_json = editDataList
        } else {
            request.dispatch_userid_json = null
        }
        LogUtils.i("json", JsonUtils.toJson(request) + "---------")
        // On result "200" the host is told through WorkODesc.handleResult with code 0, but only if
        // the context is a WorkODesc. Any other code, or an unparsable body, goes to
        // HomeUtils.handleResult.
        EstateApi.dispatchWorkOrder(request, ApiCallbackWrapper(object : ResultCallback {
            override fun onSuccess(result: String) {
                val response = JsonUtils.fromJson(result, ResultCommonBean::class.java)
                if (response != null) {
                    if (response.result == "200") {
                        (context as? WorkODesc)?.handleResult("从fragment来的数据", 0)
                    } else {
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                    }
                } else {
                    HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                }
            }

            override fun onFailure(errorMsg: String) {}
        }, mContext))
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                data.getStringExtra("key")
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }


}
