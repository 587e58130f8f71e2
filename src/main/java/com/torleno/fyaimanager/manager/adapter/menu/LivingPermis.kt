/*
 * Binds grid tiles with a title and an icon, whose selected look comes from a SparseBooleanArray
 * of checked positions that the caller owns.
 */
package com.torleno.fyaimanager.manager.adapter.menu

import android.content.Context
import android.util.SparseBooleanArray
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.databean.HomeMenuBean

class LivingPermis(
    context: Context,
    layoutId: Int,
    data: MutableList<HomeMenuBean>?,
    mCheckStates: SparseBooleanArray
) :
    BaseQuickAdapter<HomeMenuBean, BaseViewHolder>(layoutId, data), LoadMoreModule, DraggableModule {
    private val mContext: Context = context
    private var checkStates: SparseBooleanArray

    init {
        // The caller's array is kept by reference, so changes it makes show on the next bind or
        // refresh.
        checkStates = mCheckStates

    }

    override fun convert(
        holder: BaseViewHolder,
        item: HomeMenuBean
    ) {
        val imgState = holder.getView<ImageView>(R.id.imgState)//默认,选中背景

        holder.setText(R.id.tv_menu_title, item.title);//标题
        holder.setImageResource(R.id.image, item.img);//图片
        // The key is the item's index in the data; a missing key reads as false, so an unmarked
        // tile shows as unselected.
        imgState.setSelected(checkStates[getItemPosition(item)])
    }
}
