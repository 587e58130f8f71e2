/*
 * Binds plain strings into tv1 of each row. Only mode 0 sets the text, so with any other mode a
 * row keeps the layout's text or its previous item's text.
 */
package com.torleno.fyaimanager.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torleno.fyaimanager.R

class ListPopStringAdapter(context: Context, layoutResId: Int, list: MutableList<String>?, var mode: Int) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, list),LoadMoreModule, DraggableModule {

    override fun convert(holder: BaseViewHolder, item: String) {
        when (mode) {//0：string数据
            0 -> {
                holder.setText(R.id.tv1, item)
            }
        }
    }

}
