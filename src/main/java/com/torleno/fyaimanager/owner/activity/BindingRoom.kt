/*
 * Collects a room binding: estate, room, household type, householder, identity and relation to the
 * householder, then posts them with EstateApi.bindHouseholdRoom. Each pick opens a bottom popup
 * filled from a select API. The list, its ids and its kind wait in fields until the popup view is
 * built, and onSelected stores the chosen id and label. Changing the estate, room, household type
 * or identity clears the picks made under the old value. Type 1 hides the householder and relation
 * rows and skips them on submit.
 */
package com.torleno.fyaimanager.owner.activity

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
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
import app.popup.PopupBuilder
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.adapter.ListPopStringAdapter
import com.torleno.fyaimanager.databean.DataList
import com.torleno.fyaimanager.databean.ResultBean
import com.torleno.fyaimanager.databean.ResultCommonBean
import com.torleno.fyaimanager.databean.ResultListBean

/**
 * 绑定房间：选择小区、房间、住户类型（业主/家属/租户/其他）、所属户主、身份和与户主关系后提交。
 * 由 BindingRoomType（type 1–4，auth_data 为实名信息）和 RealNameAuth（type 0，auth_data 为空）打开；
 * type 0 时住户类型由用户选择，auth_data 为空时重新读取本人实名信息。
 */
class BindingRoom : BaseActivity(), PopupBuilder.PopupListener {

    /** 住户类型，下标 + 1 即 household_type */
    val householdTypes = listOf("业主", "家属", "租户", "其他")
    /**
     * 0 until a type is chosen. Values 1 to 4 are positions in householdTypes plus one; for
     * example, 3 is 租户.
     */
    var householdType = 0
    /**
     * Starts as the current estate, so the room list can load without picking an estate first.
     */
    var estateId = ""
    var roomId = ""
    /**
     * The ids come from the select APIs and are sent back unchanged on submit.
     */
    var householdId = ""
    var identityId = ""
    /**
     * Names are kept beside their ids because bindHouseholdRoom takes both.
     */
    var identityName = ""
    var relationId = ""
    var relationName = ""

    /** 当前弹出的选择列表（名称和对应的 id）及其用途 */
    private var popupLabels: ArrayList<String> = ArrayList()
    private var popupIds: ArrayList<String> = ArrayList()
    private var popupTitle = ""
    /**
     * Holds one of the KIND_ constants, which routes the tapped row in onSelected.
     */
    private var popupKind = 0

    override fun getLayoutId(): Int = R.layout.activity_binding_room

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
        findViewById<TextView>(R.id.title_tv).text = "绑定房间"
    }

    override fun initTitleBar() {
        context = this
        HomeUtils.applyTheme(context, findViewById(R.id.ll_title), null)
    }

    override fun initData() {
        // The launching type. A value of 0 leaves the household type to be chosen on this screen.
        householdType = intent.getIntExtra("type", 0)
        estateId = AppConstants.estateId
        findViewById<TextView>(R.id.tv_estate_name).text = AppConstants.estateName
        showHouseholdType()
        val auth = intent.extras?.getSerializable("auth_data") as? ResultBean.Result
        // With auth_data present, the name and ID number come from it; otherwise they are fetched
        // from the server.
        if (auth != null) showAuth(auth) else loadAuth()
    }

    override fun initListeners() {
        findViewById<ImageView>(R.id.title_back).setOnClickListener { finish() }
        findViewById<LinearLayout>(R.id.ll_estate).setOnClickListener { loadEstates() }
        findViewById<LinearLayout>(R.id.ll_room).setOnClickListener {
            if (TextUtils.isEmpty(estateId)) ToastUtil.show(context, "请先选择小区") else loadRooms()
        }
        findViewById<LinearLayout>(R.id.ll_household_type).setOnClickListener {
            // 从实名认证进入时可选择住户类型，从类型页进入时类型已确定
            if (intent.getIntExtra("type", 0) == 0) {
                val ids = ArrayList<String>()
                // The ids "1" to "4" match the labels' positions, so a pick parses back to the
                // type number.
                householdTypes.forEachIndexed { i, _ -> ids.add((i + 1).toString()) }
                showSelect(KIND_TYPE, "住户类型", ids, ArrayList(householdTypes))
            }
        }
        findViewById<LinearLayout>(R.id.ll_householder).setOnClickListener {
            when {
                // The householder list is filtered by type and room, so both must be set first.
                householdType == 0 -> ToastUtil.show(context, "请选择住户类型")
                TextUtils.isEmpty(roomId) -> ToastUtil.show(context, "请先选择房间")
                else -> loadHouseholders()
            }
        }
        findViewById<LinearLayout>(R.id.ll_identity_type).setOnClickListener { loadIdentities() }
        findViewById<LinearLayout>(R.id.ll_relation).setOnClickListener {
            // Relation types are fetched per identity.
            if (TextUtils.isEmpty(identityId)) ToastUtil.show(context, "请先选择身份") else loadRelations()
        }
        findViewById<Button>(R.id.btnConfirm).setOnClickListener { submit() }
    }

    private fun showHouseholdType() {
        val tv = findViewById<TextView>(R.id.tv_household_type)
        // Any value outside 1..4, including 0, shows an empty label.
        tv.text = if (householdType in 1..householdTypes.size) householdTypes[householdType - 1] else ""
        // 业主本人就是户主，不需要选择户主和与户主关系
        val needHouseholder = householdType != 1
        findViewById<View>(R.id.ll_householder).visibility = if (needHouseholder) View.VISIBLE else View.GONE
        findViewById<View>(R.id.ll_relation).visibility = if (needHouseholder) View.VISIBLE else View.GONE
    }

    private fun showAuth(auth: ResultBean.Result) {
        findViewById<TextView>(R.id.tv_name).text = auth.person_name
        findViewById<TextView>(R.id.tv_id_no).text = auth.person_id_no
    }

    /** 读取本人的实名信息 */
    private fun loadAuth() {
        EstateApi.getMineInfo(ApiCallbackWrapper(object : ResultCallback {
            override fun onSuccess(result: String) {
                val bean = JsonUtils.fromJson(result, ResultBean::class.java)
                // Errors here are silent, and the name and ID fields stay empty.
                if (bean != null && bean.result == successCode && bean.data != null) showAuth(bean.data)
            }

            override fun onFailure(errorMsg: String) {
            }
        }, context, false))
    }

    /**
     * Each loader uses selectCallback; only the kind, the title and the empty-list text differ.
     */
    private fun loadEstates() {
        EstateApi.getAllEstateSelect(selectCallback(KIND_ESTATE, "选择小区", "暂无小区"))
    }

    private fun loadRooms() {
        EstateApi.getUnitOrRoomSelect(estateId, selectCallback(KIND_ROOM, "选择房间", "暂无房间"))
    }

    private fun loadHouseholders() {
        EstateApi.getHouseholdTypeSelect(
            estateId, householdType.toString(), roomId,
            selectCallback(KIND_HOUSEHOLDER, "选择户主", "该房间暂无户主")
        )
    }

    private fun loadIdentities() {
        EstateApi.getIdentityTypeSelect(estateId, selectCallback(KIND_IDENTITY, "选择身份", "暂无身份类型"))
    }

    private fun loadRelations() {
        EstateApi.getHouseholderRelationSelect(estateId, identityId, selectCallback(KIND_RELATION, "与户主关系", "暂无关系类型"))
    }

    /** 选择类接口都返回 id/label 列表，有数据时弹出列表 */
    private fun selectCallback(kind: Int, title: String, empty: String) =
        ApiCallbackWrapper(object : ResultCallback {
            override fun onSuccess(result: String) {
                val bean = JsonUtils.fromJson(result, ResultListBean::class.java)
                // A reply that cannot be parsed goes to HomeUtils.handleResult.
                if (bean == null) {
                    HomeUtils.handleResult(context, this@BindingRoom, result)
                    return
                }
                if (bean.result == successCode) {
                    // A success with no rows shows the per-kind empty text instead of opening an
                    // empty popup.
                    if (bean.data != null && bean.data.size > 0) {
                        val ids = ArrayList<String>()
                        val labels = ArrayList<String>()
                        // 房间列表是楼栋、单元、房间的树：只列出房间，名称带上楼栋和单元
                        fun addRows(items: List<DataList>, path: String) {
                            // Items with no children become rows, and parent items only prefix
                            // their label. For example, building "1栋" > unit "2单元" > room "301"
                            // gives the row "1栋2单元301" with the room's id. Flat lists such as
                            // estates have no children, so each item is a row with its own label.
                            items.forEach { item: DataList ->
                                if (item.child.isNullOrEmpty()) {
                                    ids.add(item.id)
                                    labels.add(path + item.label)
                                } else addRows(item.child, path + item.label)
                            }
                        }
                        addRows(bean.data, "")
                        showSelect(kind, title, ids, labels)
                    } else ToastUtil.show(context, empty)
                } else {
                    // A non-success code shows the server's message.
                    ToastUtil.show(context, bean.message)
                }
            }

            override fun onFailure(errorMsg: String) {
            }
        }, context, true)

    private fun showSelect(kind: Int, title: String, ids: ArrayList<String>, labels: ArrayList<String>) {
        // The fields are set before the popup is created, because onPopupViewCreated reads them
        // when the view is built.
        popupKind = kind
        popupTitle = title
        popupIds = ids
        popupLabels = labels
        // The popup is half the screen tall; for example, a 2400 px screen gives 1200 px.
        val screenHeight = resources.displayMetrics.heightPixels
        PopupBuilder.builder()
            .setView(R.layout.pop_base_list_normal)
            .setAnimationStyle(R.style.FromBottomPopupAnimStyle)
            .setBackgroundDrawable(BitmapDrawable())
            .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(screenHeight * 0.5f))
            .setViewOnclickListener(this)
            .setOutsideTouchable(true)
            .setBackGroundLevel(0.5f)
            .setBackgroundDrawable(ColorDrawable(999999))
            .create(context)
            .showAsBottom(findViewById(R.id.cl_main))
    }

    override fun onPopupViewCreated(popupWindow: PopupWindow?, view: View?, layoutRes: Int) {
        // The listener is matched by layout id, so any other layout is ignored.
        if (layoutRes != R.layout.pop_base_list_normal || view == null) return
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        view.findViewById<TextView>(R.id.tvTitle).text = popupTitle
        view.findViewById<ImageView>(R.id.im_close).setOnClickListener { popupWindow?.dismiss() }
        recyclerView.layoutManager = LinearLayoutManager(this)
        // Local copies keep the tap tied to the list that was shown, even if a later showSelect
        // replaces the fields.
        val ids = popupIds
        val labels = popupLabels
        val kind = popupKind
        val adapter = ListPopStringAdapter(context, R.layout.item_pop_list, labels, 0)
        recyclerView.adapter = adapter
        // Only the row's btn_confirm child picks it. The position indexes ids and labels, which
        // are kept in the same order.
        adapter.addChildClickViewIds(R.id.btn_confirm)
        adapter.setOnItemChildClickListener { _, _, position ->
            popupWindow?.dismiss()
            onSelected(kind, ids[position], labels[position])
        }
    }

    private fun onSelected(kind: Int, id: String, label: String) {
        when (kind) {
            KIND_ESTATE -> {
                // Choosing the same estate again keeps the dependent picks. householdType is not
                // reset here.
                if (estateId != id) {
                    // 换了小区，房间、户主、身份和与户主关系都要重新选择
                    roomId = ""
                    householdId = ""
                    identityId = ""
                    identityName = ""
                    relationId = ""
                    relationName = ""
                    findViewById<TextView>(R.id.tv_room_name).text = ""
                    findViewById<TextView>(R.id.tv_householder).text = ""
                    findViewById<TextView>(R.id.tv_identity_type).text = ""
                    findViewById<TextView>(R.id.tv_relation_name).text = ""
                }
                estateId = id
                findViewById<TextView>(R.id.tv_estate_name).text = label
            }
            KIND_ROOM -> {
                // A new room drops the householder, since householders are listed per room.
                if (roomId != id) {
                    householdId = ""
                    findViewById<TextView>(R.id.tv_householder).text = ""
                }
                roomId = id
                findViewById<TextView>(R.id.tv_room_name).text = label
            }
            KIND_TYPE -> {
                // id is one of "1" to "4" as built in initListeners. The householder is always
                // dropped because householders are listed per type.
                householdType = id.toInt()
                householdId = ""
                findViewById<TextView>(R.id.tv_householder).text = ""
                // This also shows or hides the householder and relation rows for the new type.
                showHouseholdType()
            }
            KIND_HOUSEHOLDER -> {
                householdId = id
                findViewById<TextView>(R.id.tv_householder).text = label
            }
            KIND_IDENTITY -> {
                // A new identity drops the relation, whose options are fetched per identity.
                if (identityId != id) {
                    relationId = ""
                    relationName = ""
                    findViewById<TextView>(R.id.tv_relation_name).text = ""
                }
                identityId = id
                identityName = label
                findViewById<TextView>(R.id.tv_identity_type).text = label
            }
            KIND_RELATION -> {
                relationId = id
                relationName = label
                findViewById<TextView>(R.id.tv_relation_name).text = label
            }
        }
    }

    private fun submit() {
        // An owner (type 1) needs no householder or relation, so those ids may go out empty.
        val needHouseholder = householdType != 1
        // The checks run in form order and only the first missing field is reported. The request
        // sends both the type number and its name; for example, 2 and "家属".
        when {
            TextUtils.isEmpty(estateId) -> ToastUtil.show(context, "请选择小区")
            TextUtils.isEmpty(roomId) -> ToastUtil.show(context, "请选择房间")
            householdType == 0 -> ToastUtil.show(context, "请选择住户类型")
            needHouseholder && TextUtils.isEmpty(householdId) -> ToastUtil.show(context, "请选择户主")
            TextUtils.isEmpty(identityId) -> ToastUtil.show(context, "请选择身份")
            needHouseholder && TextUtils.isEmpty(relationId) -> ToastUtil.show(context, "请选择与户主关系")
            else -> EstateApi.bindHouseholdRoom(
                estateId, householdType.toString(), householdTypes[householdType - 1], roomId,
                householdId, identityId, identityName, relationId, relationName,
                ApiCallbackWrapper(object : ResultCallback {
                    override fun onSuccess(result: String) {
                        val bean = JsonUtils.fromJson(result, ResultCommonBean::class.java)
                        // On success the screen closes with the server's message, or with the
                        // default review text when the message is empty. Anything else goes to
                        // HomeUtils.handleResult and the form stays open.
                        if (bean != null && bean.result == successCode) {
                            ToastUtil.show(context, if (TextUtils.isEmpty(bean.message)) "提交成功，请等待审核" else bean.message)
                            finish()
                        } else {
                            HomeUtils.handleResult(context, this@BindingRoom, result)
                        }
                    }

                    override fun onFailure(errorMsg: String) {
                    }
                }, context, true)
            )
        }
    }

    /**
     * These tag which select list the popup shows. They are compared only within this class, so
     * any distinct values work.
     */
    companion object {
        const val KIND_ESTATE = 1
        const val KIND_ROOM = 2
        const val KIND_TYPE = 3
        const val KIND_HOUSEHOLDER = 4
        const val KIND_IDENTITY = 5
        const val KIND_RELATION = 6
    }
}
