/*
 * Shows a property's name, address and phone, passed in as the "data" argument, and lets the user
 * edit and save them. onViewCreated first hides the hints, then fills the fields from the
 * argument, then wires the buttons. btnConfirm toggles between read and edit mode; the press that
 * leaves edit mode sends the three field values through EstateApi.editEstateProperty. A "200"
 * result hides the hints, shows the message and finishes the host LivingBase; any other reply goes
 * to HomeUtils.handleResult. Views are looked up through a cache that is emptied when the view is
 * destroyed.
 */
package com.torleno.fyaimanager.manager.fragment

import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import app.home.ToastUtil
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.LogUtils
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.EditDataBean
import com.torleno.fyaimanager.databean.ResultCommonBean
import com.torleno.fyaimanager.databean.ResultObjectBean
import com.torleno.fyaimanager.manager.activity.menu.LivingBase

class LiveBaseWYInfo : Fragment(){
    private var rootView: View? = null
    lateinit var mContext: Context

    /**
     * False means read mode. It flips at the end of each btnConfirm click, so the first press
     * enters edit mode and the second press submits.
     */
    private var editing = false
    lateinit var dataBean : ResultObjectBean.Result
    private val extras: Bundle = Bundle()
    /**
     * Maps a resource id to its view inside the current view hierarchy, so repeated lookups skip
     * findViewById.
     */
    private val viewCache: MutableMap<Int, View?> = mutableMapOf()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.view_bottomsheet_wy_base, container, false)
        // The host activity is stored as the context, because later code casts it to LivingBase
        // and BaseActivity; hosting this fragment elsewhere makes those casts throw.
        mContext = requireActivity()
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptying the cache here stops a recreated view from being served views left over from
        // the destroyed hierarchy.
        clearViews()
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 初始化视图
        initViews()
        // Runs after initViews, so the fields are filled while the hints are already hidden and
        // the field backgrounds already cleared.
        loadArguments()
        bindClickListeners()
    }

    private fun clearViews() {
        viewCache.clear()
    }
    private fun findCachedView(resId: Int): View? {
        // getOrPut also runs the lookup when the stored value is null, so a failed lookup is
        // retried on the next call instead of being kept.
        return viewCache.getOrPut(resId) {
            view?.findViewById(resId)
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun initViews(){


        hideHints()
    }




    /**
     * With no arguments nothing is filled in; submitEdit still works because it reads only the
     * fields and AppConstants.
     */
    private fun loadArguments() {
        arguments?.let { bundle ->
            dataBean = bundle.getSerializable("data") as ResultObjectBean.Result
            // Only non-empty values are written, so a null or empty field keeps the text set by
            // the layout.
            if (!TextUtils.isEmpty(dataBean.property_name)){
                (findCachedView(R.id.et_property_name) as EditText).setText(dataBean.property_name)
            }
            if (!TextUtils.isEmpty(dataBean.property_address)){
                (findCachedView(R.id.et_property_address) as EditText).setText(dataBean.property_address)
            }
            if (!TextUtils.isEmpty(dataBean.property_phone)){
                (findCachedView(R.id.et_property_phone) as EditText).setText(dataBean.property_phone)
            }
        }
    }

    // 绑定点击事件
    private fun bindClickListeners() {
        (findCachedView(R.id.btnConfirm) as Button).setOnClickListener {
            // In read mode the label changes and the hints appear. In edit mode the label changes
            // back and the current field text is submitted.
            if (!editing){
                (findCachedView(R.id.btnConfirm) as Button).setText("保存")
                showHints()
            }else{
                (findCachedView(R.id.btnConfirm) as Button).setText("编辑")
                submitEdit()
            }
            // Flips only after the branch has run, so the branch above always sees the mode the
            // button was in when it was pressed.
            editing = !editing

        }
        (findCachedView(R.id.btnConfirm1) as Button).setOnClickListener {
            (mContext as LivingBase).setCheckedRadio("从fragment来的数据", 2)

        }
    }

    /**
     * Marks edit mode by showing the three hint texts and giving each input the shape_edtext_2
     * background.
     */
    private fun showHints(){
        (findCachedView(R.id.tv_hint1) as TextView).visibility = (View.VISIBLE)
        (findCachedView(R.id.tv_hint2) as TextView).visibility = (View.VISIBLE)
        (findCachedView(R.id.tv_hint3) as TextView).visibility = (View.VISIBLE)
        (findCachedView(R.id.et_property_name) as EditText).setBackground(resources.getDrawable(R.drawable.shape_edtext_2))
        (findCachedView(R.id.et_property_address) as EditText).setBackground(resources.getDrawable(R.drawable.shape_edtext_2))
        (findCachedView(R.id.et_property_phone) as EditText).setBackground(resources.getDrawable(R.drawable.shape_edtext_2))
    }
    /**
     * The reverse of showHints: hides the hints and removes the input backgrounds.
     */
    private fun hideHints(){
        (findCachedView(R.id.tv_hint1) as TextView).visibility = (View.GONE)
        (findCachedView(R.id.tv_hint2) as TextView).visibility = (View.GONE)
        (findCachedView(R.id.tv_hint3) as TextView).visibility = (View.GONE)
        (findCachedView(R.id.et_property_name) as EditText).setBackground(null)
        (findCachedView(R.id.et_property_address) as EditText).setBackground(null)
        (findCachedView(R.id.et_property_phone) as EditText).setBackground(null)
    }

    private fun submitEdit() {
        val editDataBean = EditDataBean()
        // The estate id comes from AppConstants and not from dataBean, so the request is built
        // from the current field text alone.
        editDataBean.estate_id = AppConstants.estateId
        editDataBean.property_name = (findCachedView(R.id.et_property_name) as EditText).text.toString()
        editDataBean.property_address = (findCachedView(R.id.et_property_address) as EditText).text.toString()
        editDataBean.property_phone = (findCachedView(R.id.et_property_phone) as EditText).text.toString()

        LogUtils.i("json", JsonUtils.toJson(editDataBean) + "---------")
        EstateApi.editEstateProperty(editDataBean, ApiCallbackWrapper(object :

            ResultCallback{
            override fun onSuccess(result: String) {
                val resultCommonBean = JsonUtils.fromJson(result, ResultCommonBean::class.java)
                resultCommonBean?.let {
                    // Only the string "200" counts as success; any other code goes to the shared
                    // result handler.
                    if (it.result == "200"){
                        hideHints()
                        ToastUtil.show(mContext, it.message )
                        (mContext as LivingBase).finish()
                    }else{
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                    }
                }?: run {
                    // Reached when the reply cannot be parsed into ResultCommonBean, so the raw
                    // reply is still handed to the shared handler.
                    HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                }
            }

            override fun onFailure(errorMsg: String) {
                // The edits were not saved, so edit mode stays on and the error is shown.
                ToastUtil.show(mContext, errorMsg)
                (findCachedView(R.id.btnConfirm) as? Button)?.setText("保存")
                editing = true
            }
        }, mContext))
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            data?.getStringExtra("key")
        }
    }
    override fun onResume() {
        super.onResume()


    }

}
