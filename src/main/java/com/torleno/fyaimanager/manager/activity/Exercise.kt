/*
 * Shows the exercise classifies in a two-column grid, lets the user pick the combined exercise or
 * one classify, and on confirm asks the server about an unfinished training before opening
 * ExerciseQues. loadExerciseList puts a placeholder row at index 0 ahead of the server's
 * classifies and resets the selection to it. onClassifySelected updates isSynthesis, classifyId
 * and the checkedStates array that the adapter shares. checkExerciseStatus either opens the quiz
 * directly or stores the returned id in trainId and shows a dialog whose buttons open the quiz
 * with that id.
 */
package com.torleno.fyaimanager.manager.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseBooleanArray
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.DataList
import com.torleno.fyaimanager.databean.ResultCommonBean
import com.torleno.fyaimanager.databean.ResultExerciseBean
import com.torleno.fyaimanager.view.GeneralDialog
import kotlinx.android.synthetic.main.act_exercise.*
import log.Logger

/** 物管端：练习题首页 */
class Exercise: BaseActivity() {

    /**
     * Reused for every launch of ExerciseQues; each launch puts listBean as null first, so nothing
     * from an earlier launch survives under that key.
     */
    var extras: Bundle = Bundle()
    lateinit var listAdapter: com.torleno.fyaimanager.manager.adapter.Exercise
    /**
     * 1 means the combined exercise and 2 a single classify; it is sent as text to
     * checkInCompleteTrain and passed to ExerciseQues as is_synthesis.
     */
    var isSynthesis = 1
    /**
     * Id of the chosen classify; loadExerciseList sets it to empty, and only a tap on a row other
     * than index 0 overwrites it.
     */
    var classifyId = ""
    var trainId = ""
    lateinit var generalDialog: GeneralDialog
    /**
     * The same instance is handed to the grid adapter, so writes here show up in the grid once
     * notifyDataSetChanged redraws it.
     */
    val checkedStates = SparseBooleanArray()
    var pageNum = 1
    var pageSize = 10

    val classifyList: ArrayList<DataList> = ArrayList()
    var exerciseList: ArrayList<ResultExerciseBean.DataList> = ArrayList()
    override fun getLayoutId(): Int = R.layout.act_exercise

    override fun initTitleBar() {
        findViewById<Button>(R.id.btnConfirm).visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        currentActivity = this
        title_tv.text = getString(R.string.exercise)
    }

    override fun initData() {
        context = this

        HomeUtils.applyTheme(context, findViewById<LinearLayout>(R.id.ll_title), null)

        //recycler_view
        recycler_view.layoutManager = GridLayoutManager(context, 2)
        listAdapter = com.torleno.fyaimanager.manager.adapter.Exercise(
            context, R.layout.item_exercise,
            null, checkedStates
        )

        recycler_view.adapter = listAdapter
        listAdapter.setEmptyView(R.layout.layout_empty)
        listAdapter.animationEnable = true

        loadExerciseList(context)
    }

    override fun initListeners() {
        HomeUtils.setRefreshColor(down_pull_update)
        down_pull_update.setOnRefreshListener { onPullRefresh() }

        llPosting.setOnClickListener { v -> openHistory(v) }
        title_back.setOnClickListener { v -> closePage(v) }

        listAdapter.setOnItemClickListener { adapter, view, position -> onClassifySelected(adapter, view, position) }
        btnConfirm.setOnClickListener { v -> onConfirmClick(v) }
    }

    /** 下拉刷新：重置页码并重新加载 */
    private fun onPullRefresh() {
        down_pull_update.isRefreshing = false
        pageNum = 1
        loadExerciseList(context)
    }

    /** 打开历史：跳转到练习历史页 */
    private fun openHistory(view: View) {
        // Assigning intent replaces the activity's own Intent, so getIntent afterwards returns
        // this one rather than the one that started the page; the quiz launches below do the same.
        intent = Intent(context, ExerciseHistory::class.java)
        intent.putExtra("type", "1")
        startActivity(intent)
    }

    /** 分类选择变化：更新选中标记和题目类型，刷新列表 */
    private fun onClassifySelected(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        Logger.log("id--------", exerciseList.get(position).subject_classify_id)

        // Index 0 is the placeholder row added by loadExerciseList, which stands for the combined
        // exercise.
        if(position == 0){//综合练习
            isSynthesis = 1 //是否为综合练习 1：综合练习 2：单项练习
        }else{//单项练习
            isSynthesis = 2
            classifyId = exerciseList.get(position).subject_classify_id
        }

        val cb = view.findViewById<ImageView>(R.id.cb)
        // Only the tapped index is marked checked and every other index unchecked; for example,
        // tapping index 2 of three rows leaves {0: false, 1: false, 2: true} and sets isSynthesis
        // to 2.
        for (i in exerciseList.indices){
            if(i == position){
                cb.isSelected = true
                checkedStates.put(i, true)
            }else{
                cb.isSelected = false
                checkedStates.put(i, false)
            }
        }
        listAdapter.notifyDataSetChanged()
    }


    /** 确认按钮：校验练习可行性后进入答题页 */
    private fun onConfirmClick(v: View) {
        checkExerciseStatus(context)
    }

    /** 校验练习状态：根据接口返回直接进入答题页或弹出开始/继续练习弹窗 */
    fun checkExerciseStatus(mContext: Context) {
        // The server answers for the current isSynthesis and classifyId, which loadExerciseList or
        // onClassifySelected must already have set.
        EstateApi.checkInCompleteTrain(AppConstants.estateId, isSynthesis.toString(), classifyId, ApiCallbackWrapper(object : ResultCallback {
            override fun onSuccess(result: String) {
                val dataBean = JsonUtils.fromJson(result, ResultCommonBean::class.java)
                if (dataBean != null) {
                    if (dataBean.result == successCode) {

                        // An empty data string opens the quiz straight away with the trainId
                        // already held; otherwise the string becomes trainId and the start dialog
                        // decides how the quiz opens.
                        if(TextUtils.isEmpty(dataBean.data.toString())){
                            intent = Intent(mContext, ExerciseQues::class.java)
                            extras.putSerializable("listBean", null)
                            intent.putExtras(extras)
                            intent.putExtra("classify_id", classifyId)
                            intent.putExtra("is_synthesis", isSynthesis)
                            intent.putExtra("train_id", trainId)
                            startActivity(intent)
                        }else{
                            trainId = dataBean.data.toString()
                            showStartDialog(mContext, "", mContext as BaseActivity)
                        }

                    }else{
                        // A parsed response with a non-success code goes to
                        // HomeUtils.handleResult, as does an unparseable one below.
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                    }
                }else{
                    HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                }
            }

            // This callback does nothing on failure, so no page is opened.
            override fun onFailure(errorMsg: String) {
            }
        }, mContext))
    }

    /** 加载练习列表：构造综合与单项分类，更新列表 */
    fun loadExerciseList(mContext: Context) {
        // Each successful response rebuilds the list from scratch; a parsed body with a
        // non-success code leaves the list as it was.
        EstateApi.listAllSubjectClassifies(AppConstants.estateId, ApiCallbackWrapper(object : ResultCallback {
            override fun onSuccess(result: String) {
                val dataBean = JsonUtils.fromJson(result, ResultExerciseBean::class.java)
                if (dataBean != null) {
                    if (dataBean.result == successCode) {
                        if(dataBean.data.size > 0){

                            val arrayList = ArrayList<ResultExerciseBean.DataList>()
                            // Placeholder with empty fields placed at index 0; onClassifySelected
                            // maps this row to isSynthesis 1.
                            val item = ResultExerciseBean.DataList("","")
                            exerciseList.clear()
                            exerciseList.add(item)
                            exerciseList.addAll(dataBean.data)

                            // Selection goes back to index 0 on every load, together with
                            // isSynthesis 1 and an empty classifyId, so a pull-to-refresh also
                            // drops a single-classify choice.
                            for (i in exerciseList.indices) {
                                if(i == 0){
                                    checkedStates.put(i, true)
                                    isSynthesis = 1
                                    classifyId = ""
                                }else{
                                    checkedStates.put(i, false)
                                }
                            }

                            listAdapter.setList(exerciseList)
                        } else {
                            // With no classifies there is no placeholder either, and the grid
                            // falls back to the empty view set in initData.
                            listAdapter.setList(null)
                        }
                    }

                }else{
                    HomeUtils.handleResult(mContext, this@Exercise, result)
                }
            }

            override fun onFailure(errorMsg: String) {
            }
        }, mContext))
    }

    /** 展示开始/继续练习弹窗 */
    fun showStartDialog(mContext: Context, msg: String, baseActivity: BaseActivity) {
        // Each call builds a new dialog into generalDialog; the button handlers dismiss through
        // that field, so they act on the dialog shown most recently.
        generalDialog = GeneralDialog(mContext)
        generalDialog.setContentView(R.layout.pop_start)
        val window = generalDialog.window
        val windowManager = window!!.windowManager
        val display = windowManager.defaultDisplay
        generalDialog.show()
        generalDialog.setOnDismissListener { dialog -> onDialogDismissed(dialog) }

        val btnConfirm = generalDialog.findViewById<Button>(R.id.btnConfirm)
        btnConfirm.setOnClickListener(View.OnClickListener { v -> onStartQuizClick(mContext, v) })
        val btnConfirm1 = generalDialog.findViewById<Button>(R.id.btnConfirm1)
        btnConfirm1.setOnClickListener(View.OnClickListener { v -> onStartQuizAltClick(mContext, v) })
        val iv_close = generalDialog.findViewById<AppCompatImageView>(R.id.iv_close)
        iv_close.setOnClickListener(View.OnClickListener{v -> dismissDialog(v)})

    }

    /** 弹窗确认按钮：关闭弹窗并进入答题页 */
    private fun onStartQuizClick(context: Context, v: View) {
        generalDialog.dismiss()

        intent = Intent(context, ExerciseQues::class.java)
        extras.putSerializable("listBean", null)
        intent.putExtras(extras)
        intent.putExtra("classify_id", classifyId)
        intent.putExtra("is_synthesis", isSynthesis)
        intent.putExtra("train_id", trainId)
        // This extra is the only difference from the launch in onStartQuizAltClick.
        intent.putExtra("type", 1)
        startActivity(intent)
    }

    /** 弹窗第二个按钮：关闭弹窗并进入答题页 */
    private fun onStartQuizAltClick(context: Context, v: View) {
        generalDialog.dismiss()

        intent = Intent(context, ExerciseQues::class.java)
        extras.putSerializable("listBean", null)
        intent.putExtras(extras)
        intent.putExtra("classify_id", classifyId)
        intent.putExtra("is_synthesis", isSynthesis)
        intent.putExtra("train_id", trainId)
        startActivity(intent)
    }

    /** 弹窗消失回调 */
    private fun onDialogDismissed(dialog: DialogInterface) {}

    /** 弹窗按钮：关闭弹窗 */
    private fun dismissDialog(v: View) {
        // Only closes the dialog; trainId keeps the id stored by checkExerciseStatus until the
        // next check replaces it.
        generalDialog.dismiss()
    }

    /** 返回按钮：关闭页面 */
    private fun closePage(v: View) {
        finish()
    }

}
