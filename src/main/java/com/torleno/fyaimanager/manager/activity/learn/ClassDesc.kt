/*
 * Shows one training courseware: it reads the entry and estate id from the launching intent,
 * fetches the courseware detail, fills the header views, and lists its chapters and their nodes as
 * a two-level tree. initData starts the request. The success callback stores the response, builds
 * the tree from chapter_json and attaches the adapter. Tapping a second-level row calls
 * openCourseItem, which fetches that node and opens either a web viewer or a video screen
 * depending on its format. Both requests send the estateId that initData copies from the intent.
 */
package com.torleno.fyaimanager.manager.activity.learn

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiCallbackWrapper
import app.api.ApiUrls
import app.api.EstateApi
import app.api.ResultCallback
import app.home.HomeUtils
import app.home.JsonUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.entity.node.BaseNode
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.activity.FileWebActivity
import com.torleno.fyaimanager.databean.DataListOwners
import com.torleno.fyaimanager.databean.ResultBean
import com.torleno.fyaimanager.databean.tree.LearnFristNode
import com.torleno.fyaimanager.databean.tree.LearnSecondNode
import com.torleno.fyaimanager.manager.adapter.tree.LearnClassTree

class ClassDesc: BaseActivity() {
    /**
     * The courseware entry passed in as "listBean". Only its train_cai_id is used, as the id for
     * the detail request.
     */
    private lateinit var data_reso: DataListOwners
    /**
     * Copied from the "estate_id" extra and sent with both requests. If the extra is absent,
     * toString() on the null turns it into the text "null".
     */
    var estateId=""
    private var type=0
    /**
     * Assigned from the response data as soon as it parses, before the success code is checked.
     */
    lateinit var result: ResultBean.Result
    /**
     * Starts empty and is replaced by the tree built after each successful detail load.
     */
    private var nodes : List<BaseNode> = ArrayList()
    /**
     * Must be assigned before buildTreeNodes runs, or the lateinit read throws.
     */
    lateinit var chapter_json: ArrayList<DataListOwners>
    /**
     * A single adapter instance; the click listener reads the tapped item back from this same
     * instance.
     */
    private val adapter = LearnClassTree()

    /**
     * Nothing is loaded unless the extras contain a "listBean".
     */
    override fun initData() {
        val bundle =intent.extras
        type=intent.getIntExtra("type", 0)
        if (bundle != null) {
            if(bundle.getSerializable("listBean") != null) {
                data_reso = bundle.getSerializable("listBean") as DataListOwners
                // Set before loadCourseDetail because the request reads estateId.
                estateId = intent.getStringExtra("estate_id").toString()
                loadCourseDetail(mContext, data_reso.train_cai_id)
            }
        }
    }

    override fun initTitleBar() {
        // mContext is assigned here, and initData passes it to loadCourseDetail.
        mContext=this
        HomeUtils.applyTheme(mContext, findViewById<LinearLayout>(R.id.ll_title), null)
    }

    /**
     * Requests the courseware by id and, on success, fills the title, summary, charge label and
     * cover, then shows the chapter tree.
     */
    fun loadCourseDetail(context: Context, id: String) {
        val callback = object : ResultCallback {
            override fun onSuccess(result: String) {
                val resultBean: ResultBean? = JsonUtils.fromJson(result, ResultBean::class.java)

                if (resultBean != null) {
                    this@ClassDesc.result = resultBean.data

                    // On any other result code, the views are left untouched even though result
                    // was already stored.
                    if (resultBean.result!!.equals(successCode)) {
                        findViewById<TextView>(R.id.tv_title).text = resultBean.data.train_cai_title
                        findViewById<TextView>(R.id.tv_desc).text = ("知识点:共" + resultBean.data.chapter_num + "章 " + resultBean.data.node_num + "小节")
                        // For example, is_charge 1 with charge_val 5 shows 5 followed by the unit
                        // suffix. Values 2 and 3 show fixed labels, and any other value leaves the
                        // layout's text.
                        when (resultBean.data.is_charge.toInt()) {
                            1 ->  findViewById<TextView>(R.id.tv_rain_num).text=(resultBean.data.charge_val.toString() + "L雨量值")
                            2 ->  findViewById<TextView>(R.id.tv_rain_num).text="免费"
                            3 ->  findViewById<TextView>(R.id.tv_rain_num).text="已兑换"
                        }
                        // The cover path is appended to the file service base URL.
                        Glide.with(context).load(ApiUrls.fileServiceFilesUrl + resultBean.data.train_cai_cover)
                            .into(findViewById<ImageView>(R.id.image_head))
                        chapter_json=resultBean.data.chapter_json
                        // chapter_json must be set first, because buildTreeNodes reads it.
                        nodes = buildTreeNodes()
                        findViewById<RecyclerView>(R.id.rl_course).layoutManager = LinearLayoutManager(context)
                        findViewById<RecyclerView>(R.id.rl_course).adapter = adapter
                        adapter.setList(nodes)
                        // Only rows of view type 2 react here. Chapter rows trigger no request.
                        adapter.setOnItemClickListener { adapter, _, position ->
                            val itemType = adapter.getItemViewType(position)
                            // item type 2 is a second-level (course node) entry
                            if (itemType == 2) {
                                val node = this@ClassDesc.adapter.getItem(position) as LearnSecondNode
                               openCourseItem(context,node.id)
                            }
                        }
                    }
                }else {
                    // Reached only when the response cannot be parsed into a ResultBean. The
                    // context must be a BaseActivity for this cast.
                    HomeUtils.handleResult(context, context as BaseActivity, result)
                }
            }

            override fun onFailure(errorMsg: String) {
            }
        }
        EstateApi.getTrainCai(estateId, id, ApiCallbackWrapper(callback,context,false))
    }

    /**
     * Converts chapter_json into one first-level node per chapter, each holding one second-level
     * node per entry in its node_json. For example, two chapters with 3 and 0 nodes give two
     * parents with 3 and 0 children.
     */
    fun buildTreeNodes(): List<BaseNode> {
        val chapterNodes: MutableList<BaseNode> = ArrayList()
        val chapterCount = chapter_json.size;
        for (chapterIndex in 0 until chapterCount) {
            val childNodes: MutableList<BaseNode> = ArrayList()
            val nodeCount =chapter_json[chapterIndex].node_json.size
            for (videoIndex in 0 until nodeCount) {
                val node = LearnSecondNode()
                node.id=chapter_json[chapterIndex].node_json[videoIndex].node_id
                node.label = chapter_json[chapterIndex].node_json[videoIndex].node_title
                childNodes.add(node)
            }

            val node = LearnFristNode(childNodes)
            // Chapter nodes take train_cai_id, while child nodes take node_id. Only child ids are
            // ever sent to getTrainNode.
            node.id =chapter_json[chapterIndex].train_cai_id
            node.label = chapter_json[chapterIndex].chapter_title

            chapterNodes.add(node)
        }
        return chapterNodes
    }

    /**
     * Fetches one node by id and starts the screen that matches its cai_format. Any format other
     * than 1 to 4 opens nothing.
     */
    fun openCourseItem(context: Context, id:String) {
        EstateApi.getTrainNode(estateId,id, ApiCallbackWrapper(object : ResultCallback {
            override fun onSuccess(result: String) {

                val resultBean = JsonUtils.fromJson(result, ResultBean::class.java)

                if (resultBean != null) {
                    if (resultBean.result.equals(successCode)) {
                        // Each branch passes the whole response data as "listBean", plus type 1
                        // and the estate id.
                        val bundle=Bundle()
                        // formats 1 and 4 open in the web viewer, 2 and 3 in the video player
                        when(resultBean.data.cai_format.toInt()){
                            1->{
                                // This assigns the activity's own intent property, so afterwards
                                // intent returns this launch intent instead of the one that
                                // started this screen.
                                intent= Intent(context, FileWebActivity::class.java)
                                bundle.putSerializable("listBean", resultBean.data)
                                intent!!.putExtras(bundle)
                                intent?.putExtra("type",1)
                                intent?.putExtra("estate_id",estateId)
                                startActivity(intent!!)
                            }
                            2->{
                                intent= Intent(context, ClassDescVideo::class.java)
                                bundle.putSerializable("listBean", resultBean.data)
                                intent!!.putExtras(bundle)
                                intent?.putExtra("type",1)
                                intent?.putExtra("estate_id",estateId)
                                startActivity(intent!!)
                            }
                            3->{
                                intent= Intent(context, ClassDescVideo::class.java)
                                bundle.putSerializable("listBean", resultBean.data)
                                intent!!.putExtras(bundle)
                                intent?.putExtra("type",1)
                                intent?.putExtra("estate_id",estateId)
                                startActivity(intent!!)
                            }
                            4->{
                                intent= Intent(context, FileWebActivity::class.java)
                                bundle.putSerializable("listBean", resultBean.data)
                                intent!!.putExtras(bundle)
                                intent?.putExtra("type",1)
                                intent?.putExtra("estate_id",estateId)
                                startActivity(intent!!)
                            }
                        }
                    }

                } else {
                    // Only an unparseable response reaches here. A parsed response with a failure
                    // code is silently ignored.
                    HomeUtils.handleResult(context, context as BaseActivity, result)
                }
            }

            override fun onFailure(errorMsg: String) {
            }
        },context,false))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Records this screen as currentActivity and sets the header title.
        currentActivity =this
        findViewById<TextView>(R.id.title_tv).setText("课件详情")
    }

    override fun getLayoutId(): Int {
        // The layout must contain every id looked up in this class.
        return R.layout.activity_course
    }

    override fun initListeners() {
        // The back button closes this screen.
        findViewById<ImageView>(R.id.title_back).setOnClickListener {
            finish()
        }
    }
}
