/*
 * Shows a two-column grid of six fixed placeholder voucher entries and opens a success dialog when
 * any of them is tapped. The list is built locally in initData and handed to PPMonAdapter along
 * with checkedItems, so no request is made. mContext, assigned in initTitleBar, is what the
 * adapter and the dialog are built with.
 */
package com.torleno.fyaimanager.activity.user

import android.content.Context
import android.os.Bundle
import android.util.SparseBooleanArray
import android.view.Display
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import app.home.HomeUtils
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.manager.adapter.menu.PPMonAdapter
import com.torleno.fyaimanager.view.GeneralDialog
import com.yanzhenjie.recyclerview.SwipeRecyclerView

class CouponsExchange : BaseActivity() {
    private lateinit var generalDialog: GeneralDialog
    /**
     * 创建一个集合用来存储被选项的id和状态
     */
    var checkedItems = SparseBooleanArray()

    override fun initData() {
        findViewById<SwipeRecyclerView>(R.id.recycler_view)!!.layoutManager = GridLayoutManager(mContext, 2)
        val list = arrayListOf<String>()
        // 0..5 is inclusive, which gives six identical entries.
        for (i in 0..5) {
            list.add("停车费抵扣券")
        }
        val listAdapter = PPMonAdapter(mContext, R.layout.item_coupons, list, checkedItems, 1)
        findViewById<SwipeRecyclerView>(R.id.recycler_view).adapter = listAdapter
        // Every item opens the same dialog; the position is not used.
        listAdapter.setOnItemClickListener { adapter, _, position ->
            showExchangeDialog(mContext, "", this)
        }
    }

    override fun initListeners() {
        findViewById<ImageView>(R.id.title_back).setOnClickListener {
            finish()
        }
    }

    override fun initTitleBar() {
        mContext = this
        HomeUtils.applyTheme(mContext, findViewById<LinearLayout>(R.id.ll_title), null)
    }

    fun showExchangeDialog(mContext: Context, msg: String, baseActivity: BaseActivity) {
        // Each tap builds a new dialog that replaces generalDialog; only its content layout is
        // set, and no button handlers are attached here.
        generalDialog = GeneralDialog(mContext)
        generalDialog.setContentView(R.layout.dialog_exchange_success)
        val dialogWindow: Window = generalDialog.window!!
        generalDialog.show()
        generalDialog.setOnDismissListener {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
        findViewById<TextView>(R.id.title_tv).text = getString(R.string.title_exchange_center)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_common_tab_list
    }

}
