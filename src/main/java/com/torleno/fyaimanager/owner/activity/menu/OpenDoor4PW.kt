/*
 * Fetches an open-door password for the current estate and shows its start and expiry times, one
 * inflated item view per password character, and the device list returned with it. initData sets
 * up the list adapter before calling loadPassword, whose success callback fills tv_begin, tv_end,
 * view_list and the adapter. The share button draws the ll_pw panel into a bitmap and stores it
 * through MediaStore. It then offers the image to other apps with an ACTION_SEND chooser.
 */
package com.torleno.fyaimanager.owner.activity.menu

import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import app.home.ToastUtil
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.ResultBean
import com.torleno.fyaimanager.owner.adapter.DataBase2Adapter
import kotlinx.android.synthetic.main.activity_open_pw.*
import java.util.Calendar

class OpenDoor4PW : BaseActivity() {
    lateinit var list_adapter: DataBase2Adapter
    override fun getLayoutId(): Int {
        return R.layout.activity_open_pw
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
        // The adapter starts with null data, so the empty layout shows until loadPassword's
        // callback calls setList.
        list_adapter = DataBase2Adapter(context, R.layout.item_rkspw, null, 7)
        recycler_view.adapter = list_adapter
        list_adapter.addChildClickViewIds(R.id.tv_open)
        list_adapter.setEmptyView(R.layout.empty)
        list_adapter.animationEnable = true
        // mContext must be an activity, because the null-bean branch of the callback casts it to
        // BaseActivity.
        loadPassword(context, AppConstants.estateId)
    }

    override fun initListeners() {
        im_share.setOnClickListener { v: View -> onShareClick(v) }
        title_back.setOnClickListener { v: View -> onBackClick(v) }
    }

    fun loadPassword(mContext: Context, id: String) {
        EstateApi.createOpenPasswordCode(id, ApiCallbackWrapper(object :
            ResultCallback {
            override fun onSuccess(result: String) {
                val bean = JsonUtils.fromJson(
                    result,
                    ResultBean::class.java
                )
                // There are three outcomes. successCode fills the screen, errorCode shows the
                // server message in a toast, and an unparsable response (null bean) goes to
                // HomeUtils.handleResult. Any other result code changes nothing.
                if (bean != null) {
                    if (bean.result == successCode) {
                        tv_begin.text = bean.data.begin_time
                        tv_end.text = bean.data.expire_time
                        val leng = bean.data.open_val.length
                        // Adds one item_password view per character, in order. For example, an
                        // open_val of "2468" adds four views showing 2, 4, 6 and 8.
                        for (i in 0 until leng) {
                            val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_password, null)
                            val tvPw = itemView.findViewById<TextView>(R.id.tv_pw)
                            tvPw.text = bean.data.open_val[i].toString()
                            view_list.addView(itemView)
                        }
                        list_adapter.setList(bean.data.deviceList)
                    } else if (bean.result == errorCode) {
                        ToastUtil.show(mContext, bean.message)
                    }
                } else {
                    HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                }
            }

            override fun onFailure(errorMsg: String) {
            }
        }, mContext, true))
    }

    // Renders the password panel into a bitmap and shares it
    private fun onShareClick(v: View) {
        val h = ll_pw.childCount
        var hh = 0
        for (i in 0 until h) {
            hh += ll_pw.getChildAt(i).height
        }
        // The bitmap takes ll_pw's current on-screen size, so the panel must already be laid out.
        // ARGB_8888 uses four bytes per pixel, so a 1000 by 600 panel takes 2,400,000 bytes.
        val bitmap = Bitmap.createBitmap(
            ll_pw.width, ll_pw.height,
            Bitmap.Config.ARGB_8888
        )
        bitmap.setHasAlpha(false)
        bitmap.eraseColor(ll_pw.drawingCacheBackgroundColor)
        val canvas = Canvas(bitmap)
        // Opaque white is painted under the panel so the shared image has no transparent areas.
        canvas.drawColor(Color.WHITE)
        ll_pw.draw(canvas)
        shareBitmap(bitmap)
    }

    private fun onBackClick(v: View) {
        finish()
    }

    fun shareBitmap(bitmap: Bitmap) {
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        // insertImage writes the bitmap into the device's image store and returns a content URI
        // string. On null it returns without opening the chooser. The image title is "IMG"
        // followed by the current Date's toString.
        val path = MediaStore.Images.Media.insertImage(
            context.contentResolver,
            bitmap, "IMG" + Calendar.getInstance().time, null
        ) ?: return
        val uri = Uri.parse(path)
        intent.type = "image/*"
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        context.startActivity(Intent.createChooser(intent, "title"))
    }
}
