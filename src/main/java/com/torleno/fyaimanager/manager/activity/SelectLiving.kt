/*
 * Lets the user choose one estate from a list passed in under "list_live" and returns the choice
 * to the caller. The item whose estate_id matches the stored "estate_id" preference is marked
 * selected before display. Selection state lives in selectedMap, which this activity and the
 * adapter share. A tap rewrites the map, redraws the list, sets the tapped item as the "listBean"
 * result with RESULT_OK and finishes.
 */
package com.torleno.fyaimanager.manager.activity

import android.content.Intent
import android.os.Bundle
import android.util.SparseBooleanArray
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager

import app.home.HomeUtils
import app.home.JsonUtils
import app.home.SpUtil

import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.DataList

import kotlinx.android.synthetic.main.activity_recyclerview_two.*

class SelectLiving : BaseActivity() {//切换小区
    private lateinit var listAdapter:com.torleno.fyaimanager.manager.adapter.SelectLiving


    // Position to selected flag, read by the adapter when it binds rows.
    private val selectedMap = SparseBooleanArray()//选中更新adapter
    // Stays empty when no "list_live" extra is given, so the click loop then sets nothing.
    private var dataList = ArrayList<DataList>()

    override fun initData() {
        val extras = intent.extras ?: Bundle()
        extras?.let{
            // Without a passed list, the adapter starts with no data and the empty view shows.
            if(it.getSerializable("list_live") == null){
                listAdapter =  com.torleno.fyaimanager.manager.adapter.SelectLiving(getContext(),R.layout.item_sllect_living, null,selectedMap)
                recycler_view.adapter = listAdapter
            }else{
                val activeList = it.getSerializable("list_live")
                dataList = activeList as ArrayList<DataList>
                JsonUtils.toJson(dataList)
                // Falls back to an empty string, so with no stored estate only an item whose
                // estate_id is also empty is marked.
                val estateId = SpUtil.getString(getContext(),"estate_id","")
                // Fills one flag per position, e.g. a stored id equal to item 1's gives {0:false,
                // 1:true, 2:false}.
                for (i in 0..<dataList.size){
                    if (estateId == dataList[i].estate_id) {
                        selectedMap.put(i, true)
                    } else {
                        selectedMap.put(i, false)
                    }
                }

                listAdapter =  com.torleno.fyaimanager.manager.adapter.SelectLiving(getContext(),R.layout.item_sllect_living, dataList,selectedMap)
                recycler_view.adapter = listAdapter
            }
        }

        // Runs after either branch has created listAdapter, so the empty view and animation apply
        // in both cases.
        listAdapter.setEmptyView(R.layout.ui_empty)
        listAdapter.animationEnable = true
    }

    override fun initListeners() {
        title_back.setOnClickListener {
            finish()
        }

        // Returns the tapped estate to the caller; the activity closes right after.
        listAdapter.setOnItemClickListener { _, view, position ->
            val select_liv = view.findViewById<ImageView>(R.id.select_liv)
            val ll_goods = view.findViewById<LinearLayout>(R.id.ll_goods)
            // Marks only the tapped position as true in selectedMap, and every other one false.
            for (i in dataList.indices){
                if(i == position){
                    ll_goods.isSelected = true
                    select_liv.isSelected = true
                    selectedMap.put(i,true)
                }else{
                    ll_goods.isSelected = false
                    select_liv.isSelected = false
                    selectedMap.put(i,false)
                }
            }
            // Makes the adapter rebind all rows from the updated selectedMap.
            listAdapter.notifyDataSetChanged()
            val resultExtras = Bundle()
            val intent = Intent()
            // getItem reads the adapter's data, which is the same list passed in as dataList.
            resultExtras.putSerializable("listBean", listAdapter.getItem(position))
            intent.putExtras(resultExtras)
            setResult(RESULT_OK,intent)
            finish()
        }
    }

    override fun initTitleBar() {
        this.setContext(this)
        HomeUtils.applyTheme(getContext(), ll_title, null)
        // Only the layout manager is set here; initData creates and attaches the adapter.
        recycler_view.layoutManager = LinearLayoutManager(getContext())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
        title_tv.text = "切换小区"
    }

    override fun getLayoutId(): Int = R.layout.activity_recyclerview_two
}
