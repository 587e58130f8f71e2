/*
 * Binds each HomeMenuBean into one list row, setting a title, an optional description, an icon, a
 * background color and an optional trailing image. The icon source depends on the global
 * AppConstants.useRemoteIcons flag. When it is set, Glide loads the file at
 * ApiUrls.fileServiceFilesUrl followed by endColor. Otherwise, img is set as a drawable resource.
 * The showImage and displayMode values set at construction decide whether the trailing iv_more
 * image shows and which image it gets.
 */
package com.torleno.fyaimanager.manager.adapter.menu

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.api.ApiUrls
import app.home.AppConstants
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.databean.HomeMenuBean

class HomeMoreMenu(context: Context, layoutResId: Int, data: MutableList<HomeMenuBean>?, val displayMode: Int,var showImage:Boolean) :
    BaseQuickAdapter<HomeMenuBean, BaseViewHolder>(layoutResId, data), LoadMoreModule, DraggableModule {
    override fun convert(holder: BaseViewHolder, item: HomeMenuBean) {
        val textViewDesc = holder.getView<TextView>(R.id.item_desc)
        val ivMore = holder.getView<ImageView>(R.id.iv_more)
        val imageView = holder.getView<ImageView>(R.id.image)


        holder.setText(R.id.item_title, item.title)
        // Visibility is set on every bind, in both branches, because rows are reused. An empty or
        // null desc hides the view with GONE, so it takes no space.
        if(!TextUtils.isEmpty(item.desc)) { textViewDesc.setVisibility(View.VISIBLE); holder.setText(R.id.item_desc, item.desc) } else textViewDesc.setVisibility(View.GONE)
        if (AppConstants.useRemoteIcons) {
            // the icon's file path on the server is carried in endColor
            val url = ApiUrls.fileServiceFilesUrl + item.endColor
            Glide.with(context).load(url).into(imageView)
        } else {
            holder.setImageResource(R.id.image, item.img)
        }
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, so itemBg
        // must hold a color string such as "#FF8800".
        holder.setBackgroundColor(R.id.item_layout, Color.parseColor(item.itemBg))
        if (showImage) {
            ivMore.setVisibility(View.VISIBLE)
            // Only mode 0 sets the arrow image. Any other mode leaves the view's current image
            // unchanged and only makes it visible.
            if (displayMode == 0) {
                ivMore.setImageResource(R.mipmap.m_icon_arrows)
            }
        } else {
            ivMore.setVisibility(View.GONE)
        }
    }
}
