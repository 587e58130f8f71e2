/*
 * Shows one work order's details in a fragment and lets the user act on it. The host must pass a
 * "type" flag and optionally the order, plus a permission list, as serialized arguments.
 * onViewCreated wires the image list first, then fills the views from the arguments, then attaches
 * click handlers. Images go to a horizontal list that opens a previewer, and the first video goes
 * to an embedded player. The last voice attachment plays through a MediaPlayer on a single
 * background thread. The two buttons either open WorkOAdd or report to the host WorkODesc activity
 * through handleResult.
 */
package com.torleno.fyaimanager.manager.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiUrls
import app.home.AppConstants
import app.home.JsonUtils
import com.bumptech.glide.Glide
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.adapter.ImageBaseAdapter
import com.torleno.fyaimanager.databean.EditDataBean
import com.torleno.fyaimanager.databean.ImageBean1
import com.torleno.fyaimanager.databean.ResultObjectBean
import com.torleno.fyaimanager.manager.activity.WorkOAdd
import com.torleno.fyaimanager.manager.activity.WorkODesc
import com.torleno.fyaimanager.view.HIndicators
import app.preview.ImagePreviewer
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class WorkSBFragment : Fragment() {
    //视图v
    private var rootView: View? = null
    /**
     * Mode flag read from arguments; 0 shows btnConfirm and any other value hides it, and it is
     * forwarded to WorkOAdd as "type".
     */
    private var type = 0
    /**
     * Created in setupRecyclerView, so it must be set up before bindArguments and setupListeners
     * touch it.
     */
    lateinit var imgAdapter: ImageBaseAdapter;
    /**
     * Assigned only when arguments carry a non-null "data", so code that reads it assumes that
     * argument was present.
     */
    lateinit var data: ResultObjectBean.Result;
    private var executor: ExecutorService? = null
    private val bundle = Bundle()
    /**
     * Set to the host activity in onCreateView, before any view setup runs.
     */
    lateinit var hostContext: Context    // Fragment可以运行在Activity中
    /**
     * Relative file paths of image attachments, handed to the adapter as they are.
     */
    private var imageUrls: ArrayList<String> = arrayListOf()
    /**
     * Same images with ApiUrls.fileServiceFilesUrl prefixed, appended in step with imageUrls so a
     * list position maps to the same preview index.
     */
    private var fullImageUrls: ArrayList<String> = arrayListOf()
    private var videoUrls: ArrayList<String> = arrayListOf()
    private var imageBeans: ArrayList<ImageBean1> = arrayListOf()
    /**
     * Permission strings from "list_work_perm", matched against permissionKey to decide whether
     * the dispatch button shows.
     */
    private var workPermissions: ArrayList<String> = arrayListOf()
    private var permissionKey: String = ""
    private var pageMode = 1
    private var tag: String = ""
    lateinit var intent: Intent
    private var editDataList: ArrayList<EditDataBean> = arrayListOf()
    private var placeholderText: String = "";
    /**
     * Full URL of the voice attachment; when several type "3" files exist, the last one wins.
     */
    private var voiceUrl: String = "";

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // 加载Fragment的布局
        rootView = inflater.inflate(R.layout.orderdescfragment_workodesc, container, false)
        // requireActivity throws if the fragment is not attached, which cannot happen while its
        // view is being created.
        hostContext = requireActivity()
        return rootView
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The order of the three calls matters: bindArguments feeds imgAdapter and setupListeners
        // registers on it, so the adapter must exist first.
        super.onViewCreated(view, savedInstanceState)
        //设置适配器
        setupRecyclerView()
        //获取传过来的参数
        bindArguments()
        //设置点击事件
        setupListeners()

    }

    fun bindArguments() {
        arguments?.let {
            // The cast to Int requires the "type" argument to be present and boxed as an Int
            // whenever a bundle is supplied.
            type = it.getSerializable("type") as Int
            if (type == 0) {
                requireView().findViewById<Button>(R.id.btnConfirm).visibility = View.VISIBLE
            } else {
                requireView().findViewById<Button>(R.id.btnConfirm).visibility = View.GONE
            }
            // Without an order, the action area ll_sub is hidden and no detail field or attachment
            // is filled.
            if (it.getSerializable("data") == null) {
                requireView().findViewById<LinearLayout>(R.id.ll_sub).visibility = View.GONE
            } else {
                data = it.getSerializable("data") as ResultObjectBean.Result
                // Without a permission list, visibility depends only on the order state: only
                // states 1 and 2 show ll_sub, and values outside 0 to 5 leave the layout default.
                if (it.getSerializable("list_work_perm") == null) {
                    when (data.work_order_state.toInt()) {
                        0 -> {
                            requireView().findViewById<LinearLayout>(R.id.ll_sub).visibility =
                                View.GONE
                        }

                        1, 2 -> {
                            requireView().findViewById<LinearLayout>(R.id.ll_sub).visibility =
                                View.VISIBLE
                        }

                        3, 4, 5 -> {
                            requireView().findViewById<LinearLayout>(R.id.ll_sub).visibility =
                                View.GONE
                        }
                    }
                } else {
                    when (data.work_order_state.toInt()) {
                        0 -> {
                            requireView().findViewById<LinearLayout>(R.id.ll_sub).visibility =
                                View.GONE
                        }

                        1, 2 -> {
                            // When the permission check is on, the action area appears only if the
                            // list holds this order type's key; otherwise ll_sub keeps its layout
                            // visibility.
                            if (AppConstants.usePermissionCheck) {
                                workPermissions =
                                    it.getSerializable("list_work_perm") as ArrayList<String>
                                JsonUtils.toJson(workPermissions)
                                // 按工单类型拼出的权限键
                                permissionKey = data.type_id.toString() + ":" + "1" + ":" + "2"
                                if (workPermissions.contains(permissionKey)) {
                                    requireView().findViewById<LinearLayout>(R.id.ll_sub).visibility =
                                        View.VISIBLE
                                    requireView().findViewById<Button>(R.id.btnConfirm1).visibility =
                                        View.VISIBLE
                                    requireView().findViewById<Button>(R.id.btnConfirm1).text = "去派单"
                                }
                            } else {
                                requireView().findViewById<LinearLayout>(R.id.ll_sub).visibility =
                                    View.VISIBLE
                                requireView().findViewById<Button>(R.id.btnConfirm).visibility =
                                    View.VISIBLE
                                requireView().findViewById<Button>(R.id.btnConfirm1).visibility =
                                    View.GONE
                            }


                        }

                        3, 4, 5 -> {
                            requireView().findViewById<LinearLayout>(R.id.ll_sub).visibility =
                                View.GONE
                        }
                    }
                }

                requireView().findViewById<TextView>(R.id.tv_address).text = data.position
                requireView().findViewById<TextView>(R.id.tv_people).text = data.issue_user_name
                requireView().findViewById<TextView>(R.id.tv_people_phone).text = data.contacts_phone
                requireView().findViewById<TextView>(R.id.tv_type).text = data.type_name
                requireView().findViewById<TextView>(R.id.et_content).text = data.content
                requireView().findViewById<TextView>(R.id.tv_begin).text =
                    data.appointment_begin_time
                requireView().findViewById<TextView>(R.id.tv_end).text = data.appointment_end_time

                // A room value replaces the department and position rows: the position row and its
                // divider are hidden, the label is changed, and the room text goes into the
                // department field.
                if (!TextUtils.isEmpty(data.contacts_room_info)) {
                    requireView().findViewById<LinearLayout>(R.id.ll_people_position).visibility =
                        View.GONE
                    requireView().findViewById<View>(R.id.line1).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_d_r_name).text = "房间"
                    requireView().findViewById<TextView>(R.id.tv_people_department).text =
                        data.contacts_room_info
                } else {
                    requireView().findViewById<TextView>(R.id.tv_people_department).text =
                        data.contacts_department
                    requireView().findViewById<TextView>(R.id.tv_people_position).text =
                        data.contacts_position
                }

                // Attachments are sorted by file_type: "1" images, "2" videos, "3" voice. Other
                // types are ignored.
                if (data.issueFileList.size > 0) {
                    for (i in 0 until (data.issueFileList.size)) {
                        if (data.issueFileList[i].file_type.equals("1")) {
                            //fullImageUrls是全部图片的
                            fullImageUrls.add(ApiUrls.fileServiceFilesUrl + data.issueFileList[i].issue_file_url)
                            imageUrls.add(data.issueFileList[i].issue_file_url)
                            var editDataBean = EditDataBean()
                            editDataBean.issue_file_url = data.issueFileList[i].issue_file_url
                            editDataBean.file_type = data.issueFileList[i].file_type
                            editDataList.add(editDataBean)
                        } else if (data.issueFileList[i].file_type.equals("2")) {
                            videoUrls.add(data.issueFileList[i].issue_file_url)

                            // Each video is loaded into image_video, so with several videos the
                            // last load determines what that view shows.
                            Glide.with(hostContext)
                                .load(ApiUrls.fileServiceFilesUrl + data.issueFileList[i].issue_file_url)
                                .into(requireView().findViewById<ImageView>(R.id.image_video))

                        } else if (data.issueFileList[i].file_type.equals("3")) {
                            requireView().findViewById<LinearLayout>(R.id.ll_voice_player).visibility =
                                View.VISIBLE
                            voiceUrl =
                                ApiUrls.fileServiceFilesUrl + data.issueFileList[i].issue_file_url
                        }
                    }
                    // With no images, the whole image row rlItem is hidden instead of leaving an
                    // empty list.
                    if (imageUrls.size > 0) {
                        imgAdapter.addData(imageUrls)
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.rlItem).visibility = View.GONE
                    }

                    // Only the first video is wired into the player. The same URL is loaded by
                    // Glide into a fresh ImageView that serves as the player's thumbnail.
                    if (videoUrls.size > 0) {
                        var url = ApiUrls.fileServiceFilesUrl + videoUrls[0]
                        var gsyVideoPlayer: StandardGSYVideoPlayer =
                            requireView().findViewById(R.id.detail_player)
                        // The embedded player hides its title and back controls because it sits
                        // inside the detail page rather than filling the screen.
                        gsyVideoPlayer.titleTextView.visibility = View.GONE
                        gsyVideoPlayer.backButton.visibility = View.GONE
                        gsyVideoPlayer.setUp(url, true, "测试视频")
                        var imgView: ImageView = ImageView(hostContext)
                        imgView.scaleType = ImageView.ScaleType.CENTER_CROP;
                        Glide.with(hostContext)
                            .load(ApiUrls.fileServiceFilesUrl + videoUrls[0])
                            .into(imgView)
                        gsyVideoPlayer.thumbImageView = imgView
                        gsyVideoPlayer.fullscreenButton.setOnClickListener(
                            View.OnClickListener {
                            })
                    } else {
                        requireView().findViewById<CardView>(R.id.ll_video).visibility = View.GONE
                    }


                } else {
                    requireView().findViewById<LinearLayout>(R.id.rlItem).visibility =
                        View.GONE
                    requireView().findViewById<CardView>(R.id.ll_video).visibility = View.GONE
                }

            }
        }
    }

    @SuppressLint("ResourceAsColor")
    fun setupListeners() {
        // 设置 RecyclerView 的点击事件监听器
        imgAdapter.setOnItemClickListener { adapter, view, position ->
            ImagePreviewer.showImages(
                hostContext, fullImageUrls, position, false
            )
        }

        // Casting context to WorkODesc requires the fragment to be hosted by that activity. This
        // button reports code 1 to it.
        requireView().findViewById<Button>(R.id.btnConfirm1).setOnClickListener(View.OnClickListener {
            (context as WorkODesc).handleResult("从fragment来的数据", 1)
        })

        requireView().findViewById<Button>(R.id.btnConfirm).setOnClickListener(View.OnClickListener {

            // Opens WorkOAdd with the mode flag and the order id under request code 1, then
            // reports code 2 to the host activity.
            intent = Intent(hostContext, WorkOAdd::class.java)
            intent?.putExtra("type", type)
            intent?.putExtra("item_id", data.work_order_id)
            startActivityForResult(intent, 1)
            (context as WorkODesc).handleResult("从fragment来的数据", 2)
        })

        // 创建一个单线程的线程池
        executor = Executors.newSingleThreadExecutor()
        requireView().findViewById<ImageView>(R.id.im_voice_time).setOnClickListener(View.OnClickListener {
            executor!!.submit(
                Runnable {
                    playVoiceUrl(voiceUrl)
                })
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 matches the startActivityForResult call made by btnConfirm.
        when (requestCode) {
            1 -> if (resultCode == Activity.RESULT_OK) {
                data?.getStringExtra("key")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // shutdownNow drops any queued playback tasks and interrupts the one running when the
        // fragment is destroyed.
        executor?.shutdownNow()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
    }


    @RequiresApi(Build.VERSION_CODES.M)
    fun setupRecyclerView() {
        // The image list scrolls horizontally, and its layout manager must be set before the
        // adapter receives data.
        requireView().findViewById<RecyclerView>(R.id.recycler_view_img).layoutManager = LinearLayoutManager(hostContext).apply {
            // 设置水平方向
            orientation = LinearLayoutManager.HORIZONTAL
        }

        // Starts with no data; bindArguments adds the image paths later through addData.
        imgAdapter = ImageBaseAdapter(hostContext, R.layout.img_layout, null, 0)
        requireView().findViewById<RecyclerView>(R.id.recycler_view_img).adapter = imgAdapter
        //与recyclerView绑定起来
        requireView().findViewById<HIndicators>(R.id.hIndicator).bindRecyclerView(requireView().findViewById<RecyclerView>(R.id.recycler_view_img))

        // Registers ib_delete in each item as a clickable child view id for the adapter.
        imgAdapter.addChildClickViewIds(R.id.ib_delete)
    }

    /**
     * Runs on the executor thread. Each call builds its own MediaPlayer, so repeated taps can
     * start separate players.
     */
    fun playVoiceUrl(url: String) {
        //播放网络音频文件
        System.out.println("play")
        val player = MediaPlayer()
        // The player is released when playback finishes, so a completed player is never reused.
        player.setOnCompletionListener { it.release() }
        player.reset()

        try {
            player.setDataSource(url) //设置数据源
            if (player.isPlaying()) {
                //重置为初始状态
                player.stop()
                player.release()
                player.reset()
                player.setDataSource(url)
            }
            // prepare is synchronous and fetches the stream before returning, which is why this
            // method is submitted to the executor rather than run on the main thread.
            player.prepare()
            player.start()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            player.release()
        } catch (e: IOException) {
            e.printStackTrace()
            player.release()
        }
    }

}
