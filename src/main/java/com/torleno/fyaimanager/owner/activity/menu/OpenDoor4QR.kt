/*
 * Fetches an open-door code for the current estate and shows it as a QR image, with its start and
 * expiry times and the device list returned alongside. initData prepares the adapter with no data
 * and then calls loadQrCode. Its success callback fills tv_begin, tv_end, im_qr and the adapter.
 * Only the back button has a listener.
 */
package com.torleno.fyaimanager.owner.activity.menu

import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import utils.QrCodeUtils
import app.home.ToastUtil
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.ResultBean
import com.torleno.fyaimanager.owner.adapter.DataBase2Adapter
import kotlinx.android.synthetic.main.activity_open_qr.*

class OpenDoor4QR : BaseActivity() {
    lateinit var list_adapter: DataBase2Adapter
    override fun getLayoutId(): Int {
        return R.layout.activity_open_qr
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
    }

    override fun initTitleBar() {
        setContext(this)
    }

    override fun initData() {
        recycler_view.layoutManager = LinearLayoutManager(context)
        // There is no initial data, so the empty layout shows until the response's deviceList is
        // set.
        list_adapter = DataBase2Adapter(context, R.layout.item_rkspw, null, 7)
        recycler_view.adapter = list_adapter
        list_adapter.addChildClickViewIds(R.id.tv_open)
        list_adapter.setEmptyView(R.layout.empty)
        list_adapter.animationEnable = true
        loadQrCode(context, AppConstants.estateId)
    }

    override fun initListeners() {
        title_back.setOnClickListener { v: View -> onBackClick(v) }
    }

    fun loadQrCode(mContext: Context, id: String) {
        EstateApi.createOpenCode(id, ApiCallbackWrapper(object :
            ResultCallback {
            override fun onSuccess(result: String) {
                val resultBean = JsonUtils.fromJson(result, ResultBean::class.java)
                // successCode fills the views and errorCode toasts the message. A null parse goes
                // to handleResult with mContext cast to BaseActivity, and any other code changes
                // nothing.
                if (resultBean != null) {
                    if (resultBean.result == successCode) {
                        tv_begin.text = resultBean.data.begin_time
                        tv_end.text = resultBean.data.expire_time
                        // The whole open_val string is encoded into one QR bitmap, not split into
                        // characters.
                        im_qr.setImageBitmap(QrCodeUtils.createQrBitmap(resultBean.data.open_val))
                        list_adapter.setList(resultBean.data.deviceList)
                    } else if (resultBean.result == errorCode) {
                        ToastUtil.show(mContext, resultBean.message)
                    }
                } else {
                    HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                }
            }

            override fun onFailure(errorMsg: String) {
            }
        }, mContext, true))
    }

    private fun onBackClick(v: View) {
        finish()
    }
}
