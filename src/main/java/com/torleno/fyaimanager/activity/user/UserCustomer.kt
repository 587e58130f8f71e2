/*
 * Shows the estate's customer-service contacts in a pull-to-refresh list and lets the user dial
 * one. initData builds the adapter and starts the first load, and initListeners then wires
 * refresh, load-more and row clicks onto that adapter, so initData has to run first or the
 * lateinit listAdapter throws. loadOwners fetches the whole list for AppConstants.estateId and
 * fills the adapter. A row tap stores its phone in tel and opens a bottom popup, which
 * onPopupViewCreated fills in and which can hand the number to dialPhone.
 */
package com.torleno.fyaimanager.activity.user

import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.DataListOwners
import com.torleno.fyaimanager.databean.ResultListBean1
import com.torleno.fyaimanager.owner.adapter.DataBase2Adapter

import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback

import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils

import app.popup.PopupBuilder

class UserCustomer : BaseActivity() ,PopupBuilder.PopupListener {

    lateinit var listAdapter: DataBase2Adapter
    var pageNum = 1
    var pageSize = 10
    var ownerList: ArrayList<DataListOwners> = ArrayList()
    /**
     * Set by loadOwners to the most recent non-empty response.
     */
    var pendingOwners: ArrayList<DataListOwners> = ArrayList()
    /**
     * Set on each row tap before the popup opens, and read when the popup is built; reading it
     * before any tap throws UninitializedPropertyAccessException.
     */
    lateinit var tel:String

    override fun initData() {

        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(getContext())
        // The adapter starts with no data, and the first rows arrive from the asynchronous
        // loadOwners call.
        listAdapter = DataBase2Adapter(getContext(), R.layout.item_db, null,2)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = listAdapter
        listAdapter.setEmptyView(R.layout.empty_view)
        listAdapter.animationEnable = true

        loadOwners(getContext())
    }

    override fun initListeners() {
        findViewById<ImageView>(R.id.title_back).setOnClickListener { finish() }



        HomeUtils.setRefreshColor(findViewById<SwipeRefreshLayout>(R.id.down_pull_update))

        findViewById<SwipeRefreshLayout>(R.id.down_pull_update).setOnRefreshListener {
            // The spinner is cleared as soon as the gesture fires, not when the response arrives.
            findViewById<SwipeRefreshLayout>(R.id.down_pull_update).isRefreshing = false
            pageNum = 1
            loadOwners(getContext())
        }
        listAdapter.loadMoreModule.setOnLoadMoreListener {
            listAdapter.addData(pendingOwners)
        }
        // Load-more fires when the list is scrolled near its end, even if the rows don't fill the
        // screen, but each non-empty response closes it again through loadMoreEnd.
        listAdapter.loadMoreModule.isAutoLoadMore = true
        listAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = true

        listAdapter.loadMoreModule.setOnLoadMoreListener {
            loadOwners(getContext())
        }

        // The tapped row's csad_phone must be saved before showPopup, since onPopupViewCreated
        // reads tel to fill the popup.
        listAdapter.setOnItemClickListener { adapter, view, position ->
            tel =listAdapter.data[position].csad_phone
            showPopup(R.layout.popup_layout_call, findViewById(R.id.cl_main), 0, 0.2f)
        }
    }

    override fun initTitleBar() {
        setContext(this)
        HomeUtils.applyTheme(getContext(),
            findViewById<LinearLayout>(R.id.ll_title), null)
    }

    override fun getLayoutId(): Int {
        return R.layout.listdata_view2
    }
    fun dialPhone(phoneNum:String) {
        val intent = Intent(Intent.ACTION_DIAL)
        // The tel scheme makes a number such as 12345 become tel:12345, and ACTION_DIAL opens the
        // dialer with it filled in without placing the call.
        val data = Uri.parse("tel:$phoneNum")
        intent.data = data
        startActivity(intent)
    }
    fun loadOwners(mContext: Context) {

        EstateApi.fetchCsadList(AppConstants.estateId, ApiCallbackWrapper(object : ResultCallback {
                override fun onSuccess(result: String) {
                    //解析结果

                    val resultBean = JsonUtils.fromJson(result, ResultListBean1::class.java)
                    if (resultBean != null) {
                        // Only a result equal to getSuccessCode changes the list; any other code
                        // leaves the current rows as they were.
                        if(resultBean.result == getSuccessCode()) {
                            if (resultBean.data.size > 0) {
                                pendingOwners = (resultBean.data)
                                listAdapter.setList(resultBean.data)
                                // fetchCsadList receives no page number, so one response is the whole
                                // list. Load-more is closed right after it.
                                listAdapter.loadMoreModule.loadMoreEnd()
                            } else
                                listAdapter.setList(null)
                        }
                    } else {
                        // A response that doesn't parse is handed over raw, and the cast means
                        // mContext must be a BaseActivity or a ClassCastException is thrown.
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                    }

                }

                // Failures are ignored, so the list keeps whatever it showed before.
                override fun onFailure(errorMsg: String) {
                }

            }, mContext))



    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
        // findViewById only finds title_tv if super.onCreate has already set the layout.
        findViewById<TextView>(R.id.title_tv).text = "小区客服"

    }
    fun showPopup(layoutId: Int, view: View, popupGravity: Int, heightScale: Float) {
        // With a heightScale of 0.2 on a screen 2000 pixels tall, the popup is Math.round(400.0) =
        // 400 pixels high and full width, anchored to the bottom of view.
        var height = resources.displayMetrics.heightPixels

        PopupBuilder.builder()
            .setView(layoutId)
            .setAnimationStyle(R.style.XPopupStyle)
            .setBackgroundDrawable(BitmapDrawable())
            .setWidthAndHeight(
                WindowManager.LayoutParams.MATCH_PARENT,
                Math.round(height * heightScale)
            )
            .setViewOnclickListener(this)
            .setOutsideTouchable(true)
            .setBackGroundLevel(0.5f)
            .setBackgroundDrawable(ColorDrawable(999999))
            .create(getContext())
            .showAsBottom(view);
    }
    override fun onPopupViewCreated(mPopupWindow: PopupWindow?, popupView: View?, layoutId: Int) {
        when (layoutId) {

            R.layout.popup_layout_call -> {
                // Both the view and the window are force-unwrapped, so a null from PopupBuilder
                // throws here.
                var mTelTv = popupView!!.findViewById<TextView>(R.id.tv_tel)
                var mCancelTv = popupView!!.findViewById<TextView>(R.id.tv_Cancel)
                mTelTv.setText(tel)
                mCancelTv.setOnClickListener {
                    mPopupWindow!!.dismiss()
                }

                mTelTv.setOnClickListener {
                    // The popup is dismissed before the dialer opens, so it is gone when the user
                    // comes back.
                    mPopupWindow!!.dismiss()
                    dialPhone(tel)

                }
            }

        }
    }

}
