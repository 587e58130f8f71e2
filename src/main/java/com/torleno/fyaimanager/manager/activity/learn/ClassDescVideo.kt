/*
 * Plays one training video in a detail-style player and reports how far the user watched when they
 * leave. The node to play comes from a serialized listBean extra in the launching intent, or from
 * a node fetch in loadVideoDetail. Either path sets videoUrl, nodeId and recordId and then
 * initialises the player, whose options are built from videoUrl. Leaving through the back button
 * or the back key calls reportProgress, which sends the position to the server. While the watch
 * task is active, it also adds the newly watched seconds to a per-day total kept in SpUtil under
 * "watch_record", and once that total reaches 600 seconds resetWatchRecord sends a further task
 * request and zeroes the local record before finishing.
 */
package com.torleno.fyaimanager.manager.activity.learn

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import app.api.ApiCallbackWrapper
import app.api.ApiUrls
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.DateUtils
import app.home.HomeUtils
import app.home.JsonUtils
import app.home.SpUtil
import com.shuyu.gsyvideoplayer.GSYBaseActivityDetail
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.ResultBean
import com.torleno.fyaimanager.databean.ResultCommonBean
import com.torleno.fyaimanager.databean.WatchRecordBean
import kotlinx.android.synthetic.main.detail_local_video.*
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder

class ClassDescVideo : GSYBaseActivityDetail<StandardGSYVideoPlayer?>() {

    lateinit var mContext:Context

    lateinit var dataBean: ResultBean.Result
     /**
      * Today's accumulated watch time in seconds, as last written to the stored record;
      * reportProgress compares it with 600 to choose between resetWatchRecord and finishing at
      * once.
      */
     var watchTime:Int=0
    var courseId=""

    var videoUrl=""
    var nodeId=""
    var recordId=""
    var watchedSeconds=""
    var estateId=""
    var videoType=0
    /**
     * Highest position, in seconds, that this activity has already added to the daily total; only
     * the part of a later report beyond it is counted again.
     */
    private var reportedSeconds=0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.detail_local_video)
        mContext=this
        val bundle=intent.extras
        videoType=intent.getIntExtra("type",0)
        if(!TextUtils.isEmpty(courseId)){
            loadVideoDetail(mContext,courseId)
        }

        // Without a listBean extra the player is not configured and the back button gets no report
        // listener.
        if(bundle!=null&&bundle.getSerializable("listBean")!=null) {
            dataBean = bundle.getSerializable("listBean") as ResultBean.Result
            // getGSYVideoOptionBuilder() reads videoUrl when it builds the player options, so
            // videoUrl must be assigned before anything calls getGSYVideoOptionBuilder().
            videoUrl = ApiUrls.fileServiceFilesUrl + dataBean.cai_accessory
            nodeId=dataBean.node_id
            recordId=dataBean.record_id
            estateId = intent.getStringExtra("estate_id").toString()
            detail_player.titleTextView.visibility = View.VISIBLE
            detail_player.backButton.visibility = View.VISIBLE
            detail_player.titleTextView.text = dataBean.node_title
            // initVideoBuilderMode runs only after videoUrl, nodeId and recordId are set, so both
            // the player and later reports use this node.
            initVideoBuilderMode()

            // The click only starts the report; the activity is finished from reportProgress's
            // success callback, not here.
            detail_player.backButton.setOnClickListener(View.OnClickListener { v: View? ->
                reportProgress(mContext)
            })
        }
    }

    override fun getGSYVideoPlayer(): StandardGSYVideoPlayer? {
        return detail_player
    }

    /**
     * Builds a fresh option set on each call from the current videoUrl, with a blank ImageView as
     * cover and a single-space title, and caches the video while it plays.
     */
    override fun getGSYVideoOptionBuilder(): GSYVideoOptionBuilder? {
        val coverImageView = ImageView(this)
        return GSYVideoOptionBuilder()
            .setThumbImageView(coverImageView)
            .setUrl(videoUrl)
            .setCacheWithPlay(true)
            .setVideoTitle(" ")
            .setIsTouchWiget(true)
            .setRotateViewAuto(false)
            .setLockLand(false)
            .setShowFullAnimation(false)
            .setNeedLockFull(true)
            .setSeekRatio(1f)
    }

    override fun getDetailOrientationRotateAuto(): Boolean {
        return false
    }

    override fun clickForFullScreen() {

    }

    // Reports the watched position, then adds it to today's locally stored watch time
    fun reportProgress(mContext: Context) {
        // currentPosition is in milliseconds, and integer division drops the fraction, so 125400
        // ms is sent as "125".
        val position_last =detail_player.gsyVideoManager.currentPosition
        watchedSeconds = (position_last/1000).toString()
        // The seconds are captured now because the callback runs later, when the player position
        // may have moved on.
        val sentSeconds=watchedSeconds.toInt()

        // The request is asynchronous, so everything below runs only when it answers; onFailure
        // does nothing, which leaves the activity open and the daily total unchanged.
        EstateApi.saveTrainWatchRecord(estateId,watchedSeconds,nodeId,recordId,ApiCallbackWrapper(object :ResultCallback{
            override fun onSuccess(result: String) {
                val bean =JsonUtils.fromJson(result,ResultCommonBean::class.java)
               if(bean!=null){
                   if(bean.result=="200"){
                       if(AppConstants.watchTaskActive.toString()!=null){
                           if(AppConstants.watchTaskActive){
                               // Example: with reportedSeconds at 125, a report of 300 gives
                               // newSeconds 175 and raises reportedSeconds to 300; a later report
                               // of 90 gives 0 and leaves it at 300.
                               val newSeconds=(sentSeconds-reportedSeconds).coerceAtLeast(0)
                               reportedSeconds=maxOf(reportedSeconds,sentSeconds)
                               // The first successful report creates today's record from this
                               // report's newly watched seconds alone.
                               if(SpUtil.getObject(mContext,"watch_record")==null){
                                   watchTime=newSeconds
                                   SpUtil.putObject(mContext,"watch_record", WatchRecordBean(watchTime, DateUtils.getToday(),"","","","","","",AppConstants.watchTaskActive))
                               }else{
                                   var watch_record=SpUtil.getObject(mContext,"watch_record") as WatchRecordBean
                                   // On the same day the new seconds are added, so a stored 500
                                   // plus 150 new gives 650.
                                   if(watch_record.date==DateUtils.getToday()){
                                       watchTime=watch_record.time+newSeconds
                                       SpUtil.putObject(mContext,"watch_record", WatchRecordBean(watchTime, DateUtils.getToday(),"","","","","","",AppConstants.watchTaskActive))
                                   }else{
                                       // A record from an earlier day is overwritten, so the total
                                       // restarts from this report's seconds alone.
                                       watchTime=newSeconds
                                       SpUtil.putObject(mContext,"watch_record", WatchRecordBean(watchTime, DateUtils.getToday(),"","","","","","",AppConstants.watchTaskActive))
                                   }
                               }
                                   // The reset request is sent once the total reaches 600
                                   // seconds. A lower total closes the activity straight away.
                                   if(watchTime>=600){
                                       resetWatchRecord(mContext)
                                   }else{
                                       // The video callbacks are cleared before finish, so player
                                       // events no longer reach this activity while it closes.
                                       detail_player.setVideoAllCallBack(null)
                                       this@ClassDescVideo.finish()
                                   }
                           }else{
                               detail_player.setVideoAllCallBack(null)
                               this@ClassDescVideo.finish()
                           }
                       }
                   }
               }else{
                   (mContext as? BaseActivity)?.let { HomeUtils.handleResult(mContext, it, result) }
               }
            }
            override fun onFailure(errorMsg: String) {

            }
        },mContext,false))


    }
    /**
     * Fetches the node for courseId and, on a 200 result, configures the player and the back
     * button the same way onCreate does for a listBean extra.
     */
    fun loadVideoDetail(mContext: Context,courseId:String) {

        // This call uses AppConstants.estateId rather than the estate_id extra read in onCreate.
        EstateApi.getTrainNode(AppConstants.estateId,courseId,ApiCallbackWrapper(object :ResultCallback{
            override fun onSuccess(result: String) {
                val bean =JsonUtils.fromJson(result,ResultBean::class.java)
                if(bean!=null){
                    // dataBean is replaced before the result code is checked, so a non-200 answer
                    // still overwrites it while the player stays unchanged.
                    dataBean = bean.data
                    if(bean.result=="200"){
                        videoUrl = ApiUrls.fileServiceFilesUrl + dataBean.cai_accessory
                        nodeId=dataBean.node_id
                        recordId=dataBean.record_id
                        detail_player.titleTextView.visibility = View.VISIBLE
                        detail_player.backButton.visibility = View.VISIBLE
                        detail_player.titleTextView.text = dataBean.node_title
                        initVideoBuilderMode()
                        detail_player.backButton.setOnClickListener(View.OnClickListener { v: View? ->
                            reportProgress(mContext)
                        })
                    }
                }else{
                    (mContext as? BaseActivity)?.let { HomeUtils.handleResult(mContext, it, result) }
                }
            }
            override fun onFailure(errorMsg: String) {

            }
        },mContext,false))

    }
    // Clears the stored watch record once the server accepts the completed watch time
    fun resetWatchRecord(mContext:Context){
        // Only reportProgress calls this, once the day's total has reached 600 seconds.
        EstateApi.trainRaindropTaskByProperty(AppConstants.estateId,ApiCallbackWrapper(object :ResultCallback{
            override fun onSuccess(result: String) {
                val bean =JsonUtils.fromJson(result,ResultCommonBean::class.java)
                if(bean!=null){
                    if(bean.result=="200"){
                        // The record is rewritten with time 0 and the active flag false rather
                        // than removed, so later reads still find today's date with a zero total.
                        SpUtil.putObject(mContext,"watch_record", WatchRecordBean(0, DateUtils.getToday(),"","","","","","",false))
                        // Clearing the shared flag makes any later reportProgress skip the
                        // accumulation and finish directly.
                        AppConstants.watchTaskActive=false
                        detail_player.setVideoAllCallBack(null)
                        // A non-200 answer or a failed request leaves the activity open and the
                        // stored total at 600 or more, so a later report on the same day with the
                        // flag still set calls this method again.
                        this@ClassDescVideo.finish()
                    }
                }else{
                    (mContext as? BaseActivity)?.let { HomeUtils.handleResult(mContext, it, result) }
                }

            }

            override fun onFailure(errorMsg: String) {

            }


        },mContext,false))
    }

    override fun onBackPressed() {
        // The report's callback arrives only after super.onBackPressed has already run, so its
        // finish call follows the default back handling.
        reportProgress(mContext)
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released after the base class teardown, so its resources are freed
        // together with the activity.
        detail_player.release()
    }

}
