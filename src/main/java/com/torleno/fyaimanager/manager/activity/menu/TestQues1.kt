/*
 * Runs a timed online exam: it loads the exam's questions from the server, shows them one at a
 * time with selectable options, records the choices for each question and submits them. initData
 * reads the exam from the intent and calls loadExamData, which fills answerList in step with
 * questionList (one entry per question, at index currentPosition - 1) and starts the
 * ExamCountDownTimer. Option taps, the next and previous buttons and the answer-card popup change
 * currentPosition or the stored choices, and question changes go through showQuestion. The submit
 * button or timer expiry fills submitList and calls submitExam, which on success opens TestReso
 * and closes this screen.
 */
package com.torleno.fyaimanager.manager.activity.menu

import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.util.SparseBooleanArray
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.adapter.DataBaseAdapter
import com.torleno.fyaimanager.databean.DataListOwners
import com.torleno.fyaimanager.databean.ResultCommonBean
import com.torleno.fyaimanager.databean.ResultListBean1
import com.torleno.fyaimanager.databean.TestQuesBean1
import com.torleno.fyaimanager.manager.adapter.menu.TestQuesAdapter

import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import app.home.ToastUtil

import app.popup.PopupBuilder

/**
 * 在线考试答题页面
 */
class TestQues1 : BaseActivity(), PopupBuilder.PopupListener {
    /**
     * PopupBuilder calls this once the answer-card layout is inflated; it fills a four-column grid
     * with one cell per question, and tapping a cell jumps to that question.
     */
    override fun onPopupViewCreated(popup: PopupWindow?, view: View?, layoutId: Int) {
        if (layoutId == R.layout.popup_select) {
            val recyclerView = view!!.findViewById<RecyclerView>(R.id.recycler_view)
            val title = view!!.findViewById<TextView>(R.id.tvTitle)
            val close = view!!.findViewById<ImageView>(R.id.im_close)
            close.setOnClickListener{
                popup?.dismiss()
            }
            title.text = "答题卡"

            recyclerView.layoutManager = GridLayoutManager(this, 4)
            val adapter = DataBaseAdapter(context, R.layout.adapter_num, questionList, 0)
            recyclerView.adapter = adapter
            // 关键步骤：开启指定子控件的点击
            adapter.addChildClickViewIds(R.id.item_bg)
            // Grid position i is 0-based while currentPosition is 1-based, so tapping the third
            // cell (i = 2) shows question 3; selectedOptions is cleared so showQuestion can
            // rebuild it from that question's stored flags.
            adapter.setOnItemChildClickListener { _, view, i ->
                if (view.id == R.id.item_bg) {
                    popup?.dismiss()
                    currentPosition = i + 1
                    selectedOptions.clear()
                    showQuestion()
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_test_ques11
    }

    lateinit var listAdapter: TestQuesAdapter
    /**
     * Created once, after the questions load; onDestroy cancels it and sets it to null so it stops
     * ticking and submitting after the screen is destroyed.
     */
    private var timer: CountDownTimer? = null
    private var examType = 0
    var totalCount: Int = 0
    private lateinit var examInfo: DataListOwners
    var examDuration: Int = 0
    var subjectSort: Int = 1
    /**
     * Every list lookup uses currentPosition - 1, so question 1 is index 0.
     */
    var currentPosition: Int = 1 // 当前展示的题目序号
    var examId = ""
    /**
     * Bound to listAdapter after the first load and written by every option tap, while
     * showQuestion points the adapter at the shown question's own flags in answerList instead.
     */
    var checkedStates = SparseBooleanArray()
    var currentOptions: ArrayList<DataListOwners> = ArrayList()
    /**
     * Holds only the option names picked for the question on screen; it is cleared before each
     * question switch and rebuilt by showQuestion.
     */
    private var selectedOptions: ArrayList<String> = ArrayList() //选中的元素
    /**
     * One entry per loaded question, in questionList order; olist holds a checked flag per option
     * position and answer_option holds the chosen option names.
     */
    var answerList: ArrayList<TestQuesBean1> = ArrayList()
    /**
     * Rebuilt from answerList right before each submission, and this is the list submitExam
     * serializes.
     */
    var submitList: ArrayList<TestQuesBean1> = ArrayList()
    var questionList: ArrayList<DataListOwners> = ArrayList()

    /**
     * Sets context, shows the exam controls (next, previous, answer card, timer) and hides the
     * answer and resolution areas. It also creates the option adapter with no data, which
     * loadExamData and showQuestion fill later.
     */
    override fun initTitleBar() {
        context = this
        HomeUtils.applyTheme(context, null, findViewById<ImageView>(R.id.im_big))
        findViewById<LinearLayout>(R.id.ll_ques_next).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_ques_n).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llPosting).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_time).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_answer).visibility = View.GONE
        findViewById<LinearLayoutCompat>(R.id.ll_resolution).visibility = View.GONE
        findViewById<Button>(R.id.btnConfirm).visibility = View.GONE
        findViewById<Button>(R.id.btnConfirm1).text = "提交"
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(context)
        listAdapter = TestQuesAdapter(
            context,
            R.layout.adpter_ques_option,
            null,
            checkedStates,
            3
        )
        findViewById<RecyclerView>(R.id.recycler_view).adapter = listAdapter
        listAdapter.animationEnable = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
        findViewById<TextView>(R.id.title_tv).text = "在线考试"
    }


    override fun onDestroy() {
        super.onDestroy()
        if (timer != null) {
            timer!!.cancel()  // 停止计时器
            timer = null
        }
    }

    /**
     * Loading starts only when the intent carries a listBean; without one, examId stays empty, no
     * questions load and no timer starts.
     */
    override fun initData() {
        val bundle = intent.extras
        examType = intent.getIntExtra("type", 0)
        if (bundle != null && bundle.getSerializable("listBean") != null) {
            examInfo = bundle.getSerializable("listBean") as DataListOwners
            examId = examInfo.exam_id
            examDuration = examInfo.exam_duration
            loadExamData(context)
        }
    }

    override fun initListeners() {

        // 提交
        findViewById<Button>(R.id.btnConfirm1).setOnClickListener(View.OnClickListener { view: View? ->
            submitList.clear()
            // Submits only after reaching the last index without meeting an empty answer. The
            // first question with no chosen option shows a toast and ends the loop, so with three
            // questions all answered submitExam is called at i = 2, and an empty answerList
            // submits nothing.
            for (i in 0 until answerList.size) {
                if (answerList[i].answer_option.size == 0) {
                    ToastUtil.show(context, "还有题目未完成，请查看答题卡~")
                    break
                }
                val bean = TestQuesBean1()
                bean.subject_id = answerList[i].subject_id
                bean.answer_option =answerList[i].answer_option
                submitList.add(bean)
                if (i == answerList.size - 1) {
                    submitExam(context)
                }

            }
            val submitListStr = JsonUtils.toJson(submitList)
        })

        // 选择答案
        listAdapter.setOnItemClickListener { adapter, view, position ->
            listAdapter.mode = 0
            val layout = view.findViewById<LinearLayout>(R.id.item_bg)
            // A tap toggles the option: a checked position is unchecked and its name removed, an
            // unchecked one is checked and its name added, as this question's olist records it.
            val current = answerList[currentPosition - 1].olist[position]
            if (current) {
                checkedStates.put(position, false)
                layout.setBackgroundDrawable(context.getDrawable(R.drawable.cer_ques_option))
                selectedOptions.remove(listAdapter.data[position].option_name)
                answerList[currentPosition - 1].olist.put(
                    position,
                    false
                )
                questionList[currentPosition - 1].olist[position].is_answer.toString()

            } else {
                checkedStates.put(position, true)
                layout.setBackgroundDrawable(context.getDrawable(R.drawable.cer_ques_option_c))
                selectedOptions.add(listAdapter.data[position].option_name)
                answerList[currentPosition - 1].olist.put(position, true)
                questionList[currentPosition - 1].olist[position].is_answer.toString()
            }
            // Syncs the stored answer after every tap. With nothing selected the question is
            // marked unanswered (answer_result 0) and answer_option is emptied, which makes the
            // submit button stop at it; otherwise answer_option is replaced by the current
            // selection and answer_result becomes 1.
            if (selectedOptions.size == 0) {
                questionList[currentPosition - 1].answer_result = 0
                answerList[currentPosition - 1].answer_option.clear()
            } else {
                answerList[currentPosition - 1].answer_option.clear()
                answerList[currentPosition - 1].answer_option.addAll(selectedOptions)
                questionList[currentPosition - 1].answer_result = 1
            }
        }

        // 下一题
        findViewById<LinearLayout>(R.id.ll_ques_next).setOnClickListener {
            // totalCount is also the last 1-based position, so with 10 questions "next" stops at
            // 10.
            if (totalCount == currentPosition) {
                ToastUtil.show(context, "已是最后一题")
            } else {
                // selectedOptions must be emptied before showQuestion, because showQuestion only
                // appends the new question's checked names.
                currentPosition++
                selectedOptions.clear()
                showQuestion()
            }

        }

        // 上一题
        findViewById<LinearLayout>(R.id.ll_ques_n).setOnClickListener(View.OnClickListener { view: View? ->
            if (1 == currentPosition) {
                ToastUtil.show(context, "已是第一题")
            } else {
                // Position 1 is the lower bound, matching the 1-based numbering.
                currentPosition--
                selectedOptions.clear()
                showQuestion()
            }

        })

        // 答题卡
        findViewById<LinearLayout>(R.id.llPosting).setOnClickListener(View.OnClickListener { view: View? ->
            val root = findViewById<ConstraintLayout>(R.id.cl_main)
            // Opens the answer card from the bottom, anchored to the main layout, at half the
            // screen height.
            showAnswerCard(
                R.layout.popup_select,
                root,
                4,
                0.5f
            )
        })

        findViewById<ImageView>(R.id.title_back).setOnClickListener(View.OnClickListener { view: View? -> finish() })
    }

    /**
     * Renders question currentPosition: progress, number, score and text. It then points the
     * adapter at this question's options and at its own check flags from answerList, so earlier
     * choices reappear. Finally it rebuilds selectedOptions from those flags and writes them back
     * to answer_option and answer_result, keeping both in step with the display. Callers clear
     * selectedOptions first, since this method only appends.
     */
    fun showQuestion() {
        findViewById<ProgressBar>(R.id.ques_progress).progress = currentPosition
        findViewById<TextView>(R.id.tv_ques_num).text = currentPosition.toString()
        findViewById<TextView>(R.id.tv_ques_title).text = "(" + questionList[currentPosition-1].subject_score + "分) " + questionList[currentPosition-1].subject_content
        currentOptions = questionList[currentPosition-1].olist // 载入选项
        listAdapter.checkStates = answerList[currentPosition - 1].olist
        listAdapter.setList(currentOptions)
        listAdapter.data_reso = questionList[currentPosition - 1]
        listAdapter.notifyDataSetChanged()
        // size is the last flag index: 4 options give indices 0..3, and a question with no options
        // gives -1, which skips the loop.
        val size = answerList[currentPosition - 1].olist.size() - 1
        if (size >= 0) {
            for (i in 0..size) {
                val current = answerList[currentPosition - 1].olist[i]
                if (current) {
                    selectedOptions.add(questionList[currentPosition - 1].olist[i].option_name)
                }
            }
        }

        if(selectedOptions.size == 0){
            questionList[currentPosition - 1].answer_result = 0
            answerList[currentPosition - 1].answer_option.clear()
        }else{
            answerList[currentPosition - 1].answer_option.clear()
            answerList[currentPosition - 1].answer_option.addAll(selectedOptions)
            JsonUtils.toJson(answerList)
            questionList[currentPosition - 1].answer_result = 1
        }
    }

    /**
     * Popup height is a fraction of the screen height: on a 2000-pixel screen with heightRatio 0.5
     * it is 1000 pixels. Passing this activity as the listener sends the inflated view to
     * onPopupViewCreated.
     */
    fun showAnswerCard(layout: Int, container: View, gravity: Int, heightRatio: Float) {
        val screenHeight = resources.displayMetrics.heightPixels
        val calculatedHeight = Math.round(screenHeight * heightRatio)

        PopupBuilder.builder()
            .setView(layout)
            .setAnimationStyle(R.style.BottomCenterAnim)
            .setBackgroundDrawable(BitmapDrawable())
            .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, calculatedHeight)
            .setViewOnclickListener(this)
            .setOutsideTouchable(true)
            .setBackGroundLevel(0.5f)
            .setBackgroundDrawable(ColorDrawable(999999))
            .create(context)
            .showAsBottom(container)
    }

    // 加载考试的题目、选项
    fun loadExamData(mContext: Context) {
        // On a success result, builds one answerList entry per question with every option flag
        // false, marks every question unanswered, shows the first question and starts the timer. A
        // body that fails to parse, or any other result code, goes to HomeUtils.handleResult, and
        // onFailure does nothing.
        EstateApi.listExamSubjects(
            AppConstants.estateId,
            examId,
            ApiCallbackWrapper(object : ResultCallback {
                override fun onSuccess(result: String) {
                    val bean = JsonUtils.fromJson<ResultListBean1>(
                        result,
                        ResultListBean1::class.java,
                    )
                    if (null != bean) {
                        if (bean.result == successCode) {
                            for (i in 0 until bean.data.size) {
                                val questionInfo = TestQuesBean1()
                                questionInfo.subject_id = bean.data[i].subject_id
                                questionInfo.answer_option = ArrayList()

                                // 初始化框的状态
                                val sparseBooleanArray = SparseBooleanArray() // 创建新的 SparseBooleanArray 实例
                                // Flags are keyed by option position 0..n-1, the same positions
                                // the adapter reports to the tap handler.
                                for (j in 0 until bean.data[i].olist.size) {
                                    sparseBooleanArray.put(j, false) // 设置为 false 表示未选中
                                }
                                questionInfo.olist = sparseBooleanArray

                                answerList.add(questionInfo)

                                bean.data[i].answer_result = 0
                            }
                            questionList = bean.data
                            totalCount = questionList.size;

                            // 更新进度条
                            findViewById<ProgressBar>(R.id.ques_progress).max = totalCount
                            findViewById<ProgressBar>(R.id.ques_progress).progress = 1
                            findViewById<TextView>(R.id.tv_ques_num_all).text = "/" + totalCount.toString()
                            // The first question's subject_sort becomes the starting
                            // currentPosition and the shown number, so a subject_sort of 1 opens
                            // at index 0 of both lists.
                            subjectSort = bean.data.get(0).subject_sort.toInt()
                            currentPosition = bean.data.get(0).subject_sort.toInt()
                            //更新页面题目信息
                            findViewById<TextView>(R.id.tv_ques_num).text = subjectSort.toString()
                            findViewById<TextView>(R.id.tv_ques_title).text = "(" + questionList.get(0).subject_score + "分)" + questionList.get(0).subject_content
                            currentOptions = questionList.get(0).olist // 载入选项
                            // This first binding uses the shared checkedStates rather than the
                            // question's answerList flags; showQuestion switches to the
                            // per-question flags on the first navigation.
                            listAdapter.checkStates = checkedStates
                            listAdapter.setList(currentOptions)
                            listAdapter.notifyDataSetChanged()
                            // The null check keeps this to one timer per screen. exam_duration is
                            // treated as minutes, so 30 becomes 30 * 60 * 1000 = 1,800,000 ms.
                            if (null == timer) {
                                timer = ExamCountDownTimer(
                                    this@TestQues1,
                                    mContext,
                                    (examDuration * 60 * 1000).toLong()
                                )
                                timer!!.start()
                            }
                        } else {
                            HomeUtils.handleResult(
                                mContext,
                                mContext as BaseActivity,
                                result,
                            )
                        }
                    } else {
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                    }
                }

                override fun onFailure(errorMsg: String) {}
            }, mContext)
        )
    }

    /**
     * Sends submitList as JSON for this exam. On a success result it shows a completion toast,
     * opens TestReso with the exam id and type 1, then finishes this screen. Other results go to
     * HomeUtils.handleResult, and transport failures do nothing, which leaves the user on the
     * exam.
     */
    fun submitExam(mContext: Context) {
        val submitListStr = JsonUtils.toJson(submitList)
        EstateApi.submitExam(
            AppConstants.estateId,
            examId,
            JsonUtils.toJson(submitList),
            ApiCallbackWrapper(object : ResultCallback {
                override fun onSuccess(result: String) {
                    val bean = JsonUtils.fromJson<ResultCommonBean>(
                        result,
                        ResultCommonBean::class.java
                    )
                    if (null != bean) {
                        if (bean.result == successCode) {
                            ToastUtil.show(mContext, "已完成考试")
                            intent = Intent(mContext, TestReso::class.java)
                            intent.putExtra("id", examId)
                            intent.putExtra("type", 1)
                            startActivityForResult(
                                intent,
                                1
                            )
                            // Finishing after the launch means going back from the results screen
                            // does not return to the exam.
                            finish()
                        } else {
                            HomeUtils.handleResult(
                                mContext,
                                mContext as BaseActivity,
                                result,
                            )
                        }
                    } else {
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                    }
                }

                override fun onFailure(errorMsg: String) {}
            }, mContext)
        )
    }
}
