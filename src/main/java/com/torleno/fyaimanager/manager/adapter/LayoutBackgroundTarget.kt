/*
 * Sets an image that Glide has loaded as the background of the given LinearLayout; adapters pass
 * it to Glide as the load target.
 */
package com.torleno.fyaimanager.manager.adapter

import android.graphics.drawable.Drawable
import android.widget.LinearLayout
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * 重写Target，将加载的图片设置成布局的背景
 */
class LayoutBackgroundTarget(private val layout: LinearLayout) : CustomTarget<Drawable>() {
    /**
     * Nothing happens when the load is cleared, so the background set in onResourceReady stays on
     * the layout.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
    }

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        layout.background = resource
    }
}
