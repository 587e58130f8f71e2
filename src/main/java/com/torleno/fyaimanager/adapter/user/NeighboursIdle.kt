/*
 * Binds one row of a load-more list of idle items from a DataList: name, description, time, a
 * delivery label and a cover picture. convert runs for each row the list shows. Null text fields
 * appear as empty text, and a delivery_mode whose text is not "1" or "2" leaves the label blank.
 */
package com.torleno.fyaimanager.adapter.user

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import app.api.ApiUrls
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.databean.DataList

/**
 * 闲置置换列表：首图、物品名称、描述、交易方式和发布时间。
 */
class NeighboursIdle(var mContext: Context, layoutResId: Int, data: MutableList<DataList>?) :
    BaseQuickAdapter<DataList, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: DataList) {
        holder.setText(R.id.tv_name, item.leave_unused_name ?: "")
        holder.setText(R.id.tv_desc, item.leave_unused_describe ?: "")
        // 1 自提，2 送货上门
        when (item.delivery_mode?.toString()) {
            "1" -> holder.setText(R.id.tv_way, "自提")
            "2" -> holder.setText(R.id.tv_way, "送货上门")
            else -> holder.setText(R.id.tv_way, "")
        }
        holder.setText(R.id.tv_time, item.ctime ?: "")
        // Entries equal to "0" and empty ones are skipped: for ["0", "", "a.jpg"] the cover is
        // "a.jpg". A null list, or one with only skipped entries, gives null.
        val cover = item.img_list?.firstOrNull { it != "0" && !TextUtils.isEmpty(it) }
        val imageView = holder.getView<ImageView>(R.id.im_cover)
        if (cover == null) {
            imageView.setImageResource(R.mipmap.pic_small)
        } else {
            // The stored path is appended to fileServiceFilesUrl, the corners are rounded by 12
            // px, and pic_small shows while the picture loads.
            Glide.with(mContext)
                .load(ApiUrls.fileServiceFilesUrl + cover)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(12)).placeholder(R.mipmap.pic_small))
                .into(imageView)
        }
    }
}
