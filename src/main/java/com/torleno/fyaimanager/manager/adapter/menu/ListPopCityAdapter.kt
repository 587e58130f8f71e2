/*
 * Shows each city's label in item_title, but only when mode is 0.
 */
package com.torleno.fyaimanager.manager.adapter.menu

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.databean.DataList
import com.torleno.fyaimanager.databean.ResultCityBean

class ListPopCityAdapter(context: Context, layoutResId: Int, data: MutableList<ResultCityBean.CityBean>?,var mode:Int,var dataList:List<DataList>?) :
    BaseQuickAdapter<ResultCityBean.CityBean, BaseViewHolder>(layoutResId, data), LoadMoreModule, DraggableModule {
    override fun convert(holder: BaseViewHolder, item: ResultCityBean.CityBean) {
        // Any mode other than 0 writes nothing, so item_title keeps its layout or earlier text.
        when(mode){
            0-> holder.setText(R.id.item_title,item.label)
        }
    }
}
