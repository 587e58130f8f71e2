/*
 * Shows the phone numbers of one set and lets the user dial one. initData takes the set from the
 * "listBean" extra, stores its set_id in pid and calls loadOwners. loadOwners fetches that set's
 * entries through EstateApi.listCommonPhones and hands them to the adapter, and pull-to-refresh
 * repeats the same request. A tap on a row stores that row's set_phone in tel and shows a bottom
 * popup. PopupBuilder then calls back onPopupViewCreated, which writes tel into the popup and
 * wires its dial and cancel views. The reply callback writes into list_adapter, so initTitleBar
 * must have created the adapter before the reply arrives.
 */
package com.torleno.fyaimanager.owner.activity.menu

import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.DataListOwners
import com.torleno.fyaimanager.databean.ResultListBean1
import com.torleno.fyaimanager.owner.adapter.DataBase2Adapter
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import app.popup.PopupBuilder

/**
 * Lists the phone entries under the set picked in CommonlyUsedPhone. Tapping an entry opens a
 * bottom popup that can dial the number, and onPopupViewCreated fills that popup.
 */
class CommonlyPhone : BaseActivity(), PopupBuilder.PopupListener {
    lateinit var list_adapter: DataBase2Adapter
    var pageNum: Int = 1
    var pageSize: Int = 10
    var dataList: ArrayList<DataListOwners> = ArrayList()
    lateinit var phoneSet: DataListOwners
    /**
     * Assigned only in initData. loadOwners, which pull-to-refresh also reaches, therefore needs
     * the activity to be started with a "listBean" extra, or reading pid throws.
     */
    lateinit var pid:String
    lateinit var tel:String
    /**
     * Holds the last non-empty reply. An empty reply clears the rows but leaves this list as it
     * was.
     */
    var ownerList: ArrayList<DataListOwners> = ArrayList()
    override fun getLayoutId(): Int = R.layout.activity_list

    override fun initData() {
        val bundle: Bundle? = intent.extras
        bundle?.let {
            // The extra is read twice: once to test for null and once to cast. If it is missing,
            // nothing is loaded and the list shows only its empty view.
            if (it.getSerializable("listBean") != null) {
                phoneSet = it.getSerializable("listBean") as DataListOwners
                pid = phoneSet.set_id
                loadOwners(context)
            }
        }

    }

    override fun initTitleBar() {
        context = this
        HomeUtils.applyTheme(
            context,
            findViewById<LinearLayout>(R.id.ll_title),
            null
        )
        findViewById<SwipeRecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(context)
        // The adapter starts with no data, so the empty view set just below shows until loadOwners
        // fills it.
        list_adapter = DataBase2Adapter(context, R.layout.item_changjiandianhua, null, 1)
        findViewById<SwipeRecyclerView>(R.id.recycler_view).adapter = list_adapter
        list_adapter.setEmptyView(R.layout.layout_list_empty)
        list_adapter.animationEnable = true
    }

    override fun initListeners() {
        findViewById<ImageView>(R.id.title_back).setOnClickListener { onBackClick(it) }
        //下拉刷新
        HomeUtils.setRefreshColor(
            findViewById<SwipeRefreshLayout>(R.id.down_pull_update)
        )
        findViewById<SwipeRefreshLayout>(R.id.down_pull_update).setOnRefreshListener {
            onRefresh()
        }

        list_adapter.setOnItemClickListener { adapter, view, position ->
            onItemClick(
                adapter,
                view,
                position
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
        findViewById<TextView>(R.id.title_tv).text = "常用电话"
    }

    fun onBackClick(v: View) {
        finish()
    }

    // 刷新
    private fun onRefresh() {
        // The spinner is hidden at once rather than when the reply arrives. The reload then
        // replaces the whole list.
        findViewById<SwipeRefreshLayout>(R.id.down_pull_update).setRefreshing(false)
        pageNum = 1
        loadOwners(context)
    }

    private fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Kept in a field because onPopupViewCreated runs later, from PopupBuilder, and reads it there.
        tel = list_adapter.data.get(position).set_phone
        val popView = findViewById<FrameLayout>(R.id.cl_main)
        showPopup(R.layout.pop_window3, popView, 0, 0.2f)
    }
    fun dialPhone(phoneNum: String) {
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user, so no call permission is needed.
        val intent = Intent(Intent.ACTION_DIAL)
        val data = Uri.parse("tel:$phoneNum")
        intent.data = data
        startActivity(intent)
    }

    fun loadOwners(mContext: Context) {
        // pid limits the request to the set picked in CommonlyUsedPhone. Each reply replaces the
        // whole list rather than adding a page.
        EstateApi.listCommonPhones(AppConstants.estateId, pid,
            ApiCallbackWrapper(object : ResultCallback {
                override fun onSuccess(result: String) {
                    val resultListBean = result?.let {
                        JsonUtils.fromJson(
                            it,
                            ResultListBean1::class.java
                        )
                    }
                    if (resultListBean != null) {
                        // A parsed reply whose result is not successCode changes nothing on
                        // screen.
                        if (resultListBean.result.equals(successCode)) {
                            if (resultListBean.data.size > 0) {
                                ownerList = resultListBean.data
                                list_adapter.setList(resultListBean.data)
                                // Tells the adapter's load-more module that there is nothing
                                // further to load.
                                list_adapter.loadMoreModule.loadMoreEnd(false)
                            } else {
                                // Null clears the rows, so the empty view set in initTitleBar
                                // shows.
                                list_adapter.setList(null)
                            }
                        }
                    } else {
                        // Only an unparsable reply gets here. The cast requires mContext to be a
                        // BaseActivity, which holds for the activity's own context.
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                    }

                }

                // A failed request leaves the current list as it is.
                override fun onFailure(errorMsg: String) {
                }
            }, mContext)
        )
    }
    fun showPopup(layoutId: Int, anchor: View, gravity: Int, heightPercent: Float) {
        // The height in pixels is round(screenHeight * heightPercent), across the full width. For
        // example, a 2400 px screen with 0.2 gives 480 px.
        val screenHeight = resources.displayMetrics.heightPixels.toFloat()
        // Passing this as listener is what makes PopupBuilder call onPopupViewCreated with the
        // inflated view.
        PopupBuilder.builder()
            .setView(layoutId)
            .setAnimationStyle(R.style.PopupAnimation)  // 设置进出动画
            .setBackgroundDrawable(BitmapDrawable())
            .setWidthAndHeight(
                ViewGroup.LayoutParams.MATCH_PARENT,
                Math.round(screenHeight * heightPercent)
            )
            .setViewOnclickListener(this)
            .setOutsideTouchable(true)
            .setBackGroundLevel(0.5f)
            .setBackgroundDrawable(ColorDrawable(999999))
            .create(context)
            .showAsBottom(anchor)

    }
    /**
     * The layoutId check keeps any other popup layout from being wired as pop_window3.
     */
    override fun onPopupViewCreated(popup: PopupWindow?, view: View?, layoutId: Int) {
        // 根据layoutId区分不同PopupWindow
        if (layoutId == R.layout.pop_window3) {
            // view and popup are force-unwrapped, so PopupBuilder must pass both for this layout.
            val tvTelNumber: TextView = view!!.findViewById(R.id.tv_tel)
            val ivCancel: TextView = view.findViewById(R.id.tv_Cancel)
            tvTelNumber.text = tel
            ivCancel.setOnClickListener { // 处理按钮点击事件
                popup!!.dismiss()
            }

            tvTelNumber.setOnClickListener {
                // The popup is dismissed first, so it is not still open when the user comes back
                // from the dialer.
                popup!!.dismiss()
                dialPhone(tel)
            }
        }
    }
}
