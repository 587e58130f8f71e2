/*
 * Fills one comment row from a DataListOwners entry. The separate list is only searched to find
 * who a reply answers, while data holds the rows shown. Null text fields fall back to empty
 * strings, and the avatar falls back to the head icon.
 */
package com.torleno.fyaimanager.adapter.user

import android.content.Context
import android.widget.ImageView
import app.api.ApiUrls
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.databean.DataListOwners

/**
 * 邻里动态的评论列表：头像、昵称、时间和评论内容；回复他人的评论显示为“回复 某人：内容”。
 * mode 1 显示完整时间，其它值只显示日期；list 为该条动态的全部评论。
 */
class CommentAdapter(
    var mContext: Context,
    layoutResId: Int,
    data: MutableList<DataListOwners>?,
    var mode: Int,
    var list: ArrayList<DataListOwners>
) : BaseQuickAdapter<DataListOwners, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: DataListOwners) {
        holder.setText(R.id.tv_name, item.nickname ?: "")
        val time = item.ctime ?: ""
        // Outside mode 1 only the first 10 characters of the time are kept, e.g. a 19-character
        // date-time shows its date part; strings shorter than 10 are shown whole, so substring
        // cannot run past the end.
        holder.setText(R.id.tv_time, if (mode == 1 || time.length < 10) time else time.substring(0, 10))
        // parent_id 不为 "0" 的评论是回复，找出被回复评论的昵称
        val parent = list.firstOrNull { it.comment_id == item.parent_id }
        // The parent_id check keeps top-level comments, whose parent_id is "0", from getting a
        // reply prefix even if some comment carries comment_id "0". A reply whose parent is not in
        // list is shown as plain text.
        if (parent != null && item.parent_id != "0") {
            holder.setText(R.id.tv_content, "回复 ${parent.nickname ?: ""}：${item.comment_content ?: ""}")
        } else {
            holder.setText(R.id.tv_content, item.comment_content ?: "")
        }
        // A null head_portrait loads the bare base address; placeholder, fallback and error all
        // point at ic_head, so a failed load still shows the default head.
        Glide.with(mContext)
            .load(ApiUrls.fileServiceFilesUrl + (item.head_portrait ?: ""))
            .apply(RequestOptions().placeholder(R.mipmap.ic_head).fallback(R.mipmap.ic_head).error(R.mipmap.ic_head))
            .into(holder.getView<ImageView>(R.id.iv_avatar))
    }
}
