/*
 * Binds DataList rows for popup lists, and the mode fixed at construction chooses which field is
 * shown. Modes 0 and 1 show a single text field, mode 4 shows a title and an address, and modes 2
 * and 5 show a checkbox labelled with a name. Only mode 2 wires the checkbox: its state is stored
 * in item.isClick through setItemChecked, and it also starts checked when the name contains the
 * preset dataOld value. Modes other than these bind nothing.
 */
package com.torleno.fyaimanager.adapter

import android.content.Context
import android.widget.CheckBox
import android.widget.CompoundButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.databean.DataList

@Suppress("DEPRECATION")
class ListPopBaseAdapter(
    context: Context,
    layoutResId: Int,
    data: MutableList<DataList>?,
    mode: Int,
    value:String
) : BaseQuickAdapter<DataList, BaseViewHolder>(layoutResId, data), LoadMoreModule,
    DraggableModule {
    var mContext: Context
    var mode:Int = 0
    /**
     * Preset value from the constructor, used only by mode 2 to pre-check matching rows; an empty
     * value disables that match.
     */
    var dataOld:String=""
    init {
        this.mContext=context
        this.mode=mode
        this.dataOld= value
    }
    override fun convert(holder: BaseViewHolder, item: DataList) {

        when (mode) {
            0 ->{
                holder.setText(
                    R.id.tv_row_deliver_option,
                    item.label
                )
            }
            1->{
                holder.setText(
                    R.id.tv_row_deliver_option,
                    item.work_order_type_name
                )
            }
            2 -> {
                val checkBox = holder.getView<CheckBox>(R.id.checkbox)
                holder.setText(R.id.checkbox, item.department_permission_name)
                // This is a substring match: a row is checked when its name contains a non-empty
                // dataOld anywhere.
                checkBox.setOnCheckedChangeListener(null)
                // For example, with dataOld "Sales", a row named "Sales East" starts checked even
                // when isClick is false.
                checkBox.isChecked = item.isClick == true ||
                    (dataOld.isNotEmpty() && item.department_permission_name.contains(dataOld))
                // Each toggle writes into the item, so the state survives recycling and is read
                // back at the next bind.
                checkBox.setOnCheckedChangeListener { compoundButton, isChecked ->
                    setItemChecked(item, compoundButton, isChecked)
                }
            }
            4->{
                holder.setText(R.id.title, item.label)
                holder.setText(R.id.tv_row_deliver_option, "位置：" + item.address)
            }
            5 -> {
                val checkBox = holder.getView<CheckBox>(R.id.checkbox)
                // Only the label is set here, with no listener and no isChecked, so the box keeps
                // whatever state a recycled view held.
                holder.setText(R.id.checkbox, item.label)
            }
        }

    }
    /**
     * Updates only the given item's isClick; other rows are not touched and no redraw is
     * requested.
     */
    private fun setItemChecked(item: DataList, currentButton: CompoundButton, isChecked: Boolean) {
        item.isClick = isChecked
    }
}
