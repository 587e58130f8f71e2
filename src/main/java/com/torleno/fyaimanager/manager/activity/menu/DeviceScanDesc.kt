/*
 * Shows the details of one device identified by a scanned string. initData takes the estate and
 * device ids from the seventh slash-separated segment of the "scanResult" extra and starts a
 * detail fetch. Its success callback fills the text views, the status label and a horizontal image
 * strip, and stores the returned DataList1. The two buttons send that stored object and the estate
 * id to DeviceTotal or DeviceScanEdit, so they can act only after a fetch has succeeded.
 */
package com.torleno.fyaimanager.manager.activity.menu

import app.api.ApiCallbackWrapper
import app.api.ApiUrls
import app.api.EstateApi
import app.api.ResultCallback
import app.home.HomeUtils
import app.home.JsonUtils
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.LinearLayoutManager
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.adapter.ImageBaseAdapter
import com.torleno.fyaimanager.databean.DataList1
import com.torleno.fyaimanager.databean.ResultObjectBean3
import kotlinx.android.synthetic.main.activity_manager_scan_info.*
import app.preview.ImagePreviewer

class DeviceScanDesc: BaseActivity() {
    var scanType:Int=0
    /**
     * Holds the raw scanned text. A missing extra becomes the four-character string "null" through
     * toString, which has one segment and so fails the check in initData.
     */
    lateinit var scan_str:String
    /**
     * The segment in the form estateId_deviceId. It is assigned only when the parsing check in
     * initData passes, and so are device_id and estate_id.
     */
    lateinit var device_str:String
    lateinit var device_id:String
    lateinit var estate_id:String
    /**
     * This is set only by a successful detail fetch. Until then both buttons do nothing.
     */
    lateinit var scanResult: DataList1

    /**
     * One Bundle is shared by both button handlers. Each click overwrites the same "scanResult"
     * key before the bundle is copied into the new Intent.
     */
    val extras: Bundle = Bundle()

    override fun getLayoutId(): Int {
        return R.layout.activity_manager_scan_info ;
    }

    override fun initData() {
        scanType = intent.getIntExtra("type",0)
        scan_str = intent.getStringExtra("scanResult").toString()
        // The string needs at least seven "/" segments, and index 6 must contain "_". For
        // "a/b/c/d/e/f/12_34", index 6 is "12_34". If any part of the check fails, no fetch runs
        // and the screen keeps its layout defaults.
        if(!TextUtils.isEmpty(scan_str) && scan_str.split("/").size > 6 && scan_str.split("/")[6].contains("_")){
            device_str = scan_str.split("/")[6]
            val arr = device_str.split("_")
            // Only the first two parts are read. "12_34_9" gives estate_id "12" and device_id
            // "34", and the rest is ignored.
            device_id = arr[1]
            estate_id= arr[0]
            loadDeviceDetail(context)
        }
    }

    override fun initListeners() {
        title_back.setOnClickListener { onBackClick() }
        btnConfirm.setOnClickListener{
            openRecord()
        }
        btnConfirm1.setOnClickListener{
            openMaintenance()
        }
    }
    override fun initTitleBar() {
        context = this
        HomeUtils.applyTheme(context, null, im_big)
        btnConfirm.text ="查看记录"
        btnConfirm1.text ="维修/保养"
    }

    private fun openRecord() {
        if (!::scanResult.isInitialized) return
        // This assigns the activity's own intent property, so later reads of intent in this
        // activity return this new Intent, not the one that started it.
        intent = Intent(context,DeviceTotal::class.java)
        intent.putExtra("type",0)
        intent.putExtra("estate_id", estate_id)
        extras.putSerializable("scanResult", scanResult)
        intent.putExtras(extras)
        startActivity(intent)
    }
    private fun openMaintenance() {
        if (!::scanResult.isInitialized) return
        // This handler is the same as openRecord except for the target activity. Both send type 0,
        // the estate id and the stored detail object.
        intent = Intent(context,DeviceScanEdit::class.java)
        intent.putExtra("type",0)
        intent.putExtra("estate_id", estate_id)
        extras.putSerializable("scanResult", scanResult)
        intent.putExtras(extras)
        startActivity(intent)
    }


    /**
     * The fetch is asynchronous. The views and scanResult change only inside onSuccess, and only
     * when the parsed bean reports the success code.
     */
    fun loadDeviceDetail(mContext: Context){
        EstateApi.fetchDeviceDetail( estate_id ,device_id , ApiCallbackWrapper(object :
            ResultCallback {
            @RequiresApi(Build.VERSION_CODES.M)
            override fun onSuccess(result: String) {
                val bean = JsonUtils.fromJson(result, ResultObjectBean3::class.java)
                if (bean != null) {
                    if (bean.result.equals(successCode)) {
                        scanResult =bean.data
                        // Each field below replaces its view's text only when it is non-empty.
                        // Empty or missing values leave whatever text the layout already shows.
                        if (!TextUtils.isEmpty(bean.data.device_name)){
                            //设备名称
                            tv_device_name.text = bean.data.device_name
                        }

                        if (!TextUtils.isEmpty(bean.data.device_no)){
                            //设备编号
                            tv_device_no.text = bean.data.device_no
                        }

                        if (!TextUtils.isEmpty(bean.data.device_ip)){
                            //设备ip
                            tv_device_ip.text = bean.data.device_ip
                        }
                        if (!TextUtils.isEmpty(bean.data.device_port)){
                            //设备端口
                            tv_device_port.text = bean.data.device_port
                        }
                        if (!TextUtils.isEmpty(bean.data.buy_date)){
                            //购买时间
                            tv_v_time.text = bean.data.buy_date
                        }
                        if (!TextUtils.isEmpty(bean.data.buy_money)){
                            //购买金额
                            tv_v_price.text ="¥"+bean.data.buy_money
                        }

                        if (!TextUtils.isEmpty(bean.data.device_type_name)){
                            //设备类型
                            tv_name.text = bean.data.device_type_name
                        }

                        if (!TextUtils.isEmpty(bean.data.device_account)){
                            //设备账号
                            tv_device_accounts.text = bean.data.device_account
                        }

                        if (!TextUtils.isEmpty(bean.data.device_password)){
                            //设备密码
                            tv_device_pw.text = bean.data.device_password
                        }

                        if (!TextUtils.isEmpty(bean.data.device_manufacturer)){
                            //设备生产厂家
                            tv_maker_name.text = bean.data.device_manufacturer
                        }

                        if (!TextUtils.isEmpty(bean.data.region_name)){
                            //设备所在区域
                            tv_address.text = bean.data.region_name
                        }

                        if (!TextUtils.isEmpty(bean.data.device_address)){
                            //设备所在位置
                            tv_address_info.text = bean.data.device_address
                        }
                        if (!TextUtils.isEmpty(bean.data.device_remarks)){
                            //备注
                            tv_note.text = bean.data.device_remarks
                        }


                        // device_state is a string parsed with toInt. Values 1 to 5 each pick a
                        // label, and any other number leaves the status text unchanged. A
                        // non-numeric value throws NumberFormatException from inside the callback.
                        when(bean.data.device_state.toInt()){
                            1 ->{
                                //未使用
                                tv_device_status.text="未使用"
                            }
                            2 ->{
                                //正常
                                tv_device_status.text="正常"
                            }
                            3 ->{
                                //故障
                                tv_device_status.text="故障"
                            }
                            4 ->{
                                //报废
                                tv_device_status.text="报废"
                            }
                            5 ->{
                                //维修中
                                tv_device_status.text="维修中"
                            }
                        }

                        // Two parallel lists are built in the same order. The adapter gets the raw
                        // img_url, and the previewer gets ApiUrls.fileServiceFilesUrl + img_url. A
                        // click position therefore picks the matching full URL. For example,
                        // "x.jpg" is shown from "x.jpg" and previewed from fileServiceFilesUrl +
                        // "x.jpg".
                        val imageList = ArrayList<String>()
                        val imageListBig = java.util.ArrayList<String>();
                        // With no images, the RecyclerView gets no layout manager or adapter, and
                        // the indicator is never bound.
                        if (bean.data.deviceImgList.size>0){
                            for (i in 0 until bean.data.deviceImgList.size) {
                                imageList.add(bean.data.deviceImgList[i].img_url)
                                imageListBig.add(ApiUrls.fileServiceFilesUrl+bean.data.deviceImgList[i].img_url)
                            }
                            val layoutManager= LinearLayoutManager(mContext)
                            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                            recycler_view_img.setLayoutManager(layoutManager)
                            val adapter = ImageBaseAdapter(mContext, R.layout.common_item_img_a, imageList ,0)
                            recycler_view_img.setAdapter(adapter)
                            // The indicator is bound after the adapter is set, so it tracks the
                            // populated list.
                            hIndicator.bindRecyclerView(recycler_view_img)//横向图片列表显示指示点
                            adapter.setOnItemClickListener{ adapter, view, position ->//设置子项点击监听

                                ImagePreviewer.showImages(mContext,imageListBig,position ,false)
                            }
                        }


                    } else {
                        // A non-success result is passed to HomeUtils.handleResult. This cast
                        // requires mContext to be a BaseActivity.
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                    }
                } else {
                    HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                }
            }

            // Failures are not handled here. scanResult stays uninitialized, so both buttons keep
            // returning early.
            override fun onFailure(errorMsg: String) {

            }
        }, mContext, true))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super .onCreate(savedInstanceState)

        // This registers the activity with the base class after super.onCreate has run.
        setCurrentActivity(this)
        title_tv.text="设备基础信息"
    }


    /**
     * Back finishes this screen only. The callback that loadDeviceDetail may still deliver is not
     * cancelled here.
     */
    private fun onBackClick() {
        finish()
    }
}
