/*
 * Shows the details of one item passed in from a list. initData reads the serialized DataList
 * under listBean and fetches that item by its leave_unused_id through EstateApi.getLeaveUnused.
 * The callback stores the reply in dataBean and, when the result equals successCode, fills the
 * text views, the delivery mode, an image banner with a page counter and a full-screen preview,
 * and the poster's avatar. A reply that does not parse goes to HomeUtils.handleResult.
 */
package com.torleno.fyaimanager.activity.user

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import app.api.ApiCallbackWrapper
import app.api.ApiUrls
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.DataList
import com.torleno.fyaimanager.databean.ImageBean
import com.torleno.fyaimanager.databean.ResultObjectBean
import com.torleno.fyaimanager.manager.adapter.ImageAdapter
import com.torleno.fyaimanager.view.AroundCircleView
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnPageChangeListener

import app.preview.ImagePreviewer

class IdleDesc : BaseActivity() {

    override fun initTitleBar() {
        mContext = this
        HomeUtils.applyTheme(mContext, findViewById<LinearLayout>(R.id.ll_title), null)
    }

    /**
     * This is assigned in loadDesc's callback before the result code is checked, so it can hold
     * data from an unsuccessful reply.
     */
    lateinit var dataBean: ResultObjectBean.Result
    var extras = Bundle()

    lateinit var dataList : DataList
    var type = 0

    lateinit var leaveUnusedId : String
    override fun initData() {
        val extras = intent.extras
        type= intent.getIntExtra("type", 0)
        if (extras != null) {
            // Without a listBean extra nothing is requested, and dataList and leaveUnusedId stay
            // uninitialized.
            if (extras.getSerializable("listBean") != null) {

                dataList = extras.getSerializable("listBean") as DataList
                leaveUnusedId = dataList.leave_unused_id
                loadDesc(mContext, leaveUnusedId)
            }
        }
    }

    override fun initListeners() {
        findViewById<ImageView>(R.id.title_back).setOnClickListener {
            finish()
        }


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currentActivity = this
        findViewById<TextView>(R.id.title_tv).setText("置换详情")
    }

    fun loadDesc(mContext: Context,id:String) {
        EstateApi.getLeaveUnused( AppConstants.estateId,id, ApiCallbackWrapper(object : ResultCallback {

            override fun onSuccess(result: String) {
                val resultBean = JsonUtils.fromJson(result, ResultObjectBean::class.java)
                resultBean?.let {
                    this@IdleDesc.dataBean = resultBean.data
                    if (resultBean.result.equals(successCode)) {
                        findViewById<TextView>(R.id.tv_name).text= dataBean.leave_unused_name
                        findViewById<TextView>(R.id.tv_date).text= dataBean.ctime
                        findViewById<TextView>(R.id.tvMsg).text= dataBean.leave_unused_describe
                        findViewById<TextView>(R.id.tv_linkman).text= dataBean.linkman
                        findViewById<TextView>(R.id.tv_link_phone).text= dataBean.link_phone

                        var delivery_mode = dataBean.delivery_mode
                        // delivery_mode 1 and 2 set the text, and any other number leaves the
                        // layout's text. A null value throws at the !!, and a non-numeric value
                        // throws in parseInt.
                        when(Integer.parseInt(delivery_mode!!)){
                            1 -> {findViewById<TextView>(R.id.tv_way).text= "自提"}
                            2 ->{findViewById<TextView>(R.id.tv_way).text= "送货上门"}
                            else ->{}
                        }
                        // The counter starts at image 1 of the shown entries. With 3 shown entries it reads "图片：1/3".
                        val shownCount = dataBean.img_list.count { !it.equals("0") }
                        findViewById<TextView>(R.id.tv_im_num).text= "图片："+(if (shownCount > 0) 1 else 0)+"/"+shownCount

                        // Entries equal to "0" are skipped and the rest get the file service base
                        // prefixed, so ["a.jpg","0","b.jpg"] gives two banner images and the
                        // counter reads 1/2.
                        val urlList=ArrayList<ImageBean>()
                        for (i in dataBean.img_list.indices) {
                            if (!dataBean.img_list[i].equals("0")) {
                                urlList.add(
                                    ImageBean(ApiUrls.fileServiceFilesUrl+ dataBean.img_list[i])
                                )
                            }
                        }

                        val adapter = ImageAdapter(urlList)
                        findViewById<Banner<ImageBean, ImageAdapter>>(R.id.banner).setAdapter(adapter)
                        // Without auto-loop the banner moves only when the user swipes, and that
                        // swipe is what drives the counter.
                        findViewById<Banner<ImageBean, ImageAdapter>>(R.id.banner).isAutoLoop(false)
                        findViewById<Banner<ImageBean, ImageAdapter>>(R.id.banner).setIndicator(CircleIndicator(mContext))
                        findViewById<Banner<ImageBean, ImageAdapter>>(R.id.banner).setIndicatorNormalColorRes(R.color.white)
                        findViewById<Banner<ImageBean, ImageAdapter>>(R.id.banner).setIndicatorSelectedColorRes(R.color.blueTopBar)
                        findViewById<Banner<ImageBean, ImageAdapter>>(R.id.banner).setBannerRound(15.0f)
                        // A single object serves both listener interfaces, and only onPageSelected
                        // does work.
                        findViewById<Banner<ImageBean, ImageAdapter>>(R.id.banner).addOnPageChangeListener(object : ViewPager.OnPageChangeListener,  OnPageChangeListener{
                            override fun onPageScrolled(
                                position: Int,
                                positionOffset: Float,
                                positionOffsetPixels: Int
                            ) {}

                            @SuppressLint("NewApi")
                            override fun onPageSelected(position: Int) {
                                // position is zero-based, so selecting the second of two images
                                // shows 2/2.
                                findViewById<TextView>(R.id.tv_im_num).text = "图片："+(position+1)+"/"+urlList.size
                            }

                            override fun onPageScrollStateChanged(state: Int) {}

                        })

                        // 设置点击全屏
                        findViewById<Banner<ImageBean, ImageAdapter>>(R.id.banner).setOnClickListener {
                            // The preview receives img_list exactly as the reply sent it, without
                            // the URL prefix or the "0" filtering used for the banner, and always
                            // opens at index 0.
                            ImagePreviewer.showImages(mContext, dataBean.img_list, 0, false)
                        }

                        // The avatar URL is the file service base plus head_portrait, and ic_head
                        // covers loading, a null model and load errors.
                        Glide.with(mContext)
                            .load(ApiUrls.fileServiceFilesUrl+this@IdleDesc.dataBean.head_portrait)
                            .apply(RequestOptions()
                                .placeholder(R.mipmap.ic_head)
                                .fallback(R.mipmap.ic_head)
                                .error(R.mipmap.ic_head)).into(findViewById<AroundCircleView>(R.id.image_head))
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

    override fun getLayoutId(): Int {
        return R.layout.activity_idle_desc
    }
}
