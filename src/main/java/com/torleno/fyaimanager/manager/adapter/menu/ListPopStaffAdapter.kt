/*
 * Puts one line of text per DataList into item_title for a popup list, with the field chosen by
 * mode. Mode 4 shows room_name. Mode 6 shows the parent's label and the item's label. Modes 0 to
 * 3, 5 and 7 show label. Any other mode writes nothing.
 */
package com.torleno.fyaimanager.manager.adapter.menu

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.databean.DataList

class ListPopStaffAdapter(context: Context, layoutResId: Int, data: MutableList<DataList>?,var mode:Int,var dataList:List<DataList>?) :
    BaseQuickAdapter<DataList, BaseViewHolder>(layoutResId, data), LoadMoreModule, DraggableModule {
    override fun convert(holder: BaseViewHolder, item: DataList) {
        when(mode){
            0->{ holder.setText(R.id.item_title,item.label)}
            1-> { holder.setText(R.id.item_title,item.label)}
            2-> {holder.setText(R.id.item_title,item.label)}
            3-> {holder.setText(R.id.item_title,item.label)}
            4-> {holder.setText(R.id.item_title,item.room_name)}
            5-> {holder.setText(R.id.item_title,item.label)}
            6-> {
                // show the parent's label in front of the item's label
                val indices = dataList!!.indices
                for (i in indices) {
                    if (item.pid.equals(dataList!![i].id)) {
                        holder.setText(R.id.item_title,dataList!![i].label+"-"+item.label)
                    }
                }
            }
            7-> holder.setText(R.id.item_title,item.label)
        }
    }
}
