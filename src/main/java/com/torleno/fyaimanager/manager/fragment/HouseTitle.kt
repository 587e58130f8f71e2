/*
 * Shows one room's property-right record and its list of ownership changes. onCreateView inflates
 * the layout and keeps the host Activity as mContext. onViewCreated then runs loadArguments, which
 * reads the room, sets up the change list and starts two separate requests. The detail request
 * fills text fields and a three-column image grid, and the list request fills listAdapter. Every
 * view lookup goes through viewCache, which onDestroyView clears so that a recreated view is
 * looked up afresh instead of using old instances.
 */
package com.torleno.fyaimanager.manager.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiCallbackWrapper
import app.api.ApiUrls
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.adapter.ImageBaseAdapter
import com.torleno.fyaimanager.databean.DataList
import com.torleno.fyaimanager.databean.ResultObjectBean
import com.torleno.fyaimanager.databean.ResultObjectBean1
import com.torleno.fyaimanager.manager.adapter.menu.HousePropertyRightCr
import app.preview.ImagePreviewer
import java.util.ArrayList

class HouseTitle : Fragment() {
    private var rootView: View? = null

    private val bundle = Bundle()

    /**
     * Reset to 1 in loadArguments and sent with pageSize to the change-list request; nothing in
     * this class advances it.
     */
    var page = 1
    var pageSize = 10
    val roomList = arrayListOf<DataList>()
    val dataList = arrayListOf<DataList>()
    lateinit var mContext: Context
    lateinit var listAdapter: HousePropertyRightCr

    /**
     * Maps a view id to the View found for it, so findViewById runs once per id for each created
     * view.
     */
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Set from the arguments in loadArguments; both requests read its room_id, so they must not
     * start before it is assigned.
     */
    lateinit var dataRoom: DataList
    /**
     * Replaced by each change-list response that parses, even one whose result is not "200".
     */
    lateinit var dataBean: ResultObjectBean.Result
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // 加载布局
        rootView = inflater.inflate(R.layout.activity_house_property_right_title, container, false)
        // Callbacks later cast this same object to BaseActivity, so the host Activity must be one.
        mContext = requireActivity()
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without this, getCachedView would keep returning views from the destroyed layout after
        // the fragment's view is recreated.
        clearViews()
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        // Must run here, not in onCreate: getCachedView depends on getView(), which is null until
        // onCreateView has returned.
        loadArguments()
        initEvents()
    }

    private fun clearViews() {
        viewCache.clear()
    }

    /**
     * Returns null when there is no view yet, no view has that id, or the view is not a T. Callers
     * use !!, so any of these cases throws.
     */
    protected fun <T : View> getCachedView(id: Int): T? {
        if (viewCache.contains(id)) {
            return viewCache[id] as? T
        }
        val view = getView()?.findViewById<View>(id) ?: return null
        viewCache[id] = view
        return view as? T
    }
    @RequiresApi(Build.VERSION_CODES.M)
    private fun initViews() {

    }

    private fun initEvents() {

    }

    private fun loadArguments() {
        val args = arguments
        if (args != null) {
            // The cast to DataList throws if the "dataBean" argument is missing or is another
            // type.
            dataRoom = args.getSerializable("dataBean") as DataList

            val rvSrcData = getCachedView<RecyclerView>(R.id.rl_list)
            rvSrcData!!.layoutManager = LinearLayoutManager(mContext)
            // Starts with no data; the rows arrive later through setList in loadPropertyList.
            listAdapter = HousePropertyRightCr(mContext, R.layout.item_house_property_right, null)
            rvSrcData.adapter = listAdapter
            listAdapter.addChildClickViewIds(R.id.profile_image)
            listAdapter.animationEnable = true
            page = 1
            // The two requests run at the same time, and neither waits for the other, so either
            // may finish first.
            loadPropertyDetail(mContext)
            loadPropertyList(mContext)
        }
    }

    private fun loadPropertyDetail(context: Context) {
        EstateApi.getRoomPropertyRight(AppConstants.estateId,dataRoom.room_id,
            ApiCallbackWrapper(object : ResultCallback {
                @SuppressLint("ResourceType")
                override fun onSuccess(result: String) {
                    val bean = JsonUtils.fromJson(result, ResultObjectBean1::class.java)
                    if (bean != null) {
                        val data=bean.data
                        // The view check matters because the response can arrive after the view is
                        // destroyed, when getCachedView would return null and the !! below would
                        // throw.
                        if (bean.result=="200" && data != null && this@HouseTitle.view != null) {
                            getCachedView<TextView>(R.id.tv_obligee)!!.text = data.obligee
                            getCachedView<TextView>(R.id.tv_date)!!.text = data.ctime
                            getCachedView<TextView>(R.id.tv_be_located)!!.text = data.be_located
                            getCachedView<TextView>(R.id.tv_real_estate_unit_no)!!.text = data.real_estate_unit_no
                            getCachedView<TextView>(R.id.tv_right_type)!!.text = data.right_type
                            getCachedView<TextView>(R.id.tv_nature_rights)!!.text = data.nature_rights
                            getCachedView<TextView>(R.id.tv_purpose)!!.text = data.purpose
                            // Appends the unit to the raw value; for example, an acreage of "89.5"
                            // shows as "89.5㎡".
                            getCachedView<TextView>(R.id.tv_acreage)!!.text = "${data.acreage}㎡"
                            // The code is parsed as an integer, so "2" picks the second label.
                            // Null, non-numeric text, or a number outside 1–3 matches no branch
                            // and leaves the layout's text unchanged. The two when blocks below
                            // work the same way.
                            when (data.co_ownership?.toIntOrNull()) {
                                1 -> getCachedView<TextView>(R.id.tv_co_ownership)!!.text = "单独所有"
                                2 -> getCachedView<TextView>(R.id.tv_co_ownership)!!.text = "按份共有"
                                3 -> getCachedView<TextView>(R.id.tv_co_ownership)!!.text = "共同共有"
                            }
                            when (data.room_nature?.toIntOrNull()) {
                                1 -> getCachedView<TextView>(R.id.tv_room_nature)!!.text = "住宅"
                                2 -> getCachedView<TextView>(R.id.tv_room_nature)!!.text = "办公"
                                3 -> getCachedView<TextView>(R.id.tv_room_nature)!!.text = "商住"
                                4 -> getCachedView<TextView>(R.id.tv_room_nature)!!.text = "商业"
                            }
                            when (data.change_type?.toIntOrNull()) {
                                1 -> getCachedView<TextView>(R.id.tv_change_type)!!.text = "首次购买"
                                2 -> getCachedView<TextView>(R.id.tv_change_type)!!.text = "购买"
                                3 -> getCachedView<TextView>(R.id.tv_change_type)!!.text = "继承"
                                4 -> getCachedView<TextView>(R.id.tv_change_type)!!.text = "馈赠"
                            }
                            // imgList holds the raw paths for thumbnails, and imgBigList holds the
                            // same paths prefixed with fileServiceFilesUrl for preview. Both lists
                            // are filled in the same c, a, b order, so a grid position indexes
                            // both. For example, if only a and b are present, position 0 is a in
                            // both lists.
                            val imgList = ArrayList<String>()
                            val imgBigList = ArrayList<String>()
                            if (!TextUtils.isEmpty(data.property_license_c)) {
                                imgList.add(data.property_license_c)
                                imgBigList.add(ApiUrls.fileServiceFilesUrl + data.property_license_c)
                            }
                            if (!TextUtils.isEmpty(data.property_license_a)) {
                                imgList.add(data.property_license_a)
                                imgBigList.add(ApiUrls.fileServiceFilesUrl + data.property_license_a)
                            }
                            if (!TextUtils.isEmpty(data.property_license_b)) {
                                imgList.add(data.property_license_b)
                                imgBigList.add(ApiUrls.fileServiceFilesUrl + data.property_license_b)
                            }
                            // Three columns, and at most three images are added, so the grid has
                            // one row.
                            val gridLayoutManager = GridLayoutManager(context, 3)
                           getCachedView<RecyclerView>(R.id.rl_image)!!.layoutManager = gridLayoutManager
                            val adapter = ImageBaseAdapter(context, R.layout.item_image, imgList, 0)
                           getCachedView<RecyclerView>(R.id.rl_image)!!.adapter = adapter
                            adapter.setOnItemClickListener { _, _, position ->
                                ImagePreviewer.showImages(
                                    context, imgBigList,
                                    position, false
                                )
                            }
                        }
                    } else {
                        // Reached only when the response cannot be parsed; a parsed response with
                        // any other result code updates nothing.
                        HomeUtils.handleResult(context, context as BaseActivity, result)
                    }
                }

                override fun onFailure(errorMsg: String) {
                }
            },
                context))
    }

    private fun loadPropertyList(context: Context) {
        EstateApi.listRoomPropertyRightChanges(
            AppConstants.estateId,
            dataRoom.room_id,
            page,
            pageSize,
            ApiCallbackWrapper(object : ResultCallback {
                @SuppressLint("ResourceType")
                override fun onSuccess(result: String) {
                    val bean = JsonUtils.fromJson(result, ResultObjectBean::class.java)
                    if (bean != null) {
                        // Assigned before the result check, so a non-"200" response still replaces
                        // dataBean.
                        dataBean = bean.data
                        if (bean.result == "200") {
                            // When total is 0, the adapter keeps whatever list it already showed.
                            if (dataBean.total > 0) {
                                listAdapter.setList(dataBean.list)
                            }
                        }
                    } else {
                        // Reached only when parsing fails, and mContext must be a BaseActivity for
                        // the cast to succeed.
                        HomeUtils.handleResult(context, context as BaseActivity, result)
                    }
                }
                override fun onFailure(errorMsg: String) {}
            }, context)
        )
    }

    override fun onResume() {
        super.onResume()
    }
}
