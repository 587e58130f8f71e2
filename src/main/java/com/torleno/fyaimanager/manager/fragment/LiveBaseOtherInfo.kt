/*
 * Shows a record's introduction and remarks and lets the user edit and save them. onViewCreated
 * hides btnConfirm1 and puts both fields in their read-only look, fills them from the "data"
 * argument, then makes btnConfirm a toggle. isEditing tracks the mode: one click shows the editing
 * look, and the next sends the texts through editEstateOther. A successful save restores the
 * read-only look, shows the server message and finishes the host LivingBase activity. A failed
 * request switches back to editing mode so that the next click saves again.
 */
package com.torleno.fyaimanager.manager.fragment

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
import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import app.home.ToastUtil
import com.blankj.utilcode.util.LogUtils
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.EditDataBean
import com.torleno.fyaimanager.databean.ResultCommonBean
import com.torleno.fyaimanager.databean.ResultObjectBean
import com.torleno.fyaimanager.manager.activity.menu.LivingBase

class LiveBaseOtherInfo : Fragment() {
    private var rootView: View? = null

    private val bundle = Bundle()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
        }
    }

    lateinit var mContext: Context
    lateinit var dataBean: ResultObjectBean.Result
    /**
     * False means the fields are in read-only look and the button offers editing; true means the
     * next click saves.
     */
    private var isEditing = false
    /**
     * Cleared in onDestroyView so that lookups after view recreation reach the new layout.
     */
    private val viewCache = mutableMapOf<Int, View>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.activity_live_base_other_info, container, false)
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
        hideConfirmButton()
        loadArguments()
        bindListeners()
    }

    private fun clearViews() {
        viewCache.clear()
    }

    /**
     * Returns null if there is no view, no match for the id, or a view of another type; callers'
     * !! turns that into an exception.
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
    private fun hideConfirmButton() {
        // Needs the view to exist, which is why it runs from onViewCreated.
        getCachedView<Button>(R.id.btnConfirm1)!!.visibility = View.GONE
        disableEditing()
    }

    private fun bindListeners() {
        getCachedView<Button>(R.id.btnConfirm)!!.setOnClickListener {
            if (isEditing) {
                getCachedView<Button>(R.id.btnConfirm)!!.text = "编辑"
                saveIntroduction()
            } else {
                getCachedView<Button>(R.id.btnConfirm)!!.text = "保存"
                enableEditing()
            }
            // Flipped after either branch, so a save click leaves isEditing false even before the
            // request returns.
            isEditing = !isEditing
        }
    }

    private fun loadArguments() {
        val args = arguments
        if (args != null) {
            // The cast throws if "data" is missing or of another type.
            dataBean = args.getSerializable("data") as ResultObjectBean.Result
            // Null or empty values leave the field with whatever the layout sets.
            if (!TextUtils.isEmpty(dataBean.introduction)) {
                getCachedView<EditText>(R.id.et_introduction)!!.setText(dataBean.introduction)
            }
            if (!TextUtils.isEmpty(dataBean.remarks)) {
                getCachedView<EditText>(R.id.et_remarks)!!.setText(dataBean.remarks)
            }
        }
    }

    private fun enableEditing() {
        getCachedView<TextView>(R.id.tv_hint1)!!.visibility = View.VISIBLE
        getCachedView<TextView>(R.id.tv_hint2)!!.visibility = View.VISIBLE
        getCachedView<EditText>(R.id.et_introduction)!!.background = resources.getDrawable(R.drawable.bg_white_4)
        getCachedView<EditText>(R.id.et_remarks)!!.background = resources.getDrawable(R.drawable.bg_white_4)
    }

    /**
     * Only changes the look by hiding the hints and removing the field backgrounds; nothing here
     * changes whether the EditTexts accept input.
     */
    private fun disableEditing() {
        getCachedView<TextView>(R.id.tv_hint1)!!.visibility = View.GONE
        getCachedView<TextView>(R.id.tv_hint2)!!.visibility = View.GONE
        getCachedView<EditText>(R.id.et_introduction)!!.background = null
        getCachedView<EditText>(R.id.et_remarks)!!.background = null
    }

    /**
     * Sends the current estate id together with both field texts.
     */
    private fun saveIntroduction() {
        // Both fields are sent as typed, empty strings included, under the current
        // AppConstants.estateId.
        val bean = EditDataBean().apply {
            estate_id = AppConstants.estateId
            introduction = getCachedView<EditText>(R.id.et_introduction)!!.text.toString()
            remarks = getCachedView<EditText>(R.id.et_remarks)!!.text.toString()
        }
        LogUtils.i("json", JsonUtils.toJson(bean) + "---------")

        EstateApi.editEstateOther(bean, ApiCallbackWrapper(object : ResultCallback {
            override fun onSuccess(result: String) {
                val bean = JsonUtils.fromJson(result, ResultCommonBean::class.java)
                if (bean != null) {

                    // On success, mContext must be a LivingBase for the finish call below to work.
                    if (bean.result == "200") {
                        disableEditing()
                        ToastUtil.show(mContext, bean.message)
                        (mContext as LivingBase).finish()
                    } else {
                        // On a non-"200" result, the button still reads "编辑" and isEditing stays
                        // false, so the next click re-enters editing.
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                    }
                } else {
                    HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                }
            }

            override fun onFailure(errorMsg: String) {
                // Undoes the flip made on the save click, keeping the fields in editing mode with
                // a "保存" label so the user can retry.
                isEditing = true
                // Uses ?. instead of !!, so a response arriving after the view is gone skips the
                // label change but still shows the toast.
                getCachedView<Button>(R.id.btnConfirm)?.text = "保存"
                ToastUtil.show(mContext, errorMsg)
            }
        }, mContext))
    }

    override fun onResume() {
        super.onResume()
    }
}
