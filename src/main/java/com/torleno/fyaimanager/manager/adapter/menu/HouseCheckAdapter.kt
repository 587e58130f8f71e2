/*
 * Fills one household check-in row from a DataList. Most fields are copied as text. Two code
 * fields become Chinese labels: a gender label and a section heading. The heading also decides
 * whether item_layout is hidden.
 */
package com.torleno.fyaimanager.manager.adapter.menu

import android.content.Context
import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.databean.DataList

class HouseCheckAdapter(context: Context, layoutResId: Int, data: MutableList<DataList>?) :
    BaseQuickAdapter<DataList, BaseViewHolder>(layoutResId, data), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: DataList) {
        holder.setText(R.id.item_date, item.check_in_date)
        holder.setText(R.id.item_name, item.person_name)
        holder.setText(R.id.item_identify, item.person_id_no)
        holder.setText(R.id.item_nation, item.nation_name)
        // A person_sex of "1" shows 男 and any other non-empty value shows 女. An empty or null
        // value skips both branches, so the gender text stays as it was.
        if(!TextUtils.isEmpty(item.person_sex)) {
            if(item.person_sex.equals("1")){
                holder.setText(R.id.item_gender, "男")
            }else{
                holder.setText(R.id.item_gender,"女")
            }
        }
        // "1" marks the head of household. It shows the 户主信息 heading and hides item_layout with
        // setGone(true). Any other value shows 成员信息 and makes item_layout visible.
        if(item.household_type_identity.equals("1")){
            holder.setText(R.id.item_title_desc,"户主信息")
            holder.setGone(R.id.item_layout,true)
        }else{
            holder.setText(R.id.item_title_desc,"成员信息")
            holder.setGone(R.id.item_layout,false)
        }
        holder.setText(R.id.item_phone,item.person_phone)
        holder.setText(R.id.tv_relation_name,item.relation_name)
    }
}
