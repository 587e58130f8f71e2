/*
 * Binds home menu entries: a title, a description that is hidden when empty, an icon, and a
 * background color parsed from the item's itemBg string.
 */
package com.torleno.fyaimanager.manager.adapter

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

class HomeMenu(context: Context, layoutResId: Int, list: MutableList<HomeMenuBean>?) : BaseQuickAdapter<HomeMenuBean, BaseViewHolder>(layoutResId, list), LoadMoreModule, DraggableModule {

    override fun convert(holder: BaseViewHolder, homeMenuBean: HomeMenuBean) {
        val descView = holder.getView<TextView>(R.id.content_desc)
        val image = holder.getView<ImageView>(R.id.image)
        holder.setText(R.id.content, homeMenuBean.title)
        //描述为空时隐藏描述
        if(!TextUtils.isEmpty(homeMenuBean.desc)){
            holder.setText(R.id.content_desc, homeMenuBean.desc)
            descView.visibility = View.VISIBLE
        }else {
            descView.visibility = View.GONE
        }
        // When AppConstants.remoteMenuIcons is on, entries with type 0 keep the local img resource
        // and all others load a remote image whose path is taken from endColor. When it is off,
        // every entry uses img.
        if(AppConstants.remoteMenuIcons){
            //类型：只有某些栏目设置为本地资源，其他都是图片资源
            if(homeMenuBean.type == 0){
                holder.setImageResource(R.id.image, homeMenuBean.img)
            }else{
                Glide.with(context)
                    .load(ApiUrls.fileServiceFilesUrl + homeMenuBean.endColor)
                    .into(image)
            }
        }else {
            holder.setImageResource(R.id.image, homeMenuBean.img)
        }
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so itemBg
        // must hold a color such as #RRGGBB or #AARRGGBB.
        holder.setBackgroundColor(R.id.ll_bg, Color.parseColor(homeMenuBean.itemBg))
    }
}
