/*
 * Shows the evaluation of a work order passed in as the "data" argument and, in some cases, lets
 * the user submit one. When the order has no evaluation level, a no-data placeholder replaces the
 * evaluation and submit sections. Otherwise the stored text and star rating are filled in. If the
 * stored user issued the order and its state is 4 or 5, the sections are shown again and
 * btnConfirm1 becomes the submit button. A click checks the inputs and posts them through
 * EstateApi.submitEvaluation. On a "200" reply the host is told through WorkODesc.handleResult.
 */
package com.torleno.fyaimanager.manager.fragment

import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import app.home.KeyboardUtil
import app.home.SpUtil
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
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.LogUtils
import com.idlestar.ratingstar.RatingStarView
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.EditDataBean
import com.torleno.fyaimanager.databean.ResultCommonBean
import com.torleno.fyaimanager.databean.ResultLoginBean
import com.torleno.fyaimanager.databean.ResultObjectBean
import com.torleno.fyaimanager.manager.activity.WorkODesc

class WorkPJFragment : Fragment() {

    private var rootView: View? = null
    lateinit var mContext: Context

    /**
     * Set only when a user object is stored under "user_info"; otherwise it is never read.
     */
    lateinit var user: ResultLoginBean.Result
    /**
     * Has to be set from the arguments before any click, because submitEvaluation reads type_id
     * and work_order_id from it.
     */
    lateinit var dataBean : ResultObjectBean.Result
    private val viewCache: MutableMap<Int, View?> = mutableMapOf()
    private val extras: Bundle = Bundle()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.activity_work_oedit, container, false)
        mContext = requireActivity()
        return rootView
    }
    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 初始化视图
        setupViews()
        // Runs before bindClickListeners, so the button label and section visibility are already
        // settled when the listener is attached.
        loadArguments()
        bindClickListeners()
    }


    private fun clearViews() {
        viewCache.clear()
    }
    private fun findCachedView(resId: Int): View? {
        return viewCache.getOrPut(resId) {
            view?.findViewById(resId)
        }
    }
    // 绑定点击事件
    @RequiresApi(Build.VERSION_CODES.M)
    private fun bindClickListeners() {
        (findCachedView(R.id.btnConfirm1) as Button).setOnClickListener {
            // The keyboard is hidden before validation, so a toast is not covered by the keyboard.
            KeyboardUtil.hideKeyboard(mContext, findCachedView(R.id.et_evaluate) as EditText?)
            // The text is checked before the rating, so when both are missing only the text
            // message is shown.
            if (TextUtils.isEmpty((findCachedView(R.id.et_evaluate) as EditText).text.toString())){
                ToastUtil.show(mContext, "请输入评价信息")
            }else if((findCachedView(R.id.RatingBar) as RatingStarView).rating.toInt() == 0){
                ToastUtil.show(mContext, "请选择评价星级")
            }else{
                submitEvaluation()
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun setupViews() {

    }



    private fun loadArguments() {
        arguments?.let { bundle ->
            dataBean = bundle.getSerializable("data") as ResultObjectBean.Result
            // An empty or null level counts as no evaluation. The placeholder is shown and both
            // sections are hidden, but the issuer check below can show them again.
            if (TextUtils.isEmpty(dataBean.evaluate_level)){
                (findCachedView(R.id.llItemNoData) as RelativeLayout).visibility = View.VISIBLE
                (findCachedView(R.id.ll_item) as LinearLayout).visibility = View.GONE
                (findCachedView(R.id.ll_sub) as LinearLayout).visibility = View.GONE
            }else{
                (findCachedView(R.id.et_evaluate) as EditText).setText(dataBean.evaluate_info)
                (findCachedView(R.id.RatingBar) as RatingStarView).setRating(dataBean.evaluate_level.toFloat())
            }
            if (SpUtil.getObject(mContext, "user_info") != null) {
                user = SpUtil.getObject(mContext, "user_info") as ResultLoginBean.Result
                // work_order_state is parsed with toInt, so it has to be numeric; for example "4"
                // or "5" enables the check below.
                if (dataBean.work_order_state.toInt() == 4 || dataBean.work_order_state.toInt() == 5){
                    // Only the user who issued the order gets the submit controls; btnConfirm is
                    // hidden and btnConfirm1 is relabelled.
                    if (user.loginUsid == dataBean.issue_user_id){
                        (findCachedView(R.id.btnConfirm) as Button).visibility = View.GONE
                        (findCachedView(R.id.btnConfirm1) as Button).text = "评价"
                        (findCachedView(R.id.llItemNoData) as RelativeLayout).visibility = View.GONE
                        (findCachedView(R.id.ll_item) as LinearLayout).visibility = View.VISIBLE
                        (findCachedView(R.id.ll_sub) as LinearLayout).visibility = View.VISIBLE
                    }
                }
            }

        }
    }

    private fun submitEvaluation() {
        val editDataBean = EditDataBean()
        editDataBean.estate_id = AppConstants.estateId
        // Type and work order ids come from the argument bean; the estate id comes from
        // AppConstants.
        editDataBean.type_id = dataBean.type_id
        editDataBean.work_order_id = dataBean.work_order_id
        editDataBean.evaluate_info = (findCachedView(R.id.et_evaluate) as EditText).text.toString()
        // The rating is truncated before being sent; for example 3.7 stars is sent as "3".
        editDataBean.evaluate_level = (findCachedView(R.id.RatingBar) as RatingStarView).rating.toInt().toString()

        LogUtils.i("json", JsonUtils.toJson(editDataBean) + "---------")
        EstateApi.submitEvaluation(editDataBean, ApiCallbackWrapper(object :

            ResultCallback{
            override fun onSuccess(result: String) {
                val resultCommonBean = JsonUtils.fromJson(result, ResultCommonBean::class.java)
                resultCommonBean?.let {
                    // On success the fragment uses context with a safe cast, so nothing happens if
                    // the host is not a WorkODesc.
                    if (it.result == "200"){
                        (context as? WorkODesc)?.handleResult("从fragment来的数据", 0)

                    } else {
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                    }
                }?: run {
                    // Reached when the reply cannot be parsed, so the raw reply still goes to the
                    // shared handler.
                    HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                }
            }

            override fun onFailure(errorMsg: String) {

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
