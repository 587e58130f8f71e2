/*
 * Runs an exam one question at a time. initData takes the exam id from the serialized "listBean"
 * extra and fetches the first unanswered question. The two buttons send the current question's
 * sort number, the chosen option names and a direction ("up" or "down") to moveExamSubject, whose
 * response carries the next question to show. Three fields form the shared state: currentSort,
 * checkedStates (selection keyed by adapter position, also handed to the adapter) and
 * selectedOptions (option names). The adapter is created in initTitleBar, so initTitleBar has to
 * run before initListeners attaches the click listener.
 */
package com.torleno.fyaimanager.manager.activity.menu

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.SparseBooleanArray
import android.view.View
import android.widget.Button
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
import com.torleno.fyaimanager.databean.EditDataBean
import com.torleno.fyaimanager.databean.ResultObjectBean2
import com.torleno.fyaimanager.manager.adapter.menu.TestQuesAdapter

class TestQues : BaseActivity() {
    /**
     * Apart from the null check, this is read only for its exam_id.
     */
    private var listBean: DataListOwners? = null

    override fun getLayoutId(): Int = R.layout.app_test_ques

    lateinit var listAdapter: TestQuesAdapter
    private var type = 0
    var totalNum = 0
    private var examId = ""
    /**
     * The 1-based position of the question on screen. It is sent as subject_sort and replaced by
     * the server's value after each move.
     */
    var currentSort = 1 // Start with the first question

    /**
     * Keyed by adapter position. The adapter receives this same instance, so the click listener
     * and the adapter read the same flags.
     */
    val checkedStates = SparseBooleanArray()
    var options: ArrayList<DataListOwners> = ArrayList()
    /**
     * Option names in the order they were tapped. The toggle logic adds a name only when its
     * position was unchecked, so repeated taps do not add it twice.
     */
    val selectedOptions: ArrayList<String> = ArrayList()

    override fun initData() {
        val extras = intent.extras
        type = intent.getIntExtra("type", 0)
        // Without a serialized "listBean" extra, no exam id is set and no question is loaded.
        if (extras != null && extras.getSerializable("listBean") != null) {
            listBean = extras.getSerializable("listBean") as DataListOwners
            listBean?.let {
                examId = it.exam_id
            }
            loadQuestion(context)
        }
    }

    override fun initListeners() {

        // This button is labelled as "previous question" and sends "up". It still needs at least
        // one option selected.
        findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            if (selectedOptions.size > 0) {
                submitAnswer(context, "up")
            } else {
                ToastUtil.show(context, "请至少选一项")
            }
        }

        // This button is labelled as "next question" and sends "down". On the last question it is
        // relabelled as submit.
        findViewById<Button>(R.id.btnConfirm1).setOnClickListener {
            if (selectedOptions.size > 0) {
                submitAnswer(context, "down")
                // Load the next question
            } else {
                ToastUtil.show(context, "请至少选一项")
            }
        }

        listAdapter.setOnItemClickListener { _, view, position ->
            listAdapter.mode = 0
            val roomProductLayout = view.findViewById<LinearLayout>(R.id.roomProductLayout)
            // Tapping position 2 twice first marks it checked, adds its name and sets the selected
            // background, then reverses all three.
            if (checkedStates.get(position)) {
                checkedStates.put(position, false)
                roomProductLayout.background = context.getDrawable(R.drawable.corner10_bg)
                selectedOptions.remove(listAdapter.data[position].option_name)
            } else {
                checkedStates.put(position, true)
                roomProductLayout.background = context.getDrawable(R.drawable.corner10_sec_bg)
                selectedOptions.add(listAdapter.data[position].option_name)
            }
        }
    }

    override fun initTitleBar() {
        context = this
        HomeUtils.applyTheme(context, null, findViewById(R.id.im_big))

        findViewById<LinearLayout>(R.id.ll_ques_next).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_answer).visibility = View.GONE
        findViewById<LinearLayoutCompat>(R.id.ll_resolution).visibility = View.GONE

        findViewById<Button>(R.id.btnConfirm).text = "上一题"
        findViewById<Button>(R.id.btnConfirm1).text = "下一题"

        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(context)
        // The shared checkedStates array and a mode of 0 are passed in. The click listener sets
        // mode to 0 again on every tap.
        listAdapter = TestQuesAdapter(context, R.layout.item_list_person_ques, null, checkedStates, 0)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = listAdapter
        listAdapter.animationEnable = true
    }

    fun loadQuestion(context: Context) {
        val estateid = AppConstants.estateId
        EstateApi.getFirstNoAnswerExam(estateid, examId, ApiCallbackWrapper(object : ResultCallback {
            override fun onSuccess(result: String) {
                val bean = JsonUtils.fromJson(result, ResultObjectBean2::class.java)
                if (bean != null) {
                    if (bean.result == successCode) {
                        totalNum = bean.data.subject_total_num
                        // subject_sort arrives as a string; a non-numeric value makes toInt throw.
                        currentSort = bean.data.subject_sort.toInt()
                        // With a total of 10 and sort 10, the previous button is hidden and the
                        // next button is relabelled as submit.
                        if (totalNum == currentSort)
                        {
                            findViewById<Button>(R.id.btnConfirm).visibility = View.GONE
                            findViewById<Button>(R.id.btnConfirm1).text = "提交"
                        }
                        // The progress bar's maximum is the total question count, and its value is
                        // the current sort number.
                        findViewById<ProgressBar>(R.id.ques_progress).max = totalNum
                        findViewById<ProgressBar>(R.id.ques_progress).progress = currentSort
                        findViewById<TextView>(R.id.tv_ques_num_all).text = "/$totalNum"
                        findViewById<TextView>(R.id.tv_ques_num).text = "$currentSort"
                        findViewById<TextView>(R.id.tv_ques_title).text = "(${bean.data.subject_score}分)${bean.data.subject_content}"
                        options = bean.data.olist
                        listAdapter.setList(options)

                        // Initialize all items as unselected
                        for (i in 0 until bean.data.olist.size) {
                            checkedStates.put(i, false)
                        }
                    } else {
                        HomeUtils.handleResult(context, context as BaseActivity, result)
                        // When the response is not a success, the answer area is hidden in
                        // addition to the error handling.
                        findViewById<LinearLayout>(R.id.ll_sub).visibility = View.GONE
                    }
                } else {
                    HomeUtils.handleResult(context, context as BaseActivity, result)
                    findViewById<LinearLayout>(R.id.ll_sub).visibility = View.GONE
                }
            }

            override fun onFailure(errorMsg: String) {
            }
        }, context, false))
    }

    fun submitAnswer(context: Context, upDown: String) {
        val bean = EditDataBean()
        bean.estate_id = AppConstants.estateId
        bean.exam_id = examId
        // The question being answered is identified by its sort number, sent as a string.
        bean.subject_sort = "$currentSort"
        bean.up_down = upDown
        bean.answer_option_json = selectedOptions
        JsonUtils.logJson(bean)

        EstateApi.moveExamSubject(bean, ApiCallbackWrapper(object : ResultCallback {
            @SuppressLint("ResourceType")
            override fun onSuccess(result: String) {
                val dataMap = JsonUtils.fromJson(result, ResultObjectBean2::class.java)
                if (dataMap != null) {
                    if (dataMap.result == successCode) {
                        // The screen finishes only when the server message equals this exact text,
                        // which says the current question is already the last one.
                        if (dataMap.message=="当前已是最后一题"){
                            ToastUtil.show(context, "答题完毕")
                            finish()
                        }else {
                            // The progress bar is set before currentSort changes, so moving from 3
                            // to 4 shows progress 3 while the number reads 4.
                            findViewById<ProgressBar>(R.id.ques_progress).progress = currentSort
                            currentSort = dataMap.data.subject_sort.toInt()
                            findViewById<TextView>(R.id.tv_ques_num).text = "$currentSort"
                            findViewById<TextView>(R.id.tv_ques_title).text =
                                "(${dataMap.data.subject_score}分)${dataMap.data.subject_content}"
                            options = dataMap.data.olist
                            listAdapter.setList(options)

                            // Clear previous selections
                            selectedOptions.clear()

                            // Reset checked states
                            for (i in 0 until dataMap.data.olist.size) {
                                checkedStates.put(i, false)
                            }
                        }
                    }
                } else {
                    // Error handling runs only when the response cannot be parsed. A parsed
                    // response with a non-success code leaves the screen unchanged.
                    HomeUtils.handleResult(context, context as BaseActivity, result)
                }
            }

            override fun onFailure(errorMsg: String) {
            }
        }, context))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title is set after super.onCreate, which is where the layout's views become
        // available to findViewById.
        currentActivity = this
        findViewById<TextView>(R.id.title_tv).text = "在线考试"
    }
}
