/*
 * Shows the detail page for one sale or rental listing. initData takes the listing passed in the
 * launching intent, and getDesc fetches its full record and fills the labels, the image banner and
 * the image counter. The record's numeric codes become fixed Chinese labels, and the sale/rent
 * code decides which group of views is visible. Tapping the phone icon copies the displayed number
 * into tel and opens a bottom popup that shows it; dialing from that popup hands the number to the
 * system dialer. tel is lateinit, so onPhoneIconClick must assign it before the popup callback or
 * the dial handler reads it.
 */
package com.torleno.fyaimanager.manager.activity

import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.viewpager.widget.ViewPager
import app.api.ApiCallbackWrapper
import app.api.ApiUrls
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.DataList
import com.torleno.fyaimanager.databean.ImageBean
import com.torleno.fyaimanager.databean.ResultObjectBean
import com.torleno.fyaimanager.manager.adapter.ImageAdapter
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnPageChangeListener
import app.popup.PopupBuilder

class Housing : BaseActivity(), PopupBuilder.PopupListener {
    /**
     * Listing passed in under the "listBean" extra; only its sale_rent_id is used, to request the
     * full record.
     */
    lateinit var dataList: DataList
    /**
     * Read from the "type" int extra, and 0 when that extra is absent.
     */
    var type = 0
    /**
     * Phone number copied from the displayed text when the phone icon is tapped;
     * onPopupViewCreated and onDialClick both read it after that assignment.
     */
    lateinit var tel: String
    var args = Bundle()
    /**
     * Full record from the last parsed response; the page-scroll listener reads its img_list size
     * each time the banner moves.
     */
    lateinit var dataBean: ResultObjectBean.Result
    lateinit var saleRentId: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currentActivity = this
        findViewById<TextView>(R.id.title_tv).text = "房源信息"
    }

    override fun initTitleBar() {
        context = this
        HomeUtils.applyTheme(context, findViewById(R.id.ll_title),null)
    }



    override fun getLayoutId(): Int {
        return R.layout.activity_housing
    }

    /**
     * Without a serializable "listBean" extra nothing is requested, so the page keeps its layout
     * defaults and saleRentId stays unassigned.
     */
    override fun initData() {
        val bundle = intent.extras
        type = intent.getIntExtra("type", 0)
        if (bundle != null && bundle.getSerializable("listBean") != null) {
            dataList = bundle.getSerializable("listBean") as DataList
            saleRentId = dataList.sale_rent_id
            getDesc(context, saleRentId)
        }
    }

    override fun initListeners() {
        findViewById<ImageView>(R.id.title_back).setOnClickListener { v-> onBackClick(v) }
        findViewById<ImageView>(R.id.im_link_phone)
            .setOnClickListener { v -> onPhoneIconClick(v) }
    }


    // / <summary>
    // / 跳转到拨号
    // / </summary>
    fun dialPhone(phoneNum: String) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // no call permission is involved; the number is put after "tel:" as given, without
        // encoding.
        val intent = Intent(Intent.ACTION_DIAL)
        val data = Uri.parse("tel:$phoneNum")
        intent.data = data
        startActivity(intent)
    }

    /**
     * Requests the record for id within the current estate, and on a parsed response carrying
     * successCode fills every field of the page. A parsed response with any other result code
     * still assigns dataBean but changes no view.
     */
    fun getDesc(context: Context, id: String) {
        val estateId = AppConstants.estateId
        EstateApi.getSaleRent(estateId, id, ApiCallbackWrapper(object : ResultCallback {
            override fun onSuccess(result: String) {
                val bean = JsonUtils.fromJson(result, ResultObjectBean::class.java)
                if (bean != null) {
                    // Assigned before the result code is checked, so dataBean holds the record
                    // even when the result code is not successCode.
                    dataBean = bean.data
                    if (bean.result == successCode) {
                        // Code 1 is a rental: the ll_tv1 and ll_tv2 rows show, the price unit
                        // reads per month, and the badge uses the left-rounded shape with "租".
                        // Code 2 is a sale: those rows hide, ll_sale shows area and unit price,
                        // and the badge is right-rounded. Any other code leaves these views as the
                        // layout has them.
                        when (dataBean.sale_rent_type.toInt()) {
                            1 -> {
                                findViewById<LinearLayout>(R.id.ll_tv1).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.ll_tv2).visibility = View.VISIBLE
                                findViewById<LinearLayoutCompat>(R.id.ll_sale).visibility = View.GONE
                                findViewById<TextView>(R.id.tv_price1).text = "元/月"
                                findViewById<TextView>(R.id.tv2).text =
                                    dataBean.acreage + "平方米"
                                findViewById<LinearLayout>(R.id.ll_type).setBackgroundDrawable(
                                    context.resources.getDrawable(R.drawable.rounded_yellow_left)
                                )
                                findViewById<TextView>(R.id.tv_type).text = "租"
                            }

                            2 -> {
                                findViewById<LinearLayout>(R.id.ll_tv1).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.ll_tv2).visibility = View.GONE
                                findViewById<LinearLayoutCompat>(R.id.ll_sale).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.tv_price1).text = "万元"
                                findViewById<TextView>(R.id.tv_area).text =
                                    dataBean.acreage.toString() + "平方米"
                                findViewById<TextView>(R.id.tv_unit_price).text =
                                    dataBean.unit_price.toString() + "万元/平"
                                findViewById<LinearLayout>(R.id.ll_type).setBackgroundDrawable(
                                    context.resources.getDrawable(R.drawable.rounded_yellow_right)
                                )
                                findViewById<TextView>(R.id.tv_type).text = "售"
                            }
                        }
                        // The room-count label goes to tv_house_type1 for sales and to tv1
                        // otherwise, so it lands in the group the block above made visible. For
                        // example, house_type 3 with sale_rent_type 1 puts "两室" in tv1. Codes
                        // outside 1 to 6 set neither view.
                        when (dataBean.house_type.toInt()) {
                            1 -> if (dataBean.sale_rent_type.toInt() == 2) findViewById<TextView>(
                                R.id.tv_house_type1
                            ).text = "单间" else findViewById<TextView>(R.id.tv1).text = "单间"

                            2 -> if (dataBean.sale_rent_type.toInt() == 2) findViewById<TextView>(
                                R.id.tv_house_type1
                            ).text = "一室" else findViewById<TextView>(R.id.tv1).text = "一室"

                            3 -> if (dataBean.sale_rent_type.toInt() == 2) findViewById<TextView>(
                                R.id.tv_house_type1
                            ).text = "两室" else findViewById<TextView>(R.id.tv1).text = "两室"

                            4 -> if (dataBean.sale_rent_type.toInt() == 2) findViewById<TextView>(
                                R.id.tv_house_type1
                            ).text = "三室" else findViewById<TextView>(R.id.tv1).text = "三室"

                            5 -> if (dataBean.sale_rent_type.toInt() == 2) findViewById<TextView>(
                                R.id.tv_house_type1
                            ).text = "四室" else findViewById<TextView>(R.id.tv1).text = "四室"

                            6 -> if (dataBean.sale_rent_type.toInt() == 2) findViewById<TextView>(
                                R.id.tv_house_type1
                            ).text = "五室及以上" else findViewById<TextView>(R.id.tv1).text =
                                "五室及以上"
                        }
                        // Each mapping from here on writes one label per code into its own view.
                        // None of these when blocks has an else, so a code without a branch leaves
                        // that view's layout text in place.
                        when (dataBean.property_right.toInt()) {
                            1 -> findViewById<TextView>(R.id.tv7).text = "商品住宅房"
                            2 -> findViewById<TextView>(R.id.tv7).text = "商住两用"
                            3 -> findViewById<TextView>(R.id.tv7).text = "经济适用房"
                            4 -> findViewById<TextView>(R.id.tv7).text = "公房"
                            5 -> findViewById<TextView>(R.id.tv7).text = "动迁配套房"
                            6 -> findViewById<TextView>(R.id.tv7).text = "其他"
                        }
                        when (dataBean.property_type.toInt()) {
                            1 -> findViewById<TextView>(R.id.tv6).text = "普通住宅"
                            2 -> findViewById<TextView>(R.id.tv6).text = "别墅"
                            3 -> findViewById<TextView>(R.id.tv6).text = "平房"
                            4 -> findViewById<TextView>(R.id.tv6).text = "其他"
                        }
                        when (dataBean.fitment.toInt()) {
                            1 -> findViewById<TextView>(R.id.tv8).text = "毛坯"
                            2 -> findViewById<TextView>(R.id.tv8).text = "普通装修"
                            3 -> findViewById<TextView>(R.id.tv8).text = "精装"
                            4 -> findViewById<TextView>(R.id.tv8).text = "豪华装修"
                        }
                        when (dataBean.aspect.toInt()) {
                            1 -> findViewById<TextView>(R.id.tv3).text = "东"
                            2 -> findViewById<TextView>(R.id.tv3).text = "南"
                            3 -> findViewById<TextView>(R.id.tv3).text = "西"
                            4 -> findViewById<TextView>(R.id.tv3).text = "北"
                            5 -> findViewById<TextView>(R.id.tv3).text = "东北"
                            6 -> findViewById<TextView>(R.id.tv3).text = "西北"
                            7 -> findViewById<TextView>(R.id.tv3).text = "东南"
                            8 -> findViewById<TextView>(R.id.tv3).text = "西南"
                            9 -> findViewById<TextView>(R.id.tv3).text = "其他"
                        }
                        when (dataBean.room_age.toInt()) {
                            1 -> findViewById<TextView>(R.id.tv5).text = "2年以内"
                            2 -> findViewById<TextView>(R.id.tv5).text = "2-5年"
                            3 -> findViewById<TextView>(R.id.tv5).text = "5-10年"
                            4 -> findViewById<TextView>(R.id.tv5).text = "10年以上"
                        }
                        when (dataBean.floor_type.toInt()) {
                            1 -> findViewById<TextView>(R.id.tv4).text = "底层"
                            2 -> findViewById<TextView>(R.id.tv4).text = "低层"
                            3 -> findViewById<TextView>(R.id.tv4).text = "中层"
                            4 -> findViewById<TextView>(R.id.tv4).text = "高层"
                            5 -> findViewById<TextView>(R.id.tv4).text = "顶层"
                        }
                        findViewById<TextView>(R.id.tv_info).text = dataBean.sale_rent_info
                        findViewById<TextView>(R.id.tv_linkman).text = dataBean.linkman
                        // With no phone number the whole contact row is hidden, and tv_link_phone
                        // keeps its layout text, which is what onPhoneIconClick would then copy.
                        if (TextUtils.isEmpty(dataBean.link_phone)) {
                            findViewById<LinearLayout>(R.id.ll_linkman).visibility = View.GONE
                        } else {
                            findViewById<TextView>(R.id.tv_link_phone).text = dataBean.link_phone
                        }
                        findViewById<TextView>(R.id.tv_house_address).text = dataBean.address
                        findViewById<TextView>(R.id.tv_price).text = dataBean.price_val
                        findViewById<TextView>(R.id.tv_house_type).text = dataBean.sale_rent_title
                        // Each img_list entry is appended to the file-service base URL with no
                        // separator added, so an entry "a.jpg" becomes the base followed directly
                        // by "a.jpg".
                        val imageBeans: MutableList<ImageBean> =
                            java.util.ArrayList<ImageBean>()
                        for (i in 0 until dataBean.img_list.size) {
                            val path = ApiUrls.fileServiceFilesUrl + dataBean.img_list[i]
                            val bean = ImageBean(path)
                            imageBeans.add(bean)
                        }
                        val imageAdapter =
                            ImageAdapter(imageBeans)
                        // Each following call looks the banner up again by id; together they turn
                        // off auto-looping and set a circle indicator in grey and green with
                        // 15-unit rounded corners.
                        findViewById<Banner<ImageBean, ImageAdapter>>(R.id.banner).setAdapter(imageAdapter)
                        findViewById<Banner<ImageBean, ImageAdapter>>(R.id.banner)
                            .isAutoLoop(false)
                        findViewById<Banner<ImageBean, ImageAdapter>>(R.id.banner)
                            .setIndicator(CircleIndicator(context))
                        findViewById<Banner<ImageBean, ImageAdapter>>(R.id.banner)
                            .setIndicatorNormalColorRes(R.color.color_d9)
                        findViewById<Banner<ImageBean, ImageAdapter>>(R.id.banner)
                            .setIndicatorSelectedColorRes(R.color.green)
                        findViewById<Banner<ImageBean, ImageAdapter>>(R.id.banner)
                            .setBannerRound(15f)
                        // The counter starts at the first image. With 3 images it reads "1/3", and
                        // with none it reads "0/0".
                        findViewById<TextView>(R.id.tv_im_num).setText(
                            """${if (dataBean.img_list.isEmpty()) 0 else 1}/${dataBean.img_list.size}"""
                        )
                        // The object implements both the ViewPager listener and the banner
                        // library's listener. The counter updates from onPageScrolled, so it
                        // changes while a swipe is still in progress. position is zero-based, so
                        // with 4 images the second page reads "2/4".
                        findViewById<Banner<ImageBean, ImageAdapter>>(R.id.banner)
                            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener,
                                OnPageChangeListener {
                                override fun onPageScrolled(
                                    position: Int,
                                    positionOffset: Float,
                                    positionOffsetPixels: Int
                                ) {
                                    //设置显示的文字
                                    findViewById<TextView>(R.id.tv_im_num).setText(
                                        (position + 1).toString() + "/" + dataBean.img_list.size
                                    )
                                }

                                override fun onPageSelected(position: Int) {}
                                override fun onPageScrollStateChanged(state: Int) {}
                            })
                    }
                } else {
                    // Only a response that parses to null reaches here, and the raw text is passed
                    // on. The cast requires the context argument to be a BaseActivity; initData
                    // passes the context field, which initTitleBar sets to this activity.
                    HomeUtils.handleResult(context, context as BaseActivity, result)
                }
            }

            override fun onFailure(errorMsg: String) {}

        }, context, false))

    }

    fun onBackClick(view: View) {
        finish()
    }

    /**
     * 点击拨号
     */
    fun onPhoneIconClick(v: View?) {
        // Reads the number from the TextView rather than from dataBean, so tel is whatever that
        // view currently displays.
        tel = findViewById<TextView>(R.id.tv_link_phone).text.toString()
        val root = findViewById<LinearLayoutCompat>(R.id.cl_main)
        // Opens phone_layout as a bottom popup anchored on cl_main, at 0.2 of the screen height.
        showPopup(R.layout.phone_layout, root, 0, 0.2f)
    }

    /**
     * Height is the screen height times heightPercent, rounded; for example 2000 px × 0.2 gives
     * 400 px, and the width fills the screen. Because this activity is registered as the popup
     * listener, onPopupViewCreated receives the inflated view and wires its buttons.
     */
    fun showPopup(layoutRes: Int, root: View, gravity: Int, heightPercent: Float) {
        val screenHeight = resources.displayMetrics.heightPixels
        PopupBuilder.builder()
            .setView(layoutRes)
            .setAnimationStyle(R.style.dialog)
            .setBackgroundDrawable(BitmapDrawable())
            .setWidthAndHeight(WindowManager.LayoutParams.MATCH_PARENT, Math.round(screenHeight * heightPercent))
            .setViewOnclickListener(this)
            .setOutsideTouchable(true)
            .setBackGroundLevel(0.5f)
            .setBackgroundDrawable(ColorDrawable(999999))
            .create(context)
            .showAsBottom(root)
    }

    override fun onPopupViewCreated(popupWindow: PopupWindow?, view: View?, layoutRes: Int) {
        // This listener receives every popup built with setViewOnclickListener(this), so the layout id
        // selects which views to wire up.
        if (layoutRes == R.layout.phone_layout) {
            // Both view and popupWindow are force-unwrapped, so the builder must pass them
            // non-null for phone_layout.
            val tvTel = view!!.findViewById<TextView>(R.id.tv_tel)
            val tvCancel = view.findViewById<TextView>(R.id.tv_Cancel)
            tvTel.text = tel
            tvCancel.setOnClickListener { v -> onCancelClick(popupWindow!!, v) }
            tvTel.setOnClickListener { v -> onDialClick(popupWindow!!, v) }
        }
    }

    fun onCancelClick(popupWindow: PopupWindow, v: View?) {
        popupWindow.dismiss()
    }

    /**
     * The popup is dismissed before the dialer starts, so it is already closed when the user comes
     * back to this page.
     */
    fun onDialClick(popupWindow: PopupWindow, v: View?) {
        popupWindow.dismiss()
        dialPhone(tel)
    }
}
