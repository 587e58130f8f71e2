/*
 * Lets the user pick one of four room categories and then either opens BindingRoom or shows a
 * dialog that leads to RealNameAuth. Each tap on an item calls requestBindingInfo with that item's
 * number from 1 to 4. The reply from EstateApi.getMineInfo decides the outcome: non-empty data
 * opens BindingRoom with the data under "auth_data" and the item number under "type", and every
 * other reply opens the dialog. The shared `bundle` carries the data, and `generalDialog` holds
 * the dialog so its button handlers can dismiss it.
 */
package com.torleno.fyaimanager.owner.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import app.home.HomeUtils
import app.home.JsonUtils
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.ResultBean
import com.torleno.fyaimanager.databean.ResultCommonBean
import com.torleno.fyaimanager.view.GeneralDialog

class BindingRoomType : BaseActivity() {
    /**
     * Assigned only in showRoomTypeDialog, and each call replaces it with a new dialog. The
     * handlers that dismiss it are wired only from that dialog, so they always act on the dialog
     * most recently shown.
     */
    lateinit var generalDialog: GeneralDialog
    /**
     * One bundle is shared by every request. Each successful load overwrites "auth_data", so it
     * keeps the last data loaded. onRealNameClick forwards this same bundle, which holds nothing
     * if no load has reached BindingRoom yet.
     */
    val bundle = Bundle()

    override fun initData() {
        context = this@BindingRoomType
        HomeUtils.applyTheme(context, findViewById(R.id.ll_title), null)
    }

    override fun initListeners() {
        findViewById<LinearLayout>(R.id.llItem1).setOnClickListener { onItem1Click(it) }
        findViewById<LinearLayout>(R.id.llItem2).setOnClickListener { onItem2Click(it) }
        findViewById<LinearLayout>(R.id.llItem3).setOnClickListener { onItem3Click(it) }
        findViewById<LinearLayout>(R.id.llItem4).setOnClickListener { onItem4Click(it) }
        findViewById<ImageView>(R.id.title_back).setOnClickListener { onBackClick(it) }
    }

    override fun initTitleBar() {
        // Each pair is the start and end colour of one item's left-to-right gradient. The pairs
        // are applied in order to llItem1 through llItem4.
        val colors1 = intArrayOf(Color.parseColor("#CED9FF"), Color.parseColor("#FEFEFE"))
        val colors2 = intArrayOf(Color.parseColor("#D8F6FF"), Color.parseColor("#FEFEFE"))
        val colors3 = intArrayOf(Color.parseColor("#FCE7CA"), Color.parseColor("#FEFAED"))
        val colors4 = intArrayOf(Color.parseColor("#D9FFDC"), Color.parseColor("#FEFEFE"))

        applyGradient(findViewById(R.id.llItem1), colors1)
        applyGradient(findViewById(R.id.llItem2), colors2)
        applyGradient(findViewById(R.id.llItem3), colors3)
        applyGradient(findViewById(R.id.llItem4), colors4)
    }

    /**
     * Picks the screen from the reply. A success code with data present and non-empty opens
     * BindingRoom. A success code with null or "" data opens the dialog, and so does any other
     * result code. A reply that cannot be parsed goes to HomeUtils.handleResult. mContext is cast
     * to BaseActivity, so it must be one or the cast throws. For example, tapping llItem3 with
     * filled data starts BindingRoom with "type" set to 3.
     */
    fun requestBindingInfo(mContext: Context, type: Int) {
        EstateApi.getMineInfo(
            ApiCallbackWrapper(object : ResultCallback {
                override fun onSuccess(result: String) {
                    val resultbean = JsonUtils.fromJson<ResultCommonBean>(
                        result,
                        ResultCommonBean::class.java
                    )

                    if (resultbean != null) {
                        if (resultbean.result == successCode) {
                            if (resultbean.data == null) {
                                showRoomTypeDialog(mContext, "", mContext as BaseActivity)
                            } else if (resultbean.data == "") {
                                showRoomTypeDialog(mContext, "", mContext as BaseActivity)
                            } else {
                                // The same response text is parsed a second time, now as
                                // ResultBean, so that its data can be put into the bundle as a
                                // Serializable. The first parse, as ResultCommonBean, is used only
                                // for the checks above.
                                val resultData =
                                    JsonUtils.fromJson<ResultBean>(
                                        result,
                                        ResultBean::class.java
                                    )
                                // This assigns the activity's own intent property, so the intent
                                // this activity was launched with is replaced by the outgoing one.
                                intent = Intent(mContext, BindingRoom::class.java)
                                bundle.putSerializable(
                                    "auth_data",
                                    resultData?.data
                                )
                                intent.putExtras(bundle)
                                intent.putExtra("type", type)
                                startActivity(intent)
                            }
                        } else {
                            showRoomTypeDialog(mContext, "", mContext as BaseActivity)
                        }
                    } else {
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result)
                    }
                }


                // A failed request does nothing here: no dialog opens and the screen stays as it
                // was.
                override fun onFailure(errorMsg: String) {
                }
            }, mContext)
        )
    }


    /**
     * Builds a new dialog on every call. btnConfirm and iv_close only dismiss it, while
     * btnConfirm1 dismisses it and moves on to RealNameAuth. The window!! assertion throws if the
     * dialog has no window.
     */
    fun showRoomTypeDialog(mContext: Context, msg: String, baseActivity: BaseActivity) {
        generalDialog = GeneralDialog(mContext)
        generalDialog.setContentView(R.layout.dialog_type_of_house)
        val window = generalDialog.window
        val wm = window!!.windowManager
        generalDialog.show()
        generalDialog.setOnDismissListener { dialog -> onDialogDismiss(dialog) }
        generalDialog.findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            onDialogConfirm(
                it
            )
        }
        generalDialog.findViewById<Button>(R.id.btnConfirm1)
            .setOnClickListener { onRealNameClick(mContext, it) }

        generalDialog.findViewById<AppCompatImageView>(R.id.iv_close)
            .setOnClickListener { onDialogClose(it) }
    }

    /**
     * The title is looked up after super.onCreate, so the layout from getLayoutId must already be
     * set by then.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currentActivity = this@BindingRoomType
        val titleView = findViewById<TextView>(R.id.title_tv)
        titleView.text = getString(R.string.str_what_roomType)
    }

    /**
     * Replaces the layout's background with a square-cornered linear gradient that runs from the
     * first colour on the left to the last on the right.
     */
    fun applyGradient(linearLayout: LinearLayout, colors: IntArray) {
        val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors)
        gradientDrawable.shape = GradientDrawable.RECTANGLE
        gradientDrawable.cornerRadius = 0f
        gradientDrawable.gradientType = GradientDrawable.LINEAR_GRADIENT
        gradientDrawable.setDither(true) // 设置抖动
        linearLayout.setBackground(gradientDrawable)
    }


    fun onDialogDismiss(dialog: DialogInterface?) {
    }

    fun onDialogConfirm(view: View) {
        generalDialog.dismiss()
    }

    fun onDialogClose(view: View) {
        generalDialog.dismiss()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_binding_room_type
    }

    /**
     * Items 1 to 4 map directly onto the "type" values 1 to 4 that requestBindingInfo sends to
     * BindingRoom.
     */
    fun onItem1Click(view: View) {
        requestBindingInfo(getContext(), 1)
    }

    fun onItem2Click(view: View) {
        requestBindingInfo(getContext(), 2)
    }

    fun onItem3Click(view: View) {
        requestBindingInfo(getContext(), 3)
    }

    fun onItem4Click(view: View) {
        requestBindingInfo(getContext(), 4)
    }

    fun onBackClick(view: View) {
        finish()
    }


    /**
     * Dismisses the dialog before leaving. It then reuses the shared bundle and sets "type" to 0,
     * a value none of the four items produce.
     */
    fun onRealNameClick(mContext: Context, view: View) {
        generalDialog.dismiss()
        intent = Intent(mContext, RealNameAuth::class.java)
        intent.putExtras(bundle)
        intent.putExtra("type", 0)
        startActivity(intent)
    }


}
