/*
 * Builds service-category tiles in a load-more, draggable list. Each tile shows the category name
 * and an icon from the file service, with a local image used while loading and on failure. A
 * second Glide request puts the bottom image into the tile's LinearLayout as its background
 * through LayoutBackgroundTarget.
 */
package com.torleno.fyaimanager.manager.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import app.api.ApiUrls
import com.torleno.fyaimanager.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torleno.fyaimanager.databean.DataList

/**
 * @Description: 列表数据适配器

 */
class WYFWAdapter(
    context: Context,
    layoutResId: Int,
    list: MutableList<DataList>?
) : BaseQuickAdapter<DataList, BaseViewHolder>(layoutResId, list), LoadMoreModule, DraggableModule {

    override fun convert(holder: BaseViewHolder, item: DataList) {
        val image = holder.getView<ImageView>(R.id.image)
        val layoutBottom = holder.getView<LinearLayout>(R.id.layout_bottom)
        holder.setText(R.id.tv_goodsName, item.work_order_type_name)
        // The description view is hidden because these tiles show only the category name.
        holder.setGone(R.id.tv_desc, true)

        // The same placeholder resource is passed to placeholder, fallback and error.
        val glideOptions = RequestOptions().placeholder(R.mipmap.ic_exercise_item).fallback(R.mipmap.ic_exercise_item)
        // The model is a concatenated string and is never null, so the fallback drawable is not
        // used; a failed load shows the error drawable instead.
        Glide.with(context).load(ApiUrls.fileServiceFilesUrl + item.work_order_icon_url)
            .apply(glideOptions.error(R.mipmap.ic_exercise_item))
            .into(image)
        // 底部图片作为布局背景
        Glide.with(context).load(ApiUrls.fileServiceFilesUrl + item.work_order_bottom_url)
            .into(LayoutBackgroundTarget(layoutBottom))
    }
}
