/*
 * Binds one feed post per row: author, time, text, comment count, avatar, a picture grid and a
 * preview of the comments. Each convert call builds new inner adapters for that row's grid and
 * comment list, so the nested lists are rebuilt on every bind. Null fields show as empty text.
 */
package com.torleno.fyaimanager.adapter.user

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiUrls
import app.preview.ImagePreviewer
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.adapter.ImageBaseAdapter
import com.torleno.fyaimanager.databean.DataList
import com.torleno.fyaimanager.databean.DataListOwners

/**
 * 邻里社区动态：发布人、时间、文字、图片九宫格和最新两条评论。
 * recyclerMsg 是最近绑定的一行的评论列表，点它等同点“查看全部评论”。
 */
class NeighboursZone(var mContext: Context, layoutResId: Int, data: MutableList<DataList>?) :
    BaseQuickAdapter<DataList, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    /**
     * Being lateinit, reading it before any row has been bound throws
     * UninitializedPropertyAccessException.
     */
    lateinit var recyclerMsg: RecyclerView

    override fun convert(holder: BaseViewHolder, item: DataList) {
        holder.setText(R.id.tv_name, item.nickname ?: "")
        holder.setText(R.id.tv_time, item.ctime ?: "")
        holder.setText(R.id.tv_content, item.dynamic_content ?: "")
        // TextUtils.isEmpty is true for both null and "", so a post without text takes no space.
        holder.setGone(R.id.tv_content, TextUtils.isEmpty(item.dynamic_content))
        val commentNum = item.comment_num?.toString() ?: "0"
        holder.setText(R.id.tv_comment_num, if (TextUtils.isEmpty(commentNum)) "0" else commentNum)
        // The avatar is head_portrait appended to fileServiceFilesUrl, with ic_head shown while it
        // loads and when loading fails.
        Glide.with(mContext)
            .load(ApiUrls.fileServiceFilesUrl + (item.head_portrait ?: ""))
            .apply(RequestOptions().placeholder(R.mipmap.ic_head).fallback(R.mipmap.ic_head).error(R.mipmap.ic_head))
            .into(holder.getView<ImageView>(R.id.iv_avatar))

        // 图片九宫格，点击放大预览
        val images = ArrayList<String>()
        // Entries equal to "0" and empty ones are dropped. The grid and the preview both use this
        // filtered list, so a tapped grid position points at the same picture in each.
        item.img_list?.forEach { if (it != "0" && !TextUtils.isEmpty(it)) images.add(it) }
        val recyclerImg = holder.getView<RecyclerView>(R.id.recycler_img)
        holder.setGone(R.id.recycler_img, images.isEmpty())
        if (images.isNotEmpty()) {
            recyclerImg.layoutManager = GridLayoutManager(mContext, 3)
            val imgAdapter = ImageBaseAdapter(mContext, R.layout.item_image, images, 0)
            imgAdapter.setOnItemClickListener { _, _, position ->
                val urls = ArrayList<String>()
                // Full URLs are built only on tap. Tapping the third cell opens the preview at
                // index 2 of urls.
                images.forEach { urls.add(ApiUrls.fileServiceFilesUrl + it) }
                ImagePreviewer.showImages(mContext, urls, position, false)
            }
            recyclerImg.adapter = imgAdapter
        }

        // 最新两条评论
        val comments = ArrayList<DataListOwners>()
        item.comment_list?.let { comments.addAll(it) }
        recyclerMsg = holder.getView(R.id.recycler_msg)
        // The comment list hides when there are no comments. The link to all comments shows only
        // with three or more: with two comments the link is gone, and with five the link shows
        // while two rows are listed.
        holder.setGone(R.id.recycler_msg, comments.isEmpty())
        holder.setGone(R.id.tv_show_comment_pop, comments.size <= 2)
        recyclerMsg.layoutManager = LinearLayoutManager(mContext)
        // The preview gets its own copy of at most the first two comments, and the full list as
        // its last argument.
        recyclerMsg.adapter = CommentAdapter(
            mContext, R.layout.item_owner_comment,
            ArrayList(comments.take(2)), 0, comments
        )
    }
}
