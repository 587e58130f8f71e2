/*
 * Activity that shows the door-access entries of the current estate in a two-column grid. initData
 * sets up the grid and its adapter, then fetches the list through one of two EstateApi endpoints,
 * chosen by AppConstants.useNewOwnerList. Each loader parses the JSON reply into ResultListBean1
 * and either fills the adapter and ownerList or passes the raw reply to HomeUtils.handleResult.
 * All view lookups go through findCachedView, which keeps each non-null view found by id in
 * viewCache.
 */
package com.torleno.fyaimanager.owner.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.DataListOwners
import com.torleno.fyaimanager.databean.ResultListBean1
import com.torleno.fyaimanager.owner.adapter.DataBase2Adapter
import websocket.SocketClient
import java.net.URI

class OpenDoor : BaseActivity() {


    /**
     * Read from the "type" intent extra in initData; it is 0 when the extra is absent.
     */
    private var openType = 0


    /**
     * 存储 View 的缓存
     */
    private val viewCache = mutableMapOf<Int, View>()


    private  val MAX_RETRY_COUNT = 10

    private val sendBuffer = StringBuffer()
    private val receiveBuffer = StringBuffer()

    private val STATE_IDLE = 1;
    /**
     * Evaluates to 2, one above STATE_IDLE, so the two states stay distinct.
     */
    private val STATE_BUSY = 1 + 1;
    private var wsAddress: String = "ws://203.0.113.27:6005/webSocket/key=remote_open_door_estate_97_14529"

    /**
     * Assigned in initData before either loader is called, so the loaders' callbacks always find
     * it initialised.
     */
    lateinit var listAdapter: DataBase2Adapter


    private val uri: URI = URI.create("ws://203.0.113.27:6005/webSocket/key=remote_open_door_estate_97_14529")

    /**
     * Built from uri when the activity object is constructed, before onCreate runs.
     */
    private var socketClient: SocketClient = DoorSocketClient(uri)

    /**
     * Replaced, not appended to, by each successful non-empty response; an empty response leaves
     * it unchanged.
     */
    var ownerList = ArrayList<DataListOwners>()

    class DoorSocketClient(uri: URI?) :
        SocketClient(uri) {
        override fun onMessage(message: String) {
        }


    }

    override fun initData() {

        // initData reads context here and below, and initTitleBar is where setContext supplies it.
        openType = intent.getIntExtra("type", 0)


        (findCachedView(R.id.recycler_view) as RecyclerView?)!!.layoutManager =
            GridLayoutManager(
                context,
                2
            )
        // Starts with no data; the loader callbacks fill it later through setList.
        listAdapter = DataBase2Adapter(
            context,
            R.layout.item_open_door,
            null,
            9
        )
        (findCachedView(R.id.recycler_view) as RecyclerView).setAdapter(listAdapter)

            // Makes the adapter report clicks on the tv_del view inside each item.
            listAdapter.addChildClickViewIds(R.id.tv_del)

        // Shown whenever setList receives null, which the loaders pass for an empty data list.
        listAdapter.setEmptyView(R.layout.view_list_no_data)
        listAdapter.animationEnable = true


        // Both branches handle the reply in the same way and differ only in the EstateApi endpoint
        // they call.
        if (AppConstants.useNewOwnerList)
            loadOwnerListNew(context)
        else
            loadOwnerList(context)
    }


    /**
     * 初始化 标题栏
     * */
    override fun initTitleBar() {
        // Set this first, because the context call below reads it.
        setContext(this)

         HomeUtils.applyTheme(
            context,
             findCachedView(R.id.ll_title) as LinearLayout,
            null
        )
    }

    /**
     * Requests the list for AppConstants.estateId through listDoorAccessG; mContext is handed to
     * ApiCallbackWrapper as well as to the error path.
     */
    fun loadOwnerListNew(mContext: Context) {

        EstateApi.listDoorAccessG(
            AppConstants.estateId,
            ApiCallbackWrapper(object : ResultCallback {
                override fun onSuccess(result: String) {

                    // A reply that does not yield a bean goes to handleResult, just like a reply
                    // whose result code is not the success code.
                    val bean = JsonUtils.fromJson(result, ResultListBean1::class.java)
                    if (bean != null) {
                        if (bean.result == getSuccessCode()) {
                            // For example, 3 entries put those 3 into ownerList and the grid,
                            // while 0 entries clear the grid but keep the previous ownerList.
                            if (bean.data.size > 0) {
                                ownerList = bean.data
                                listAdapter.setList(bean.data)
                            } else {
                                listAdapter.setList(null)
                            }
                        } else {
                            // Parameter mContext is cast to BaseActivity, so callers must pass an
                            // activity of that type or the cast throws ClassCastException.
                            HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                        }
                    } else {
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                    }
                }

                override fun onFailure(errorMsg: String) {}
            }, mContext))
    }

    /**
     * Same handling as loadOwnerListNew, but it calls listDoorAccess; changes to one success
     * handler need copying into the other.
     */
    fun loadOwnerList(mContext: Context) {

        EstateApi.listDoorAccess(
            AppConstants.estateId,
            ApiCallbackWrapper(object : ResultCallback {
                override fun onSuccess(result: String) {

                    val bean = JsonUtils.fromJson(result, ResultListBean1::class.java)
                    if (bean != null) {
                        if (bean.result == getSuccessCode()) {
                            if (bean.data.size > 0) {
                                ownerList = bean.data
                                listAdapter.setList(bean.data)
                            } else {
                                listAdapter.setList(null)
                            }
                        } else {
                            HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                        }
                    } else {
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                    }
                }

                override fun onFailure(errorMsg: String) {}
            }, mContext))
    }

    override fun onCreate(savedInstanceState: Bundle?) {



        super.onCreate(savedInstanceState)


        setCurrentActivity(this)

        (findCachedView(R.id.title_tv) as TextView).text = getString(R.string.tv_yckm)



    }




    /**
     * 根据ID从缓存中查找View
     */
    override fun findCachedView(id: Int): View? {
        var cacheView = viewCache[id]
        if (cacheView == null) {
            cacheView = findViewById(id)
            // Only found views are cached, so an id that returns null is searched for again on the
            // next call.
            if (cacheView != null) {
                viewCache[id] = cacheView
            }
        }

        return cacheView

    }


    /**
     * This layout must contain recycler_view, ll_title, title_tv and title_back, because the casts
     * on those lookups throw if any of them is missing.
     */
    override fun getLayoutId() = R.layout.activity_common_tab_list

    companion object {


        /**
         * 关闭
         * */
        @JvmStatic
        fun closeOnClick(activity: OpenDoor, v: View?) {
            activity.finish() // 结束当前 Activity，返回上一个 Activity
        }



    }


    /**
     * The back arrow closes the activity through closeOnClick.
     */
    override fun initListeners() {


        (findCachedView(R.id.title_back) as ImageView).setOnClickListener { v ->
            closeOnClick(
                this,
                v
            )
        }

    }

    override fun onDestroy() {

        super.onDestroy()
    }


}
