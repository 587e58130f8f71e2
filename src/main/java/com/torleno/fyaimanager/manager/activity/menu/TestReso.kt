/*
 * Shows the result screen for a finished exercise or training run: a score bar, counts of all,
 * correct, wrong and unanswered questions, and a five-column grid of per-question items. initData
 * reads the launch extras, then the "type" extra picks the request: 1 loads the exam result and
 * hides the retry button, 2 loads the training result and also shows the question category. Both
 * loaders fill the same views and the shared listAdapter. listAdapter is lateinit and is only set
 * in initTitleBar, so that call must run before any response arrives. The two buttons open the
 * resolution screen or a new practice, passing train_id along with an emptied "listBean" bundle.
 */
package com.torleno.fyaimanager.manager.activity.menu

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.adapter.DataBaseAdapter
import com.torleno.fyaimanager.databean.DataList
import com.torleno.fyaimanager.databean.ResultObjectBean
import com.torleno.fyaimanager.manager.activity.ExerciseQues
import com.torleno.fyaimanager.manager.activity.ExerciseResolution
import kotlinx.android.synthetic.main.activity_exercise_results.*

class TestReso : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_exercise_results

    override fun initData() {
        val bundle = intent.extras
        type = intent.getIntExtra("type", 0)
        // getStringExtra gives null when "id" is absent, and toString turns that into the text
        // "null", so train_id is never null.
        train_id = intent.getStringExtra("id").toString()
        if (bundle != null) {
            if (bundle.getSerializable("listBean") != null) {
                // dataList stays null unless the launch bundle carries a serializable "listBean".
                dataList = bundle.getSerializable("listBean") as DataList?
            }
        }

        // type defaults to 0 when the extra is missing; any value other than 1 or 2 starts no
        // request and leaves the views as laid out.
        when ( type) {
            1 -> {
                btnConfirm.visibility= View.GONE

                btnConfirm1.text = "查看解析"

                loadExerciseResult(context)
            }
            2 -> {
                loadExerciseDetail(context)
                btnConfirm1.text = "查看解析"
                btnConfirm.text = "重新练习"
            }
        }
    }
    override fun initListeners() {
        title_back. setOnClickListener {
            val resultIntent = Intent()
            resultIntent.putExtra("key","CUMT")
            // The back arrow and onBackPressed both return RESULT_OK with the same "key" extra, so
            // the caller gets the same result either way.
            setResult(RESULT_OK, resultIntent)
            finish()
        }
        btnConfirm1.   setOnClickListener{
            // This reassigns the activity's own intent property; the shared bundle field gets
            // "listBean" set to null before it is copied into the extras.
            intent =Intent(context, ExerciseResolution::class.java)
            bundle.putSerializable("listBean",null)
            intent.putExtras(bundle)
            intent.putExtra("train_id",train_id)
            // ExerciseResolution receives the same type (1 or 2) that this screen was opened with.
            intent.putExtra("type",type)
            startActivityForResult(intent,1)
            finish()
        }
        btnConfirm. setOnClickListener{
            intent =Intent(context, ExerciseQues::class.java)
            bundle.putSerializable("listBean",null)
            intent.putExtras(bundle)
            // The retry always starts ExerciseQues with type 1, whatever this screen's type is;
            // the button is hidden for type 1.
            intent.putExtra("type",1)
            intent.putExtra("train_id",train_id)
            startActivity(intent)
            finish()
        }
    }
    override fun initTitleBar() {
        setContext(this)
        //设置背景图片
        HomeUtils.applyTheme(context,null, im_big)
        // Five question items per row.
        recycler_res. layoutManager=GridLayoutManager(context,5)
        // The adapter starts with no data; the loaders fill it with setList after a successful
        // response.
        listAdapter = DataBaseAdapter(context,R.layout.activity_list_exe,null,0)
        recycler_res. adapter =  listAdapter
        listAdapter.animationEnable = true
    }

    fun loadExerciseResult(mContext: Context) {
        val estateId = AppConstants.estateId
        // The response is parsed as ResultObjectBean. If parsing yields null, the raw text goes to
        // HomeUtils.handleResult. A parsed bean whose result differs from successCode changes
        // nothing on screen.
        EstateApi.getExamResult(estateId, train_id, ApiCallbackWrapper(object : ResultCallback {
            override fun onSuccess(result: String) {
                val resultBean = JsonUtils.fromJson(result, ResultObjectBean::class.java)
                if (resultBean!=null){
                    //200成功
                    if (resultBean.result == successCode) {
                        // The bar runs from score_val up to total_score, and its unit label is "/"
                        // plus total_score as Int, so a score of 80 out of 100 shows "/100".
                        health_bar. currentValues =(resultBean.data.score_val)
                        health_bar. maxValues=(resultBean.data.total_score)
                        health_bar. setUnit("/"+resultBean.data.total_score.toInt())

                        tv_num_all. text= resultBean.data.subject_total_num.toString()+"题"
                        // These counts are joined to the text unit by string concatenation.
                        tv_num_right. text=resultBean.data.correct_num+"题"
                        tv_num_error. text=resultBean.data.error_num+"题"
                        tv_num_no. text=resultBean.data.no_answer_num+"题"

                        // Exam results list their questions from stlist, while training results
                        // use subject_list.
                        listAdapter.setList(resultBean.data.stlist)
                    }
                }else{
                    HomeUtils.handleResult(mContext,this@TestReso,result )
                }
            }

            override fun onFailure(errorMsg: String) {
            }
        },mContext))
    }
    fun loadExerciseDetail(mContext: Context) {
        val estateId = AppConstants.estateId
        // Same flow as loadExerciseResult, but against getTrainResult; a success also reveals
        // ll_type with the category name.
        EstateApi.getTrainResult(estateId, train_id, ApiCallbackWrapper(object : ResultCallback {
            override fun onSuccess(result: String) {

                val resultBean = JsonUtils.fromJson(result, ResultObjectBean::class.java)
                if (resultBean!=null){
                    //200成功
                    if (resultBean.result == successCode) {
                        health_bar. currentValues = (resultBean.data.score_val)
                        health_bar. maxValues = (resultBean.data.total_score)
                        health_bar. setUnit("/"+resultBean.data.total_score.toInt())

                        tv_num_all. text = resultBean.data.subject_total_num.toString()+"题"
                        tv_num_right. text = resultBean.data.correct_num+"题"
                        tv_num_error. text = resultBean.data.error_num+"题"
                        tv_num_no. text = resultBean.data.no_answer_num+"题"
                        ll_type. visibility=View.VISIBLE
                        tv_type. text=resultBean.data.subject_classify_name
                      listAdapter.setList(resultBean.data.subject_list)
                    }
                }else{
                    HomeUtils.handleResult(mContext,this@TestReso,result )
                }

            }

            override fun onFailure(errorMsg: String) {

            }
        },mContext))
    }

    var dataList: DataList? = null
    var type = 0
    lateinit var listAdapter: DataBaseAdapter
    // An empty Bundle shared by both button handlers as the extras carrier.
    var bundle = Bundle()
    var train_id = ""
    override fun onBackPressed() {
        val resultIntent = Intent()
        resultIntent.putExtra("key","CUMT")
        setResult(RESULT_OK, resultIntent)
        finish()
        super.onBackPressed()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setCurrentActivity(this)
        title_tv. text ="详情"
    }
}
