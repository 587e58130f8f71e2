/*
 * Shows one inspection or maintenance record, chosen by the "type" intent extra, which was passed
 * in as a serialized DataListOwners under "listBean". initData picks the record id and calls one
 * of the two load methods. Each sends a detail request for AppConstants.estateId and fills the
 * address, description, image strip and per-device rows from the parsed ResultBean. Views are
 * looked up through findCachedView, and the image adapter built in initTitleBar is reused by both
 * load callbacks. From an inspection record, the posting button opens ProjectMonthlyReport and
 * closes this screen.
 */
package com.torleno.fyaimanager.manager.activity.menu

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiCallbackWrapper
import app.api.ApiUrls
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import app.home.SpUtil
import app.home.ToastUtil
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.adapter.ImageBaseAdapter
import com.torleno.fyaimanager.databean.DataListOwners
import com.torleno.fyaimanager.databean.ResultBean
import com.torleno.fyaimanager.view.HIndicators
import app.preview.ImagePreviewer

/**
 * Detail screen whose content depends on type: 0 loads an inspection record, 1 loads a maintenance
 * record, and any other value loads nothing.
 */
class ProjectMonthlyDesc : BaseActivity() {
    /**
     * Views cached by resource id, so repeated findCachedView calls skip findViewById.
     */
    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun getLayoutId(): Int {
        return R.layout.activity_project_monthly_desc
    }

    /**
     * Record taken from the "listBean" extra; it supplies inspect_id or maintain_id and is
     * forwarded unchanged to ProjectMonthlyReport.
     */
    lateinit var dataResult : DataListOwners

    lateinit var imageAdapter : ImageBaseAdapter

    var bundle : Bundle= Bundle()

    var pendingImages: ArrayList<String> = ArrayList()
    /**
     * Device type names gathered while rows are built, then joined with commas into
     * tv_device_name.
     */
    var deviceNames: ArrayList<String> = ArrayList()
    /**
     * Read from the "user_info" preference; an empty value makes onPostingClicked show a toast
     * instead of opening the report.
     */
    var userInfo : String = ""

    /**
     * Read from the "type" extra in initData, defaulting to 0 (inspection) when the extra is
     * absent.
     */
    var type = 0
    lateinit var itemId : String
    /**
     * Assigned from bean.data before the result code is checked, so it holds the latest parsed
     * payload even when the code does not match successCode.
     */
    lateinit var dataBean : ResultBean.Result

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
        (findCachedView(R.id.title_tv) as TextView).setText(if (type == 1) "维修详情" else "巡检记录详情")
    }

    fun onBackClicked(view: View?) {
        finish()
    }

    /**
     * Passes dataResult under "listBean" with type 0, starts ProjectMonthlyReport with request
     * code 1 and finishes this screen right away.
     */
    fun onPostingClicked(view: View?) {
        if(TextUtils.isEmpty(userInfo)){
            ToastUtil.show(context, "暂无权限")
        }else{
            val bundleSer = Bundle()
            // Assigning through Kotlin's intent property calls setIntent, so this new Intent
            // replaces the one that started this activity.
            intent = Intent(context, ProjectMonthlyReport::class.java)
            bundleSer.putSerializable("listBean", dataResult)
            intent.putExtras(bundleSer)
            intent.putExtra("type", 0)
            startActivityForResult(intent, 1)
            finish()
        }

    }

    override fun findCachedView(id: Int): View? {
        // Each id is looked up once and then served from viewCache for the life of the activity.
        return viewCache.getOrPut(id) { findViewById(id) }
    }

    /**
     * Sets up the image strip; imageAdapter is lateinit, so this must run before either load
     * callback calls setList on it.
     */
    override fun initTitleBar() {
        (findCachedView(R.id.btnConfirm) as Button).visibility = View.GONE
        // initData and both load methods read context, which is set here.
        context = this
        HomeUtils.applyTheme(context, null, findCachedView(R.id.im_big)!! as ImageView)

        val imageLayoutManager = LinearLayoutManager(context)
        imageLayoutManager.orientation = RecyclerView.HORIZONTAL
        (findCachedView(R.id.rl_image) as RecyclerView).layoutManager = imageLayoutManager
        // Starts with no data; each load method fills it with setList(dataBean.imgList).
        imageAdapter = ImageBaseAdapter(context, R.layout.list_item_ch_image, null, 0)
        (findCachedView(R.id.rl_image) as RecyclerView).adapter = imageAdapter
        (findCachedView(R.id.hIndicator) as HIndicators).bindRecyclerView((findCachedView(R.id.rl_image) as RecyclerView))

        // Child clicks on im_image are registered here, while tapping a whole item is wired in
        // each load method to open the previewer.
        imageAdapter.addChildClickViewIds(R.id.im_image)

    }


    /**
     * Example: type 1 with a listBean whose maintain_id is "m1" changes the title, hides llPosting
     * and requests maintenance detail "m1". Without a listBean extra, nothing is loaded.
     */
    override fun initData() {
        userInfo = SpUtil.getString(context, "user_info", "").toString()
        val bundle = intent.extras
        type = intent.getIntExtra("type", 0)

        if (bundle != null) {
            if (bundle.getSerializable("listBean") != null) {
                dataResult = bundle.getSerializable("listBean") as DataListOwners
                when(type){
                    0 -> {
                        itemId = dataResult.inspect_id
                        loadInspectDetail(context, itemId)
                    }
                    1 -> {
                        (findCachedView(R.id.title_tv) as TextView).setText("维修详情")
                        (findCachedView(R.id.llPosting) as LinearLayout).visibility = View.GONE
                        itemId = dataResult.maintain_id
                        loadMaintainDetail(context, itemId)
                    }
                        else -> {}
                }
            }
        }


    }

    override fun initListeners() {
        (findCachedView(R.id.title_back) as ImageView).setOnClickListener { v: View -> onBackClicked(v) }
        (findCachedView(R.id.llPosting) as LinearLayout).setOnClickListener { v: View? -> onPostingClicked(v) }
    }

    fun loadInspectDetail(mContext: Context, id: String) {
        val callback = ApiCallbackWrapper(object : ResultCallback {
            // Needed because onSuccess calls Context.getColor(int), which exists only from API 23.
            @RequiresApi(Build.VERSION_CODES.M)
            override fun onSuccess(result: String) {
                val bean = JsonUtils.fromJson(
                    result,
                    ResultBean::class.java
                )
                // A null parse hands the raw response to HomeUtils.handleResult. A parsed bean
                // whose result differs from successCode leaves the screen unchanged.
                if (bean != null) {
                    dataBean = bean.data
                    if (bean.result.equals(successCode)) {

                        (findCachedView(R.id.tv_address) as TextView).text = dataBean.inspect_address
                        (findCachedView(R.id.tv_content) as EditText).setText(dataBean.inspect_describe)
                        imageAdapter!!.setList(dataBean.imgList)
                        // Built index by index, so adapter position p opens imgList[p]. Example:
                        // ["a.jpg","b.jpg"] becomes [fileServiceFilesUrl+"a.jpg",
                        // fileServiceFilesUrl+"b.jpg"], and tapping position 1 previews the
                        // second.
                        val bigList = ArrayList<String>()
                        for (i in dataBean.imgList.indices) {
                            bigList.add(ApiUrls.fileServiceFilesUrl + dataBean.imgList[i])
                        }
                        imageAdapter!!.setOnItemClickListener { adapter, view, position ->
                            ImagePreviewer.showImages(
                                mContext,
                                bigList,
                                position,
                                false
                            )
                        }
                        // Each device entry adds one row to ll_num_list (device_num) and one to
                        // ll_fault_num_list (fault_num in red with the exception icon). Example:
                        // two devices give two rows in each list, and tv_device_name reads
                        // "name1,name2".
                        for (i in dataBean.deviceList!!.indices) {
                            deviceNames.add(dataBean.deviceList!![i].device_type_name)

                            // Inflated without a parent, so the layout params from the row's root
                            // are not applied until addView gives it the container's defaults.
                            val countRow = LayoutInflater.from(mContext)
                                .inflate(R.layout.list_item_equ_num_name, null)
                            countRow.findViewById<TextView>(R.id.tv_equ_name).text =
                                dataBean.deviceList!![i].device_type_name
                            countRow.findViewById<TextView>(R.id.tv_equ_num).text =
                                dataBean.deviceList!![i].device_num.toString()
                            (findCachedView(R.id.ll_num_list) as LinearLayout).addView(countRow)

                            val faultRow = LayoutInflater.from(mContext)
                                .inflate(R.layout.list_item_equ_num_name, null)
                            faultRow.findViewById<TextView>(R.id.tv_equ_name).text =
                                dataBean.deviceList!![i].device_type_name
                            val num = faultRow.findViewById<TextView>(R.id.tv_equ_num)
                            num.text = dataBean.deviceList!![i].fault_num.toString()
                            num.setTextColor(getColor(R.color.text_red_exception))
                            faultRow.findViewById<ImageView>(R.id.im_equ)
                                .setImageResource(R.mipmap.ic_exception)
                            (findCachedView(R.id.ll_fault_num_list) as LinearLayout).addView(faultRow)

                        }
                        (findCachedView(R.id.tv_device_name) as TextView).text = TextUtils.join(
                            ",",
                            deviceNames
                        )


                    }
                } else {
                    // The cast holds because initData passes context, which initTitleBar set to
                    // this activity.
                    HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                }
            }

            override fun onFailure(errorMsg: String) {
            }
        }, mContext, false)

        // Sends the request for the current estate; the UI is filled only when the callback's
        // onSuccess runs.
        EstateApi.getInspectDetail(AppConstants.estateId, id, callback)
    }

    /**
     * Follows loadInspectDetail, but relabels tv_num, hides the fault list and fills each row with
     * maintain_num instead of device_num and fault_num.
     */
    fun loadMaintainDetail(mContext: Context, id: String) {
        val callback = ApiCallbackWrapper(object : ResultCallback {
            @RequiresApi(Build.VERSION_CODES.M)
            override fun onSuccess(result: String) {
                val bean = JsonUtils.fromJson(
                    result,
                    ResultBean::class.java
                )
                if (bean != null) {
                    dataBean = bean.data
                    if (bean.result.equals(successCode)) {
                        (findCachedView(R.id.tv_num) as TextView).text = "维修数量"
                        (findCachedView(R.id.ll_fault_num_list) as LinearLayout).visibility = View.GONE

                        (findCachedView(R.id.tv_address) as TextView).text = dataBean.maintain_address
                        (findCachedView(R.id.tv_content) as EditText).setText(dataBean.maintain_describe)
                        imageAdapter!!.setList(dataBean.imgList)
                        val bigList = ArrayList<String>()
                        for (i in dataBean.imgList.indices) {
                            bigList.add(ApiUrls.fileServiceFilesUrl + dataBean.imgList[i])
                        }
                        imageAdapter!!.setOnItemClickListener { adapter, view, position ->
                            ImagePreviewer.showImages(
                                mContext,
                                bigList,
                                position,
                                false
                            )
                        }
                        // One row per device entry goes into ll_num_list only, since the fault
                        // list is hidden above.
                        for (i in dataBean.deviceList!!.indices) {
                            deviceNames.add(dataBean.deviceList!![i].device_type_name)

                            val view = LayoutInflater.from(mContext)
                                .inflate(R.layout.list_item_equ_num_name, null)
                            view.findViewById<TextView>(R.id.tv_equ_name).text =
                                dataBean.deviceList!![i].device_type_name
                            view.findViewById<TextView>(R.id.tv_equ_num).text =
                                dataBean.deviceList!![i].maintain_num.toString()
                            (findCachedView(R.id.ll_num_list) as LinearLayout).addView(view)
                        }
                        (findCachedView(R.id.tv_device_name) as TextView).text = TextUtils.join(
                            ",",
                            deviceNames
                        )
                    }
                } else {
                    HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                }
            }

            override fun onFailure(errorMsg: String) {
            }
        }, mContext, false)

        // Uses the maintenance endpoint with the same estate id and the callback above.
        EstateApi.getMaintainDetail(AppConstants.estateId, id, callback)
    }

}
