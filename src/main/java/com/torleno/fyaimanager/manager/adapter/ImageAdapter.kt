/*
 * Binds banner slides from ImageBean items, loading a remote url with Glide or else showing a
 * local drawable resource.
 */
package com.torleno.fyaimanager.manager.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.torleno.fyaimanager.databean.ImageBean
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

/**
 * 轮播图适配器：每一项是一张图片，网络地址或本地资源
 */
class ImageAdapter(list: List<ImageBean>) : BannerImageAdapter<ImageBean>(list) {

    override fun onBindView(holder: BannerImageHolder, data: ImageBean, position: Int, size: Int) {
        // CENTER_CROP fills the slide and crops whatever overflows, for both image sources.
        holder.imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        // 有地址时加载网络图片，否则显示本地资源
        if (!data.url.isNullOrEmpty()) {
            Glide.with(holder.itemView).load(data.url).into(holder.imageView)
        } else {
            holder.imageView.setImageResource(data.resId)
        }
    }
}
