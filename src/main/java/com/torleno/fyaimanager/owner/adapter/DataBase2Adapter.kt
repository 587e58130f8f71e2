/*
 * Binds DataListOwners records into RecyclerView rows, with one adapter class serving many lists:
 * the caller passes a layout id and an integer viewType, and convert picks the branch that fills
 * that layout's views. Branch 9 builds a nested instance of this adapter with viewType 10 over the
 * item's device list. A tap on a device row sends a remote door-open request through EstateApi,
 * choosing the device-only call or the room-based call from AppConstants.openByDevice. Both
 * request paths parse the reply into ResultCommonBean: a result of "200" shows a toast and
 * finishes the hosting activity, and anything else goes to HomeUtils.handleResult. Branch 11 also
 * writes AppConstants.hasTrainViewTask while binding.
 */
package com.torleno.fyaimanager.owner.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.RequiresApi
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiCallbackWrapper
import app.api.ApiUrls
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import app.home.ToastUtil
import com.torleno.fyaimanager.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.DataListOwners
import com.torleno.fyaimanager.databean.ResultCommonBean

/**
 * The layout and viewType must be passed as a matching pair, since each convert branch looks up
 * view ids that only its own layout is expected to have; a viewType outside 0 to 12 binds nothing.
 */
class DataBase2Adapter(
    context: Context,
    layout: Int,
    list: MutableList<DataListOwners>?,
    viewType: Int
) : BaseQuickAdapter<DataListOwners, BaseViewHolder>(
    layout, list
),
    LoadMoreModule, DraggableModule {
    /**
     * Used for Glide, colours, drawables and the door-open calls; those calls cast it to
     * BaseActivity, so the adapter has to be built with that activity rather than an application
     * context.
     */
    val appContext: Context = context
    private val viewType = viewType
    /**
     * The M requirement covers Context.getColor and Context.getDrawable, which the bind branches
     * call directly.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    @SuppressLint("ResourceAsColor", "CheckResult", "ResourceType")
    override fun convert(holder: BaseViewHolder, item: DataListOwners) {
        // 头像加载中、为空及出错时都显示默认头像
        val headOptions = RequestOptions().placeholder(com.torleno.fyaimanager.R.mipmap.ic_head)
            .fallback(com.torleno.fyaimanager.R.mipmap.ic_head)
            .error(com.torleno.fyaimanager.R.mipmap.ic_head)
        when (viewType) {
            0 -> {
                holder.setText(com.torleno.fyaimanager.R.id.text, item.path_name)
                // Shows both endpoint names joined by a dash, so a first_name of "A" and a
                // last_name of "B" give "A-B".
                holder.setText(com.torleno.fyaimanager.R.id.time_duration, item.first_name + "-" + item.last_name)
                holder.setText(com.torleno.fyaimanager.R.id.time1, item.first_time)
                holder.setText(com.torleno.fyaimanager.R.id.time_duration1, item.last_time)
                // The price sits between a label prefix and a unit suffix, built by plain string
                // concatenation.
                holder.setText(com.torleno.fyaimanager.R.id.tv3, "票价：" + item.price_val + "元")
            }
            1 -> {
                val iconView = holder.getView<ImageView>(R.id.image)
                val vLayout = holder.getView<LinearLayout>(com.torleno.fyaimanager.R.id.vlayout)
                holder.setText(com.torleno.fyaimanager.R.id.text, item.set_name)
                holder.setText(com.torleno.fyaimanager.R.id.phone, item.set_phone)
                // The image URL is the file service base URL with set_icon appended directly, with
                // no separator added.
                Glide.with(appContext).load(ApiUrls.instance.fileServiceFilesUrl + item.set_icon)
                    .apply(headOptions)
                    .into(iconView)

                // The background is set on every bind, so rows of this type always carry the
                // dialog_code_shape drawable.
                vLayout.setBackground(appContext.getDrawable(com.torleno.fyaimanager.R.mipmap.dialog_code_shape))
            }
            2 -> {
                val iconView = holder.getView<ImageView>(R.id.image)
                val vLayout = holder.getView<LinearLayout>(com.torleno.fyaimanager.R.id.vlayout)
                holder.setText(com.torleno.fyaimanager.R.id.text, item.csad_name)
                Glide.with(appContext).load(ApiUrls.instance.fileServiceFilesUrl + item.csad_head)
                    .apply(headOptions)
                    .into(iconView)
                // csad_type is compared as an integer; 1 and 2 each set their own label in cont,
                // and any other value leaves cont's text as it was.
                if (item.csad_type.toInt() == 1) {
                    holder.setText(com.torleno.fyaimanager.R.id.cont, "系统问题")
                } else if (item.csad_type.toInt() == 2) {
                    holder.setText(com.torleno.fyaimanager.R.id.cont, "疑难解决")
                }
            }
            3 -> {
                val iconView = holder.getView<ImageView>(R.id.image)
                val vLayout = holder.getView<LinearLayout>(com.torleno.fyaimanager.R.id.vlayout)
                holder.setText(com.torleno.fyaimanager.R.id.text, item.set_name)
                Glide.with(appContext).load(ApiUrls.instance.fileServiceFilesUrl + item.set_icon)
                    .apply(headOptions)
                    .into(iconView)

            }
            4 -> {
                holder.setText(com.torleno.fyaimanager.R.id.text, item.site_name)
            }
            5 -> {
                holder.setText(com.torleno.fyaimanager.R.id.text, item.cusname)
                holder.setText(com.torleno.fyaimanager.R.id.tv_phone, item.ctime)
            }
            // Branches 5 and 6 fill the same two fields; 6 differs only by setting the call icon
            // on img_call.
            6 -> {
                val callIcon = holder.getView<ImageView>(com.torleno.fyaimanager.R.id.img_call)
                callIcon.setImageResource(com.torleno.fyaimanager.R.mipmap.call)
                holder.setText(com.torleno.fyaimanager.R.id.text, item.cusname)
                holder.setText(com.torleno.fyaimanager.R.id.tv_phone, item.ctime)
            }
            7 -> {
                holder.setText(com.torleno.fyaimanager.R.id.tv_number, item.door_access_info)
            }
            8 -> {
                holder.setText(com.torleno.fyaimanager.R.id.visitor_name, item.visitor_name) //访客名称
                holder.setText(com.torleno.fyaimanager.R.id.cont1, "随行人数：" + item.visitor_number)//随行人数
                holder.setText(com.torleno.fyaimanager.R.id.cont2, "电话：" + item.visitor_phone)
                // Each optional line is hidden when empty and explicitly shown otherwise, since a
                // recycled row may still have it hidden from a previous visitor.
                if (TextUtils.isEmpty(item.visitor_car_num)) {
                    holder.setGone(com.torleno.fyaimanager.R.id.cont3, true)
                } else {
                    holder.setGone(com.torleno.fyaimanager.R.id.cont3, false)
                    holder.setText(com.torleno.fyaimanager.R.id.cont3, "访客车牌：" + item.visitor_car_num)
                }
                if (TextUtils.isEmpty(item.visitor_cause)) {
                    holder.setGone(com.torleno.fyaimanager.R.id.cont4, true)
                } else {
                    holder.setGone(com.torleno.fyaimanager.R.id.cont4, false)
                    holder.setText(com.torleno.fyaimanager.R.id.cont4, "访客缘由：" + item.visitor_cause)
                }
                // Each time is followed by four spaces and a fixed label.
                holder.setText(com.torleno.fyaimanager.R.id.tv1, item.visitor_begin_time + "    到访时间")
                holder.setText(com.torleno.fyaimanager.R.id.tv2, item.visitor_end_time + "    离开时间")
            }
            9 -> {
                holder.setText(com.torleno.fyaimanager.R.id.tv_name, item.door_access_name)
                val recyclerView = holder.getView<RecyclerView>(com.torleno.fyaimanager.R.id.list)
                recyclerView!!.layoutManager =
                    LinearLayoutManager(appContext) //这里用线性显示 类似于 ListView
                // A new nested adapter over item.deviceList is built on every bind and replaces
                // the old one, so the click handler below always reads the device rows of the item
                // currently shown. viewType 10 makes each nested row show only device_name.
                val adapter = DataBase2Adapter(
                    appContext,
                    com.torleno.fyaimanager.R.layout.item_text_apply,
                    item.deviceList,
                    10
                )
                recyclerView.adapter = adapter
                adapter.setOnItemClickListener { _, _, position ->
                    if(AppConstants.openByDevice){
                        openDoor(appContext,adapter.data.get(position).device_id)
                    }else{
                        openDoorByRoom(appContext,adapter.data.get(position).device_id,
                            adapter.data.get(position).room_info,
                            adapter.data.get(position).cusid)
                    }

                }
            }
            10 -> {
                holder.setText(com.torleno.fyaimanager.R.id.tv_name, item.device_name)
            }
            11-> {
                val card = holder.getView<CardView>(com.torleno.fyaimanager.R.id.leave_apply)
                holder.setText(com.torleno.fyaimanager.R.id.tv_title, item.task_name)
                // Any nonzero is_complete counts as done. Zero gives the row the layout's own text
                // and colours again.
                if(item.is_complete.toInt()!=0){
                    holder.setText(com.torleno.fyaimanager.R.id.text, "已完成")
                    holder.setTextColor(com.torleno.fyaimanager.R.id.tv_title,appContext.getColor(com.torleno.fyaimanager.R.color.play_color1))
                    holder.setTextColor(com.torleno.fyaimanager.R.id.text,appContext.getColor(com.torleno.fyaimanager.R.color.grey))
                    card.setCardBackgroundColor(appContext.getColor(com.torleno.fyaimanager.R.color.grey))
                }else{
                    holder.setText(com.torleno.fyaimanager.R.id.text, "去完成")
                    holder.setTextColor(com.torleno.fyaimanager.R.id.tv_title,appContext.getColor(com.torleno.fyaimanager.R.color.black_text_color))
                    holder.setTextColor(com.torleno.fyaimanager.R.id.text,appContext.getColor(com.torleno.fyaimanager.R.color.colorPrimary))
                    card.setCardBackgroundColor(appContext.getColor(com.torleno.fyaimanager.R.color.white))
                }
                // The flag is only ever set to true here, and only once a row with this task_code
                // has been bound, so it reflects rows that have reached the screen.
                if(item.task_code.equals("WK_VIEW_TRAIN_CAI_CODE")){
                    AppConstants.hasTrainViewTask=true
                }
            }
            12->{
                holder.setText(com.torleno.fyaimanager.R.id.tv_title, item.record_describe)
                holder.setText(com.torleno.fyaimanager.R.id.tv_time, item.ctime)
            }
        }
    }
    /**
     * Requests a remote door open for deviceId in AppConstants.estateId. mContext must be a
     * BaseActivity, because each onSuccess path casts it to one.
     */
    fun openDoor(mContext: Context,deviceId:String) {
        val estateId = AppConstants.estateId
        EstateApi.instance
            .remoteOpenDoorG(estateId,deviceId, ApiCallbackWrapper(object : ResultCallback {
                @SuppressLint("ResourceType")
                override fun onSuccess(result: String) {
                    // A reply that fails to parse comes back null and is handled the same way as a
                    // non-success reply.
                    val resultCommonBean =
                        JsonUtils.fromJson(result, ResultCommonBean::class.java)
                    if(resultCommonBean != null){
                        // Success is the string "200" in result; the toast is shown before the
                        // activity is finished, so the screen closes after a successful open.
                        if(resultCommonBean.result.equals("200")){
                            ToastUtil.show(mContext,"开门成功")
                            (mContext as BaseActivity).finish()
                        }else{
                            HomeUtils.handleResult(mContext,mContext as BaseActivity,result)
                        }
                    }else{
                        HomeUtils.handleResult(mContext,mContext as BaseActivity,result)
                    }
                }
                override fun onFailure(errorMsg: String) {
                }
            }, mContext))
    }
    /**
     * Same outcome handling as openDoor, but the request goes through remoteOpenDoor with the room
     * info.
     */
    fun openDoorByRoom(mContext: Context,deviceId:String,roomInfo:String,userId:String) {
        val estateId = AppConstants.estateId
        EstateApi.instance
            .remoteOpenDoor(estateId,deviceId,roomInfo, ApiCallbackWrapper(object : ResultCallback {
                @SuppressLint("ResourceType")
                override fun onSuccess(result: String) {
                    val resultCommonBean =
                        JsonUtils.fromJson(result, ResultCommonBean::class.java)
                    if(resultCommonBean != null){
                        if(resultCommonBean.result.equals("200")){
                            ToastUtil.show(mContext,"开门成功")
                            (mContext as BaseActivity).finish()
                        }else{
                            HomeUtils.handleResult(mContext,mContext as BaseActivity,result)
                        }
                    }else{
                        HomeUtils.handleResult(mContext,mContext as BaseActivity,result)
                    }
                }
                override fun onFailure(errorMsg: String) {
                }
            }, mContext))
    }
}
