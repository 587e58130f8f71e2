/*
 * Runs an online practice session that steps through a train's questions one at a time, showing
 * each question's options in a multi-select list. initData reads the intent extras and, depending
 * on type, either starts a train with startTrain or restarts one with restartTrain. startTrain
 * yields the train id and starting position, and loadQuestion then fetches that question;
 * restartTrain returns the first question directly. Option taps fill the shared selected map and
 * the selectedOptions list. The forward and back buttons send these through submitAnswer, whose
 * success callback loads the neighbouring question, and reaching totalNum opens TestReso with the
 * train id.
 */
package com.torleno.fyaimanager.manager.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.SparseBooleanArray
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.DataList
import com.torleno.fyaimanager.databean.DataListOwners
import com.torleno.fyaimanager.databean.ResultCommonBean
import com.torleno.fyaimanager.databean.ResultObjectBean
import com.torleno.fyaimanager.databean.ResultObjectBean2
import com.torleno.fyaimanager.manager.activity.menu.TestReso
import com.torleno.fyaimanager.manager.adapter.menu.TestQuesAdapter

import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import app.home.ToastUtil

import log.Logger

class ExerciseQues : BaseActivity() {
    /**
     * Stays 0 until a start or restart response arrives; the last-question checks compare it with
     * currentIndex, so they cannot match before that.
     */
    var totalNum: Int = 0
    var type: Int = 0
    var synthesis: Int = 1
    var classifyId: String = ""
    var trainId: String = ""
    /**
     * The 1-based position of the question on screen; loadQuestion, submitAnswer, the progress bar
     * and the number label all use this value.
     */
    var currentIndex: Int = 1

    var startIndex: Int = 1
    
    lateinit var listBean: DataListOwners
    
    lateinit var listAdapter: TestQuesAdapter
    
    var questionList: ArrayList<DataListOwners> = ArrayList()
    /**
     * Maps list position to checked state; the same instance is given to TestQuesAdapter, so
     * toggling it here changes how the adapter draws rows.
     */
    var selected: SparseBooleanArray = SparseBooleanArray()
    /**
     * Holds the option_name of each checked option; submitAnswer sends it as JSON and empties it
     * only after a successful submit.
     */
    var selectedOptions: ArrayList<String> = ArrayList()
    
    var dataItems: ArrayList<DataList> = ArrayList()
    lateinit var answer: String

    override fun getLayoutId(): Int = R.layout.activity_exercise_ques

    override fun initTitleBar() {
        context = this
        HomeUtils.applyTheme(context, null, findViewById(R.id.im_big))
        findViewById<Button>(R.id.btnConfirm1).text = "下一题"
        findViewById<Button>(R.id.btnConfirm).text = "上一题"
        findViewById<LinearLayout>(R.id.ll_answer).visibility = View.GONE
        findViewById<LinearLayoutCompat>(R.id.ll_resolution).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_ques_next).visibility = View.GONE
    }

    override fun initListeners() {
        findViewById<ImageView>(R.id.title_back).setOnClickListener { finish() }

        // Reuses the same end check as submitAnswer; otherwise it reloads the current position
        // without submitting.
        findViewById<LinearLayout>(R.id.ll_ques_next).setOnClickListener {
            if (totalNum == currentIndex) {
                ToastUtil.show(context, "已是最后一题")
                intent = Intent(context, TestReso::class.java)
                intent.putExtra("id", trainId)
                intent.putExtra("type", 2)
                startActivity(intent)
                finish()
            } else {
                loadQuestion(context, currentIndex)
            }
        }

        // Toggles one option: flips its entry in selected, swaps the row background and adds or
        // removes its option_name, so tapping the same row twice leaves both collections as they
        // were.
        listAdapter.setOnItemClickListener { adapter, view, position ->
            listAdapter.mode = 0
            val llAnswer = view.findViewById<LinearLayout>(R.id.ll_answer)
            if (selected.get(position)) {
                selected.put(position, false)
                llAnswer.setBackgroundDrawable(context.getDrawable(R.drawable.selector_bg_select_w))
                selectedOptions.remove(listAdapter.data[position].option_name)
            } else {
                selected.put(position, true)
                llAnswer.setBackgroundDrawable(context.getDrawable(R.drawable.shape_bg_stroke_blue))
                selectedOptions.add(listAdapter.data[position].option_name)
            }
        }

        // Forward button: submitAnswer with direction 1 asks loadQuestion for currentIndex + 1
        // after the server accepts the answer.
        findViewById<Button>(R.id.btnConfirm1).setOnClickListener {
            listAdapter.notifyDataSetChanged()
            Logger.log("-------1", JsonUtils.toJson(selectedOptions))
            submitAnswer(context, 1)
        }
        // Back button: direction 2 loads currentIndex - 1; the check below stops a request for
        // position 0.
        findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            listAdapter.notifyDataSetChanged()
            if (1 == currentIndex) {
                ToastUtil.show(context, "已是第一题")
            } else {
                Logger.log("-------2", JsonUtils.toJson(selectedOptions))
                submitAnswer(context, 2)
            }
        }
    }

    /**
     * Reads the extras, builds the adapter and starts the first load; listAdapter is lateinit, so
     * the item click listener depends on it being assigned here first.
     */
    override fun initData() {
        val bundle = intent.extras
        type = intent.getIntExtra("type", 0)
        synthesis = intent.getIntExtra("is_synthesis", 1)
        // String concatenation turns a missing extra into the text null rather than a Kotlin null.
        classifyId = "" + intent.getStringExtra("classify_id")
        trainId = "" + intent.getStringExtra("train_id")
        if (bundle != null && bundle.getSerializable("listBean") != null) {
            listBean = bundle.getSerializable("listBean") as DataListOwners
        }

        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view)
                .setLayoutManager(LinearLayoutManager(context))
        listAdapter = TestQuesAdapter(context, R.layout.item_list_ques, null, selected, 0)
        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view)
                .setAdapter(listAdapter)
        listAdapter.animationEnable = true

        // type 0 starts a train from classifyId and synthesis; any other value restarts the train
        // named by trainId.
        if (type == 0) {
            loadSynthesisQuestions(context)
        } else {
            loadPracticeQuestions(context)
        }
    }

    
    /**
     * The request uses index, and currentIndex takes its value only once the load succeeds, so
     * the progress bar and number label match the question.
     */
    fun loadQuestion(mContext: Context, index: Int) {
        // On success this refreshes the title, options and checked states together; if parsing
        // fails, HomeUtils.handleResult receives the raw result, and a non-success code changes
        // nothing.
        EstateApi.getTrainSubjectsByTrain(AppConstants.estateId, trainId, index.toString(), ApiCallbackWrapper(object : ResultCallback{
            override fun onSuccess(result: String) {
                val bean = JsonUtils.fromJson(result, ResultObjectBean2::class.java)
                if (bean != null) {
                    if (bean.result == successCode) {
                        currentIndex = index
                        findViewById<ProgressBar>(R.id.ques_progress).progress = currentIndex
                        findViewById<TextView>(R.id.tv_ques_num).text = "" + currentIndex
                        findViewById<TextView>(R.id.tv_ques_title).text = "(" + bean.data.subject_score + "分) " + bean.data.subject_content
                        answer = bean.data.subject_answer.toString()
                        questionList = bean.data.olist
                        // Rebuilds the checked state from the server's answer_option, so an
                        // answered question reopens with its options checked and listed in
                        // selectedOptions. For example, if olist has three options and only the
                        // second name appears in answer_option, selected becomes false, true,
                        // false.
                        for (i in 0 until bean.data.olist.size) {
                            if (bean.data.answer_option == null) {
                                selected.put(i, false)
                            } else {
                                if (bean.data.answer_option.contains(bean.data.olist[i].option_name)) {
                                    selected.put(i, true)
                                    selectedOptions.add(bean.data.olist[i].option_name)
                                } else {
                                    selected.put(i, false)
                                }
                            }
                        }
                        // The map goes to the adapter before setList, so the rows are drawn with
                        // the restored states.
                        listAdapter.checkStates = selected
                        listAdapter.setList(questionList)
                        listAdapter.notifyDataSetChanged()
                    }
                } else {
                    HomeUtils.handleResult(mContext, this@ExerciseQues, result)
                }
            }

            override fun onFailure(errorMsg: String) {

            }
        }, mContext, false))
    }

    
    fun loadPracticeQuestions(mContext: Context) {
        EstateApi.restartTrain(AppConstants.estateId, trainId, ApiCallbackWrapper(object : ResultCallback{
            override fun onSuccess(result: String) {
                val bean = JsonUtils.fromJson(result, ResultObjectBean2::class.java)
                if (bean != null) {
                    if (bean.result == successCode) {
                        // restartTrain returns the first question's content itself, so
                        // loadQuestion is not called here. Numbering restarts at 1.
                        currentIndex = 1
                        // The progress bar's max is set from the total, so progress 1 to totalNum
                        // fills the bar in steps.
                        totalNum = bean.data.subject_total_num
                        findViewById<ProgressBar>(R.id.ques_progress).max = totalNum
                        findViewById<ProgressBar>(R.id.ques_progress).progress = 1
                        findViewById<TextView>(R.id.tv_ques_num_all).text = "/" + bean.data.subject_total_num
                        findViewById<ProgressBar>(R.id.ques_progress).progress = currentIndex
                        findViewById<TextView>(R.id.tv_ques_num).text = "" + currentIndex
                        findViewById<TextView>(R.id.tv_ques_title).text = "(" + bean.data.subject_score + "分) " + bean.data.subject_content
                        answer = bean.data.subject_answer.toString()
                        questionList = bean.data.olist
                        listAdapter.setList(questionList)
                        for (i in 0 until bean.data.olist.size) {
                            selected.put(i, false)
                        }
                    } else {
                        HomeUtils.handleResult(mContext, this@ExerciseQues, result)
                    }
                } else {
                    HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                }
            }

            override fun onFailure(errorMsg: String) {

            }
        }, mContext))
    }

    
    fun loadSynthesisQuestions(mContext: Context) {
        EstateApi.startTrain(AppConstants.estateId, trainId, synthesis.toString(), classifyId, ApiCallbackWrapper(object : ResultCallback{
            override fun onSuccess(result: String) {
                val resultObjectBean = JsonUtils.fromJson(result, ResultObjectBean::class.java)
                if (resultObjectBean != null) {
                    if (resultObjectBean.result == successCode) {
                        // The server's subject_sort becomes the starting position, which lets a
                        // started train begin at a question other than 1.
                        this@ExerciseQues.currentIndex = resultObjectBean.data.subject_sort
                        // Replaces the intent's train id with the one the server created; every
                        // later load and submit uses this value.
                        trainId = resultObjectBean.data.train_id
                        totalNum = resultObjectBean.data.subject_total_num
                        findViewById<ProgressBar>(R.id.ques_progress).max = totalNum
                        findViewById<ProgressBar>(R.id.ques_progress).progress = 1
                        findViewById<TextView>(R.id.tv_ques_num_all).text = "/" + resultObjectBean.data.subject_total_num
                        // The question itself comes from this second request, which also
                        // overwrites the progress set to 1 above with the real position.
                        loadQuestion(mContext, this@ExerciseQues.currentIndex)
                    } else {
                        HomeUtils.handleResult(mContext, this@ExerciseQues, result)
                    }
                } else {
                    HomeUtils.handleResult(mContext, this@ExerciseQues, result)
                }
            }

            override fun onFailure(errorMsg: String) {

            }
        }, mContext))
    }

    
    fun submitAnswer(mContext: Context, direction: Int) {
        // Sends the answer for the current position before any move, so the answer is recorded
        // under the question it was given for.
        EstateApi.submitTrainSubject(AppConstants.estateId, trainId, currentIndex.toString(), JsonUtils.toJson(selectedOptions), ApiCallbackWrapper(object : ResultCallback{
            override fun onSuccess(result: String) {
                val resultCommonBean = JsonUtils.fromJson(result, ResultCommonBean::class.java)
                if (resultCommonBean != null) {
                    if (resultCommonBean.result == successCode) {
                        // Cleared so that the next question starts with no carried-over choices,
                        // except those loadQuestion restores from answer_option.
                        selectedOptions.clear()
                        // This branch takes precedence over direction, so on the last question the
                        // back button also opens TestReso instead of loading the previous
                        // question. For example, with totalNum 10 and currentIndex 10, either
                        // button ends the session.
                        if (totalNum == currentIndex) {
                            ToastUtil.show(mContext, "已是最后一题")
                            intent = Intent(mContext, TestReso::class.java)
                            intent.putExtra("id", trainId)
                            intent.putExtra("type", 2)
                            startActivity(intent)
                            finish()
                        } else {
                            // For example, with currentIndex 4 direction 1 requests position 5 and
                            // direction 2 requests position 3; currentIndex itself changes only
                            // when that load succeeds.
                            if (direction == 1) {
                                loadQuestion(mContext, currentIndex + 1)
                            } else {
                                loadQuestion(mContext, currentIndex - 1)
                            }
                        }
                    } else {
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                    }
                } else {
                    HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                }
            }

            override fun onFailure(errorMsg: String) {

            }
        }, mContext, false))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers this screen as the current activity before the title text is set.
        setCurrentActivity(this)
        findViewById<TextView>(R.id.title_tv).text = "在线练习"
    }
}
