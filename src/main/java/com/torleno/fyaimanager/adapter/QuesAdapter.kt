/*
 * Binds each question row with a title numbered from its index, its text content, a three-column
 * grid of attached images and an optional video player. Images go through QuseImageAdapter, and
 * the video and its thumbnail are loaded from ApiUrls.getFileServiceFilesUrl() plus the item's
 * path. Whether the description and image grid show depends on the shared checkStates array, keyed
 * by the item's index in the adapter data. The owner updates that array and refreshes the list to
 * expand or collapse a question.
 */
package com.torleno.fyaimanager.adapter

import android.content.Context
import android.text.TextUtils
import android.util.SparseBooleanArray
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiUrls
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.databean.DataListOwners

class QuesAdapter(
    var mContext: Context,
    layoutResId: Int,//布局样式
    data: MutableList<DataListOwners>?,
    var checkStates: SparseBooleanArray
) : BaseQuickAdapter<DataListOwners, BaseViewHolder>(layoutResId, data), LoadMoreModule,
    DraggableModule {

    override fun convert(holder: BaseViewHolder, item: DataListOwners) {
        val player = holder.getView<StandardGSYVideoPlayer>(R.id.video_player)
        val imageRecycler = holder.getView<RecyclerView>(R.id.recycler_view)
        // getItemPosition gives the item's zero-based index in the data, so the item at index 2 is
        // titled "Q3 " plus its problem_title.
        holder.setText(R.id.tvTitle, "Q" + (getItemPosition(item)+1)+" "+item.problem_title)
        holder.setText(R.id.tvDes, item.problem_content)
        // 根据列表项决定是否显示图片RecyclerView
        imageRecycler.layoutManager = GridLayoutManager(mContext, 3)
        // Clearing the adapter stops a recycled row from showing the previous question's images.
        // The final visibility is reassigned from checkStates at the end of convert.
        if (item.img_list==null){
            imageRecycler.visibility = View.GONE
            imageRecycler.adapter = null
        }else{
            imageRecycler.adapter =  QuseImageAdapter(mContext, item.img_list!!,false)
        }
        if (!TextUtils.isEmpty(item.video_url)) {
            holder.setGone(R.id.video_player, false)
            // The stored video path is relative and is prefixed with the file service base URL.
            player.setUp(ApiUrls.getFileServiceFilesUrl()+item.video_url, true, "")
            // A new thumbnail view is built per bind, and Glide loads it from the same video URL.
            // The URL is also stored as the thumbnail's tag.
            val imageView = ImageView(mContext)
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP)
            Glide.with(mContext).load(ApiUrls.getFileServiceFilesUrl()+item.video_url).into(imageView)
            player.setThumbImageView(imageView)
            player.getThumbImageView().setTag(ApiUrls.getFileServiceFilesUrl()+item.video_url)
            player.getTitleTextView().setVisibility(View.GONE)
            player.getBackButton().setVisibility(View.GONE)
            player.getFullscreenButton().setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    player.startWindowFullscreen(context, false, true)
                }
            })
            //防止错位设置
            player.setPlayTag(getItemPosition(item).toString() + "---")
            // The tag and play position both come from the item index. For example, index 2 gives
            // tag "2---" and position 2, so a recycled player is tied to the row it currently
            // shows.
            player.setPlayPosition(getItemPosition(item))
            //根据视频尺寸自动决定全屏方向
            player.setAutoFullWithSize(true)
            //音频焦点冲突时是否释放
            player.setReleaseWhenLossAudio(false)
            //全屏动画
            player.setShowFullAnimation(true)
            //小屏时不触摸滑动
            player.setIsTouchWiget(false)
        } else {
            // Rows without a video hide the player, so a recycled row does not keep the previous
            // item's video.
            holder.setGone(R.id.video_player, true)
        }

        // SparseBooleanArray.get returns false for absent keys, so rows start collapsed until
        // their index is marked true.
        if (checkStates.get(getItemPosition(item))) {
            imageRecycler.visibility = View.VISIBLE
            holder.setGone(R.id.tvDes, false)
        } else {
            imageRecycler.visibility = View.GONE
            holder.setGone(R.id.tvDes, true)
        }
    }
}
