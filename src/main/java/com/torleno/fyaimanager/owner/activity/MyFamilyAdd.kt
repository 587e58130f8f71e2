/*
 * Builds and submits a form that adds a household member to the current estate. On start it loads
 * the user's rooms and fills in the first real one. The identity, relation and nation lists are
 * fetched when their rows are tapped and shown in a bottom popup. Choosing a row writes its label
 * to a TextView, its id to that view's tag and its id to a matching field, which submitMember
 * later sends. The popup callbacks read `pickerType`, which `showPopup` sets, so a popup's title,
 * list and target field depend on the last `showPopup` call. The relation list depends on the
 * chosen identity, so identity must be picked first.
 */
package com.torleno.fyaimanager.owner.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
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
import app.home.KeyboardUtil
import app.home.ToastUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.adapter.ListPopBaseAdapter
import com.torleno.fyaimanager.adapter.ListPopIdAdapter1
import com.torleno.fyaimanager.databean.DataList
import com.torleno.fyaimanager.databean.EditDataBean
import com.torleno.fyaimanager.databean.IdTableBean
import com.torleno.fyaimanager.databean.ResultBean
import com.torleno.fyaimanager.databean.ResultCommonBean
import com.torleno.fyaimanager.databean.ResultListBean
import com.torleno.fyaimanager.databean.ResultListIdBean

import kotlinx.android.synthetic.main.activity_my_family_add.*

import app.popup.PopupBuilder
import app.popup.PopupBuilder.PopupListener

/**
 * Implements PopupListener so that the popup built in showPopup calls back into onPopupViewCreated
 * with its inflated view.
 */
class MyFamilyAdd: BaseActivity(), PopupListener {

    private var intentType = 0
    private var pickerType = 0 //1 证件类型 2与户主关系 3 名族 4 房间

    private var memberBean: ResultBean.Result? = null

    /**
     * These option lists start empty and are replaced whole by the setters after each successful
     * load; the popup binds to whichever one matches pickerType.
     */
    private var nationList = ArrayList<DataList>()
    private var identityList = ArrayList<DataList>()
    private var relationList = ArrayList<DataList>()

    /**
     * Selected ids, sent as-is by submitMember; an empty string means nothing is chosen yet.
     * nationId is never checked before submitting, so it may go out empty.
     */
    private var identityId = ""
    private var relationId = ""
    private var nationId = ""

    /**
     * After a successful load, index 0 holds a synthetic entry with id "0", and the server's rooms
     * start at index 1.
     */
    private var roomList = ArrayList<IdTableBean>()
    private var roomId = ""
    private var placeholderText = ""

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
        title_tv.text= "添加成员"
    }

    /**
     * Starts the room load with type 0, so the first real room is filled in without opening the
     * popup.
     */
    override fun initData() {
        val bundle = intent.extras
        intentType = intent.getIntExtra("type", 0)
        if(bundle!=null){
            if (bundle.getSerializable("listBean")!=null){
                memberBean = bundle.getSerializable("listBean") as ResultBean.Result
            }
        }
        loadRoomList(getContext(), AppConstants.estateId, 0)
    }

    override fun initListeners() {
        title_back.setOnClickListener { onBackClick(this, it) }
        ll_identity_type.setOnClickListener { onIdentityClick(this, it) }
        ll_hz_nation.setOnClickListener { onRelationClick(this, it) }
        ll_nation_name.setOnClickListener { onNationClick(this, it) }
        ll_room.setOnClickListener { onRoomClick(this, it) }
        btnConfirm.setOnClickListener { onConfirmClick(this, it) }
    }

    override fun initTitleBar() {
        setContext(this)
        HomeUtils.applyTheme(getContext(), ll_title, null)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_family_add
    }

    /**
     * The checks run in order room, identity, relation, and only the first empty one shows a
     * toast. They test the displayed text, not the id fields. Name, ID number, phone and nation
     * are not checked here.
     */
    private fun onConfirmClick(activity: MyFamilyAdd, view: View) {
        KeyboardUtil.hideKeyboard(activity.getContext(), tv_room_name)
        KeyboardUtil.hideKeyboard(activity.getContext(), tv_identity_type)
        KeyboardUtil.hideKeyboard(activity.getContext(), tv_hz_nation)
        KeyboardUtil.hideKeyboard(activity.getContext(), et_name)

        if(TextUtils.isEmpty(tv_room_name.text.toString())){
            ToastUtil.show(activity.getContext(), "请选择房间")
        }
        else if(TextUtils.isEmpty(tv_identity_type.text.toString())){
            ToastUtil.show(activity.getContext(), "请选择身份类别")
        }
        else if(TextUtils.isEmpty(tv_hz_nation.text.toString())){
            ToastUtil.show(activity.getContext(), "请选择成员关系")
        }
        else{
            submitMember(activity.getContext())
        }
    }

    /**
     * Sends ids together with the labels currently shown. Only a parsed response whose result
     * equals the success code closes the screen. It returns RESULT_OK with the "key" extra so the
     * caller can react. An unparsable response goes to HomeUtils.handleResult, which casts context
     * to BaseActivity, so context must be an activity.
     */
    fun submitMember(context: Context) {
        val data = EditDataBean()
        data.estate_id =  AppConstants.estateId
        data.identity_id = identityId
        data.relation_id = relationId
        data.nation_id = nationId
        data.room_id = roomId
        data.person_name =  et_name.text.toString()
        data.person_id_no =  et_id_no.text.toString()
        data.person_phone =  et_phone.text.toString()
        data.identity_name =  tv_identity_type.text.toString()
        data.relation_name =  tv_hz_nation.text.toString()
        data.nation_name =  tv_nation_name.text.toString()
        val gson = JsonUtils.toJson(data)

        EstateApi.addResident(data, ApiCallbackWrapper(object : ResultCallback {
            @SuppressLint("ResourceType")
            override fun onSuccess(result: String) {
                val model: ResultCommonBean? = JsonUtils.fromJson(result, ResultCommonBean::class.java)
                if (model != null){
                    if (model.result == getSuccessCode()){
                        val intent = Intent()
                        intent.putExtra("key", "CUMT")
                        setResult(RESULT_OK, intent)
                        finish()
                    }
                }
                else{
                    HomeUtils.handleResult(context, context as BaseActivity, result)
                }
            }

            override fun onFailure(errorMsg: String) {
            }
        }, context))
    }

    private fun onBackClick(activity: MyFamilyAdd, view: View) {
        activity.finish()
    }

    /**
     * Fetches the identity list again on every tap; no cached copy is reused.
     */
    private fun onIdentityClick(activity: MyFamilyAdd, view: View) {
        loadIdentityList(activity.getContext(), AppConstants.estateId)
    }

    @SuppressLint("SetTextI18n")
    private fun onRelationClick(activity: MyFamilyAdd, view: View) {
        if(TextUtils.isEmpty(tv_identity_type.text.toString())){
            ToastUtil.show(activity.getContext(), "请选择身份类别")
        }
        else{
            loadRelationList(activity.getContext(), AppConstants.estateId, identityId)
        }
    }

    private fun onNationClick(activity: MyFamilyAdd, view: View) {
        loadNationList(activity.getContext())
    }

    /**
     * Reuses the cached rooms when present. Otherwise it reloads with type 1, so the popup opens
     * once the data arrives.
     */
    private fun onRoomClick(activity: MyFamilyAdd, view: View) {
        if(roomList.size>0){
            showPopup(R.layout.pop_base_list_normal, cl_main, 4, 0.5f)
        }
        else{
            loadRoomList(activity.getContext(), AppConstants.estateId, 1)
        }
    }

    /**
     * Unlike the other loaders, this takes no estate id, and it opens a taller popup (0.7 of the
     * screen height instead of 0.5).
     */
    fun loadNationList(context: Context) {
        EstateApi.loadNation( ApiCallbackWrapper(object :ResultCallback{
            override fun onSuccess(result: String) {
                val model: ResultListBean? = JsonUtils.fromJson(result, ResultListBean::class.java)
                if (model != null){
                    // An empty or non-success nation result shows no popup and no message.
                    if (model.result == successCode) {
                        if(model.data.size > 0){

                            setNationList(model.data)
                            showPopup(R.layout.pop_base_list_normal, cl_main, 3, 0.7f)
                        }

                    }
                }
                else{
                    HomeUtils.handleResult(context, context as BaseActivity, result)
                }
            }

            override fun onFailure(errorMsg: String) {

            }

        },context))
    }

    /**
     * An empty success result gives a "no relations" toast, and the error code shows the server's
     * message. Other result codes do nothing.
     */
    fun loadRelationList(context: Context, estateId: String, identityId: String) {
        EstateApi.getHouseholderRelationSelect(estateId, identityId, ApiCallbackWrapper(object :ResultCallback{
            override fun onSuccess(result: String) {
                val model: ResultListBean? = JsonUtils.fromJson(result, ResultListBean::class.java)
                if (model != null){
                    if (model.result == successCode) {
                        if(model.data.size > 0){
                            setRelationList(model.data)
                            showPopup(R.layout.pop_base_list_normal, cl_main, 2, 0.5f)
                        }
                        else{
                            ToastUtil.show(context, "暂无关系")
                        }
                    } else if (model.result == errorCode) {
                        ToastUtil.show(context, model.message)
                    }
                }
                else{
                    HomeUtils.handleResult(context, context as BaseActivity, result)
                }
            }

            override fun onFailure(errorMsg: String) {

            }

        },context,true))
    }

    @SuppressLint("SetTextI18n")
    fun loadIdentityList(context: Context, estateId: String) {
        EstateApi.getIdentityTypeSelect( estateId, ApiCallbackWrapper(object :ResultCallback{
            override fun onSuccess(result: String) {
                val model: ResultListBean? = JsonUtils.fromJson(result, ResultListBean::class.java)
                if (model != null){
                    if (model.result == successCode) {
                        if(model.data.size>0){
                            setIdentityList(model.data)
                            showPopup(R.layout.pop_base_list_normal, cl_main, 1, 0.5f)
                        }
                        else{
                            ToastUtil.show(context, "暂无身份类型")
                        }

                    } else if (model.result == errorCode) {
                        ToastUtil.show(context, model.message)
                    }
                }
                else{
                    HomeUtils.handleResult(context, context as BaseActivity, result)
                }
            }

            override fun onFailure(errorMsg: String) {

            }
        },context,true))
    }

    /**
     * type selects what happens after loading: 1 opens the room popup, and any other value fills
     * the room field silently. Example: the server returns [A, B], roomList becomes [all(id "0"),
     * A, B], and type 0 shows A and stores A's id. Index 1 always exists here because the list was
     * non-empty before the head row was added.
     */
    fun loadRoomList(context: Context, estateId: String, type: Int) {
        EstateApi.getMyRoomSelectList( estateId, ApiCallbackWrapper(object :ResultCallback{
            override fun onSuccess(result: String) {
                val model: ResultListIdBean? = JsonUtils.fromJson(result, ResultListIdBean::class.java)
                if (model != null){
                    if (model.result == successCode) {
                        if(model.data.size > 0){
                            setRoomList(model.data)
                            // Inserted after setRoomList, so it goes into the very list returned
                            // by the server, and every room index shifts up by one.
                            val all = IdTableBean("0", "全部", "")
                            getRoomList().add(0,all)

                            if (type == 1){
                                showPopup(R.layout.pop_base_list_normal, cl_main, 4,0.5f)
                            }
                            else{
                                findViewById<TextView>(R.id.tv_room_name).setText(getRoomList()[1].label)
                                setRoomId(getRoomList()[1].id)
                            }
                        }
                        else{
                            ToastUtil.show(context, "暂无入住房间")
                        }
                    } else if (model.result == errorCode) {
                        ToastUtil.show(context, model.message)
                    }
                }
                else{
                    HomeUtils.handleResult(context, context as BaseActivity, result)
                }
            }

            override fun onFailure(errorMsg: String) {

            }

        },context, true))
    }

    @SuppressLint("SetTextI18n")
    override fun onPopupViewCreated(window: PopupWindow?, view: View?, layoutRes: Int) {
        when (layoutRes) {
            R.layout.pop_base_list_normal -> {
                val recycler_list = view!!.findViewById<RecyclerView>(R.id.recycler_view)
                val text_title = view.findViewById<TextView>(R.id.tvTitle)
                val img_close = view.findViewById<ImageView>(R.id.im_close)
                img_close.setOnClickListener {v -> onPopupCloseClick(window, v) }

                // Stays as this empty list if pickerType is not 1, 2 or 3.
                var listData = ArrayList<DataList>()

                when(pickerType){
                    1-> {
                        text_title.text = "选择身份类型"
                        listData = identityList
                    }
                    2-> {
                        text_title.text = "选择与户主关系"
                        listData = relationList
                    }
                    3-> {
                        text_title.text = "选择名族"
                        listData = nationList
                    }
                }

                if(pickerType != 4){
                    recycler_list.layoutManager = LinearLayoutManager(this)
                    val adapter = ListPopBaseAdapter(getContext(), R.layout.item_pop_list, listData, 0, "")
                    recycler_list.adapter = adapter

                    adapter.addChildClickViewIds(R.id.btn_confirm)
                    // The lambda captures listData, so the handler indexes the same list the
                    // adapter shows, even if a setter later replaces the field.
                    adapter.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
                        onListPopItemClick(window, this, listData, adapter, view, position)
                    }
                }
                else{
                    text_title.text = "选择房间"
                    recycler_list.layoutManager = LinearLayoutManager(this)
                    val adapter = ListPopIdAdapter1(getContext(), R.layout.item_pop_list, getRoomList(), 0)
                    recycler_list.adapter = adapter

                    adapter.addChildClickViewIds(R.id.btn_confirm)
                    adapter.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
                        onRoomPopItemClick(window, this, adapter, view, position)
                    }
                }
            }
        }
    }

    /**
     * The height is a fraction of the screen height in pixels. For example, 1920 px at 0.5 gives
     * Math.round(960.0) = 960 px. The width always matches the parent, and the popup is anchored
     * at the bottom of parentView.
     */
    fun showPopup(layout: Int, parentView: View, type: Int, heightRatio: Float) {
        // This must be set before show(), because onPopupViewCreated and onListPopItemClick read
        // pickerType to decide the title, list and target field. A later showPopup call overwrites
        // it.
        pickerType = type
        val screenHeight = getResources().getDisplayMetrics().heightPixels
        PopupBuilder.builder()
            .setView(layout)
            .setAnimationStyle(R.style.FromBottomPopupAnimStyle)
            .setBackgroundDrawable(BitmapDrawable())
            .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(screenHeight * heightRatio))
            .setViewOnclickListener(this)
            .setOutsideTouchable(true)
            .setBackGroundLevel(0.5f)
            .setBackgroundDrawable(ColorDrawable(999999))
            .create(getContext())
            .showAsBottom(parentView);
    }

    /**
     * A null window is ignored, so the close button does nothing in that case.
     */
    private fun onPopupCloseClick(window: PopupWindow?, view: View) {
        if (window != null) {
            window.dismiss()
        }
    }

    /**
     * The popup is dismissed before the fields are written. position indexes the list captured
     * when the popup was built.
     */
    private fun onListPopItemClick(
        window: PopupWindow?,
        activity: MyFamilyAdd,
        listData: ArrayList<DataList>,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        if(view.id == R.id.btn_confirm){
            if (window != null) {
                window.dismiss()
            }
            when(pickerType){
                1->{
                    activity.findViewById<TextView>(R.id.tv_identity_type).text = listData[position].label
                    activity.findViewById<TextView>(R.id.tv_identity_type).tag = listData[position].id
                    // A new identity makes the old relation invalid, because relations are loaded
                    // per identity. That is why the relation label, tag and id are cleared here.
                    // For example, switching identity from "2" to "3" clears the relation, while
                    // choosing "2" again keeps it.
                    if (identityId != listData[position].id) {
                        activity.findViewById<TextView>(R.id.tv_hz_nation).text = ""
                        activity.findViewById<TextView>(R.id.tv_hz_nation).tag = null
                        relationId = ""
                    }
                    // Assigned after the comparison above, which needs the previous value.
                    identityId = listData[position].id
                }
                2->{
                    activity.findViewById<TextView>(R.id.tv_hz_nation).text = listData[position].label
                    activity.findViewById<TextView>(R.id.tv_hz_nation).tag = listData[position].id
                    relationId = listData[position].id
                }
                3->{
                    activity.findViewById<TextView>(R.id.tv_nation_name).text = listData[position].label
                    activity.findViewById<TextView>(R.id.tv_nation_name).tag = listData[position].id
                    nationId = listData[position].id
                }
                4->{
                    activity.findViewById<TextView>(R.id.tv_room_name).text = listData[position].label
                    activity.findViewById<TextView>(R.id.tv_room_name).tag = listData[position].id
                    roomId = listData[position].id
                }
            }
        }
    }


    /**
     * Dismisses first, so tapping the synthetic first row closes the popup and shows the room
     * prompt without changing the current room.
     */
    private fun onRoomPopItemClick(window: PopupWindow?, activity: MyFamilyAdd, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if(view.id == R.id.btn_confirm){
            if (window != null) {
                window.dismiss()
            }
            // position indexes roomList directly; the first row (id "0") is not a real room.
            if (getRoomList()[position].id == "0") {
                ToastUtil.show(activity.getContext(), "请选择房间")
                return
            }
            findViewById<TextView>(R.id.tv_room_name).text = getRoomList()[position].label
            findViewById<TextView>(R.id.tv_room_name).tag = getRoomList()[position].id
            setRoomId(getRoomList()[position].id)
        }
    }

    /**
     * Each setter stores the given list reference itself; later changes to that list show up here.
     */
    fun setRelationList(value: ArrayList<DataList>) {
        relationList = value
    }

    fun setIdentityList(value: ArrayList<DataList>) {
        identityList = value
    }

    fun setNationList(value: ArrayList<DataList>) {
        nationList = value
    }

    /**
     * Returns the live list; loadRoomList inserts its head row through this reference.
     */
    fun getRoomList(): ArrayList<IdTableBean> {
        return roomList
    }

    fun setRoomList(value: ArrayList<IdTableBean>) {
        roomList = value
    }

    /**
     * Only changes the id; the room label shown on screen is written separately by the callers.
     */
    fun setRoomId(value: String) {
        roomId = value
    }


}
