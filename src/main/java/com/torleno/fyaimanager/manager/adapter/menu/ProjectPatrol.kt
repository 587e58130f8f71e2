/*
 * Binds entry tiles with a title, an icon, an optional count badge, and a left-to-right gradient
 * background built from each item's startColor and centerColor.
 */
package com.torleno.fyaimanager.manager.adapter.menu

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.graphics.toColorInt
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.databean.HomeMenuBean

/**
 *  @desc:  项目入口页 - 巡查复查
 */
class ProjectPatrol(context: Context, layoutId: Int, data: MutableList<HomeMenuBean>?) :
    BaseQuickAdapter<HomeMenuBean, BaseViewHolder>(layoutId, data), LoadMoreModule, DraggableModule {
    private val mContext: Context

    init {
        this.mContext = context
    }

    @SuppressLint("WrongConstant")
    override fun convert(holder: BaseViewHolder, item: HomeMenuBean) {
        val tvCount = holder.getView<TextView>(R.id.tvCount)//数量
        val re = holder.getView<LinearLayout>(R.id.re)
        holder.setText(R.id.tv_menu_title, item.title);//标题
        // An empty or null desc hides the badge with GONE, so it takes up no space.
        if (!TextUtils.isEmpty(item.desc)) {
            holder.setText(R.id.tvCount, item.desc)
            tvCount.setVisibility(View.VISIBLE)
        } else {
            tvCount.setVisibility(View.GONE)
        }
        holder.setImageResource(R.id.image, item.img);//图片
        // Both strings must be colours that toColorInt accepts, such as "#FF8800"; otherwise it
        // throws IllegalArgumentException.
        var color = intArrayOf(item.startColor.toColorInt(), item.centerColor.toColorInt())
        /*渐变色背景*/
        var colorDrawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, color)
        colorDrawable.shape = GradientDrawable.RECTANGLE;
        // A zero radius gives square corners; the gradient runs from startColor at the left edge
        // to centerColor at the right.
        colorDrawable.cornerRadius = 0f;
        colorDrawable.gradientType = GradientDrawable.LINEAR_GRADIENT;
        colorDrawable.setDither(true)  // set the dither to true
        re.setBackground(colorDrawable)
    }
}
