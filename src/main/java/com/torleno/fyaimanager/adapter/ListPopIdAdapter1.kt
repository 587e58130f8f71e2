/*
 * Binds IdTableBean items into rows by writing each item's label into tv1. Modes 0, 1 and 2 all
 * bind the same way, and any other mode sets nothing.
 */
package com.torleno.fyaimanager.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.databean.IdTableBean

class ListPopIdAdapter1(context: Context, layoutResId: Int, list: MutableList<IdTableBean>?, var mode: Int) : BaseQuickAdapter<IdTableBean, BaseViewHolder>(layoutResId, list),LoadMoreModule, DraggableModule {

    /**
     * With an unrecognised mode, tv1 keeps the layout's text or the label of the item the recycled
     * row last showed.
     */
    override fun convert(holder: BaseViewHolder, item: IdTableBean) {
        when (mode) {
            0 -> {
                holder.setText(R.id.tv1, item.label)
            }
            1 -> {
                holder.setText(R.id.tv1, item.label)
            }
            2 -> {
                holder.setText(R.id.tv1, item.label)
            }
        }

    }

}
