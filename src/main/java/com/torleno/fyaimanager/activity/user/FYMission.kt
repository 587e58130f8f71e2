/*
 * Builds a task screen with a wave header, a task list, a list of raindrop records with a matching
 * water view, and a rainfall total. initTitleBar themes the title and starts the wave. initData
 * restores the saved user avatar, creates both adapters and fires four independent EstateApi
 * requests. Their callbacks fill the views only when the reply parses and its result equals
 * successCode, and hand the raw reply to HomeUtils.handleResult only when it does not parse.
 * initListeners attaches the item click to listAdapter, which initData creates, so initData must
 * run before it.
 */
package com.torleno.fyaimanager.activity.user

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.api.ApiCallbackWrapper
import app.api.ApiUrls
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import app.home.SpUtil

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.DataListOwners
import com.torleno.fyaimanager.databean.ResultBean
import com.torleno.fyaimanager.databean.ResultListBean1
import com.torleno.fyaimanager.databean.ResultLoginBean
import com.torleno.fyaimanager.owner.adapter.DataBase2Adapter
import com.torleno.fyaimanager.view.AroundCircleView
import com.torleno.fyaimanager.view.mission.WaterView1
import com.torleno.fyaimanager.view.mission.WaveView

import wave.WaterItem
import wave.WaveAnimator

class FYMission : BaseActivity() {

    override fun initTitleBar() {
        mContext = this
        HomeUtils.applyTheme(mContext, findViewById<LinearLayout>(R.id.ll_title), null)


        //波浪
        var mWaveView = findViewById<WaveView>(R.id.mWaveView);
        mWaveView.setShapeType(WaveView.ShapeType.SQUARE)
        mWaveView.setShowBehindLine(true)
        mWaveView.setColors(Color.parseColor("#ff1890ff"), Color.parseColor("#ff5bb1ff"));
        var waveAnimator = WaveAnimator(mWaveView)
        // The level is left at 0.3, because the 0 set here is replaced on the next line before the
        // animator starts.
        mWaveView.setWaterLevelRatio(0f)
        mWaveView.setWaterLevelRatio(0.3f)
        waveAnimator.start()
    }

    override fun initData() {
        // When nothing is stored under user_info, user stays uninitialized and the image keeps its
        // layout content; user is read nowhere else in this class.
        if (SpUtil.getObject(mContext, "user_info") != null) {
            user = SpUtil.getObject(mContext, "user_info") as ResultLoginBean.Result
            // The avatar URL is the file service base plus loginHeadImg, and ic_head covers
            // loading, a null model and load errors alike.
            Glide.with(mContext)
                .load(ApiUrls.fileServiceFilesUrl + user.loginHeadImg)
                .apply(RequestOptions().placeholder(R.mipmap.ic_head).fallback(R.mipmap.ic_head).error(R.mipmap.ic_head))
                .into(findViewById<AroundCircleView>(R.id.image))
        }
        findViewById<RecyclerView>(R.id.rl_mission).layoutManager =
            LinearLayoutManager(mContext)
        listAdapter = DataBase2Adapter(
            mContext,
            R.layout.list_mission_item,
            null, 11
        )
        findViewById<RecyclerView>(R.id.rl_mission).adapter = listAdapter
        listAdapter.setEmptyView(R.layout.tip_empty);
        listAdapter.animationEnable = true

        // Both branches fill the same listAdapter; only the endpoint differs, with today's Hd
        // tasks for non-managers and today's Wk tasks for managers.
        if (!AppConstants.isManager){
            loadMissionList(mContext)
        }else{
            loadMissionHistory(mContext)
        }

        /*
        * 雨水收集
         */
        findViewById<RecyclerView>(R.id.rl_rain_new).layoutManager =
            LinearLayoutManager(mContext)
        rainNewAdapter = DataBase2Adapter(
            mContext,
            R.layout.list_rain_new_item,
            null, 12
        )
        findViewById<RecyclerView>(R.id.rl_rain_new).adapter = rainNewAdapter
        rainNewAdapter.setEmptyView(R.layout.tip_empty);
        rainNewAdapter.animationEnable = true

        // The raindrop list and the rainfall total load independently of the task list, so their
        // replies can arrive in any order.
        loadRainDrops(mContext)

        loadRainfall(mContext)

    }

    override fun initListeners() {
        findViewById<ImageView>(R.id.title_back).setOnClickListener {
            finish()
        }
        // This replaces the activity's own intent property before starting CloudsMall. extras is
        // never filled in this class, so type "1" is the only value it adds.
        findViewById<LinearLayout>(R.id.ll_mall).setOnClickListener {
                intent = Intent(mContext, CloudsMall::class.java)
                intent.putExtras(extras)
                intent.putExtra("type","1")
                startActivity(intent)

        }
        // Only items whose is_complete parses to 0 react, and a non-numeric is_complete makes
        // parseInt throw.
        listAdapter.setOnItemClickListener { adapter, view, position ->
            if (Integer.parseInt(listAdapter.data[position].is_complete)==0) {
                // The care-dispose, sale/rent-browse and view-train codes each set their own
                // AppConstants refresh flag, return RESULT_OK and close this screen, so the
                // calling screen handles the task; every other code goes to
                // HomeUtils.handleTaskCode.
                if (listAdapter.data[position].task_code.equals("WK_CARE_DISPOSE_CODE")) {
                    AppConstants.careDisposeRefresh = true
                    setResult(Activity.RESULT_OK, Intent())
                    finish()
                }else if(listAdapter.data[position].task_code.equals("WK_SALE_RENT_BROWSE_CODE") || listAdapter.data[position].task_code.equals("HD_SALE_RENT_BROWSE_CODE")){
                    AppConstants.saleRentRefresh = true
                    setResult(Activity.RESULT_OK, Intent())
                    finish()
                }else if(listAdapter.data[position].task_code.equals("WK_VIEW_TRAIN_CAI_CODE")){
                    AppConstants.viewTrainRefresh = true
                    setResult(Activity.RESULT_OK, Intent())
                    finish()
                }else{
                    HomeUtils.handleTaskCode(
                        mContext,
                        listAdapter.data[position].task_code,
                        mContext as BaseActivity
                    )
                }
            }
        }

        Glide.with(mContext).load(R.mipmap.ic_mission1).into(findViewById<ImageView>(R.id.im_clouds))
        Glide.with(mContext).load(R.mipmap.ic_mission_xsc).into(findViewById<ImageView>(R.id.im_xsc))
    }

    lateinit var user: ResultLoginBean.Result
    lateinit var listAdapter: DataBase2Adapter
    lateinit var rainNewAdapter: DataBase2Adapter

    /**
     * loadRainDrops appends to this list without clearing it and then hands the whole list to the
     * water view.
     */
    val waterList = java.util.ArrayList<WaterItem>()

    val extras = Bundle()
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currentActivity = this
        findViewById<TextView>(R.id.title_tv).text = getString(R.string.task_mission)
    }

    override fun onDestroy() {
        super.onDestroy()
        var intent = Intent()
        setResult(Activity.RESULT_OK, intent)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mission_list_fy
    }

    fun loadMissionList(mContext: Context) {
        EstateApi.listMyTodayHdTasks(AppConstants.estateId,"", ApiCallbackWrapper(object : ResultCallback {

            // The reply is parsed as ResultListBean1. On success a non-empty list is kept in
            // owners, shown, and marked as the last page, so load-more stops. An empty list is set
            // to null so the tip_empty view shows.
            override fun onSuccess(result: String) {
                val resultBean = JsonUtils.fromJson(result, ResultListBean1::class.java)
                resultBean?.let {
                    if (resultBean.result.equals(successCode)) {

                        if (resultBean?.data!!.size > 0) {
                            owners = resultBean.data
                            listAdapter.setList(resultBean.data)
                            listAdapter.loadMoreModule.loadMoreEnd()
                        } else {
                            listAdapter.setList(null)
                        }
                    }
                }
                if (resultBean==null){
                    HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                }
            }

            override fun onFailure(errorMsg: String) {
            }
        }, mContext, false))
    }
    /**
     * This works the same way as loadMissionList, but its data comes from listMyTodayWkTasks and
     * it replaces owners and listAdapter's data.
     */
    fun loadMissionHistory(mContext: Context) {
        EstateApi.listMyTodayWkTasks(AppConstants.estateId,"", ApiCallbackWrapper(object : ResultCallback {

            override fun onSuccess(result: String) {
                val resultBean = JsonUtils.fromJson(result, ResultListBean1::class.java)
                resultBean?.let {
                    if (resultBean.result.equals(successCode)) {

                        if (resultBean?.data!!.size > 0) {
                            owners = resultBean.data
                            listAdapter.setList(resultBean.data)
                            listAdapter.loadMoreModule.loadMoreEnd()
                        } else {
                            listAdapter.setList(null)
                        }
                    }
                }
                if (resultBean==null){
                    HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                }
            }

            override fun onFailure(errorMsg: String) {
            }
        }, mContext, false))
    }

    var pendingOwners = ArrayList<DataListOwners>()
    /**
     * This holds the most recent task list accepted by either loader.
     */
    var owners = ArrayList<DataListOwners>()
    /**
     * This is replaced by loadRainDrops on each non-empty successful reply.
     */
    var raindropOwners = ArrayList<DataListOwners>()
    var pageIndex = 1
    var pageSize = 10


    fun loadRainDrops(mContext: Context) {
        EstateApi.listMyRaindropRecords( AppConstants.estateId,"", ApiCallbackWrapper(object : ResultCallback {

            // On success with records, the same list feeds both rainNewAdapter and the water view;
            // an empty reply only clears the adapter and leaves the water view as it was.
            override fun onSuccess(result: String) {
                val resultBean = JsonUtils.fromJson(result, ResultListBean1::class.java)
                resultBean?.let {
                    if (resultBean.result.equals(successCode)) {

                        if (resultBean?.data!!.size > 0) {
                            raindropOwners = resultBean.data
                            rainNewAdapter.setList(resultBean.data)
                            rainNewAdapter.loadMoreModule.loadMoreEnd()
                            for (i in 0 until raindropOwners.size){
                                // Each record's raindrop_val must parse as an Int, and the label
                                // is its index, so three records become item0, item1 and item2.
                                waterList.add(WaterItem(Integer.parseInt(raindropOwners.get(i).raindrop_val), "item$i"))
                            }
                            findViewById<WaterView1>(R.id.mWaterView1).setWaters(waterList)
                        } else {
                            rainNewAdapter.setList(null)
                        }
                    }
                }
                if (resultBean==null){
                    HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                }
            }

            override fun onFailure(errorMsg: String) {
            }
        }, mContext, false))
    }

    fun loadRainfall(mContext: Context) {
        EstateApi.getMyRaindropUser( AppConstants.estateId,ApiCallbackWrapper(object : ResultCallback {

            override fun onSuccess(result: String) {
                val resultBean = JsonUtils.fromJson(result, ResultBean::class.java)
                resultBean?.let {
                    if (resultBean.result.equals(successCode)) {
                        // A null data or one whose toString is empty shows 0L; otherwise
                        // raindrop_val is shown with an L suffix.
                        if (resultBean.data == null || TextUtils.isEmpty(resultBean.data.toString())) {
                            findViewById<TextView>(R.id.tv_task).setText("雨量值："+"0L")
                        } else {
                            findViewById<TextView>(R.id.tv_task).setText("雨量值："+resultBean.data.raindrop_val+"L")
                        }
                    }
                }
                if (resultBean==null){
                    HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                }
            }

            override fun onFailure(errorMsg: String) {
            }
        }, mContext, false))
    }
}
