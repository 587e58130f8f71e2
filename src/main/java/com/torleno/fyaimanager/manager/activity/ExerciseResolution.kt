/*
 * Shows a review of a finished question set, one question at a time. initData reads the type and
 * train_id extras and picks one of two loaders. The loader fetches the question list, stores it in
 * questionList and totalCount, and draws the first item through showQuestion. The next and
 * previous handlers move the 1-based currentIndex within 1..totalCount and redraw. showQuestion
 * indexes questionList directly, so it is only called after a load has filled the list with at
 * least one question.
 */
package com.torleno.fyaimanager.manager.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseBooleanArray
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import app.home.ToastUtil

import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.DataListOwners
import com.torleno.fyaimanager.databean.ResultListBean1
import com.torleno.fyaimanager.manager.adapter.menu.TestQuesAdapter

/** 练习解析 */
class ExerciseResolution : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.exercise_topic_resolution
    /**
     * Read from the "type" intent extra, defaulting to 0; only the value 2 changes which loader
     * initData calls.
     */
    private var type = 0
    private var pageNum = 1 // 页码
    private var searchKey = "" // 检索关键字
    private var trainId = ""

    /**
     * Closes the screen with RESULT_OK and the same "key" extra as onBackPressed, so the caller
     * gets the same result whichever way the user leaves.
     */
    fun onTitleBackClick(view: View) {
        val intent = Intent()
        intent.putExtra("key", "CUMT")
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * 1-based: the shown question is questionList[currentIndex - 1], and the same number drives
     * the progress bar and tv_ques_num.
     */
    private var currentIndex = 1 // 当前显示的题目索引
    /**
     * Passed to the adapter when it is created; nothing in this class writes to it.
     */
    val checkedStates = SparseBooleanArray() // 存储选中状态

    /** 选项列表  */
    var optionList: ArrayList<DataListOwners> = ArrayList()

    val answerList: ArrayList<String> = ArrayList()

    /** 总题目数  */
    var totalCount = 0
    private var pageCount = 1
    /**
     * Replaced as a whole by each successful load; totalCount is set from its size at the same
     * moment.
     */
    var questionList: ArrayList<DataListOwners> = ArrayList()
    /**
     * Assigned only in showQuestion, so reading it before the first question is drawn throws
     * UninitializedPropertyAccessException.
     */
    lateinit var subjectAnswer: String
    lateinit var listAdapter: TestQuesAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
        findViewById<TextView>(R.id.title_tv).text = "解析"
    }

    override fun initData() {
        val bundle = intent.extras
        type = intent.getIntExtra("type", 0)
        // getStringExtra can return null, and calling toString on a null String? gives the text
        // "null", which is then sent to the API as trainId.
        trainId = intent.getStringExtra("train_id").toString()
        val recyclerView: RecyclerView = findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The adapter starts with no data; showQuestion hands it each question's option list
        // through setList.
        listAdapter = TestQuesAdapter(
            context, R.layout.layout_item_ans, null, checkedStates, 2
        )
        findViewById<RecyclerView>(R.id.recycler_view).adapter = listAdapter
        listAdapter.animationEnable = true
        // Type 2 loads through listTrainSubjectDetails; every other type, including the default
        // 0, loads through getExamSubjectAnalysis.
        if (type == 2) {
            loadResolutionData(context)
        } else {
            loadExerciseData(context)
        }
    }

    override fun initListeners() {
        findViewById<ImageView>(R.id.title_back).setOnClickListener {
            onTitleBackClick(
                it
            )
        }
        findViewById<LinearLayout>(R.id.ll_ques_next).setOnClickListener { onNextQuestionClick(it) }
        findViewById<LinearLayout>(R.id.ll_ques_n).setOnClickListener { onPreviousQuestionClick(it) }
    }

    override fun initTitleBar() {
        // initData, the loaders and the toasts all read context, so they rely on it being set
        // here.
        context = this
        HomeUtils.applyTheme(context, null, findViewById(R.id.im_big))
        // The answer and analysis panels start hidden and only become visible in showQuestion, so
        // a load that returns zero questions leaves them hidden.
        findViewById<LinearLayout>(R.id.ll_sub).visibility = View.GONE
        findViewById<Button>(R.id.btnConfirm1).text = "下一题"
        findViewById<Button>(R.id.btnConfirm).text = "上一题"
        findViewById<LinearLayout>(R.id.ll_answer).visibility = View.GONE
        findViewById<LinearLayoutCompat>(R.id.ll_resolution).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_ques_n).visibility = View.VISIBLE
    }

    /**
     * 练习进来的接口
     */
    fun loadExerciseData(mContext: Context) {
        EstateApi.getExamSubjectAnalysis(

            AppConstants.estateId,
            trainId,
            ApiCallbackWrapper(object : ResultCallback {
                override fun onSuccess(json: String) {
                    // 解析JSON数据
                    val result = JsonUtils.fromJson(json, ResultListBean1::class.java)
                    if (result != null) {
                        // A response that does not parse, or parses with a result code other than
                        // successCode, is passed to HomeUtils.handleResult with the raw json.
                        if (result.result == successCode) {
                            questionList = result.data
                            totalCount = questionList.size
                            // The progress bar's maximum is the question count and its value
                            // starts at 1. For example, 5 questions show 1 of 5 until showQuestion
                            // sets the value from currentIndex.
                            findViewById<ProgressBar>(R.id.ques_progress).max = totalCount
                            findViewById<ProgressBar>(R.id.ques_progress).progress = 1
                            findViewById<TextView>(R.id.tv_ques_num_all).text =
                                "/$totalCount"
                            listAdapter.setOnItemClickListener(null)
                            // With an empty list nothing is drawn and currentIndex stays at 1.
                            if (totalCount > 0) showQuestion()
                        } else {
                            HomeUtils.handleResult(mContext, mContext as BaseActivity, json)
                        }
                    } else {
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, json)
                    }
                }

                override fun onFailure(errorMsg: String) {

                }
            }, mContext)
        )
    }

    /**
     * type为2时加载题目
     */
    fun loadResolutionData(mContext: Context) {


        // Handles the response the same way as loadExerciseData. Here only a response that fails
        // to parse goes to handleResult; a parsed result with another code takes no action.
        EstateApi.listTrainSubjectDetails(
            AppConstants.estateId, trainId,
            ApiCallbackWrapper(object : ResultCallback {
                override fun onSuccess(json: String) {
                    // 解析JSON数据
                    val result = JsonUtils.fromJson(json, ResultListBean1::class.java)
                    if (result != null) {
                        if (result.result == successCode) {
                            questionList = result.data
                            totalCount = questionList.size
                            findViewById<ProgressBar>(R.id.ques_progress).max = totalCount
                            findViewById<ProgressBar>(R.id.ques_progress).progress = 1
                            findViewById<TextView>(R.id.tv_ques_num_all).text =
                                "/$totalCount"
                            listAdapter.setOnItemClickListener(null)
                            if (totalCount > 0) showQuestion()
                        }
                    } else {
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, json)
                    }
                }

                override fun onFailure(errorMsg: String) {

                }
            }, mContext)
        )
    }

    /**
     * 展示题目
     */
    fun showQuestion() {
        findViewById<ProgressBar>(R.id.ques_progress).progress = currentIndex
        findViewById<TextView>(R.id.tv_ques_num).text = currentIndex.toString()
        // Puts the score in parentheses before the content. For example, score 5 and content "X"
        // give "(5分) X".
        findViewById<TextView>(R.id.tv_ques_title).text =
            "(${questionList[currentIndex - 1].subject_score}分) ${questionList[currentIndex - 1].subject_content}"
        // Several correct options are joined with "、", so ["A", "C"] is shown as "A、C".
        subjectAnswer = TextUtils.join("、", questionList[currentIndex - 1].subject_answer)
        findViewById<TextView>(R.id.tv_right).text = subjectAnswer
        optionList = questionList[currentIndex - 1].olist
        listAdapter.setList(optionList)
        // The adapter also gets the whole question, alongside the option list set just above.
        listAdapter.data_reso = questionList[currentIndex - 1]

        findViewById<LinearLayout>(R.id.ll_answer).visibility = View.VISIBLE
        findViewById<LinearLayoutCompat>(R.id.ll_resolution).visibility = View.VISIBLE

        findViewById<TextView>(R.id.tv_resolution).text =
            questionList[currentIndex - 1].subject_analysis
        // A null answer_option means no answer was recorded and shows "未答题". Otherwise the chosen
        // options are joined the same way as the correct answer.
        if (questionList[currentIndex - 1].answer_option == null) {
            findViewById<TextView>(R.id.tv_error).text = "未答题"
        } else {
            val answer_option =
                TextUtils.join("、", questionList[currentIndex - 1].answer_option)
            findViewById<TextView>(R.id.tv_error).text = answer_option
        }
    }

    /**
     * 下一题
     */
    fun onNextQuestionClick(view: View?) {
        // Stops at the last question. With totalCount 5 and currentIndex 5, a toast shows and
        // nothing moves. With totalCount 0 the check also holds at index 1, so showQuestion never
        // runs on an empty list.
        if (currentIndex >= totalCount) {
            ToastUtil.show(context, "已是最后一题")
            return
        }
        currentIndex++
        showQuestion()
    }

    /**
     * 上一题
     */
    fun onPreviousQuestionClick(view: View?) {
        // The lower bound is 1 because currentIndex is 1-based.
        if (1 == currentIndex) {
            ToastUtil.show(context, "已是第一题")
            return
        }
        currentIndex--
        showQuestion()
    }

    /**
     * 返回
     */
    override fun onBackPressed() {
        // Sets the same OK result with the "key" extra as the title back button before the
        // activity closes.
        val intent = Intent()
        intent.putExtra("key", "CUMT")
        setResult(RESULT_OK, intent)
        finish()
        super.onBackPressed()
    }
}
