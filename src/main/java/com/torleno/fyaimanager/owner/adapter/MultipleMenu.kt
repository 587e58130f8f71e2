/*
 * Binds HomeMenuBean entries into menu rows: each row gets a title, an image resource and an
 * optional description line.
 */
package com.torleno.fyaimanager.owner.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.torleno.fyaimanager.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torleno.fyaimanager.databean.HomeMenuBean

class MultipleMenu (context: Context ,layout: Int, list: MutableList<HomeMenuBean>?)
    : BaseQuickAdapter<HomeMenuBean, BaseViewHolder>(
    layout, list
),
    LoadMoreModule, DraggableModule {
    private val appContext: Context = context
    @SuppressLint("ResourceAsColor")
    override fun convert(holder: BaseViewHolder, item: HomeMenuBean) {
        val contentView= holder.getView<TextView>(com.torleno.fyaimanager.R.id.content)
        holder.setText(com.torleno.fyaimanager.R.id.title, item.title) //标题
        // The content view is set VISIBLE again when desc is present, because a recycled row may
        // carry GONE from an item with no description.
        if (!TextUtils.isEmpty(item.desc)){
            holder.setText(com.torleno.fyaimanager.R.id.content, item.desc) // 内容
            contentView.setVisibility(View.VISIBLE)
        }else{
            contentView.setVisibility(View.GONE)
        }
        // item.img is used as a drawable resource id, not a URL.
        holder.setImageResource(R.id.image,item.img)
    }
}
