/*
 * Shows a paged list of identity types for the estate in AppConstants.estateId and lets the user
 * add one, open one, set a relation name or delete one. initData builds the swipe list and its
 * adapter and loads page 1, and initListeners wires pull-to-refresh, load-more, the add button and
 * row taps. A saved relation name, a confirmed swipe delete, or RESULT_OK for request code 1 each
 * set page to 1 and call loadPageData. page is shared state: load-more requests it as it stands,
 * and each successful non-empty response moves it to the server's nextPage. listAdapter is
 * lateinit, so it must be built in initData before initListeners touches it.
 */
package com.torleno.fyaimanager.manager.activity.menu

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.DataList
import com.torleno.fyaimanager.databean.ResultCommonBean
import com.torleno.fyaimanager.databean.ResultObjectBean
import com.torleno.fyaimanager.view.GeneralDialog
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.yanzhenjie.recyclerview.SwipeMenuItem

/**
 * @Description: 小区身份类型配置
 */
class LivingIdType : BaseActivity() {
    /**
     * Next page number to request. It is set to 1 before every full reload and moved to the
     * server's nextPage by loadPageData.
     */
    var page = 1
    var pageSize = 10

    /**
     * Holds the last parsed page. Reading it before loadPageData has parsed a response throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dataBean: ResultObjectBean.Result
    /**
     * Shared by both launches of LivingIdTypeAdd, so listBean is rewritten each time (null for
     * add, the tapped row for open) and no earlier row is carried over.
     */
    var bundle  = Bundle()
    var dataList = ArrayList<DataList>()
    var pendingList = ArrayList<DataList>()
    /**
     * The adapter class has the same simple name as this activity, so it is written with its full
     * package.
     */
    lateinit var listAdapter : com.torleno.fyaimanager.manager.adapter.menu.LivingIdType
    /**
     * Built again on every showEditDialog call. saveRelationName dismisses it on success, so it
     * must already exist when a save answers.
     */
    private lateinit var generalDialog : GeneralDialog
    private lateinit var generalDialogDel : GeneralDialog

    override fun initData() {
        setContext(this)
        HomeUtils.applyTheme(context, findViewById(R.id.ll_title),null)//动态设置主题色
        val recyclerView: SwipeRecyclerView = findViewById(R.id.recycler_view)
        recyclerView.setLayoutManager(LinearLayoutManager(context))
        initSwipeMenu()
        // Starts with no rows; loadPageData fills it.
        listAdapter = com.torleno.fyaimanager.manager.adapter.menu.LivingIdType(context, R.layout.item_living_id_type, null)
        recyclerView.adapter = listAdapter
        // Only tv_edit and ll_data have branches in the listener below; deletion goes through the
        // swipe menu.
        listAdapter.addChildClickViewIds(R.id.ll_data,R.id.tv_edit,R.id.tvDelete)
        listAdapter.setEmptyView(R.layout.list_empty_view)
        listAdapter.animationEnable = true

        page = 1
        loadPageData(context)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_living_id_type
    }

    override fun initListeners() {
        val mLayoutRefresh = findViewById<SwipeRefreshLayout>(R.id.down_pull_update)
        HomeUtils.setRefreshColor(mLayoutRefresh)
        mLayoutRefresh.setOnRefreshListener {
            // The spinner stops at once rather than when the response arrives.
            mLayoutRefresh.isRefreshing = false
            page = 1
            loadPageData(context)
        }
        // Requests the current page value, which the previous successful response set to nextPage.
        listAdapter.loadMoreModule.setOnLoadMoreListener {
            loadPageData(context)
        }
        listAdapter.loadMoreModule.isAutoLoadMore = true//设置自动加载更多
        // A first page too short to fill the screen does not start load-more by itself.
        listAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false

        findViewById<LinearLayout>(R.id.llPosting).setOnClickListener{
            // type 0 with a null listBean opens the add screen in add mode. Request code 1 makes
            // onActivityResult reload on RESULT_OK.
            intent = Intent(context, LivingIdTypeAdd::class.java)
            intent.putExtra("type",0)
            bundle.putSerializable("listBean",null)
            intent.putExtras(bundle)
            startActivityForResult(intent, 1)
        }

        listAdapter.setOnItemChildClickListener{ _,view,position ->
            when (view.id){
                //编辑
                R.id.tv_edit -> {
                    var identity_id = listAdapter.getItem(position).identity_id
                    // Any position other than 0 lets the dialog's button save, so passing 1
                    // enables saving.
                    showEditDialog(context, "关系名称", this,identity_id,1)
                }
                R.id.ll_data -> {
                    intent = Intent(context, LivingIdTypeAdd::class.java)
                    // type 1 with the tapped row as listBean opens the same screen for an existing
                    // entry.
                    intent.putExtra("type",1)
                    bundle.putSerializable("listBean",listAdapter.getItem(position))
                    intent.putExtras(bundle)
                    startActivityForResult(intent, 1)
                }
                else -> {
                }
            }
        }

        findViewById<ImageView>(R.id.title_back).setOnClickListener { finish() }
    }

    /**
     * Sends the entered name for identity_id. A success dismisses the dialog and reloads from page
     * 1. An unparsable or non-success response goes to HomeUtils.handleResult, and a transport
     * failure shows errorMsg in a Toast.
     */
    fun saveRelationName(mContext: Context,identity_id:String,relation_name:String) {
        EstateApi.addHouseholderRelation(AppConstants.estateId,identity_id, relation_name,
            ApiCallbackWrapper(object : ResultCallback {
                @SuppressLint("ResourceType")
                override fun onSuccess(result: String) {
                    val bean = JsonUtils.fromJson(result, ResultCommonBean::class.java)
                    if (bean!=null){
                        // On success the dialog is dismissed and the list reloads from page 1.
                        if (bean?.result == getSuccessCode()) {
                            generalDialog.dismiss()
                            page = 1
                            loadPageData(mContext)
                        } else {
                            HomeUtils.handleResult(mContext, this@LivingIdType,result)
                        }
                    }else{
                        HomeUtils.handleResult(mContext, this@LivingIdType,result)
                    }
                }

                override fun onFailure(errorMsg: String) {
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show()
                }
            },mContext))
    }

    /**
     * Asks the server to remove identity_id. Only a parsed success touches the list, and an
     * unparsable response goes to HomeUtils.handleResult.
     */
    fun deleteItem(mContext: Context,identity_id:String,position:Int) {
        EstateApi.removeIdentityType(AppConstants.estateId,identity_id,
            ApiCallbackWrapper(object : ResultCallback {
                @SuppressLint("ResourceType")
                override fun onSuccess(result: String) {
                    val bean = JsonUtils.fromJson(result, ResultCommonBean::class.java)
                    if (bean!=null){
                        // On success the row is removed locally and the list reloads from page 1,
                        // so paging follows the server's new offsets.
                        if (bean.result == successCode) {
                            // The local removal shows the change at once, before the reload
                            // replaces the rows.
                            listAdapter.removeAt(position)
                            listAdapter.notifyDataSetChanged()
                            page = 1
                            loadPageData(mContext)
                        }
                    }else{
                        HomeUtils.handleResult(mContext, this@LivingIdType,result)
                    }
                }

                override fun onFailure(errorMsg: String) {
                }
            },mContext))
    }


    /**
     * Example with total 25 and pageSize 10: page 1 is a first page, so setList shows 10 rows and
     * page becomes nextPage. The next load-more appends 10 more, and when isLastPage is set
     * load-more is ended. With total 0 on page 1 the list is cleared so the empty view shows. On a
     * later page the rows stay and load-more just ends.
     */
    fun loadPageData(mContext: Context) {
        EstateApi.listIdentityTypes(AppConstants.estateId,page, pageSize,
            ApiCallbackWrapper(object : ResultCallback {
                @SuppressLint("ResourceType")
                override fun onSuccess(result: String) {
                    val bean = JsonUtils.fromJson(result, ResultObjectBean::class.java)
                    // Only a response that fails to parse goes to handleResult. A parsed result
                    // other than "200" marks load-more as failed.
                    if (bean!=null){
                        // Assigned before the result code is checked, so it also holds the data of
                        // a non-success response.
                        dataBean = bean!!.data
                        // A "200" result with total above zero updates the list, and page
                        // then advances to the server's nextPage. A first-page response replaces
                        // the rows and later pages append, so callers reset page to 1 before a
                        // full reload.
                        if (bean.result == successCode && dataBean.total > 0) {
                            page = dataBean.nextPage
                            if (dataBean.isFirstPage){
                                listAdapter.setList(dataBean.list)
                            }else{
                                listAdapter.addData(dataBean.list)
                            }
                            listAdapter.loadMoreModule.loadMoreComplete()
                            if (dataBean.isLastPage){
                                listAdapter.loadMoreModule.loadMoreEnd(false)
                            }
                        } else if (bean.result == successCode) {
                            // Only a page-1 request clears the rows. An empty later page leaves
                            // the loaded rows in place.
                            if (page == 1) {
                                listAdapter.setList(null)
                            }
                            listAdapter.loadMoreModule.loadMoreEnd(false)
                        } else {
                            listAdapter.loadMoreModule.loadMoreFail()
                        }
                    }else{
                        HomeUtils.handleResult(mContext, this@LivingIdType,result)
                    }
                }

                override fun onFailure(errorMsg: String) {
                    // A transport failure marks load-more as failed, so the user can retry the
                    // same page.
                    listAdapter.loadMoreModule.loadMoreFail()
                }
            },mContext))

    }


    /**
     * Shows an input dialog titled msg. The button with id negative sends the text of etCode as it
     * stands, even when empty. The dialog stays open until a successful save dismisses it.
     */
    fun showEditDialog(mContext : Context,msg: String, baseActivity: BaseActivity,identity_id:String,position:Int) {
        generalDialog = GeneralDialog(mContext)
        generalDialog.setContentView(R.layout.layout_input_dialog)
        val tvTitle: TextView = generalDialog.findViewById(R.id.tvTitle)
        val btnNegative: Button = generalDialog.findViewById(R.id.negative)
        val etName: EditText = generalDialog.findViewById(R.id.etCode)
        tvTitle.text = msg
        generalDialog.show()
        generalDialog.setOnDismissListener {
        }
        btnNegative.setOnClickListener {
            // With position 0 the button does nothing.
            if (position!=0){
                saveRelationName(mContext,identity_id,etName.text.toString())
            }
        }
    }



    override fun initTitleBar() {
        // Shows the add button that initListeners wires to LivingIdTypeAdd.
        findViewById<LinearLayout>(R.id.llPosting).visibility = View.VISIBLE
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        when (requestCode) {
            // Only request code 1 reloads the list. Codes 2 and 3 have no action.
            1 -> if (resultCode == RESULT_OK) {
                page = 1
                loadPageData(context)
            }

            2, 3 -> if (resultCode == RESULT_OK) {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
        findViewById<TextView>(R.id.title_tv).setText("小区身份类型配置")
    }

    /**
     * Confirms a delete. The negative button only closes the dialog. The positive button closes it
     * and calls deleteItem.
     */
    fun showDeleteDialog(
        mContext: Context,
        msg: String,
        baseActivity: BaseActivity,
        position: Int
    ) {
        generalDialogDel = GeneralDialog(mContext)
        generalDialogDel.setContentView(R.layout.layout_generaldialog)
        val tvTitle: TextView = generalDialogDel.findViewById(R.id.tv_updata_title2)
        val btnNegative: Button = generalDialogDel.findViewById(R.id.negative)
        val btnPositive: Button = generalDialogDel.findViewById(R.id.positive)
        tvTitle.text = msg
        val windowManager = generalDialogDel.window!!.windowManager
        val display = windowManager.defaultDisplay
        generalDialogDel.show()
        generalDialogDel.setOnDismissListener { }
        btnNegative.setOnClickListener {
            generalDialogDel.dismiss()
        }
        btnPositive.setOnClickListener {
            generalDialogDel.dismiss()
            // The row's identity_id is read when the user confirms, using the adapter position
            // from the swipe menu.
            deleteItem(mContext, listAdapter.getItem(position).identity_id, position)
        }
    }

    private fun initSwipeMenu() {
        val swipeRecyclerView: SwipeRecyclerView = findViewById(R.id.recycler_view)
        // Each row gets a single right-side item, 240 pixels wide and as tall as the row.
        swipeRecyclerView.setSwipeMenuCreator { _, rightMenu, _ ->
            val width = 240
            // 1. MATCH_PARENT 自适应高度，保持和Item一样高;2. 指定具体的高，比如80;3. WRAP_CONTENT，自身高度，不推荐;
            val height = ViewGroup.LayoutParams.MATCH_PARENT

            //右侧添加一个菜单。
            val deleteItem = SwipeMenuItem(context)
                .setText("删除")
                .setBackgroundColor(resources.getColor(R.color.temp_color))
                .setTextColor(Color.WHITE)
                .setTextSize(15)
                .setWidth(width)
                .setHeight(height)
            rightMenu.addMenuItem(deleteItem)
        }
        swipeRecyclerView.setOnItemMenuClickListener { menuBridge, adapterPosition ->
            menuBridge.closeMenu()
            menuBridge.getDirection()
            menuBridge.getPosition()
            // Any click on the swipe menu closes it and asks for confirmation before deleting.
            // context is cast to BaseActivity, which holds because this activity extends it.
            showDeleteDialog(context, "请确认是否删除", context as BaseActivity, adapterPosition)
        }
    }
}
