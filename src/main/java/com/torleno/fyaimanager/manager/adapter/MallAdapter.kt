/*
 * Binds DataList1 goods entries to list rows for a BaseQuickAdapter that also supports load-more
 * paging and dragging. Each row shows the name, description, current price and an old price drawn
 * with a strike-through. The image is loaded from the file server with rounded corners, or a local
 * icon is loaded when the item has no image path.
 */
package com.torleno.fyaimanager.manager.adapter

import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import app.api.ApiUrls
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.databean.DataList1

/**
 * @Description: 列表数据适配器

 */
class MallAdapter(
    context: Context,
    layoutResId: Int,
    list: MutableList<DataList1>?
) : BaseQuickAdapter<DataList1, BaseViewHolder>(layoutResId, list), LoadMoreModule, DraggableModule {

    override fun convert(holder: BaseViewHolder, item: DataList1) {
        // RoundedCorners takes its radius in pixels, and the same option is applied to both the
        // remote and the local image so that they look alike.
        val cornerTransform = RequestOptions.bitmapTransform(RoundedCorners(12))
        val image = holder.getView<ImageView>(R.id.image)
        val txGxj = holder.getView<TextView>(R.id.tv_gxj)
        holder.setText(R.id.tv_goodsName, item.waresname)
        holder.setText(R.id.tv_desc, item.title)
        holder.setText(R.id.tv_ggj, "￥" + item.sprice)
        holder.setText(R.id.tv_gxj, "￥" + item.oldprice)
        // Assigning flags replaces every paint flag with strike-through alone, which clears
        // anti-aliasing, so the next line must come after it to turn anti-aliasing back on.
        txGxj.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        txGxj.paint.isAntiAlias = true //抗锯齿
        // isEmpty is true for both null and "", so either case falls through to the local no-image
        // icon.
        if (!TextUtils.isEmpty(item.waresimg)) {
            Glide.with(context)
                .load(ApiUrls.filesUrl + item.waresimg)
                .apply(cornerTransform)
                .into(image)
        } else {

            Glide.with(context)
                .load(R.mipmap.icon_no_mall)
                .apply(cornerTransform)
                .into(image)
        }
    }


}
