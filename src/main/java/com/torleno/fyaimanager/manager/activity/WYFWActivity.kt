/*
 * Lists the work-order types that the current estate (AppConstants.estateId) offers, in a
 * two-column grid, and opens WorkOAdd to file a new order of the tapped type. The "type" extra
 * this screen receives is passed on unchanged to WorkOAdd and to the records screen PropertySer. A
 * successful report comes back as RESULT_OK on request code 1 and is shown as a toast.
 * Pull-to-refresh fetches the types again.
 */
package com.torleno.fyaimanager.manager.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import app.home.ToastUtil
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.ResultListBean
import com.torleno.fyaimanager.manager.adapter.WYFWAdapter

/**
 * 物业服务：列出小区开放的工单类型，点选一类即上报该类工单；右下角进入服务记录
 */
class WYFWActivity : BaseActivity() {
    /**
     * Read from the launching intent in initData with a default of 0, and only ever forwarded.
     */
    private var type = 0
    lateinit var listAdapter: WYFWAdapter
    /**
     * One Bundle is reused for every tap; each tap overwrites "listTypeBean" before the bundle is
     * copied into the intent.
     */
    private val extras = Bundle()

    override fun getLayoutId(): Int = R.layout.activity_wyfw

    override fun initTitleBar() {
        context = this
        HomeUtils.applyTheme(context, findViewById<LinearLayout>(R.id.ll_title), null)
        findViewById<RelativeLayout>(R.id.rlBtn).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_add).text = "服务记录"
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = GridLayoutManager(context, 2)
        // The adapter starts without data. The ui_empty view shows until loadTypes fills the list,
        // and stays if the estate has no types.
        listAdapter = WYFWAdapter(context, R.layout.item_wyfw, null)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = listAdapter
        listAdapter.setEmptyView(R.layout.ui_empty)
        listAdapter.animationEnable = true
    }

    override fun initData() {
        type = intent.getIntExtra("type", 0)
        loadTypes(context)
    }

    override fun initListeners() {
        findViewById<ImageView>(R.id.title_back).setOnClickListener {
            finish()
        }
        val refresh = findViewById<SwipeRefreshLayout>(R.id.down_pull_update)
        HomeUtils.setRefreshColor(refresh)
        refresh.setOnRefreshListener {
            // The spinner is stopped at once instead of when the request ends, so the reload does
            // not wait on it.
            refresh.isRefreshing = false
            loadTypes(context)
        }
        //选择服务类型，上报该类工单
        listAdapter.setOnItemClickListener { _, _, position ->
            val intent = Intent(context, WorkOAdd::class.java)
            intent.putExtra("type", type)
            // An empty item_id makes WorkOAdd open a blank form instead of fetching an existing
            // order.
            intent.putExtra("item_id", "")
            extras.putSerializable("listTypeBean", listAdapter.data[position])
            intent.putExtras(extras)
            // Request code 1 matches the check in onActivityResult.
            startActivityForResult(intent, 1)
        }
        //服务记录
        findViewById<LinearLayout>(R.id.llPosting).setOnClickListener {
            val intent = Intent(context, PropertySer::class.java)
            intent.putExtra("type", type)
            startActivity(intent)
        }
    }

    /**
     * 获取可选的服务（工单）类型
     */
    fun loadTypes(mContext: Context) {
        EstateApi.getWorkOrderTypeShowList(AppConstants.estateId, ApiCallbackWrapper(object : ResultCallback {
            override fun onSuccess(result: String) {
                val bean = JsonUtils.fromJson(result, ResultListBean::class.java)
                // Only a parsed bean with the success code replaces the list. Anything else,
                // including a reply that cannot be parsed, goes to HomeUtils.handleResult and
                // leaves the old list in place.
                if (bean != null && bean.result == successCode) {
                    listAdapter.setList(bean.data)
                } else {
                    HomeUtils.handleResult(mContext, this@WYFWActivity, result)
                }
            }

            override fun onFailure(errorMsg: String) {
            }
        }, mContext))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // WorkOAdd sets RESULT_OK only when its form reports code 0. Leaving by the back button
        // sets no result, so no toast shows.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            ToastUtil.show(context, "上报成功")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
        findViewById<TextView>(R.id.title_tv).text = getString(R.string.tv_title_wyfw)
    }
}
