/*
 * Shows one visitor invitation: its validity window, a QR code and its password digits, and lets
 * the user share the password panel as an image. initData either renders an invitation passed in
 * the intent as "listBean", or, when none is passed, fetches it by "invited_id" through
 * requestVisitorInfo, which fills the same views. The confirm button snapshots the ll_pw layout
 * into a bitmap, and shareBitmap stores it in MediaStore and opens a share chooser.
 */
package com.torleno.fyaimanager.owner.activity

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
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback

import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import utils.QrCodeUtils
import app.home.ToastUtil

import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.DataListOwners
import com.torleno.fyaimanager.databean.ResultBean

import java.util.Calendar

/**
 * 描述:  访客邀请详情页面
 */
class VisitorInvitDesc : BaseActivity() {

    /**
     * Read from the "type" extra in initData; falls back to 0 when the extra is absent.
     */
    private var inviteType = 0
    private var invitedId =""

    /**
     * Assigned only on the "listBean" path of initData; on the fetch path it stays uninitialized,
     * and reading it there would throw.
     */
    private lateinit var visitorData: DataListOwners

    override fun getLayoutId(): Int {
        return R.layout.activity_visitor_desc
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentActivity(this)
    }

    override fun initTitleBar() {
        setContext(this)
    }

    override fun initData() {
        val mBundle = intent.extras
        inviteType = intent.getIntExtra("type", 0)
        // With no extras at all, nothing is filled and no request is made.
        if (mBundle != null) {
            val listBean = mBundle.getSerializable("listBean")

            // A missing "listBean" means the caller passed only an id, so the data must come from
            // the server.
            if (listBean == null){
                invitedId = intent.getStringExtra("invited_id").toString()
                requestVisitorInfo(getContext(), invitedId)
        }else{
            visitorData = mBundle.getSerializable("listBean") as DataListOwners

            findViewById<TextView>(R.id.tv_begin).text = visitorData.visitor_begin_time
            findViewById<TextView>(R.id.tv_end).text = visitorData.visitor_end_time
            findViewById<ImageView>(R.id.im_qr).setImageBitmap(QrCodeUtils.createQrBitmap(visitorData.invited_val))
            var pwArray = visitorData.invited_password
            // Each element of invited_password becomes its own inflated row in view_list, so a
            // six-element password yields six rows in order.
            for (i in pwArray.indices) {
                val itemView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_pw, null)
                val tvPW = itemView.findViewById<TextView>(R.id.tv_pw)
                tvPW.text = pwArray[i].toString()
                findViewById<LinearLayout>(R.id.view_list).addView(itemView)
            }
        }
        }
    }

    override fun initListeners() {
        findViewById<Button>(R.id.btnConfirm).setOnClickListener { this.onConfirmClick(it) }
        findViewById<ImageView>(R.id.title_back).setOnClickListener { this.onBackClick(it) }
    }

    /**
     * Renders ll_pw at its current on-screen size, so it must run after layout;
     * Bitmap.createBitmap throws when the width or height is zero.
     */
    private fun onConfirmClick(v: View) {
        var layoutHeight = 0
        val childCount: Int = findViewById<LinearLayout>(R.id.ll_pw).childCount
        for (i in 0 until childCount) {
            layoutHeight += findViewById<LinearLayout>(R.id.ll_pw).getChildAt(i).height
        }
        val dstBmp = Bitmap.createBitmap(
            findViewById<LinearLayout>(R.id.ll_pw).width,
            findViewById<LinearLayout>(R.id.ll_pw).height,
            Bitmap.Config.ARGB_8888
        )
        // Without an alpha channel, the white fill below sets the final background of the shared
        // image.
        dstBmp.setHasAlpha(false)
        dstBmp.eraseColor(findViewById<LinearLayout>(R.id.ll_pw).drawingCacheBackgroundColor)
        val canvas = Canvas(dstBmp)

        canvas.drawColor(Color.WHITE)
        findViewById<LinearLayout>(R.id.ll_pw).draw(canvas)
        shareBitmap(dstBmp)

    }
    /**
     * Saves the bitmap as a MediaStore image whose title includes the current time, then sends its
     * content URI through a chooser with ACTION_SEND.
     */
    fun shareBitmap(bitmap: Bitmap) {
        //分享图片的函数
        val share_intent: Intent = Intent()
        share_intent.action = Intent.ACTION_SEND //设置分享行为
        //获得图片的uri
        val imagePath: String = MediaStore.Images.Media.insertImage(getContext().contentResolver, bitmap, "IMG" + Calendar.getInstance().getTime(), null) ?: return
        val uri: Uri = Uri.parse(imagePath)
        share_intent.type = "image/*" //设置分享内容的类型
        share_intent.putExtra(Intent.EXTRA_STREAM, uri)
        val sharedIntent: Intent = Intent.createChooser(share_intent, "title")
        getContext().startActivity(sharedIntent)
    }

    private fun onBackClick(v: View) {
        this.finish()
    }

    /**
     * Loads the invitation for the current AppConstants.estateId and then fills the same views as
     * initData's "listBean" path.
     */
    fun requestVisitorInfo(mContext: Context, id: String) {

        EstateApi.getVisitorInvitation(AppConstants.estateId, id,
            ApiCallbackWrapper(object : ResultCallback {
                override fun onSuccess(result: String) {
                    val jsonInfo = JsonUtils.fromJson(result, ResultBean::class.java)
                    if (jsonInfo != null) {
                        // Only successCode fills the screen. errorCode shows the server message,
                        // and any other code is ignored.
                        if (jsonInfo.result == successCode) {

                            val data = jsonInfo.data

                                findViewById<TextView>(R.id.tv_begin).text = data.visitor_begin_time
                                findViewById<TextView>(R.id.tv_end).text = data.visitor_end_time
                                findViewById<ImageView>(R.id.im_qr).setImageBitmap(
                                    QrCodeUtils.createQrBitmap(data.invited_val)
                                )
                                var pwArray = data.invited_password

                                for (i in pwArray.indices) {
                                    val itemView = LayoutInflater.from(mContext).inflate(R.layout.list_item_pw, null)
                                    val tvPW = itemView.findViewById<TextView>(R.id.tv_pw)
                                    tvPW.text = pwArray[i].toString()
                                    findViewById<LinearLayout>(R.id.view_list).addView(itemView)
                                }

                        }else {
                            if (jsonInfo.result == errorCode){
                                ToastUtil.show(mContext, jsonInfo.message)
                            }
                        }
                    } else {
                        // A response that cannot be parsed goes to HomeUtils.handleResult, which
                        // needs mContext to be a BaseActivity, or the cast fails.
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                    }
                }

                // A network failure leaves the screen unchanged and shows no message.
                override fun onFailure(errorMsg: String) {

                }
            }, mContext, true)
        )

    }
}
