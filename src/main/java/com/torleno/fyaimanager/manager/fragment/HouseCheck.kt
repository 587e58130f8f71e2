/*
 * Shows one room's household members and its paged change records in two lists, filled by two
 * EstateApi requests. The room arrives as the serializable "dataBean" argument. onCreateView
 * inflates the layout and sets mContext. onViewCreated then runs initViews, which builds both
 * adapters and fires both loads, and after that setupLoadMore, which lets the records list request
 * further pages. currentPage and hasNextPage are shared by the loader and the load-more listener,
 * so each response decides which page the next scroll asks for.
 */
package com.torleno.fyaimanager.manager.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.DataList
import com.torleno.fyaimanager.databean.ResultListBean1
import com.torleno.fyaimanager.databean.ResultObjectBean
import com.torleno.fyaimanager.manager.adapter.menu.HouseCheckAdapter

class HouseCheck : Fragment() {
    var rootView: View? = null
    lateinit var mContext: Context
    lateinit var data_room: DataList
    lateinit var list_adapter: HouseCheckAdapter
    lateinit var list_adapter_new: HouseCheckAdapter
    /**
     * Copied from each change-record response; its negation is passed to ApiCallbackWrapper with
     * every records request.
     */
    var hasNextPage = false
    lateinit var dataBean: ResultObjectBean.Result

    val extras = Bundle()
    /**
     * Page number sent with the next records request. initViews resets it to 1, and each non-empty
     * response replaces it with the server's nextPage, so a load-more after a response with
     * nextPage 2 asks for page 2.
     */
    var currentPage = 1
    var pageSize = 10
    var roomList = ArrayList<DataList>()
    var roomListNew = ArrayList<DataList>()

    /**
     * Requests one page of the room's change records and merges it into list_adapter. data_room
     * must already be set by initViews. context must be a BaseActivity, because an unparseable
     * response is passed to HomeUtils.handleResult through that cast.
     */
    fun loadCheckList(context: Context) {
        EstateApi.listHouseholdChangeRecords(AppConstants.estateId, data_room.room_id, currentPage, pageSize,
            ApiCallbackWrapper(object : ResultCallback {
                @SuppressLint("ResourceType")
                override fun onSuccess(result: String) {
                    //解析json数据
                    val bean = JsonUtils.fromJson(result, ResultObjectBean::class.java)
                    if (bean != null) {
                        dataBean = bean.data
                        // A zero total clears the list so the empty view is shown instead of old
                        // rows.
                        if (dataBean.total > 0) {
                            currentPage = dataBean.nextPage
                            hasNextPage = dataBean.hasNextPage
                            // The first page replaces whatever the adapter holds, which keeps a
                            // reload from duplicating rows; later pages are appended.
                            if (dataBean.isFirstPage) {
                                list_adapter.setList(dataBean.list)
                            } else {
                                list_adapter.addData(dataBean.list)
                            }
                            // Completion is reported before the last-page check so the footer
                            // leaves its loading state; loadMoreEnd then stops further requests
                            // once the server marks the page as last.
                            list_adapter.loadMoreModule.loadMoreComplete()
                            if (dataBean.isLastPage) {
                                list_adapter.loadMoreModule.loadMoreEnd()
                            }
                        } else {
                            list_adapter.setList(null)
                        }
                    } else {
                        HomeUtils.handleResult(context, context as BaseActivity, result)
                    }
                }

                // Failures keep the page counter and the rows shown as they were, and mark
                // load-more as failed so it can be retried.
                override fun onFailure(errorMsg: String) {
                    list_adapter.loadMoreModule.loadMoreFail()
                }
            }, context, !hasNextPage))
    }

    /**
     * Loads the room's household persons into list_adapter_new, flattening every returned entry
     * into one list of its hzList rows followed by its cyList rows. For data [A, B] the list ends
     * as A.hzList, A.cyList, B.hzList, B.cyList. A result other than "200", or an empty data
     * array, leaves the list as it was.
     */
    fun loadOwnerList(context: Context) {
        EstateApi.getHouseholdPersons(AppConstants.estateId, data_room.room_id,
            ApiCallbackWrapper(object : ResultCallback {
                @SuppressLint("ResourceType")
                override fun onSuccess(result: String) {
                    //解析json数据
                    val bean = JsonUtils.fromJson(result, ResultListBean1::class.java)
                    if (bean != null) {
                        if (bean.result == "200" && bean.data.size > 0) {
                            for (x in 0 until bean.data.size) {
                                // Only the first entry replaces the adapter contents, so rows from
                                // an earlier load are dropped once per load and not on every
                                // entry.
                                if (x == 0) {
                                    list_adapter_new.setList(bean.data[x].hzList)
                                    list_adapter_new.addData(bean.data[x].cyList)
                                } else {
                                    list_adapter_new.addData(bean.data[x].hzList)
                                    list_adapter_new.addData(bean.data[x].cyList)
                                }
                            }
                        }
                    } else {
                        HomeUtils.handleResult(context, context as BaseActivity, result)
                    }
                }

                override fun onFailure(errorMsg: String) {

                }
            }, context))
    }

    fun initViews() {
        // 接收传递的数据
        val arguments = arguments
        // Without arguments nothing is set up: data_room and both adapters stay uninitialised and
        // no request is made.
        if (arguments != null) {
            data_room = arguments.getSerializable("dataBean") as DataList
            requireView().findViewById<TextView>(R.id.tv_room_name).text = data_room.room_info
            requireView().findViewById<RecyclerView>(R.id.rl_new).apply {
                layoutManager = LinearLayoutManager(mContext)
                list_adapter_new = HouseCheckAdapter(mContext, R.layout.item_house_check, null)
                adapter = list_adapter_new
            }.let {
                list_adapter_new.addChildClickViewIds(R.id.ll)
                list_adapter_new.setEmptyView(R.layout.layout_empty_new)
                list_adapter_new.animationEnable = true
            }
            requireView().findViewById<RecyclerView>(R.id.rl_h).apply {
                layoutManager = LinearLayoutManager(mContext)
                list_adapter = HouseCheckAdapter(mContext, R.layout.item_house_check, null)
                adapter = list_adapter
            }.let {
                list_adapter.addChildClickViewIds(R.id.ll)
                list_adapter.setEmptyView(R.layout.layout_empty_new)
                list_adapter.animationEnable = true
            }
            // Restarts paging so loadCheckList asks for the first page and its response replaces
            // the list.
            currentPage = 1
            loadOwnerList(mContext)
            loadCheckList(mContext)
        }
    }

    /**
     * Enables paging for the records list only. It must run after initViews; the isInitialized
     * guard skips it when no arguments were passed, since list_adapter is then never created.
     */
    fun setupLoadMore() {
        if (!::list_adapter.isInitialized) return
        list_adapter.loadMoreModule.apply {
            isAutoLoadMore = true
            // Lets load-more fire even when the first page does not fill the screen, so short
            // pages still lead to the next request.
            isEnableLoadMoreIfNotFullPage = true
            setOnLoadMoreListener { loadCheckList(mContext) }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            data.getStringExtra("key")
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    fun initLoadStub() {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.frg_house_check, container, false)
        mContext = requireActivity()
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initLoadStub()
        initViews()
        setupLoadMore()
    }

    override fun onResume() {
        super.onResume()
    }
}
