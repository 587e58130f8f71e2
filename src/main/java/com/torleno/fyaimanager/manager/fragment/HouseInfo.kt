/*
 * Shows one room's registration record, with three text fields and up to seven document rows.
 * onCreateView inflates the layout and stores the hosting activity as mContext. onViewCreated then
 * calls setupCompat, loadArguments and setupView in that order. loadArguments reads the DataList
 * passed in the arguments and requests the room's registration through EstateApi. The success
 * callback either fills the fields and rows through bindFileItem or hides all seven rows. Each
 * visible row opens FileWebActivity with the document's url when tapped.
 */
package com.torleno.fyaimanager.manager.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.activity.FileWebActivity
import com.torleno.fyaimanager.databean.DataList
import com.torleno.fyaimanager.databean.ResultObjectBean

class HouseInfo : Fragment() {
    /**
     * Assigned in onCreateView, so it is ready before onViewCreated reaches loadRoomInfo.
     */
    lateinit var mContext: Context
    /**
     * Replaced with a new Intent on every row tap in bindFileItem.
     */
    lateinit var intent: Intent
    /**
     * Set only when arguments exist, and read by loadRoomInfo for room_id.
     */
    lateinit var dataBean: DataList
    /**
     * Copied into each launch intent before the type and url extras are added.
     */
    private val extras = Bundle()
    private var rootView: View? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.res_house_info, container, false)
        mContext = requireActivity()
        return rootView
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // mContext must already be set here, because loadArguments passes it straight into the
        // network request.
        setupCompat()
        loadArguments()
        setupView()
    }

    fun setupView() {}

    @RequiresApi(Build.VERSION_CODES.M)
    fun setupCompat() {
    }

    /**
     * With no arguments, no request is made and the rows keep their layout defaults.
     */
    fun loadArguments() {
        val arguments = arguments
        if (arguments != null) {
            dataBean = arguments.getSerializable("dataBean") as DataList
            loadRoomInfo(mContext)
        }
    }

    fun loadRoomInfo(context: Context) {
        // Queries by the global estate id plus this room's id, and the wrapper also receives the
        // context.
        EstateApi.getRoomRegistration(AppConstants.estateId, dataBean.room_id, ApiCallbackWrapper(object :
            ResultCallback {
            @SuppressLint("ResourceType")
            override fun onSuccess(resStr: String) {
                // A null bean means the response could not be parsed into ResultObjectBean, which
                // is handled in the last else branch.
                val bean = JsonUtils.fromJson(resStr, ResultObjectBean::class.java)
                if (bean != null) {
                    // Success is recognised only by the exact string "200" in result.
                    if (bean.result.equals("200")) {
                        // The reply can arrive after the view is destroyed, and requireView would
                        // then throw, so the callback stops here.
                        if (view == null) return
                        // A missing or blank data object hides all seven document rows.
                        if (bean.data == null || TextUtils.isEmpty(bean.data.toString())) {
                            requireView().findViewById<LinearLayout>(R.id.ll_1).visibility = View.GONE
                            requireView().findViewById<LinearLayout>(R.id.ll_2).visibility = View.GONE
                            requireView().findViewById<LinearLayout>(R.id.ll_3).visibility = View.GONE
                            requireView().findViewById<LinearLayout>(R.id.ll_4).visibility = View.GONE
                            requireView().findViewById<LinearLayout>(R.id.ll_5).visibility = View.GONE
                            requireView().findViewById<LinearLayout>(R.id.ll_6).visibility = View.GONE
                            requireView().findViewById<LinearLayout>(R.id.ll_7).visibility = View.GONE
                        } else {
                            // Registrant, receiver number and receiver name fill the three text
                            // fields directly.
                            requireView().findViewById<TextView>(R.id.tv_people).text = bean.data.registrant
                            requireView().findViewById<TextView>(R.id.tv_id_card).text =
                                bean.data.room_receiver_no
                            requireView().findViewById<TextView>(R.id.tv_register).text =
                                bean.data.room_receiver
                            // Each document field is bound to row n through tv_n, im_n and ll_n,
                            // for n from 1 to 7. A null field becomes "", which bindFileItem
                            // treats as absent and hides.
                            bindFileItem(bean.data.work_flow_sheet ?: "",
                                requireView().findViewById<TextView>(R.id.tv_1),
                                requireView().findViewById<ImageView>(R.id.im_1),
                                requireView().findViewById<LinearLayout>(R.id.ll_1)
                            );bindFileItem(bean.data.notice ?: "",
                            requireView().findViewById<TextView>(R.id.tv_2),
                            requireView().findViewById<ImageView>(R.id.im_2),
                            requireView().findViewById<LinearLayout>(R.id.ll_2)
                        );bindFileItem(bean.data.acceptance_certificate ?: "",
                            requireView().findViewById<TextView>(R.id.tv_3),
                            requireView().findViewById<ImageView>(R.id.im_3),
                            requireView().findViewById<LinearLayout>(R.id.ll_3)
                        );bindFileItem(bean.data.fire_prevention_responsibility ?: "",
                            requireView().findViewById<TextView>(R.id.tv_4),
                            requireView().findViewById<ImageView>(R.id.im_4),
                            requireView().findViewById<LinearLayout>(R.id.ll_4)
                        );bindFileItem(bean.data.power_attorney_keys ?: "",
                            requireView().findViewById<TextView>(R.id.tv_5),
                            requireView().findViewById<ImageView>(R.id.im_5),
                            requireView().findViewById<LinearLayout>(R.id.ll_5)
                        );bindFileItem(bean.data.owner_registration_form ?: "",
                            requireView().findViewById<TextView>(R.id.tv_6),
                            requireView().findViewById<ImageView>(R.id.im_6),
                            requireView().findViewById<LinearLayout>(R.id.ll_6)
                        );bindFileItem(bean.data.goods_handover_list ?: "",
                            requireView().findViewById<TextView>(R.id.tv_7),
                            requireView().findViewById<ImageView>(R.id.im_7),
                            requireView().findViewById<LinearLayout>(R.id.ll_7)
                        );
                        }
                    } else {
                        // Any result other than "200" is passed, with the raw response, to
                        // HomeUtils.handleResult, which receives the context cast to BaseActivity.
                        HomeUtils.handleResult(context, context as BaseActivity, resStr)
                    }
                } else {
                    // If parsing fails, the rows are hidden only while the view still exists, but
                    // the raw text is still handed to handleResult.
                    if (view != null) {
                    requireView().findViewById<LinearLayout>(R.id.ll_1).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ll_2).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ll_3).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ll_4).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ll_5).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ll_6).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ll_7).visibility = View.GONE
                    }
                    HomeUtils.handleResult(context, context as BaseActivity, resStr)
                }
            }

            // Network failures are ignored, so the rows keep whatever state the layout gives them.
            override fun onFailure(errMsg: String) {}
        }, context))
    }


    /**
     * Shows or hides one document row, picks its icon and label, and makes it open the url.
     */
    fun bindFileItem(
        url: String,
        title: TextView,
        imFile: ImageView,
        file: LinearLayout
    ) {
        // An empty url collapses the row with GONE, so it takes no space.
        if (TextUtils.isEmpty(url)) {
            file.visibility = View.GONE
        } else {
            file.visibility = View.VISIBLE
            if (url.startsWith("pdf",false)){
                imFile.setImageDrawable(resources.getDrawable(R.mipmap.room_info_pdf))
                title.setText("pdf文档")
            }else{
                imFile.setImageDrawable(resources.getDrawable(R.mipmap.room_info_doc))
                title.setText("word文档")
            }
        }

        // The listener is attached even for hidden rows, but a GONE row receives no taps.
        file.setOnClickListener(View.OnClickListener {
            // A fresh Intent per tap keeps extras from an earlier tap out of this launch.
            intent = Intent(mContext, FileWebActivity::class.java)
            intent.putExtras(extras)
            if (intent != null) {
                // Type 2 and the url are the extras FileWebActivity receives for this document.
                intent.putExtra("type", 2)
            }
            if (intent != null) {
                intent.putExtra("url", url)
            }
            startActivity(intent)
        })
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1 coming back with Activity.RESULT_OK and non-null data is checked.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                }
            }
        }
    }
}
