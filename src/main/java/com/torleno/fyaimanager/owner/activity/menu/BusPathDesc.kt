/*
 * Shows one bus route taken from the starting intent's extras under "listBean". Its stops appear
 * in a horizontal list, and its name, endpoints, first and last times and price appear in text
 * views. initTitleBar creates the horizontal RecyclerView and list_adapter, and initData fills
 * them from the extras, so initTitleBar must run before initData. Nothing is loaded from the
 * network here.
 */
package com.torleno.fyaimanager.owner.activity.menu

import app.home.HomeUtils

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.DataListOwners
import com.torleno.fyaimanager.owner.adapter.DataBase2Adapter

class BusPathDesc : BaseActivity() {

    var page = 1
    var pageSize = 10
    var dataList = ArrayList<DataListOwners>()
    lateinit var list_adapter: DataBase2Adapter
    var loadMoreList = ArrayList<DataListOwners>()
    /**
     * Set only when the extras contain "listBean"; otherwise it stays uninitialized.
     */
    lateinit var busPath: DataListOwners
    override fun initListeners() {
        findViewById<View>(R.id.title_back).setOnClickListener { view -> onBackClick(view) }

    }


    private fun onBackClick(view: View) {
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.app_common_title_bar
    }

    override fun initData() {
        val bundle: Bundle? = intent.extras
        if (bundle != null) {
            // With no extras or no "listBean" entry, nothing is filled in, and the adapter shows
            // app_nodata.
            if (bundle.getSerializable("listBean") != null) {
                busPath = bundle.getSerializable("listBean") as DataListOwners
                list_adapter.setList(busPath.site_json)
                findViewById<TextView>(R.id.title_tv).text = busPath.path_name
                // Example: first_name "A" and last_name "B" display as "A--B".
                findViewById<TextView>(R.id.tv_name).text =
                    busPath.first_name + "--" + busPath.last_name
                findViewById<TextView>(R.id.tv_bus_begin).text = busPath.first_time
                findViewById<TextView>(R.id.tv_bus_end).text = busPath.last_time
                // price_val is joined to the suffix as plain text, with no number formatting.
                findViewById<TextView>(R.id.tv_bus_price).text =
                    busPath.price_val + "元"
            }
        }
    }

    override fun initTitleBar() {
        setContext(this)
        HomeUtils.applyTheme(getContext(),findViewById(R.id.ll_title), null)
        val linearLayoutManager = LinearLayoutManager(getContext())
        // Horizontal orientation makes the route's stops scroll sideways.
        linearLayoutManager.orientation = RecyclerView.HORIZONTAL
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            linearLayoutManager
        list_adapter = DataBase2Adapter(getContext(), R.layout.item_bus_site,null,4)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = list_adapter
        list_adapter.setEmptyView(R.layout.app_nodata)
        list_adapter.animationEnable = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
    }

}
