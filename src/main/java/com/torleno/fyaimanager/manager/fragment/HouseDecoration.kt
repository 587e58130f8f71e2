/*
 * Shows one room's renovation records in a single paged list loaded through
 * EstateApi.listRoomRenovations. onCreateView inflates the layout and sets mContext. onViewCreated
 * then calls initViews, which reads the room from the "dataBean" argument, builds the adapter,
 * resets currentPage to 1 and sends the first request. currentPage and hasNextPage are updated
 * from each response and used by the next loadDecorationList call.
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
import com.torleno.fyaimanager.databean.ResultObjectBean
import com.torleno.fyaimanager.manager.adapter.menu.HouseDecorationAdapter

class HouseDecoration : Fragment() {
    var rootView: View? = null
    lateinit var mContext: Context
    lateinit var data_room: DataList
    lateinit var list_adapter: HouseDecorationAdapter
    /**
     * Taken from each accepted response; its negation is passed to ApiCallbackWrapper with the
     * next request.
     */
    var hasNextPage = false
    lateinit var dataBean: ResultObjectBean.Result

    val extras = Bundle()
    /**
     * Page to request next: 1 after initViews, then the server's nextPage after every accepted
     * non-empty response.
     */
    var currentPage = 1
    var pageSize = 10
    var roomList = ArrayList<DataList>()
    var roomListNew = ArrayList<DataList>()

    /**
     * Fetches one page of renovation records and merges it into list_adapter. data_room must be
     * set first. context must be a BaseActivity for the cast used when the response cannot be
     * parsed.
     */
    fun loadDecorationList(context: Context) {
        EstateApi.listRoomRenovations(AppConstants.estateId, data_room.room_id, currentPage, pageSize,
            ApiCallbackWrapper(object : ResultCallback {
                @SuppressLint("ResourceType")
                override fun onSuccess(result: String) {
                    //解析json数据
                    val bean = JsonUtils.fromJson(result, ResultObjectBean::class.java)
                    if (bean != null) {
                        // dataBean is replaced before the result code is checked, but paging state
                        // and rows change only when the result is "200"; any other code leaves the
                        // list untouched.
                        dataBean = bean.data
                        if (bean.result == "200") {
                            // A zero total clears the list to show the empty view. Otherwise the
                            // first page replaces the rows and later pages are appended, so a
                            // reload from page 1 does not duplicate entries.
                            if (dataBean.total > 0) {
                                currentPage = dataBean.nextPage
                                hasNextPage = dataBean.hasNextPage
                                if (dataBean.isFirstPage) {
                                    list_adapter.setList(dataBean.list)
                                } else {
                                    list_adapter.addData(dataBean.list)
                                }
                                // The footer is marked complete first, then ended when the page is
                                // the last, so no further page is asked for.
                                list_adapter.loadMoreModule.loadMoreComplete()
                                if (dataBean.isLastPage) {
                                    list_adapter.loadMoreModule.loadMoreEnd()
                                }
                            } else {
                                list_adapter.setList(null)
                            }
                        }
                    } else {
                        HomeUtils.handleResult(context, context as BaseActivity, result)
                    }
                }

                override fun onFailure(errorMsg: String) {

                }
            }, context, !hasNextPage))
    }

    fun initViews() {
        // 接收传递的数据
        val arguments = arguments
        // With no arguments neither data_room nor the adapter is created, and nothing is loaded.
        if (arguments != null) {
            data_room = arguments.getSerializable("dataBean") as DataList
            requireView().findViewById<TextView>(R.id.tv_room_name).text = data_room.room_info
            requireView().findViewById<RecyclerView>(R.id.rl_list).apply {
                layoutManager = LinearLayoutManager(mContext)
                list_adapter = HouseDecorationAdapter(mContext, R.layout.item_house_decoration, null)
                adapter = list_adapter
            }.let {
                list_adapter.addChildClickViewIds(R.id.ll)
                list_adapter.setEmptyView(R.layout.layout_empty_new)
                list_adapter.animationEnable = true
            }
            currentPage = 1
            loadDecorationList(mContext)
        }
    }

    fun initDecorationStub() {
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
        rootView = inflater.inflate(R.layout.frg_house_decoration, container, false)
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
        initDecorationStub()
    }

    override fun onResume() {
        super.onResume()
    }
}
