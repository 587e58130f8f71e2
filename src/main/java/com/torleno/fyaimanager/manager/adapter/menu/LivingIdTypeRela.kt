/*
 * Binds the child rows of one identity type and shows only each relation's name; LivingIdType
 * builds one per row and handles its delete and rename icon clicks.
 */
package com.torleno.fyaimanager.manager.adapter.menu

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.databean.DataList

/**
 *  @desc:  身份核验.房屋关系列表子类
 */
class LivingIdTypeRela(context: Context, layoutId: Int, data: MutableList<DataList>?) :
    BaseQuickAdapter<DataList, BaseViewHolder>(layoutId, data), LoadMoreModule {
    private val mContext: Context = context

    override fun convert(holder: BaseViewHolder, item: DataList) {
        holder.setText(R.id.tv_name, item.relation_name);
    }
}
