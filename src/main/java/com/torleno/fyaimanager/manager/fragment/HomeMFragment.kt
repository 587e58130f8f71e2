/*
 * Drives the home screen for both property managers and residents, choosing icons, labels, menus
 * and launch targets by AppConstants.isManager. onViewCreated builds the two top tabs, applies the
 * estate list from the arguments and wires listeners. onResume then reloads the message bar,
 * banners, theme background, menu grid and floating door buttons on every return. A second tab row
 * picks a product category in listMode 0 or a housing listing type in listMode 1, and
 * refreshListView rebuilds the paged list for the current mode and selectedTabIndex. Network
 * callbacks write shared state such as idTables, the page counters and AppConstants.estateId.
 */
package com.torleno.fyaimanager.manager.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.activity.LoginActivity
import com.torleno.fyaimanager.activity.MainActivity
import com.torleno.fyaimanager.activity.msg.MessageDesc
import com.torleno.fyaimanager.databean.DataList
import com.torleno.fyaimanager.databean.HomeMenuBean
import com.torleno.fyaimanager.databean.IdTableBean
import com.torleno.fyaimanager.databean.ImageBean
import com.torleno.fyaimanager.databean.MenuBean
import com.torleno.fyaimanager.databean.ResultBean
import com.torleno.fyaimanager.databean.ResultBean1
import com.torleno.fyaimanager.databean.ResultCommonBean
import com.torleno.fyaimanager.databean.ResultListBean1
import com.torleno.fyaimanager.databean.ResultListIdBean
import com.torleno.fyaimanager.databean.ResultListStringBean
import com.torleno.fyaimanager.databean.ResultObjectBean
import com.torleno.fyaimanager.databean.ThemeBean
import com.torleno.fyaimanager.manager.activity.Exercise
import com.torleno.fyaimanager.manager.activity.Housing
import com.torleno.fyaimanager.manager.activity.MNotice
import com.torleno.fyaimanager.manager.activity.SelectLiving
import com.torleno.fyaimanager.manager.activity.WYFWActivity
import com.torleno.fyaimanager.manager.activity.WorkOrder
import com.torleno.fyaimanager.manager.adapter.HomeMenu
import com.torleno.fyaimanager.manager.adapter.HousingAdapter
import com.torleno.fyaimanager.manager.adapter.ImageAdapter
import com.torleno.fyaimanager.manager.adapter.MallAdapter
import com.torleno.fyaimanager.owner.activity.BindingRoomType
import com.torleno.fyaimanager.owner.activity.OpenDoor
import com.torleno.fyaimanager.owner.activity.VisitorInvitation
import com.torleno.fyaimanager.owner.activity.menu.ConvLiveWYFees
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import app.api.ApiCallbackWrapper
import app.api.ApiUrls
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import app.home.SpUtil
import app.home.ToastUtil
import anim.AnimationUtil
import app.preview.ImagePreviewer

class HomeMFragment : Fragment() {
    /**
     * Holds the layout inflated in onCreateView; the rest of the class reaches its views through
     * requireView rather than through this field.
     */
    private var rootView: View? = null;
    /**
     * Set to the host activity in onCreateView. Error paths cast it to BaseActivity, so hosting
     * this fragment in any other kind of activity makes those casts throw.
     */
    lateinit var mContext: Context;
    /**
     * Shared by several click handlers and callbacks. Each one assigns a new Intent here just
     * before starting an activity, so no extras carry over from one launch to the next through
     * this field.
     */
    lateinit var intent: Intent;
    /**
     * Non-null only while a RefreshTimer is counting down. The top tab listener creates one only
     * when this is null, and onStop cancels it and clears it.
     */
    private var timer: CountDownTimer? = null;
    /**
     * Whether the floating button panel is open. It is only ever toggled: in onShowHideClick,
     * after a successful door lookup and after a tap on the people button, each time alongside
     * showing or hiding buttons_wrapper_layout.
     */
    private var buttonsExpanded = false;
    private lateinit var menuAdapter: HomeMenu
    /**
     * Read from the "type" argument in loadEstateArgs; inside this class it is only read for a log
     * line in the second tab row's listener.
     */
    private var fragmentType = 0;
    /**
     * Position in the second tab row. In mall mode it indexes idTables to choose the category; in
     * housing mode the number itself is sent as the listing type. Example: position 2 in housing
     * mode sends "2" to listSaleRents.
     */
    private var selectedTabIndex = 0;
    /**
     * 0 shows the two-column mall grid and 1 the housing list; refreshListView switches on it and
     * ignores any other value.
     */
    private var listMode = 0;
    /**
     * Copied into the shortcut and picker launches. It accumulates: once the estate picker has
     * been opened it holds "list_live", so later launches that copy it carry the estate list too.
     */
    private val extras = Bundle();
    /**
     * Product categories for mall mode, with the synthetic "-1" entry at index 0 once loadIdTables
     * has run. Empty until the getTypeList reply arrives.
     */
    private var idTables = arrayListOf<IdTableBean>();
    /**
     * These are the three labels for the housing tab row. Each label's index is the listing type
     * sent to listSaleRents.
     */
    private val housingTabs = listOf("\u5168\u90e8", "\u79df\u51ed", "\u552e\u5356");
    /**
     * Labels for the two custom top tabs built in initTabs; the top listener treats position 1 as
     * the housing list and any other position as the mall list.
     */
    private val nearbyTabs = listOf("周边商城", "周边房源");
    private val refreshInterval = 300000;
    /**
     * Estates passed in the "list_live" argument; loadEstateArgs picks the current one from it and
     * the title arrow passes it to SelectLiving.
     */
    private var estateList = arrayListOf<DataList>();
    private val tabViews = ArrayList<View>();
    /**
     * Tiles for the menu grid. onResume clears it, then it is filled from the cache, the defaults
     * or loadMenuItems, always ending with the "more" tile.
     */
    private var menuBeans = arrayListOf<HomeMenuBean>();
    private var stringItems = arrayListOf<String>();
    /**
     * Remote banner images in the same order as the advert list from listEffectiveAdvertising, so
     * one click position indexes both.
     */
    private var bannerImages = arrayListOf<ImageBean>();
    private var textItems = arrayListOf<String>();
    /**
     * The estate chosen in SelectLiving; lateinit, so it can only be read after onActivityResult
     * has stored a picker result.
     */
    private lateinit var dataResultBack: DataList;
    /**
     * Next wares page to request; set to 1 on a tab change and to the reply's nextPage after each
     * successful load.
     */
    private var mallPage = 1;
    /**
     * Next listing page to request; set to 1 on a tab change or list rebuild and to the reply's
     * nextPage after each successful load.
     */
    private var housingPage = 1;
    /**
     * Page size sent with both the wares and listings requests.
     */
    private var pageSize = 10;
    /**
     * Data part of the latest housing reply, stored by loadHousingPage.
     */
    private lateinit var dataBean: ResultObjectBean.Result;

    companion object {
        /**
         * Counts down 30 seconds in one-second ticks, then reports a completed task for the
         * current role. It is created by the top tab listener when the housing tab is chosen and
         * cancelled by onStop, so the task is reported only if the fragment is not stopped during
         * those 30 seconds.
         */
        class RefreshTimer(private val fragment: HomeMFragment) :
            CountDownTimer(30000, 1000) {

            /**
             * A tick only reads the host activity's finishing flag and takes no action; activity!!
             * requires the fragment to stay attached while the timer runs.
             */
            override fun onTick(millisUntilFinished: Long) {
                val activity: Activity = fragment.activity!!;
                if (activity.isFinishing) {
                }
            }

            /**
             * Clears AppConstants.needFloatTimer before reporting, so neither onResume nor the top
             * tab listener will start another countdown afterwards. Managers report through
             * completeWorkTask and residents through completeDoorTask, both with the fragment's
             * mContext.
             */
            override fun onFinish() {
                AppConstants.needFloatTimer = false;
                if (AppConstants.isManager) {
                    fragment.completeWorkTask(fragment.mContext);
                } else {
                    fragment.completeDoorTask(fragment.mContext);
                }
            }
        }


        /**
         * Handles the remoteOpenDoor reply sent by openDoorWithDevice. A "200" result shows a
         * success toast; an unparseable body or any other result code goes to
         * HomeUtils.handleResult, which needs ctx to be a BaseActivity because of the cast.
         * Transport failures are ignored.
         */
        class OpenDoorCallback(private val ctx: Context) : ResultCallback {
            @SuppressLint("ResourceType")
            override fun onSuccess(result: String) {
                val resp = JsonUtils.fromJson(result, ResultCommonBean::class.java)
                if (resp != null) {
                    if (resp.result == "200") {
                        ToastUtil.show(ctx, "开门成功");
                    } else {
                        HomeUtils.handleResult(ctx, ctx as BaseActivity, result);
                    }
                } else {
                    HomeUtils.handleResult(ctx, ctx as BaseActivity, result);
                }

            }

            override fun onFailure(errorMsg: String) {
            }
        }


        /**
         * Reply handler for completeDoorTask's raindropTaskByOwner call, with the same branches as
         * OpenDoorCallback: a toast on "200", otherwise the raw body goes to
         * HomeUtils.handleResult with ctx cast to BaseActivity.
         */
        class CompleteTaskCallback(private val ctx: Context) : ResultCallback {
            @SuppressLint("ResourceType")
            override fun onSuccess(result: String) {
                val resp = JsonUtils.fromJson(result, ResultCommonBean::class.java)
                if (resp != null) {
                    if (resp.result == "200") {
                        ToastUtil.show(ctx, "成功完成任务")
                    } else {
                        HomeUtils.handleResult(ctx, ctx as BaseActivity, result);
                    }
                } else {
                    HomeUtils.handleResult(ctx, ctx as BaseActivity, result);
                }
            }

            override fun onFailure(errorMsg: String) {
            }
        }

        /**
         * Reply handler for completeWorkTask's raindropTaskByProperty call; its branches match
         * CompleteTaskCallback line for line.
         */
        class CompleteWorkTaskCallback(private val ctx: Context) : ResultCallback {
            @SuppressLint("ResourceType")
            override fun onSuccess(result: String) {
                val resp = JsonUtils.fromJson(result, ResultCommonBean::class.java)
                if (resp != null) {
                    if (resp.result == "200") {
                        ToastUtil.show(ctx, "成功完成任务")
                    } else {
                        HomeUtils.handleResult(ctx, ctx as BaseActivity, result);
                    }
                } else {
                    HomeUtils.handleResult(ctx, ctx as BaseActivity, result);
                }
            }

            override fun onFailure(errorMsg: String) {
            }
        }

    }


    /**
     * Looks up the door access groups of the current estate and decides how to open a door.
     * Several groups, or one group with several devices, send the user to OpenDoor with type 1 to
     * choose. One group with one device opens it directly. Example: data = [{deviceList: [d]}]
     * leads to openDoorWithDevice with d.device_id and d.room_info. No groups or no devices only
     * shows a toast.
     */
    fun openDoorByEstate(mContext: Context) {
        EstateApi.listDoorAccess(AppConstants.estateId, ApiCallbackWrapper(
            object : ResultCallback {
                override fun onSuccess(result: String) {

                    val bean: ResultListBean1? =
                        JsonUtils.fromJson(result, ResultListBean1::class.java)
                    if (bean != null) {
                        if (bean.result == "200") {
                            if (bean.data.size > 1) {
                                intent = Intent(
                                    context,
                                    OpenDoor::class.java
                                )
                                intent.putExtra("type", 1)
                                context?.startActivity(
                                    this@HomeMFragment.intent
                                )
                            } else if (bean.data.size == 1) {
                                if (bean.data.get(0).deviceList.size > 1) {
                                    intent = Intent(
                                        context,
                                        OpenDoor::class.java
                                    )
                                    intent.putExtra("type", 1)
                                    context?.startActivity(
                                        this@HomeMFragment.intent
                                    )
                                } else if (bean.data.get(0).deviceList.size == 1) {
                                    openDoorWithDevice(
                                        mContext,
                                        bean.data.get(0).deviceList.get(0).device_id,
                                        bean.data.get(0).deviceList.get(0).room_info,
                                        bean.data.get(0).deviceList.get(0).cusid
                                    )
                                } else {
                                    ToastUtil.show(mContext, "暂无可用门禁");
                                }

                            } else {
                                ToastUtil.show(mContext, "暂无可用门禁");
                            }
                            // Every "200" reply collapses the floating panel with the closing
                            // rotation and flips buttonsExpanded, whichever branch ran, so the
                            // panel also closes when only a toast was shown. requireView throws if
                            // the view is gone by the time the reply arrives.
                            requireView().findViewById<ImageView>(R.id.buttons_show_hide_button)
                                .startAnimation(
                                    AnimationUtil.createRotateAnimation(-270f, 0f, 300)
                                )
                            requireView().findViewById<RelativeLayout>(R.id.buttons_wrapper_layout).visibility =
                                View.GONE
                            buttonsExpanded = !buttonsExpanded
                        } else {
                            HomeUtils.handleResult(mContext, mContext as BaseActivity, result);
                        }
                    } else {
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result);
                    }

                }

                override fun onFailure(errorMsg: String) {
                }


            },
            mContext
        ))
    }


    /**
     * Fetches the estate's active adverts and, when there are any, rebuilds the banner with one
     * image per advert, each URL being ApiUrls.fileServiceFilesUrl followed by img_url. An empty
     * list clears bannerImages but leaves the Banner's current adapter in place. The trailing
     * false passed to ApiCallbackWrapper is also passed by the list, badge and menu loaders, but
     * not by the door lookup.
     */
    fun loadBanners(mContext: Context) {
        EstateApi.listEffectiveAdvertising(
            AppConstants.estateId, ApiCallbackWrapper(
                object : ResultCallback {

                    @SuppressLint("ResourceType")
                    override fun onSuccess(result: String) {
                        val bean = JsonUtils.fromJson(result, ResultListBean1::class.java)

                        if (bean != null) {
                            if (bean.result == "200") {

                                bannerImages.clear()
                                if (bean.data.size != 0) {
                                    for (i in 0 until bean.data.size) {
                                        bannerImages.add(
                                            ImageBean(
                                                ApiUrls.fileServiceFilesUrl + bean.data[i].img_url
                                            )
                                        )
                                    }

                                    val adapter = ImageAdapter(bannerImages)
                                    requireView().findViewById<Banner<ImageBean, ImageAdapter>>(
                                        R.id.banner
                                    )
                                        .setAdapter(adapter)
                                        .setBannerGalleryEffect(20, 10)
                                        .setIndicator(CircleIndicator(mContext))
                                        .setIndicatorNormalColorRes(R.color.colorWhite1)
                                        .setIndicatorSelectedColorRes(R.color.colorTranspant)
                                        .setBannerRound(15f)
                                    // Clicks are routed by the link_mode of the advert at the
                                    // clicked position, which must parse as an Int; values other
                                    // than 0 to 3 fall through the when and do nothing.
                                    adapter.setOnBannerListener { data, position ->
                                        if (bean.data.size == 0) {
                                            val list: MutableList<String> = ArrayList()
                                            list.add(bannerImages[position].toString())
                                            ImagePreviewer.showImages(
                                                mContext, list, 0, false
                                            )
                                        } else {
                                            when (bean.data[position].link_mode.toInt()) {
                                                0 -> {
                                                    val list: MutableList<String> = ArrayList()
                                                    list.add(
                                                        ApiUrls.fileServiceFilesUrl + bean.data[position].img_url
                                                    )
                                                    ImagePreviewer.showImages(
                                                        mContext, list, 0, false
                                                    )
                                                }

                                                1 -> {
                                                    val web =
                                                        if (bean.data[position].link_address.contains(
                                                                "http"
                                                            )
                                                        ) {
                                                            bean.data[position].link_address
                                                        } else {
                                                            "https://" + bean.data[position].link_address
                                                        };
                                                    startActivity(
                                                        Intent(
                                                            Intent.ACTION_VIEW,
                                                            Uri.parse(web)
                                                        )
                                                    )
                                                }

                                                2 -> {
                                                    val launchIntent = Intent()
                                                    if (bean.data[position].link_address.contains(
                                                            "/"
                                                        )
                                                    ) {
                                                        val uri: Uri =
                                                            if (bean.data[position].link_address.contains(
                                                                    "http"
                                                                )
                                                            ) {
                                                                Uri.parse(bean.data[position].link_address)
                                                            } else {
                                                                Uri.parse("https://" + bean.data[position].link_address)
                                                            };
                                                        startActivity(Intent(Intent.ACTION_VIEW, uri))
                                                    } else {
                                                        if (bean.data[position].link_address.contains(
                                                                "com.torleno.fyaimanager."
                                                            )
                                                        ) {
                                                            launchIntent.setClassName(
                                                                activity!!.packageName,
                                                                bean.data[position].link_address
                                                            )
                                                        } else {
                                                            launchIntent.setClassName(
                                                                activity!!.packageName, "com.torleno.fyaimanager." +
                                                                        bean.data[position].link_address
                                                            )
                                                        }
                                                        launchIntent.putExtra("type", 0)
                                                        startActivity(launchIntent)
                                                    }
                                                }

                                                // Mode 3 hands link_address to
                                                // HomeUtils.launchMiniProgramPath as a page path,
                                                // together with AppConstants.wx_mini_id.
                                                3 -> {
                                                    HomeUtils.launchMiniProgramPath(
                                                        mContext,
                                                        AppConstants.wx_mini_id,
                                                        bean.data[position].link_address
                                                    );
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                HomeUtils.handleResult(mContext, mContext as BaseActivity, result);
                            }
                        } else {
                            HomeUtils.handleResult(mContext, mContext as BaseActivity, result);
                        }
                    }

                    override fun onFailure(errorMsg: String) {
                    }

                },
                mContext,
                false
            )
        )
    }

    /**
     * Requests one page of sale and rent listings for the current estate and feeds it into the
     * housing adapter. housingPage is the page requested and is replaced by the reply's nextPage,
     * so repeated load-more calls walk forward. Example: page 1 comes back with isFirstPage true
     * and nextPage 2, so the list is replaced and the next scroll asks for page 2, whose items are
     * appended. isLastPage then stops further loading.
     */
    fun loadHousingPage(
        mContext: Context,
        saleRentType: Int,
        recyclerView: RecyclerView,
        mAdapter: HousingAdapter
    ) {


        EstateApi.listSaleRents(
            AppConstants.estateId,
            saleRentType.toString(),
            housingPage,
            pageSize,
            ApiCallbackWrapper(
                object : ResultCallback {

                    override fun onSuccess(result: String) {
                        val beans: ResultObjectBean? =
                            JsonUtils.fromJson(result, ResultObjectBean::class.java)
                        if (beans != null) {
                            // The parsed data goes into the dataBean field before the result code
                            // is checked, so getDataBean reflects the latest reply even when that
                            // reply carries an error code.
                            dataBean = beans.data;

                            if (beans.result == "200") {
                                if (dataBean.total.toInt() > 0) {
                                    setHousingPage(dataBean.nextPage)
                                    if (dataBean.isFirstPage) {
                                        mAdapter.setList(dataBean.list)
                                    } else {
                                        mAdapter.addData(dataBean.list)
                                    }
                                    mAdapter.loadMoreModule.loadMoreComplete();
                                    if (dataBean.isLastPage) {
                                        mAdapter.loadMoreModule.loadMoreEnd()
                                    }
                                } else {
                                    // A total of zero clears the adapter, which then shows the
                                    // include_no_data_layout empty view set in refreshListView.
                                    mAdapter.setList(null);
                                }
                            } else {
                                // A non-200 code marks the load-more footer as failed so it can be
                                // retried, then reports the body. A body that does not parse is
                                // reported without touching the footer.
                                mAdapter.loadMoreModule.loadMoreFail()
                                HomeUtils.handleResult(mContext, mContext as BaseActivity, result);
                            }
                        } else {
                            HomeUtils.handleResult(mContext, mContext as BaseActivity, result);
                        }
                    }

                    // A transport failure only marks the footer as failed; nothing else is shown
                    // to the user here.
                    override fun onFailure(errorMsg: String) {
                        mAdapter.loadMoreModule.loadMoreFail()
                    }

                },
                mContext,
                false
            )
        )
    }

    /**
     * Mall counterpart of loadHousingPage. categoryId comes from idTables and is "-1" for the
     * recommended entry added by loadIdTables. mallPage advances to nextPage after each successful
     * reply, and the same first-page replace, later-page append and last-page end rules apply.
     */
    fun loadMallPage(
        mContext: Context,
        categoryId: String,
        recyclerView: RecyclerView,
        adapter: MallAdapter
    ) {
        EstateApi.listWares(AppConstants.estateId, categoryId, mallPage, pageSize, ApiCallbackWrapper(
            object : ResultCallback {
                override fun onSuccess(result: String) {
                    val beans = JsonUtils.fromJson(result, ResultBean1::class.java)
                    if (beans != null) {
                        // This local dataBean shadows the field, so mall replies never change what
                        // getDataBean returns.
                        val dataBean = beans.data

                        if (beans.result == "200") {
                            if (dataBean.total.toInt() > 0) {
                                setMallPage(dataBean.nextPage)
                                if (dataBean.isFirstPage) {
                                    adapter.setList(dataBean.list)
                                } else {
                                    adapter.addData(dataBean.list)
                                }
                                adapter.loadMoreModule.loadMoreComplete();
                                if (dataBean.isLastPage) {
                                    adapter.loadMoreModule.loadMoreEnd()
                                }
                            } else {
                                adapter.setList(null);
                            }
                        } else {
                            adapter.loadMoreModule.loadMoreFail()
                            HomeUtils.handleResult(mContext, mContext as BaseActivity, result);
                        }
                    } else {
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result);
                    }
                }

                override fun onFailure(errorMsg: String) {
                    adapter.loadMoreModule.loadMoreFail()
                }

            }, mContext, false
        ))
    }

    /**
     * Fetches one unread notice of the given kind for the message bar; callers pass "1" for
     * managers and "2" for residents. A null data hides ll_msg; otherwise the bar shows
     * inform_title and opens that notice on tap. A non-200 code changes nothing, and only an
     * unparseable body reaches handleResult.
     */
    fun loadMessageEntry(mContext: Context, noticeKind: String) {
        EstateApi.getOneUnreadInform(AppConstants.estateId, noticeKind, ApiCallbackWrapper(
            object : ResultCallback {
                @SuppressLint("ResourceType")
                override fun onSuccess(result: String) {
                    val beans = JsonUtils.fromJson(result, ResultObjectBean::class.java)
                    if (beans != null) {
                        if (beans.result == "200") {
                            if (beans.data == null) {
                                requireView().findViewById<LinearLayout>(R.id.ll_msg).visibility =
                                    View.GONE
                            } else {
                                requireView().findViewById<LinearLayout>(R.id.ll_msg).visibility =
                                    View.VISIBLE
                                requireView().findViewById<TextView>(R.id.tv_msg).text =
                                    beans.data.inform_title
                                requireView().findViewById<LinearLayout>(R.id.ll_msg)
                                    .setOnClickListener { v -> onMessageClick(mContext, beans, v) }
                            }
                        }
                    } else {
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result);
                    }
                }

                override fun onFailure(errorMsg: String) {
                }

            }, mContext, false
        ))
    }

    /**
     * Opens MessageDesc with type 1 and the inform_id of beans, the reply captured when
     * loadMessageEntry set this click listener.
     */
    private fun onMessageClick(mContext: Context, beans: ResultObjectBean, v: View?) {
        intent = Intent(
            mContext, MessageDesc::class.java
        )
        intent.putExtra("type", 1)
        intent.putExtra("inform_id", beans.data.inform_id)
        startActivity(intent)
    }

    /**
     * Resident badge for tab index 2 of MainActivity: sums inform_unRead_num,
     * msgSystem_unRead_num, chat_unRead_num and msgAccount_unRead_num. Example: 3, 0, 2 and 0 give
     * a badge of 5. When all four are zero or less the badge is set to 0. Each count must parse as
     * an Int, and the host must be a MainActivity for the cast.
     */
    fun updateUnreadBadge(mContext: Context) {
        EstateApi.getOwnerUnreadMsgCount(AppConstants.estateId, ApiCallbackWrapper(
            object : ResultCallback {
                @SuppressLint("ResourceType")
                override fun onSuccess(result: String) {

                    val beans = JsonUtils.fromJson(result, ResultBean::class.java)
                    if (beans != null) {
                        if (beans.result == "200") {
                            val activity = context as MainActivity
                            if (beans.data.inform_unRead_num.toInt() <= 0
                                && beans.data.msgSystem_unRead_num.toInt() <= 0
                                && beans.data.chat_unRead_num.toInt() <= 0
                                && beans.data.msgAccount_unRead_num.toInt() <= 0
                            ) {
                                activity.setTabBadge(2, 0)
                            } else {
                                activity.setTabBadge(
                                    2,
                                    beans.data.inform_unRead_num.toInt() + beans.data.msgSystem_unRead_num.toInt() + beans.data.chat_unRead_num.toInt() + beans.data.msgAccount_unRead_num.toInt()
                                )
                            }
                        }
                    } else {
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result);
                    }
                }

                override fun onFailure(errorMsg: String) {
                }

            }, mContext, false
        ))
    }

    /**
     * Loads the estate's authority strings into textItems through setTextItems. An empty list or a
     * non-200 code leaves the previous items in place.
     */
    fun loadTextItems(mContext: Context) {
        EstateApi.getAppPropertyAuthority(AppConstants.estateId, ApiCallbackWrapper(
            object : ResultCallback {
                override fun onSuccess(result: String) {
                    val bean: ResultListStringBean? =
                        JsonUtils.fromJson(result, ResultListStringBean::class.java)
                    if (bean != null) {
                        if (bean.result == "200") {
                            if (bean.data.size != 0) {
                                setTextItems(bean.data)
                            }
                        }
                    } else {
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result);
                    }

                }


                override fun onFailure(errorMsg: String) {
                }
            },
            mContext,
            false
        ))
    }

    /**
     * Manager badge for tab index 2: adds dispose_num and send_num from workOrder_unRead_num to
     * the inform, chat and msgAccount counts, leaving msgSystem out. Example: 1 + 2 + 0 + 4 + 0
     * gives 7. When all five are zero or less the badge is set to -1 rather than the 0 used by
     * updateUnreadBadge.
     */
    fun updateWorkOrderBadge(mContext: Context) {
        EstateApi.getPropertyUnreadMsgCount(AppConstants.estateId, ApiCallbackWrapper(
            object : ResultCallback {
                @SuppressLint("ResourceType")
                override fun onSuccess(result: String) {
                    val beans: ResultBean? = JsonUtils.fromJson(result, ResultBean::class.java)
                    if (beans != null) {
                        if (beans.result == "200") {
                            val activity = context as MainActivity
                            val workOrder = beans.data.workOrder_unRead_num

                            if (beans.data.inform_unRead_num.toInt() <= 0
                                && workOrder.dispose_num.toInt() <= 0
                                && workOrder.send_num.toInt() <= 0
                                && beans.data.chat_unRead_num.toInt() <= 0
                                && beans.data.msgAccount_unRead_num.toInt() <= 0
                            ) {
                                activity.setTabBadge(2, -1)
                            } else {
                                activity.setTabBadge(
                                    2,
                                    beans.data.inform_unRead_num.toInt() + workOrder.dispose_num.toInt() + workOrder.send_num.toInt() + beans.data.chat_unRead_num.toInt() + beans.data.msgAccount_unRead_num.toInt()
                                );
                            }
                        }
                    } else {
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result);
                    }

                }

                override fun onFailure(errorMsg: String) {
                }

            }, mContext, false
        ))
    }

    /**
     * Loads the product categories, puts a synthetic entry with id "-1" in front and rebuilds the
     * second tab row from the result. Example: a reply [A, B] becomes [-1, A, B], so tab 2 lists
     * B's wares. setIdTables keeps the reply's own list, so the insertion changes that same list.
     * refreshListView then reloads using the current listMode and selectedTabIndex.
     */
    fun loadIdTables(mContext: Context) {
        EstateApi.getTypeList(ApiCallbackWrapper(
            object : ResultCallback {
                @SuppressLint("ResourceType")
                override fun onSuccess(result: String) {
                    val bean = JsonUtils.fromJson(result, ResultListIdBean::class.java)
                    if (bean != null) {
                        if (bean.result == "200") {
                            setIdTables(bean.data)
                            val tableBean = IdTableBean("-1", "推荐商品", "")
                            idTables.add(0, tableBean)
                            requireView().findViewById<TabLayout>(R.id.tab_layout1)
                                .removeAllTabs()

                            // Adding the first tab to the emptied row selects it. If bindListeners
                            // has already attached the row listener, that selection also resets
                            // both page counters and sets selectedTabIndex to 0 before the
                            // refreshListView call below.
                            for (i in 0 until idTables.size) {
                                val tab = requireView().findViewById<TabLayout>(
                                    R.id.tab_layout1
                                ).newTab()
                                tab.text = idTables[i].label
                                requireView().findViewById<TabLayout>(R.id.tab_layout1)
                                    .addTab(tab)
                            }
                            refreshListView()
                        } else {
                            HomeUtils.handleResult(mContext, mContext as BaseActivity, result);
                        }
                    } else {
                        HomeUtils.handleResult(mContext, mContext as BaseActivity, result);
                    }

                }

                override fun onFailure(errorMsg: String) {
                }

            },
            mContext,
            false
        ))
    }

    /**
     * Applies the fragment arguments: "type" must hold an Int, and "list_live" the estates the
     * user can switch between. An empty list shows the no-estate title and clears
     * AppConstants.estateId. Otherwise the estate saved under "estate_id" is chosen when present
     * in the list, falling back to the first entry, and the choice is saved again. The message
     * bar, text items or banners and the badge are loaded only for a non-empty list.
     */
    fun loadEstateArgs() {
        val bundle: Bundle? = arguments
        if (bundle != null) {
            fragmentType = bundle.getSerializable("type") as Int
            if (bundle.getSerializable("list_live") != null) {
                estateList = bundle.getSerializable("list_live") as ArrayList<DataList>
                JsonUtils.toJson(estateList)
                if (JsonUtils.toJson(estateList) == "[]") {
                    requireView().findViewById<TextView>(R.id.title_tv).text = "暂无小区"
                    AppConstants.estateId = ""
                } else {
                    requireView().findViewById<ImageView>(R.id.title_pull).visibility =
                        View.VISIBLE
                    val estateId = SpUtil.getString(mContext, "estate_id", "")
                    if (!TextUtils.isEmpty(estateId)) {
                        // Example: saved id B with list [A, B]. At index 0 the else branch picks
                        // A; at index 1 the match picks B and stops. When the saved id is missing
                        // from the list, every pass picks A, so the first estate wins.
                        for (i in estateList.indices) {
                            if (estateId == estateList[i].estate_id) {
                                requireView().findViewById<TextView>(R.id.title_tv).text =
                                    estateList[i].estate_name;
                                AppConstants.estateId = estateList[i].estate_id;
                                AppConstants.estateName = estateList[i].estate_name;
                                break
                            } else {
                                requireView().findViewById<TextView>(R.id.title_tv).text =
                                    estateList[0].estate_name;
                                AppConstants.estateId = estateList[0].estate_id;
                                AppConstants.estateName = estateList[0].estate_name;
                            }
                        }
                        SpUtil.putString(mContext, "estate_id", AppConstants.estateId);
                    } else {
                        requireView().findViewById<TextView>(R.id.title_tv).text =
                            estateList[0].estate_name;
                        AppConstants.estateId = estateList[0].estate_id;
                        AppConstants.estateName = estateList[0].estate_name;
                        SpUtil.putString(mContext, "estate_id", estateList[0].estate_id);
                    }
                    // Managers load text items and notices of kind "1"; residents load notices of
                    // kind "2" and banners. The badge call below follows the same role split, with
                    // a different endpoint for each role.
                    if (AppConstants.isManager) {
                        loadTextItems(mContext);
                        loadMessageEntry(mContext, "1");
                    } else {
                        loadMessageEntry(mContext, "2");
                        loadBanners(mContext)
                    }
                    if (AppConstants.isManager) {
                        updateWorkOrderBadge(mContext);
                    } else {
                        updateUnreadBadge(mContext);
                    }
                }
            }
        }
    }

    /**
     * Wires every click and tab listener once per view creation. The four shortcut tiles go to
     * different screens per role, always checking login first and, for ll_note and ll_wyfw, an
     * estate as well. Each launch copies the shared extras bundle and then sets its own "type"
     * extra, put as the String "1" for ll_note and ll_wyfw and as an Int elsewhere, so each target
     * reads it in the form it is given.
     */
    fun bindListeners() {

        requireView().findViewById<LinearLayout>(R.id.ll_note).setOnClickListener { view ->
            if (!checkLoggedIn()) {
                return@setOnClickListener
            };
            if (!checkEstateSelected()) {
                return@setOnClickListener
            };
            intent = Intent(
                mContext,
                if (AppConstants.isManager) MNotice::class.java else OpenDoor::class.java
            )
            intent.putExtras(extras)
            intent.putExtra("type", "1")
            startActivity(intent)
        };

        requireView().findViewById<LinearLayout>(R.id.ll_exercise).setOnClickListener { view ->
            if (!checkLoggedIn()) {
                return@setOnClickListener
            };
            intent = Intent(
                mContext,
                if (AppConstants.isManager) Exercise::class.java else ConvLiveWYFees::class.java
            )
            intent.putExtras(extras)
            intent.putExtra("type", 1)
            startActivity(intent)
        };
        requireView().findViewById<LinearLayout>(R.id.ll_work_order).setOnClickListener { view ->
            if (!checkLoggedIn()) {
                return@setOnClickListener
            };
            intent = Intent(
                mContext,
                if (AppConstants.isManager) WorkOrder::class.java else BindingRoomType::class.java
            )
            intent.putExtras(extras)
            intent.putExtra("type", 0)
            startActivity(intent)
        };

        requireView().findViewById<LinearLayout>(R.id.ll_wyfw).setOnClickListener { view ->
            if (!checkLoggedIn()) {
                return@setOnClickListener
            };
            if (!checkEstateSelected()) {
                return@setOnClickListener
            };
            intent = Intent(
                mContext,
                if (AppConstants.isManager) WYFWActivity::class.java else VisitorInvitation::class.java
            )
            intent.putExtras(extras)
            intent.putExtra("type", "1")
            startActivity(intent)
        };
        requireView().findViewById<ImageView>(R.id.title_pull).setOnClickListener { view ->
            if (!checkLoggedIn()) {
                return@setOnClickListener
            };
            if (!checkEstateSelected()) {
                return@setOnClickListener
            };
            intent = Intent(
                mContext, SelectLiving::class.java
            )
            // list_live is written into the shared extras bundle, so every later launch that
            // copies extras carries the estate list too. The picker's answer comes back to
            // onActivityResult under request code 1.
            extras.putSerializable("list_live", estateList)
            intent.putExtras(extras)
            intent.putExtra("type", 0)
            startActivityForResult(intent, 1);
        };
        // Runs before the row listener below is attached, so the automatic selection of the first
        // added tab does not reload the list. If the getTypeList reply has not arrived yet,
        // idTables is empty and nothing is added. The discarded toInt call throws for an id that
        // is not numeric.
        val tabLayout1 = requireView().findViewById<TabLayout>(R.id.tab_layout1)
        for (i in idTables.indices) {
            val name = idTables[i].label
            val tab = tabLayout1.newTab()
            tab.text = name
            idTables[i].id.toInt()
            tabLayout1.addTab(tab)
        }
        // Top row listener. It recolours the custom view of every tab built by initTabs, so a tab
        // added without that custom view would fail the TextView cast. Position 1 switches to
        // housing mode and may start the RefreshTimer; any other position restores the category
        // tabs and mall mode. Both paths reset selectedTabIndex to 0 and rebuild the list.
        requireView().findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            @RequiresApi(Build.VERSION_CODES.M)
            override fun onTabSelected(tab: TabLayout.Tab) {
                for (i in 0..requireView().findViewById<TabLayout>(R.id.tab_layout).tabCount - 1) {
                    val textView =
                        requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(i)?.customView?.findViewById<View>(
                            R.id.tv_tab
                        ) as TextView
                    val imageView =
                        requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(i)?.customView?.findViewById<View>(
                            R.id.scroll_line
                        ) as ImageView
                    if (i == tab.position) {
                        textView.setTextColor(mContext.getColor(R.color.colorPrimary))
                        imageView.visibility = View.VISIBLE
                    } else {
                        textView.setTextColor(mContext.getColor(R.color.colorNearTab))
                        imageView.visibility = View.INVISIBLE
                    }
                }
                if (tab.position == 1) {
                    // The countdown starts only for a logged-in user, while
                    // AppConstants.needFloatTimer is set and no timer is already running, so
                    // leaving and re-entering tab 1 does not stack timers.
                    if (!TextUtils.isEmpty(AppConstants.token) && AppConstants.needFloatTimer && timer == null) {
                        timer = RefreshTimer(
                            this@HomeMFragment
                        );
                        timer!!.start()
                    }
                    requireView().findViewById<TabLayout>(R.id.tab_layout1).removeAllTabs()
                    // Set before the tabs go in: adding the first one reloads the list in this mode.
                    listMode = 1;

                    for (i in 0 until housingTabs.size) {
                        val tab = requireView().findViewById<TabLayout>(R.id.tab_layout1).newTab()
                        tab.text = housingTabs[i]
                        requireView().findViewById<TabLayout>(R.id.tab_layout1).addTab(tab)
                    }
                    selectedTabIndex = 0;
                    refreshListView();
                } else {
                    // Restores the category tabs from idTables, including the "-1" recommended
                    // entry once loadIdTables has run.
                    requireView().findViewById<TabLayout>(R.id.tab_layout1).removeAllTabs()
                    for (i in 0 until idTables.size) {
                        val tab = requireView().findViewById<TabLayout>(R.id.tab_layout1).newTab()
                        tab.text = idTables[i].label
                        idTables[i].id.toInt()
                        requireView().findViewById<TabLayout>(R.id.tab_layout1).addTab(tab)
                    }
                    listMode = 0;
                    selectedTabIndex = 0;
                    refreshListView();
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {


            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
        // Second row listener: a new category or listing type starts both lists from page 1,
        // records the position as selectedTabIndex and rebuilds the list. Reselecting the current
        // tab does nothing, because onTabReselected is empty.
        requireView().findViewById<TabLayout>(R.id.tab_layout1).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                LogUtils.i(getFragmentType().toString() + "---")
                LayoutInflater.from(mContext)
                setHousingPage(1)
                setMallPage(1)
                setTabPosition(tab.position)
                refreshListView()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
        requireView().findViewById<AppBarLayout>(R.id.appbar).addOnOffsetChangedListener(
            AppBarLayout.OnOffsetChangedListener { appBarLayout, i ->

            })
    }

    /**
     * Shows the tab area and builds the two top tabs from nearbyTabs with the item_home_top_tab
     * custom view, colouring only tab 0 by hand because no selection listener exists yet. Then
     * sets the four shortcut icons and labels by role, hides the banner for managers and shows it
     * for residents, and starts loading the category list.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    fun initTabs() {
        requireView().findViewById<RelativeLayout>(R.id.rlTab).visibility = View.VISIBLE

        requireView().findViewById<TabLayout>(R.id.tab_layout).removeAllTabs()
        for (i in nearbyTabs.indices) {
            val itemTab = LayoutInflater.from(mContext)
                .inflate(R.layout.item_home_top_tab, null)
            val tvTab = itemTab.findViewById<TextView>(R.id.tv_tab)
            val imageView = itemTab.findViewById<ImageView>(R.id.scroll_line)
            tvTab.text = nearbyTabs[i]
            if (i == 0) {
                tvTab.setTextColor(mContext.getColor(R.color.colorPrimary))
                imageView.visibility = View.VISIBLE
            }
            val tab = requireView().findViewById<TabLayout>(R.id.tab_layout).newTab()
            tab.customView = itemTab
            requireView().findViewById<TabLayout>(R.id.tab_layout).addTab(tab)

        }

        if (AppConstants.isManager) {
            requireView().findViewById<ImageView>(R.id.tab_im1)
                .setImageResource(R.mipmap.manager_nav_icon_workorder)
            requireView().findViewById<ImageView>(R.id.tab_im2)
                .setImageResource(R.mipmap.manager_nav_icon_services)
            requireView().findViewById<ImageView>(R.id.tab_im3)
                .setImageResource(R.mipmap.manager_nav_icon_mail)
            requireView().findViewById<ImageView>(R.id.tab_im4)
                .setImageResource(R.mipmap.manager_nav_icon_personnelmanagement)
            requireView().findViewById<TextView>(R.id.tab_tv1).text =
                mContext.getString(R.string.tab_home_notice_m)
            requireView().findViewById<TextView>(R.id.tab_tv2).text =
                mContext.getString(R.string.tab_home_msg_m)
            requireView().findViewById<TextView>(R.id.tab_tv3).text =
                mContext.getString(R.string.tab_home_contact_m)
            requireView().findViewById<TextView>(R.id.tab_tv4).text =
                mContext.getString(R.string.tab_home_uncheck_m)
            requireView().findViewById<Banner<*, *>>(R.id.banner).visibility =
                View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.tab_im1)
                .setImageResource(R.mipmap.home_jz)
            requireView().findViewById<ImageView>(R.id.tab_im2)
                .setImageResource(R.mipmap.hoome_near)
            requireView().findViewById<ImageView>(R.id.tab_im3)
                .setImageResource(R.mipmap.home_sbpx)
            requireView().findViewById<ImageView>(R.id.tab_im4)
                .setImageResource(R.mipmap.home_statement)
            requireView().findViewById<TextView>(R.id.tab_tv1).text =
                mContext.getString(R.string.tab_home_kefu)
            requireView().findViewById<TextView>(R.id.tab_tv2).text =
                "物业缴费"
            requireView().findViewById<TextView>(R.id.tab_tv3).text =
                mContext.getString(R.string.tab_home_bind)
            requireView().findViewById<TextView>(R.id.tab_tv4).text =
                mContext.getString(R.string.tab_home_check)
            requireView().findViewById<Banner<*, *>>(R.id.banner).visibility =
                View.VISIBLE
        }
        loadIdTables(mContext);
    }

    /**
     * Guard before estate-bound actions: with no AppConstants.estateId it shows a toast, opens
     * BindingRoomType with AppConstants.requestCode and returns false. Apart from onDoorClick,
     * callers check login first, so a logged-out user is sent to login rather than to binding.
     */
    fun checkEstateSelected(): Boolean {
        if (TextUtils.isEmpty(AppConstants.estateId)) {
            ToastUtil.show(mContext, "暂无小区，请先入住");
            startActivityForResult(
                Intent(
                    mContext,
                    BindingRoomType::class.java,
                ), AppConstants.requestCode
            );
            return false;
        }
        return true;
    }

    /**
     * Guard for actions that need a session: an empty AppConstants.token opens LoginActivity with
     * AppConstants.requestCode and returns false. onActivityResult does not handle that result, so
     * the screen's state is refreshed by the next onResume.
     */
    fun checkLoggedIn(): Boolean {
        if (TextUtils.isEmpty(AppConstants.token)) {
            val intent = Intent(
                mContext,
                LoginActivity::class.java
            )
            startActivityForResult(intent, AppConstants.requestCode);
            return false;
        }
        return true;
    }


    /**
     * Sends the remote open request for one device of the current estate; the reply goes to
     * OpenDoorCallback, which shows a toast on success.
     */
    fun openDoorWithDevice(
        mContext: Context,
        deviceId: String,
        roomInfo: String,
        userId: String
    ) {
        EstateApi.remoteOpenDoor(
            AppConstants.estateId,
            deviceId,
            roomInfo,
            ApiCallbackWrapper(OpenDoorCallback(mContext), mContext)
        );
    }

    /**
     * Reports the resident task for the current estate; RefreshTimer calls it when
     * AppConstants.isManager is false.
     */
    fun completeDoorTask(mContext: Context) {
        EstateApi.raindropTaskByOwner(
            AppConstants.estateId,
            ApiCallbackWrapper(CompleteTaskCallback(mContext), mContext, false)
        );
    }
    /**
     * Reports the property task for the current estate; RefreshTimer calls it when
     * AppConstants.isManager is true.
     */
    fun completeWorkTask(mContext: Context) {
        EstateApi.raindropTaskByProperty(
            AppConstants.estateId,
            ApiCallbackWrapper(CompleteWorkTaskCallback(mContext), mContext, false)
        );
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 1 (the estate picker) with RESULT_OK is handled here. Results from the
        // login and binding requests are not handled.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // The picker returns the chosen estate as a Serializable DataList under "listBean". It
            // becomes the current estate and is saved under "estate_id", so loadEstateArgs prefers
            // it next time; then the title and the role's message bar, text items or banners are
            // reloaded.
            var resultExtras: Bundle? = data?.extras
            if (resultExtras != null) {
                if (resultExtras.getSerializable("listBean") != null) {
                    setDataResultBack(resultExtras.getSerializable("listBean") as DataList)
                    AppConstants.estateId = dataResultBack.estate_id;
                    AppConstants.estateName = dataResultBack.estate_name;
                    SpUtil.putString(mContext, "estate_id", dataResultBack.estate_id)
                    requireView().findViewById<TextView>(R.id.title_tv).text =
                        dataResultBack.estate_name
                    if (AppConstants.isManager) {
                        loadMessageEntry(mContext, "1");
                        loadTextItems(mContext);
                    } else {
                        loadMessageEntry(mContext, "2");
                        loadBanners(mContext)
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_home_m, container, false);
        // Captured here, before onViewCreated runs any loader, since every loader, guard and
        // adapter in this class uses mContext.
        mContext = requireActivity()
        return rootView;
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Runs on every return to the screen and rebuilds what may have changed meanwhile: message
     * bar, banners, theme, menu grid and floating buttons. On first display onViewCreated has
     * already run, so all views and tab listeners exist here.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onResume() {
        super.onResume()
        if (!TextUtils.isEmpty(AppConstants.estateId)) {
            if (AppConstants.isManager) {
                loadMessageEntry(mContext, "1");
            } else {
                loadMessageEntry(mContext, "2");
                loadBanners(mContext);
            }
        } else if (!AppConstants.isManager) {
            // With no estate, residents see two bundled banner images. This local list shadows the
            // bannerImages field, and tapping any image only runs the login check.
            var bannerImages = arrayListOf<ImageBean>();
            bannerImages.add(ImageBean(R.mipmap.banner1))
            bannerImages.add(ImageBean(R.mipmap.banner2))
            val adapter = ImageAdapter(bannerImages)
            requireView().findViewById<Banner<ImageBean, ImageAdapter>>(R.id.banner)
                .setAdapter(adapter)
                .setBannerGalleryEffect(20, 10)
                .setIndicator(CircleIndicator(mContext))
                .setIndicatorNormalColorRes(R.color.colorWhite1)
                .setIndicatorSelectedColorRes(R.color.colorTranspant)
                .setBannerRound(15f)
            adapter.setOnBannerListener { data, position ->
                checkLoggedIn();
            }
        }
        // Picks the theme at index AppConstants.TITLE_ITEM from HomeUtils.initThemes. Type 2 loads
        // AppConstants.bgImage from the file service into im_big and, in a second request, into
        // the coordinator background while making the app bar transparent. Any other type uses the
        // theme's bundled im_title and im_title_big drawables.
        val titleItems: ArrayList<ThemeBean> = HomeUtils.initThemes()
        if (titleItems.get(AppConstants.TITLE_ITEM.toInt()).type == 2) {
            Glide.with(mContext).load(
                (ApiUrls.fileServiceFilesUrl + AppConstants.bgImage)
            )
                .into(requireView().findViewById<ImageView>(R.id.im_big))
            Glide.with(mContext).load(ApiUrls.fileServiceFilesUrl + AppConstants.bgImage)
                .into(object : CustomTarget<Drawable>() {
                    override fun onResourceReady(
                        resource: Drawable, transition: Transition<in Drawable>?
                    ) {
                        requireView().findViewById<CoordinatorLayout>(R.id.coordinator)
                            .background = resource;
                        requireView().findViewById<AppBarLayout>(R.id.appbar)
                            .setBackgroundColor(mContext.getColor(R.color.colorTranspant))
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
        } else {
            requireView().findViewById<CoordinatorLayout>(R.id.coordinator)
                .background =
                mContext.getDrawable(titleItems.get(AppConstants.TITLE_ITEM.toInt()).im_title);
            requireView().findViewById<AppBarLayout>(R.id.appbar)
                .background =
                mContext.getDrawable(titleItems.get(AppConstants.TITLE_ITEM.toInt()).im_title_big);
        }
        val manager = GridLayoutManager(mContext, 4)
        requireView().findViewById<RecyclerView>(R.id.recycler_tab).layoutManager = manager
        // menuBeans is emptied on each resume so menus are rebuilt rather than appended. Managers
        // with an estate fill it asynchronously through loadMenuItems; residents take the MenuBean
        // JSON cached under "menu_list" when it parses, and HomeUtils.addStaffMenus otherwise.
        // Both paths end with the same "more" tile.
        menuBeans.clear()
        if (AppConstants.isManager) {
            if (!TextUtils.isEmpty(AppConstants.estateId)) {
                loadMenuItems(mContext);
            }
        } else {
            if (SpUtil.getString(mContext, "menu_list", "") == null) {
                menuBeans = HomeUtils.addStaffMenus(menuBeans)
            } else {
                val menus = SpUtil.getString(mContext, "menu_list", "");
                val menuBean = JsonUtils.fromJson(menus, MenuBean::class.java)
                if (menuBean == null) {
                    menuBeans = HomeUtils.addStaffMenus(menuBeans)
                } else {
                    menuBeans = menuBean.homeMenuBeans;
                }
            }
            menuBeans.add(HomeMenuBean("更多", "", "#F5F8FF", "", "", "", R.mipmap.living_more, 0, ""))
            menuAdapter = HomeMenu(
                mContext,
                R.layout.item_home_menu_icons,
                menuBeans
            )
            requireView().findViewById<RecyclerView>(R.id.recycler_tab)
                .adapter = getListMenuAdapter();
            getListMenuAdapter().addChildClickViewIds(R.id.ll_item);
            // Tapping a resident tile requires login and an estate, then hands the position and
            // the tile's CODE to HomeUtils.openPageByCode; the "more" tile goes through the same
            // routing.
            getListMenuAdapter().setOnItemChildClickListener { adapter, view, position ->
                if (!checkLoggedIn()) {
                    return@setOnItemChildClickListener
                }
                if (!checkEstateSelected()) {
                    return@setOnItemChildClickListener
                }
                HomeUtils.openPageByCode(
                    mContext,
                    position,
                    getListMenuAdapter().data.get(position).CODE
                )
            }
        }

        // The floating panel starts collapsed on each resume: the toggle icon plays the closing
        // rotation, the wrapper is hidden, and the show/hide layout is wired to onShowHideClick.
        AnimationUtil.initAnimation(mContext);
        requireView().findViewById<ImageView>(R.id.buttons_show_hide_button)
            .startAnimation(AnimationUtil.createRotateAnimation(-270f, 0f, 300))
        requireView().findViewById<RelativeLayout>(R.id.buttons_wrapper_layout).visibility =
            View.GONE
        requireView().findViewById<RelativeLayout>(R.id.buttons_show_hide_button_layout).setOnClickListener(
            View.OnClickListener { v -> onShowHideClick(v) })
        // The people button, which onShowHideClick shows to managers, opens OpenDoor with type 1
        // and collapses the panel the same way the door lookup does.
        requireView().findViewById<ImageButton>(R.id.button_people).setOnClickListener { v ->
            intent = Intent(
                context, OpenDoor::class.java
            )
            intent.putExtra("type", 1)
            context?.startActivity(intent)
            requireView().findViewById<ImageView>(R.id.buttons_show_hide_button)
                .startAnimation(AnimationUtil.createRotateAnimation(-270f, 0f, 300))
            requireView().findViewById<RelativeLayout>(R.id.buttons_wrapper_layout).visibility =
                View.GONE
            buttonsExpanded = !buttonsExpanded
        }
        requireView().findViewById<Button>(R.id.button_door)
            .setOnClickListener { v -> onDoorClick(v) }

        // While AppConstants.needFloatTimer is set, the screen jumps to the housing tab, whose
        // listener starts the RefreshTimer. If tab 1 is already selected, TabLayout reports a
        // reselection, which the top listener ignores.
        if (AppConstants.needFloatTimer) {
            requireView().findViewById<TabLayout>(R.id.tab_layout)
                .selectTab(requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(1));
        }
    }

    /**
     * Cancelling and clearing the timer here means leaving the screen before 30 seconds discards
     * the countdown; needFloatTimer stays set, so the next resume can start a fresh one.
     */
    override fun onStop() {
        super.onStop()
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
    }

    /**
     * Checks only for an estate before the door lookup; onShowHideClick, which makes this button
     * visible, already requires login.
     */
    private fun onDoorClick(v: View) {
        if (!checkEstateSelected()) {
            return
        }
        openDoorByEstate(mContext);
    }

    /**
     * Order matters: initTabs adds the top tabs before bindListeners attaches the top listener, so
     * the initial selection of tab 0 does not switch list modes, and loadEstateArgs sets
     * AppConstants.estateId before any listener can start an estate-bound request. onResume runs
     * after this.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initTabs();
        loadEstateArgs();
        bindListeners();
    }

    /**
     * Builds a fresh adapter and layout manager on each call, dropping the previous list and its
     * load-more state, and loads the first page for the current listMode. Mode 0 is a two-column
     * grid of wares for idTables[selectedTabIndex], so idTables must already hold that index; mode
     * 1 is a single column of listings whose type is selectedTabIndex. Any other mode does
     * nothing.
     */
    fun refreshListView() {
        when (listMode) {
            0 -> {
                val layoutManager = GridLayoutManager(mContext, 2);
                requireView().findViewById<SwipeRecyclerView>(R.id.recycler_view).layoutManager =
                    layoutManager;
                val mAdapter =
                    MallAdapter(mContext, R.layout.item_mall_layout, null)
                requireView().findViewById<SwipeRecyclerView>(R.id.recycler_view)
                    .adapter = mAdapter
                mAdapter.addChildClickViewIds(R.id.ll_root);
                mAdapter.setEmptyView(R.layout.include_no_data_layout)
                mAdapter.animationEnable = true
                mAdapter.loadMoreModule.setOnLoadMoreListener { }
                mAdapter.loadMoreModule.isAutoLoadMore = true
                mAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = true
                // The load-more lambda reads idTables and selectedTabIndex each time scrolling
                // reaches the footer, and passes the adapter created in this call.
                mAdapter.loadMoreModule.setOnLoadMoreListener {
                    loadMallPage(
                        mContext,
                        idTables[selectedTabIndex].id.toString(),
                        requireView().findViewById<SwipeRecyclerView>(R.id.recycler_view),
                        mAdapter
                    )
                }
                // Tapping a ware opens a mini program through HomeUtils.launchMiniProgram; the
                // item position is not passed on.
                mAdapter.setOnItemClickListener { adapter, view, position ->
                    HomeUtils.launchMiniProgram(mContext, "MINI_PROGRAM_ORIGINAL_ID");
                }
                // The first load uses the current mallPage, which the row listener sets to 1
                // whenever a tab is chosen.
                loadMallPage(
                    mContext,
                    idTables[selectedTabIndex].id.toString(),
                    requireView().findViewById<SwipeRecyclerView>(R.id.recycler_view),
                    mAdapter
                );

            }

            1 -> {
                val mManager = LinearLayoutManager(mContext)
                requireView().findViewById<SwipeRecyclerView>(R.id.recycler_view).layoutManager =
                    mManager;
                val mAdapter = HousingAdapter(
                    mContext,
                    R.layout.item_housing_layout,
                    null
                )
                requireView().findViewById<SwipeRecyclerView>(R.id.recycler_view)
                    .adapter = mAdapter
                mAdapter.addChildClickViewIds(R.id.ll_root);
                mAdapter.setEmptyView(R.layout.include_no_data_layout)
                mAdapter.animationEnable = true
                // Opening a listing passes the adapter's item as the Serializable extra
                // "listBean", with type 0, to Housing.
                mAdapter.setOnItemClickListener { adapter, view, position ->
                    val intent = Intent(
                        mContext, Housing::class.java
                    )
                    val bundle = Bundle()
                    bundle.putSerializable("listBean", mAdapter.getItem(position))
                    intent.putExtras(bundle)
                    intent.putExtra("type", 0);
                    mContext.startActivity(intent)
                }
                mAdapter.loadMoreModule.setOnLoadMoreListener { }
                mAdapter.loadMoreModule.isAutoLoadMore = true
                mAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = true
                mAdapter.loadMoreModule.setOnLoadMoreListener {
                    loadHousingPage(
                        mContext,
                        selectedTabIndex,
                        requireView().findViewById<SwipeRecyclerView>(R.id.recycler_view),
                        mAdapter
                    )
                }
                // Housing always restarts from page 1 and requests nothing without an estate,
                // leaving the empty view in place.
                setHousingPage(1)
                if (!TextUtils.isEmpty(AppConstants.estateId)) {
                    loadHousingPage(
                        mContext,
                        selectedTabIndex,
                        requireView().findViewById<SwipeRecyclerView>(R.id.recycler_view),
                        mAdapter
                    );
                }


            }
        }
    }

    /**
     * Manager menu loader: appends one HomeMenuBean per app returned for the estate, then the
     * "more" tile, and binds a new HomeMenu adapter to recycler_tab. It relies on onResume having
     * cleared menuBeans just before; otherwise tiles would repeat. Clicks go through
     * onMenuItemChildClick.
     */
    fun loadMenuItems(mContext: Context) {
        EstateApi.listEstateCommonGongApps(
            AppConstants.estateId,
            ApiCallbackWrapper(
                object : ResultCallback {
                    @RequiresApi(Build.VERSION_CODES.M)
                    override fun onSuccess(result: String) {

                        val bean: ResultListBean1? =
                            JsonUtils.fromJson(result, ResultListBean1::class.java)
                        if (bean != null) {
                            if (bean.result == "200") {
                                for (i in 0 until bean.data.size) {
                                    menuBeans.add(
                                        HomeMenuBean(
                                            bean.data[i].label,
                                            bean.data[i].text,
                                            bean.data[i].bottom_color,
                                            "",
                                            bean.data[i].id,
                                            bean.data[i].icon,
                                            0,
                                            1,
                                            bean.data[i].path
                                        )
                                    )
                                }
                                menuBeans.add(
                                    HomeMenuBean(
                                        "更多", "", "#F5F8FF", "", "", "", R.mipmap.living_more, 0, ""
                                    )
                                )
                                menuAdapter = HomeMenu(
                                    mContext,
                                    R.layout.item_home_menu_icons,
                                    menuBeans
                                );
                                requireView().findViewById<RecyclerView>(R.id.recycler_tab)
                                    .adapter = getListMenuAdapter();
                                getListMenuAdapter().addChildClickViewIds(R.id.ll_item);
                                getListMenuAdapter().setOnItemChildClickListener { adapter, view, position ->
                                    onMenuItemChildClick(adapter, view, position)
                                }
                            } else {
                                HomeUtils.handleResult(
                                    mContext,
                                    mContext as BaseActivity,
                                    result
                                );
                            }
                        } else {
                            HomeUtils.handleResult(
                                mContext,
                                mContext as BaseActivity,
                                result
                            );
                        }
                    }

                    override fun onFailure(errorMsg: String) {
                    }

                },
                mContext,
                false
        ))
    }

    //     listMenuAdapter 点击事件
    private fun onMenuItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Same routing as the resident tile listener in onResume: login, then estate, then
        // HomeUtils.openPageByCode with the position and the tile's CODE from the adapter's
        // current data.
        if (!checkLoggedIn()) {
            return
        }
        if (!checkEstateSelected()) {
            return
        }

        HomeUtils.openPageByCode(
            mContext,
            position,
            getListMenuAdapter().data.get(position).CODE
        )
    }


    //    显隐点击事件
    private fun onShowHideClick(v: View) {
        // For a logged-out user this only opens login. Expanding shows the wrapper with the
        // opening rotation, hides all three action buttons and then shows only the role's one:
        // button_people for managers, button_door for residents, with button_photo hidden for
        // both. Collapsing plays the reverse rotation and hides the wrapper.
        if (checkLoggedIn()) {
            if (!buttonsExpanded) {
                requireView().findViewById<RelativeLayout>(R.id.buttons_wrapper_layout).visibility =
                    View.VISIBLE
                requireView().findViewById<ImageView>(R.id.buttons_show_hide_button).startAnimation(
                    AnimationUtil.createRotateAnimation(
                        0f,
                        -270f,
                        300
                    )
                )

                requireView().findViewById<Button>(R.id.button_door).visibility = View.GONE
                requireView().findViewById<ImageButton>(R.id.button_people).visibility = View.GONE
                requireView().findViewById<ImageButton>(R.id.button_photo).visibility = View.GONE

                if (AppConstants.isManager) {
                    requireView().findViewById<ImageButton>(R.id.button_people).visibility =
                        View.VISIBLE
                    requireView().findViewById<ImageButton>(R.id.button_photo).visibility = View.GONE
                    requireView().findViewById<Button>(R.id.button_door).visibility = View.GONE
                } else {
                    requireView().findViewById<Button>(R.id.button_door).visibility = View.VISIBLE
                    requireView().findViewById<ImageButton>(R.id.button_people).visibility = View.GONE
                    requireView().findViewById<ImageButton>(R.id.button_photo).visibility = View.GONE
                }
                LogUtils.i("${AppConstants.isManager}----------")
            } else {
                requireView().findViewById<ImageView>(R.id.buttons_show_hide_button).startAnimation(
                    AnimationUtil.createRotateAnimation(
                        -270f,
                        0f,
                        300
                    )
                )
                requireView().findViewById<RelativeLayout>(R.id.buttons_wrapper_layout).visibility =
                    View.GONE
            }
            buttonsExpanded = !buttonsExpanded
        }
    }


    fun getFragmentType(): Int {
        return fragmentType
    }

    fun setListMode(myListMode: Int) {
        listMode = myListMode
    }

    fun setTabPosition(myTabPosition: Int) {
        selectedTabIndex = myTabPosition
    }

    fun getIdTables(): ArrayList<IdTableBean> {
        return idTables
    }

    /**
     * Keeps the given list itself rather than a copy; loadIdTables then inserts the "-1" entry
     * into that same list.
     */
    fun setIdTables(myIdTables: ArrayList<IdTableBean>) {
        idTables = myIdTables
    }

    fun getMenuBeans(): ArrayList<HomeMenuBean> {
        return menuBeans
    }

    fun getBannerImages(): ArrayList<ImageBean> {
        return bannerImages
    }

    /**
     * menuAdapter is lateinit, so this throws until onResume or loadMenuItems has created a
     * HomeMenu.
     */
    fun getListMenuAdapter(): HomeMenu {
        return menuAdapter
    }

    fun setMenuAdapter(myMenuAdapter: HomeMenu) {
        menuAdapter = myMenuAdapter
    }

    fun getHousingTabs(): List<String> {
        return housingTabs
    }

    /**
     * Lateinit; readable only after onActivityResult has stored a picker result.
     */
    fun getDataResultBack(): DataList {
        return dataResultBack
    }

    fun setDataResultBack(dataResultBack: DataList) {
        this.dataResultBack = dataResultBack
    }

    fun setDataBean(dataBean: ResultObjectBean.Result) {
        this.dataBean = dataBean
    }

    /**
     * Stores the next housing page to request: loadHousingPage passes each reply's nextPage, while
     * tab changes and refreshListView pass 1.
     */
    fun setHousingPage(housingPage: Int) {
        this.housingPage = housingPage
    }

    /**
     * Stores the next wares page to request: loadMallPage passes each reply's nextPage, and tab
     * changes pass 1.
     */
    fun setMallPage(mallPage: Int) {
        this.mallPage = mallPage
    }

    fun setTextItems(items: ArrayList<String>) {
        this.textItems = items
    }

    /**
     * Returns the data of the latest housing reply; lateinit, so reading it before the first
     * loadHousingPage reply throws.
     */
    fun getDataBean(): ResultObjectBean.Result {
        return dataBean
    }
}
