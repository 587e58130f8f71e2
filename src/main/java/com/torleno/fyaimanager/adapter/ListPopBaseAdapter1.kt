/*
 * Binds DataListOwners items into rows of the given layout; mode chooses the binding, and only
 * mode 0 writes anything, putting room_info into tv1.
 */
package com.torleno.fyaimanager.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.databean.DataListOwners

class ListPopBaseAdapter1(context: Context, layoutResId: Int, list: MutableList<DataListOwners>?, var mode: Int, var data_old: String) : BaseQuickAdapter<DataListOwners, BaseViewHolder>(layoutResId, list),LoadMoreModule, DraggableModule {

    /**
     * Any mode other than 0 sets nothing, so tv1 keeps the layout's text or the text from the item
     * the recycled row last showed.
     */
    override fun convert(holder: BaseViewHolder, item: DataListOwners) {
        when (mode) {
            0 -> {
                holder.setText(R.id.tv1, item.room_info)
            }
        }
    }

}
