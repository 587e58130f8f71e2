/*
 * Provides a screen that creates or edits an identity type, which is a name plus a list of
 * relation rows held in view_list. initData reads the "type" extra into mode. When a "listBean"
 * DataList is passed, it fills the name field and inflates one row per existing relation, storing
 * each relation_id in that row's EditText tag. Rows are added through showInputDialog and removed
 * with each row's delete icon. On save, mode picks submitAdd or submitEdit. Both turn every row
 * into an EditDataBean, send the list as JSON through EstateApi, and close with RESULT_OK only
 * when the response result equals getSuccessCode().
 */
package com.torleno.fyaimanager.manager.activity.menu

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.get
import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import app.home.KeyboardUtil
import app.home.ToastUtil
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.DataList
import com.torleno.fyaimanager.databean.EditDataBean
import com.torleno.fyaimanager.databean.ResultCommonBean
import com.torleno.fyaimanager.view.GeneralDialog

class LivingIdTypeAdd : com.torleno.fyaimanager.activity.BaseActivity() {
    /**
     * Zero sends save through submitAdd. Any other value takes submitEdit, which reads dataBean,
     * so a nonzero "type" extra has to come with a "listBean" extra.
     */
    var mode: Int = 0
    /**
     * Assigned only in initData, and only when the "listBean" extra is present; as a lateinit
     * property it throws if read before that.
     */
    lateinit var dataBean: DataList
    /**
     * Replaced by a fresh dialog on every showInputDialog call.
     */
    lateinit var generalDialog: GeneralDialog
    override fun getLayoutId(): Int = R.layout.activity_living_id_add

    override fun  initData() {
        setContext(this)
        HomeUtils.applyTheme(getContext(), findViewById<LinearLayout>(R.id.ll_title), null)
        val bundle = intent.extras
        mode = intent.getIntExtra("type", 0)
        if (bundle != null) {
            // This extra only sets the title and the prefilled rows; the save path is chosen
            // separately from the "type" extra read into mode.
            if (bundle.getSerializable("listBean") == null) {//新增
                findViewById<TextView>(R.id.title_tv).text = "新增"
            } else {
                dataBean = bundle.getSerializable("listBean") as DataList
                findViewById<TextView>(R.id.title_tv).text = "编辑"
                findViewById<EditText>(R.id.et_name).setText(dataBean.identity_name)
                // Each existing relation becomes one editable row. Its tag keeps relation_id so
                // submitEdit can send the id back alongside the possibly renamed text.
                for (i in 0 until dataBean.relationList.size) {
                    val view = LayoutInflater.from(this@LivingIdTypeAdd).inflate(R.layout.item_living_relation_view, null)
                    view.findViewById<EditText>(R.id.et_relation_name).setText(dataBean.relationList[i].relation_name)
                    view.findViewById<EditText>(R.id.et_relation_name).tag =dataBean.relationList[i].relation_id
                    // The listener captures this row's own view, so it removes only that row;
                    // removed rows are simply absent from the list built at save time.
                    view.findViewById<ImageView>(R.id.im_del).setOnClickListener { findViewById<LinearLayout>(R.id.view_list).removeView(view)
                    }
                    findViewById<LinearLayout>(R.id.view_list).addView(view)
                }
            }
        }
    }

    public override fun  initListeners() {
        findViewById<ImageView>(R.id.title_back).setOnClickListener { finish() }
        findViewById<Button>(R.id.btnConfirm1).setOnClickListener {
            KeyboardUtil.hideKeyboard(this@LivingIdTypeAdd, findViewById<EditText>(R.id.et_name))
            // The identity name is required before either submit path runs; row names are checked
            // later, inside submitAdd and submitEdit.
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_name).text.toString()) ) {
                ToastUtil.show(getContext(), "请输入名称")
            }else{
                if(mode==0){
                    submitAdd(getContext())
                }else{
                    // Sends the original identity_id with the current text of the name field, so a
                    // renamed type keeps its id.
                    submitEdit(getContext(),dataBean.identity_id,findViewById<EditText>(R.id.et_name).text.toString())
                }
            }

        }
        // Opens the dialog whose confirm button appends a new relation row to view_list.
        findViewById<TextView>(R.id.tv_edit).setOnClickListener { showInputDialog(getContext(),"关系名称",this@LivingIdTypeAdd)}
    }

    public override fun  initTitleBar() {
        // Hides the base title bar's btnConfirm so that btnConfirm1, relabelled here, is the only
        // save button.
        findViewById<Button>(R.id.btnConfirm).visibility = View.GONE
        findViewById<Button>(R.id.btnConfirm1).text = "保存"

    }

    /**
     * Walks the rows in on-screen order. Any empty row shows a toast and returns before the
     * request is sent. Zero rows send an empty list. For example, rows "A" and "B" give two
     * EditDataBean entries, each with relation_id "".
     */
    fun submitAdd(mContext : Context) {
        var resultData: ArrayList<EditDataBean> = ArrayList<EditDataBean>();
        for (i in 0..findViewById<ViewGroup>(R.id.view_list).childCount-1){
            val view = findViewById<LinearLayout>(R.id.view_list)[i]
            KeyboardUtil.hideKeyboard(this@LivingIdTypeAdd, view.findViewById<EditText>(R.id.et_relation_name))
            if (TextUtils.isEmpty(view.findViewById<EditText>(R.id.et_relation_name).text.toString()) ) {
                ToastUtil.show(this@LivingIdTypeAdd, "名称不能为空")
                return
            }else{
                var relation = EditDataBean()
                relation.relation_name=view.findViewById<EditText>(R.id.et_relation_name).text.toString()
                // A new type has no stored relations, so row tags are ignored and every id is sent
                // blank.
                relation.relation_id=""
                resultData.add(relation)
            }
        }
        JsonUtils.toJson(resultData)
        // Posts the estate id from AppConstants, the type name and the relation JSON; the callback
        // runs after the response arrives.
        EstateApi.addIdentityType(AppConstants.estateId, findViewById<EditText>(R.id.et_name).text.toString(),JsonUtils.toJson(resultData),  ApiCallbackWrapper(object : ResultCallback {
            @SuppressLint("ResourceType")
            override fun onSuccess(result: String) {
                val bean = JsonUtils.fromJson(result, ResultCommonBean::class.java)
                if (bean != null) {
                    // Only a matching success code closes the screen, handing the caller RESULT_OK
                    // with a "key" extra.
                    if (bean.result.equals(getSuccessCode())) {
                        val intent = Intent()
                        intent.putExtra("key", "CUMT")
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }else{
                        // Non-success responses go to HomeUtils.handleResult with the raw
                        // response; the cast requires mContext to be a BaseActivity.
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                    }
                }else{
                    // Used when the response cannot be parsed into ResultCommonBean.
                    HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                }
            }

            override fun onFailure(errorMsg: String) {
            }
        }, mContext))
    }

    /**
     * Builds the same row list as submitAdd but carries each row's tag as relation_id. A preloaded
     * row tagged "12" sends relation_id "12", while rows added through the dialog send "".
     */
    fun submitEdit(mContext: Context, identity_id:String,identity_name: String) {
        var resultData: ArrayList<EditDataBean> = ArrayList<EditDataBean>();
        for (i in 0..findViewById<ViewGroup>(R.id.view_list).childCount-1){
            val view = findViewById<LinearLayout>(R.id.view_list)[i]
            KeyboardUtil.hideKeyboard(this@LivingIdTypeAdd, view.findViewById<EditText>(R.id.et_relation_name))
            if (TextUtils.isEmpty(view.findViewById<EditText>(R.id.et_relation_name).text.toString()) ) {
                ToastUtil.show(this@LivingIdTypeAdd, "名称不能为空")
                return
            }else{
                var relation = EditDataBean()
                relation.relation_name=view.findViewById<EditText>(R.id.et_relation_name).text.toString()
                // Every row made in this screen gets a tag, either an existing relation_id or "",
                // so toString here sees a set value.
                relation.relation_id=view.findViewById<EditText>(R.id.et_relation_name).tag.toString()
                resultData.add(relation)
            }
        }
        JsonUtils.toJson(resultData)
        // identity_id tells the server which type to replace with this name and relation list.
        EstateApi.updateIdentityType(AppConstants.estateId, identity_id,identity_name,JsonUtils.toJson(resultData),  ApiCallbackWrapper(object : ResultCallback {
            @SuppressLint("ResourceType")
            override fun onSuccess(result: String) {
                val bean = JsonUtils.fromJson(result, ResultCommonBean::class.java)
                if (bean != null) {
                    if (bean.result.equals(getSuccessCode())) {
                        val intent = Intent()
                        intent.putExtra("key", "CUMT")
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }else{
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                    }
                }else{
                    HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                }
            }

            override fun onFailure(errorMsg: String) {
            }
        }, mContext))
    }

    // Dialog for entering a new relation name, added as a row to view_list
    fun showInputDialog(mContext: Context, msg:String , baseActivity: BaseActivity) {
        // Each call builds and shows a new dialog using the shared dialog layout, with msg as its
        // title.
        generalDialog = GeneralDialog(mContext)
        generalDialog.setContentView(R.layout.dialog)
        val dialogTitle = generalDialog.findViewById<TextView>(R.id.tvTitle)
        dialogTitle.text = msg
        val button = generalDialog.findViewById<Button>(R.id.btnSure)
        val etInput = generalDialog.findViewById<EditText>(R.id.et_input)
        generalDialog.show()
        generalDialog.setOnDismissListener { }
        button.setOnClickListener {
            KeyboardUtil.hideKeyboard(this@LivingIdTypeAdd, etInput)
            // Empty input leaves the dialog open and shows a toast, so no blank row is added from
            // here.
            if (TextUtils.isEmpty(etInput.text.toString()) ) {
                ToastUtil.show(mContext, "请输入名称")
            }else{
                val inflater = LayoutInflater.from(this@LivingIdTypeAdd)
                val view = inflater.inflate(R.layout.item_living_relation_view, null)
                view.findViewById<EditText>(R.id.et_relation_name).setText(etInput.text.toString())
                // An empty tag marks the row as new, so submitEdit sends it without a relation id.
                view.findViewById<EditText>(R.id.et_relation_name).tag =""
                view.findViewById<ImageView>(R.id.im_del).setOnClickListener { findViewById<LinearLayout>(R.id.view_list).removeView(view)
                }
                findViewById<LinearLayout>(R.id.view_list).addView(view)
                // The dialog closes only after a row has been added.
                generalDialog.dismiss()
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after the base class onCreate and stores this instance in currentActivity.
        currentActivity = this
    }
}
