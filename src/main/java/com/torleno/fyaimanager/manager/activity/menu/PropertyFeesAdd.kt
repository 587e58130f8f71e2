/*
 * Creates or edits a property-fee payment scheme: a decimal charging standard, a day count, two
 * reminder flags and the units and rooms it applies to. When a DataList is passed in, initData
 * fills the form from it and collects that scheme's unit and room ids; loadTree then fetches the
 * estate's selectable objects, and buildNodeTree turns them into a three-level checkbox tree (all,
 * top entries, leaves) pre-ticked from those ids. Ticking a box sets all its children to the same
 * state, and each ancestor counts as ticked only when all of its children are. On save, the ticked
 * leaves become unit or room ids, the form goes to the add or update endpoint chosen by the type
 * extra, and a successful reply returns RESULT_OK.
 */
package com.torleno.fyaimanager.manager.activity.menu

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.entity.node.BaseNode
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.DataList
import com.torleno.fyaimanager.databean.EditDataBean
import com.torleno.fyaimanager.databean.ResultCommonBean
import com.torleno.fyaimanager.databean.ResultListBean
import com.torleno.fyaimanager.databean.tree.DeviceFirstNode
import com.torleno.fyaimanager.databean.tree.FourNode
import com.torleno.fyaimanager.databean.tree.ThreeNode
import com.torleno.fyaimanager.databean.tree.TowNode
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
import kotlinx.android.synthetic.main.activity_property_fees_add.*

/**
 * 类描述：物业费缴费配置新增修改
 */
class PropertyFeesAdd : BaseActivity() {

    // The scheme being edited. It is assigned only when the "listBean" extra is present, and
    // updateScheme reads its scheme_id.
    lateinit var dataBean: DataList
    // Read from the "type" intent extra, defaulting to 0 when absent. Only this value picks add or
    // update on save; the page title depends instead on whether "listBean" was passed.
    var type = 0 // 0-新增 1-修改
    // Stays empty until loadTree succeeds. If save is pressed before then, no leaves are read and
    // both id lists go out empty.
    var nodes: List<BaseNode> = arrayListOf()
    // A single adapter instance that is attached to rl_room each time the tree loads. Tick state
    // is kept on the node objects it holds, not on the views.
    val nodeTree: PushObjectNodeTree = PushObjectNodeTree()
    var itemList: java.util.ArrayList<DataList> = java.util.ArrayList()
    var treeData: java.util.ArrayList<DataList> = java.util.ArrayList() // 收费对象
    var pendingList: java.util.ArrayList<DataList> = java.util.ArrayList()
    var draftList: java.util.ArrayList<DataList> = java.util.ArrayList()
    // unitIds and roomIds are cleared and refilled from the tree on every save press, so they
    // always match the ticks at that moment.
    var unitIds: ArrayList<String> = arrayListOf()
    var roomIds: ArrayList<String> = arrayListOf()
    // Unit and room ids of the edited scheme, kept together in one list. buildNodeTree ticks any
    // leaf whose id appears here, whatever its lv.
    var checkedIds: ArrayList<String> = arrayListOf()


    // Runs the form setup and then starts the tree request. checkedIds must be filled before the
    // reply arrives because buildNodeTree reads it once and does not read it again.
    override fun initData() {
        val extras = intent.extras
        type = intent.getIntExtra("type", 0)
        if (extras != null) {
            if (extras.getSerializable("listBean") != null){
                title_tv.text = "物业费缴费配置修改"
                dataBean = extras.getSerializable("listBean") as DataList
                et_name.setText(dataBean.charging_label)
                et_num.setText(dataBean.call_day_num)
                // Only the exact value "1" ticks a box; "2" or any other value leaves it unticked.
                // This matches what addScheme and updateScheme send.
                cb_platform.isChecked = dataBean.platform_call.equals("1")
                cb_sms.isChecked = dataBean.sms_call.equals("1")

                // Room ids are added first and unit ids after them. The order does not matter,
                // because the list is only used to check whether it contains an id.
                if (dataBean.room_id_json.size > 0){
                    for (i in 0 ..dataBean.room_id_json.size -1){
                        checkedIds.add(dataBean.room_id_json[i].room_id)
                    }
                }
                if (dataBean.unit_id_json.size > 0){
                    for (i in 0 ..dataBean.unit_id_json.size -1){
                        checkedIds.add(dataBean.unit_id_json[i].unit_id)
                    }
                }
            }else{
                title_tv.text = "物业费缴费配置新增"
            }
        }

        // Called in both add and edit mode. In add mode checkedIds is empty, so every leaf starts
        // unticked.
        loadTree(context)
    }

    override fun initListeners() {
        title_back.setOnClickListener { finish() }
        // Builds the id lists before validating the fields. A failed validation only shows a toast
        // and leaves the screen open, and the next press rebuilds the lists.
        btnConfirm1.setOnClickListener {
            roomIds.clear()
            unitIds.clear()
            // Every level-3 node in the built tree is read, expanded or not. lv "4" is sent as a
            // unit id and lv "6" as a room id; any other lv is left out of both lists.
            for (first in nodes) for (second in first.childNode!!) {
                for (leaf in second.childNode!!) {
                    val node = leaf as ThreeNode
                    if (node.click) {
                        if (node.lv.equals("4")){
                            unitIds.add(node.id)
                        }else if (node.lv.equals("6")){
                            roomIds.add(node.id)
                        }
                    }
                }
            }
            KeyboardUtil.hideKeyboard(context, et_name)
            KeyboardUtil.hideKeyboard(context, et_num)
            // Only the name and day fields are checked. An empty selection of units and rooms is
            // not rejected and is sent as two empty lists.
            if (TextUtils.isEmpty(et_name.text.toString())){
                ToastUtil.show(context, "请输入收费标准")
            }else if (TextUtils.isEmpty(et_num.text.toString())){
                ToastUtil.show(context, "请输入收费天数")
            }else{

                // type 1 calls updateScheme with dataBean.scheme_id. Any value other than 0
                // follows this update path.
                if (type == 0){// 新增 编辑
                    addScheme(context)
                }else{
                    updateScheme(context,dataBean.scheme_id)
                }


            }
        }
    }


    // Also limits et_name to decimal numbers. The charging standard is therefore typed as an
    // amount, even though it is stored in charging_label.
    override fun initTitleBar() {
        setCurrentActivity(this)
        HomeUtils.applyTheme(context, ll_title, null)
        btnConfirm.setVisibility(View.GONE)
        btnConfirm1.text = "保存"
        et_name.inputType = (InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
        // The watcher keeps at most 2 decimal places, so for example 12.345 is held to 12.34 under
        // that limit.
        et_name.addTextChangedListener(HomeUtils.DecimalInputWatcher(et_name).setMaxDecimals(2))
    }

    // Copies the form and the id lists from the last save press into an EditDataBean and posts it
    // as a new scheme for AppConstants.estateId.
    fun addScheme(mContext: Context) {
        val bean = EditDataBean()
        bean.estate_id = AppConstants.estateId
        bean.charging_label = et_name.text.toString()
        bean.call_day_num = et_num.text.toString()
        // Unticked is sent as "2" rather than "0" or an empty value. sms_call below follows the
        // same convention.
        if (cb_platform.isChecked){
            bean.platform_call = "1"
        }else{
            bean.platform_call = "2"
        }
        if (cb_sms.isChecked){
            bean.sms_call = "1"
        }else{
            bean.sms_call = "2"
        }
        // These are the same list objects that the next save press clears. The bean is built and
        // sent in the same click, so it is sent before that happens.
        bean.unit_id_json = unitIds
        bean.room_id_json = roomIds
        JsonUtils.toJson(bean)
        EstateApi.addPropertyFeeScheme(
            bean,ApiCallbackWrapper( object : ResultCallback {

                @SuppressLint("ResourceType")
                override fun onSuccess(dataResult: String) {
                    // A reply that cannot be parsed, or a result different from successCode, is
                    // passed raw to HomeUtils.handleResult and the screen stays open.
                    val bean = JsonUtils.fromJson(dataResult, ResultCommonBean::class.java)
                    if (bean != null){
                        if (bean.result.equals(successCode)){
                        val intent = Intent()
                        intent.putExtra("key", "CUMT")
                        // Returns RESULT_OK with the extra "key" = "CUMT" to the caller and then
                        // closes this screen.
                        setResult(Activity.RESULT_OK, intent) // 向调用者返回数据
                        finish()
                        }else{
                            HomeUtils.handleResult(mContext, mContext as BaseActivity, dataResult)
                        }
                    }else{
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, dataResult)
                    }
                }

                override fun onFailure(errorMsg: String) {

                }

            },mContext))
    }

    /**
     * 编辑
     */
    fun updateScheme(mContext: Context, id:String) {
        // Same fields and reply handling as addScheme, with scheme_id added so the server knows
        // which existing scheme to change.
        val bean = EditDataBean()
        bean.estate_id = AppConstants.estateId
        bean.scheme_id = id
        bean.charging_label = et_name.text.toString()
        bean.call_day_num = et_num.text.toString()
        if (cb_platform.isChecked){
            bean.platform_call = "1"
        }else{
            bean.platform_call = "2"
        }
        if (cb_sms.isChecked){
            bean.sms_call = "1"
        }else{
            bean.sms_call = "2"
        }
        bean.unit_id_json = unitIds
        bean.room_id_json = roomIds
        JsonUtils.toJson(bean)
        // Updates go to updatePropertyFeeScheme and new schemes to addPropertyFeeScheme; both
        // handle the reply the same way.
        EstateApi.updatePropertyFeeScheme(
            bean, ApiCallbackWrapper( object : ResultCallback {

                @SuppressLint("ResourceType")
                override fun onSuccess(dataResult: String) {
                    val bean = JsonUtils.fromJson(dataResult, ResultCommonBean::class.java)
                    if (bean != null){
                        if (bean.result.equals(successCode)){
                            val intent = Intent()
                            intent.putExtra("key", "CUMT")
                            setResult(Activity.RESULT_OK, intent) // 向调用者返回数据
                            finish()
                        }else{
                            HomeUtils.handleResult(mContext, mContext as BaseActivity, dataResult)
                        }
                    }else{
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, dataResult)
                    }
                }

                override fun onFailure(errorMsg: String) {

                }

            },mContext))
    }


    // Flattens the middle level of treeData: each top entry becomes a TowNode (type 2), and every
    // grandchild under it becomes a ThreeNode (type 3). All TowNodes hang under one
    // DeviceFirstNode root labelled "全部", which is the only element of the returned list.
    fun buildNodeTree():List<BaseNode>{
        //准备绑定的节点
        var nodes: MutableList<BaseNode> = ArrayList()


        var  three: MutableList<BaseNode>  = ArrayList()
        var  tow: MutableList<BaseNode>  = ArrayList()
                // treeData comes from the last successful getUnitOrRoomSelect reply. If it is
                // empty, the root has no children and is still marked as ticked.
                val topCount = treeData.size
                for (i in 0..  topCount -1){

                    three  = ArrayList()
                    val middleCount = treeData[i].child.size

                    for (j in 0 ..  middleCount -1){
                        // The middle entry's label is used as a prefix on each of its leaf labels,
                        // because the middle entry gets no row of its own. For example, middle
                        // label "X" and leaf label "Y" give the row label "XY".
                        val label = treeData[i].child[j].label

                        val leafCount = treeData[i].child[j].child.size
                        for (k in 0.. leafCount -1){
                            val threeNode = ThreeNode()
                            threeNode.itemType = 3
                            threeNode.label = label +  treeData[i].child[j].child[k].label
                            threeNode.id = treeData[i].child[j].child[k].id
                            threeNode.lv = treeData[i].child[j].child[k].lv
                            // A leaf starts ticked only when its id is in checkedIds. A room and a
                            // unit that share an id would both start ticked.
                            threeNode.click = checkedIds.contains(treeData[i].child[j].child[k].id)
                            three.add(threeNode)

                        }
                    }
                    // A TowNode is ticked only if all of its leaves are. A TowNode with no leaves
                    // is never set to false by this loop, so it starts ticked.
                    var isselected = true
                    for (index in 0..three.size-1){
                        if (!(three[index] as ThreeNode).click){
                            isselected = false
                            break
                        }
                    }
                    val label= treeData[i].label
                    val towNode = TowNode()
                    towNode.itemType = 2
                    towNode.label = label
                    towNode.id = treeData[i].id
                    towNode.click = isselected
                    towNode.setChildNode(three)
                    tow.add(towNode)
                }
        // The root follows the same rule over the TowNodes. For example, three TowNodes with one
        // unticked give an unticked root.
        var isAllSelected = true
        for (index in 0..tow.size-1){
            if (!(tow[index] as TowNode).click){
                isAllSelected = false
                break
            }
        }
        val rootNode = DeviceFirstNode(tow, "全部", isAllSelected)
        nodes.add(rootNode)

        return nodes
    }

    /**楼宇单元*/
    fun loadTree(mContext: Context){
        // Fetches the unit and room choices for the current estate. On success it rebuilds the
        // tree, attaches the adapter and sets up the click handling; an error result goes to
        // HomeUtils.handleResult.
        EstateApi
            .getUnitOrRoomSelect(
                AppConstants.estateId,ApiCallbackWrapper( object : ResultCallback {

                @SuppressLint("ResourceType")
                override fun onSuccess(dataResult: String) {
                    val bean = JsonUtils.fromJson(dataResult, ResultListBean::class.java)
                    if (bean != null){
                        if (bean.result.equals(successCode)){
                            treeData = bean.data
                            // Replaces nodes completely, so the save button reads the newly built
                            // node objects. Ticks made before a reload are not carried over.
                            nodes = buildNodeTree()

                            rl_room.layoutManager = LinearLayoutManager(mContext)
                            rl_room.adapter = nodeTree
                            nodeTree.setList(nodes)
                            // Only taps on the checkbox and on the title are handled. Tapping the
                            // checkbox changes ticks, and tapping the title expands or collapses
                            // the row.
                            nodeTree.addChildClickViewIds(R.id.checkBox, R.id.title)
                            nodeTree.setOnItemChildClickListener { adapter, view, position ->
                                when(view.id){
                                    R.id.checkBox ->{
                                        when(adapter.getItemViewType(position)){
                                            // View type 1 is the root. Its new state is copied to
                                            // every TowNode, every ThreeNode and any FourNode
                                            // below them, so one tap ticks or unticks everything.
                                            1->{
                                                val deviceFirstNode = nodeTree.getItem(position) as DeviceFirstNode
                                                deviceFirstNode.click = !deviceFirstNode.click
                                                // Records the tapped level on DeviceNodeTree, while
                                                // the level 2 and 3 branches record it on
                                                // NodeTreeAdapter.
                                                DeviceNodeTree.clickedLevel = 1
                                                for (i in  deviceFirstNode.childNode!!.indices){
                                                    val deviceSecondNode = deviceFirstNode.childNode!![i] as TowNode
                                                    deviceSecondNode.click = deviceFirstNode.click
                                                    for (j in deviceSecondNode.childNode!!.indices){
                                                        val deviceThirdNode = deviceSecondNode.childNode!![j] as ThreeNode
                                                        deviceThirdNode.click = deviceFirstNode.click
                                                        if (deviceThirdNode.childNode != null){
                                                            for (k in deviceThirdNode.childNode!!.indices){
                                                                val childNode = deviceThirdNode.childNode!![k] as FourNode
                                                                childNode.click = deviceThirdNode.click
                                                            }
                                                        }
                                                    }
                                                }
                                                nodeTree.notifyItemChanged(position)
                                                // A full refresh is needed because the tap changes
                                                // rows other than the one at position, including
                                                // children that are collapsed or below it.
                                                nodeTree.notifyDataSetChanged()
                                            }
                                            // View type 2 is a top entry. Its new state is copied
                                            // to all of its leaves, and the root is then
                                            // recomputed as ticked only if every TowNode is
                                            // ticked.
                                            2-> {
                                                val parentPosition = nodeTree.findParentNode(position)
                                                val parent = nodeTree.getItem(parentPosition) as DeviceFirstNode
                                                val deviceSecondNode = nodeTree.getItem(position) as TowNode
                                                deviceSecondNode.click = !deviceSecondNode.click
                                                for (j in deviceSecondNode.childNode!!.indices){
                                                    val deviceThirdNode = deviceSecondNode.childNode!![j] as ThreeNode
                                                    deviceThirdNode.click = deviceSecondNode.click
                                                    if (deviceThirdNode.childNode != null){
                                                        for (k in deviceThirdNode.childNode!!.indices){
                                                            val childNode = deviceThirdNode.childNode!![k] as FourNode
                                                            childNode.click = deviceThirdNode.click
                                                        }
                                                    }
                                                }
                                                // Example: with three TowNodes where two are ticked,
                                                // ticking the third makes click stay true and ticks
                                                // the root. Unticking any one of them unticks the
                                                // root.
                                                var click = true
                                                for (k in parent.childNode!!.indices){
                                                    if (!(parent.childNode!![k] as TowNode).click){
                                                        click = false
                                                        break
                                                    }
                                                }
                                                parent.click = click
                                                LogUtils.e(deviceSecondNode.click)
                                                NodeTreeAdapter.clickedLevel = 2
                                                nodeTree.notifyItemChanged(parentPosition)
                                                nodeTree.notifyDataSetChanged()
                                            }
                                            // View type 3 is a leaf. It has two parent lookups,
                                            // one by position and one by node, because the TowNode
                                            // is found from the leaf's position and the root is
                                            // then found from the TowNode object.
                                            3->{
                                                val deviceSecondNode = nodeTree.findParentNode(position)?.let { nodeTree.getItem(it) } as TowNode
                                                val deviceThirdNode = nodeTree.getItem(position) as ThreeNode
                                                val parentPosition = nodeTree.findParentNode(deviceSecondNode)
                                                var parent = parentPosition?.let { nodeTree.getItem(it) } as DeviceFirstNode
                                                deviceThirdNode.click = !deviceThirdNode.click
                                                if (deviceThirdNode.childNode != null){
                                                    for (k in deviceThirdNode.childNode!!.indices){
                                                        val childNode = deviceThirdNode.childNode!![k] as FourNode
                                                        childNode.click = deviceThirdNode.click
                                                    }
                                                }
                                                // The TowNode is recomputed from all of its leaves
                                                // rather than just toggled. Ticking the last
                                                // unticked leaf ticks it, and unticking any leaf
                                                // unticks it.
                                                var allLeavesChecked = true
                                                for (index in 0..  deviceSecondNode.childNode!!.size -1){
                                                    if (!(  deviceSecondNode.childNode!!.get(index)  as ThreeNode).click){
                                                        allLeavesChecked = false
                                                        break
                                                    }
                                                }
                                                deviceSecondNode.click = allLeavesChecked

                                                // Then the root is recomputed from the updated
                                                // TowNodes, so a single leaf tap can change both of
                                                // its ancestors.
                                                var click = true
                                                for (k in parent.childNode!!.indices){
                                                    if (!(parent.childNode!![k] as TowNode).click){
                                                        click = false
                                                        break
                                                    }
                                                }
                                                parent.click = click
                                                LogUtils.e(deviceSecondNode.click)
                                                NodeTreeAdapter.clickedLevel = 3
                                                nodeTree.notifyItemChanged(nodeTree.findParentNode(position))
                                                nodeTree.notifyDataSetChanged()


                                            }
                                        }

                                    }
                                    R.id.title ->{
                                        // Expanding or collapsing only changes which rows are
                                        // visible. Ticks on hidden leaves stay on their nodes and
                                        // are still sent on save.
                                        nodeTree.expandOrCollapse(position)
                                    }
                                }
                            }

                        }else{
                            // The activity is passed directly here, while the add and update
                            // callbacks cast mContext to BaseActivity.
                            HomeUtils.handleResult(mContext, this@PropertyFeesAdd, dataResult)
                        }
                    }else{
                        HomeUtils.handleResult(mContext, this@PropertyFeesAdd, dataResult)
                    }
                }

                override fun onFailure(errorMsg: String) {

                }

            },mContext))
    }

    // Calls setCurrentActivity after the base onCreate; initTitleBar makes the same call again.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
    }

    // Tells BaseActivity which layout to inflate. The synthetic view references used in this file,
    // such as et_name and rl_room, come from this layout.
    override fun getLayoutId(): Int = R.layout.activity_property_fees_add

}
