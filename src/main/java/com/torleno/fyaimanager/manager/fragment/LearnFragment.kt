/*
 * Runs the learning screen: a last-reading panel, a short vertical list of new courses and a
 * two-column grid of paged courses, split by two tabs. onViewCreated builds the tabs, then the
 * adapters, then the listeners; every load method writes into those lateinit adapters, so they
 * must exist before any load. onResume refetches the reading record and both lists when a token
 * exists. The second tab first asks the server for another estate id, swaps it into estateId and
 * loads with type "1". Tapping a paid item opens an exchange dialog; on confirmation
 * exchangeCourse opens the course and reloads its list.
 */
package com.torleno.fyaimanager.manager.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiCallbackWrapper
import app.api.ApiUrls
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import app.home.SpUtil
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayout.Tab
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.activity.FileWebActivity
import com.torleno.fyaimanager.activity.LoginActivity
import com.torleno.fyaimanager.databean.DataListOwners
import com.torleno.fyaimanager.databean.ResultBean
import com.torleno.fyaimanager.databean.ResultCommonBean
import com.torleno.fyaimanager.databean.ResultListBean1
import com.torleno.fyaimanager.databean.ResultLoginBean
import com.torleno.fyaimanager.databean.ResultObjectBean
import com.torleno.fyaimanager.manager.activity.learn.ClassDesc
import com.torleno.fyaimanager.manager.activity.learn.ClassDescVideo
import com.torleno.fyaimanager.manager.activity.learn.ClassHistory
import com.torleno.fyaimanager.manager.adapter.LearnCourse
import com.torleno.fyaimanager.view.GeneralDialog

class LearnFragment : Fragment() {
    var rootView: View? = null
    lateinit var hostContext: Context
    /**
     * One Intent field is reused by every navigation; each click or callback assigns a new Intent
     * to it before using it.
     */
    lateinit var intent: Intent
    /**
     * Shared by all launches; putSerializable("listBean") replaces the previous entry, so each
     * launch carries only the item put last.
     */
    val extraBundle = Bundle()
    lateinit var loginUser: ResultLoginBean.Result
    val tabTitles: List<String> = listOf("本小区", "其他小区")
    /**
     * 0 while the first tab is selected and 1 for the second. It decides whether list calls pass
     * type "" or "1".
     */
    var tabIndex: Int = 0
    /**
     * Starts from the global estate id. loadEstateCourses overwrites it with the id the server
     * returns, and selecting the first tab restores the global value.
     */
    var estateId: String = AppConstants.estateId
    /**
     * Set together with currentId from the reading record. openCourse sends both to reopen the
     * last chapter.
     */
    var detailEstateId: String = ""
    var currentId: String = ""
    /**
     * The train_cai_id of the paid item tapped last. exchangeCourse sends it to the purchase call.
     */
    var trainCaiId: String = ""
    /**
     * Filled in onResume from the stored user_info object and passed to both list calls. It stays
     * empty when nothing is stored.
     */
    var loginUserId: String = ""
    /**
     * Next grid page to request. Callers reset it to 1 before a fresh load, and loadCourses moves
     * it to the server's nextPage after each page.
     */
    var pageNum = 1
    var pageSize = 10
    lateinit var courseAdapter: LearnCourse
    lateinit var newCourseAdapter: LearnCourse
    var courseItems: ArrayList<DataListOwners> = ArrayList()
    var otherCourseItems: ArrayList<DataListOwners> = ArrayList()
    /**
     * Holds the last page response of loadCourses. It is assigned before the result code is
     * checked.
     */
    lateinit var pageResult: ResultBean.Result
    /**
     * Index of the tapped paid item, shared by both adapters. exchangeCourse reads it from the
     * adapter chosen by its type argument.
     */
    var selectedPosition = 0
    lateinit var generalDialog: GeneralDialog


    // Shows the last viewed chapter, or the empty view when there is none
    fun loadReadingRecord(mContext: Context) {
        EstateApi.instance.getUserTrainRecord(AppConstants.estateId, ApiCallbackWrapper(object : ResultCallback {
            override fun onSuccess(result: String) {
                // The callback can arrive after the view is gone, and requireView would throw
                // then, so the response is dropped.
                if (this@LearnFragment.view == null) return
                val record = JsonUtils.fromJson(result, ResultObjectBean::class.java)

                if (record!= null) {
                    // A non-200 code leaves both panels as they were.
                    if (record.result.equals("200")) {
                        if (record.data != null) {
                            requireView().findViewById<LinearLayout>(R.id.ll_no_data).visibility = View.GONE
                            requireView().findViewById<LinearLayout>(R.id.ll_record).visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.tv_read_time).text = "您的阅读时长：" + record.data.readingDuration
                            requireView().findViewById<TextView>(R.id.tv_jl_time).text = record.data.duration
                            requireView().findViewById<TextView>(R.id.tv_title).text = record.data.chapterName
                            requireView().findViewById<TextView>(R.id.tv_time).text = record.data.lastViewed
                            requireView().findViewById<TextView>(R.id.tv_jl_progress).text = record.data.percentRead

                            // Kept so the ll_class_desc click in bindListeners can reopen this
                            // chapter through openCourse.
                            currentId = record.data.id
                            detailEstateId = record.data.estate_id

                            // The cover path from the record is appended to the file service base
                            // URL.
                            Glide.with(mContext)
                                .load(ApiUrls.instance.fileServiceFilesUrl + record.data.frontCover)
                                .into(requireView().findViewById<ImageView>(R.id.jl_player))

                        } else {
                            requireView().findViewById<LinearLayout>(R.id.ll_no_data).visibility = View.VISIBLE
                            requireView().findViewById<LinearLayout>(R.id.ll_record).visibility = View.GONE
                        }
                    }
                } else {
                    requireView().findViewById<LinearLayout>(R.id.ll_no_data).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.ll_record).visibility = View.GONE
                    // Reached only when the response cannot be parsed. The raw text goes to
                    // handleResult, and mContext must be a BaseActivity or the cast throws.
                    HomeUtils.handleResult(mContext,mContext as BaseActivity,result)
                }
            }

            override fun onFailure(errorMsg: String) {
            }
        },mContext, false))
    }

    /**
     * Creates both adapters with no data and attaches them, then starts the loads for the tab that
     * is current.
     */
    fun initRecyclerViews() {
        val recyclerNewCourse = requireView().findViewById<RecyclerView>(R.id.rl_new_course)
        recyclerNewCourse.layoutManager = LinearLayoutManager(hostContext)
        newCourseAdapter = LearnCourse(
            hostContext,
            R.layout.item_course,
            null,
            0
        )
        // Both adapters get the same adapter class with different item layouts and a last argument
        // of 0 or 1.
        requireView().findViewById<RecyclerView>(R.id.rl_new_course).adapter = newCourseAdapter
        // With no items the adapter shows empty_layout. The setList(null) calls elsewhere rely on
        // this to show the empty state.
        newCourseAdapter.setEmptyView(R.layout.empty_layout)
        newCourseAdapter.animationEnable = true


        val recyclerCourse = requireView().findViewById<RecyclerView>(R.id.rl_course)
        recyclerCourse.layoutManager = GridLayoutManager(hostContext, 2)
        courseAdapter = LearnCourse(
            hostContext,
            R.layout.item_polular_course,
            null,
            1
        )
        requireView().findViewById<RecyclerView>(R.id.rl_course).adapter = courseAdapter
        courseAdapter.setEmptyView(R.layout.empty_layout)
        courseAdapter.animationEnable = true

        // Re-read from the global value. With no estate selected nothing is requested and both
        // lists stay empty.
        estateId = AppConstants.estateId
        if (TextUtils.isEmpty(estateId)) {
            return
        }
        if (tabIndex == 0) {
            loadNewCourses(hostContext,"")
            // The reset must come before loadCourses, which reads pageNum when it builds the
            // request.
            pageNum = 1
            loadCourses(hostContext,"")
        } else {
            // On the second tab the other estate id is fetched first, and loadEstateCourses then
            // loads both lists itself.
            loadEstateCourses(hostContext)
        }
    }

    /**
     * Must run after initRecyclerViews, because it touches the lateinit adapters and their
     * load-more module.
     */
    fun bindListeners() {
        // Without a token, isLoggedIn opens the login screen and the click stops there.
        requireView().findViewById<LinearLayout>(R.id.ll_class_desc).setOnClickListener {
            if (!isLoggedIn()) {
                return@setOnClickListener
            }
            openCourse(hostContext, currentId)
        }

        requireView().findViewById<LinearLayout>(R.id.ll_history).setOnClickListener {
            if (!isLoggedIn()) {
                return@setOnClickListener
            }
            intent = Intent(hostContext, ClassHistory::class.java)
            intent.putExtras(extraBundle)
            // ClassHistory gets the shared bundle plus type 0.
            intent.putExtra("type", 0)
            startActivity(intent)
        }

        // Paid courses ask for an exchange first, free ones open directly
        newCourseAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            if (newCourseAdapter.data[position].is_charge.toInt() == 1) {
                // Position and train_cai_id are kept because the exchange happens later, after the
                // dialog is confirmed. Type 1 tells exchangeCourse to read from newCourseAdapter.
                selectedPosition = position
                trainCaiId = newCourseAdapter.data[position].train_cai_id
                showExchangeDialog(hostContext, "", hostContext as BaseActivity, 1)
            } else {
                intent = Intent(hostContext, ClassDesc::class.java)
                // A free item opens ClassDesc with the item, type 1 and the current estateId. On
                // the second tab that estateId is the swapped one.
                extraBundle.putSerializable("listBean", newCourseAdapter.data[position])
                intent.putExtras(extraBundle)
                if (intent != null) intent.putExtra("type", 1)
                if (intent != null) intent.putExtra("estate_id", estateId)
                startActivity(intent)
            }
        }

        courseAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            if (courseAdapter.data[position].is_charge.toInt() == 1) {
                selectedPosition = position
                trainCaiId = courseAdapter.data[position].train_cai_id
                // Same flow as the list above, but type 2 tells exchangeCourse to read from
                // courseAdapter.
                showExchangeDialog(hostContext, "", hostContext as BaseActivity, 2)
            } else {
                intent = Intent(hostContext, ClassDesc::class.java)
                extraBundle.putSerializable("listBean", courseAdapter.data[position])
                intent.putExtras(extraBundle)
                if (intent != null) intent.putExtra("type", 1)
                if (intent != null) intent.putExtra("estate_id", estateId)
                startActivity(intent)
            }
        }

        // The next page is requested automatically when the end of the grid is reached. The second
        // flag lets this fire even when the first page does not fill the screen.
        courseAdapter.loadMoreModule.isAutoLoadMore = true
        courseAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = true
        courseAdapter.loadMoreModule.setOnLoadMoreListener(OnLoadMoreListener {
            // The type follows the tab and matches the value used by the initial loads, so later
            // pages come from the same query.
            if (tabIndex == 0) {
                loadCourses(hostContext,"")
            } else {
                loadCourses(hostContext,"1")
            }
        })
    }

    /**
     * Builds a new GeneralDialog on each call and replaces the field. Cancel only dismisses.
     * Confirm dismisses and then calls exchangeCourse with the same type, so no purchase is sent
     * unless the user confirms.
     */
    fun showExchangeDialog(mContext: Context, msg: String, baseActivity: BaseActivity, type: Int) {
        generalDialog = GeneralDialog(mContext)
        generalDialog.setContentView(R.layout.dialog_exchange)
        val mTitle = generalDialog.findViewById<TextView>(R.id.mTitle)
        val btnConfirm2 = generalDialog.findViewById<Button>(R.id.btnConfirm2)
        val btnConfirm = generalDialog.findViewById<Button>(R.id.btnConfirm)


        mTitle.text = "是否兑换课程"
        val dialogWindow = generalDialog.window!!
        val windowManager = dialogWindow.windowManager
        val display = windowManager.defaultDisplay
        generalDialog.show()
        generalDialog.setOnDismissListener {
        }

        btnConfirm2.setOnClickListener { v: View? ->
            generalDialog.dismiss()
        }

        btnConfirm.setOnClickListener { v: View? ->
            generalDialog.dismiss()
            exchangeCourse(mContext,type)
        }
    }

    /**
     * Context.getColor(int) needs API 23, hence the M requirement here and on onViewCreated.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    fun setupTabs() {
        requireView().findViewById<RelativeLayout>(R.id.rlTab).visibility = View.VISIBLE
        // Clearing first keeps repeated calls from stacking duplicate tabs.
        requireView().findViewById<TabLayout>(R.id.tab_layout).removeAllTabs()

        for (i in tabTitles.indices) {
            val customView = LayoutInflater.from(hostContext)
                .inflate(R.layout.layout_custom_tab, null)
            val textView = customView.findViewById<TextView>(R.id.tab_text)
            val icon = customView.findViewById<ImageView>(R.id.home_top_space)

            textView.text = tabTitles[i]

            // Index 0 is drawn highlighted up front. The listener below is attached only after the
            // tabs are added, so it gets no callback for the initial selection.
            if (i == 0) {
                textView.setTextColor(hostContext.getColor(R.color.colorAccent))
                icon.visibility = View.VISIBLE
            }

            val newTab =
                requireView().findViewById<TabLayout>(R.id.tab_layout).newTab()
            newTab.customView = customView
            requireView().findViewById<TabLayout>(R.id.tab_layout).addTab(newTab)
        }
        requireView().findViewById<TabLayout>(R.id.tab_layout)
            .addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<Tab> {
                // Example: tapping the second tab paints index 0 with cl000 and hides its icon,
                // paints index 1 with colorAccent and shows its icon, then sets tabIndex to 1.
                override fun onTabSelected(tab: Tab) {
                    // Highlight only the selected tab
                    val lastIndex = requireView().findViewById<TabLayout>(R.id.tab_layout).tabCount - 1
                    for (i in 0..lastIndex) {
                        val textView = requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(i)!!.customView!!
                            .findViewById<TextView>(R.id.tab_text)
                        val icon = requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(i)!!.customView!!
                            .findViewById<ImageView>(R.id.home_top_space)
                        if (i == tab.position) {
                            textView.setTextColor(hostContext.getColor(R.color.colorAccent))
                            icon.visibility = View.VISIBLE
                        } else {
                            textView.setTextColor(hostContext.getColor(R.color.cl000))
                            icon.visibility = View.INVISIBLE
                        }
                    }

                    tabIndex = tab.position
                    // This checks the current estateId, not the global one. If it is empty,
                    // tabIndex still changes but nothing is reloaded.
                    if (TextUtils.isEmpty(estateId)) {
                        return
                    }
                    when (tab.position) {
                        0 -> {
                            // Restores the global id, undoing the swap that loadEstateCourses made
                            // for the second tab.
                            estateId = AppConstants.estateId
                            loadNewCourses(hostContext,"")
                            pageNum = 1
                            loadCourses(hostContext,"")
                        }

                        1 -> loadEstateCourses(hostContext)
                        else -> {}
                    }
                }

                override fun onTabUnselected(tab: Tab) {}

                override fun onTabReselected(tab: Tab) {}
            })
    }

    // Opens the login screen when there is no token
    fun isLoggedIn(): Boolean {
        // Returns false after starting the login screen with AppConstants.loginRequestCode, so
        // callers drop the click.
        return if (TextUtils.isEmpty(AppConstants.token)) {
            val loginIntent = Intent(hostContext, LoginActivity::class.java)
            startActivityForResult(loginIntent, AppConstants.loginRequestCode)
            false
        } else {
            true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_learn, container, false)
        // Set here so setupTabs and initRecyclerViews, called from onViewCreated, have a context
        // before onResume runs.
        hostContext = requireActivity()
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Refreshed on every resume. The reading record and lists reload only when the login check
        // flag is on and a token exists, and each reload starts the grid from page 1.
        hostContext = requireActivity()
        HomeUtils.applyTheme(hostContext, null, requireView().findViewById(R.id.im_big))

        if (AppConstants.loginCheckEnabled) {
            if (TextUtils.isEmpty(AppConstants.token)) {
                requireView().findViewById<LinearLayout>(R.id.ll_record).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_no_login).visibility = View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_record).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_no_login).visibility = View.GONE
                // loginUserId changes only when a stored user object exists. Otherwise the
                // previous value, or the empty default, is sent.
                if (SpUtil.getObject(hostContext, "user_info") != null) {
                    loginUser = SpUtil.getObject(hostContext, "user_info") as ResultLoginBean.Result
                    loginUserId = loginUser.loginUsid
                }

                estateId = AppConstants.estateId
                loadReadingRecord(hostContext)
                if (tabIndex == 0) {
                    loadNewCourses(hostContext,"")
                    pageNum = 1
                    loadCourses(hostContext,"")
                } else {
                    loadEstateCourses(hostContext)
                }
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: bindListeners uses the adapters that initRecyclerViews creates.
        setupTabs()
        initRecyclerViews()
        bindListeners()
    }


    // Opens the course in the viewer that matches its format
    fun openCourse(mContext: Context, id: String) {
        // Asks for the node named by detailEstateId and id from the reading record. cai_format
        // must be a numeric string, because toInt throws otherwise. Formats 1 and 4 open
        // FileWebActivity, 2 and 3 open ClassDescVideo, and any other value opens nothing. Every
        // branch passes the node, type 1 and detailEstateId.
        EstateApi.instance.getTrainNode(detailEstateId, id, ApiCallbackWrapper(object : ResultCallback {
            override fun onSuccess(result: String) {
                val resultBean = JsonUtils.fromJson(result, ResultBean::class.java)
                if ( resultBean !=null) {
                    if (resultBean.result.equals("200")) {
                        val bundle = Bundle()
                        when (resultBean.data.cai_format.toInt()) {
                            1 -> {
                                intent = Intent(mContext, FileWebActivity::class.java)

                                bundle.putSerializable("listBean", resultBean.data)
                                intent.putExtras(bundle)
                                if (intent != null) intent.putExtra("type", 1)
                                if (intent != null) intent.putExtra("estate_id", detailEstateId)
                                startActivity(intent)
                            }

                            2 -> {
                                intent = Intent(mContext, ClassDescVideo::class.java)
                                bundle.putSerializable("listBean", resultBean.data)
                                intent.putExtras(bundle)
                                if (intent != null) intent.putExtra("type", 1)
                                if (intent != null) intent.putExtra("estate_id", detailEstateId)
                                startActivity(intent)
                            }

                            3 -> {
                                intent = Intent(mContext, ClassDescVideo::class.java)
                                bundle.putSerializable("listBean", resultBean.data)
                                intent.putExtras(bundle)
                                if (intent != null) intent.putExtra("type", 1)
                                if (intent != null) intent.putExtra("estate_id", detailEstateId)
                                startActivity(intent)
                            }

                            4 -> {
                                intent = Intent(mContext, FileWebActivity::class.java)

                                bundle.putSerializable("listBean", resultBean.data)
                                intent.putExtras(bundle)
                                if (intent != null) intent.putExtra("type", 1)
                                if (intent != null) intent.putExtra("estate_id", detailEstateId)
                                startActivity(intent)
                            }
                        }
                    }
                } else {
                    // Reached only when the response cannot be parsed. A non-200 code opens
                    // nothing and shows nothing.
                    HomeUtils.handleResult(mContext,mContext as BaseActivity,result)
                }
            }

            override fun onFailure(errorMsg: String) {
            }
        },mContext, false))
    }

    fun loadEstateCourses(mContext: Context) {
        // Sends the current estateId and receives another id. An empty id clears both lists to
        // their empty views. Otherwise that id replaces estateId and both lists load with type
        // "1", and later load-more calls on this tab keep using it.
        EstateApi.instance.getNotEstateIdList(estateId, ApiCallbackWrapper(object : ResultCallback {
            override fun onSuccess(result: String) {
                val bean = JsonUtils.fromJson(result, ResultCommonBean::class.java)
                if ( bean != null) {
                    if (bean.result.equals("200")) {
                        if (TextUtils.isEmpty(bean.data.toString())) {
                            courseAdapter.setList(null)
                            newCourseAdapter.setList(null)
                        } else {
                            estateId = bean.data.toString()
                            loadNewCourses(mContext,"1")
                            pageNum = 1
                            loadCourses(mContext,"1")
                        }
                    } else {
                        HomeUtils.handleResult(mContext,mContext as BaseActivity,result)
                    }
                } else {
                    HomeUtils.handleResult(mContext,mContext as BaseActivity,result)
                }
            }

            override fun onFailure(errorMsg: String) {
            }
        },mContext, false))
    }

    // Exchanges the selected paid course, opens it and reloads its list
    fun exchangeCourse(mContext: Context, type: Int) {
        // Buys trainCaiId for the current estateId. On 200 with type 1, it opens the
        // newCourseAdapter item at selectedPosition and reloads that list with the tab's type.
        // With type 2, it opens the grid item, resets pageNum and reloads the grid from page 1. A
        // non-200 code does nothing.
        EstateApi.instance.purchaseTrainCai(estateId,trainCaiId,ApiCallbackWrapper(object :ResultCallback{
            override fun onSuccess(result: String) {
                val resultBean = JsonUtils.fromJson(result,ResultCommonBean::class.java)
                if ( resultBean !=null) {
                    if (resultBean.result.equals("200")) {
                        if (type == 1) {
                            intent = Intent(mContext, ClassDesc::class.java)
                            extraBundle.putSerializable(
                                "listBean",
                                newCourseAdapter.data[selectedPosition]
                            )
                            intent.putExtras(extraBundle)
                            if (intent != null) intent.putExtra("type", 1)
                            if (intent != null) intent.putExtra("estate_id", estateId)
                            startActivity(intent)
                            if (tabIndex == 0) {
                                loadNewCourses(mContext,"")
                            } else {
                                loadNewCourses(mContext,"1")
                            }
                        } else {
                            intent = Intent(mContext, ClassDesc::class.java)
                            extraBundle.putSerializable(
                                "listBean",
                                courseAdapter.data[selectedPosition]
                            )
                            intent.putExtras(extraBundle)
                            if (intent != null) intent.putExtra("type", 1)
                            if (intent != null) intent.putExtra("estate_id", estateId)
                            startActivity(intent)
                            pageNum = 1
                            if (tabIndex == 0) {
                                loadCourses(mContext,"")
                            } else {
                                loadCourses(mContext,"1")
                            }
                        }
                    }
                } else {
                    HomeUtils.handleResult(mContext,mContext as BaseActivity,result)
                }
            }

            override fun onFailure(errorMsg: String) {
            }
        },mContext))
    }

    // Loads one page of courses and advances the page counter
    fun loadCourses(mContext: Context, type: String) {
        // Example with pageNum 1, pageSize 10 and total 25: the first response has isFirstPage, so
        // setList puts 10 items and pageNum becomes nextPage, 2. Load more requests page 2, which
        // is appended with addData. The third response has isLastPage, so loadMoreEnd stops
        // further requests.
        EstateApi.instance.listTrainCais(estateId,pageNum,pageSize,loginUserId,type,ApiCallbackWrapper(object :ResultCallback{
            override fun onSuccess(result: String) {
                val resultBean = JsonUtils.fromJson(result,ResultBean::class.java)
                if (resultBean !=null) {
                    pageResult = resultBean.data
                    if (resultBean.result.equals("200")) {
                        if (pageResult.total > 0) {
                            pageNum = pageResult.nextPage
                            if (pageResult.isFirstPage) {
                                courseAdapter.setList(pageResult.list)
                            } else {
                                courseAdapter.addData(pageResult.list)
                            }
                            courseAdapter.loadMoreModule.loadMoreComplete()
                            if (pageResult.isLastPage) {
                                courseAdapter.loadMoreModule.loadMoreEnd()
                            }
                        } else {
                            // A total of 0 clears the grid so empty_layout shows.
                            courseAdapter.setList(null)
                        }
                    } else {
                        // A non-200 code marks the load-more footer as failed instead of changing
                        // the list.
                        courseAdapter.loadMoreModule.loadMoreFail()
                    }
                } else {
                    // An unparsable response goes to handleResult, and the load-more state is left
                    // as it was.
                    HomeUtils.handleResult(mContext,mContext as BaseActivity,result)
                }
            }

            override fun onFailure(errorMsg: String) {
                courseAdapter.loadMoreModule.loadMoreFail()
            }
        },mContext))
    }

    fun loadNewCourses(mContext: Context, type: String) {
        // One unpaged request that replaces the whole list on each call. An empty array clears the
        // list so empty_layout shows, and a non-200 code leaves the list unchanged.
        EstateApi.instance.getTrainTwoList(estateId,loginUserId,type,ApiCallbackWrapper(object :ResultCallback{
            override fun onSuccess(result: String) {
                val bean = JsonUtils.fromJson(result,ResultListBean1::class.java)
                if ( bean !=null) {
                    if (bean.result.equals("200")) {
                        if (bean.data.size > 0) {
                            newCourseAdapter.setList(bean.data)
                        } else {
                            newCourseAdapter.setList(null)
                        }
                    }
                } else {
                    HomeUtils.handleResult(mContext,mContext as BaseActivity,result)
                }
            }

            override fun onFailure(errorMsg: String) {
            }
        },mContext))
    }
}
