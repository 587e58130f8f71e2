/*
 * Binds DataListOwners rows in one of two ways, chosen by the mutable type: type 0 draws a room
 * card (occupancy state, householder, area, family size, audit badge), and types 1 and 2 draw a
 * person card with a face photo that Glide loads from the files base URL. On a room card with a
 * non-empty audit result and data_type 1, the unbind control is visible. Tapping it stores the row
 * index in selectedPosition and opens a dialog that asks for a reason. Confirming calls
 * checkOutOwner, which sends EstateApi.checkOut. UnbindCallback removes the row when the reply's
 * result is "200". Because selectedPosition is shared by the click, the dialog and the request, it
 * always holds the row tapped last.
 */
package com.torleno.fyaimanager.owner.adapter

import android.content.Context
import android.os.Build
import android.text.InputType
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.RequiresApi
import app.api.ApiCallbackWrapper
import app.api.ApiUrls
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import app.home.ToastUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.DataListOwners
import com.torleno.fyaimanager.databean.ResultCommonBean
import com.torleno.fyaimanager.view.GeneralDialog

/**
 * describe:业主信息展示（房间，人员）
 **/
class UserBaseAdapter(context: Context, layoutResId: Int, data: MutableList<DataListOwners>?,type: Int) :
    BaseQuickAdapter<DataListOwners, BaseViewHolder>(layoutResId, data), LoadMoreModule,
    DraggableModule {
    /**
     * Selects the branch in convert. Any value other than 0, 1 or 2 binds nothing.
     */
    private var type = type
    //这是被选中的条目位置
    private var selectedPosition = 0

    /**
     * Does not notify the adapter, so only rows bound after the call use the new type.
     */
    fun setType(type: Int) {
        this.type = type
    }

    /**
     * Required because Context.getColor(int) exists only from API 23.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun convert(helper: BaseViewHolder, item: DataListOwners) {
        // The same head image is used while loading, for a null model and on error. The options
        // are rebuilt on every bind.
        val mRequestOptions = RequestOptions().placeholder(R.mipmap.ic_head).fallback(R.mipmap.ic_head).error(R.mipmap.ic_head)
        when (type) {
            0 ->{//房间列表
                var moreFactorImg=helper.getView<TextView>(R.id.more_factor_img)
                helper.setText(R.id.business_name,item.room_info)
                helper.setText(R.id.locate_name,item.room_name)
                // room_state is a string parsed with toInt, so a non-numeric value throws. States
                // other than 1 and 2 leave the drawables this recycled holder showed before.
                when(item.room_state.toInt()){
                    1->{
                        helper.setBackgroundResource(R.id.li_occupy,R.drawable.shape_xmhz_occupy)
                        helper.setBackgroundResource(R.id.li_free,R.drawable.shape_xmhz_free)
                        helper.setImageResource(R.id.more_factor,R.mipmap.icon_new_selected)
                    }
                    2->{
                        helper.setBackgroundResource(R.id.li_occupy,R.drawable.shape_xmhz_vacant)
                        helper.setBackgroundResource(R.id.li_free,R.drawable.shape_xmhz_occpancied)
                        helper.setImageResource(R.id.more_factor,R.mipmap.icon_not_selected)
                    }
                }
                // Only the first household entry is shown as householder. With an empty list the
                // line text is cleared.
                if (item.householdList.size > 0) {
                    helper.setText(
                        R.id.line,
                        "户主：" + item.householdList[0].person_name + "   " + item.householdList[0].person_phone
                    )
                } else {
                    helper.setText(R.id.line, "")
                }
                helper.setText(R.id.all_month,"建筑面积：" + item.room_covered_area+"㎡")
                helper.setText(R.id.all_money,"家庭成员：" + item.family_num)
                // Hidden by default. Only a rejected audit (result 2) with a non-empty
                // audit_explain shows it again.
                helper.setGone(R.id.error_reason,true)
                // TextUtils.isEmpty treats both null and "" as empty, and in that case both the
                // badge and the unbind control are hidden.
                if (TextUtils.isEmpty(item.audit_result)) {
                    helper.setGone(R.id.business_state,true)
                    helper.setGone(R.id.more_factor_img,true)
                } else {
                    helper.setGone(R.id.business_state,false)
                    // The unbind control is hidden first and shown only when data_type is 1, so a
                    // recycled holder never keeps a stale visible control.
                    helper.setGone(R.id.more_factor_img,true)
                    // A code outside 0–2 keeps the badge visible but leaves its text and colours
                    // from the previous bind.
                    when (item.audit_result.toInt()) {
                        0 -> {//申请审核中
                            helper.setText(R.id.business_so, "审核中")
                            helper.setTextColor(R.id.business_so, context!!.getColor(R.color.colorAudit))
                            helper.setBackgroundResource(R.id.business_state, R.drawable.shape_audit)
                        }
                        1 -> {//申请审核通过
                            helper.setText(R.id.business_so, "审核通过")
                            helper.setTextColor(R.id.business_so, context!!.getColor(R.color.colorOnline))
                            helper.setBackgroundResource(R.id.business_state, R.drawable.shape_pass)
                        }
                        2 -> {//申请审核不通过
                            helper.setText(R.id.business_so, "审核不通过")
                            helper.setTextColor(R.id.business_so, context.getColor(R.color.colorAlerm))
                            helper.setBackgroundResource(R.id.business_state, R.drawable.shape_not_pass)
                            if (TextUtils.isEmpty(item.audit_explain)) {
                                helper.setGone(R.id.error_reason,true)
                            } else {
                                helper.setGone(R.id.error_reason,false)
                                helper.setText(R.id.error_reason,"审核结果：" + item.audit_explain)
                            }
                        }
                    }
                    // Going through toString before toInt accepts data_type whether it holds a
                    // number or a numeric string.
                    if (item.data_type.toString().toInt() == 1) {
                        helper.setGone(R.id.more_factor_img,false)
                    }
                }
                // The listener is replaced on every bind, so it captures this row's item.
                // getItemPosition finds the item's current index in the data list when tapped, not
                // at bind time.
                moreFactorImg.setOnClickListener {
                    selectedPosition = getItemPosition(item)
                    // context is cast to BaseActivity, so the adapter must be created with an
                    // activity of that type. The confirm button later reads selectedPosition, not
                    // the 0 passed here.
                    showUnbindDialog(context,"请确认是否解绑房间",context as BaseActivity,0,item.room_id)
                }
            }
            1 -> {//人员列表
                val img = helper.getView<ImageView>(R.id.imgv_pic)
                helper.setText(R.id.rsman_name, item.person_name)
                helper.setText(R.id.card, item.person_id_no)
                helper.setText(R.id.phone, item.person_phone)
                helper.setText(R.id.family_people,item.relation_name)
                // face_pic is appended directly to filesUrl. An empty or failed load shows
                // ic_head.
                Glide.with(context)
                    .load(ApiUrls.instance.filesUrl + item.face_pic)
                    .apply(mRequestOptions)
                    .into(img)
            }
            // Binds exactly the same fields and views as type 1.
            2 -> {
                val img = helper.getView<ImageView>(R.id.imgv_pic)
                helper.setText(R.id.rsman_name, item.person_name)
                helper.setText(R.id.card, item.person_id_no)
                helper.setText(R.id.phone, item.person_phone)
                helper.setText(R.id.family_people,item.relation_name)
                Glide.with(context)
                    .load(ApiUrls.instance.filesUrl + item.face_pic)
                    .apply(mRequestOptions)
                    .into(img)
            }
        }
    }
    //解绑房间请求弹窗
    fun showUnbindDialog(mContext: Context, msg: String, baseActivity:BaseActivity,position:Int,id:String) {
        // A new dialog is built on every tap. Its layout must contain tv_title, button_ok,
        // button_cancel and tv_remark, or the non-null uses below fail.
        var infoDialog = GeneralDialog(mContext)
        infoDialog.setContentView(R.layout.dialog)
        val tvTitle = infoDialog.findViewById<TextView>(R.id.tv_title)
        tvTitle!!.text = msg
        val btnCancel = infoDialog.findViewById<Button>(R.id.button_ok)
        val btnEnter = infoDialog.findViewById<Button>(R.id.button_cancel)
        var remarkE = infoDialog.findViewById<EditText>(R.id.tv_remark)
        // The remark accepts plain text and may be left empty. Its content is read only when
        // confirm is pressed.
        remarkE.inputType= InputType.TYPE_CLASS_TEXT
        remarkE.hint="请输入解绑说明"
        infoDialog.show()
        infoDialog.setOnDismissListener {

        }
        //取消
        btnCancel.setOnClickListener {
            infoDialog.dismiss()
        }
        //确认
        btnEnter.setOnClickListener {
            // The dialog closes before the request starts. The reason and selectedPosition are
            // read at this moment.
            infoDialog.dismiss()
            checkOutOwner(mContext,id, selectedPosition,remarkE.text.toString())
        }
    }

    /**
     * 服务器 解绑房间请求
     */
    fun checkOutOwner(mContext:Context,roomId:String,adapterPosition: Int,checkOutReason:String) {
        // Uses the estate id held in AppConstants. The callback is wrapped in ApiCallbackWrapper
        // together with the context.
        EstateApi.instance.checkOut(
            AppConstants.estateId,
            roomId,
            checkOutReason,
            ApiCallbackWrapper( UnbindCallback(mContext,this,adapterPosition),mContext)
        )
    }

    /**
     * Keeps the adapter and the row index captured when the request was sent, so the reply can
     * remove that row.
     */
    class UnbindCallback(context: Context, adapter: UserBaseAdapter, position:Int) :
        ResultCallback {
        private val context: Context
        private val adapter: UserBaseAdapter
        private var position: Int = 0

        init {
            this.context = context
            this.adapter = adapter
            this.position = position
        }

        /**
         * A body that fails to parse, or any result other than "200", goes to
         * HomeUtils.handleResult.
         */
        override fun onSuccess(result: String) {
            val resultBean= JsonUtils.fromJson(result,ResultCommonBean::class.java)
            if(resultBean==null){
                HomeUtils.handleResult(context,context as BaseActivity, result)
            }else{
                if (resultBean.result=="200"){
                    ToastUtil.show(context, "解绑成功")
                    // Removes the row at the captured index. notifyDataSetChanged then redraws the
                    // whole list.
                    this.adapter.removeAt(position)
                    adapter.notifyDataSetChanged()
                }else{
                    HomeUtils.handleResult(context,context as BaseActivity, result)
                }
            }
        }

        override fun onFailure(errorMsg: String) {
        }
    }

}
